/*
 * Turns stored device commands into short, localized display text. describeStatus switches on the
 * two ints it and is and routes a raw byte payload to a private helper for that device family.
 * Each helper reads fixed byte positions and looks up string resources through the shared Context.
 * describeState hands naming to DeviceResourceMapper, and describeWifiAction parses a JSON action
 * with Gson. The only state is the Context and a BidNameResolver built from it at construction, so
 * calls can come in any order. Unrecognized selectors mostly yield null or an unknown label, and
 * callers must pass arrays long enough for the positions each helper reads.
 */
package com.ob.obsmarthouse.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.BreakerAct;
import com.ob.obsmarthouse.common.act.WindowCurtainControlDCActivity;
import com.ob.obsmarthouse.common.act.ir.helper.BidNameResolver;
import com.ob.obsmarthouse.common.bean.cloudbean.WifiAction;

import java.util.Arrays;

public class CommandTextFormatter {
    /**
     * Used for every string resource lookup. It is also handed to DeviceResourceMapper,
     * BidNameResolver and the breaker and curtain state helpers.
     */
    private final Context context;
    /**
     * Created once per formatter and consulted only by describeInfrared, which uses it to get the
     * leading name for a pid and category pair.
     */
    private final BidNameResolver irNameResolver;

    /**
     * The resolver is built eagerly here from the same Context. Most describe methods call
     * getString on that Context, so it has to be usable for the whole life of the formatter.
     */
    public CommandTextFormatter(Context context) {
        this.context = context;
        this.irNameResolver = new BidNameResolver(context);
    }

    /**
     * Builds a fresh DeviceResourceMapper on each call and returns whatever typeName produces for
     * the it and is pair. No payload bytes take part, so this names the device rather than its
     * state.
     */
    public CharSequence describeState(int it, int is) {
        DeviceResourceMapper deviceResourceMapper = new DeviceResourceMapper();
        CharSequence mainNameString = deviceResourceMapper.typeName(context, it, is);
        return mainNameString;
    }

    /**
     * Parses one JSON object into WifiAction and joins its name and key with no separator, so name
     * Lamp and key On give LampOn. Gson returns null for a null or empty string, which leads to
     * the null return here, while malformed JSON throws JsonSyntaxException instead. A null name
     * or key is written as the text null by string concatenation.
     */
    public String describeWifiAction(String actionElement) {
        WifiAction wifiAction = new Gson().fromJson(actionElement, WifiAction.class);
        if (wifiAction != null) {
            return wifiAction.getName() + wifiAction.getKey();
        }
        return null;
    }

