/*
 * Acts as a consent gate in front of MainActivity: when the "privacy" flag in the "config"
 * preferences is already true it forwards at once, and otherwise it builds a dialog-like screen
 * entirely in code. The screen is a grey frame holding a centred white card with a title, the
 * agreement text from setXyContext, a divider and a row of two buttons. Agreeing stores the flag
 * and opens MainActivity; declining only finishes, so the gate shows again on the next start. The
 * two inline links open PrivacyStatementActivity for the service text (type 1) or the privacy text
 * (type 2) with its buttons hidden.
 */
package com.norvinix.collegeex.activity.xy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.MainActivity;

public class UseServiceActivity extends AppCompatActivity {
    /**
     * Time in milliseconds of the last link tap that was acted on; starting at 0 means the first
     * tap always passes the one-second check in showData.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consent given before: go straight to MainActivity without showing the dialog.
        if (getSharedPreferences("config", MODE_PRIVATE).getBoolean("privacy", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(0xff888888);
        LinearLayout wmLinear = new LinearLayout(frameLayout.getContext());
        wmLinear.setOrientation(LinearLayout.VERTICAL);
        // setPadding here and in the views below takes raw pixels, not dp.
        wmLinear.setPadding(45, 0, 45, 0);
        // Width fills the frame and height wraps the card, and CENTER gravity places the card in
        // the vertical middle of the grey background.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        frameLayout.addView(wmLinear, lp);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(0xffffffff);
        linearLayout.setPadding(0, 40, 0, 40);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        wmLinear.addView(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        textView.setPadding(0, 0, 0, 15);

        textView.setText("服务隐私协议政策");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(22);
        linearLayout.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView2 = new TextView(this);
        textView2.setPadding(45, 15, 45, 60);
        setXyContext(textView2);
        textView2.setTextSize(18);
        linearLayout.addView(textView2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textViewLine = new TextView(this);
        textViewLine.setBackgroundColor(0xff888888);
        // A 2-pixel-high view with the grey background draws the divider between the text and the
        // buttons.
        linearLayout.addView(textViewLine, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        LinearLayout linearButton = new LinearLayout(this);
        linearButton.setOrientation(LinearLayout.HORIZONTAL);
        linearButton.setPadding(5, 40, 5, 10);
        linearLayout.addView(linearButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView no = new TextView(this);
        no.setText("暂不使用");
        no.setGravity(Gravity.CENTER);
        no.setTextSize(20);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing, so a later start of this activity shows the dialog
                // again.
                finish();
            }
        });
        // Width 0 with weight 1.0 on both buttons splits the row into equal halves.
        linearButton.addView(no, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        TextView yes = new TextView(this);
        yes.setText("同意");
        yes.setTextColor(getResources().getColor(R.color.myPrimaryDarkColor));
        yes.setGravity(Gravity.CENTER);
        yes.setTextSize(20);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });
        linearButton.addView(yes, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        // The content view is set only after the whole tree is built in code; no layout resource
        // is used here.
        setContentView(frameLayout);
    }

    /**
     * Builds the agreement text from five pieces appended in order: leading text, the service
     * link, the joining brackets, the privacy link and trailing text. Spans set on each
     * SpannableString keep their ranges when appended, so each link stays clickable at its new
     * offset inside the builder.
     */
    private void setXyContext(TextView textView) {
        try {
            String text = "请你务必审慎阅读、充分理解“服务协议”和“隐私协议”各条款，包括但不属于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。";
            text += "\n你可阅读《";
            SpannableString spannableString1 = new SpannableString(text);
            String text2 = "》了解详细信息。如你同意，请点击“同意”开始接受我们的服务";
            SpannableString spannableString3 = new SpannableString(text2);
            String fwxyStr = "服务协议";
            SpannableString fwxy = new SpannableString(fwxyStr);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showData(1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super skips the default link styling, so there is
                    // no underline and the blue comes only from the ForegroundColorSpan.
                    ds.setUnderlineText(false);
                }
            };
            fwxy.setSpan(new ForegroundColorSpan(Color.parseColor("#3870d0")), 0, fwxyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fwxy.setSpan(clickableSpan, 0, fwxyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String yszcStr = "隐私协议";
            SpannableString yszc = new SpannableString(yszcStr);
            final ClickableSpan yszcClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showData(2);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            yszc.setSpan(yszcClickableSpan, 0, yszc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            yszc.setSpan(new ForegroundColorSpan(Color.parseColor("#3870d0")), 0, fwxyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(spannableString1).append(fwxy).append("》和《").append(yszc).append(spannableString3);
            textView.setText(ssb);
            // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the
            // links would only be coloured text.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
    }

    /**
     * Stores the consent flag with a synchronous commit, then opens MainActivity and closes this
     * gate. The flag it writes is what the early check in onCreate reads on later starts.
     */
    private void goToNext() {
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();

        editor.putBoolean("privacy", true);
        editor.commit();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Ignores taps within 1000 ms of the last accepted tap. For example, with a tap accepted at
     * 5000, a tap at 5600 is dropped (600 < 1000) and one at 6100 opens the page, because
     * lastClickTime moves only on accepted taps.
     */
    private void showData(int type) {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(this, PrivacyStatementActivity.class);
        // A status of "1" makes PrivacyStatementActivity hide its button row, so that page cannot
        // record consent or open MainActivity from its buttons.
        intent.putExtra("status", "1");
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
