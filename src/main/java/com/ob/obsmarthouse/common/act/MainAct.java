/*
 * Runs the app's main tabbed screen, where a view pager of fragments is kept in step with a bottom
 * tab bar. initView registers push tags and a notification channel, and initData shows a first set
 * of device, scene and mine pages. Each role callback calls getNodes, which sends the
 * "query_device" request and opens a push connection, either a local client or a server listener
 * on a background thread. onResult parses the reply into HomeCache's device configs and rebuilds
 * the pages: four pages when online, or only device and mine when offline. Error and exception
 * replies show a dialog that clears the stored token and closes the screen on confirm. A second
 * back press within two seconds stops push, releases the cached device senders and kills the
 * process.
 */
package com.ob.obsmarthouse.common.act;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ControlPagerAdapter;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.LocalClient;
import com.ob.obsmarthouse.common.http.ServerListener;
import com.ob.obsmarthouse.common.linkscene.DeviceFragment;
import com.ob.obsmarthouse.common.linkscene.LinkSceneFragment;
import com.ob.obsmarthouse.common.linkscene.MineFrag;
import com.ob.obsmarthouse.common.linkscene.PositionFragment;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.BottomTab;
import com.ob.obsmarthouse.common.widget.CustomViewPager;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.http.NameValuePair;

public class MainAct extends ApiActivity
{
    /**
     * Assigned in initTabs and again in initTabsWithScene. Both listener classes read it whenever
     * a page or tab changes.
     */
    private CustomViewPager viewPager;
    private BottomTab bottomTab;

    private ControlPagerAdapter pagerAdapter;

    /**
     * Set in initData and checked in onBackPressed to decide whether cached device senders are
     * released.
     */
    private boolean loaded;
    /**
     * Only created when SmartApp.isPushEnabled. Otherwise it stays null and onBackPressed skips
     * closing it.
     */
    private LocalClient localClient;
    /**
     * Written from the background thread in getNodes after the server host resolves, so it is only
     * set once that lookup succeeds.
     */
    public String hostAddress;
    /**
     * Starts at 0, so the first back press is always more than two seconds after it and only shows
     * the toast.
     */
    private long lastBackPressTime = 0L;

