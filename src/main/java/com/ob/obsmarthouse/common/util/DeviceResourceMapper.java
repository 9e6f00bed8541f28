/*
 * Maps device and group type codes to drawable resource IDs, localized type names, mode icons and
 * mode strings, and reports whether a type pair counts as wired. Cloud beans carry their parent
 * and child types as hex strings, which are parsed with radix 16; ObNode and ObGroup already hand
 * over ints. Every device icon lookup ends in roomIconRes, and every group lookup ends in
 * groupDrawableRes. modeIconRes and modeStringRes both branch on the same category from
 * modeCategory. The class has no fields, so each result depends only on the arguments and the
 * Context's resources.
 */
package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SensorNode;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;

public class DeviceResourceMapper {

    public Drawable groupDrawable(Context context, Groups group) {
        // Parsing uses radix 16, so "0d" and "0D" both give 13 and "10" gives 16, matching the hex
        // case labels below. A null or non-hex string throws NumberFormatException out of this
        // method.
        int parentType = Integer.parseInt(group.getGroup_type(), 16);
        int groupType = Integer.parseInt(group.getGroup_child_type(), 16);
        // The drawable comes from groupDrawableRes, so only the four lamp child types under parent
        // 0x01 get a group-specific image; any other pair shows unkown_room.
        return context.getResources().getDrawable(groupDrawableRes(parentType, groupType));
    }

    /**
     * Uses the same roomIconRes table as nodeIconRes and sensorDrawable, so a DeviceConfig and an
     * ObNode with equal type codes show the same image.
     */
    public Drawable deviceDrawable(Context context, DeviceConfig config) {
        int parentType = Integer.parseInt(config.getDevice_type(), 16);
        int deviceType = Integer.parseInt(config.getDevice_child_type(), 16);
        return context.getResources().getDrawable(roomIconRes(parentType, deviceType));
    }

    public Drawable sensorDrawable(Context context, SensorNode sensorNode) {
        // SensorNode exposes its codes through getpType and getType. Both are hex strings and are
        // parsed the same way as the cloud device fields.
        int parentType = Integer.parseInt(sensorNode.getpType(), 16);
        int deviceType = Integer.parseInt(sensorNode.getType(), 16);
        return context.getResources().getDrawable(roomIconRes(parentType, deviceType));
    }

    /**
     * Returns only the resource ID, for callers that set the image themselves. The value equals
     * the drawable that deviceDrawable would load for the same config.
     */
    public int deviceIconRes(DeviceConfig config) {
        int parentType = Integer.parseInt(config.getDevice_type(), 16);
        int deviceType = Integer.parseInt(config.getDevice_child_type(), 16);
        return roomIconRes(parentType, deviceType);
    }

    /**
     * Goes through homeIconRes, which returns roomIconRes's result unchanged, so this gives the
     * same image as deviceDrawable for the same config.
     */
    public Drawable deviceHomeDrawable(Context context, DeviceConfig config) {
        int parentType = Integer.parseInt(config.getDevice_type(), 16);
        int deviceType = Integer.parseInt(config.getDevice_child_type(), 16);
        return context.getResources().getDrawable(homeIconRes(parentType, deviceType));
    }

    public int deviceHomeIconRes(DeviceConfig config) {
        int parentType = Integer.parseInt(config.getDevice_type(), 16);
        int deviceType = Integer.parseInt(config.getDevice_child_type(), 16);
        return homeIconRes(parentType, deviceType);
    }

    /**
     * ObNode already stores the codes as ints, so no hex parsing happens on this path.
     */
    public int nodeHomeIconRes(ObNode node) {
        return homeIconRes(node.getParentType(), node.getType());
    }

    /**
     * Device-table counterpart of nodeHomeIconRes. Both return the same ID for the same node,
     * because homeIconRes delegates to roomIconRes.
     */
    public int nodeIconRes(ObNode node) {
        return roomIconRes(node.getParentType(), node.getType());
    }

