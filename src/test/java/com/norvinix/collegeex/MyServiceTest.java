/*
 * Starts MyService twice through a ServiceController. It checks that exactly one notification
 * remains, with the expected title, a channel that exists in the manager and a content intent that
 * opens MainActivity.
 */
package com.norvinix.collegeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norvinix.collegeex.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 22: the notification service. */
public class MyServiceTest extends AppTestBase {

    @Test
    public void startPostsOneNotificationThatOpensMain() {
        Context c = RuntimeEnvironment.getApplication();
        ServiceController<MyService> s = Robolectric.buildService(MyService.class, new Intent(c, MyService.class));
        // startCommand takes the flags and the start id: here flags 0 with ids 1 and then 2.
        s.create().startCommand(0, 1);
        s.startCommand(0, 2);

        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification after two starts holds only if the second start posts under the same
        // notification id, which replaces the first.
        assertEquals(1, shadowOf(nm).getAllNotifications().size()); // a new start replaces it
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("通知栏标题", n.extras.getString(Notification.EXTRA_TITLE));
        // The channel named by the notification must already be registered with the
        // NotificationManager.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
