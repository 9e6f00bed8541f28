/*
 * Feeds hand-written cloud reply JSON through JsonUtils, Gson, DeviceListSorter, SceneQueryTask
 * and ApiParams, and checks the beans they produce. The first test parses a device list that
 * repeats a serial, reads gateways from an oboxs array one element at a time, and sorts the
 * devices by their gateway's online state. The second test parses a scenes reply through a
 * SceneQueryTask whose fetch does nothing, edits one action, and rebuilds the scene parameter to
 * confirm the same JSON keys go back out. A plain Application is configured, so the app's own
 * Application class is not started.
 */
package com.ob.obsmarthouse.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.DeviceListSorter;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.SceneQueryTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Cloud replies read into the beans by Gson, as JsonUtils, the gateway list and SceneQueryTask read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudBeansTest {

    @Test
    public void deviceAndGatewayRepliesFillTheBeansAndSortByGatewayState() throws Exception {
        // The third entry repeats serial a1. The lamp carries every field and the fan only a few,
        // so missing fields must not break parsing.
        String devices = "{\"config\":["
                + "{\"serialId\":\"a1\",\"name\":\"Lamp\",\"state\":\"ff00000000000000\",\"device_type\":\"01\","
                + "\"device_child_type\":\"02\",\"obox_serial_id\":\"b2\",\"addr\":\"05\",\"groupAddr\":\"00\",\"x\":3,\"y\":4},"
                + "{\"serialId\":\"a2\",\"name\":\"Fan\",\"device_type\":\"06\",\"obox_serial_id\":\"b1\"},"
                + "{\"serialId\":\"a1\",\"name\":\"again\"}]}";
        List<DeviceConfig> configs = new ArrayList<>();
        JsonUtils.parseDeviceConfigs(devices, configs);
        // Two configs, not three: the repeated a1 entry is dropped. The first one is kept, since
        // configs.get(0) is still named Lamp rather than again.
        assertEquals(2, configs.size());
        DeviceConfig lamp = configs.get(0);
        assertEquals("Lamp", lamp.getName());
        assertEquals("ff00000000000000", lamp.getState());
        assertEquals("01", lamp.getDevice_type());
        assertEquals("02", lamp.getDevice_child_type());
        assertEquals("05", lamp.getAddr());
        assertEquals(3, lamp.getX());
        assertEquals(4, lamp.getY());

        // An obox_status of "1" must read as online through onLine() and "0" as offline; b2 has no
        // version field.
        String reply = "{\"oboxs\":[{\"obox_serial_id\":\"b1\",\"obox_name\":\"Hall\",\"obox_status\":\"1\",\"obox_version\":\"v2\"},"
                + "{\"obox_serial_id\":\"b2\",\"obox_name\":\"Attic\",\"obox_status\":\"0\"}]}";
        JSONArray array = JsonUtils.getJsonArray(reply, "oboxs");
        List<Obox> oboxes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each array element is turned back into a JSON string with getString and parsed into
            // an Obox on its own.
            oboxes.add(new Gson().fromJson(array.getString(i), Obox.class));
        }
        assertEquals("Hall", oboxes.get(0).getObox_name());
        // getSerialId returns the value given as obox_serial_id.
        assertEquals("b1", oboxes.get(0).getSerialId());
        assertEquals("v2", oboxes.get(0).getObox_version());
        assertTrue(oboxes.get(0).onLine());
        assertFalse(oboxes.get(1).onLine());

        // Fan sits on b1, which is online, and Lamp on b2, which is offline. The sorter puts the
        // online device first and sets each device's online flag from its gateway, so the parse
        // order Lamp, Fan comes out as Fan, Lamp.
        List<DeviceConfig> sorted = new DeviceListSorter().sortDevices(configs, oboxes);
        assertEquals("Fan", sorted.get(0).getName());
        assertTrue(sorted.get(0).isOnline());
        assertEquals("Lamp", sorted.get(1).getName());
        assertFalse(sorted.get(1).isOnline());
    }

    @Test
    public void sceneReplyKeepsActionsAndConditionBatchesAndGoesBackUnderTheSameKeys() throws Exception {
        // The first scene has only a number and type 04. Scene 7 has one device action, one group
        // action with node_type 01, and its conditions as a list of batches, here a single batch
        // holding one condition.
        String json = "{\"scenes\":[{\"scene_number\":\"8\",\"scene_type\":\"04\"},{\"scene_number\":\"7\",\"scene_name\":\"Night\",\"scene_status\":\"01\",\"scene_type\":\"00\","
                + "\"scene_group\":\"2\",\"msg_alter\":\"00\",\"obox_serial_id\":\"b1\",\"obox_scene_number\":\"3\","
                + "\"actions\":[{\"serialId\":\"a1\",\"action\":\"0000\",\"actionName\":\"Lamp\",\"device_type\":\"01\","
                + "\"device_child_type\":\"02\",\"node_type\":\"00\",\"addr\":\"05\",\"obox_serial_id\":\"b1\"},"
                + "{\"group_id\":\"g1\",\"action\":\"0000\",\"device_type\":\"06\",\"device_child_type\":\"01\",\"node_type\":\"01\"}],"
                + "\"conditions\":[[{\"condition_type\":\"00\",\"condition\":\"1e0800ff\",\"conditionID\":\"t\"}]]}]}";
        final ArrayList<CloudScene> loaded = new ArrayList<>();
        // fetchPage is overridden to do nothing, so no request is made, and onScenesLoaded
        // collects whatever parseScenes hands over.
        new SceneQueryTask(null, new ArrayList<CloudScene>()) {
            @Override
            protected void fetchPage() {
            }

            @Override
            protected void onScenesLoaded(ArrayList<CloudScene> scenes) {
                loaded.addAll(scenes);
            }
        }.parseScenes(json);
        // Only scene 7 is loaded; the entry with scene_type 04 is left out.
        assertEquals(1, loaded.size());
        CloudScene scene = loaded.get(0);
        assertEquals("7", scene.getScene_number());
        assertEquals("Night", scene.getScene_name());
        assertEquals("2", scene.getScene_group());
        assertEquals("3", scene.getObox_scene_number());
        assertEquals("a1", scene.getActions().get(0).getSerialId());
        assertEquals("g1", scene.getActions().get(1).getGroup_id());
        assertEquals("1e0800ff", scene.getConditions().get(0).get(0).getCondition());

        // Marks the scene checked, so the last assertion can show that this flag is not sent.
        scene.setChecked(true);
        // After this call only the device action reads ff00, while the group action keeps 0000.
        scene.setActionForType(1, 0, "ff00");
        assertEquals("ff00", scene.getActions().get(0).getAction());
        assertEquals("0000", scene.getActions().get(1).getAction());

        String sent = null;
        // The scene goes out as JSON text in the parameter named scene; if there were several, the
        // loop would keep the last.
        for (NameValuePair p : ApiParams.buildSettingSceneInfoParams(scene)) {
            if (p.getName().equals("scene")) sent = p.getValue();
        }
        JSONObject back = new JSONObject(sent);
        assertEquals("7", back.getString("scene_number"));
        assertEquals("ff00", back.getJSONArray("actions").getJSONObject(0).getString("action"));
        assertEquals("00", back.getJSONArray("conditions").getJSONArray(0).getJSONObject(0).getString("condition_type"));
        // The checked flag set above must stay out of what is sent to the cloud.
        assertFalse(back.has("checked"));
    }
}
