/*
 * Launches the app's launcher activity once under Robolectric and prints what a user would read on
 * it. Before the test, the class setup points the collegeex.server system property at a local
 * server. The test then resolves the launcher intent, builds the activity and lays it out at 480
 * by 800 pixels. It prints every visible text or hint, and the latest dialog if one is showing.
 */
package com.norvinix.collegeex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * "Starts" the app: starts the stand-in server, points the app at it, launches the manifest's
 * launcher activity and prints the text on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /** Runs before the app's Application is created, so MyData reads the setting at init. */
    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server bind any free port; baseUrl then carries the port actually
        // chosen.
        System.setProperty("collegeex.server", StubServer.start(0).baseUrl());
    }

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent main = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The activity class comes from the manifest's launcher entry by name, so no activity
        // class is named in the test.
        Class<? extends Activity> cls = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the views and any dialog
        // shown at start-up exist before the dump.
        Activity a = Robolectric.buildActivity(cls, main).setup().get();
        System.out.println("=== " + cls.getSimpleName() + " (" + a.getTitle() + ") ===");
        View root = a.getWindow().getDecorView();
        // An exact measure and layout pass lets views that make their children during layout, such
        // as lists, have rows to print.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        dump(root);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("=== dialog ===");
            dump(d.getWindow().getDecorView());
        }
    }

    private static void dump(View v) {
        // A view that is not VISIBLE is skipped with its whole subtree, so GONE and INVISIBLE
        // panes print nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // Text wins over the hint; the hint is printed, in brackets, only when the text is
            // empty.
            if (t != null && t.length() > 0) System.out.println(t);
            else if (h != null && h.length() > 0) System.out.println("[" + h + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
