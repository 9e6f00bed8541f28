/*
 * Exercises the Room tab and groups: creating a lamp group, and listing, creating with a photo,
 * deleting and editing rooms. It also covers a room plan that downloads its picture, places stored
 * devices and adds a new one, the plan's message when its picture is missing, and a room's detail
 * screen that opens a device and binds and runs scenes. Screens started by other screens are built
 * from the intent the shadow recorded. Their results are handed back with receiveResult, because
 * Robolectric does not deliver them by itself. Each test stores its data through keep, and through
 * HomeCache where the screens read the cache.
 */
package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.CreatOrEditPositionAct;
import com.ob.obsmarthouse.common.act.CtrlLampAct;
import com.ob.obsmarthouse.common.act.GroupAddDeviceAct;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.NewGroupAct;
import com.ob.obsmarthouse.common.act.PositionAct;
import com.ob.obsmarthouse.common.act.PositionDetialShowAct;
import com.ob.obsmarthouse.common.act.ShowAddDeviceAct;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.bean.Position;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.linkscene.PositionFragment;
import com.ob.obsmarthouse.tools.CloudUser;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/** Rooms and groups, from the Room tab, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {
    private CloudUser owner;

    @Before
    public void logIn() throws Exception {
        owner = new CloudUser("01");
        // a static of the app process: each test has its own storage directory
        SmartApp.imageDir = new File(Environment.getExternalStorageDirectory(), "com.obsmart/image").getPath();
    }

    @After
    public void stop() {
        owner.stop();
    }

    @Test
    public void newLampGroupIsCreatedWithItsMembers() {
        for (String serial : new String[]{"lamp1", "lamp2"}) {
            // keep returns the stored object, and the same device goes into HomeCache as a
            // DeviceConfig.
            JsonObject lamp = owner.keep("config", "{serialId:" + serial + ",name:" + serial + ",device_type:'01',device_child_type:'02',state:'00000000000000'}");
            HomeCache.getDeviceConfigs().add(new Gson().fromJson(lamp, DeviceConfig.class));
        }
        NewGroupAct act = Robolectric.buildActivity(NewGroupAct.class,
                new Intent().putExtra("type", 2).putExtra("group_style", "01")).setup().get();
        for (int visit = 0; visit < 2; visit++) { // one lamp a visit: the picker offers those not yet members
            act.findViewById(R.id.add_node_img).performClick();
            Intent pick = shadowOf(act).getNextStartedActivity();
            Activity picker = Robolectric.buildActivity(GroupAddDeviceAct.class, pick).setup().get();
            ListView lamps = (ListView) picker.findViewById(R.id.device_lv);
            // The first visit offers both lamps, and the second offers only the one not yet
            // picked.
            assertEquals(2 - visit, lamps.getCount());
            lamps.performItemClick(lamps.getChildAt(0), 0, 0);
            picker.findViewById(R.id.sure_btn).performClick();
            // Delivers the picker's result to NewGroupAct as the framework would.
            shadowOf(act).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }

        ((EditText) act.findViewById(R.id.edt_name)).setText("Hall");
        act.findViewById(R.id.sure_btn).performClick();
        // NewGroupAct finishes after the group is saved, so the account list is read only then.
        await(act::isFinishing);
        JsonObject group = owner.account.list("groups").get(0);
        assertEquals("Hall", group.get("group_name").getAsString());
        assertEquals(2, group.getAsJsonArray("group_member").size());
        Activity tab = Robolectric.buildActivity(MainAct.class).setup().get(); // the Device tab shows the group by its kind
        // Three grid items: the two lamps and the new group.
        await(() -> tab.findViewById(R.id.device_gv) != null && ((GridView) tab.findViewById(R.id.device_gv)).getCount() == 3);
    }

    @Test
    public void roomTabListsCreatesWithAPictureAndDeletesRooms() throws Exception {
        owner.keep("locations", "{location:h1,room:Hall}");
        // A plain FragmentActivity hosts the tab, and commitNow attaches it synchronously so its
        // views exist at once.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity main = host.get();
        PositionFragment tab = PositionFragment.dispatchRole(); // as MainAct gets its Room tab
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true); // MainAct's pager shows the Room tab
        ListView rooms = (ListView) main.findViewById(R.id.position_view);
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1);

        main.findViewById(R.id.position_frag_tt).findViewById(R.id.top_title_right).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        CreatOrEditPositionAct act = Robolectric.buildActivity(CreatOrEditPositionAct.class, create).setup().get();
        ((EditText) act.findViewById(R.id.create_build_name_et)).setText("Home");
        ((EditText) act.findViewById(R.id.create_room_name_et)).setText("Kitchen");
        // Granted beforehand so the camera item's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        act.findViewById(R.id.add_pic_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // camera
        Intent camera = shadowOf(act).getNextStartedActivity();
        // The photo must sit where the camera intent's EXTRA_OUTPUT names it: imageDir plus the
        // Uri's last segment.
        File photo = new File(SmartApp.imageDir, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // Creates the folder if it is missing and fails the test if it cannot be created.
        assertTrue(photo.getParentFile().isDirectory() || photo.getParentFile().mkdirs());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo); // what the camera took
        // RESULT_OK with no data, because the picture is already in the output file.
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        act.findViewById(R.id.create_position_create_tv).performClick();
        await(act::isFinishing);
        // Hands the editor's result to the host, which adds the room, giving Hall and Kitchen.
        shadowOf(main).receiveResult(create, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        assertEquals(2, rooms.getAdapter().getCount());
        assertTrue(owner.account.list("locations").get(1).has("downloadUrl")); // the picture went up with it

        // Long-clicks row 0 (Hall). Deleting it leaves Kitchen, which the account list confirms.
        rooms.getOnItemLongClickListener().onItemLongClick(rooms, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // delete
        await(() -> rooms.getAdapter().getCount() == 1);
        assertEquals("Kitchen", owner.account.list("locations").get(0).get("room").getAsString());

        rooms.getOnItemLongClickListener().onItemLongClick(rooms, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0); // edit, no new picture
        Intent edit = shadowOf(main).getNextStartedActivity();
        CreatOrEditPositionAct editor = Robolectric.buildActivity(CreatOrEditPositionAct.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.create_room_name_et)).setText("Big kitchen");
        editor.findViewById(R.id.create_position_create_tv).performClick();
        await(editor::isFinishing);
        shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Big kitchen", ((TextView) rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.room_tv)).getText().toString());
        host.pause().stop().destroy(); // lets go of MainAct's one Room tab
    }

    @Test
    public void roomPlanPlacesStoredDevicesAndAddsNewOnes() throws Exception {
        File photo = File.createTempFile("hall", ".jpg"); // the picture the room was created with
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Creates the room the way the app does: a multipart POST of the token, the room name and
        // the photo, with the reply's "data" read as a Position.
        HttpPost upload = new HttpPost("http://" + ServerConfig.ServerEndpoint.host); // as CreatOrEditPositionAct sends it
        MultipartEntity form = new MultipartEntity();
        form.addPart("access_token", new StringBody(ApiParams.accessToken));
        form.addPart("room", new StringBody("Hall"));
        form.addPart("file", new FileBody(photo));
        upload.setEntity(form);
        String hallJson = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(upload).getEntity())).getString("data");
        Position hall = new Gson().fromJson(hallJson, Position.class);
        // Only sock1 gets a stored place in this room; lamp9 stays free to be added.
        owner.keep("device_location", "{location:" + hall.getLocation() + ",serialId:sock1,device_type:'04',x_axis:5000,y_axis:5000}");
        for (String device : new String[]{"{serialId:sock1,device_type:'04',device_child_type:'01',state:'00000000000000'}",
                "{serialId:lamp9,device_type:'01',device_child_type:'02',state:'00000000000000'}"}) {
            owner.keep("config", device);
            HomeCache.getDeviceConfigs().add(new Gson().fromJson(device, DeviceConfig.class));
        }
        PositionAct plan = Robolectric.buildActivity(PositionAct.class, new Intent().putExtra("position", hall)).setup().get();
        ViewGroup view = (ViewGroup) plan.findViewById(R.id.position_position_view);
        await(() -> view.getChildCount() == 2); // the room's picture and the stored socket's marker
        ImageView picture = (ImageView) view.getChildAt(0); // the downloaded picture, not the placeholder, fits the view
        float[] fit = new float[9];
        await(() -> {
            picture.getImageMatrix().getValues(fit);
            Drawable d = picture.getDrawable();
            // Waits until a downloaded BitmapDrawable is scaled to fit: the x scale must equal
            // min(viewWidth / imageWidth, viewHeight / imageHeight). For example, a 400x300 view
            // and the 8x8 picture give min(50, 37.5) = 37.5.
            return d instanceof BitmapDrawable && Math.abs(fit[Matrix.MSCALE_X] - Math.min((float) view.getWidth() / d.getIntrinsicWidth(),
                    (float) view.getHeight() / d.getIntrinsicHeight())) < 1e-3f;
        });

        plan.findViewById(R.id.position_title).findViewById(R.id.top_title_right).performClick(); // edit
        // The edit button opens a popup window whose content is the device RecyclerView.
        RecyclerView repo = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The holder for position 0 is created and bound by hand to get a clickable item view.
        RecyclerView.ViewHolder add = repo.getAdapter().createViewHolder(repo, 0);
        repo.getAdapter().bindViewHolder(add, 0);
        add.itemView.findViewById(R.id.node_item_iv).performClick();
        Intent pick = shadowOf(plan).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ShowAddDeviceAct.class, pick).setup().get();
        ((CheckBox) ((ListView) picker.findViewById(R.id.device_lv)).getChildAt(0).findViewById(R.id.device_select)).setChecked(true);
        picker.findViewById(R.id.sure_btn).performClick();
        shadowOf(plan).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The plan's list now holds the stored socket and the added lamp.
        await(() -> repo.getAdapter().getItemCount() == 2);
        assertEquals("lamp9", owner.account.list("device_location").get(1).get("serialId").getAsString());
    }

    /** A room whose picture (named without a folder) is gone from the server: the plan says so and stops waiting. */
    @Test
    public void roomPlanSaysWhenItsPictureIsGone() throws Exception {
        // The downloadUrl is a bare file name, and nothing stores it on the server.
        Position hall = new Gson().fromJson("{location:'5',room:Hall,downloadUrl:'hall.jpg'}", Position.class);
        Robolectric.buildActivity(PositionAct.class, new Intent().putExtra("position", hall)).setup();
        await(() -> "404".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be closed once the error shows.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // "loading the picture" is closed
    }

    @Test
    public void roomDetailOpensADeviceAndBindsAndRunsAScene() throws Exception {
        owner.keep("scenes", "{scene_number:'7',scene_name:Evening,scene_group:'00',scene_status:'01',scene_type:'00'}");
        // Night's scene_group names Evening's number.
        owner.keep("scenes", "{scene_number:'8',scene_name:Night,scene_group:'7',scene_status:'01',scene_type:'00'}"); // runs after Evening
        owner.keep("scenes", "{scene_number:'9',scene_name:Morning,scene_group:'00',scene_status:'01',scene_type:'00'}");
        // PositionAct's tip button: the room's nodes, name and location
        ArrayList<PositionNode> nodes = new ArrayList<>();
        nodes.add(new Gson().fromJson("{serialId:lamp1,device_type:'01',device_child_type:'02',state:'00000000000000'}", DeviceConfig.class));
        PositionDetialShowAct detail = Robolectric.buildActivity(PositionDetialShowAct.class, new Intent()
                .putExtra("trans_node_position", nodes).putExtra("room", "Hall")
                .putExtra("location", "h1").putExtra("position_ser", "h1")).setup().get();
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewpager);
        ((ListView) pages.getChildAt(0).findViewById(R.id.single_listview)).performItemClick(null, 0, 0); // a device opens its screen
        // Tapping the device opens its control screen and leaves it in HomeCache as the current
        // device.
        assertEquals(CtrlLampAct.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("lamp1", HomeCache.getDeviceConfig().getSerialId());

        // The right tab switches the pager to the scenes page, which starts with no bound scenes.
        detail.findViewById(R.id.top_select).findViewById(R.id.right_tab).performClick();
        ListView scenes = (ListView) pages.getChildAt(1).findViewById(R.id.single_listview);
        await(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 0);

        detail.findViewById(R.id.top_title).findViewById(R.id.top_title_right).performClick(); // add scene
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the dialog binds Evening (7), which the account's scene_location list
        // confirms.
        await(() -> scenes.getAdapter().getCount() == 1);
        assertEquals("7", owner.account.list("scene_location").get(0).get("scene_number").getAsString());
        detail.sendBroadcast(new Intent("update_scene_location").setPackage(detail.getPackageName()) // Morning bound elsewhere
                .putExtra("action", "set_scene_location").putExtra("scene_number", "9").putExtra("location", "h1"));
        // A broadcast from elsewhere adds a second bound scene to the list.
        await(() -> scenes.getAdapter().getCount() == 2);

        scenes.performItemClick(null, 0, 0); // Evening, and a second later Night; the screen stays awake meanwhile
        long longest = 0;
        // Up to 1500 rounds, each idling the main looper for 100 ms of looper time, run until the
        // success toast shows. The 20 ms sleep gives background threads time between rounds.
        for (int i = 0; i < 1500 && !detail.getString(R.string.execute_sc_suc).equals(ShadowToast.getTextOfLatestToast()); i++) {
            long start = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            longest = Math.max(longest, System.nanoTime() - start);
            Thread.sleep(20);
        }
        assertEquals(detail.getString(R.string.execute_sc_suc), ShadowToast.getTextOfLatestToast());
        // No single idle round may take a second or more of real time, so nothing held the main
        // thread that long.
        assertTrue("the main thread stood still " + longest / 1000000 + " ms", longest < 1000000000L);
    }
}
