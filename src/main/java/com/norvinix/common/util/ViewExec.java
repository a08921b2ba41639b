package com.norvinix.common.util;

import android.app.Activity;
import android.view.View;

/**
 * Calls a method on a child view by reflection, e.g. setText on a TextView found by id. A missing
 * view, a view of another class or any reflection error is silently ignored.
 */
public class ViewExec {

    public static void execMethod(Activity root, int viewId, Class<?> viewClass, String methodName, Class<?>[] paramTypes, Object... args) {
        if (root == null) {
            return;
        }
        invoke(root.findViewById(viewId), viewClass, methodName, paramTypes, args);
    }

    public static void execMethod(View root, int viewId, Class<?> viewClass, String methodName, Class<?>[] paramTypes, Object... args) {
        if (root == null) {
            return;
        }
        invoke(root.findViewById(viewId), viewClass, methodName, paramTypes, args);
    }

    private static void invoke(View view, Class<?> viewClass, String methodName, Class<?>[] paramTypes, Object[] args) {
        if (view == null || !viewClass.isInstance(view)) {
            return;
        }
        try {
            viewClass.getMethod(methodName, paramTypes).invoke(view, args);
        } catch (Exception ignored) {
        }
    }
}
