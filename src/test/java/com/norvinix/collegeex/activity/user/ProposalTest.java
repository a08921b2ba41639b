/*
 * Checks the feedback screen: its toolbar title, that 提交 with no text shows no dialog, and that 提交
 * with text and a phone shows a thanks dialog whose positive button closes the screen.
 */
package com.norvinix.collegeex.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: send feedback. */
public class ProposalTest extends AppTestBase {

    @Test
    public void emptySendsNothingTextGetsResultDialog() {
        ProposalActivity a = start(ProposalActivity.class);
        assertEquals("意见反馈", ((TextView) a.findViewById(R.id.toolbar_text_time)).getText().toString());

        click(findByText(a.getWindow().getDecorView(), "提交"));
        settle();
        // An empty entry must show no dialog at all, even after settle().
        assertNull(ShadowDialog.getLatestDialog());

        type(a, R.id.adjest_your_data, "希望增加更多试题");
        type(a, R.id.adjest_your_phone, "13800000001");
        click(findByText(a.getWindow().getDecorView(), "提交"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText().contains("感谢你的反馈，我们已经收到！"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertTrue(a.isFinishing());
    }
}
