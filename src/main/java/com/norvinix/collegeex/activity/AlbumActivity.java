/*
 * Displays a single MyView inside a plain LinearLayout that is built in code, with no layout
 * resource.
 */
package com.norvinix.collegeex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.norvinix.collegeex.view.test.MyView;

public class AlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new MyView is created on every onCreate, so nothing is kept across recreation.
        MyView v = new MyView(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.addView(v);

        setContentView(linearLayout);
    }


}
