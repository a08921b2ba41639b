/*
 * Activity for creating or editing one note record: a title, a body with inline images, a type
 * from 1 to 3, and a reminder time used only by type 3. initData reads the record from the JSON
 * string extra "editJson" and fills the bound views. Pictures from the gallery (request 1), the
 * camera (2), the paint screen (3) or handwriting (5) are inserted as "<imgN/>" text markers
 * covered by an ImageSpan. resJson maps each imgN key to its file path and also holds the
 * "imgIndex" counter. save() drops keys whose markers are gone and builds the ContentValues for
 * MyData, and NoticeDbStatus closes the screen on success.
 */
package com.norvinix.collegeex.activity.rj;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.DbOperatorListener;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.BitMapUtil;
import com.norvinix.collegeex.view.LineEditText;
import com.norvinix.common.util.FileUtil;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.TimeUtil;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.ViewExec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Iterator;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONObject;

public class EditActivity extends AppCompatActivity implements DbOperatorListener {


    /**
     * Record id; 0 means a new record. It selects create or update in save, hides the delete
     * button, and is passed to MyData.getResPath to pick the image directory.
     */
    private int id = 0;
    /**
     * Directory holding this record's image files; onActivityResult creates it with mkdirs before
     * writing any picture into it.
     */
    private String resPath = "";
    private Button bt_back;

    /**
     * Title and body as loaded from the intent; goToBack compares them with the current text to
     * decide between finishing and auto-saving.
     */
    private String oldTitleStr = "";
    private String oldContextStr = "";
    private RelativeLayout datarl;
    /**
     * Image key map: "imgN" keys to file paths, plus the "imgIndex" counter. initData makes sure
     * it is non-null, so later put and remove calls need no null checks.
     */
    private JSONObject resJson = null;

    /**
     * String form of the selected type ("1", "2" or "3"). It is saved as the "type" column, and
     * delTheData parses it back to an int.
     */
    private String selectTypeStr = "1";
    @BindView(R.id.edit_bwl_title)
    EditText edit_bwl_title;
    @BindView(R.id.edit_bwl_content)
    LineEditText edit_bwl_content_Note;
    @BindView(R.id.edit_bwl_tx_time)
    EditText edit_bwl_tx_time;
    @BindView(R.id.edit_bwl_scl)
    ScrollView edit_bwl_scl;

    /**
     * Makes the body field focusable, gives it focus and forces the soft keyboard visible; any
     * exception is swallowed so a tap never crashes the screen.
     */
    private void setFocusContext() {
        try {
            edit_bwl_content_Note.setFocusable(true);
            edit_bwl_content_Note.setFocusableInTouchMode(true);
            edit_bwl_content_Note.requestFocus();

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        } catch (Exception e) {

        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initData, because initData writes into the bound
        // EditTexts and the ScrollView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit);
        ButterKnife.bind(this);

        initData();
        datarl = (RelativeLayout) findViewById(R.id.datarl);
        datarl.setVisibility(View.GONE);

        // Kept in a field because TextTouchEvent also uses it to show the keyboard; the call below
        // starts the screen with the keyboard hidden.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_bwl_content_Note.getWindowToken(), 0);

        // 轻点滚动区域（未滑动）时让内容框获得焦点
        edit_bwl_scl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x, y;
                x = (int) event.getX();
                y = (int) event.getY();
                // DOWN records the start point and UP counts as a tap only if both axes moved
                // fewer than 5 px. Example: down at (100,200) and up at (103,204) moves 3 and 4,
                // so the body gets focus; up at (100,210) moves 10 on y and counts as a scroll.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastScrollViewX = x;
                        lastScrollViewY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(y - lastScrollViewY) < 5
                                && Math.abs(x - lastScrollViewX) < 5) {
                            setFocusContext();
                        }
                        break;

                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }

