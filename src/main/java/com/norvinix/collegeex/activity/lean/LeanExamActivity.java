/*
 * Shows the learning screen, which has a looping image banner that opens two other screens. Its
 * subject methods each open GkDtActivity with an id, an index and a display name as extras. Every
 * gotoX method takes a View, the shape Android needs for a layout onClick handler, and all of them
 * funnel into gotoLeanr. onClick is a second route to the same screen: it reads the extras from
 * dataList by the clicked view's id, and launches only after a pop-in animation ends.
 */
package com.norvinix.collegeex.activity.lean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.EditSixTblActivity;
import com.norvinix.collegeex.activity.sgj.TimeMachineActivity;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.ViewExec;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeanExamActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Entries read by onClick, indexed by view id; each entry needs "id" and "name" keys.
     */
    private List<JSONObject> dataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lean_exam);
        AppUtil.setMenu(this, 23);
        ViewExec.execMethod(this, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "学习卡");
        final Banner banner = (Banner) findViewById(R.id.banner);
        banner.isAutoPlay(true);
        banner.setDelayTime(1500);
        // Banner items here are drawable resource ids, so the loader casts path back to Integer
        // and resolves it. Any other item type would throw a ClassCastException.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setImageDrawable(context.getResources().getDrawable((Integer) path));
            }
        });
        // The order of this list sets the banner positions tested below: ad_six_event is position
        // 0 and ad_shi_gj is position 1.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.ad_six_event);
        images.add(R.drawable.ad_shi_gj);
        banner.setImages(images).
                setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (position == 0) {
                            Intent intent = new Intent(LeanExamActivity.this, EditSixTblActivity.class);
                            startActivity(intent);
                        } else if (position == 1) {
                            Intent intent = new Intent(LeanExamActivity.this, TimeMachineActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        banner.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; returning true still lets the empty options menu be
        // displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, and it is handled the same way as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadData() {
    }

    @Override
    public void onClick(View v) {
        try {
            // The clicked view's id doubles as the position in dataList, so clickable views must
            // carry ids from 0 to size-1. Any failure, such as an id past the end of the list, is
            // swallowed and the click does nothing.
            final int index = v.getId();
            JSONObject json = dataList.get(index);
            final String id = UtilJson.getString(json, "id");
            final String name = UtilJson.getString(json, "name");
            // Grows the view from nothing to 1.4 times its size, about its own centre (pivot 0.5,
            // 0.5 relative to itself).
            ScaleAnimation sa = new ScaleAnimation(0f, 1.4f, 0f, 1.4f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//执行动画
            sa.setDuration(700);
            sa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                // The next screen opens only once the 700 ms animation ends. clearAnimation then
                // removes the finished animation from the view.
                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent = new Intent(LeanExamActivity.this, GkDtActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("index", index);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    v.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(sa);
        } catch (Exception e) {
        }
    }

    /**
     * Opens GkDtActivity with the same three extras that onClick sends: id as a String, index as
     * an int and name as a String.
     */
    private void gotoLeanr(String id, int index, String name) {
        Intent intent = new Intent(this, GkDtActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("index", index);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    public void gotoYuwen(View view) {

        gotoLeanr("1", 1, "语文");
    }

    public void gotoShuxue(View view) {
        gotoLeanr("2", 2, "数学");
    }

    public void gotoYinyu(View view) {
        gotoLeanr("3", 3, "英语");
    }

    public void gotoWuli(View view) {
        gotoLeanr("4", 4, "物理");
    }

    public void gotoHuaxue(View view) {
        gotoLeanr("5", 5, "化学");
    }

    public void gotoShengwu(View view) {
        gotoLeanr("6", 6, "生物");
    }

    public void gotoLishi(View view) {
        // The id and index extras differ here: history sends id "8" with index 7, and gotoDili
        // sends id "7" with index 8. The two extras therefore can't be assumed equal.
        gotoLeanr("8", 7, "历史");
    }

    public void gotoDili(View view) {
        gotoLeanr("7", 8, "地理");
    }

    public void gotoZhenzhi(View view) {
        gotoLeanr("9", 9, "政治");
    }

    public void gotoWenyanwen(View view) {
        gotoLeanr("10", 10, "文言文");
    }
}