    /**
     * Dispatches first on it, then on is, to a helper that decodes imgRes. A null result means the
     * pair is not handled or the value has no label. Cases 13, 16 and 23 fall through into the
     * checks of the next case, so the order of the case labels from 13 down to 11 decides which
     * decoder is reached.
     */
    public CharSequence describeStatus(int it, int is, byte[] imgRes) {
        switch (it) {
            case 1: {//dimmer
                // The first byte is read unsigned, so only 0 takes the close branch and every
                // value from 1 to 255 continues.
                int lightLevel = BitUtils.toUnsigned(imgRes[0]);
                if (lightLevel <= 0) {//关
                    return context.getString(R.string.close);
                }
                // For is 1 and 2 the percentage is the byte minus 154, so 204 gives 50% and
                // anything from 1 to 154 gives the min text. For is 3 the byte is the percentage
                // itself, so 80 gives 80%. Any other is except 13 leaves level at 0 and therefore
                // always shows min.
                if (is != 13) {
                    int level = 0;
                    switch (is) {
                        case 1:
                        case 2:
                            level = lightLevel - 154;
                            break;
                        case 3:
                            level = lightLevel;
                            break;
                        default:
                            break;
                    }
                    //先判断开关值，再判断是否是最小值，避免正好是0的值被误判为关闭
                    return level <= 0 ? context.getString(R.string.min) : level + "%";
                }
                // For is 13, three bytes are printed raw, each followed by a percent sign, so 255,
                // 128 and 0 give 255%128%0%. imgRes must hold at least three bytes here.
                return BitUtils.toUnsigned(imgRes[0]) + "%"
                        + BitUtils.toUnsigned(imgRes[1]) + "%"
                        + BitUtils.toUnsigned(imgRes[2]) + "%";
            }
            // is 1 goes to the socket decoder. The first switch group reads its status from byte 0
            // and the second from byte 1, chosen by the boolean passed. Values 131 to 133 also
            // append the light_tv and light_temp values, and any other is returns null.
            case 4://socket and switches
                switch (is) {
                    case 1:
                        return describeSocket(imgRes);
                    case 2:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 51:
                    case 52:
                    case 53:
                        return describeSwitchStatus(imgRes, is, true);
                    case 41:
                    case 42:
                    case 43:
                    case 62:
                    case 83:
                        return describeSwitchStatus(imgRes, is, false);
                    case 131:
                    case 132:
                    case 133:
                        return describeLightStatus(imgRes, is);
                    default:
                        return null;
                }
            case 5://window curtain
                // describeLevel can return null for first bytes it does not list, and that null is
                // passed straight back.
                return describeLevel(imgRes);
            case 13://temperature
                // Only is 1 is handled here. Any other is for it 13 drops into the case 16 checks
                // below, so is 2 goes to describeColorCommand and is 31 reaches the breaker text.
                if (is == 1) {
                    return describeTemperature(imgRes);
                }
                // falls through
            case 16:
                // Shared by it 16 and by it 13 when is was not 1. Here is 1 and 2 pick the fly and
                // colour decoders, each of which needs at least seven bytes, and anything else
                // continues to the case 23 check.
                switch (is) {
                    case 0x1:
                        return describeFlyCommand(imgRes);
                    case 0x2:
                        return describeColorCommand(imgRes);
                    default:
                        break;
                }
                // falls through
            case 23:
                // An is of 1 can only arrive here from it 23 itself, because it 13 and 16 have
                // already returned for is 1. Other values drop into the breaker check.
                if (is == 1) {
                    return WindowCurtainControlDCActivity.getStateText(imgRes, context);
                }
                // falls through
            case 11://breaker
                // Reached by it 11 and by every unmatched is from it 13, 16 and 23, so is 31 on
                // any of them returns the BreakerAct text. Any other is breaks out to the null at
                // the end.
                if (is == 31) {
                    return BreakerAct.getStateText(imgRes, context);
                }
                break;
            case 14://infrared control
                // Infrared always produces a string, which may be only the resolver's name when
                // the pid has no table.
                return describeInfrared(imgRes);
            case 22://infrared passthrough
                // The payload is not decoded for this case; a fixed prompt is returned whatever
                // imgRes holds.
                return context.getString(R.string.click_look_detial);
            default:
                break;
        }
        // Reached for any it not listed, and for the breaker path when is is not 31.
        return null;
    }

    /**
     * Recognizes a command only when the first six bytes are all zero. The unsigned seventh byte
     * then selects one of five labels, from 0xa1 to 0xa5. Any other prefix or index value returns
     * null.
     */
    private CharSequence describeColorCommand(byte[] imgRes) {
        CharSequence colorCommandString = null;
        // copyOf pads a shorter array with zeros, so the comparison itself never throws; it is the
        // read at index 6 that requires at least seven bytes.
        if (Arrays.equals(new byte[6], Arrays.copyOf(imgRes, 6))) {
            int index = BitUtils.toUnsigned(imgRes[6]);
            switch (index) {
                case 0xa1:
                    colorCommandString = context.getString(R.string.start);
                    break;
                case 0xa2:
                    colorCommandString = context.getString(R.string.stop);
                    break;
                case 0xa3:
                    colorCommandString = context.getString(R.string.pick_red);
                    break;
                case 0xa4:
                    colorCommandString = context.getString(R.string.pick_blue);
                    break;
                case 0xa5:
                    colorCommandString = context.getString(R.string.pick_green);
                    break;
            }
        }
        return colorCommandString;
    }

