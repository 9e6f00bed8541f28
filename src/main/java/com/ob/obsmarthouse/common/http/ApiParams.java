/*
 * Builds the form parameter lists that callers send to the cloud API for smart-home operations:
 * accounts, passwords, gateways (oboxes), devices, scenes, groups, cameras, locks, infrared
 * remotes, LED panels, firmware and sharing. Each static builder creates a new list of
 * BasicNameValuePair entries in a fixed order and returns it. Most builders put a CMD pair naming
 * the operation first, then an access_token pair read from the shared static accessToken. Values
 * come straight from the arguments, from bean getters, from Gson JSON or from short hex strings.
 * Optional pairs are added only when a flag or a type code selects them.
 */
package com.ob.obsmarthouse.common.http;

import com.google.gson.Gson;
import com.ob.obsmarthouse.common.act.lock.bean.LockPush;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SecurityScene;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.TimeWatcher;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The only state is accessToken. Every builder allocates its own ArrayList, so a caller may append
 * to or reorder the list it gets without touching lists returned by other calls.
 */
public class ApiParams {

    /**
     * Each builder that sends a token reads this field when it runs and copies the current
     * reference into a new pair, so assigning a new token later leaves lists already built
     * unchanged. Until something assigns it, the field holds null, and builders pass that null on
     * as the access_token value.
     */
    public static String accessToken;

