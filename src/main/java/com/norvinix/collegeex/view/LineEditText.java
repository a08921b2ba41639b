package com.norvinix.collegeex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A ruled-notebook EditText: a line is drawn under every text line and further down to the bottom
 * of the view. Text handling, including ImageSpans, is the plain EditText one.
 */
public class LineEditText extends EditText {
    private final Paint linePaint = new Paint();
    private final Rect lineRect = new Rect();

    public LineEditText(Context context) {
        this(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#D8D8D8"));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            int left = getScrollX() + getCompoundPaddingLeft();
            int right = getScrollX() + getWidth() - getCompoundPaddingRight();
            // A little below the baseline, so descenders stay above the line.
            int gap = (int) Math.ceil(getPaint().descent());
            int baseline = 0;
            // Text lines: a line holding an image is taller, so each one uses its own baseline.
            for (int i = 0; i < getLineCount(); i++) {
                baseline = getLineBounds(i, lineRect);
                canvas.drawLine(left, baseline + gap, right, baseline + gap, linePaint);
            }
            // Empty space below the text: one rule per line height down to the visible bottom.
            int lineHeight = getLineHeight();
            int bottom = getScrollY() + getHeight() - getCompoundPaddingBottom();
            if (lineHeight > 0) {
                for (int y = baseline + lineHeight + gap; y <= bottom; y += lineHeight) {
                    canvas.drawLine(left, y, right, y, linePaint);
                }
            }
        }
        super.onDraw(canvas);
    }
}
