/*
 * Turns JPush broadcasts into local notifications. onReceive sorts each broadcast by action, and
 * only a received notification goes on to handleExtras, which reads the JSON extra and builds a
 * notification whose tap opens an image preview, a lock-key screen or the login screen.
 * showLoginNotification is the shared fallback for a missing or unrecognised extra and completes
 * the Intent that handleExtras created. The NotificationManager is cached in a field on this
 * instance's first onReceive and used by every posting path, so onReceive must run before either
 * helper.
 */
package com.ob.obsmarthouse.common.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.InputLockKeyAct;
import com.ob.obsmarthouse.common.act.LoginActivity;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.video.ui.videoAct.PreviewImageAct;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // Every action except NOTIFICATION_RECEIVED is only logged; registrations, custom messages
        // and taps post nothing here.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d("PushReceiver", "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("PushReceiver", "接受到自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("PushReceiver", "接受到通知");
            handleExtras(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("PushReceiver", "用户点击打开了通知");
        } else {
            Log.d("PushReceiver", "Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * Routes on the JSON in EXTRA_EXTRA. "url" opens PreviewImageAct and "key" opens InputLockKeyAct.
     * Any other JSON, or no extra at all, opens the login screen. If the extra is not valid JSON,
     * json stays null and no notification is posted.
     */
    private void handleExtras(Context context, Bundle bundle) {
        String data = null;

        JSONObject json = null;
        Intent intentView = new Intent();

        PendingIntent pendingIntent;

        NotificationCompat.Builder builder = null;
        Notification notification = null;

        // 读取Jpush推送的动态数据
        data = bundle.getString(JPushInterface.EXTRA_EXTRA);

        if (data != null) {
            try {
                json = new JSONObject(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (json != null) {
                if (json.has("url")) {
                    try {
                        // If reading url fails, the extra is left off but the notification is
                        // still posted, and it opens PreviewImageAct with no trans_file_url.
                        intentView.putExtra("trans_file_url", json.getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //通过Intent来激活其他的activity
                    intentView.setClass(context, PreviewImageAct.class);
                    //创建一个PendingIntent（记得设置FLAG_UPDATE_CURRENT）
                    intentView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 0 and the target class identify this PendingIntent; extras do
                    // not. FLAG_UPDATE_CURRENT therefore replaces the url on any earlier
                    // PreviewImageAct notification still showing, so tapping it opens the newest url.
                    pendingIntent = PendingIntent.getActivity(context, 0, intentView,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    //获得Notification信息，并且设置相应的属性
                    builder = new NotificationCompat.Builder(context, "obsmart")
                            .setContentTitle(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))//标题
                            .setContentText(bundle.getString("cn.jpush.android.ALERT"))//内容
                            .setWhen(System.currentTimeMillis())//时间
                            .setSmallIcon(R.mipmap.smart_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.mipmap.smart_icon))//大图标
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    notification = builder.build();
                    // The id is the current time in whole seconds, so notifications normally
                    // stack, but two posted within the same second share an id and the later
                    // replaces the earlier; for example 1,700,000,000,999 ms and 1,700,000,000,001
                    // ms both give 1,700,000,000.
                    int id = (int) (System.currentTimeMillis() / 1000);
                    notificationManager.notify(id, notification);
                } else if (json.has("key")) {
                    // The id starts at 0, so a failed getInt still leaves a usable request code
                    // and notification id.
                    int id = 0;
                    //锁
                    try {
                        //锁要现实的名称
                        id = json.getInt("id");
                        intentView.putExtra("id", id);
                        intentView.putExtra("name", json.getString("name"));

                        String serialId = json.getString("serialId");
                        intentView.putExtra("serialId", serialId);
                        // The lock key is stored under the lock's serial id while the push is
                        // handled, before any tap, so it is saved even if the notification is
                        // never opened.
                        DeviceInfoStore.putString(serialId, json.getString("key"), context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //通过Intent来激活其他的activity
                    intentView.setClass(context, InputLockKeyAct.class);

                    //创建一个PendingIntent（记得设置FLAG_UPDATE_CURRENT）
                    intentView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With the lock id as request code, each lock gets its own PendingIntent and
                    // keeps its own extras, while a repeat push for the same lock replaces the
                    // extras of the earlier one.
                    pendingIntent = PendingIntent.getActivity(context, id, intentView,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    //获得Notification信息，并且设置相应的属性
                    builder = new NotificationCompat.Builder(context, "obsmart")
                            .setContentTitle(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))//标题
                            .setContentText(bundle.getString("cn.jpush.android.ALERT"))//内容
                            .setWhen(System.currentTimeMillis())//时间
                            .setSmallIcon(R.mipmap.smart_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.mipmap.smart_icon))//大图标
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    notification = builder.build();
                    // Each lock id maps to one notification slot; cancelling first clears any
                    // entry still showing for that lock before the new one is posted.
                    notificationManager.cancel(id);
                    notificationManager.notify(id, notification);
                } else {
                    // Valid JSON that has neither url nor key.
                    showLoginNotification(context, bundle, intentView);
                }
            }
        } else {
            showLoginNotification(context, bundle, intentView);
        }
    }

    /**
     * Completes the given Intent as a launcher-style start of LoginActivity and posts it with the
     * push's title and alert text.
     */
    private void showLoginNotification(Context context, Bundle bundle, Intent intentView) {
        //通过Intent来激活其他的activity
        intentView.setAction(Intent.ACTION_MAIN);
        intentView.setClass(context, LoginActivity.class);
        intentView.addCategory(Intent.CATEGORY_LAUNCHER);

        //创建一个PendingIntent（记得设置FLAG_UPDATE_CURRENT）
        intentView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 is also used on the PreviewImageAct path, but the action, category and
        // target class differ, so the two PendingIntents stay separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentView,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //获得Notification信息，并且设置相应的属性
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "obsmart")
                .setContentTitle(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))//标题
                .setContentText(bundle.getString("cn.jpush.android.ALERT"))//内容
                .setWhen(System.currentTimeMillis())//时间
                .setSmallIcon(R.mipmap.smart_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.smart_icon))//大图标
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Same per-second id rule as the image notification: two posts within one second share an
        // id.
        int id = (int) (System.currentTimeMillis() / 1000);
        notificationManager.notify(id, notification);
    }
}