    /**
     * Sends user_name, pwd and license exactly as given, with no access_token pair. Unlike
     * buildMobileRegisterParams, the password is not passed through BitUtils.encode.
     */
    public static List<NameValuePair> buildRegisterParams(String userName, String pwd, String license) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "register"));
        pairs.add(new BasicNameValuePair("user_name", userName));
        pairs.add(new BasicNameValuePair("pwd", pwd));
        pairs.add(new BasicNameValuePair("license", license));
        return pairs;
    }

    /**
     * Has no CMD and no access_token pair, so the operation must be chosen by whatever endpoint
     * the caller posts to. It is one of three builders that pass the password through
     * BitUtils.encode; the others are buildGrantPasswordParams and
     * buildSetEncryptedPasswordParams.
     */
    public static List<NameValuePair> buildMobileRegisterParams(String mobile, String pwd, String validateCode) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("pwd", BitUtils.encode(pwd)));
        pairs.add(new BasicNameValuePair("code", validateCode));
        return pairs;
    }

    /**
     * Plain login: CMD, user_name and the unencoded pwd, with no token, because the caller has
     * none yet at this point.
     */
    public static List<NameValuePair> buildLoginParams(String userName, String pwd) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "login"));
        pairs.add(new BasicNameValuePair("user_name", userName));
        pairs.add(new BasicNameValuePair("pwd", pwd));
        return pairs;
    }

    /**
     * grant_type is fixed to password. The keys are spelled username and password, without the
     * underscore and abbreviation used by buildLoginParams, so the two lists cannot be swapped.
     * The password is encoded with BitUtils.encode before it is added.
     */
    public static List<NameValuePair> buildGrantPasswordParams(String userName, String pwd) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("grant_type", "password"));
        pairs.add(new BasicNameValuePair("username", userName));
        pairs.add(new BasicNameValuePair("password", BitUtils.encode(pwd)));
        return pairs;
    }

    /**
     * obox_serial_id is added only when type equals exactly "01". For type "00" the list has four
     * pairs and serialId is ignored, so it may be null. A null type throws NullPointerException at
     * the equals call. The password goes out unencoded.
     */
    public static List<NameValuePair> buildSetPasswordParams(String type, String serialId, String pwd) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "set_pwd"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("type", type));
        pairs.add(new BasicNameValuePair("pwd", pwd));
        if (type.equals("01")) {
            pairs.add(new BasicNameValuePair("obox_serial_id", serialId));
        }
        return pairs;
    }

    /**
     * Pair order and the "01" rule are the same as in buildSetPasswordParams. The only difference
     * is that pwd carries the BitUtils.encode result instead of the raw text.
     */
    public static List<NameValuePair> buildSetEncryptedPasswordParams(String type, String serialId, String pwd) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "set_pwd"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("type", type));
        pairs.add(new BasicNameValuePair("pwd", BitUtils.encode(pwd)));
        if (type.equals("01")) {
            pairs.add(new BasicNameValuePair("obox_serial_id", serialId));
        }
        return pairs;
    }

    /**
     * The whole Obox bean becomes one JSON string under obox. Gson builds it by reflection from
     * the bean's fields, so renaming an Obox field changes the JSON key the server receives.
     * productKey and deviceName are appended only when isAliDevice is true; otherwise both
     * arguments are ignored.
     */
    public static List<NameValuePair> buildAddObboxParams(Obox obox, String deviceName, String productKey, boolean isAliDevice) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "add_obox"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        // Gson turns a null obox into the text "null", so a missing bean still yields an obox pair
        // rather than an exception.
        String json = new Gson().toJson(obox);
        pairs.add(new BasicNameValuePair("obox", json));
        if (isAliDevice) {
            pairs.add(new BasicNameValuePair("productKey", productKey));
            pairs.add(new BasicNameValuePair("deviceName", deviceName));
        }
        return pairs;
    }

    /**
     * Needs only the token, which identifies the account whose cameras are listed.
     */
    public static List<NameValuePair> buildQueryCameraParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_camera"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * The camera serial is sent under the camelCase key deviceSerial, unlike the serialId and
     * obox_serial_id keys used by most other builders.
     */
    public static List<NameValuePair> buildCameraCaptureParams(String deviceSerial) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "set_camera_capture"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("deviceSerial", deviceSerial));
        return pairs;
    }

    /**
     * The three ints become decimal text with String.valueOf. For example, direction 2, speed 1
     * and action 0 become "2", "1" and "0". A negative value keeps its sign, so -1 becomes "-1".
     * No range check is made here.
     */
    public static List<NameValuePair> buildCameraPtzParams(String deviceSerial, int direction, int speed, int action) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "set_camera_ptz"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("deviceSerial", deviceSerial));
        pairs.add(new BasicNameValuePair("direction", String.valueOf(direction)));
        pairs.add(new BasicNameValuePair("speed", String.valueOf(speed)));
        pairs.add(new BasicNameValuePair("action", String.valueOf(action)));
        return pairs;
    }

    /**
     * Builds a status string from the first 12 characters of the stored state plus a new
     * two-character tail. Anything past index 12 is dropped. A state shorter than 12 characters
     * throws StringIndexOutOfBoundsException, and a null state throws NullPointerException.
     */
    public static List<NameValuePair> buildNodeStatusToggleParams(DeviceConfig config, boolean isOpen, int status) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_node_status"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", config.getSerialId()));

        // When isOpen is true the tail is the literal "ff" and status is ignored. For example,
        // state "aabbccddeeff0011" becomes "aabbccddeeffff".
        if (isOpen) {
            pairs.add(new BasicNameValuePair("status", config.getState().substring(0, 12) + "ff"));
        } else {
            // The cast keeps only the low 8 bits of status before HexUtils.byteToHex turns it into
            // text. For example, 200 becomes the byte -56 and 256 becomes 0, so values outside 0
            // to 255 wrap silently.
            pairs.add(new BasicNameValuePair("status", config.getState().substring(0, 12) + HexUtils.byteToHex((byte) status)));
        }
        return pairs;
    }

    /**
     * Sends the stored state unchanged, with no trimming or tail replacement, so the caller must
     * have written the full desired state into config first.
     */
    public static List<NameValuePair> buildNodeStatusParams(DeviceConfig config) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_node_status"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", config.getSerialId()));
        pairs.add(new BasicNameValuePair("status", config.getState()));
        return pairs;
    }

    /**
     * Only config's serial id is read. The status string is sent as given, so the caller owns its
     * format. A null config throws NullPointerException.
     */
    public static List<NameValuePair> buildNodeStatusValueParams(DeviceConfig config, String status) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_node_status"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", config.getSerialId()));
        pairs.add(new BasicNameValuePair("status", status));
        return pairs;
    }

    /**
     * Produces the same four pairs, in the same order, as buildNodeStatusValueParams.
     */
    public static List<NameValuePair> buildNodeStatusRawParams(DeviceConfig config, String status) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_node_status"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", config.getSerialId()));
        pairs.add(new BasicNameValuePair("status", status));
        return pairs;
    }

    /**
     * start and count are sent only when pull is true. When pull is false both numbers are ignored
     * and the list holds just CMD and access_token. Paging here uses the key start, unlike
     * buildQueryDeviceParams, which uses start_index.
     */
    public static List<NameValuePair> buildQuerySceneParams(boolean pull, int start, int count) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_scenes"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        if (pull) {
            pairs.add(new BasicNameValuePair("start", String.valueOf(start)));
            pairs.add(new BasicNameValuePair("count", String.valueOf(count)));
        }
        return pairs;
    }

    /**
     * Token only; the account behind the token selects which oboxes come back.
     */
    public static List<NameValuePair> buildQueryObboxParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_obox"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * Arguments are placed by position, not by name: device_type goes under state, time under
     * timeout, updateName under serialId, childType under device_type and baseStationId under
     * device_child_type. Callers must match the keys, not the parameter names.
     */
    public static List<NameValuePair> buildSearchNewDeviceParams(String serialId, String device_type, String time, String updateName, String childType, String baseStationId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "search_new_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("obox_serial_id", serialId));
        pairs.add(new BasicNameValuePair("state", device_type));
        pairs.add(new BasicNameValuePair("timeout", time));
        pairs.add(new BasicNameValuePair("serialId", updateName));
        pairs.add(new BasicNameValuePair("device_type", childType));
        pairs.add(new BasicNameValuePair("device_child_type", baseStationId));
        return pairs;
    }

    /**
     * Takes the same obox serial key as buildSearchNewDeviceParams, so both calls address the same
     * gateway.
     */
    public static List<NameValuePair> buildGettingNewDeviceParams(String serialId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "getting_new_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("obox_serial_id", serialId));
        return pairs;
    }

    /**
     * Targets one obox by serial. No device list is sent, so the request covers every device under
     * that box.
     */
    public static List<NameValuePair> buildReleaseAllDevicesParams(String serialId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "release_all_devices"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("obox_serial_id", serialId));
        return pairs;
    }

    /**
     * Both ints become decimal text. The offset key is start_index here, not start as in the scene
     * and message queries.
     */
    public static List<NameValuePair> buildQueryDeviceParams(int start, int count) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("start_index", String.valueOf(start)));
        pairs.add(new BasicNameValuePair("count", String.valueOf(count)));
        return pairs;
    }

    /**
     * The floor argument is sent under the key location.
     */
    public static List<NameValuePair> buildDeleteLocationParams(String floor) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "delete_location"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("location", floor));
        return pairs;
    }

    /**
     * No filter pair; the token alone scopes the result.
     */
    public static List<NameValuePair> buildQueryLocationParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_location"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * The switch on type decides which extra pairs follow the four base pairs. "00" adds a date
     * range and paging; "01", "03" and "04" add only from_date and to_date; "02" adds only
     * from_date. Any other code, such as "05", sends just the base four. A null type throws
     * NullPointerException when the switch runs.
     */
    public static List<NameValuePair> buildUserOperationHistoryParams(String data, String type, String startTime, String endTime, String startIndex, String count) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_user_operation_history"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", data));
        pairs.add(new BasicNameValuePair("type", type));
        switch (type) {
            case "00":
                pairs.add(new BasicNameValuePair("from_date", startTime));
                pairs.add(new BasicNameValuePair("to_date", endTime));
                pairs.add(new BasicNameValuePair("start_index", startIndex));
                pairs.add(new BasicNameValuePair("count", count));
                break;
            case "01":
                pairs.add(new BasicNameValuePair("from_date", startTime));
                pairs.add(new BasicNameValuePair("to_date", endTime));
                break;
            case "02":
                pairs.add(new BasicNameValuePair("from_date", startTime));
                break;
            case "03":
                pairs.add(new BasicNameValuePair("from_date", startTime));
                pairs.add(new BasicNameValuePair("to_date", endTime));
                break;
            case "04":
                pairs.add(new BasicNameValuePair("from_date", startTime));
                pairs.add(new BasicNameValuePair("to_date", endTime));
                break;
        }
        return pairs;
    }

    /**
     * The keys differ from the operation history builder: paging uses start, not start_index, and
     * the range uses from_data and to_data, not from_date and to_date. Type "00" sends only
     * paging, "01" and "02" only the range, and any other code only the base pairs.
     */
    public static List<NameValuePair> buildDeviceStatusHistoryParams(String data, String type, String startTime, String endTime, String startIndex, String count) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_device_status_history"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", data));
        pairs.add(new BasicNameValuePair("type", type));
        switch (type) {
            case "00":
                pairs.add(new BasicNameValuePair("start", startIndex));
                pairs.add(new BasicNameValuePair("count", count));
                break;
            case "01":
                pairs.add(new BasicNameValuePair("from_data", startTime));
                pairs.add(new BasicNameValuePair("to_data", endTime));
                break;
            case "02":
                pairs.add(new BasicNameValuePair("from_data", startTime));
                pairs.add(new BasicNameValuePair("to_data", endTime));
                break;
        }
        return pairs;
    }

    /**
     * Unlike the other history builders, this one has no switch: from_data and to_data are always
     * sent, whatever type holds.
     */
    public static List<NameValuePair> buildSleepHistoryParams(String data, String type, String startTime, String endTime) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_senor_sleep_history"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", data));
        pairs.add(new BasicNameValuePair("type", type));
        pairs.add(new BasicNameValuePair("from_data", startTime));
        pairs.add(new BasicNameValuePair("to_data", endTime));
        return pairs;
    }

    //{00:删除，01:新增,02,03,04:添加，删除,05:修改名字，06：设置状态}
    public static List<NameValuePair> buildSetGroupParams(String groupId, String name, String data, String type, String users, String rec, String boxSerial, String devId, int stateNo) {
        // The switch on type picks which group fields follow operate_type. Unmatched codes add
        // nothing more. A null type throws NullPointerException. Several arguments are read only
        // by some cases, so callers may pass null for the others.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "set_group"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("operate_type", type));
        switch (type) {
            case "00":
                pairs.add(new BasicNameValuePair("group_id", groupId));
                break;
            // Creating with rec "00" sends operate_type, group_style "00", obox_serial_id and
            // group_name in that order. Any other rec omits the serial. A null rec throws
            // NullPointerException here.
            case "01":
                pairs.add(new BasicNameValuePair("group_style", rec));
                if (rec.equals("00")) {
                    pairs.add(new BasicNameValuePair("obox_serial_id", boxSerial));
                }
                pairs.add(new BasicNameValuePair("group_name", name));
                break;
            // Cases "02", "03" and "04" send identical member and id pairs, so only operate_type
            // tells the server which of them is meant.
            case "02":
                pairs.add(new BasicNameValuePair("group_member", users));
                pairs.add(new BasicNameValuePair("group_id", groupId));
                break;
            case "03":
                pairs.add(new BasicNameValuePair("group_member", users));
                pairs.add(new BasicNameValuePair("group_id", groupId));
                break;
            case "04":
                pairs.add(new BasicNameValuePair("group_member", users));
                pairs.add(new BasicNameValuePair("group_id", groupId));
                break;
            case "05":
                pairs.add(new BasicNameValuePair("group_name", name));
                pairs.add(new BasicNameValuePair("group_id", groupId));
                break;
            // group_state is the first 12 characters of data plus the hex of stateNo cast to a
            // byte, the same layout as buildNodeStatusToggleParams. Data shorter than 12
            // characters throws an exception. groupAddr is added only when rec is "00".
            case "06":
                pairs.add(new BasicNameValuePair("group_id", groupId));
                pairs.add(new BasicNameValuePair("group_state", data.substring(0, 12) + HexUtils.byteToHex((byte) stateNo)));
                if (rec.equals("00")) {
                    pairs.add(new BasicNameValuePair("groupAddr", devId));
                }
                break;
        }
        return pairs;
    }

    /**
     * The location id is the only filter and is sent under location.
     */
    public static List<NameValuePair> buildQueryDeviceLocationParams(String locationId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_device_location"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("location", locationId));
        return pairs;
    }

    /**
     * The boolean is encoded as text: show true sends operate_type "00" and false sends "01". name
     * is always included, even when only visibility changes.
     */
    public static List<NameValuePair> buildModifyDeviceParams(String devSerial, String name, boolean show) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "modify_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", devSerial));
        pairs.add(new BasicNameValuePair("operate_type", show ? "00" : "01"));
        pairs.add(new BasicNameValuePair("name", name));
        return pairs;
    }

    /**
     * Serial and type come from positionNode, and the x and y values are turned into text with
     * String.valueOf of whatever the getters return. A null positionNode throws
     * NullPointerException at the first getter.
     */
    public static List<NameValuePair> buildSetDeviceLocationParams(String locationId, PositionNode positionNode) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "set_device_location"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("location", locationId));
        pairs.add(new BasicNameValuePair("serialId", positionNode.getSerialId()));
        pairs.add(new BasicNameValuePair("device_type", positionNode.getDevice_type()));
        pairs.add(new BasicNameValuePair("x_axis", String.valueOf(positionNode.getX())));
        pairs.add(new BasicNameValuePair("y_axis", String.valueOf(positionNode.getY())));
        return pairs;
    }

    /**
     * Sends the same identifying pairs as the set call but no coordinates, since a placement is
     * removed by location, serial and type alone.
     */
    public static List<NameValuePair> buildDeleteDeviceLocationParams(String locationId, PositionNode positionNode) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "delete_device_location"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("location", locationId));
        pairs.add(new BasicNameValuePair("serialId", positionNode.getSerialId()));
        pairs.add(new BasicNameValuePair("device_type", positionNode.getDevice_type()));
        return pairs;
    }

    /**
     * One location id selects the scenes to list.
     */
    public static List<NameValuePair> buildQuerySceneLocationParams(String location) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_scene_location"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("location", location));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildQueryGroupParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_group"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * The scene is referenced by its number as text under scene_number, paired with the location.
     */
    public static List<NameValuePair> buildSetSceneLocationParams(String location, String sceneNumber) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "set_scene_location"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("location", location));
        pairs.add(new BasicNameValuePair("scene_number", sceneNumber));
        return pairs;
    }

    /**
     * Same three identifying keys as buildSetSceneLocationParams, so a placement set there can be
     * removed here with the same arguments.
     */
    public static List<NameValuePair> buildDeleteSceneLocationParams(String location, String sceneNumber) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "delete_scene_location"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("location", location));
        pairs.add(new BasicNameValuePair("scene_number", sceneNumber));
        return pairs;
    }

    /**
     * Both values are passed through as text; no check is made on sceneStatus.
     */
    public static List<NameValuePair> buildExecuteSceneParams(String sceneNumber, String sceneStatus) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "execute_sc"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("scene_number", sceneNumber));
        pairs.add(new BasicNameValuePair("scene_status", sceneStatus));
        return pairs;
    }

    /**
     * The flag is encoded as text: open true sends type "01" and false sends "00".
     */
    public static List<NameValuePair> buildMsgAlterParams(String phone, boolean open) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "msg_alter"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("phone", phone));
        pairs.add(new BasicNameValuePair("type", open ? "01" : "00"));
        return pairs;
    }

    /**
     * The whole CloudScene is serialized by Gson into the single scene pair, so every
     * non-transient bean field, including nested lists, reaches the server.
     */
    public static List<NameValuePair> buildSettingSceneInfoParams(CloudScene cloudScene) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_sc_info"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        String json = new Gson().toJson(cloudScene);
        pairs.add(new BasicNameValuePair("scene", json));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildQueryRemoterParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_remoter"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * The yysId argument goes under the key remoter.
     */
    public static List<NameValuePair> buildQueryRemoterChannelParams(String yysId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_remoter_channel"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("remoter", yysId));
        return pairs;
    }

    /**
     * Requests a camera service token using the account token; the result is not stored in this
     * class.
     */
    public static List<NameValuePair> buildQueryYsAccessTokenParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_ys_access_token"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * validateCode is added only when code equals "01"; for any other action id is ignored. A null
     * code throws NullPointerException.
     */
    public static List<NameValuePair> buildCreateYsCameraParams(String code, String no, String id) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "create_ys_camera"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("action", code));
        pairs.add(new BasicNameValuePair("deviceSerial", no));
        if (code.equals("01")) {
            pairs.add(new BasicNameValuePair("validateCode", id));
        }
        return pairs;
    }

    /**
     * phone is sent only for action "01", following the same rule as buildCreateYsCameraParams.
     */
    public static List<NameValuePair> buildBindYsUserParams(String code, String phone) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "bind_ys_user"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("action", code));
        if (code.equals("01")) {
            pairs.add(new BasicNameValuePair("phone", phone));
        }
        return pairs;
    }

    /**
     * Shares the deviceSerial key with the other camera builders.
     */
    public static List<NameValuePair> buildQueryCameraCaptureParams(String devId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_camera_capture"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("deviceSerial", devId));
        return pairs;
    }

    /**
     * force_delete is text: true sends "01" and false sends "00".
     */
    public static List<NameValuePair> buildDeleteObboxParams(boolean forceDelete, String serialId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "delete_obox"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("obox_serial_id", serialId));
        pairs.add(new BasicNameValuePair("force_delete", forceDelete ? "01" : "00"));
        return pairs;
    }

    /**
     * Carries no access_token. appKey is added only for type 0 or 2. For type 1, or any other int,
     * the list goes straight from phone to zone and code. The resulting order is CMD, phone,
     * optional appKey, zone, code.
     */
    public static List<NameValuePair> buildPwdForgetParams(String mobileNo, String verifyCode, String zone, int type) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "pwd_forget"));
        pairs.add(new BasicNameValuePair("phone", mobileNo));
        switch (type) {
            case 0:
                pairs.add(new BasicNameValuePair("appKey", "SHARESDK_APP_KEY_0"));
                break;
            case 2:
                pairs.add(new BasicNameValuePair("appKey", "SHARESDK_APP_KEY_2"));
                break;
        }
        pairs.add(new BasicNameValuePair("zone", zone));
        pairs.add(new BasicNameValuePair("code", verifyCode));
        return pairs;
    }

    /**
     * Uses the same type switch as buildPwdForgetParams, but the number goes under mobile and the
     * key under shareSdkAppkey, and there is no CMD pair.
     */
    public static List<NameValuePair> buildShareSdkCodeParams(String mobileNo, String verifyCode, String zone, int type) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobileNo));
        switch (type) {
            case 0:
                pairs.add(new BasicNameValuePair("shareSdkAppkey", "SHARESDK_APP_KEY_0"));
                break;
            case 2:
                pairs.add(new BasicNameValuePair("shareSdkAppkey", "SHARESDK_APP_KEY_2"));
                break;
        }
        pairs.add(new BasicNameValuePair("zone", zone));
        pairs.add(new BasicNameValuePair("code", verifyCode));
        return pairs;
    }

    /**
     * The code argument goes under action and boxId under serialId.
     */
    public static List<NameValuePair> buildAddFingerprintParams(String code, String boxId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "add_fingerprint"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("action", code));
        pairs.add(new BasicNameValuePair("serialId", boxId));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildQueryFingerprintParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_fingerprint"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * One box serial selects the records.
     */
    public static List<NameValuePair> buildQueryFingerHomeParams(String boxId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_finger_home"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxId));
        return pairs;
    }

    /**
     * Paging values are passed through as text; user_type is sent under type.
     */
    public static List<NameValuePair> buildQueryFingerprintUserParams(String boxNo, String startIndex, String count, String user_type) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_fingerprint_user"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("start", startIndex));
        pairs.add(new BasicNameValuePair("count", count));
        pairs.add(new BasicNameValuePair("type", user_type));
        return pairs;
    }

    /**
     * lock_type is sent under type and user_type under operation, so the parameter names do not
     * match the keys.
     */
    public static List<NameValuePair> buildQueryFingerLogParams(String boxNo, String startIndex, String count, String lock_type, String user_type) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_finger_log"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("start", startIndex));
        pairs.add(new BasicNameValuePair("count", count));
        pairs.add(new BasicNameValuePair("type", lock_type));
        pairs.add(new BasicNameValuePair("operation", user_type));
        return pairs;
    }

    /**
     * fingerId is sent under pin and tempFinger under cover. All six values are passed through as
     * given.
     */
    public static List<NameValuePair> buildAddUserFingerParams(String addUser, String type, String lockType, String boxSerial, String fingerId, String tempFinger) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "add_user_finger"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("user_name", addUser));
        pairs.add(new BasicNameValuePair("action", type));
        pairs.add(new BasicNameValuePair("type", lockType));
        pairs.add(new BasicNameValuePair("serialId", boxSerial));
        pairs.add(new BasicNameValuePair("pin", fingerId));
        pairs.add(new BasicNameValuePair("cover", tempFinger));
        return pairs;
    }

    /**
     * The switch on modifyType decides whether pwd and a name key are sent. Three pairs are always
     * appended after it. A null modifyType throws NullPointerException. In cases "00" and "01" a
     * null weight also throws, at the equals call.
     */
    public static List<NameValuePair> buildModifyUserParams(String admin_name, String user_name, String weight, String modifyName, String modifyPwd, String modifyType) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "modify_user"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        switch (modifyType) {
            // Example: modifyType "01" with weight "02" sends pwd, then root_name carrying
            // admin_name. With weight "03" the admin_name key carries the user_name argument. Any
            // other weight adds no name key.
            case "01":
                pairs.add(new BasicNameValuePair("pwd", modifyPwd));
                if (weight.equals("02")) {
                    pairs.add(new BasicNameValuePair("root_name", admin_name));
                } else if (weight.equals("03")) {
                    pairs.add(new BasicNameValuePair("admin_name", user_name));
                }
                break;
            case "00":
                if (weight.equals("02")) {
                    pairs.add(new BasicNameValuePair("root_name", admin_name));
                } else if (weight.equals("03")) {
                    pairs.add(new BasicNameValuePair("admin_name", user_name));
                }
                break;
            // Case "02" sends only pwd and never reads weight. An unmatched code such as "09"
            // skips straight to the trailing pairs.
            case "02":
                pairs.add(new BasicNameValuePair("pwd", modifyPwd));
                break;
        }
        // These three follow whichever case ran, so modifyName always ends up under user_name.
        pairs.add(new BasicNameValuePair("user_name", modifyName));
        pairs.add(new BasicNameValuePair("weight", weight));
        pairs.add(new BasicNameValuePair("modify_type", modifyType));
        return pairs;
    }

    /**
     * admin_name is sent only when weight is "01". A null weight throws NullPointerException. The
     * box argument goes under devices.
     */
    public static List<NameValuePair> buildBindDeviceParams(String type, String boxNo, String userName, String adminName, String weight) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "bind_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("action", type));
        pairs.add(new BasicNameValuePair("devices", boxNo));
        pairs.add(new BasicNameValuePair("user_name", userName));
        if (weight.equals("01")) {
            pairs.add(new BasicNameValuePair("admin_name", adminName));
        }
        pairs.add(new BasicNameValuePair("weight", weight));
        return pairs;
    }

    /**
     * The type code is passed through unchanged.
     */
    public static List<NameValuePair> buildQueryUserParams(String type) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_user"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("type", type));
        return pairs;
    }

    /**
     * Lists the devices of the named user.
     */
    public static List<NameValuePair> buildQueryUserDeviceParams(String userName) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_user_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("user_name", userName));
        return pairs;
    }

    /**
     * The device id goes under serialId.
     */
    public static List<NameValuePair> buildQueryIrCfgParams(String deviceId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_ir_cfg"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", deviceId));
        return pairs;
    }

    /**
     * Only the serial id is read from config; its state is not sent.
     */
    public static List<NameValuePair> buildQueryNodeRealStatusParams(DeviceConfig config) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_node_real_status"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", config.getSerialId()));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildQueryDeviceTypeParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_device_type"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * The device type is passed through as text under deviceType.
     */
    public static List<NameValuePair> buildQueryBrandParams(String deviceType) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_brand"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("deviceType", deviceType));
        return pairs;
    }

    /**
     * All three values are passed through as given.
     */
    public static List<NameValuePair> buildQueryRemoteControlSrcParams(String brandId, String deviceType, String src) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_remote_control_src"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("brandId", brandId));
        pairs.add(new BasicNameValuePair("deviceType", deviceType));
        pairs.add(new BasicNameValuePair("src", src));
        return pairs;
    }

    /**
     * The box serial goes under serialId.
     */
    public static List<NameValuePair> buildQueryBindRemoteControlParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_bind_remote_control"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    /**
     * version is turned into text by string concatenation, so 3 becomes "3". rModel is sent under
     * the lowercase key rmodel.
     */
    public static List<NameValuePair> buildQueryRemoteControlIdParams(String rId, String rModel, int version, String deviceType, String brandId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_remote_control_id"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("rId", rId));
        pairs.add(new BasicNameValuePair("rmodel", rModel));
        pairs.add(new BasicNameValuePair("version", version + ""));
        pairs.add(new BasicNameValuePair("deviceType", deviceType));
        pairs.add(new BasicNameValuePair("brandId", brandId));
        return pairs;
    }

    /**
     * All three values are passed through as given.
     */
    public static List<NameValuePair> buildBindRemoteControlParams(String index, String serialId, String type) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "bind_remote_control"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("index", index));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("type", type));
        return pairs;
    }

    /**
     * The int type becomes decimal text, while start and count are already strings.
     */
    public static List<NameValuePair> buildQueryMsgParams(int type, String startIndex, String count) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_msg"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("type", String.valueOf(type)));
        pairs.add(new BasicNameValuePair("start", startIndex));
        pairs.add(new BasicNameValuePair("count", count));
        return pairs;
    }

    /**
     * Same brand and type pairs as buildQueryRemoteControlSrcParams, without src.
     */
    public static List<NameValuePair> buildQueryRemoteControlParams(String brandId, String deviceType) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_remote_control"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("brandId", brandId));
        pairs.add(new BasicNameValuePair("deviceType", deviceType));
        return pairs;
    }

    /**
     * The box serial goes under serialId.
     */
    public static List<NameValuePair> buildQueryVersionParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_version"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    /**
     * scene_number is added only when the bean's number is nonzero. A number of 5 sends "5", and 0
     * sends no scene_number at all. Scenes and sensors are serialized separately by one Gson
     * instance; a null list becomes the text "null".
     */
    public static List<NameValuePair> buildSecuritySceneParams(SecurityScene cloudSceneBean) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_security_scene"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        if (cloudSceneBean.getScene_number() != 0) {
            pairs.add(new BasicNameValuePair("scene_number", cloudSceneBean.getScene_number() + ""));
        }
        pairs.add(new BasicNameValuePair("sceneName", cloudSceneBean.getSceneName()));
        Gson gson = new Gson();
        String scene_dev = gson.toJson(cloudSceneBean.getScenes());
        String monitor_dev = gson.toJson(cloudSceneBean.getSensors());
        pairs.add(new BasicNameValuePair("scenes", scene_dev));
        pairs.add(new BasicNameValuePair("sensors", monitor_dev));
        pairs.add(new BasicNameValuePair("status", cloudSceneBean.getStatus()));
        pairs.add(new BasicNameValuePair("msgAlter", cloudSceneBean.getMsgAlter()));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildQuerySecuritySceneParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_security_scene"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * Only the scene number is read from the bean, and it is sent even when it is 0.
     */
    public static List<NameValuePair> buildDeleteSecuritySceneParams(SecurityScene cloudSceneBean) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "delete_security_scene"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("scene_number", cloudSceneBean.getScene_number() + ""));
        return pairs;
    }

    /**
     * Numeric getters are turned into text by concatenation, so an id of 12 becomes "12".
     * regulation and autoModify are sent as returned.
     */
    public static List<NameValuePair> buildTimingTaskParams(TimeWatcher sensorBean) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "addOrUpdate_timing_task"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("scene_number", sensorBean.getScene_number() + ""));
        pairs.add(new BasicNameValuePair("count", sensorBean.getCount() + ""));
        pairs.add(new BasicNameValuePair("interval", sensorBean.getInterval() + ""));
        pairs.add(new BasicNameValuePair("regulation", sensorBean.getRegulation()));
        pairs.add(new BasicNameValuePair("id", sensorBean.getId() + ""));
        pairs.add(new BasicNameValuePair("autoModify", sensorBean.getAutoModify()));
        pairs.add(new BasicNameValuePair("sceneStatus", sensorBean.getSceneStatus() + ""));
        return pairs;
    }

    /**
     * The SecurityScene is used only for its number.
     */
    public static List<NameValuePair> buildQueryTimingTaskParams(SecurityScene cloudSceneBean) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_timing_task"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("scene_number", cloudSceneBean.getScene_number() + ""));
        return pairs;
    }

    /**
     * Only the bean's id is sent; the rest of the task is not needed to delete it.
     */
    public static List<NameValuePair> buildDeleteTimingTaskParams(TimeWatcher sensorBean) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "delete_timing_task"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("id", sensorBean.getId() + ""));
        return pairs;
    }

    /**
     * Both values are passed through as given.
     */
    public static List<NameValuePair> buildRegistAliDevParams(String zone, String type) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "regist_aliDev"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("zone", zone));
        pairs.add(new BasicNameValuePair("type", type));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildRegistLocalModeParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "regist_local_mode"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * config is sent as the caller's string, without serialization here.
     */
    public static List<NameValuePair> buildUploadConfigParams(String deviceName, String productKey, String config) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "upload_config"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("deviceName", deviceName));
        pairs.add(new BasicNameValuePair("productKey", productKey));
        pairs.add(new BasicNameValuePair("config", config));
        return pairs;
    }

    /**
     * These four lock queries differ only in the CMD value; each sends the box serial under
     * serialId.
     */
    public static List<NameValuePair> buildQueryIntelligentFingerHomeParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_intelligent_fingerHome"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    public static List<NameValuePair> buildQueryIntelligentOpenRecordParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_intelligent_openRecord"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    public static List<NameValuePair> buildQueryIntelligentWarningRecordParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_intelligent_warningRecord"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    public static List<NameValuePair> buildQueryIntelligentUserRecordParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_intelligent_useringRecord"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    /**
     * userId is sent under pin and phone under mobile.
     */
    public static List<NameValuePair> buildSendIntelligentValidateCodeParams(String boxNo, String userId, String phone) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "send_intelligent_validateCode"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("pin", userId));
        pairs.add(new BasicNameValuePair("mobile", phone));
        return pairs;
    }

    /**
     * mobile and validateCode are added only when sendVerify is true; otherwise both arguments are
     * ignored.
     */
    public static List<NameValuePair> buildEditIntelligentUserParams(String boxNo, String userId, String userName, String phone, String verifyCode, boolean sendVerify) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "edit_intelligent_user"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("pin", userId));
        pairs.add(new BasicNameValuePair("nickName", userName));
        if (sendVerify) {
            pairs.add(new BasicNameValuePair("mobile", phone));
            pairs.add(new BasicNameValuePair("validateCode", verifyCode));
        }
        return pairs;
    }

    /**
     * The auth password goes under pwd as given, without BitUtils.encode.
     */
    public static List<NameValuePair> buildQueryIntelligentAuthPwdParams(String boxNo, String authPwd) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_intelligent_authPwd"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("pwd", authPwd));
        return pairs;
    }

    /**
     * Two credentials are sent: the account token under access_token and the lock token under
     * authToken.
     */
    public static List<NameValuePair> buildQueryIntelligentRemoteUnlockParams(String boxNo, String authToken) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_intelligent_remote_unLocking"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("authToken", authToken));
        return pairs;
    }

    /**
     * The int id becomes text by concatenation, so 7 becomes "7".
     */
    public static List<NameValuePair> buildDelIntelligentRemoteUserParams(int id, String boxNo, String authToken, String pin) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "del_intelligent_remote_user"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("id", id + ""));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("authToken", authToken));
        pairs.add(new BasicNameValuePair("pin", pin));
        return pairs;
    }

    /**
     * mobile is added only when withMobile is true, even when phone is null or empty. beNumber is
     * sent as isMax, "1" for true and "0" for false.
     */
    public static List<NameValuePair> buildAddIntelligentRemoteUserParams(String boxNo, String authToken, String userName
            , String limitStart, String limitEnd, String limitDate, String phone, boolean withMobile, boolean beNumber) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "add_intelligent_remote_user"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("authToken", authToken));
        pairs.add(new BasicNameValuePair("nickName", userName));
        pairs.add(new BasicNameValuePair("startTime", limitStart));
        pairs.add(new BasicNameValuePair("endTime", limitEnd));
        pairs.add(new BasicNameValuePair("times", limitDate));
        if (withMobile) {
            pairs.add(new BasicNameValuePair("mobile", phone));
        }
        pairs.add(new BasicNameValuePair("isMax", beNumber ? "1" : "0"));
        return pairs;
    }

    /**
     * The four values are passed through in the order shown.
     */
    public static List<NameValuePair> buildSendRemotePwdParams(String boxNo, String pin, String authToken, String mobile) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "send_remote_pwd"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("pin", pin));
        pairs.add(new BasicNameValuePair("authToken", authToken));
        pairs.add(new BasicNameValuePair("mobile", mobile));
        return pairs;
    }

    /**
     * Box serial only.
     */
    public static List<NameValuePair> buildForgetIntelligentPwdParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "forget_intelligent_pwd"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    /**
     * The new password goes under pwd as given.
     */
    public static List<NameValuePair> buildResetIntelligentPwdByCodeParams(String boxNo, String authPwd) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "reset_intelligent_pwd_by_code"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("pwd", authPwd));
        return pairs;
    }

    /**
     * The old and new passwords are sent under oldPwd and newPwd.
     */
    public static List<NameValuePair> buildResetIntelligentPwdParams(String boxNo, String authPwd, String newAuthPwd) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "reset_intelligent_pwd"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("oldPwd", authPwd));
        pairs.add(new BasicNameValuePair("newPwd", newAuthPwd));
        return pairs;
    }

    /**
     * Unlike buildAddIntelligentRemoteUserParams, mobile depends on the phone value itself, not on
     * a flag. A null or empty phone sends no mobile, and "138" sends it. isMax uses the same
     * "1"/"0" rule.
     */
    public static List<NameValuePair> buildModifyIntelligentRemoteUserParams(int id, String boxNo, String userId, String authToken, String phone, String userName, String limitStart, String limitEnd, String limitDate, boolean beNumber) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "modify_intelligent_remote_user"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("id", id + ""));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("pin", userId));
        pairs.add(new BasicNameValuePair("authToken", authToken));
        if (phone != null && phone.length() != 0) {
            pairs.add(new BasicNameValuePair("mobile", phone));
        }
        pairs.add(new BasicNameValuePair("nickName", userName));
        pairs.add(new BasicNameValuePair("startTime", limitStart));
        pairs.add(new BasicNameValuePair("endTime", limitEnd));
        pairs.add(new BasicNameValuePair("times", limitDate));
        pairs.add(new BasicNameValuePair("isMax", beNumber ? "1" : "0"));
        return pairs;
    }

    /**
     * Box serial only.
     */
    public static List<NameValuePair> buildQueryIntelligentPushListParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_intelligent_push_list"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    /**
     * The whole list is serialized to JSON under pushInfo. Gson writes an empty list as "[]" and a
     * null list as "null".
     */
    public static List<NameValuePair> buildModifyIntelligentPushParams(String boxNo, String phone, List<LockPush> lockPushes) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "modify_intelligent_push"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("mobile", phone));
        String json = new Gson().toJson(lockPushes);
        pairs.add(new BasicNameValuePair("pushInfo", json));
        return pairs;
    }

    /**
     * Same keys as buildQueryIntelligentAuthPwdParams, told apart only by CMD.
     */
    public static List<NameValuePair> buildAddIntelligentAuthPwdParams(String boxNo, String authPwd) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "add_intelligent_authPwd"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("pwd", authPwd));
        return pairs;
    }

    /**
     * Only a CMD pair, with no token; paramName becomes the CMD value.
     */
    public static List<NameValuePair> buildCmdOnlyParams(String paramName) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", paramName));
        return pairs;
    }

    /**
     * Fixed status "0101" with type "1". The box serial is sent twice, under serialId and
     * obox_serial_id. addr is always "fe" in these LED builders.
     */
    public static List<NameValuePair> buildRemoteLedParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        pairs.add(new BasicNameValuePair("status", "0101"));
        pairs.add(new BasicNameValuePair("type", "1"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * Same as buildRemoteLedParams except status "0102" and type "2".
     */
    public static List<NameValuePair> buildRemoteLedAltParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        pairs.add(new BasicNameValuePair("status", "0102"));
        pairs.add(new BasicNameValuePair("type", "2"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * status is "01d0" followed by the hex of data. If bytesToHex gives "0a0b", status is
     * "01d00a0b". The data-bearing LED builders all send type "3".
     */
    public static List<NameValuePair> buildRemoteLedDataParams(byte[] data, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        String str = HexUtils.bytesToHex(data);
        pairs.add(new BasicNameValuePair("status", "01d0" + str));
        pairs.add(new BasicNameValuePair("type", "3"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * Same layout as buildRemoteLedDataParams with prefix "01d1".
     */
    public static List<NameValuePair> buildRemoteLedData01Params(byte[] data, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        String str = HexUtils.bytesToHex(data);
        pairs.add(new BasicNameValuePair("status", "01d1" + str));
        pairs.add(new BasicNameValuePair("type", "3"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * Prefix "0301" followed by the hex of data.
     */
    public static List<NameValuePair> buildRemoteLedData03Params(byte[] data, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        String str = HexUtils.bytesToHex(data);
        pairs.add(new BasicNameValuePair("status", "0301" + str));
        pairs.add(new BasicNameValuePair("type", "3"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * Prefix "0302", the hex of thirdByte, then the fixed suffix "00000002".
     */
    public static List<NameValuePair> buildRemoteLedData0302Params(byte[] thirdByte, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        String str = HexUtils.bytesToHex(thirdByte);
        pairs.add(new BasicNameValuePair("status", "0302" + str + "00000002"));
        pairs.add(new BasicNameValuePair("type", "3"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * status is "03fe", then the hex of thirdByte, the hex of fourByte, then "05". The argument
     * order sets the byte order, so swapping the arrays swaps their text.
     */
    public static List<NameValuePair> buildRemoteLedDataFeParams(byte[] thirdByte, byte[] fourByte, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        String str1 = HexUtils.bytesToHex(thirdByte);
        String str2 = HexUtils.bytesToHex(fourByte);

        pairs.add(new BasicNameValuePair("status", "03fe" + str1 + str2 + "05"));
        pairs.add(new BasicNameValuePair("type", "3"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * Same layout as buildRemoteLedDataFeParams with prefix "03fd".
     */
    public static List<NameValuePair> buildRemoteLedDataFdParams(byte[] thirdByte, byte[] fourByte, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        String str1 = HexUtils.bytesToHex(thirdByte);
        String str2 = HexUtils.bytesToHex(fourByte);
        pairs.add(new BasicNameValuePair("status", "03fd" + str1 + str2 + "05"));
        pairs.add(new BasicNameValuePair("type", "3"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * Prefix "0203" followed by the hex of thirdByte.
     */
    public static List<NameValuePair> buildRemoteLedData0203Params(byte[] thirdByte, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        String str = HexUtils.bytesToHex(thirdByte);
        pairs.add(new BasicNameValuePair("status", "0203" + str));
        pairs.add(new BasicNameValuePair("type", "3"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * Prefix "0208" followed by the hex of thirdByte, built inline.
     */
    public static List<NameValuePair> buildRemoteLedData0208Params(byte[] thirdByte, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("addr", "fe"));
        pairs.add(new BasicNameValuePair("status", "0208" + HexUtils.bytesToHex(thirdByte)));
        pairs.add(new BasicNameValuePair("type", "3"));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("obox_serial_id", boxNo));
        return pairs;
    }

    /**
     * No CMD and no access_token; the openId and the token from the caller are the whole request.
     */
    public static List<NameValuePair> buildWxLoginParams(String openId, String token) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("openId", openId));
        pairs.add(new BasicNameValuePair("wxToken", token));
        return pairs;
    }

    /**
     * Box serial only.
     */
    public static List<NameValuePair> buildQueryRemoteLedNameParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_remote_led_name"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    /**
     * ledNames is sent as one string under names; any joining is left to the caller.
     */
    public static List<NameValuePair> buildSettingRemoteLedNameParams(String boxNo, String ledNames) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "setting_remote_led_name"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        pairs.add(new BasicNameValuePair("names", ledNames));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildQueryAliDevParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_ali_dev"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * The id goes under deviceId.
     */
    public static List<NameValuePair> buildDeleteAliDevParams(String deviceId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "delete_ali_dev"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("deviceId", deviceId));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildQueryIrDeviceTypeParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_ir_device_type"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * The type goes under deviceType.
     */
    public static List<NameValuePair> buildQueryIrBrandParams(String deviceType) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_ir_brand"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("deviceType", deviceType));
        return pairs;
    }

    /**
     * The serial goes under serialId.
     */
    public static List<NameValuePair> buildQueryIrDeviceParams(String serialId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_ir_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        return pairs;
    }

    /**
     * Note the parameter order: index comes first here, while buildRenameIrDeviceParams takes
     * serialId first.
     */
    public static List<NameValuePair> buildDeleteIrDeviceParams(String index, String serialId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "delete_ir_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("index", index));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        return pairs;
    }

    /**
     * irIndex goes under index and irName under name.
     */
    public static List<NameValuePair> buildRenameIrDeviceParams(String serialId, String irIndex, String irName) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "rename_ir_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("index", irIndex));
        pairs.add(new BasicNameValuePair("name", irName));
        return pairs;
    }

    /**
     * The signature is ordered (serialId, irIndex, irKey, keyType), while
     * buildDeleteIrDeviceKeyParams takes (serialId, irIndex, keyType, irKey). Mixing the two
     * orders puts values under the wrong keys. The ints become text by concatenation.
     */
    public static List<NameValuePair> buildControlIrDeviceParams(String serialId, int irIndex, String irKey, int keyType) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "control_ir_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("index", irIndex + ""));
        pairs.add(new BasicNameValuePair("keyType", keyType + ""));
        pairs.add(new BasicNameValuePair("key", irKey));
        return pairs;
    }

    /**
     * The pairs are the same as in buildControlIrDeviceParams; only CMD and the argument order
     * differ.
     */
    public static List<NameValuePair> buildDeleteIrDeviceKeyParams(String serialId, int irIndex, int keyType, String irKey) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "delete_ir_device_key"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("index", irIndex + ""));
        pairs.add(new BasicNameValuePair("keyType", keyType + ""));
        pairs.add(new BasicNameValuePair("key", irKey));
        return pairs;
    }

    /**
     * Adds timeout as text to the control key set, so 30 becomes "30".
     */
    public static List<NameValuePair> buildLearnIrDeviceKeyParams(String serialId, int irIndex, int keyType, String irKey, int timeout) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "learn_ir_device_key"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("index", irIndex + ""));
        pairs.add(new BasicNameValuePair("keyType", keyType + ""));
        pairs.add(new BasicNameValuePair("key", irKey));
        pairs.add(new BasicNameValuePair("timeout", timeout+""));
        return pairs;
    }

    /**
     * The ints become text, and irModel is sent under name.
     */
    public static List<NameValuePair> buildCreateIrDeviceParams(String serialId, int deviceType, int brandId, String irModel) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "create_ir_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("deviceType", deviceType + ""));
        pairs.add(new BasicNameValuePair("brandId", brandId + ""));
        pairs.add(new BasicNameValuePair("name", irModel));
        return pairs;
    }

    /**
     * timeout is an int turned into text, while brandId is already text.
     */
    public static List<NameValuePair> buildPairIrRemoteCodeParams(String serialId, int timeout, String brandId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "pair_ir_remotecode"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("timeout", timeout + ""));
        pairs.add(new BasicNameValuePair("brandId", brandId));
        return pairs;
    }

    /**
     * Arguments are sent in the order deviceType, brandId, serialId.
     */
    public static List<NameValuePair> buildQueryIrTestCodeParams(String deviceType, String brandId, String serialId) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_ir_testcode"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("deviceType", deviceType));
        pairs.add(new BasicNameValuePair("brandId", brandId));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        return pairs;
    }

    /**
     * ir_remote is sent under remoteId.
     */
    public static List<NameValuePair> buildBindIrRemoteCodeParams(String serialId, String deviceType, String brandId, String ir_remote, String name) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "bind_ir_remotecode"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("deviceType", deviceType));
        pairs.add(new BasicNameValuePair("brandId", brandId));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("remoteId", ir_remote));
        pairs.add(new BasicNameValuePair("name", name));
        return pairs;
    }

    /**
     * index and timeout are strings here, unlike the int timeout in buildLearnIrDeviceKeyParams.
     */
    public static List<NameValuePair> buildLocalIrDeviceDownloadParams(String serialId, String index, String timeout) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "local_ir_device_download"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("index", index));
        pairs.add(new BasicNameValuePair("timeout", timeout));
        return pairs;
    }

    /**
     * Same identifying pairs as the download call, without timeout.
     */
    public static List<NameValuePair> buildLocalIrDeviceDeleteParams(String serialId, String index) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "local_ir_device_delete"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("index", index));
        return pairs;
    }

    /**
     * materialNo is added only for types 1, 10 and 14, each with its own fixed string; any other
     * type sends none. versionNo is omitted only when null, so an empty string is still sent.
     */
    public static List<NameValuePair> buildGetFirmwareParams(int type, String versionNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "get_firmware"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        switch (type) {
            case 1:
                pairs.add(new BasicNameValuePair("materialNo", "OBP1023ED"));
                break;
            case 10:
                pairs.add(new BasicNameValuePair("materialNo", "OBP1021AAA"));
                break;
            case 14:
                pairs.add(new BasicNameValuePair("materialNo", "OBP4001BAA"));
                break;
        }
        if (versionNo != null) {
            pairs.add(new BasicNameValuePair("versionNo", versionNo));
        }
        return pairs;
    }

    /**
     * serialId and id are passed through as given.
     */
    public static List<NameValuePair> buildDownloadFirmwareParams(String serialId, String id) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "download_firmware"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("id", id));
        return pairs;
    }

    /**
     * Same keys as buildDownloadFirmwareParams, so the id from a download can be reused here.
     */
    public static List<NameValuePair> buildUpgradeDevVersionParams(String serialId, String id) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "upgrade_dev_version"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", serialId));
        pairs.add(new BasicNameValuePair("id", id));
        return pairs;
    }

    /**
     * Both values use obox_ prefixed keys.
     */
    public static List<NameValuePair> buildModifyObboxNameParams(String id, String name) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "modify_obox_name"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("obox_serial_id", id));
        pairs.add(new BasicNameValuePair("obox_name", name));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildRegistOneDevParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "regist_oneDev"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * key and pwd are sent as given, without BitUtils.encode.
     */
    public static List<NameValuePair> buildRemoteOpenParams(String userKey, String userPassword, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "remote_open"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("key", userKey));
        pairs.add(new BasicNameValuePair("pwd", userPassword));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildQueryDeviceShareCodeParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_device_share_code"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * The box serial goes under serialId.
     */
    public static List<NameValuePair> buildModifyShareCodeParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "modify_share_code"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serialId", boxNo));
        return pairs;
    }

    /**
     * The share code is the only argument.
     */
    public static List<NameValuePair> buildShareDeviceParams(String shareCode) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "share_device"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("share_code", shareCode));
        return pairs;
    }

    /**
     * The box serial goes under serial_Id, with a capital I, unlike the serialId key used
     * elsewhere. subUser goes under child_id.
     */
    public static List<NameValuePair> buildControlTransferParams(String subUser, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "control_transfer"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("child_id", subUser));
        pairs.add(new BasicNameValuePair("serial_Id", boxNo));
        return pairs;
    }

    /**
     * Uses the same serial_Id spelling as buildControlTransferParams.
     */
    public static List<NameValuePair> buildShareChildListParams(String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "share_child_list"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("serial_Id", boxNo));
        return pairs;
    }

    /**
     * Same two keys as buildControlTransferParams.
     */
    public static List<NameValuePair> buildUnbindShareChildParams(String subUser, String boxNo) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "unbind_share_child"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        pairs.add(new BasicNameValuePair("child_id", subUser));
        pairs.add(new BasicNameValuePair("serial_Id", boxNo));
        return pairs;
    }

    /**
     * Token only.
     */
    public static List<NameValuePair> buildQueryAliHubParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("CMD", "query_ali_hub"));
        pairs.add(new BasicNameValuePair("access_token", accessToken));
        return pairs;
    }

    /**
     * For HttpRequest.get, which requests the value of the first pair as its URL.
     */
    public static List<NameValuePair> urlParams(String url) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The list holds just this pair, so it is always the first pair.
        pairs.add(new BasicNameValuePair("url", url));
        return pairs;
    }
}
