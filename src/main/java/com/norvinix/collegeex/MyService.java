/*
 * A started service that posts one fixed notification on every start command. Most lifecycle
 * callbacks only log the thread id to act.txt. The static show method holds the notification
 * logic, so code with any Context can call it without starting the service.
 */
package com.norvinix.collegeex;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.norvinix.collegeex.activity.MainActivity;
import com.norvinix.common.util.MyLog;

public class MyService extends Service {
    /**
     * CHANEL_NAME is the channel name users see. CHANNEL_ID must be the same in the
     * NotificationChannel and in the Notification.Builder, or the notification has no matching
     * channel.
     */
    public static final String CHANEL_NAME="chanel_name";
    private static final String CHANNEL_ID="channel_id";
    @Override
    public void onCreate() {
        MyLog.log("act.txt","onCreate - Thread ID = " + Thread.currentThread().getId());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.log("act.txt","onStartCommand - startId = " + startId
                + ", Thread ID = " + Thread.currentThread().getId());
        // Each start reposts the notification, and the return value is the Service default restart
        // behaviour.
        show(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        MyLog.log("act.txt","onBind - Thread ID = " + Thread.currentThread().getId());
        // Returning null means clients cannot bind.
        return null;
    }

    @Override
    public void onDestroy() {
        MyLog.log("act.txt","onDestroy - Thread ID = " + Thread.currentThread().getId());
        super.onDestroy();
    }

    @TargetApi(26)
    public static void show(Context c){
        Notification notification = null;
        // The fixed id 1 makes every call replace the previous notification instead of adding
        // another.
        int notifi_id = 1;

        NotificationChannel notificationChannel=null;
        // Channels exist only from API 26, so notificationChannel stays null on older devices and
        // is used only under the same check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);//开启通知指示灯
            notificationChannel.setLightColor(Color.GREEN); //指示灯颜色
            notificationChannel.setShowBadge(false); //不在桌面图标上显示角标
        }

        // Only the API 26+ branch attaches a PendingIntent that opens MainActivity. The compat
        // branch builds the notification without a content intent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Intent intent=new Intent(c, MainActivity.class);
            PendingIntent pintent=PendingIntent.getActivity(c,0,intent,0);
            Notification.Builder builder=new Notification.Builder(c,CHANNEL_ID);
            notification=builder.setContentTitle("通知栏标题")
                    .setContentText("这是消息通过通知栏的内容")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pintent)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setTicker("巴士门")
                    .build();
        }else{
            NotificationCompat.Builder builder=new NotificationCompat.Builder(c);
            notification=builder.setContentTitle("通知栏标题")
                    .setContentText("这是消息通过通知栏的内容")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setTicker("巴士门")
                    .build();
        }

        NotificationManager notificationManager=(NotificationManager)c.getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // On API 26+ the channel must be registered before notify, or the notification cannot
            // be shown on it.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notifi_id, notification);
    }
}
