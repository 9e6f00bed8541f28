package com.ob.obsmarthouse.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.video.ui.videoAct.PreviewImageAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** A pushed picture notice opens the picture full size when tapped. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    @Test
    public void pictureNoticeOpensThePicture() {
        Context context = RuntimeEnvironment.getApplication();
        new PushReceiver().onReceive(context, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"http://127.0.0.1/p/1.jpg\"}"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(PreviewImageAct.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p/1.jpg", open.getSerializableExtra("trans_file_url"));
    }
}
