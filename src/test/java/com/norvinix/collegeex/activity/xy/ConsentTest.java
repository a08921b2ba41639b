/*
 * Starts UseServiceActivity with the package's launch intent, as a start from the launcher would.
 * Agreeing opens MainActivity and closes the consent screen, and a later start goes straight on to
 * MainActivity. Declining only closes the screen and is not remembered. The consent text carries
 * two clickable links that open PrivacyStatementActivity with different texts and with its button
 * row hidden.
 */
package com.norvinix.collegeex.activity.xy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.MainActivity;

import org.junit.Test;

/** Job 1: first start and consent. */
public class ConsentTest extends AppTestBase {

    private static Intent launcher() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        // The launcher intent of the app's own package, so the consent screen receives the same
        // intent a launcher start would give it.
        return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
    }

    @Test
    public void agreeingOpensMainAndIsRemembered() {
        UseServiceActivity first = start(UseServiceActivity.class, launcher());
        assertTrue(screenText(first).contains("服务隐私协议政策"));
        click(findByText(first.getWindow().getDecorView(), "同意"));
        assertEquals(MainActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A new instance must go on to MainActivity by itself and finish. This shows that the
        // agreement was stored and not held only in the first instance.
        UseServiceActivity later = start(UseServiceActivity.class, launcher());
        assertEquals(MainActivity.class.getName(), nextStarted(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void decliningClosesWithoutRemembering() {
        UseServiceActivity first = start(UseServiceActivity.class, launcher());
        click(findByText(first.getWindow().getDecorView(), "暂不使用"));
        assertTrue(first.isFinishing());
        UseServiceActivity later = start(UseServiceActivity.class, launcher());
        // Declining stores nothing, so the next start stays on the consent screen.
        assertFalse(later.isFinishing());
    }

    @Test
    public void linksOpenTheAgreementsWithoutButtons() {
        UseServiceActivity a = start(UseServiceActivity.class, launcher());
        TextView links = findLinkText(a.getWindow().getDecorView());
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // Exactly two links. The first span is used as the service link and the second as the
        // privacy link.
        assertEquals(2, spans.length);

        spans[0].onClick(links);
        Intent service = nextStarted(a);
        PrivacyStatementActivity s = start(PrivacyStatementActivity.class, service);
        String serviceText = ((TextView) s.findViewById(R.id.privacy_s_text)).getText().toString();
        // Opened from a link, the agreement page hides its button row and stays open.
        assertEquals(View.GONE, s.findViewById(R.id.privacy_s_line_button).getVisibility());
        assertFalse(s.isFinishing());

        // Robolectric's clock is moved on two seconds before a new consent screen is used for the
        // second link.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        a = start(UseServiceActivity.class, launcher());
        links = findLinkText(a.getWindow().getDecorView());
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[1].onClick(links);
        PrivacyStatementActivity p = start(PrivacyStatementActivity.class, nextStarted(a));
        String privacyText = ((TextView) p.findViewById(R.id.privacy_s_text)).getText().toString();
        // Both texts must be over 50 characters and must differ, so each link loads its own
        // agreement.
        assertTrue(serviceText.length() > 50 && privacyText.length() > 50);
        assertFalse(serviceText.equals(privacyText));
        assertEquals(View.GONE, p.findViewById(R.id.privacy_s_line_button).getVisibility());
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text is Spanned and holds at
     * least one ClickableSpan. It returns null when there is none.
     */
    private static TextView findLinkText(View v) {
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned
                && ((Spanned) ((TextView) v).getText()).getSpans(0, ((TextView) v).length(), ClickableSpan.class).length > 0) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findLinkText(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