    public int actionIconRes(Action action) {
        int parentType = Integer.parseInt(action.getDevice_type(), 16);
        int type = Integer.parseInt(action.getDevice_child_type(), 16);
        // The table is chosen by node type: exactly "00" or "07" selects the device table, and any
        // other string selects the group table. For example, node type "01" with device codes
        // "01"/"02" gives groupDrawableRes(1, 2) = warm_group, while node type "00" with the same
        // codes gives roomIconRes(1, 2) = warm_home. The test is a string comparison, so "0" or
        // "7" go to the group table, and a null node type throws NullPointerException. The codes
        // are parsed before this test, so bad hex throws whichever branch would apply.
        if (action.getNode_type().equals("00") || action.getNode_type().equals("07")) {
            return roomIconRes(parentType, type);
        } else {
            return groupDrawableRes(parentType, type);
        }
    }

    /**
     * Follows the same parse-then-lookup steps as groupDrawable but returns the ID. For a given
     * Groups bean both yield the same image.
     */
    public int groupIconRes(Groups group) {
        int parentType = Integer.parseInt(group.getGroup_type(), 16);
        int type = Integer.parseInt(group.getGroup_child_type(), 16);
        return groupDrawableRes(parentType, type);
    }

    /**
     * ObGroup supplies int codes, so this skips the parsing in groupIconRes but uses the same
     * table.
     */
    public int obGroupIconRes(ObGroup obGroup) {
        return groupDrawableRes(obGroup.getGroupPType(), obGroup.getGroupType());
    }

    /**
     * Every pair gets the same icon as in roomIconRes. deviceHomeDrawable, deviceHomeIconRes and
     * nodeHomeIconRes all route through here.
     */
    private int homeIconRes(int parentType, int type) {
        return roomIconRes(parentType, type);
    }

    /**
     * Parses the DeviceConfig codes the same way as deviceDrawable and passes them to typeName, so
     * the name and the icon for one config come from the same pair.
     */
    public CharSequence deviceName(Context context, DeviceConfig node) {
        int parentType = Integer.parseInt(node.getDevice_type(), 16);
        int deviceType = Integer.parseInt(node.getDevice_child_type(), 16);
        return typeName(context, parentType, deviceType);
    }

    /**
     * ObNode variant of deviceName. typeName returns a String, which satisfies the CharSequence
     * return type.
     */
    public CharSequence nodeName(Context context, ObNode node) {
        return typeName(context, node.getParentType(), node.getType());
    }

