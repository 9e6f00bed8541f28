/*
 * Turns a scene condition, carried as a hex string, into one line of localized display text. Two
 * public methods pick a formatter by condition type. getConditionText reads a cloud Condition
 * whose type is a hex string. getSceneConditionText first copies a local SceneCondition's bytes
 * and node fields into a fresh Condition. The private formatters slice the condition hex two
 * characters per byte, parse those bytes, and join Android string resources around the given
 * separator; linkText can hand off to the smart-lock and fingerprint formatters, and timeText
 * splits into a dated form and a weekly form. No state is kept between calls.
 */
package com.ob.obsmarthouse.common.util;

import android.content.Context;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.Condition;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneCondition;

/**
 * Converts conditions into display text
 */
public class ConditionFormatter {
    /**
     * Condition text conversion
     * @param context context
     * @param c condition
     * @return The converted value, or null for an unknown condition type
     */
    public String getConditionText(Context context, Condition c) {
        String conditionText = null;
        // The type is parsed as hex, so "03" gives 3; a null or non-hex type makes
        // Integer.parseInt throw NumberFormatException instead of reaching the default branch.
        switch (Integer.parseInt(c.getCondition_type(), 16)) {
            case 0x00:
                conditionText = timeText(context, c, ": ");
                break;
            case 0x01:
                conditionText = linkText(context, c, ": ");
                break;
            case 0x02:
                conditionText = remoteText(context, c, ": ");
                break;
            case 0x03:
                // Type 3 chooses between two formatters by device type. A device type of "15"
                // parses to 21 and goes to the smart-lock text; a missing or other device type
                // goes to the fingerprint text.
                if (c.getDevice_type() != null && Integer.parseInt(c.getDevice_type(), 16) == 21) {
                    conditionText = smartLockText(context, c, ": ");
                } else {
                    // Passing isPin true makes fingerprintText append the condition string as it
                    // stands instead of decoding a number from it.
                    conditionText = fingerprintText(context, c, ": ", true);
                }
                break;
            default:
                break;
        }
        return conditionText;
    }

    /**
     * Smart lock condition text
     */
    private String smartLockText(Context context, Condition c, String colon) {
        String content = null;
        String condition = c.getCondition();
        // Byte 1 of the condition (hex characters 2 to 4) chooses the lock event kind.
        String temp = condition.substring(2,4);
        int lockConditionType = Integer.valueOf(temp,16);
        switch (lockConditionType) {
            case 0xC3:
                // Under 0xC3, byte 2 chooses the sub-event; an unlisted value leaves content null.
                temp = condition.substring(4,6);
                int conditionType = Integer.valueOf(temp,16);
                switch (conditionType) {
                    case 0x00:
                        content = context.getString(R.string.any_open_lock);
                        break;
                    case 0x51:
                        content = context.getString(R.string.remote_open_lock);
                        break;
                    case 0x4A:
                        // Byte 3 holds a one-byte user number, so "07" shows user 7.
                        temp = condition.substring(6,8);
                        content = context.getString(R.string.lock_user) + Integer.valueOf(temp,16) + context.getString(R.string.pressed);
                        break;
                    case 0x52:
                        // user number is stored low byte first
                        int cardNumber = Integer.valueOf(condition.substring(6,8),16)
                                + (Integer.valueOf(condition.substring(8,10),16) << 8);
                        // Example: condition "00C3520A01" gives 0x0A + (0x01 << 8) = 10 + 256 =
                        // 266.
                        content = context.getString(R.string.lock_user) + cardNumber + context.getString(R.string.pressed);
                        break;
                }
                break;
            case 0xCD:
                content = context.getString(R.string.card);
                break;
            default:
                break;
        }
        // The condition ID sits between the separator and the event text in the returned string.
        return context.getString(R.string.smart_lock) + colon + c.getConditionID() + content;
    }

    /**
     * Fingerprint machine
     */
    private String fingerprintText(Context context, Condition c, String pin, boolean isPin) {
        // With isPin false, the PIN number is read from bytes 1 and 2 with their order swapped:
        // condition "001234" joins "34" and "12" into 0x3412, which is shown as 13330.
        return context.getString(R.string.finger_print_machine) + pin + c.getConditionID() + context.getString(
                R.string.pin) + (isPin ? c.getCondition() : Integer.parseInt(c.getCondition().substring(4, 6) + c.getCondition().substring(2, 4), 16)) + context.getString(
                R.string.pressed);
    }

