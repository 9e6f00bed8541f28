/*
 * Feeds PushReceiver a JPush notification-received Intent built by push, whose JSON extra decides
 * what happens. opens reads the Intent saved in a posted Notification's content PendingIntent, so
 * tests check which screen the notification would open and with what extras. One test covers a
 * picture URL. The other covers JSON that fails to parse, which posts nothing, and a lock key,
 * which is stored in DeviceInfoStore and posted under the id the JSON gives.
 */
package com.ob.obsmarthouse.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ob.obsmarthouse.common.act.InputLockKeyAct;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.video.ui.videoAct.PreviewImageAct;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push notice becomes a local notification that opens the screen its JSON names. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's NotificationManager shadow records every notification posted, for the asserts.
     */
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private void push(String extra) {
        Intent notice = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "Door")
                .putExtra("cn.jpush.android.ALERT", "New key");
        // onReceive is called directly, so no broadcast goes through the system.
        new PushReceiver().onReceive(context, notice);
    }

    private static Intent opens(Notification n) {
        // Reads the Intent the notification's PendingIntent would fire, from Robolectric's
        // PendingIntent shadow.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pictureNoticeOpensThePicture() {
        push("{\"url\":\"http://127.0.0.1/p.jpg\"}");
        // The only notification posted in this test.
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(PreviewImageAct.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("http://127.0.0.1/p.jpg", opens(n).getStringExtra("trans_file_url"));
    }

    @Test
    public void lockKeyIsKeptAndNoticedUnderTheLockIdAndBadJsonPostsNothing() {
        push("not json");
        // JSON that fails to parse leaves no notification at all.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        push("{\"id\":7,\"name\":\"front\",\"serialId\":\"0A0B\",\"key\":\"123456\"}");
        // The key is stored with the serialId value as its DeviceInfoStore key.
        assertEquals("123456", DeviceInfoStore.getString("0A0B", context));
        // The notification id is the JSON's id field, 7.
        Notification n = shadowOf(manager).getNotification(7);
        assertEquals(InputLockKeyAct.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("front", opens(n).getStringExtra("name"));
    }
}