    /**
     * Starts from the unknow string and overwrites it only when the codes match. A known parent
     * with an unlisted child, such as (0x01, 0x05), still returns the unknown name. Parents 0x03,
     * 0x06, 0x0A, 0x0E, 0x14, 0x16, 0x20, 0x51, 0x53, 0x56 and 0x57 ignore the child type
     * entirely.
     */
    public String typeName(Context context, int parentType, int type) {
        String name = context.getString(R.string.unknow);
        switch (parentType) {
            case 0x01:
                switch (type) {
                    case 0x01:
                        name = context.getResources().getString(R.string.simple_lamp);
                        break;
                    case 0x02:
                        name = context.getResources().getString(R.string.warm_lamp);
                        break;
                    case 0x03:
                        name = context.getResources().getString(R.string.color_lamp);
                        break;
                    case 0x0d:
                        name = context.getResources().getString(R.string.three_way_lamp);
                        break;
                }
                break;
            case 0x03:
                name = context.getResources().getString(R.string.humid);
                break;
            case 0x04:
                // The child codes here are sparse. For example, 0x1f and 0x20 are not listed and
                // keep the unknown name, although roomIconRes gives them images.
                switch (type) {
                    case 0x01:
                        name = context.getResources().getString(R.string.socket);
                        break;
                    case 0x02:
                        name = context.getResources().getString(R.string.single_switch);
                        break;
                    case 0x15:
                        name = context.getResources().getString(R.string.single_touch_switch);
                        break;
                    case 0x16:
                        name = context.getResources().getString(R.string.double_switch);
                        break;
                    case 0x17:
                        name = context.getResources().getString(R.string.multi_switch);
                        break;
                    case 0x18:
                        name = context.getResources().getString(R.string.four_switch);
                        break;
                    case 0x21:
                        name = context.getResources().getString(R.string.three_scene_panel);
                        break;
                    case 0x22:
                        name = context.getResources().getString(R.string.four_scene_panel);
                        break;
                    case 0x24:
                        name = context.getResources().getString(R.string.six_scene);
                        break;
                    case 0x29:
                        name = context.getResources().getString(R.string.one_three_multi_touch_switch);
                        break;
                    case 0x2a:
                        name = context.getResources().getString(R.string.two_three_multi_touch_switch);
                        break;
                    case 0x2b:
                        name = context.getResources().getString(R.string.three_three_multi_touch_switch);
                        break;
                    case 0x33:
                        name = context.getResources().getString(R.string.one_button_wire_panel);
                        break;
                    case 0x34:
                        name = context.getResources().getString(R.string.two_button_wire_panel);
                        break;
                    case 0x35:
                        name = context.getResources().getString(R.string.three_button_wire_socket);
                        break;
                    case 0x3e:
                        name = context.getResources().getString(R.string.two_switch_two_scene_panel);
                        break;
                    case 0x53:
                        name = context.getResources().getString(R.string.red_three_three_multi_touch_switch);
                        break;
                    case 0x56:
                        name = context.getResources().getString(R.string.red_six_scene);
                        break;
                    case 0x5b:
                        name = context.getResources().getString(R.string.curtian_panel);
                        break;
                    case 0x5c:
                        name = context.getResources().getString(R.string.double_curtian_panel);
                        break;
                    case 0x83:
                        name = context.getResources().getString(R.string.three_scene_one_lamp);
                        break;
                    case 0x84:
                        name = context.getResources().getString(R.string.double_scene_double_lamp);
                        break;
                    case 0x85:
                        name = context.getResources().getString(R.string.one_scene_three_lamp);
                        break;
                }
                break;
            case 0x05:
                switch (type) {
                    case 0x01:
                        name = context.getResources().getString(R.string.smart_curtain);
                        break;
                    case 0x02:
                        name = context.getResources().getString(R.string.curtain);
                        break;
                }
                break;
            case 0x06:
                name = context.getResources().getString(R.string.fan);
                break;
            case 0x0A:
                name = context.getResources().getString(R.string.obox);
                break;
            case 0x0B:
                switch (type) {
                    case 0x02:
                        name = context.getResources().getString(R.string.sensor_water);
                        break;
                    case 0x03:
                        name = context.getResources().getString(R.string.radar);
                        break;
                    case 0x06:
                        name = context.getResources().getString(R.string.body_sensor);
                        break;
                    case 0x08:
                        name = context.getResources().getString(R.string.power_check);
                        break;
                    case 0x09:
                        name = context.getResources().getString(R.string.gateway_radar);
                        break;
                    case 0x0a:
                        name = context.getResources().getString(R.string.sensor_light);
                        break;
                    case 0x0b:
                        name = context.getResources().getString(R.string.sensor_temp_humid);
                        break;
                    case 0x0c:
                        name = context.getResources().getString(R.string.sensor_smoke);
                        break;
                    case 0x0e:
                        name = context.getResources().getString(R.string.hotel_radar);
                        break;
                    case 0x0f:
                        name = context.getResources().getString(R.string.electric_card);
                        break;
                    case 0x10:
                        name = context.getResources().getString(R.string.enviroment_sensor_tv);
                        break;
                    case 0x12:
                        name = context.getResources().getString(R.string.dc_red_sensor);
                        break;
                    case 0x13:
                        name = context.getResources().getString(R.string.red_sensor);
                        break;
                    case 0x14:
                        name = context.getResources().getString(R.string.pm_sensor_tv);
                        break;
                    case 0x15:
                        name = context.getResources().getString(R.string.door_home_tv);
                        break;
                    case 0x17:
                        name = context.getResources().getString(R.string.dc_body_als);
                        break;
                    case 0x18:
                        name = context.getResources().getString(R.string.ac_body_als);
                        break;
                    case 0x19:
                        name = context.getResources().getString(R.string.onekey_call_for_help);
                        break;
                    case 0x1a:
                        name = context.getResources().getString(R.string.bedwetting_check);
                        break;
                    case 0x1b:
                        name = context.getResources().getString(R.string.integrated_smoke_check);
                        break;
                    case 0x1c:
                        name = context.getResources().getString(R.string.integrated_gas_check);
                        break;
                    case 0x1d:
                        name = context.getResources().getString(R.string.electric_card_nfc);
                        break;
                    case 0x1e:
                        name = context.getResources().getString(R.string.sensor_sleep_monitoring_belt);
                        break;
                    case 0x1f:
                        name = context.getResources().getString(R.string.breaker);
                        break;
                }
                break;
            // Only child 0x01 breaks out here; any other child falls into the 0x10 switch. So
            // (0x0D, 0x02) is named car, and (0x0D, 0x03) stays unknown. roomIconRes has no such
            // fall-through, so (0x0D, 0x02) gets unkown_room there.
            case 0x0D:
                if (type == 0x01) {
                    name = context.getResources().getString(R.string.air_con_panel);
                    break;
                }
                // 其他子类型按 0x10 的子类型处理
            case 0x10:
                switch (type) {
                    case 0x01:
                        name = context.getResources().getString(R.string.plane);
                        break;
                    case 0x02:
                        name = context.getResources().getString(R.string.car);
                        break;
                }
                break;
            // 0x0E and 0x51 share one name, and roomIconRes gives both infra_home. modeCategory
            // treats them differently: 0x0E is category 2 and 0x51 is category 1.
            case 0x0E:
            case 0x51:
                name = context.getResources().getString(R.string.infra_out);
                break;
            case 0x14:
                name = context.getResources().getString(R.string.finger_print);
                break;
            case 0x15:
                switch (type) {
                    case 0x03:
                        name = context.getResources().getString(R.string.smart_lock_ob_house);
                        break;
                    case 0x04:
                        name = context.getResources().getString(R.string.smart_lock_ob_hotel);
                        break;
                    case 0x05:
                        name = context.getResources().getString(R.string.smart_lock_ob_auto);
                        break;
                }
                break;
            case 0x16:
                name = context.getResources().getString(R.string.remote_led);
                break;
            case 0x17:
                switch (type) {
                    case 0x01:
                        name = context.getResources().getString(R.string.dc_curtain);
                        break;
                }
                break;
            case 0x20:
                name = context.getResources().getString(R.string.camera_video);
                break;
            case 0x53:
                name = context.getResources().getString(R.string.china_mobile_gateway);
                break;
            case 0x56:
                name = context.getResources().getString(R.string.line_gateway);
                break;
            case 0x57:
                name = context.getResources().getString(R.string.ap_gateway);
                break;
        }
        return name;
    }