    /**
     * Callback for both save (through MyData.saveBwl) and delete (through a method reference). On
     * success it toasts, reloads the time types in MyData and finishes. On failure the screen
     * stays open so the user can try again.
     */
    @Override
    public void NoticeDbStatus(boolean statusBool, Object... objects) {
        if (statusBool) {
            Toast.makeText(this, "保存数据成功", Toast.LENGTH_SHORT).show();
            MyData.get().loadTimeTypes();
            finish();
        } else {
            Toast.makeText(this, "保存数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 1 here is the camera permission. When it is granted, the camera opens with
     * request code 2, the same code goToCamePhoto uses, so onActivityResult handles both the same
     * way; otherwise a dialog explains that the camera is unavailable.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) { //已获得权限，
                Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePic, 2);
            } else {//无相机权限时提示
                new MaterialDialog.Builder(this)
                        .theme(Theme.LIGHT)
                        .title("无权限提醒")
                        .content("无法调取摄像头功能，请到权限中将权限给于应用!").positiveText(R.string.dialog_positive_ok).show();
            }
        }
    }

    /**
     * 分享传图
     *
     * @param v view
     */
    public void onFX(View v) {
        // Draws the whole ScrollView into a bitmap, saves it to "<root>/fx" and offers it to a
        // share chooser. An IOException from the save is only printed, and sharing continues with
        // the same path.
        try {
            Bitmap bitmap = BitMapUtil.getBitmapByView(edit_bwl_scl);
            try {
                BitMapUtil.saveMyBitmap(MyData.get().getRootPath() + "/fx", bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String imagePath = MyData.get().getRootPath() + "/fx";
            MyLog.log("act.txt", "imagePath:" + imagePath);

            File imgFile = new File(imagePath);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imgFile);
                shareIntent.setDataAndType(contentUri, "image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                shareIntent.setDataAndType(Uri.fromFile(imgFile), "image/*");
            }
            startActivity(Intent.createChooser(shareIntent, "分享到："));
        } catch (Exception e) {
            MyLog.log("act.txt", "分享保存:" + e.getMessage());
        }

    }

    /**
     * json stays null when the "editJson" extra is missing or empty, or when parsing fails.
     * resJson comes from the nested string field "resJson" inside that JSON.
     */
    private void initData() {
        String editJson = getIntent().getStringExtra("editJson");
        JSONObject json = null;
        if (editJson != null && !editJson.equals("")) {
            try {
                json = new JSONObject(editJson);
                resJson = new JSONObject(UtilJson.getString(json, "resJson", ""));
                MyLog.log("act.txt", "资源:" + resJson.toString());
            } catch (Exception e) {
                MyLog.log("act.txt", "Json转换错误" + e.getMessage());
            }
        }
        // Guarantees a non-null key map for InsertBitmap, showContext and save.
        if (resJson == null) {
            resJson = new JSONObject();
        }
        id = UtilJson.getInt(json, "id", 0);
        resPath = MyData.get().getResPath(id);
        edit_bwl_title.setText(UtilJson.getString(json, "title"));
        String contextStr = UtilJson.getString(json, "context");
        oldContextStr = contextStr;
        oldTitleStr = UtilJson.getString(json, "title");
        // The body is only rebuilt when there is text, because showContext first clears the field.
        if (contextStr != null && contextStr.length() > 0) {
            showContext(contextStr);
        }
        // Only type 3 records show their reminder. It is formatted with "yyyy-M-d HH:mm", the same
        // pattern save uses to parse it back.
        if (UtilJson.getInt(json, "type", 0) == 3) {
            edit_bwl_tx_time.setText(TimeUtil.convertTime(UtilJson.getLong(json, "star_time", 0L), "yyyy-M-d HH:mm"));
        }

        selectTypeStr = String.valueOf(UtilJson.getInt(json, "type", 1));
        int type = UtilJson.getInt(json, "type", 1);
        // A new record hides the delete button and titles the screen "创建"; an existing one is
        // titled "修改".
        if (id == 0) {
            ((ImageView) findViewById(R.id.ib_delete)).setVisibility(View.GONE);
            ViewExec.execMethod(this, R.id.tv_title, TextView.class, "setText", new Class[]{CharSequence.class}, "创建");

        } else {
            ViewExec.execMethod(this, R.id.tv_title, TextView.class, "setText", new Class[]{CharSequence.class}, "修改");
        }
        // Highlights the chip that matches the loaded type. selectTypeHight also writes
        // selectTypeStr again and shows the time row only for type 3.
        if (type == 1) {
            selectTypeHight(type, R.id.edit_bwl_tv_type1, R.id.edit_bwl_tv_type2, R.id.edit_bwl_tv_type3);
        } else if (type == 2) {
            selectTypeHight(type, R.id.edit_bwl_tv_type2, R.id.edit_bwl_tv_type1, R.id.edit_bwl_tv_type3);
        } else if (type == 3) {
            selectTypeHight(type, R.id.edit_bwl_tv_type3, R.id.edit_bwl_tv_type2, R.id.edit_bwl_tv_type1);
        }
    }


    /**
     * Scales the bitmap to the configured width and appends "<imgN/>" with an ImageSpan over the
     * whole marker. The image is drawn on screen while the underlying text stays the marker, which
     * is what save stores.
     */
    private void initShowAddImg(Bitmap bitmap, int size, String imgKeyName) {
        Bitmap cBitmap = BitMapUtil.resize(bitmap, size);
        ImageSpan imageSpan = new ImageSpan(this, cBitmap);
        SpannableString spannableString = new SpannableString("<" + imgKeyName + "/>");
        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        edit_bwl_content_Note.append(spannableString);
    }

    /**
     * Rebuilds the body from stored text by splitting on "<img". Example: "Hi<img1/>there" splits
     * into "Hi" and "1/>there". "Hi" has no "/>", so substring(0, -1) throws, the catch skips it
     * and "Hi" is appended as plain text. "1/>there" parses i=1, appends img1's picture if its
     * file exists, then appends "there".
     */
    private void showContext(String contextStr) {
        try {
            edit_bwl_content_Note.setText("");
            String[] contexts = contextStr.split("<img");
            // Empty pieces come from text that starts with "<img" or has two markers side by side.
            for (String s : contexts) {
                if (s == null || s.equals(""))
                    continue;
                try {
                    int i = Integer.parseInt(s.substring(0, s.indexOf("/>")));
                    s = s.substring(s.indexOf("/>") + 2);
                    String imgKeyName = "img" + i;
                    String imgPath = UtilJson.getString(resJson, imgKeyName, "");
                    if (FileUtil.checkFileExit(imgPath)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        initShowAddImg(bitmap, MyData.get().picZoomWidth(), imgKeyName);
                    }

                } catch (Exception e) {

                }
                try {
                    edit_bwl_content_Note.append(s);
                } catch (Exception e) {

                }

            }
        } catch (Exception e) {
        }
    }


    /**
     * 保存修改的内容
     *
     * @param v view
     */
    public void saveData(View v) {
        save();
    }

    /**
     * Called both by the save button and by goToBack when an existing record has changed.
     */
    public void save() {
        // Refuses to save when both title and body are empty, showing the empty-content hint in
        // the title field instead.
        if (edit_bwl_content_Note.getText().toString().length() == 0 && edit_bwl_title.getText().toString().length() == 0) {
            edit_bwl_title.requestFocus();
            edit_bwl_title.setHint(getResources().getString(R.string.edit_bwl_content_empty));
            return;
        }
        // A type 3 record needs a reminder time. Without one, the picker opens and saving stops,
        // so the user must press save again after choosing a time.
        if (selectTypeStr.equals("3") && edit_bwl_tx_time.getText().toString().length() == 0) {
            onClickDate(null);
            return;
        }

        //删除无用图片资源
        try {
            String contextStr = edit_bwl_content_Note.getText().toString();
            // Iterates the keys of a copy, so removing keys from resJson below is safe.
            Iterator<String> keyIt = new JSONObject(resJson.toString()).keys();
            while (keyIt.hasNext()) {
                String keyStr = keyIt.next();
                // Keys containing "Index" are skipped, so the imgIndex counter survives pruning
                // and image numbers are never reused.
                if (keyStr != null && !keyStr.equals("") && keyStr.indexOf("Index") < 0) {
                    // A key is kept only while its "<imgN/>" marker is still in the text. Removing
                    // it from the text deletes both the image file and its ".icon" file on save.
                    if (contextStr.indexOf("<" + keyStr + "/>") < 0) {
                        try {
                            String fnPath = UtilJson.getString(resJson, keyStr, "");
                            FileUtil.delFiles(fnPath);
                            FileUtil.delFiles(fnPath + ".icon");
                            resJson.remove(keyStr);
                            MyLog.log("act.txt", "删除资源:" + keyStr);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyLog.log("act.txt", "处理资源文件错误:" + e.getMessage());
        }
        // status, entime and entime_str are set only on create; an update leaves those columns
        // unchanged.
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", edit_bwl_title.getText().toString());
        if (this.id == 0) {
            contentValues.put("status", "0");
            contentValues.put("entime", System.currentTimeMillis());
            contentValues.put("entime_str", TimeUtil.getFormatDayStr("yyyy-M-d"));
        }
        contentValues.put("type", selectTypeStr);
        contentValues.put("resJson", resJson.toString());
        // Stays 0 when the time field is empty or does not match "yyyy-M-d HH:mm", as is normal
        // for types 1 and 2.
        long star_time = 0;
        try {
            star_time = TimeUtil.stringToDateLong(edit_bwl_tx_time.getText().toString(), "yyyy-M-d HH:mm");
        } catch (Exception e) {

        }

        contentValues.put("star_time", star_time);
        // The plain text of the body is stored, so images are kept as "<imgN/>" markers that
        // showContext resolves later through resJson.
        contentValues.put("context", edit_bwl_content_Note.getText().toString());
        MyData.get().saveBwl(this, this.id, contentValues);

    }

    /**
     * Stores the type, hides the time row, then picks the chip color: type1 by default, type2 for
     * 2, or type3 for 3, which also shows the time row again. The chosen chip gets that color and
     * the other two turn gray. Example: onClickEditType2 colors tv_type2 and grays tv_type1 and
     * tv_type3.
     */
    private void selectTypeHight(int selectType, int hightId, int noSelectId, int noSelectId1) {
        this.selectTypeStr = String.valueOf(selectType);
        int hightColorId;
        ViewExec.execMethod(this, R.id.edit_bwl_tx_time_line, LinearLayout.class, "setVisibility", new Class[]{int.class}, View.GONE);
        hightColorId = getResources().getColor(R.color.type1);
        if (selectType == 2) {
            hightColorId = getResources().getColor(R.color.type2);
        } else if (selectType == 3) {
            hightColorId = getResources().getColor(R.color.type3);
            ViewExec.execMethod(this, R.id.edit_bwl_tx_time_line, LinearLayout.class, "setVisibility", new Class[]{int.class}, View.VISIBLE);
        }
        ViewExec.execMethod(this, hightId, TextView.class, "setBackgroundColor", new Class[]{int.class}, hightColorId);
        ViewExec.execMethod(this, noSelectId, TextView.class, "setBackgroundColor", new Class[]{int.class}, getResources().getColor(R.color.gray));
        ViewExec.execMethod(this, noSelectId1, TextView.class, "setBackgroundColor", new Class[]{int.class}, getResources().getColor(R.color.gray));
    }

    public void onClickEditType1(View v) {
        selectTypeHight(1, R.id.edit_bwl_tv_type1, R.id.edit_bwl_tv_type2, R.id.edit_bwl_tv_type3);
    }

    public void onClickEditType2(View v) {
        selectTypeHight(2, R.id.edit_bwl_tv_type2, R.id.edit_bwl_tv_type1, R.id.edit_bwl_tv_type3);
    }

    public void onClickEditType3(View v) {
        selectTypeHight(3, R.id.edit_bwl_tv_type3, R.id.edit_bwl_tv_type1, R.id.edit_bwl_tv_type2);
    }

    /**
     * The picker runs from the current time up to 31 December 23:59 twenty years ahead; if the
     * current year is Y, the end is "(Y+20)-12-31 23:59". Any hour from 00:00 to 23:59 is allowed.
     * The chosen text goes straight into the time field, where save parses it.
     */
    public void onClickDate(View view) {

        // 可选范围：从现在到 20 年后的年底
        Calendar c = Calendar.getInstance();
        int tYear = c.get(Calendar.YEAR); // 获取当前年份
        tYear = tYear + 20;

        new TimeSelector(EditActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                edit_bwl_tx_time.setText(time);
            }
        }, TimeUtil.getFormatDayStr("yyyy-M-d HH:mm"), tYear + "-12-31 23:59", "00:00", "23:59").show();
    }


    /**
     * The paint screen receives the record id. Its result (request 3) returns "paintPath", which
     * is inserted as it is, without processBitMap.
     */
    public void goToPaintActivity(View view) {
        Intent drawIntent = new Intent(this, PaintActivity.class);
        drawIntent.putExtra("id", id);
        startActivityForResult(drawIntent, 3);
    }

    /**
     * The result comes back as request code 2 in onActivityResult; a failure to start the camera
     * is only logged.
     */
    public void goToCamePhoto(View view) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePic, 2);
            } else {
                Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePic, 2);
            }

        } catch (Exception e) {
            MyLog.log("act.txt", "调用照相错误:" + e.getMessage());
        }
    }

    /**
     * Gallery pick; handled as request code 1 in onActivityResult.
     */
    public void gotSelectImg(View view) {
        //相册获取
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 1);
    }

    /**
     * After confirmation, deletion is handed to MyData together with the id and the numeric type,
     * and NoticeDbStatus reports the result the same way as for a save.
     */
    public void delTheData(View view) {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(R.string.dialog_del_title)
                .content(R.string.dialog_del_context)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        MyData.get().delBwlById(EditActivity.this::NoticeDbStatus, EditActivity.this.id, Integer.parseInt(selectTypeStr));
                    }
                })
                .positiveText(R.string.dialog_positive_ok)
                .negativeText(R.string.dialog_negative_pass)
                .show();
    }

    public void onClickBack(View view) {
        goToBack();
    }

    @Override
    public void onBackPressed() {
        goToBack();
    }

    /**
     * Empty title and body finish at once. An existing record finishes if its title and body match
     * the loaded text, and otherwise auto-saves, closing only if NoticeDbStatus reports success.
     * Only title and body are compared, so a change to type or time alone still finishes without
     * saving. A new record with text asks before discarding, and the negative button keeps the
     * screen open.
     */
    public void goToBack() {
        if (edit_bwl_title.getText().toString().length() > 0 || edit_bwl_content_Note.getText().toString().length() > 0) {
            if (id > 0) {
                if (oldContextStr.equals(edit_bwl_content_Note.getText().toString()) && oldTitleStr.equals(edit_bwl_title.getText().toString()))
                    finish();
                else {
                    save();
                }
            } else {
                new MaterialDialog.Builder(this)
                        .theme(Theme.LIGHT)
                        .content(R.string.dialog_qx_ave_title)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .positiveText(R.string.dialog_positive_ok)
                        .negativeText(R.string.dialog_negative_pass)
                        .show();
            }
        } else {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker returns here, so the data Intent is only read after
        // RESULT_OK.
        if (resultCode != RESULT_OK) //此处的 RESULT_OK 是系统自定义得一个常量
        {
            return;
        }

        Bitmap bm = null;
        //外界的程序访问ContentProvider所提供数据 可以通过ContentResolver接口
        ContentResolver cr = this.getContentResolver();
        Uri originalUri = data.getData();        //获得图片的uri

        // The record's image directory must exist before processBitMap writes a file into it.
        FileUtil.mkdirs(resPath);

        // Gallery result: the image is decoded through the ContentResolver stream, which the
        // try-with-resources closes.
        if (requestCode == 1) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // The file path is not used; a provider with no such column or no cursor is skipped.
            try {
                Cursor actualimagecursor = this.managedQuery(originalUri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                actualimagecursor.getString(actual_image_column_index);
            } catch (Exception e) {
            }
            try (InputStream imageStream = cr.openInputStream(originalUri)) {
                bm = BitmapFactory.decodeStream(imageStream);
                //显示图片

                if (null != bm) {
                    // New file name: the current time in milliseconds, an underscore, a random
                    // integer from 0 to 99, and ".jpg". processBitMap receives this path, and the
                    // returned bitmap and path go into InsertBitmap.
                    String fn = resPath + File.separator + String.valueOf(System.currentTimeMillis()) + "_" + (int) (Math.random() * 100) + ".jpg";
                    bm = BitMapUtil.processBitMap(bm, fn);
                    if (null != bm) {
                        InsertBitmap(bm, fn);
                    }

                }
            } catch (IOException e) {

            }
        } else if (requestCode == 2) {//拍照选择
            // Camera result: when the camera returns a URI, the full bitmap is loaded from it.
            // Otherwise the camera's small thumbnail from the "data" extra is used, as
            // ACTION_IMAGE_CAPTURE supplies when no output file is given.
            try {
                if (originalUri != null) {
                    bm = MediaStore.Images.Media.getBitmap(cr, originalUri);
                } else {
                    final Bundle extras = data.getExtras();
                    if (extras != null) {
                        bm = extras.getParcelable("data");
                    }
                }

                //显示图片
                if (null != bm) {
                    String fn = resPath + File.separator + String.valueOf(System.currentTimeMillis()) + "_" + (int) (Math.random() * 100) + ".jpg";
                    bm = BitMapUtil.processBitMap(bm, fn);
                    if (null != bm) {
                        InsertBitmap(bm, fn);
                    }

                }
            } catch (Exception e) {

            }

        } else if (requestCode == 3) {
            String paintPath = data.getExtras().getString("paintPath");
            Bitmap paintBitmap = BitmapFactory.decodeFile(paintPath);
            InsertBitmap(paintBitmap, paintPath);
        } else if (requestCode == 4) {
            String audio = data.getExtras().getString("audio");
            Bitmap audioBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_icon);
        } else if (requestCode == 5) {
            // Handwriting result: the picture is decoded from "handwritePath" and saved again
            // under a new name in this record's directory, so the stored path always lies under
            // resPath.
            try {
                final Bundle extras = data.getExtras();
                String handwritePath = extras.getString("handwritePath");
                Bitmap handwriteBitmap = BitmapFactory.decodeFile(handwritePath);

                String fn = resPath + File.separator + String.valueOf(System.currentTimeMillis()) + "_" + (int) (Math.random() * 100) + ".jpg";
                bm = BitMapUtil.processBitMap(handwriteBitmap, fn);
                if (null != bm) {
                    InsertBitmap(bm, fn);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Raises the imgIndex counter, records the path under the new key, and inserts the
     * span-covered marker at the cursor. Example: imgIndex 2 becomes 3, the key is "img3", the
     * path is stored under it and "<img3/>" is inserted. A newline is then appended to the end of
     * the body.
     */
    private void InsertBitmap(Bitmap bitmap, String imgPath) {
        ImageSpan imageSpan = new ImageSpan(this, bitmap);
        int imgIndex = UtilJson.getInt(resJson, "imgIndex", 0);
        imgIndex++;
        UtilJson.put(resJson, "imgIndex", imgIndex);
        String imgKeyName = "img" + imgIndex;
        UtilJson.put(resJson, imgKeyName, imgPath);

        SpannableString spannableString = new SpannableString("<" + imgKeyName + "/>");
        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Editable editable = edit_bwl_content_Note.getEditableText();

        int selectionIndex = edit_bwl_content_Note.getSelectionStart();    //  获取光标所在位置
        spannableString.getSpans(0, spannableString.length(), ImageSpan.class);
        editable.insert(selectionIndex, spannableString);
        edit_bwl_content_Note.append("\n");

    }

    /**
     * Touch-down point of the ScrollView, used to tell a tap from a scroll.
     */
    private int lastScrollViewX;
    private int lastScrollViewY;
    InputMethodManager imm;

    /**
     * For each ImageSpan in the body, checks whether the cursor start lies inside it. If so, the
     * event is forwarded with the input type briefly set to TYPE_NULL, so the keyboard does not
     * open over an image, and the old input type is restored. Otherwise the keyboard is shown.
     * Returning true consumes the touch.
     */
    class TextTouchEvent implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Spanned spanned = edit_bwl_content_Note.getText();
            ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            int selectionStart = edit_bwl_content_Note.getSelectionStart();
            for (ImageSpan span : imageSpans) {
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                int inType = edit_bwl_content_Note.getInputType();
                if (selectionStart >= start && selectionStart < end) {
                    Bitmap bitmap = ((BitmapDrawable) span.getDrawable()).getBitmap();
                    edit_bwl_content_Note.setInputType(InputType.TYPE_NULL);
                    edit_bwl_content_Note.onTouchEvent(event);
                    edit_bwl_content_Note.setInputType(inType);
                    finish();
                } else {
                    imm.showSoftInput(edit_bwl_content_Note, 0);
                    edit_bwl_content_Note.setInputType(inType);
                }
            }
            return true;
        }
    }
}
