/*
 * Drives device and scene screens as a user would, against the cloud and gateway servers that
 * StandIns runs, and checks what reaches the account's lists ("config", "security", "tasks",
 * "scenes") or the gateway's scenes. Helpers seed devices into HomeCache, walk the scene editor
 * through its pick and lamp screens, start the activity an intent asked for, lay screens out so
 * RecyclerView rows exist, and open the Scene tab. Robolectric does not deliver activity results
 * by itself, so each test passes results back with receiveResult. stop() clears the static token
 * and HomeCache lists so that no test sees another's devices.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.AddConditionAct;
import com.ob.obsmarthouse.common.act.periodsceneact.AddLinkSceneActionAct;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.act.securitysceneact.AddTimerAct;
import com.ob.obsmarthouse.common.act.securitysceneact.CreatOrModifySecuritySceneAct;
import com.ob.obsmarthouse.common.act.securitysceneact.SecuritySceneHubAct;
import com.ob.obsmarthouse.common.act.securitysceneact.SetTimerAct;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SecurityScene;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.linkscene.LinkSceneFragment;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.widget.OboxChooseDialog;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;
import standin.GatewayServer;

/** Device control and scene screens driven as a user would, against the cloud and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ControlScreensTest {
    private StandIns servers;
    private CloudServer.Account account;
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        servers = new StandIns();
        // Signs in and keeps the account whose lists the server reads and writes.
        account = Screens.signIn(servers, context, "13800000000", "pass1234");
    }

    @After
    public void stop() {
        servers.stop();
        // The token is static; clearing it leaves the next test to get its own at sign-in.
        ApiParams.accessToken = null;
        // HomeCache lists are static, so devices and groups seeded here would otherwise carry over
        // into later tests.
        HomeCache.getDeviceConfigs().clear();
        HomeCache.getGroupList().clear();
    }

    /** A device on the cloud account, opened the way the device tab hands it over (HomeCache). */
    private JsonObject cloudDevice(String serialId, String type, String childType) {
        // Only serialId and state go to the server's record; type and child type live in the
        // HomeCache copy that the screen reads.
        JsonObject d = new JsonObject();
        d.addProperty("serialId", serialId);
        d.addProperty("state", "00000000000000");
        account.list("config").add(d);
        DeviceConfig config = new DeviceConfig();
        config.setSerialId(serialId);
        config.setName("device one");
        config.setDevice_type(type);
        config.setDevice_child_type(childType);
        config.setState("00000000000000");
        HomeCache.setDeviceConfig(config);
        // The returned object is the server's own record, so a test can read the state the screen
        // sent.
        return d;
    }

    @Test
    public void switchScreenTogglesTheCloudDevice() throws Exception {
        JsonObject stored = cloudDevice("0a0b0c0d01", "04", "02");
        SwitchControlActivity screen = Robolectric.buildActivity(SwitchControlActivity.class).setup().get();
        TextView tip = screen.findViewById(R.id.tip_tv);
        // With the all-zero state the switch starts showing the "open" tip.
        assertEquals(screen.getString(R.string.tip_open_tv), tip.getText().toString());

        screen.findViewById(R.id.control_image).performClick();
        // The tip switching to "close" marks that the reply has come back; only after it are the
        // stored and cached states compared.
        assertTrue(Screens.await(() -> screen.getString(R.string.tip_close_tv).equals(tip.getText().toString())));
        assertEquals("01000000000002", stored.get("state").getAsString());
        assertEquals("01000000000002", HomeCache.getDeviceConfig().getState());
    }

    @Test
    public void lampScreenSwitchesTheCloudLampOn() throws Exception {
        JsonObject stored = cloudDevice("0a0b0c0d02", "01", "02");
        // The lamp is put into the device list as well as being the current device.
        HomeCache.getDeviceConfigs().add(HomeCache.getDeviceConfig());
        CtrlLampAct screen = Robolectric.buildActivity(CtrlLampAct.class).setup().get();
        Screens.await(() -> true);

        screen.findViewById(R.id.control_image).performClick();
        assertTrue(Screens.await(() -> stored.get("state").getAsString().startsWith("ff")));
        // The state written back keeps the 14 hex digits of the seeded one.
        assertEquals(14, stored.get("state").getAsString().length());
    }

    /** Starts the screen the given one asked for, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // handed over only once.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building with the started intent gives the new screen the extras its caller put in.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void newSecuritySceneIsListedAndKeepsTwoNewTimers() throws Exception {
        SecuritySceneHubAct hub = Robolectric.buildActivity(SecuritySceneHubAct.class).setup().get(); // Mine: Security scene
        hub.findViewById(R.id.top_title_right).performClick();
        // peek leaves the intent queued for next(), and it is kept so the editor's result can be
        // routed back to this request.
        Intent create = shadowOf(hub).peekNextStartedActivity();
        CreatOrModifySecuritySceneAct editor = next(hub, CreatOrModifySecuritySceneAct.class);
        editor.findViewById(R.id.top_title_right).performClick();
        // Saving without a name must send nothing to the server.
        assertTrue(account.list("security").isEmpty()); // no name: nothing is sent
        ((EditText) editor.findViewById(R.id.security_scene_name_et)).setText("night");
        editor.findViewById(R.id.top_title_right).performClick();
        assertTrue(Screens.await(editor::isFinishing));
        // The hub gets the editor's result by hand, as the system would deliver it, so it reloads
        // its list.
        shadowOf(hub).receiveResult(create, shadowOf(editor).getResultCode(), null);

        ListView scenes = hub.findViewById(R.id.security_scene_hub_lv);
        // getView builds the first row, and its status text must read "disabled" for a new scene.
        TextView status = scenes.getAdapter().getView(0, null, scenes).findViewById(R.id.bl_tv);
        assertEquals(hub.getString(R.string.security_disable), status.getText().toString());
        SecurityScene scene = (SecurityScene) scenes.getAdapter().getItem(0);
        // The scene the hub lists carries the number the server assigned.
        assertEquals(account.list("security").get(0).get("scene_number").getAsString(), String.valueOf(scene.getScene_number()));
        // Opening a listed scene starts the editor again, this time for that scene.
        scenes.performItemClick(null, 0, 0);
        Activity edit = next(hub, CreatOrModifySecuritySceneAct.class);
        edit.findViewById(R.id.timer_task_rl).performClick();
        SetTimerAct timers = next(edit, SetTimerAct.class);
        // Two timers are added, one from 8:00 to 9:00 and one from 22:00 to 23:00, both on
        // Mondays, and each result goes back to the timer list.
        for (int hour : new int[]{8, 22}) {
            timers.findViewById(R.id.top_title_right).performClick();
            Intent add = shadowOf(timers).peekNextStartedActivity();
            AddTimerAct timer = next(timers, AddTimerAct.class);
            TimePicker start = timer.findViewById(R.id.add_timer_starttime_period_tp), end = timer.findViewById(R.id.add_timer_endtime_period_tp);
            start.setCurrentHour(hour);
            start.setCurrentMinute(0);
            end.setCurrentHour(hour + 1);
            end.setCurrentMinute(0);
            ((CheckBox) timer.findViewById(R.id.week_checkbox_monday)).setChecked(true);
            timer.findViewById(R.id.top_title_right).performClick();
            assertTrue(Screens.await(timer::isFinishing));
            shadowOf(timers).receiveResult(add, shadowOf(timer).getResultCode(), null);
        }
        ListView on = timers.findViewById(R.id.enable_timer_lv);
        // The enabled list fills after the server replies, so the wait is for both timers to
        // appear.
        assertTrue(Screens.await(() -> on.getAdapter().getCount() == 2));
        assertEquals("4", account.list("tasks").get(0).get("count").getAsString()); // 8:00 to 9:00 in 15-minute slots
        // The second stored task is tied to the same scene number as the listed scene.
        assertEquals(String.valueOf(scene.getScene_number()), account.list("tasks").get(1).get("scene_number").getAsString());
    }

    /** A device of the account, as the Device tab caches it. */
    private static void homeDevice(String serialId, String type, String childType) {
        DeviceConfig config = new DeviceConfig();
        config.setSerialId(serialId);
        config.setName("device " + serialId);
        config.setDevice_type(type);
        config.setDevice_child_type(childType);
        config.setState("00000000000000");
        // Every seeded device sits on the same gateway, so ticking the first gateway filter box
        // offers all of them.
        config.setObox_serial_id("0a0b0c0d0e");
        config.setAddr("01");
        HomeCache.getDeviceConfigs().add(config);
    }

    /** A new scene's editor as the Scene tab's "+" opens it (no gateway: a server scene), with one scene added. */
    private SceneAct newSceneEditor(String gateway) {
        // An empty scene cache makes the new scene the only one the Scene tab can list.
        HomeCache.setCachedScenes(new ArrayList<CloudScene>());
        // A null gateway makes a server scene, while a gateway serial makes a scene stored on that
        // gateway; "clone" starts empty for a new scene.
        Intent open = new Intent(context, SceneAct.class).putExtra("creat", true).putExtra("obox_sernum", gateway)
                .putExtra("clone", new ArrayList<CloudScene>());
        SceneAct screen = Robolectric.buildActivity(SceneAct.class, open).setup().get();
        // The button adds one empty scene row, which addPickedDevices and the condition button
        // then use.
        screen.findViewById(R.id.add_scene_btn).performClick();
        return screen;
    }

    /** Picks all devices offered by "+" (through the gateway filter where there is one), adds them to the scene's row and sets them on. */
    private static void addPickedDevices(SceneAct screen, int count, boolean filter, byte[] on) {
        screen.findViewById(R.id.add_action_iv).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddLinkSceneActionAct.class, pick).setup().get();
        ViewGroup boxes = add.findViewById(R.id.obox_fv);
        // When filtering, the first checkbox in the first child of obox_fv is ticked, limiting the
        // list to that gateway's devices.
        if (filter) ((CheckBox) ((ViewGroup) boxes.getChildAt(0)).getChildAt(0)).setChecked(true); // the gateway's devices
        ListView devices = add.findViewById(R.id.device_list_add);
        // The offered count is checked before ticking. In the two-lamp test there are three seeded
        // devices and 2 are expected, so the water sensor is not offered.
        assertEquals(count, devices.getAdapter().getCount());
        // Each row is built through getView and its device_select box ticked, which marks that
        // device as picked.
        for (int i = 0; i < count; i++) ((CheckBox) devices.getAdapter().getView(i, null, devices).findViewById(R.id.device_select)).setChecked(true);
        // Leaving by the left title button returns the picks as the screen's result, which is then
        // passed back to the editor.
        add.findViewById(R.id.top_title_left).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(add).getResultCode(), null);
        // The row's views exist only after a layout pass, so the screen is laid out before the
        // click.
        layOut(screen).findViewById(R.id.has_not_action_view).performClick(); // the row's add opens the lamp screen
        // The lamp screen is not run; a RESULT_OK carrying the given action bytes is passed back
        // as if the user had set the lamps.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(SceneAct.actionExtra, on));
    }

    /** Lays the screen out, as a frame would (its scene rows are RecyclerViews). */
    private static Activity layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Exact specs of 720x4000 pixels give the RecyclerView rows room to be created and found
        // by id.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        return screen;
    }

    /** The Scene tab, opened afresh: its scenes as it lists them, per row. */
    private static ExpandableListAdapter sceneTab() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare FragmentActivity hosts a new LinkSceneFragment, and commitNow attaches it at once
        // so its views can be looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LinkSceneFragment()).commitNow();
        ExpandableListView list = host.findViewById(R.id.scence_expand_lv);
        // The adapter is set only once the scenes have loaded, so the test waits for it.
        assertTrue(Screens.await(() -> list.getExpandableListAdapter() != null));
        return list.getExpandableListAdapter();
    }

    @Test
    public void newSceneOfTwoPickedLampsIsListedWithItsActions() throws Exception {
        homeDevice("0a0b0c0d01", "01", "01");
        homeDevice("0a0b0c0d02", "01", "01");
        homeDevice("0a0b0c0d03", "0b", "02"); // a water sensor
        SceneAct screen = newSceneEditor(null);
        addPickedDevices(screen, 2, true, new byte[]{(byte) 0xff, 0, 0, 0, 0, 0, 0});

        layOut(screen).findViewById(R.id.link_scene_item_add_condition_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // a device's state
        Intent when = shadowOf(screen).getNextStartedActivity();
        Activity conditions = Robolectric.buildActivity(AddConditionAct.class, when).setup().get();
        ViewGroup boxes = conditions.findViewById(R.id.obox_fv); // the gateway filter over the devices
        ((CheckBox) ((ViewGroup) boxes.getChildAt(0)).getChildAt(0)).setChecked(true);
        assertEquals(1, ((GridView) conditions.findViewById(R.id.add_condition_gv)).getAdapter().getCount()); // the sensor
        conditions.findViewById(R.id.top_title_left).performClick(); // (a sensor's level codes are empty in the first commit)
        ((EditText) screen.findViewById(R.id.sceneid_et)).setText("evening");
        screen.findViewById(R.id.top_title_right).performClick();
        assertTrue(Screens.await(screen::isFinishing));

        String saved = account.list("scenes").get(0).toString();
        // The whole saved JSON is searched, so both lamp serials only need to appear somewhere in
        // the stored scene.
        assertTrue(saved, saved.contains("0a0b0c0d01") && saved.contains("0a0b0c0d02"));
        ExpandableListAdapter list = sceneTab();
        assertEquals(1, list.getGroupCount());
        // Each child entry is a list of scenes, and the first scene in row 0 is the one just
        // saved.
        CloudScene listed = (CloudScene) ((List<?>) list.getChild(0, 0)).get(0);
        assertEquals("evening", listed.getScene_name());
        assertEquals(2, listed.getActions().size());
    }

    /** A server scene's action for a three-channel lamp opens again on its own channel levels. */
    @Test
    public void threeChannelLampActionOpensOnItsLevels() throws Exception {
        homeDevice("0a0b0c0d01", "01", "0d");
        SceneAct screen = newSceneEditor(null);
        // The two given channel values must show up again as the percentages checked below when
        // the action is reopened.
        addPickedDevices(screen, 1, true, new byte[]{(byte) 0xfe, (byte) 0xbd, 0, 0, 0, 0, 0});
        // Tapping the action's detail opens CtrlLampAct for that action.
        layOut(screen).findViewById(R.id.action_status_tv_detial).performClick();
        Activity lamp = next(screen, CtrlLampAct.class);
        assertEquals("100%", ((TextView) lamp.findViewById(R.id.percent_tv_1)).getText().toString());
        assertEquals("50%", ((TextView) lamp.findViewById(R.id.percent_tv_2)).getText().toString());
        assertEquals("0%", ((TextView) lamp.findViewById(R.id.percent_tv_3)).getText().toString());
    }

    @Test
    public void gatewaySceneWithATimeConditionIsListedAfterARefresh() throws Exception {
        homeDevice("0a0b0c0d01", "01", "01");
        // Passing the gateway serial makes this a gateway scene, so the picks below need no
        // gateway filter.
        SceneAct screen = newSceneEditor("0a0b0c0d0e");
        addPickedDevices(screen, 1, false, new byte[]{(byte) 0xff, 0, 0, 0, 0, 0, 0});

        layOut(screen).findViewById(R.id.link_scene_item_add_condition_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // a time
        Dialog time = ShadowDialog.getLatestDialog();
        ((CheckBox) time.findViewById(R.id.week_checkbox_monday)).setChecked(true);
        // Confirming with Monday ticked adds one time condition to the scene.
        time.findViewById(R.id.confirm).performClick();
        ((EditText) screen.findViewById(R.id.sceneid_et)).setText("dawn");
        screen.findViewById(R.id.top_title_right).performClick();
        assertTrue(Screens.await(screen::isFinishing));

        JsonObject saved = account.list("scenes").get(0);
        // The server records the gateway's scene number, "1" for the first scene on it.
        assertEquals("1", saved.get("obox_scene_number").getAsString());
        assertEquals(1, saved.getAsJsonArray("conditions").size());
        ExpandableListAdapter list = sceneTab();
        assertEquals(1, list.getGroupCount());
        assertEquals("dawn", ((CloudScene) ((List<?>) list.getChild(0, 0)).get(0)).getScene_name());
    }

    @Test
    public void renamedSceneKeepsItsTypeAndActions() throws Exception {
        // Gson's lenient parsing reads the unquoted names and values of this scene, which has one
        // action and scene_type "00".
        JsonObject stored = new Gson().fromJson("{scene_number:'7',scene_name:evening,scene_status:'01',scene_type:'00',scene_group:'00',"
                + "msg_alter:'0',actions:[{serialId:'0a0b0c0d01',node_type:'00',device_type:'01',device_child_type:'01',action:ff00000000000000}]}", JsonObject.class);
        account.list("scenes").add(stored);
        ArrayList<CloudScene> cached = new ArrayList<>(Collections.singletonList(new Gson().fromJson(stored, CloudScene.class)));
        HomeCache.setCachedScenes(cached);
        // The cache and the intent get separate copies, as a parceled extra would be, so the
        // editor does not change the cached scene directly.
        ArrayList<CloudScene> clone = new ArrayList<>(Collections.singletonList(new Gson().fromJson(stored, CloudScene.class))); // as the Intent carries it
        SceneAct screen = Robolectric.buildActivity(SceneAct.class, new Intent(context, SceneAct.class).putExtra("creat", false)
                .putExtra("clone", clone)).setup().get();

        ((EditText) screen.findViewById(R.id.sceneid_et)).setText("night");
        screen.findViewById(R.id.top_title_right).performClick();
        assertTrue(Screens.await(screen::isFinishing));
        // The server's record is updated in place, and the rename must keep the scene's type and
        // its one action.
        assertEquals("night", stored.get("scene_name").getAsString());
        assertEquals("00", stored.get("scene_type").getAsString());
        assertEquals(1, stored.getAsJsonArray("actions").size());
    }

    @Test
    public void remoteButtonBecomesTheScenesCondition() throws Exception {
        JsonObject box = new JsonObject();
        box.addProperty("obox_serial_id", "0a0b0c0d0e");
        // The gateway is put on the account so the gateway chooser has one to offer.
        account.list("oboxs").add(box);
        JsonObject remote = cloudDevice("a1a2a3a4a5", "0f", "01");
        // The remote's server record gets its type and gateway, so the server lists it as a remote
        // on that gateway.
        remote.addProperty("device_type", "0f");
        remote.addProperty("obox_serial_id", "0a0b0c0d0e");
        ArrayList<CloudScene> scenes = new ArrayList<>();
        // One empty scene in "clone" gives the editor a row without pressing add_scene_btn.
        scenes.add(new CloudScene());
        HomeCache.setCachedScenes(new ArrayList<CloudScene>());
        SceneAct screen = Robolectric.buildActivity(SceneAct.class,
                new Intent(context, SceneAct.class).putExtra("creat", true).putExtra("clone", scenes)).setup().get();

        screen.findViewById(R.id.link_scene_item_add_condition_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // a remote's button
        // The remote list loads from the server, so the wait is for it to hold the one remote.
        assertTrue(Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the remote
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof OboxChooseDialog));
        // The first row of the chooser is the gateway that hears the remote; confirming moves on
        // to the button dialog.
        check(ShadowDialog.getLatestDialog(), 0, R.id.device_select); // the gateway that hears it
        // The chooser is replaced by the button list; the wait makes sure the next dialog is the
        // new one.
        assertTrue(Screens.await(() -> !(ShadowDialog.getLatestDialog() instanceof OboxChooseDialog)));
        check(ShadowDialog.getLatestDialog(), 2, R.id.tv_ckbox_item_ckbox); // the third button

        ((EditText) screen.findViewById(R.id.sceneid_et)).setText("remote");
        screen.findViewById(R.id.top_title_right).performClick();
        assertTrue(Screens.await(screen::isFinishing));
        String saved = account.list("scenes").get(0).toString();
        // The saved JSON must hold the remote's serial directly followed by "000004", and the
        // gateway's serial.
        assertTrue(saved, saved.contains("a1a2a3a4a5000004") && saved.contains("0a0b0c0d0e"));
    }

    /** Ticks one row of a dialog's list and confirms. */
    private static void check(Dialog dialog, int row, int box) {
        ListView list = dialog.findViewById(R.id.lv);
        ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(box)).setChecked(true);
        // right_btn confirms the dialog with the ticked row.
        dialog.findViewById(R.id.right_btn).performClick();
    }

    @Test
    public void sceneTabListsTheCloudScenesAndEnablesOne() throws Exception {
        JsonObject stored = new JsonObject();
        stored.addProperty("scene_number", "7");
        stored.addProperty("scene_name", "evening");
        // The scene starts with status "00"; the long-press menu below must change it to "01".
        stored.addProperty("scene_status", "00");
        stored.addProperty("scene_type", "00");
        stored.addProperty("scene_group", "00");
        stored.addProperty("msg_alter", "0");
        account.list("scenes").add(stored);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LinkSceneFragment.getInstance()).commitNow();
        ExpandableListView list = host.findViewById(R.id.scence_expand_lv);
        assertTrue(Screens.await(() -> list.getExpandableListAdapter() != null));
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        list.expandGroup(0);
        long child = ExpandableListView.getPackedPositionForChild(0, 0);
        // The long-click listener is called directly, with the flat position worked out from the
        // packed position of the first child.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getFlatListPosition(child), child);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // more
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // enable
        // The server's record must change to "01" after "enable" is chosen.
        assertTrue(Screens.await(() -> "01".equals(stored.get("scene_status").getAsString())));
    }

    @Test
    public void newLinkedSceneIsSavedOnTheGateway() throws Exception {
        GatewayServer gateway = servers.gateway;
        // The node's parent type 1 and type 2 are copied into the ObNode below, so the app's view
        // of the device matches the gateway's.
        GatewayServer.Node n = gateway.addNode(1, 2, "lamp", new byte[8]);
        ObNode node = new ObNode();
        node.setRfAddr(gateway.serial);
        node.setAddr((byte) n.addr);
        node.setSerNum(n.serial);
        node.setId(n.id);
        node.setParentType((byte) 1);
        node.setType((byte) 2);
        CommandSender sender = new CommandSender("127.0.0.1", LocalCache.getInstance().getMessageHandler());
        sender.setPassword(gateway.password);
        // Without a connection nothing else in the test can work, so it stops here.
        assertTrue(sender.connect());
        try {
            String serial = HexUtils.bytesToHex(gateway.serial);
            // LocalCache maps the gateway's hex serial to its sender, its nodes, an empty group
            // list and an empty scene list, which is what the editor reads in local mode.
            LocalCache.getInstance().getDeviceStates().put(serial, sender);
            LocalCache.setScenes(new ArrayList<ObScene>());
            LocalCache.getInstance().getNodesByObox().put(serial, new ArrayList<>(Collections.singletonList(node)));
            LocalCache.getInstance().getGroupsByObox().put(serial, new ArrayList<ObGroup>());
            Obox obox = new Obox();
            obox.setObox_serial_id(serial);
            LocalCache.getInstance().setObox(obox);
            // "is_local" true sends the save to the gateway rather than to the cloud.
            DeviceInfoStore.putBoolean("is_local", true, context);
            Intent open = new Intent(context, SceneAct.class).putExtra("creat", true).putExtra("clone", new ArrayList<ObScene>())
                    .putExtra("obox_sernum", serial); // as the Scene tab opens a new gateway scene
            SceneAct screen = Robolectric.buildActivity(SceneAct.class, open).setup().get();
            screen.findViewById(R.id.add_scene_btn).performClick();
            // Gateway actions here are eight bytes long, one more than in the cloud tests above.
            addPickedDevices(screen, 1, false, new byte[]{(byte) 0xff, 0, 0, 0, 0, 0, 0, 0});

            ((EditText) screen.findViewById(R.id.sceneid_et)).setText("dawn");
            screen.findViewById(R.id.top_title_right).performClick();

            assertTrue(Screens.await(screen::isFinishing));
            assertEquals(1, gateway.scenes.size());
            // The gateway keeps the scene id in raw form, and toDisplayName turns it back into the
            // name that was typed.
            assertEquals("dawn", InputValidator.toDisplayName(gateway.scenes.get(0).id));
            assertEquals(n.addr, gateway.scenes.get(0).actions.get(0)[6]);   // the lamp is added, not removed
            assertEquals((byte) 0xff, gateway.scenes.get(0).actions.get(0)[7]);
        } finally {
            // The sender is released even when an assertion fails, so its connection does not
            // outlive the test.
            sender.release();
        }
    }
}