    /**
     * Both mode methods switch on modeCategory, so a new category has to be handled in both.
     * Categories -1 and 4 return 0, which is not a valid resource ID, so callers get no image for
     * parent 0x16 or for any unlisted parent. For example, (0x15, any child) is category 3 and
     * gives lock_menu_mode.
     */
    public int modeIconRes(int parentType, int type) {
        switch (modeCategory(parentType, type)) {
            case 1:
                return R.drawable.insert_hole_mode;
            case 2:
                return R.drawable.touch_panel_mode;
            case 3:
                return R.drawable.lock_menu_mode;
            case -1:
            case 4:
                return 0;
            case 0:
                return R.drawable.on_off_mode;
        }
        return R.drawable.on_off_mode;
    }

    /**
     * Unlike the icon, categories -1 and 4 still get text. Parent 0x16 yields
     * remote_led_description, and an unlisted parent such as 0x10 yields reset_full_device_tips.
     */
    public int modeStringRes(int parentType, int type) {
        switch (modeCategory(parentType, type)) {
            case 1:
                return R.string.insert_hole_mode;
            case 2:
                return R.string.touch_panel_mode;
            case 3:
                return R.string.lock_menu_mode;
            case -1:
                return R.string.remote_led_description;
            case 4:
                return R.string.reset_full_device_tips;
            case 0:
                return R.string.on_off_mode;
        }
        return R.string.reset_full_device_tips;
    }

    /**
     * Only parent 0x01 has group icons. (0x01, 0x03) returns color_group, while (0x01, 0x05) and
     * every other parent, such as (0x04, 0x01), return unkown_room.
     */
    private int groupDrawableRes(int parentType, int type) {
        switch (parentType) {
            case 0x01:
                switch (type) {
                    case 0x01:
                        return R.drawable.single_group;
                    case 0x02:
                        return R.drawable.warm_group;
                    case 0x03:
                        return R.drawable.color_group;
                    case 0x0d:
                        return R.drawable.three_way_lamp_group;
                }
                return R.drawable.unkown_room;
        }
        return R.drawable.unkown_room;
    }

