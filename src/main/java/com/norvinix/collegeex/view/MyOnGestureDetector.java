/*
 * Gesture listener that marks each confirmed single tap as handled; other gestures keep their
 * default behaviour.
 */
package com.norvinix.collegeex.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyOnGestureDetector extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