    /**
     * Uses the same layout as describeColorCommand: six zero bytes, then byte 6 picks among 0xef,
     * 0xee, 0x03 and 0x04. A nonzero prefix or any other index returns null.
     */
    private CharSequence describeFlyCommand(byte[] imgRes) {
        CharSequence flyCommandSequence = null;
        if (Arrays.equals(new byte[6], Arrays.copyOf(imgRes, 6))) {
            int index = BitUtils.toUnsigned(imgRes[6]);
            switch (index) {
                case 0xef:
                    flyCommandSequence = context.getString(R.string.right_fly);
                    break;
                case 0xee:
                    flyCommandSequence = context.getString(R.string.left_fly);
                    break;
                case 0x03:
                    flyCommandSequence = context.getString(R.string.lock_unlock);
                    break;
                case 0x04:
                    flyCommandSequence = context.getString(R.string.takeoff_landing);
                    break;
            }
        }
        return flyCommandSequence;
    }

    /**
     * Byte 0 values of 0 and 1 map to the close and open texts; any other value shows byte 2
     * followed by the temperature symbol. Byte 2 is appended as a signed Java byte, so 0x19 shows
     * 25 and 0xFB shows -5. The empty initial value is never returned, because every branch of the
     * switch assigns.
     */
    private CharSequence describeTemperature(byte[] imgRes) {
        CharSequence tempString = "";
        switch (BitUtils.toUnsigned(imgRes[0])) {
            case 0x00:
                tempString = context.getString(R.string.close);
                break;
            case 0x01:
                tempString = context.getString(R.string.open);
                break;
            default:
                tempString = imgRes[2] + context.getString(R.string.temp_symbol);
                break;
        }
        return tempString;
    }

    /**
     * Byte 0 values of 0, 1 and 2 give close, stop and open. For 4, the unsigned byte 1 is shown
     * as a percentage, so 60 gives 60%. A byte 0 of 3 or above 4 returns null, and only the
     * percentage case reads byte 1.
     */
    private CharSequence describeLevel(byte[] imgRes) {
        CharSequence levelString = null;
        int level = BitUtils.toUnsigned(imgRes[0]);
        switch (level) {
            case 0:
                levelString = context.getString(R.string.close);
                break;
            case 1:
                levelString = context.getString(R.string.stop);
                break;
            case 2:
                levelString = context.getString(R.string.open);
                break;
            case 4://%
                levelString = BitUtils.toUnsigned(imgRes[1]) + "%";
                break;
        }
        return levelString;
    }