    /**
     * Returns a category from -1 to 4: -1 only for parent 0x16, and 4 for any parent not listed.
     * The labels 0x0d and 0x0D are the same value, 13.
     */
    private int modeCategory(int parentType, int type) {
        switch (parentType) {
            case 0x01:
                return 0;
            case 0x03:
                return 2;
            case 0x04:
                return 2;
            case 0x05:
                return 1;
            case 0x06:
                return 2;
            case 0x0d:
                return 1;
            case 0x0E:
                return 2;
            case 0x0B:
                // Within 0x0B, only children 0x0f and 0x1d get category 0; these are the same pair
                // that roomIconRes shows as electric_card. Every other 0x0B child gets 1.
                switch (type) {
                    case 0x0f:
                    case 0x1d:
                        return 0;
                }
                return 1;
            case 0x14:
                return 2;
            case 0x15:
                return 3;
            case 0x20:
                return 2;
            case 0x16:
                return -1;
            case 0x51:
                return 1;
        }
        return 4;
    }

    /**
     * Takes a single plain int rather than a parent/child pair. Values outside the seven listed,
     * such as 4 or 8, fall back to ir_custom_define.
     */
    public int irDeviceIconRes(int type) {
        switch (type) {
            case 7:
                return R.drawable.ir_device_aircon;
            case 6:
                return R.drawable.ir_device_fan;
            case 5:
                return R.drawable.ir_device_projector;
            case 2:
                return R.drawable.ir_device_tv;
            case 10:
                return R.drawable.ir_device_net_box;
            case 3:
                return R.drawable.ir_device_dvd;
            case 1:
                return R.drawable.ir_tv_box;
        }
        return R.drawable.ir_custom_define;
    }

