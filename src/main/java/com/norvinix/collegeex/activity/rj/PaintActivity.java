package com.norvinix.collegeex.activity.rj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.collegeex.util.BitMapUtil;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.ViewExec;

import java.io.File;

/**
 * Finger drawing for EditActivity (request code 3): 保存 writes the drawing as a JPEG with its
 * ".icon" thumbnail under the entry's folder and returns its path as "paintPath"; back returns
 * nothing.
 */
public class PaintActivity extends AppCompatActivity {
    private PaintView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_paint);
        AppUtil.setMenu(this, 21);
        ViewExec.execMethod(this, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "画图");
        paintView = new PaintView(this);
        ((FrameLayout) findViewById(R.id.paint_box)).addView(paintView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void savePaint(View view) {
        // EditActivity passes the entry's id; id 0 (a new entry) selects the folder of the entry
        // being created.
        String fn = MyData.get().getResPath(getIntent().getIntExtra("id", 0)) + File.separator
                + "paint_" + System.currentTimeMillis() + ".jpg";
        try {
            // processBitMap also writes fn + ".icon", which the list row shows as the thumbnail.
            if (BitMapUtil.processBitMap(paintView.getBitmap(), fn) != null) {
                Intent intent = new Intent();
                intent.putExtra("paintPath", fn);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        } catch (Exception e) {
            MyLog.log("act.txt", "保存画图错误:" + e.getMessage());
        }
        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
    }

    public void clearPaint(View view) {
        paintView.clear();
    }

    /**
     * Draws finger strokes onto a white bitmap; the stroke in progress is drawn over it until the
     * finger lifts.
     */
    static class PaintView extends View {
        private final Paint paint = new Paint();
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas canvas;

        PaintView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new size starts a new blank page; the old drawing is copied onto it.
            Bitmap old = bitmap;
            newBitmap(w, h);
            if (old != null) {
                canvas.drawBitmap(old, 0, 0, null);
            }
        }

        private void newBitmap(int w, int h) {
            bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            canvas = new Canvas(bitmap);
        }

        /**
         * The drawing so far; before the first layout this is a blank page of the screen's size.
         */
        Bitmap getBitmap() {
            if (bitmap == null) {
                newBitmap(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            }
            return bitmap;
        }

        void clear() {
            path.reset();
            if (bitmap != null) {
                bitmap.eraseColor(Color.WHITE);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas c) {
            super.onDraw(c);
            if (bitmap != null) {
                c.drawBitmap(bitmap, 0, 0, null);
            }
            c.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.reset();
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // The finished stroke is burnt into the bitmap, so it is part of what is saved.
                    path.lineTo(x, y);
                    getBitmap();
                    canvas.drawPath(path, paint);
                    path.reset();
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