    /**
     * Converts a scene condition to display text
     */
    public String getSceneConditionText(Context context, SceneCondition sceneCondition, String pin) {
        // Local types run one higher than cloud types: 1 is time, 2 is linkage and 3 is remote,
        // against 0, 1 and 2 in getConditionText; any other value yields null.
        int type = sceneCondition.getconditionType();
        Condition c = new Condition();
        // No bytes stored for this pin gives an empty string before any formatter runs.
        if (sceneCondition.getCondition(pin) == null) {
            return "";
        }
        // The formatters read the condition as a hex string, so the raw bytes are encoded back to
        // hex here.
        c.setCondition(HexUtils.bytesToHex(sceneCondition.getCondition(pin)));
        // Only a node supplies the device type, child type and ID that linkText parses; for any
        // other SceneCondition those fields stay unset on the new Condition.
        if (sceneCondition instanceof ObNode) {
            ObNode device = (ObNode) sceneCondition;
            // Each type is cast to a byte and written as two hex characters, the same form
            // linkText parses back with radix 16.
            c.setDevice_type(HexUtils.byteToHex((byte) device.getParentType()));
            c.setDevice_child_type(HexUtils.byteToHex((byte) device.getType()));
            c.setConditionID(device.getNodeId());
        }
        String conditionText = null;
        switch (type) {
            case 1:
                conditionText = timeText(context, c, ": ");
                break;
            case 2:
                conditionText = linkText(context, c, ": ");
                break;
            case 3:
                conditionText = remoteText(context, c, ": ");
                break;
            default:
                break;
        }
        return conditionText;
    }


    /**
     * Remote control condition text
     */
    private String remoteText(Context context, Condition c, String colon) {
        // The remote-condition title is used twice in the output: once as the heading and again
        // before the remote ID.
        String condition = context.getString(R.string.remote_contidion);
        String conditionOfRemote = c.getCondition();
        // The first five bytes (ten hex characters) identify the remote, so a condition shorter
        // than ten characters throws here.
        String remoteId = c.getCondition().substring(0, 10);
        String content;
        // A 16-character condition is eight bytes. Its last byte (characters 14 to 16) is a button
        // mask in which 0x01, 0x02, 0x04 and 0x08 pick buttons 1 to 4, so a condition ending in
        // "04" shows button 3. Any other length appends the get_remote_crash text instead of a
        // button.
        if (conditionOfRemote.length() == 16) {
            String btnName = null;
            switch (Integer.parseInt(conditionOfRemote.substring(14), 16)) {
                case 0x01:
                    btnName = context.getString(R.string.remote_btn_1);
                    break;
                case 0x02:
                    btnName = context.getString(R.string.remote_btn_2);
                    break;
                case 0x04:
                    btnName = context.getString(R.string.remote_btn_3);
                    break;
                case 0x08:
                    btnName = context.getString(R.string.remote_btn_4);
                    break;
                default:
                    break;
            }
            content = condition + colon + context.getString(R.string.remote_contidion) + remoteId + btnName;
        } else {
            content = condition + colon + context.getString(R.string.remote_contidion) + remoteId + context.getString(R.string.get_remote_crash);
        }
        return content;
    }