    /**
     * Builds the label in a fixed order: first the resolver's name for pid and category, then a
     * device word and a key label chosen by the pid's table. A pid without a table leaves only the
     * name, and a null name is written as the text null by StringBuilder. Key codes missing from a
     * table append the unknow text. imgRes needs five bytes, six when the pid has a table, and
     * seven for pid 7.
     */
    private CharSequence describeInfrared(byte[] imgRes) {
        StringBuilder sb = new StringBuilder();
        // The category is a big-endian 16-bit value built from bytes 3 and 4, so 0x01 followed by
        // 0x2C gives 300.
        int category = (BitUtils.toUnsigned(imgRes[3]) << 8) + BitUtils.toUnsigned(imgRes[4]);
        //若为3则为DVD，13（0xd）为电视音响，解析内码都为DVD音响
        int pid = BitUtils.getBits(imgRes[0], 0, 4);
        // The name is appended first, so every branch below adds its text after it.
        String cateName = irNameResolver.findName(pid, category);
        sb.append(cateName);
        // Each pid case appends its device word and then one key label taken from byte 5. Digit
        // keys 0 to 9 print key_num followed by the digit, so code 7 gives that text then 7.
        switch (pid) {
            // pid 1 and 2 share one table. Codes 16, 21, 22, 24, 25, 27 and any others not listed
            // fall to unknow.
            case 0x1:
            case 0x2:
                sb.append(context.getString(R.string.tv));
                switch (BitUtils.toUnsigned(imgRes[5])) {
                    case 0:
                        sb.append(context.getString(R.string.key_num) + 0);
                        break;
                    case 1:
                        sb.append(context.getString(R.string.key_num) + 1);
                        break;
                    case 2:
                        sb.append(context.getString(R.string.key_num) + 2);
                        break;
                    case 3:
                        sb.append(context.getString(R.string.key_num) + 3);
                        break;
                    case 4:
                        sb.append(context.getString(R.string.key_num) + 4);
                        break;
                    case 5:
                        sb.append(context.getString(R.string.key_num) + 5);
                        break;
                    case 6:
                        sb.append(context.getString(R.string.key_num) + 6);
                        break;
                    case 7:
                        sb.append(context.getString(R.string.key_num) + 7);
                        break;
                    case 8:
                        sb.append(context.getString(R.string.key_num) + 8);
                        break;
                    case 9:
                        sb.append(context.getString(R.string.key_num) + 9);
                        break;
                    case 10:
                        sb.append(context.getString(R.string.tv_up));
                        break;
                    case 11:
                        sb.append(context.getString(R.string.tv_down));
                        break;
                    case 12:
                        sb.append(context.getString(R.string.tv_left));
                        break;
                    case 13:
                        sb.append(context.getString(R.string.tv_right));
                        break;
                    case 14:
                        sb.append(context.getString(R.string.voice_up));
                        break;
                    case 15:
                        sb.append(context.getString(R.string.voice_down));
                        break;

                    case 17:
                        sb.append(context.getString(R.string.tv_sure));
                        break;
                    case 18:
                        sb.append(context.getString(R.string.on_off));
                        break;
                    case 19:
                        sb.append(context.getString(R.string.chnl_up));
                        break;
                    case 20:
                        sb.append(context.getString(R.string.chnl_down));
                        break;

                    case 23:
                        sb.append(context.getString(R.string.tv_menu));
                        break;
                    case 26:
                        sb.append(context.getString(R.string.tv_quiet));
                        break;
                    case 28:
                        sb.append(context.getString(R.string.tv_source));
                        break;
                    case 34:
                        sb.append(context.getString(R.string.tv_back));
                        break;
                    default:
                        sb.append(context.getString(R.string.unknow));
                        break;
                }
                break;

            // pid 0xd and 3 share a table that differs from the one above from code 16 on. Here 16
            // maps to tv_back and 19 to tv_on_off, where the pid 1 and 2 table gives unknow and
            // chnl_up.
            case 0xd:
            case 0x3:
                sb.append(context.getString(R.string.dvd_speaker));
                int sum = BitUtils.toUnsigned(imgRes[5]);
                switch (sum) {
                    case 0:
                        sb.append(context.getString(R.string.key_num) + 0);
                        break;
                    case 1:
                        sb.append(context.getString(R.string.key_num) + 1);
                        break;
                    case 2:
                        sb.append(context.getString(R.string.key_num) + 2);
                        break;
                    case 3:
                        sb.append(context.getString(R.string.key_num) + 3);
                        break;
                    case 4:
                        sb.append(context.getString(R.string.key_num) + 4);
                        break;
                    case 5:
                        sb.append(context.getString(R.string.key_num) + 5);
                        break;
                    case 6:
                        sb.append(context.getString(R.string.key_num) + 6);
                        break;
                    case 7:
                        sb.append(context.getString(R.string.key_num) + 7);
                        break;
                    case 8:
                        sb.append(context.getString(R.string.key_num) + 8);
                        break;
                    case 9:
                        sb.append(context.getString(R.string.key_num) + 9);
                        break;
                    case 10:
                        sb.append(context.getString(R.string.tv_up));
                        break;
                    case 11:
                        sb.append(context.getString(R.string.tv_down));
                        break;
                    case 12:
                        sb.append(context.getString(R.string.tv_left));
                        break;
                    case 13:
                        sb.append(context.getString(R.string.tv_right));
                        break;
                    case 14:
                        sb.append(context.getString(R.string.voice_up));
                        break;
                    case 15:
                        sb.append(context.getString(R.string.voice_down));
                        break;
                    case 16:
                        sb.append(context.getString(R.string.tv_back));
                        break;
                    case 17:
                        sb.append(context.getString(R.string.tv_sure));
                        break;
                    case 18:
                        sb.append(context.getString(R.string.on_off));
                        break;
                    case 19:
                        sb.append(context.getString(R.string.tv_on_off));
                        break;
                    case 21:
                        sb.append(context.getString(R.string.air_con_model));
                        break;
                    case 22:
                        sb.append(context.getString(R.string.screen_show));
                        break;
                    case 23:
                        sb.append(context.getString(R.string.tv_menu));
                        break;
                    case 24:
                        sb.append(context.getString(R.string.tv_quiet));
                        break;
                    case 25:
                        sb.append(context.getString(R.string.fast_forward));
                        break;
                    case 26:
                        sb.append(context.getString(R.string.rewind));
                        break;
                    case 27:
                        sb.append(context.getString(R.string.play));
                        break;
                    case 28:
                        sb.append(context.getString(R.string.pause));
                        break;
                    case 29:
                        sb.append(context.getString(R.string.stop));
                        break;
                    case 30:
                        sb.append(context.getString(R.string.channel_pre));
                        break;
                    case 31:
                        sb.append(context.getString(R.string.channel_next));
                        break;
                    case 32:
                        sb.append(context.getString(R.string.dvd_switch));
                        break;
                    default:
                        sb.append(context.getString(R.string.unknow));
                        break;
                }
                break;

            // Projector codes have no digit keys. Codes 0, 2, 6, 7, 26, 27 and anything above 28
            // give unknow.
            case 0x5:
                sb.append(context.getString(R.string.projector));
                int sun1 = BitUtils.toUnsigned(imgRes[5]);

                switch (sun1) {
                    case 1:
                        sb.append(context.getString(R.string.on_off));
                        break;
                    case 3:
                        sb.append(context.getString(R.string.computer));
                        break;
                    case 4:
                        sb.append(context.getString(R.string.video));
                        break;
                    case 5:
                        sb.append(context.getString(R.string.signal_source));
                        break;
                    case 8:
                        sb.append(context.getString(R.string.zoom_in));
                        break;
                    case 9:
                        sb.append(context.getString(R.string.zoom_out));
                        break;
                    case 10:
                        sb.append(context.getString(R.string.tv_menu));
                        break;
                    case 11:
                        sb.append(context.getString(R.string.tv_up));
                        break;
                    case 12:
                        sb.append(context.getString(R.string.tv_down));
                        break;
                    case 13:
                        sb.append(context.getString(R.string.tv_left));
                        break;
                    case 14:
                        sb.append(context.getString(R.string.tv_right));
                        break;
                    case 15:
                        sb.append(context.getString(R.string.tv_back));
                        break;
                    case 16:
                        sb.append(context.getString(R.string.voice_up));
                        break;
                    case 17:
                        sb.append(context.getString(R.string.voice_down));
                        break;
                    case 18:
                        sb.append(context.getString(R.string.tv_quiet));
                        break;
                    case 19:
                        sb.append(context.getString(R.string.aircon_mode_auto));
                        break;
                    case 20:
                        sb.append(context.getString(R.string.pause));
                        break;
                    case 21:
                        sb.append(context.getString(R.string.light_degree));
                        break;
                    case 22:
                        sb.append(context.getString(R.string.channel_pre));
                        break;
                    case 23:
                        sb.append(context.getString(R.string.channel_next));
                        break;
                    case 24:
                        sb.append(context.getString(R.string.keystone_plus));
                        break;
                    case 25:
                        sb.append(context.getString(R.string.keystone_cut));
                        break;


                    case 28:
                        sb.append(context.getString(R.string.sure));
                        break;


                    default:
                        sb.append(context.getString(R.string.unknow));
                        break;
                }


                break;
            case 0x7:
                // Bytes 5 and 6 are combined only to test for 0xffff. That value appends the close
                // text and breaks before any of the fields below are decoded.
                int hex = (BitUtils.toUnsigned(imgRes[5]) << 8) + BitUtils.toUnsigned(imgRes[6]);
                sb.append(context.getString(R.string.air_con));
                if (hex == 0xffff) {
                    sb.append(context.getString(R.string.close_tv));
                    break;
                }
                // The speed and mode are separate bit ranges of byte 5. Speed values outside 0 to
                // 3 and mode values outside 0 to 4 append nothing, so the label can lack either
                // part.
                switch (BitUtils.getBits(imgRes[5], 3, 2)) {
                    case 0x00:
                        sb.append(context.getString(R.string.aircon_speed_auto));
                        break;
                    case 0x01:
                        sb.append(context.getString(R.string.aircon_speed_low));
                        break;
                    case 0x02:
                        sb.append(context.getString(R.string.aircon_speed_mid));
                        break;
                    case 0x03:
                        sb.append(context.getString(R.string.aircon_speed_high));
                        break;
                    default:
                        break;
                }

                switch (BitUtils.getBits(imgRes[5], 0, 3)) {
                    case 0x00:
                        sb.append(context.getString(R.string.aircon_mode_auto));
                        break;
                    case 0x01:
                        sb.append(context.getString(R.string.aircon_mode_cool));
                        break;
                    case 0x02:
                        sb.append(context.getString(R.string.aircon_mode_dry));
                        break;
                    case 0x03:
                        sb.append(context.getString(R.string.aircon_mode_just_wind));
                        break;
                    case 0x04:
                        sb.append(context.getString(R.string.aircon_mode_hot));
                        break;
                    default:
                        break;
                }
                // Bits 5 and 4 of byte 6 each add a scan label when nonzero, and both labels can
                // appear together.
                boolean isUpDownScan = BitUtils.getBit(imgRes[6], 5) != 0;
                boolean isLeftRightScan = BitUtils.getBit(imgRes[6], 4) != 0;
                if (isUpDownScan)
                    sb.append(context.getString(R.string.aircon_up_down_scan));

                if (isLeftRightScan)
                    sb.append(context.getString(R.string.aircon_left_right_scan));
                // The low field of byte 6 plus 16 is summed as ints before the symbol is
                // concatenated, so a field of 9 prints 25 rather than 916.
                sb.append(BitUtils.getBits(imgRes[6], 0, 4) + 16 + context.getString(R.string.temp_symbol));
                break;


            // Fan codes 3, 7, 8 and 10, and any value outside the listed ones, give unknow.
            case 0x6:
                sb.append(context.getString(R.string.fan));
                int sum3 = BitUtils.toUnsigned(imgRes[5]);
                switch (sum3) {
                    case 0x01:
                        sb.append(context.getString(R.string.on_off));
                        break;
                    case 0x02:
                        sb.append(context.getString(R.string.tv_down));
                        break;

                    case 0x04:
                        sb.append(context.getString(R.string.wind_speed_plus));
                        break;
                    case 0x05:
                        sb.append(context.getString(R.string.wind_speed_cut));
                        break;
                    case 0x06:
                        sb.append(context.getString(R.string.ding_shi));
                        break;
                    case 0x09:
                        sb.append(context.getString(R.string.wind_type));
                        break;

                    case 0x0b:
                        sb.append(context.getString(R.string.lamp));
                        break;
                    case 0x0c:
                        sb.append(context.getString(R.string.fulizi));
                        break;

                    case 0x0d:
                        sb.append(context.getString(R.string.tv_quiet));
                        break;

                    case 0x0e:
                        sb.append(context.getString(R.string.cool_wind));
                        break;


                    default:
                        sb.append(context.getString(R.string.unknow));
                        break;
                }
                break;
            // pid 0xa reuses the dvd_speaker word with its own table. Codes up to 19 match the pid
            // 3 table, then 20 to 22 map to tv_menu, app and movie.
            case 0xa:
                sb.append(context.getString(R.string.dvd_speaker));
                int sun2 = BitUtils.toUnsigned(imgRes[5]);

                switch (sun2) {
                    case 0:
                        sb.append(context.getString(R.string.key_num) + 0);
                        break;
                    case 1:
                        sb.append(context.getString(R.string.key_num) + 1);
                        break;
                    case 2:
                        sb.append(context.getString(R.string.key_num) + 2);
                        break;
                    case 3:
                        sb.append(context.getString(R.string.key_num) + 3);
                        break;
                    case 4:
                        sb.append(context.getString(R.string.key_num) + 4);
                        break;
                    case 5:
                        sb.append(context.getString(R.string.key_num) + 5);
                        break;
                    case 6:
                        sb.append(context.getString(R.string.key_num) + 6);
                        break;
                    case 7:
                        sb.append(context.getString(R.string.key_num) + 7);
                        break;
                    case 8:
                        sb.append(context.getString(R.string.key_num) + 8);
                        break;
                    case 9:
                        sb.append(context.getString(R.string.key_num) + 9);
                        break;
                    case 10:
                        sb.append(context.getString(R.string.tv_up));
                        break;
                    case 11:
                        sb.append(context.getString(R.string.tv_down));
                        break;
                    case 12:
                        sb.append(context.getString(R.string.tv_left));
                        break;
                    case 13:
                        sb.append(context.getString(R.string.tv_right));
                        break;
                    case 14:
                        sb.append(context.getString(R.string.voice_up));
                        break;
                    case 15:
                        sb.append(context.getString(R.string.voice_down));
                        break;
                    case 16:
                        sb.append(context.getString(R.string.tv_back));
                        break;
                    case 17:
                        sb.append(context.getString(R.string.tv_sure));
                        break;
                    case 18:
                        sb.append(context.getString(R.string.on_off));
                        break;
                    case 19:
                        sb.append(context.getString(R.string.tv_on_off));
                        break;

                    case 20:
                        sb.append(context.getString(R.string.tv_menu));
                        break;
                    case 21:
                        sb.append(context.getString(R.string.app));
                        break;
                    case 22:
                        sb.append(context.getString(R.string.movie));
                        break;
                    default:
                        sb.append(context.getString(R.string.unknow));
                        break;
                }
                break;
            // Any other pid adds nothing after the resolver's name.
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * Reads one status byte, byte 0 when the flag is true and byte 1 otherwise, and returns
     * switch_all_off when that byte is zero. Otherwise it writes one entry per channel: the
     * channel number counted from 1, followed by the label for that channel's field, with no
     * separator between entries. The number of channels comes from is.
     */
    private CharSequence describeSwitchStatus(byte[] imgRes, int is, boolean isConnected) {
        StringBuilder sb = new StringBuilder();
        int deviation = isConnected ? 0 : 1;
        byte statusValue = imgRes[deviation];
        // All 8 bits are compared with zero, so any set bit leads to per-channel output, even when
        // every channel read below is off.
        if (BitUtils.getBits(statusValue, 0, 8) == 0) {
            return sb.append(context.getString(R.string.switch_all_off)).toString();
        }
        // number of channels for the given status type
        int len = 0;
        // is 2 matches no case, so len stays 0 and a nonzero byte yields an empty string. The same
        // happens for any is that is not listed.
        switch (is) {
            case 21:
            case 41:
            case 51:
                len = 1;
                break;
            case 22:
            case 42:
            case 52:
            case 62:
                len = 2;
                break;
            case 23:
            case 43:
            case 53:
            case 83:
                len = 3;
                break;
            case 24:
                len = 4;
                break;
        }
        for (int i = 0; i < len; i++) {
            // Channel i reads two bits starting at i*2, so a three-channel switch uses six bits of
            // the byte. A field of 1 on the first channel appends 1 and the status_on text.
            int status = BitUtils.getBits(statusValue, i * 2, 2);
            switch (status) {
                case 0x00:
                    sb.append((i + 1) + context.getString(R.string.status_off));
                    break;
                case 0x01:
                    sb.append((i + 1) + context.getString(R.string.status_on));
                    break;
                case 0x02:
                    sb.append((i + 1) + context.getString(R.string.toggle));
                    break;
                case 0x03:
                    sb.append((i + 1) + context.getString(R.string.hold));
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Works like describeSwitchStatus but always reads the status from byte 1. For a channel whose
     * field is 1, 2 or 3, it also appends the light_tv and light_temp values from bytes 2+2i and
     * 3+2i. So is 133 with its third channel active reads bytes 6 and 7 and needs eight bytes. Off
     * channels get only the number and status_off, with no separator.
     */
    private CharSequence describeLightStatus(byte[] imgRes, int is) {
        StringBuilder sb = new StringBuilder();
        byte statusValue = imgRes[1];
        if (BitUtils.getBits(statusValue, 0, 8) == 0) {
            return sb.append(context.getString(R.string.switch_all_off)).toString();
        }
        int len = 0;
        // Any is outside 131 to 133 leaves len at 0, so a nonzero byte returns an empty string.
        switch (is) {
            case 131:
                len = 1;
                break;
            case 132:
                len = 2;
                break;
            case 133:
                len = 3;
                break;
        }
        for (int i = 0; i < len; i++) {
            // Reset on each pass so that only this channel's field decides whether the two extra
            // values follow.
            boolean hasState = false;
            int status = BitUtils.getBits(statusValue, i * 2, 2);
            switch (status) {
                case 0x00:
                    sb.append((i + 1) + context.getString(R.string.status_off));
                    break;
                case 0x01:
                    hasState = true;
                    sb.append((i + 1) + context.getString(R.string.status_on));
                    break;
                case 0x02:
                    hasState = true;
                    sb.append((i + 1) + context.getString(R.string.toggle));
                    break;
                case 0x03:
                    hasState = true;
                    sb.append((i + 1) + context.getString(R.string.hold));
            }
            if (hasState) {
                sb.append(context.getString(R.string.light_tv));
                int light = BitUtils.toUnsigned(imgRes[2 + i * 2]);
                // 255 is shown as the hold text instead of a number, and any other value prints as
                // its number; the second value below follows the same rule.
                if (light == 255) {
                    sb.append(context.getString(R.string.hold));
                } else {
                    sb.append(light);
                }
                sb.append(",");
                sb.append(context.getString(R.string.light_temp));
                light = BitUtils.toUnsigned(imgRes[2 + i * 2 + 1]);
                if (light == 255) {
                    sb.append(context.getString(R.string.hold));
                } else {
                    sb.append(light);
                }
                // Each active channel ends with a semicolon and a newline, so several active
                // channels print on separate lines.
                sb.append(";");
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Looks only at getBits of byte 0 from 0 with width 4. Values 0xf and 0x1 both print
     * chazuo_all_on, and 0 prints chazuo_all_off.
     */
    private CharSequence describeSocket(byte[] imgRes) {
        StringBuilder sb = new StringBuilder();
        if (BitUtils.getBits(imgRes[0], 0, 4) == 0xf || BitUtils.getBits(imgRes[0], 0, 4) == 0x1) {//全开
            sb.append(context.getString(R.string.chazuo_all_on));
        } else if (BitUtils.getBits(imgRes[0], 0, 4) == 0) {//全关
            sb.append(context.getString(R.string.chazuo_all_off));
        } else {//开一个,关其它
            // For any other value, each i from 0 to 3 whose getBit is 1 adds i+1 and the chazuo_on
            // text. Outlets are numbered from 1 and entries are not separated.
            for (int i = 0; i < 4; i++) {
                int status = BitUtils.getBit(imgRes[0], i);
                if (status == 1) {
                    sb.append((i + 1) + context.getString(R.string.chazuo_on));
                }
            }
        }
        return sb.toString();
    }
}
