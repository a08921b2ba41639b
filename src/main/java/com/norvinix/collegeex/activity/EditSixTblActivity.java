/*
 * Screen for managing the user's daily task list. It fetches popular events from the server and
 * lists them two per row, and tapping one reports its id and saves its text as a task. The local
 * list comes from MyData's six table on every onResume and is rebuilt in setDbData with check and
 * delete controls. Saves and deletes call back through NoticeDbStatus, which shows any message and
 * reloads the list on success.
 */
package com.norvinix.collegeex.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.DbDataListener;
import com.norvinix.collegeex.db.DbOperatorListener;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.common.get.HsGets;
import com.norvinix.common.get.MyResponse;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.UtilMap;
import com.norvinix.common.util.ViewExec;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditSixTblActivity extends AppCompatActivity implements DbOperatorListener, MyResponse, DbDataListener {
    @BindView(R.id.edit_six_title)
    EditText edit_six_title;
    @BindView(R.id.edit_popular_line)
    LinearLayout edit_popular_line;
    @BindView(R.id.fra_main_day_qdl_line)
    LinearLayout fra_main_day_qdl_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_six_tbl);
        // Must come before any use of the bound fields, which stay null until ButterKnife fills
        // them.
        ButterKnife.bind(this);
        AppUtil.setMenu(this, 21);
        // Sets the toolbar title by reflection through ViewExec rather than holding a typed
        // toolbar reference.
        ViewExec.execMethod(this, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, getResources().getString(R.string.add_six_name));
        load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar has no option items. The home
        // button is still handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume keeps the list current after returning from other screens.
        loadDb();
    }

    private void load() {
        // No parameters are posted. The reply reaches response, which rebuilds the popular-event
        // area.
        HsGets.get(this).post(MyData.get().getApi("getPopularEvent"), this::response, new String[]{});
    }

    private void loadDb() {
        MyData.get().getDbSixTable().querySixData(this, true);
    }

    /**
     * Takes a View, as click handlers do. Empty input shows a toast and saves nothing, while
     * whitespace-only text still counts as content.
     */
    public void addEventMsg(View view) {
        if (edit_six_title.getText().toString().length() <= 0) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        save(edit_six_title.getText().toString());
    }

    private void save(String str) {
        // Completion is reported to NoticeDbStatus with a success flag and an optional message.
        MyData.get().getDbSixTable().addSixEventMsg(this::NoticeDbStatus, str);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void NoticeDbStatus(boolean b, Object... params) {
        // params[0] is expected to be a message string. A missing or non-string argument is
        // swallowed, and the success handling below still runs.
        try {
            String msg = (String) params[0];
            if (!msg.equals("")) {
                Snackbar.make(fra_main_day_qdl_line, msg, Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
        // On success the input is cleared and the list is reloaded, so a new or deleted task shows
        // at once.
        if (b) {
            edit_six_title.setText("");
            loadDb();
        }
    }


    @Override
    public void response(JSONObject jsonObject) {
        // Clears first, so a repeated response replaces the popular events instead of appending to
        // them.
        edit_popular_line.removeAllViews();
        JSONArray list = UtilJson.getJSONArray(jsonObject, "list");
        if (list != null && list.length() > 0) {
            TextView title = new TextView(this);
            title.setText("热门事件,点击可添加!");
            title.setTextSize(20);
            edit_popular_line.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            // two events per row
            for (int i = 0; i < list.length(); i += 2) {
                try {
                    LinearLayout line = new LinearLayout(this);
                    line.setOrientation(LinearLayout.HORIZONTAL);

                    JSONObject djson = list.getJSONObject(i);
                    // The row index i is passed so each event gets its colour from
                    // AppUtil.getSixBgColor by position. With 5 events, rows hold events 0–1, 2–3
                    // and then 4 alone.
                    AddPopEventMsg(line, i, UtilJson.getString(djson, "event_msg", ""), UtilJson.getString(djson, "id", ""));

                    if (i + 1 < list.length()) {
                        djson = list.getJSONObject(i + 1);
                        AddPopEventMsg(line, i + 1, UtilJson.getString(djson, "event_msg", ""), UtilJson.getString(djson, "id", ""));
                    }

                    edit_popular_line.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Events with an empty event_msg are skipped, so a row can end up with one item or none.
     */
    private void AddPopEventMsg(LinearLayout line, int i, String msg, String id) {
        if (msg.equals("")) {
            return;
        }

        // Zero width with weight 1 makes the two items in a row share its width equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(8, 2, 8, 8);

        TextView t1 = new TextView(this);
        t1.setText(msg);
        t1.setTextSize(20);
        t1.setBackgroundColor(AppUtil.getSixBgColor(i));
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the chosen event id to the server with no callback, then saves the text
                // locally as a new task.
                HsGets.get(EditSixTblActivity.this).post(MyData.get().getApi("usePopularEvent"), null, "id", id);
                save(msg);
            }
        });

        line.addView(t1, lp);
    }


    @Override
    public void setDbData(Map dMap) {
        try {
            // Rebuilds the whole list each time. Any failure leaves the list empty or partly
            // built.
            fra_main_day_qdl_line.removeAllViews();
            List<JSONObject> list = (List) UtilMap.get(dMap, "list");
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                // A failure in one row skips only that row.
                try {
                    JSONObject jsonObject = list.get(i);

                    int id = UtilJson.getInt(jsonObject, "id");

                    // Labels count from 1, for example "1.title" for the first row.
                    String msg = (i + 1) + "." + UtilJson.getString(jsonObject, "title", "");

                    View inflate = View.inflate(this, R.layout.view_six_item, null);
                    fra_main_day_qdl_line.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    CheckBox checkBox = inflate.findViewById(R.id.edit_check_context);
                    if (checkBox != null) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the checkbox itself lets the widget toggle its own state
                                // before processChecked reads it.
                                MyData.get().getDbSixTable().processChecked(checkBox, id);
                            }
                        };
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setTag(id);
                        checkBox.setOnClickListener(listener);
                        // Rows stored with is_use "1" start checked.
                        if (UtilJson.getString(jsonObject, "is_use", "0").equals("1")) {
                            checkBox.setChecked(true);
                        }

                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap on the row toggles the checkbox by hand first, so
                                // processChecked sees the same state as a direct tap.
                                checkBox.setChecked(!checkBox.isChecked());

                                MyData.get().getDbSixTable().processChecked(checkBox, id);
                            }
                        };

                        ViewExec.execMethod(inflate, R.id.show_six_line, LinearLayout.class, "setOnClickListener", new Class[]{View.OnClickListener.class}, listener);
                    }
                    TextView view = inflate.findViewById(R.id.show_edit_but_del);
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion needs confirmation in a dialog. On the positive button,
                            // delSixById reports to NoticeDbStatus, which reloads the list on
                            // success.
                            new MaterialDialog.Builder(EditSixTblActivity.this)
                                    .theme(Theme.LIGHT)
                                    .title(R.string.dialog_del_title)
                                    .content(R.string.dialog_del_context)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            MyData.get().getDbSixTable().delSixById(EditSixTblActivity.this::NoticeDbStatus, id);
                                        }
                                    })
                                    .positiveText(R.string.dialog_positive_ok)
                                    .negativeText(R.string.dialog_negative_pass)
                                    .show();
                        }
                    });

                    ViewExec.execMethod(inflate, R.id.show_title, TextView.class, "setText", new Class[]{CharSequence.class}, msg);
                    ViewExec.execMethod(inflate, R.id.show_six_line, LinearLayout.class, "setBackgroundColor", new Class[]{int.class}, AppUtil.getSixBgColor(i));
                    // The status view in the shared item layout is hidden on this screen.
                    inflate.findViewById(R.id.show_status).setVisibility(View.GONE);

                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

}
