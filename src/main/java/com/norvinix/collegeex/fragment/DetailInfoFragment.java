/*
 * Shows one type of record as a list: `type` comes from the fragment arguments, and `load()`
 * queries `MyData` with it on every resume and whenever `dbInitLoad` fires. The query result comes
 * back through `setDbData`, which creates the shared `CommonDapter` once and then refreshes it.
 * The adapter calls back into `onBindViewHolder`, `onItemClick` and `onItemLongClick` for each
 * row. A long press reveals a per-row edit bar. Its delete button asks for confirmation and then
 * calls `delBwlById`, whose result arrives in `NoticeDbStatus`, which reloads the list and posts a
 * `LoadTypeBean` on EventBus. Tapping a row opens `EditActivity` with that row's JSON.
 */
package com.norvinix.collegeex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.rj.EditActivity;
import com.norvinix.collegeex.bean.LoadTypeBean;
import com.norvinix.collegeex.db.DbDataListener;
import com.norvinix.collegeex.db.DbInitLoadListener;
import com.norvinix.collegeex.db.DbOperatorListener;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.common.api.CommonDapter;
import com.norvinix.common.api.NullAdapter;
import com.norvinix.common.listener.MyBindViewListener;
import com.norvinix.common.listener.MyItemLongClickListener;
import com.norvinix.common.listener.MyOnClickListener;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.TimeUtil;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.UtilMap;
import com.norvinix.common.util.ViewExec;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DetailInfoFragment extends Fragment implements MyOnClickListener, MyItemLongClickListener, MyBindViewListener,
        DbOperatorListener, DbDataListener, DbInitLoadListener {
    /**
     * Argument key shared by `newInstance` (which writes it) and `onCreate` (which reads it).
     */
    private static String ARG_PARAM = "type";
    /**
     * Filter passed to `queryBwlData`; stays 0 when the fragment has no arguments. It also decides
     * which type `NoticeDbStatus` posts after a delete.
     */
    private int type = 0;
    private RecyclerView blw_type_list_View = null;

    /**
     * Null until the first non-null list reaches `setDbData`; after that it is kept and
     * re-attached if the view is recreated.
     */
    private CommonDapter mAdapter = null;

    /**
     * The type is stored in the arguments Bundle rather than a field, so it is still there when
     * the system recreates the fragment through the empty constructor.
     */
    public static DetailInfoFragment newInstance(int param1) {
        DetailInfoFragment fragment = new DetailInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailInfoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the filter keeps its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_bwl, container, false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        blw_type_list_View = (RecyclerView) rootView.findViewById(R.id.blw_type_list_View);

        blw_type_list_View.setHasFixedSize(false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        blw_type_list_View.setItemAnimator(itemAnimator);
        blw_type_list_View.setLayoutManager(mLayoutManager);
        // A placeholder adapter is set until the first query returns, so the RecyclerView has an
        // adapter before any data exists; a recreated view gets the existing adapter back.
        blw_type_list_View.setAdapter(mAdapter == null ? new NullAdapter() : mAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume means changes made in `EditActivity` show up when the user
        // comes back.
        load();
    }

    private void load() {
        // The fragment passes itself as the listener, so the rows arrive through `setDbData`.
        MyData.get().queryBwlData(this, type, "0");
    }

    @Override
    public void onBindViewHolder(View rootView, JSONObject json, int index) {
        // Any missing view or bad field is logged and the row is left partly bound, rather than
        // crashing the list.
        try {
            LinearLayout show_type_context_line = (LinearLayout) rootView.findViewById(R.id.show_type_context_line);
            if (show_type_context_line != null) {
                // This local `type` shadows the field: it is the row's own record type, not the
                // fragment's filter.
                int type = UtilJson.getInt(json, "type", 0);
                // Record types 1 to 3 each pick a background colour. Only type 3 shows the
                // `star_time` line; types 1 and 2 hide it.
                if (type == 1) {
                    show_type_context_line.setBackgroundColor(getResources().getColor(R.color.type1));

                    LinearLayout show_type_tx_line = (LinearLayout) rootView.findViewById(R.id.show_type_tx_line);
                    show_type_tx_line.setVisibility(View.GONE);
                } else if (type == 2) {
                    show_type_context_line.setBackgroundColor(getResources().getColor(R.color.type2));

                    LinearLayout show_type_tx_line = (LinearLayout) rootView.findViewById(R.id.show_type_tx_line);
                    show_type_tx_line.setVisibility(View.GONE);
                } else if (type == 3) {
                    show_type_context_line.setBackgroundColor(getResources().getColor(R.color.type3));

                    LinearLayout show_type_tx_line = (LinearLayout) rootView.findViewById(R.id.show_type_tx_line);
                    show_type_tx_line.setVisibility(View.VISIBLE);
                    // A missing `star_time` falls back to 0L before formatting.
                    ViewExec.execMethod(rootView, R.id.show_type_tx, TextView.class, "setText", new Class[]{CharSequence.class}, TimeUtil.convertTime(UtilJson.getLong(json, "star_time", 0L), "yyyy/M/d HH:mm"));

                }

            }

            // The pattern contains `\n` and `E`, so the date goes on one line and the weekday and
            // time on the next.
            ViewExec.execMethod(rootView, R.id.show_type_entime, TextView.class, "setText", new Class[]{CharSequence.class}, TimeUtil.convertTime(UtilJson.getLong(json, "entime", 0L), "yyyy/M/d\nE HH:mm"));


            TextView show_type_title = (TextView) rootView.findViewById(R.id.show_type_title);
            show_type_title.setText(UtilJson.getString(json, "title"));

            // Stays null when `resJson` is absent or is not valid JSON; the null is passed on to
            // `showContextCtorl`.
            JSONObject resJson = null;
            try {
                resJson = new JSONObject(UtilJson.getString(json, "resJson", ""));
            } catch (Exception e) {
            }
            // Builds the 30-character text preview and the thumbnails from the raw content and its
            // resource map.
            AppUtil.showContextCtorl(rootView, UtilJson.getString(json, "context"), resJson);

        } catch (Exception e) {
            MyLog.log("act.txt", "绑定错误:" + e.getMessage());
        }
    }

    /**
     * The delete and cancel ids belong to the edit bar that `onItemLongClick` reveals.
     */
    @Override
    public void onItemClick(View view, final View rootView, final int index) {
        if (view.getId() == R.id.show_type_edit_line_del) {


            new MaterialDialog.Builder(getContext())
                    .theme(Theme.LIGHT)
                    .title(R.string.dialog_del_title)
                    .content(R.string.dialog_del_context)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            // Hides the edit bar as soon as the user confirms, before the database
                            // reports back.
                            ViewExec.execMethod(rootView, R.id.show_type_edit_line, LinearLayout.class, "setVisibility", new Class[]{int.class}, LinearLayout.GONE);

                            // Id and type are read again from the adapter at the captured index.
                            // `NoticeDbStatus` receives the outcome through the method reference.
                            MyData.get().delBwlById(DetailInfoFragment.this::NoticeDbStatus, UtilJson.getInt(mAdapter.getJson(index), "id", 0), UtilJson.getInt(mAdapter.getJson(index), "type", 0));


                        }
                    })
                    .positiveText(R.string.dialog_positive_ok)
                    .negativeText(R.string.dialog_negative_pass)
                    .show();
        } else if (view.getId() == R.id.show_type_edit_line_qx) {
            try {
                LinearLayout show_type_edit_line = (LinearLayout) rootView.findViewById(R.id.show_type_edit_line);
                show_type_edit_line.setVisibility(View.GONE);
            } catch (Exception e) {
                MyLog.log("act.txt", "取消错误:" + e.getMessage());
            }
        }
        // This is a separate `if` rather than `else if`; the delete and cancel ids never match
        // these two, so only taps on the row body open the editor.
        if (view.getId() == R.id.show_type_context_line || view.getId() == R.id.show_type_line) {

            try {
                Intent intent = new Intent(getActivity(), EditActivity.class);
                // The whole row JSON travels as a string extra under "editJson".
                intent.putExtra("editJson", mAdapter.getJson(index).toString());
                getActivity().startActivity(intent);
            } catch (Exception e) {

            }

        }


    }

    /**
     * Only reveals the bar; it is hidden again by the cancel button or by confirming a delete.
     */
    @Override
    public void onItemLongClick(View rootView, View view, int position) {
        try {
            LinearLayout show_type_edit_line = (LinearLayout) rootView.findViewById(R.id.show_type_edit_line);
            show_type_edit_line.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MyLog.log("act.txt", "长按错误:" + e.getMessage());
        }
    }

    @Override
    public void NoticeDbStatus(boolean statusBool, Object... objects) {
        // On success the list reloads and a `LoadTypeBean` is posted. A filtered fragment (type >
        // 0) posts type 0. The type-0 fragment posts the type in `objects[0]`. Example: deleting
        // in the type-2 list posts 0, while deleting in the type-0 list with `objects[0] = 2`
        // posts 2.
        if (statusBool) {
            Snackbar.make(blw_type_list_View, "删除该项成功", Snackbar.LENGTH_SHORT)
                    .show();
            load();
            if (type > 0) {
                EventBus.getDefault().post(new LoadTypeBean().setType(0));
            } else {
                if (objects != null && objects.length > 0) {
                    try {
                        // A first argument that is not an `Integer` fails the cast; the failure is
                        // logged and nothing is posted.
                        EventBus.getDefault().post(new LoadTypeBean().setType((Integer) objects[0]));
                    } catch (Exception e) {
                        MyLog.log("act.txt", "转化类型错误:" + e.getMessage());
                    }
                } else {
                    MyLog.log("act.txt", "删除数据，无类型!");
                }

            }

        } else {
            Snackbar.make(blw_type_list_View, "删除该项失败", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void setDbData(Map dMap) {
        // Unchecked cast of the "list" entry. When it is null the adapter is left alone, so the
        // rows already shown stay.
        List<JSONObject> list = (List<JSONObject>) UtilMap.get(dMap, "list");

        if (list != null) {
            if (mAdapter == null) {
                // The click ids given here are the ones `onItemClick` tests for.
                mAdapter = new CommonDapter(getContext(), R.layout.view_bwl_type_item, R.id.show_type_line, R.id.show_type_context_line, R.id.show_type_edit_line_del, R.id.show_type_edit_line_qx);
                // A long press on either the row or its content area reaches `onItemLongClick`.
                mAdapter.setLongClickIds(R.id.show_type_line, R.id.show_type_context_line);
                // Replaces the `NullAdapter` installed in `onCreateView`.
                blw_type_list_View.setAdapter(mAdapter);
            }

            // New data replaces the old set, and `notifyDataSetChanged` then redraws every row.
            mAdapter.RefreshDataSet(list);
            mAdapter.setMyOnClickListener(this);
            mAdapter.setMyBindViewListener(this);
            mAdapter.setMyItemLongClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            MyLog.log("act.txt", "未加载到类型为:" + type + "数据");
        }


    }

    /**
     * Runs the same query as `onResume`.
     */
    @Override
    public void dbInitLoad() {
        load();
    }
}
