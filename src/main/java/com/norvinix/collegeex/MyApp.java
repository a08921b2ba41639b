/*
 * Runs MyData initialisation with the application context once, when the process starts.
 */
package com.norvinix.collegeex;

import android.app.Application;

import com.norvinix.collegeex.db.MyData;

public class MyApp  extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MyData.get().init(this);
    }
}