    /**
     * Handling linked devices
     */
    private String linkText(Context context, Condition c, String colon) {
        String conditionTitle = context.getString(R.string.link_condition);
        String id = c.getConditionID();
        // data4 is byte 1 of the condition (characters 2 to 4). Branches below read it as a plain
        // value, as a one-hot button mask, or use its low bit as an on or alarm flag.
        int data4 = Integer.parseInt(c.getCondition().substring(2, 4), 16);
        // isOn and isAlarm both come from bit 0: 0x01 or 0x03 sets them, while 0x02 leaves them
        // false.
        boolean isOn = (data4 & 0x01) == 0x01;
        boolean isAlarm = (data4 & 0x01) == 0x01;
        // Both type strings are parsed as hex; getSceneConditionText fills them for nodes, and
        // parseInt throws if they are absent.
        int deviceParentType = Integer.parseInt(c.getDevice_type(), 16);
        int deviceType = Integer.parseInt(c.getDevice_child_type(), 16);
        // The name is looked up from both type numbers and placed before the ID in the final text.
        String deviceName = new DeviceResourceMapper().typeName(context,deviceParentType,deviceType);
        String conditionText = null;

        // Parent type 4 is keyed only by child type; every other parent type goes through the
        // nested switch below.
        if (deviceParentType == 4) {
            switch (deviceType) {
                case 1:
                    // data4 counts steps of 50 watts, so 0x0A is 10 steps and is shown as 500.
                    conditionText = context.getString(R.string.exceed) + data4 * 50 + context.getString(R.string.watt);
                    break;
                case 31:
                case 32:
                case 33:
                case 41:
                case 42:
                case 43:
                case 62:
                case 83:
                case 131:
                case 132:
                case 133:
                    // Panel buttons are one-hot in data4: 0x01, 0x02 and 0x04 are buttons 1 to 3
                    // and 0x08 is the red button; a value with several bits set matches none of
                    // them.
                    conditionText = (data4 == 0x01 ? context.getString(R.string.scene_panel_btn_1) :
                            data4 == 0x02 ? context.getString(R.string.scene_panel_btn_2) :
                                    data4 == 0x04 ? context.getString(R.string.scene_panel_btn_3) :
                                            data4 == 0x08 ? context.getString(R.string.scene_panel_red) : null) + context.getString(
                            R.string.bing_press);
                    break;
                case 34:
                case 36:
                case 86:
                    // The six-button panels extend the same mask: 0x01 to 0x20 are buttons 1 to 6
                    // and 0x40 is the red button.
                    conditionText = (data4 == 0x01 ? context.getString(R.string.scene_panel_btn_1) :
                            data4 == 0x02 ? context.getString(R.string.scene_panel_btn_2) :
                                    data4 == 0x04 ? context.getString(R.string.scene_panel_btn_3) :
                                            data4 == 0x08 ? context.getString(R.string.scene_panel_btn_4) :
                                                    data4 == 0x10 ? context.getString(R.string.scene_panel_btn_5) :
                                                            data4 == 0x20 ? context.getString(R.string.scene_panel_btn_6) :
                                                                    data4 == 0x40 ? context.getString(R.string.scene_panel_red) : null) + context.getString(
                            R.string.bing_press);

                    break;
                case 91:
                case 92:
                    // Here the bits map 0x01, 0x02 and 0x04 to open, stop and close on channel 1,
                    // and 0x08, 0x10 and 0x20 to the same actions on channel 2.
                    conditionText = (data4 == 0x01 ? context.getString(R.string.open_1) :
                            data4 == 0x02 ? context.getString(R.string.stop_1) :
                                    data4 == 0x04 ? context.getString(R.string.close_1) :
                                            data4 == 0x08 ? context.getString(R.string.open_2) :
                                                    data4 == 0x10 ? context.getString(R.string.stop_2) :
                                                            data4 == 0x20 ? context.getString(
                                                                    R.string.close_2) : null) + context.getString(
                            R.string.bing_press);
                    break;
                default:
                    break;
            }
        } else {
            switch (deviceParentType) {
                case 11:
                    switch (deviceType) {
                        case 11: {
                            // This branch decodes the condition bytes directly: byte 0 is the
                            // temperature operator, byte 1 the temperature, byte 2 the humidity
                            // operator and byte 3 the humidity.
                            byte[] payload = HexUtils.hexToBytes(c.getCondition());
                            int data2 = BitUtils.toUnsigned(payload[0]);
                            int tempValue = BitUtils.toUnsigned(payload[1]);
                            int data3 = BitUtils.toUnsigned(payload[2]);
                            int humValue = BitUtils.toUnsigned(payload[3]);
                            StringBuilder sb = new StringBuilder();
                            // A temperature byte of 0xff means no temperature rule. Otherwise 30
                            // is subtracted, so 0x37 (55) shows as 25 and a raw 0 shows as -30.
                            if (tempValue != 0xff) {
                                sb.append(context.getString(R.string.temp));
                                sb.append(operatorText(context, data2));
                                sb.append(tempValue - 30);
                            }
                            // Humidity is shown if either its operator or its value is non-zero,
                            // unlike the light check below, which needs both to be non-zero.
                            if (data3 != 0x00 || humValue != 0x00) {
                                sb.append(context.getString(R.string.hum));
                                sb.append(operatorText(context, data3));
                                sb.append(humValue);
                            }
                            // An empty builder means neither part was set, so the not_set text is
                            // used instead.
                            if (sb.length() == 0) {
                                sb.append(context.getString(R.string.not_set));
                            }
                            conditionText = sb.toString();
                            break;
                        }
                        case 28:
                            conditionText = context.getString(
                                    isOn ? R.string.integrated_gas_has : R.string.integrated_gas_no);
                            break;

                        case 3:
                        case 6:
                        case 9:
                        case 14:
                        case 18:
                        case 19:
                            conditionText = context.getString(isAlarm ? R.string.radar_lev_1 : R.string.radar_lev_0);
                            break;

                        case 23:
                        case 24: {
                            byte[] payload = HexUtils.hexToBytes(c.getCondition());
                            // Byte 1 is the radar state: 0xff skips it, 0 shows radar_lev_0 and
                            // any other value radar_lev_1. Byte 2 is the light operator and byte 3
                            // the light step.
                            int radarValue = BitUtils.toUnsigned(payload[1]);
                            int data3 = BitUtils.toUnsigned(payload[2]);
                            int lightValue = BitUtils.toUnsigned(payload[3]);
                            StringBuilder sb = new StringBuilder();
                            if (radarValue != 0xff) {
                                sb.append(context.getString(radarValue == 0 ? R.string.radar_lev_0 : R.string.radar_lev_1));
                            }
                            if (data3 != 0x00 && lightValue != 0x00) {
                                sb.append(context.getString(R.string.light_degree));
                                sb.append(operatorText(context, data3));
                                // Light steps count 25 percent each, starting from step 1: step 3
                                // shows (3 - 1) * 25 = 50%.
                                sb.append((lightValue - 1) * 25);
                                sb.append("%");
                            }
                            if (sb.length() == 0) {
                                sb.append(context.getString(R.string.not_set));
                            }
                            conditionText = sb.toString();
                            break;

                        }
                        case 10:
                            // Only values 1 to 4 set a light level; anything else leaves
                            // conditionText null.
                            if (data4 == 0x01) {
                                conditionText = context.getString(R.string.light_lev_1);
                            } else if (data4 == 0x02) {
                                conditionText = context.getString(R.string.light_lev_2);
                            } else if (data4 == 0x03) {
                                conditionText = context.getString(R.string.light_lev_3);
                            } else if (data4 == 0x04) {
                                conditionText = context.getString(R.string.light_lev_4);
                            }
                            break;

                        case 2:
                            conditionText = context.getString(isAlarm ? R.string.flood_lev_1 : R.string.flood_lev_0);
                            break;

                        case 12:
                            conditionText = context.getString(isAlarm ? R.string.smoke_lev_1 : R.string.smoke_lev_0);
                            break;

                        case 21:
                            conditionText = context.getString(isAlarm ? R.string.door_magnet_lev_1 : R.string.door_magnet_lev_0);
                            break;

                        case 27:
                            conditionText = context.getString(isAlarm ? R.string.smoke_lev_1 : R.string.smoke_lev_0);
                            break;

                        case 25:
                            conditionText = context.getString(isAlarm ? R.string.call_for_help : R.string.irrelevant);
                            break;

                        case 26:
                            conditionText = context.getString(isAlarm ? R.string.bedwetting_has : R.string.bedwetting_no);
                            break;

                        case 8:
                            conditionText = context.getString(isOn ? R.string.on_power : R.string.lose_power);
                            break;

                        case 15:
                        case 29:
                            // Here data4 is read as a whole value, not as bits: 0, 1 and 2 map to
                            // card inserted, card removed and power off.
                            switch (data4) {
                                case 0:
                                    conditionText = context.getString(R.string.card_inserted);
                                    break;
                                case 1:
                                    conditionText = context.getString(R.string.card_removed);
                                    break;
                                case 2:
                                    conditionText = context.getString(R.string.power_off);
                                    break;
                                default:
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                case 20:
                    // Parent types 20 and 21 return their own full text, skipping the linkage
                    // title, device name and ID built below. Fingerprint PINs on this path are
                    // decoded as byte-swapped numbers.
                    return fingerprintText(context, c, colon, false);
                case 21:
                    return smartLockText(context, c, colon);
                default:
                    break;

            }
        }
        // The result is laid out as title, separator, device name, node ID, then the condition
        // text.
        return conditionTitle + colon + deviceName + id + conditionText;
    }

    /**
     * Time
     */
    private String timeText(Context context, Condition c, String colon) {
        String timeText = context.getString(R.string.time_condition);
        String condition = c.getCondition();
        // A first byte of "00" marks a one-off date; any other first byte is a weekday mask for a
        // weekly time.
        return condition.substring(0, 2).equals("00") ?
                dateText(timeText, colon, condition) : weekTimeText(context, timeText, colon, condition);
    }

    /**
     * comparison operator
     */
    private String operatorText(Context context, int result) {
        String str = null;
        // The operator byte is compared with ASCII letters: 'I' (0x49) is greater than, 'J' (0x4A)
        // equal, 'K' (0x4B) greater or equal, 'L' (0x4C) less than and 'N' (0x4E) less or equal;
        // any other value returns null.
        switch (result) {
            case 'I':
                str = context.getString(R.string.greater_than);
                break;
            case 'J':
                str = context.getString(R.string.equal_to);
                break;
            case 'L':
                str = context.getString(R.string.less_than);
                break;
            case 'N':
                str = context.getString(R.string.less_than_or_equal_to);
                break;
            case 'K':
                str = context.getString(R.string.greater_than_or_equal_to);
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Weekly repeating time
     */
    private String weekTimeText(Context context, String time, String colon, String condition) {
        byte week = (byte) Integer.parseInt(condition.substring(0, 2), 16);
        StringBuilder monthTime = new StringBuilder();
        // Bit 7 of the mask means every day and overrides the weekday bits.
        if (BitUtils.getBit(week, 7) != 0) {
            monthTime.append(context.getString(R.string.everday));
        } else {
            boolean sexday = false;
            boolean monday = false;
            boolean tuesday = false;
            boolean wednesday = false;
            boolean thursday = false;
            boolean friday = false;
            boolean saturday = false;

            // Bits 0 to 6 are Sunday to Saturday. They are appended in that order, and each one
            // sets its flag for the checks below.
            for (int i = 0; i < 7; i++) {
                if (BitUtils.getBit(week, i) != 0) {
                    switch (i) {
                        case 0:
                            monthTime.append(context.getString(R.string.sun));
                            sexday = true;
                            break;
                        case 1:
                            monthTime.append(context.getString(R.string.mon));
                            monday = true;
                            break;
                        case 2:
                            monthTime.append(context.getString(R.string.tue));
                            tuesday = true;
                            break;
                        case 3:
                            monthTime.append(context.getString(R.string.wed));
                            wednesday = true;
                            break;
                        case 4:
                            monthTime.append(context.getString(R.string.thu));
                            thursday = true;
                            break;
                        case 5:
                            monthTime.append(context.getString(R.string.fri));
                            friday = true;
                            break;
                        case 6:
                            monthTime.append(context.getString(R.string.sat));
                            saturday = true;
                            break;
                    }
                }
            }

            // Two exact sets are replaced by a single word. Mask 0x41 (Sunday and Saturday only)
            // becomes weekend and 0x3E (Monday to Friday only) becomes workday; any other mix
            // keeps the list of days.
            if (sexday && saturday && !monday && !tuesday && !wednesday && !thursday && !friday) {
                monthTime.delete(0, monthTime.length());
                monthTime.append(context.getString(R.string.weekend));
            } else if (monday && tuesday && wednesday && thursday && friday && !sexday && !saturday) {
                monthTime.delete(0, monthTime.length());
                monthTime.append(context.getString(R.string.workday));
            }
        }

        // Hour and minute are bytes 5 and 6 in both time forms, so "08" and "1E" give 08:30.
        int hour = Integer.parseInt(condition.substring(10, 12), 16);
        int minute = Integer.parseInt(condition.substring(12, 14), 16);
        String s = padZero(String.valueOf(hour));
        String w = padZero(String.valueOf(minute));
        monthTime.append(s).append(":").append(w);

        return time + colon + monthTime.toString();
    }



    /**
     * Fixed date and time
     */
    private String dateText(String time, String colon, String condition) {
        // Bytes 2 to 4 hold year, month and day; byte 1 is not read by this form.
        int year = Integer.parseInt(condition.substring(4, 6), 16);
        int month = Integer.parseInt(condition.substring(6, 8), 16);
        int day = Integer.parseInt(condition.substring(8, 10), 16);
        int hour = Integer.parseInt(condition.substring(10, 12), 16);
        int minute = Integer.parseInt(condition.substring(12, 14), 16);

        // The year byte holds only the last two digits, so "20" is put in front after padding.
        String y = "20" + padZero(String.valueOf(year));
        String m = padZero(String.valueOf(month));
        String d = padZero(String.valueOf(day));
        String s = padZero(String.valueOf(hour));
        String w = padZero(String.valueOf(minute));

        return time + colon + y + "-" + m + "-" + d + "  " + s + ":" + w;
    }

    private String padZero(String time) {
        // Only single-digit values are padded: "7" becomes "07", while "12" and longer strings are
        // returned unchanged.
        return time.length() < 2 ? ("0" + time) : time;
    }

}
