/*
 * Opens each of the five tab screens in turn and checks all five tabs on it. Only the tab at the
 * screen's own index may have a blue ColorDrawable background, and tapping it starts nothing.
 * Tapping any other tab must start the screen at that tab's index. SCREENS and TABS must therefore
 * list the same screens in the same order, because index s of one is matched with index t of the
 * other.
 */
package com.norvinix.collegeex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.MainActivity;
import com.norvinix.collegeex.activity.lean.LeanExamActivity;
import com.norvinix.collegeex.activity.rj.DiaryActivity;
import com.norvinix.collegeex.activity.sgj.TimeMachineActivity;
import com.norvinix.collegeex.activity.user.MyActivity;

import org.junit.Test;

/** Job 20: the bottom menu on each tab screen. */
public class BottomMenuTest extends AppTestBase {

    private static final Class<?>[] SCREENS = {MainActivity.class, DiaryActivity.class,
            LeanExamActivity.class, TimeMachineActivity.class, MyActivity.class};
    private static final int[] TABS = {R.id.button_menu_home_line, R.id.button_menu_diary_line,
            R.id.button_menu_lean_line, R.id.button_menu_time_machine_line, R.id.button_menu_my_line};

    @Test
    @SuppressWarnings("unchecked")
    public void tabsOpenTheirScreensAndTheCurrentIsHighlighted() {
        // Resolves R.color.blue to the int that ColorDrawable.getColor is compared against.
        int blue = org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(R.color.blue);
        for (int s = 0; s < SCREENS.length; s++) {
            Activity a = start((Class<Activity>) SCREENS[s]);
            for (int t = 0; t < TABS.length; t++) {
                View tab = a.findViewById(TABS[t]);
                Drawable bg = tab.getBackground();
                // A background that is not a ColorDrawable counts as not highlighted.
                boolean lit = bg instanceof ColorDrawable && ((ColorDrawable) bg).getColor() == blue;
                assertEquals(SCREENS[s].getSimpleName() + " tab " + t, s == t, lit);

                while (nextStarted(a) != null) { } // drop what the screen itself started
                click(tab);
                if (s == t) {
                    assertNull(nextStarted(a));
                } else {
                    assertEquals(SCREENS[t].getName(), nextStarted(a).getComponent().getClassName());
                }
            }
            // Every tab screen but the home screen closes behind the one it opens.
            assertEquals(s != 0, a.isFinishing());
        }
    }
}