    /**
     * Starts from unkown_room and replaces it only on a match, so unlisted pairs such as (0x0B,
     * 0x04) or (0x01, 0x05) keep it. Several codes share one image: parent 0x16 with any child and
     * (0x01, 0x01) both give led_home.
     */
    public int roomIconRes(int parentType, int type) {
        int result = R.drawable.unkown_room;
        switch (parentType) {
            case 0x01:
                switch (type) {
                    case 0x01:
                        result = R.drawable.led_home;
                        break;
                    case 0x02:
                    case 0x03:
                    case 0x0d:
                        result = R.drawable.warm_home;
                        break;

                }
                break;
            case 0x03:
                result = R.drawable.humid_room;
                break;
            case 0x04:
                // Many children share images here: 0x02 and 0x33 both give one_button_wire_socket,
                // 0x17 and 0x5b both give three_switch, and 0x22, 0x24, 0x3e and 0x5c all give
                // six_scene.
                switch (type) {
                    case 0x01:
                        result = R.drawable.chazuo_home;
                        break;
                    case 0x02:
                    case 0x33:
                        result = R.drawable.one_button_wire_socket;
                        break;
                    case 0x16:
                    case 0x20:
                        result = R.drawable.double_switch;
                        break;
                    case 0x17:
                    case 0x5b:
                        result = R.drawable.three_switch;
                        break;
                    case 0x18:
                        result = R.drawable.four_switch;
                        break;
                    case 0x15:
                        result = R.drawable.single_switch;
                        break;
                    case 0x1f:
                        result = R.drawable.single_scene;
                        break;
                    case 0x22:
                    case 0x24:
                    case 0x3e:
                    case 0x5c:
                        result = R.drawable.six_scene;
                        break;
                    case 0x29:
                        result = R.drawable.one_three_panel;
                        break;
                    case 0x2a:
                        result = R.drawable.two_three_panel;
                        break;
                    case 0x2b:
                        result = R.drawable.six_mixed_switch;
                        break;
                    case 0x21:
                        result = R.drawable.three_scene_panel;
                        break;
                    case 0x34:
                        result = R.drawable.two_button_wire_socket;
                        break;
                    case 0x35:
                        result = R.drawable.three_button_wire_socket;
                        break;
                    case 0x53:
                        result = R.drawable.three_scene_three_switch_read;
                        break;
                    case 0x56:
                        result = R.drawable.six_scene_read;
                        break;
                    case 0x83:
                    case 0x84:
                    case 0x85:
                        result = R.drawable.six_mixed_switch_hard;
                        break;
                }
                break;
            case 0x05:
                switch (type) {
                    case 0x01:
                    case 0x02:
                        result = R.drawable.curtain_home;
                        break;

                }
                break;
            case 0x06:
                result = R.drawable.fan_room;
                break;
            // Parents 0x0A, 0x53, 0x56 and 0x57 ignore the child and all show obox, although
            // typeName gives each of them its own name.
            case 0x53:
            case 0x56:
            case 0x57:
            case 0x0A:
                result = R.drawable.obox;
                break;
            case 0x0B:
                // 0x0B children are folded onto shared images. For example, 0x0c, 0x1a and 0x1b
                // all show smoke_have, and seven children show radar_have.
                switch (type) {
                    case 0x01:
                    case 0x02:
                        result = R.drawable.water_have;
                        break;
                    case 0x03:
                    case 0x05:
                    case 0x09:
                    case 0x0d:
                    case 0x0e:
                    case 0x11:
                    case 0x1e:
                        result = R.drawable.radar_have;
                        break;
                    case 0x06:
                        result = R.drawable.body_home;
                        break;
                    case 0x07:
                    case 0x14:
                        result = R.drawable.pm_home;
                        break;
                    case 0x08:
                        result = R.drawable.power_check;
                        break;
                    case 0x0a:
                        result = R.drawable.light_home;
                        break;
                    case 0x0b:
                        result = R.drawable.temp_humid_home;
                        break;
                    case 0x0c:
                    case 0x1a:
                    case 0x1b:
                        result = R.drawable.smoke_have;
                        break;
                    case 0x0f:
                    case 0x1d:
                        result = R.drawable.electric_card;
                        break;
                    case 0x10:
                        result = R.drawable.enviroment_home;
                        break;
                    case 0x12:
                        result = R.drawable.body_have_dc;
                        break;
                    case 0x13:
                        result = R.drawable.body_have_ac;
                        break;
                    case 0x15:
                        result = R.drawable.magneticdoor;
                        break;
                    case 0x17:
                    case 0x18:
                        result = R.drawable.body_als;
                        break;
                    case 0x19:
                        result = R.drawable.onekey_call_for_help;
                        break;
                    case 0x1c:
                        result = R.drawable.gas_check;
                        break;
                    case 0x1f:
                        result = R.drawable.breaker;
                        break;
                }
                break;
            case 0x0D:
                switch (type) {
                    case 0x01:
                        result = R.drawable.air_con_panel;
                        break;
                }
                break;
            case 0x10:
                switch (type) {
                    case 0x01:
                        result = R.drawable.plane;
                        break;
                    case 0x02:
                        result = R.drawable.car;
                        break;
                }
                break;
            case 0x0E:
            case 0x51:
                result = R.drawable.infra_home;
                break;
            case 0x14:
                result = R.drawable.finger_home;
                break;
            // Parent 0x15 ignores the child, so every child shows smart_lock, even though typeName
            // names only children 0x03 to 0x05.
            case 0x15:
                result = R.drawable.smart_lock;
                break;
            case 0x16:
                result = R.drawable.led_home;
                break;
            case 0x17:
                switch (type) {
                    case 0x01:
                        result = R.drawable.curtain_home;
                        break;

                }
                break;
            case 0x20:
                result = R.drawable.camera_home;
                break;
        }
        return result;
    }

    /**
     * Returns true for every child under parent 0x15, for children 0x33 to 0x35 under 0x04, and
     * for the seven listed children under 0x0B. Everything else, including unlisted parents,
     * reaches the final false. For example, (0x04, 0x34) is true, while (0x04, 0x01) breaks out of
     * the inner switch and returns false.
     */
    public boolean isWiredDevice(int parentType, int type) {
        switch (parentType) {
            case 0x04:
                switch (type) {
                    case 0x33:
                    case 0x34:
                    case 0x35:
                        return true;
                }
                break;
            case 0x0B:
                switch (type) {
                    case 0x02:
                    case 0x0b:
                    case 0x12:
                    case 0x15:
                    case 0x17:
                    case 0x19:
                    case 0x1b:
                        return true;
                }
                break;
            case 0x15:
                return true;
        }
        return false;
    }
}