    private DeviceFragment deviceTab;
    private MineFrag myTab;
    private LinkSceneFragment sceneTab;
    private PositionFragment roomTab;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.main_act);

        // The "tag" extra is optional. When present, it serves as both the alias and the only tag,
        // and push is resumed first so a stopPush from an earlier exit no longer applies.
        if (getIntent().hasExtra("tag")) {
            String tag = getIntent().getStringExtra("tag");
            Set<String> tags = new HashSet();
            tags.add(tag);
            JPushInterface.resumePush(MainAct.this);
            JPushInterface.setAliasAndTags(MainAct.this, tag, tags, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.d("MainAct", "gotResult: ==" + i + "tag == " + s);
                }
            });
        }
        // Notification channels exist only from Android O, and the @TargetApi on createChannel
        // depends on this guard.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            createChannel("obsmart","obsmartpush",NotificationManager.IMPORTANCE_HIGH);
        }

        // Crash reports are tagged with the stored "cloud_user" value only when it is non-empty.
        String phone = DeviceInfoStore.getString("cloud_user", MainAct.this);
        if(!TextUtils.isEmpty(phone)){
            CrashReport.setUserId(MainAct.this, phone);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String channelId,String channelName, int importance){


        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // requireNonNull throws NullPointerException if the notification service is unavailable,
        // instead of silently skipping channel creation.
        Objects.requireNonNull(manager).createNotificationChannel(channel);

    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        loaded = true;
        // These first pages are visible before the device query returns. initTabsWithScene later
        // replaces the adapter and the tab bar.
        initTabs();
    }

    @Override
    protected void onRoleZero() {
        // All four role callbacks take the same path into getNodes.
        getNodes();
    }

    @Override
    protected void onRoleOne() {
        getNodes();
    }

    @Override
    protected void onRoleTwo() {
        getNodes();
    }

    /**
     * Sends the device query, then opens the push connection. The non-push branch resolves the
     * host on a new thread, because Android forbids network lookups on the UI thread.
     */
    private void getNodes(){
        RequestSender.send(MainAct.this, "query_device");
        if(SmartApp.isPushEnabled){
            localClient = new LocalClient(MainAct.this, ApiParams.accessToken, SmartApp.getDeviceUuid());
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the part before the first colon is resolved, so a "host:port" value
                        // gives "host". The resulting IP text is kept in hostAddress for the
                        // listener.
                        hostAddress = InetAddress.getByName(ServerConfig.ServerEndpoint.host.split(":")[0]).getHostAddress();
                        new ServerListener(hostAddress, HostSettings.pushPort, ApiParams.accessToken, SmartApp.getDeviceUuid(), "Android:"+ SmartApp.getVersionName());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }

    @Override
    protected void onRoleThree() {
        getNodes();
    }

    @Override
    public void onStart(String transName) {
        // Shows a wait dialog for every transaction. onErrorBody dismisses it before showing its
        // own error dialog.
        showDialog(getString(R.string.wait), getString(R.string.get_config), false);
    }

    @Override
    public List<NameValuePair> buildParams(String transName) {
        // Only "query_device" builds parameters. Any other transaction name gets null.
        if ("query_device".equals(transName)) {
            return ApiParams.buildQueryDeviceParams(0, 0);
        }
        return null;
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onResult(String transName, String data) {
        if ("query_device".equals(transName)) {
            // Sends the "cellphonlogin" broadcast, then fills HomeCache's config list from the
            // reply before the tabs are rebuilt from it.
            sendBroadcast(new Intent("cellphonlogin"));
            JsonUtils.parseDeviceConfigs(data, HomeCache.getDeviceConfigs());
            initTabsWithScene();
        }
    }

    @Override
    public void onErrorBody(String transName, String data) {
        // The wait dialog is dismissed first so it does not sit under the error dialog opened
        // below.
        dismissDialog();
        super.onErrorBody(transName, data);
        showActionDialog(1, null, getString(R.string.error_cdoe_1002), null,
                getString(R.string.sure), null,
                new TextImageDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming clears the stored token and closes this screen. Cancelling
                        // leaves everything as it is.
                        DeviceInfoStore.putString("token", null, MainAct.this);
                        MainAct.this.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onException(String transName, Exception e) {
        super.onException(transName, e);

        // Network exceptions take the same exit as error bodies: confirming wipes the token and
        // finishes.
        showActionDialog(1, null, getString(R.string.net_err), null, getString(R.string.sure), null, new TextImageDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                DeviceInfoStore.putString("token", null, MainAct.this);
                MainAct.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Builds three pages: device, scene and mine. The icon array holds every normal icon in tab
     * order, followed by every checked icon in the same order, matching the three label ids.
     */
    private void initTabs() {
        pagerAdapter = new ControlPagerAdapter(getSupportFragmentManager());

        viewPager = (CustomViewPager) findViewById(R.id.main_act_vp);

        deviceTab = DeviceFragment.newInstance();
        sceneTab = LinkSceneFragment.getInstance();
        myTab = MineFrag.getInstance();
        pagerAdapter.addFragment(deviceTab);
        pagerAdapter.addFragment(sceneTab);
        pagerAdapter.addFragment(myTab);

        bottomTab = (BottomTab) findViewById(R.id.main_act_bottomtab);
        bottomTab.initTabs(new int[]
                       {R.drawable.tab_device, R.drawable.tab_scene,
                        R.drawable.tab_my, R.drawable.tab_device_check,
                        R.drawable.tab_scene_check, R.drawable.tab_my_check},
                        new int[]{R.string.tab_device, R.string.tab_scene, R.string.tab_my});
        // With three pages, a limit of 2 keeps both off-screen pages alive while any one is shown.
        viewPager.setOffscreenPageLimit(2);
        bottomTab.selectTab(0);
        // The two listeners keep the selection in sync both ways: a swipe highlights the tab, and
        // a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(pagerAdapter);
        bottomTab.setBoottomTabLsn(new BottomTabListener());
    }

    /**
     * Rebuilds the adapter and the tab bar from scratch. Offline gives two pages and online gives
     * four, and mine is always added last so it is the final tab.
     */
    private void initTabsWithScene() {
        bottomTab = (BottomTab) findViewById(R.id.main_act_bottomtab);
        pagerAdapter = new ControlPagerAdapter(getSupportFragmentManager());
        deviceTab = DeviceFragment.newInstance();
        pagerAdapter.addFragment(deviceTab);
        if(SmartApp.isOffline){
            // The icon array must stay twice the label count, with normal icons first and checked
            // icons after. For example, offline has 2 labels and 4 drawables.
            bottomTab.initTabs(new int[]
                            {R.drawable.tab_device,
                                    R.drawable.tab_my, R.drawable.tab_device_check,
                                    R.drawable.tab_my_check},
                    new int[]{R.string.tab_device, R.string.tab_my});

        }else{
            sceneTab = LinkSceneFragment.getInstance();
            pagerAdapter.addFragment(sceneTab);
            roomTab = PositionFragment.dispatchRole();
            pagerAdapter.addFragment(roomTab);

            // The online layout has 4 labels and 8 drawables, in the same normal-then-checked
            // order.
            bottomTab.initTabs(new int[]
                            {R.drawable.tab_device, R.drawable.tab_scene,
                                    R.drawable.tab_room,
                                    R.drawable.tab_my, R.drawable.tab_device_check,
                                    R.drawable.tab_scene_check, R.drawable.tab_room_check,
                                    R.drawable.tab_my_check},
                            new int[]{R.string.tab_device, R.string.tab_scene, R.string.tab_room, R.string.tab_my});
        }
        myTab = MineFrag.getInstance();
        pagerAdapter.addFragment(myTab);

        viewPager = (CustomViewPager) findViewById(R.id.main_act_vp);
        // With up to four pages, a limit of 3 keeps every page alive.
        viewPager.setOffscreenPageLimit(3);
        bottomTab.selectTab(0);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(pagerAdapter);
        bottomTab.setBoottomTabLsn(new BottomTabListener());
    }

    private class BottomTabListener implements BottomTab.OnTabSelectedListener
    {
        @Override
        public void onTabSelected(int position) {
            // false switches the page without the scroll animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageSelected(int position) {
            bottomTab.selectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onBackPressed()
    {
        long timeNow = System.currentTimeMillis();

        // 判断是不是两次返回//若第二次返回的时间间距大于2秒，则不退出
        if ((timeNow - lastBackPressTime) > (2 * 1000)) {
            showToast(getResources().getString(R.string.back_toast));
            lastBackPressTime = timeNow;
        } else { //若第二次返回的时间间距小于2秒，则退出

            // The exit order is: stop push, let the activity finish, release every cached
            // CommandSender if initData ran, close the local client if one was opened, then kill
            // the process.
            JPushInterface.stopPush(MainAct.this);
            super.onBackPressed();
            if (loaded) {
                for (CommandSender device : LocalCache.getInstance().getDeviceStates().values()) {
                    device.release();
                }
            }
            if (localClient != null){
                localClient.close();
            }
            // Killing the process ends everything still running in it, including any thread
            // started by getNodes.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Guards against deviceTab not having been created yet. Otherwise the device page reloads
        // on every resume.
        if (deviceTab != null){
            deviceTab.refresh();
        }
    }
}
