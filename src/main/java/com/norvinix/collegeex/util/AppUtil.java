/*
 * Static UI helpers shared by screens: colour lookups by record type or index, and the content
 * preview used when a record row is bound. The preview text is built on the calling thread;
 * thumbnails are decoded in a `SetImgTask` and only placed if the row still shows the same record.
 * `setMenu` sets up the toolbar and, through `showButtonMenu`, highlights one bottom-menu button
 * and makes the others open their screens.
 */
package com.norvinix.collegeex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.MainActivity;
import com.norvinix.collegeex.activity.lean.LeanExamActivity;
import com.norvinix.collegeex.activity.rj.DiaryActivity;
import com.norvinix.collegeex.activity.sgj.TimeMachineActivity;
import com.norvinix.collegeex.activity.user.MyActivity;
import com.norvinix.common.util.FileUtil;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.ViewExec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AppUtil {



    /**
     * Types 0 to 3 map to their own colour resources; any other value, e.g. 7 or -1, falls back to
     * the type-0 colour.
     */
    public static int getTitleColor(Context context, int type) {
        if (type == 0) {
            return context.getResources().getColor(R.color.type0);
        } else if (type == 1) {
            return context.getResources().getColor(R.color.type1);
        } else if (type == 2) {
            return context.getResources().getColor(R.color.type2);
        } else if (type == 3) {
            return context.getResources().getColor(R.color.type3);
        }


        return context.getResources().getColor(R.color.type0);
    }


    /**
     * Cycles through three fixed colours by index mod 3, e.g. index 4 gives 4 % 3 = 1, the second
     * colour. A negative index gives a negative remainder in Java (-1 % 3 = -1), so it lands in
     * the last branch.
     */
    public static int getSixBgColor(int index) {

        if(index %3==0){

            return Color.parseColor("#EEAAB82B");
        }else if(index %3==1){

            return Color.parseColor("#EEADACAC");
        }else{
            return Color.parseColor("#EE4284F5");
        }


    }


    /**
     * 显示富文本内容
     */
    public static void showContextCtorl(View rootView, String contextStr, JSONObject resJson) {
        try {
            String showContext = "";
            try {
                // Splitting on "<img" leaves each later piece starting with the tag's number and
                // "/>". For "abc<img1/>def" the pieces are "abc" and "1/>def": "1" parses as an
                // int, so "1/>" is dropped, giving "abcdef".
                String[] strs = contextStr.split("<img");
                for (String str : strs) {
                    try {
                        // For a piece with no "/>", `indexOf` returns -1 and `substring` throws,
                        // so the piece is kept whole; the same happens when the text before "/>"
                        // is not a number.
                        Integer.parseInt(str.substring(0, str.indexOf("/>")));
                        str = str.substring(str.indexOf("/>") + 2);
                    } catch (Exception e) {
                    }
                    showContext += str;
                    // Stops gathering once more than 30 characters are collected. Other markup
                    // such as `<T1>` is not removed and counts toward the 30.
                    if (showContext.length() > 30) {
                        break;
                    }
                }
            } catch (Exception e) {
            }

            // Caps the preview at exactly 30 characters.
            if (showContext.length() > 30) {
                showContext = showContext.substring(0, 30);
            }


            ViewExec.execMethod(rootView, R.id.show_type_context, TextView.class, "setText", new Class[]{CharSequence.class}, showContext);

            // Any "<img" marker shows the image strip; otherwise the strip is hidden, which also
            // clears it on a recycled row.
            if (contextStr.indexOf("<img") >= 0) {

                LinearLayout show_type_img_line = (LinearLayout) rootView.findViewById(R.id.show_type_img_line);
                show_type_img_line.setVisibility(View.VISIBLE);

                ImageView imageView1 = (ImageView) rootView.findViewById(R.id.show_type_img1);
                ImageView imageView2 = (ImageView) rootView.findViewById(R.id.show_type_img2);
                // Both views start hidden; the task reveals only those that receive a bitmap.
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);

                Iterator<String> it = resJson.keys();

                List<String> imgList = new ArrayList<String>();
                while (it.hasNext()) {
                    String keyName = it.next();
                    // Uses keys that start with "img" but do not contain "Index". Each value plus
                    // ".icon" is a file path, and paths whose file is missing are skipped.
                    if (keyName.indexOf("Index") < 0 && keyName.startsWith("img")) {
                        String path = UtilJson.getString(resJson, keyName, "") + ".icon";
                        if (!FileUtil.checkFileExit(path)) {
                            continue;
                        }
                        imgList.add(path);
                    }
                }
                // The views are tagged with this row's list, so a task started for a record the
                // row showed before sets nothing once the row is bound again.
                imageView1.setTag(imgList);
                imageView2.setTag(imgList);
                // The execute arguments are ignored by `doInBackground`; the views travel through
                // the constructor.
                new SetImgTask(imgList, imageView1, imageView2).execute(imageView1, imageView2);

            } else {
                LinearLayout show_type_img_line = (LinearLayout) rootView.findViewById(R.id.show_type_img_line);
                show_type_img_line.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

    }


    /**
     * Decodes up to one bitmap per target view off the main thread, then sets them on the main
     * thread in `onPostExecute`.
     */
    private static class SetImgTask extends AsyncTask<Object, Void, List<Bitmap>> {
        private List<String> imgList = null;
        private ImageView[] imageViews;


        public SetImgTask(List imgList, ImageView... imageViews) {
            this.imgList = imgList;
            this.imageViews = imageViews;
        }

        @Override
        protected List<Bitmap> doInBackground(Object... strs) {
            if (imageViews != null && imageViews.length > 0) {
                try {
                    List<Bitmap> list = new ArrayList<Bitmap>();
                    // Only the first `imageViews.length` paths are tried, and bitmaps that fail to
                    // decode are dropped. A later bitmap can therefore move into an earlier slot:
                    // with paths [bad, good], the good image goes to the first view.
                    for (int i = 0; i < imageViews.length; i++) {
                        if (imgList != null && i < imgList.size()) {
                            String path = imgList.get(i);
                            try {
                                Bitmap b = BitmapFactory.decodeFile(path);
                                if (b != null) {
                                    list.add(b);
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                    return list;
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmapList) {
            super.onPostExecute(bitmapList);
            if (bitmapList != null && imageViews != null) {
                for (int i = 0; i < bitmapList.size(); i++) {
                    Bitmap bitmap = bitmapList.get(i);
                    if (bitmap != null && i < imageViews.length) {
                        ImageView imageView = imageViews[i];
                        // Identity check against the list tagged in `showContextCtorl`. Once a row
                        // is rebound its tag is a different list object, so results from an older
                        // task are discarded.
                        if (imageView != null && imageView.getTag() == imgList) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        }


    }

    /**
     * The first layout is only coloured as the current screen and gets no listener; each layout in
     * `buttons` opens the activity mapped to its id.
     */
    public static void showButtonMenu(final Activity activity, LinearLayout lightLinearLayout, LinearLayout... buttons) {
        try {


            lightLinearLayout.setBackgroundColor(activity.getResources().getColor(R.color.blue));
            for (final LinearLayout linearLayout : buttons) {
                try {

                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Class cls = null;
                            // An id outside these five leaves `cls` null, so the click does
                            // nothing.
                            if (linearLayout.getId() == R.id.button_menu_home_line) {
                                cls = MainActivity.class;
                            } else if (linearLayout.getId() == R.id.button_menu_diary_line) {
                                cls = DiaryActivity.class;
                            }


                            if (linearLayout.getId() == R.id.button_menu_time_machine_line) {
                                cls = TimeMachineActivity.class;
                            }

                            if (linearLayout.getId() == R.id.button_menu_lean_line) {
                                cls = LeanExamActivity.class;
                            }

                            if (linearLayout.getId() == R.id.button_menu_my_line) {
                                cls = MyActivity.class;
                            }


                            if (cls != null) {
                                Intent intent = new Intent(activity, cls);
                                activity.startActivity(intent);

                                // Every screen except `MainActivity` finishes after navigating, so
                                // `MainActivity` is the only one kept underneath.
                                if (!activity.getClass().getName().equals(MainActivity.class.getName())) {
                                    activity.finish();
                                }
                            }


                        }
                    });

                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Sets up the toolbar with an empty title, then lets `type` choose the title text and the
     * highlighted button. Type 23 highlights like 4 but keeps the current title. Type 6 sets only
     * the title and wires no buttons. Types 21, 22 and 24 to 26 only enable the up arrow, and any
     * other value changes nothing. The two steps have separate try blocks, so a missing toolbar
     * does not stop the menu wiring.
     */
    public static void setMenu(Activity activity, int type) {

        try {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
            toolbar.setTitle("");
            if (activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            }
        } catch (Exception e) {
        }
        try {

            LinearLayout button_menu_home_line = (LinearLayout) activity.findViewById(R.id.button_menu_home_line);
            LinearLayout button_menu_diary_line = (LinearLayout) activity.findViewById(R.id.button_menu_diary_line);
            LinearLayout button_menu_lean_line = (LinearLayout) activity.findViewById(R.id.button_menu_lean_line);
            LinearLayout button_menu_time_machine_line = (LinearLayout) activity.findViewById(R.id.button_menu_time_machine_line);
            LinearLayout button_menu_my_line = (LinearLayout) activity.findViewById(R.id.button_menu_my_line);


            if (type == 1) {
                ViewExec.execMethod(activity, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "我的目标");
                showButtonMenu(activity, button_menu_home_line, button_menu_diary_line, button_menu_time_machine_line, button_menu_lean_line, button_menu_my_line);

            } else if (type == 2) {
                ViewExec.execMethod(activity, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "我的日记");
                showButtonMenu(activity, button_menu_diary_line, button_menu_home_line, button_menu_time_machine_line, button_menu_lean_line, button_menu_my_line);

            } else if (type == 3) {
                ViewExec.execMethod(activity, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "时光胶囊");
                showButtonMenu(activity, button_menu_time_machine_line, button_menu_home_line, button_menu_diary_line, button_menu_lean_line, button_menu_my_line);
            } else if (type == 4) {
                ViewExec.execMethod(activity, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "精美相册薄");
                showButtonMenu(activity, button_menu_lean_line, button_menu_home_line, button_menu_diary_line, button_menu_time_machine_line, button_menu_my_line);
            } else if (type == 23) {
                showButtonMenu(activity, button_menu_lean_line, button_menu_home_line, button_menu_diary_line, button_menu_time_machine_line, button_menu_my_line);
            } else if (type == 5) {
                ViewExec.execMethod(activity, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "我的");
                showButtonMenu(activity, button_menu_my_line, button_menu_home_line, button_menu_diary_line, button_menu_time_machine_line, button_menu_lean_line);
            } else if (type == 6) {
                ViewExec.execMethod(activity, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, activity.getResources().getString(R.string.main_menu_adjest));
            } else if (type == 21 || type == 22 || type == 24 || type == 25 || type == 26) {
                if (activity instanceof AppCompatActivity)
                    ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
        }
    }


}
