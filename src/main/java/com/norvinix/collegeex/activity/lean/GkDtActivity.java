/*
 * Shows one round of exam questions for a subject and checks the answers. onCreate reads the
 * "index", "name" and "id" extras; the index sets the toolbar and button colours, and the id is
 * posted as "types" to the "examsKs" API. response stores the returned groups in nowFirstList, and
 * showContext rebuilds every group with showTm. While building, it clears and then fills the
 * shared MyLeanExamBean with each question's correct answer. Submitting sets isSubmitBool and
 * shows the answer panel and result. "Next" loads a new round and asks first if the current round
 * was not submitted. Tapping in the answer panel calls back into scrollTo.
 */
package com.norvinix.collegeex.activity.lean;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.db.MyLeanExamBean;
import com.norvinix.collegeex.util.GoToScrollInter;
import com.norvinix.collegeex.util.MyUtil;
import com.norvinix.common.get.HsGets;
import com.norvinix.common.get.MyResponse;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.Util;
import com.norvinix.common.util.UtilJson;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class GkDtActivity extends AppCompatActivity implements MyResponse, GoToScrollInter {
    /**
     * The subject id from the intent, sent with each load request; when it is null or empty no
     * request is made.
     */
    private String typeid;
    private String title;
    /**
     * The groups of the current round, replaced by each non-empty response.
     */
    private JSONArray nowFirstList = null;
    private boolean isSubmitBool = false;//是否已经提交

    @BindView(R.id.gk_sj_tg_button)
    Button gk_sj_tg_button;
    @BindView(R.id.gk_sj_tj_button)
    Button gk_sj_tj_button;
    @BindView(R.id.gk_sj_dt_line)
    LinearLayout gk_sj_dt_line;
    @BindView(R.id.gk_sj_ckda_line)
    LinearLayout gk_sj_ckda_line;
    @BindView(R.id.gk_sj_nodata_line)
    LinearLayout gk_sj_nodata_line;
    @BindView(R.id.gk_sj_bottom_line)
    LinearLayout gk_sj_bottom_line;
    @BindView(R.id.gk_sj_nr_scr)
    ScrollView gk_sj_nr_scr;
    @BindView(R.id.smooth_progress_bar)
    SmoothProgressBar smooth_progress_bar;


    /**
     * Hides the content and shows the progress bar before posting; the progress bar is hidden
     * again in response.
     */
    private void initLoad() {
        smooth_progress_bar.setVisibility(View.VISIBLE);
        gk_sj_nodata_line.setVisibility(View.GONE);
        gk_sj_dt_line.setVisibility(View.GONE);
        gk_sj_ckda_line.setVisibility(View.GONE);
        HsGets.get(this).post(MyData.get().getApi("examsKs"), this, "types", this.typeid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gk_ks);
        ButterKnife.bind(this);
        // The position passed by the caller, defaulting to 0, which picks the colour scheme for
        // the toolbar, the buttons and the back arrow.
        int index = getIntent().getIntExtra("index", 0);
        this.title = getIntent().getStringExtra("name");
        gk_sj_tg_button.setTextColor(MyUtil.getMyTextColor(index));
        gk_sj_tg_button.setBackgroundColor(MyUtil.getMyColor(index));
        gk_sj_tj_button.setTextColor(MyUtil.getMyTextColor(index));
        gk_sj_tj_button.setBackgroundColor(MyUtil.getMyColor(index));
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mToolbar.setTitle("答题科目:" + this.title);
        mToolbar.setTitleTextColor(MyUtil.getMyTextColor(index));
        mToolbar.setBackgroundColor(MyUtil.getMyColor(index));
        // as we are replacing activity's ActionBar with Toolbar
        // we need to assign it using support library method
        setSupportActionBar(mToolbar);
        //set navigation icon
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        if (getSupportActionBar() != null && upArrow != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // SRC_ATOP tints the arrow's opaque pixels with the text colour so it matches the
            // toolbar title.
            upArrow.setColorFilter(MyUtil.getMyTextColor(index), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        Util.systemBarTintManager(this, "myNavigationColor");
        this.typeid = getIntent().getStringExtra("id");
        if (this.typeid != null && !this.typeid.equals("")) {
            initLoad();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home behaves like the back key; the event is still passed on to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkNext() {
        // Leaving an unsubmitted round needs confirmation; after a submit the next round loads at
        // once.
        if (!this.isSubmitBool) {
            new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .content("本轮答题未结束,你确定继续下一组试题？")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            initLoad();
                        }
                    })
                    .positiveText(R.string.dialog_positive_ok)
                    .negativeText(R.string.dialog_negative_pass)
                    .show();
        } else {
            initLoad();
        }
    }

    private void showContext() {
        try {
            // A new round starts as not submitted, with the view scrolled to the top and the
            // answer panel hidden.
            this.isSubmitBool = false;
            this.gk_sj_nr_scr.scrollTo(0, 0);
            this.gk_sj_ckda_line.setVisibility(View.GONE);
            // The shared answer store is cleared before showTm adds entries, so results cover only
            // the questions of this round.
            MyData.get().getMyLeanExamBean().clearAnswer();
            this.gk_sj_dt_line.removeAllViews();
            MyLog.log("act.txt", ">>>>>>>>>>>>>>>>>>>>>>Star/////");
            for (int i = 0; i < this.nowFirstList.length(); i++) {
                JSONObject resJson = this.nowFirstList.getJSONObject(i);
                showTm(resJson, i);
            }
            MyLog.log("act.txt", ">>>>>>>>>>>>>>>>>>>>>>End/////");
        } catch (Exception e) {

        }
    }

    private void showTm(JSONObject resJson, int index) {
        JSONArray nowSecondArray = null;
        try {
            // A group without a "tms" array is skipped entirely and adds no views.
            if (resJson.has("tms")) nowSecondArray = resJson.getJSONArray("tms");
            if (nowSecondArray == null) return;
            LinearLayout dTLinearLayout = new LinearLayout(this);
            dTLinearLayout.setOrientation(LinearLayout.VERTICAL);
            // Groups are tagged "line" plus their 1-based number, such as "line3".
            dTLinearLayout.setTag("line" + String.valueOf(index + 1));
            String resContext = UtilJson.getString(resJson, "resContext");
            boolean isYdzy = false;
            // More than three characters of shared text marks a reading group, which gets a
            // header, and its questions are numbered as sub-items.
            if (resContext.length() > 3) {
                isYdzy = true;
                MyLog.log("act.txt", String.valueOf(index + 1) + ">>>" + resContext.substring(0, Math.min(5, resContext.length())));
                MyUtil.addYueDuTitle(this, dTLinearLayout, resContext, nowSecondArray.length(), index + 1);
            }
            for (int i = 0; i < nowSecondArray.length(); i++) {
                int xtIndex = 0;
                // Sub-question numbers start at 1 only in reading groups; otherwise the number is
                // 0.
                if (isYdzy) xtIndex = i + 1;
                // 单个小题出错时跳过该题，继续显示其余小题
                try {
                    JSONObject tmJson = nowSecondArray.getJSONObject(i);
                    LinearLayout tmLineLayout = new LinearLayout(this);
                    // The tag is group number, underscore, sub-number. A reading group 3 with two
                    // questions gives "3_1" and "3_2"; an ordinary group 4 gives "4_0". The same
                    // pair is passed to the answer store and to the options.
                    tmLineLayout.setTag(String.valueOf(index + 1) + "_" + xtIndex);
                    tmLineLayout.setOrientation(LinearLayout.VERTICAL);
                    tmLineLayout.setBackground(getResources().getDrawable(R.drawable.svg_rount_yuanjiao));
                    tmLineLayout.setPadding(2, 5, 0, 10);
                    TextView questionTextView = new TextView(this);
                    String timsg = (index + 1) + ".";
                    if (isYdzy) timsg += (i + 1) + ".";
                    boolean isdx = false;
                    // An answer longer than one character, such as "AC", marks a multiple-answer
                    // question; this flag is passed to each option.
                    if (UtilJson.getString(tmJson, "answers").length() > 1) isdx = true;
                    MyLeanExamBean myLeanExamBean = MyData.get().getMyLeanExamBean();
                    // Records the correct answer with the false flag for each question as it is
                    // drawn, so the store matches what is on screen.
                    myLeanExamBean.add(index + 1, xtIndex, UtilJson.getString(tmJson, "answers"), false);
                    questionTextView.setText(timsg + " " + UtilJson.getString(tmJson, "question"));
                    // The question colour depends on its position within the group.
                    questionTextView.setTextColor(MyUtil.getMyDtWtColor(i));
                    questionTextView.setTextSize(22);
                    tmLineLayout.addView(questionTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View viewLine = new View(this);
                    viewLine.setBackgroundColor(Color.BLACK);
                    tmLineLayout.addView(viewLine, ViewGroup.LayoutParams.MATCH_PARENT, 1);

                    String imgs = UtilJson.getString(tmJson, "imgs");
                    // The image view is added only when "imgs" is set, and Glide loads it from the
                    // URL built by getImg.
                    if (!imgs.equals("")) {
                        ImageView imageView = new ImageView(this);
                        tmLineLayout.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        Glide.with(this).load(MyData.get().getImg(imgs)).into(imageView);
                    }
                    MyUtil.addOptionText(this, tmLineLayout, UtilJson.getString(tmJson, "option_a"), "A", index + 1, xtIndex, isdx);
                    MyUtil.addOptionText(this, tmLineLayout, UtilJson.getString(tmJson, "option_b"), "B", index + 1, xtIndex, isdx);
                    MyUtil.addOptionText(this, tmLineLayout, UtilJson.getString(tmJson, "option_c"), "C", index + 1, xtIndex, isdx);
                    MyUtil.addOptionText(this, tmLineLayout, UtilJson.getString(tmJson, "option_d"), "D", index + 1, xtIndex, isdx);
                    dTLinearLayout.addView(tmLineLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    //加线的逻辑
                    View viewLine1 = new View(this);
                    dTLinearLayout.addView(viewLine1, ViewGroup.LayoutParams.MATCH_PARENT, 3);
                } catch (Exception e) {

                }
            }
            // The group goes into the list after all its questions, followed by a 3-pixel spacer
            // view.
            this.gk_sj_dt_line.addView(dTLinearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //加线的逻辑
            View viewLine = new View(this);
            this.gk_sj_dt_line.addView(viewLine, ViewGroup.LayoutParams.MATCH_PARENT, 3);
        } catch (Exception e) {

        }
    }

    @Override
    public void response(JSONObject resJson) {
        try {
            this.smooth_progress_bar.setVisibility(View.GONE);
            JSONArray listArray = UtilJson.getJSONArray(resJson, "list");
            // A missing or empty list shows the no-data panel and hides both the questions and the
            // bottom buttons.
            if (listArray == null || listArray.length() <= 0) {
                this.gk_sj_nodata_line.setVisibility(View.VISIBLE);
                this.gk_sj_dt_line.setVisibility(View.GONE);
                this.gk_sj_bottom_line.setVisibility(View.GONE);
            } else {
                this.gk_sj_nodata_line.setVisibility(View.GONE);
                this.nowFirstList = listArray;
                this.gk_sj_dt_line.setVisibility(View.VISIBLE);
                this.gk_sj_bottom_line.setVisibility(View.VISIBLE);
                showContext();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 查看答案
     */
    private void checkAnswers() {
        this.gk_sj_ckda_line.setVisibility(View.VISIBLE);
        this.gk_sj_ckda_line.removeAllViews();
        // The panel is emptied before it is rebuilt, so submitting again does not stack duplicate
        // answer rows. Its entries call back into scrollTo.
        MyUtil.addShowAnswer(this, gk_sj_ckda_line, this::scrollTo);
        // The text returned by the answer store is shown as the result dialog's content.
        String reStr = MyData.get().getMyLeanExamBean().subMitAnswer();
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(reStr)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_positive_ok)
                .show();
    }

    /**
     * 下一组试题
     *
     * @param view
     */
    public void onClickNext(View view) {
        checkNext();
    }

    /**
     * 提交试卷
     */
    public void onClickSubmit(View view) {
        // The flag is set before the check, so a later "next" loads without asking.
        this.isSubmitBool = true;
        checkAnswers();
    }

    @Override
    public void scrollTo(String checkTag) {
        try {
            // Only LinearLayout children are tested; the spacer views between groups are plain
            // Views, and each group layout carries a tag set by showTm.
            for (int i = 0; i < gk_sj_dt_line.getChildCount(); i++) {
                View childView = this.gk_sj_dt_line.getChildAt(i);
                if (childView instanceof LinearLayout) {
                    final LinearLayout linearLayout = (LinearLayout) childView;
                    if (linearLayout.getTag().toString().equals(checkTag)) {
                        // The scroll is posted so it runs on the UI thread after pending layout,
                        // when the group's top is known; the first match ends the search.
                        this.gk_sj_nr_scr.post(new Runnable() {
                            @Override
                            public void run() {
                                gk_sj_nr_scr.scrollTo(0, linearLayout.getTop());
                            }
                        });
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
