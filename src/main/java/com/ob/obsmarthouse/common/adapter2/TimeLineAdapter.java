/*
 * Renders a device history: each TimeLine row gets a formatted time, an icon and a status text
 * decoded from its hex status string. deviceType and deviceSubType are fixed at construction, so
 * one adapter decodes every row the same way. getView first derives isAlarm from the second status
 * byte and sets the icon alpha from it. It then branches: type 11 handles sensors, type 5 curtains
 * and type 4 switches, and within each the subtype decides which bytes are read and which strings
 * and drawables are used. Any other type sets only the time and the alpha.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.TimeLine;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.CommandTextFormatter;
import com.ob.obsmarthouse.common.util.DateUtils;
import com.ob.obsmarthouse.common.util.HexUtils;

import java.util.List;

/**
 * 主要用于传感器数据时间轴
 */
public class TimeLineAdapter extends BaseAdapter {
    private List<TimeLine> timeLines;
    private Context context;
    private int deviceType;
    private int deviceSubType;

    public TimeLineAdapter(Context context, List<TimeLine> timeLines, int deviceType, int deviceSubType) {
        this.context = context;
        this.timeLines = timeLines;
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem returns null for it.
        return timeLines != null ? timeLines.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return timeLines != null ? timeLines.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.timeline_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are looked up on every call, recycled or not. The tag only saves creating a new
        // holder, not the lookups.
        holder.icon = convertView.findViewById(R.id.left_imageview);
        holder.status = convertView.findViewById(R.id.status_tv);
        holder.time = convertView.findViewById(R.id.time_tv);
        // The stored time is parsed as a long and multiplied by 1000 before formatting, so a value
        // of 90 is passed as 90000. A non-numeric time throws NumberFormatException.
        String timeStr = DateUtils.formatTimestamp(Long.valueOf(timeLines.get(position).getTime()) * 1000, "yyyy-MM-dd HH:mm:ss");
        holder.time.setText(timeStr);
        String statusStr = timeLines.get(position).getStatus();
        byte[] statusArr = HexUtils.hexToBytes(statusStr);
        // This runs for every device type, so even curtain and switch statuses must decode to at
        // least two bytes.
        boolean isAlarm = (BitUtils.getBit(statusArr[1], 0) == 1) ? true : false;
        // 触发时图标不透明，未触发时半透明
        if (isAlarm) {
            holder.icon.setAlpha(1.0f);
        } else {
            holder.icon.setAlpha(0.2f);
        }
        // Type 11 subtypes share isAlarm. Each picks a drawable and a matching pair of strings,
        // and a subtype not listed sets no icon or text.
        if (deviceType == 11) {
            if (deviceSubType == 12) {
                holder.icon.setImageResource(R.drawable.smoke_have);
                holder.status.setText(context.getResources().getString(isAlarm ? R.string.smoke_find : R.string.smoke_not_find));
            } else if (deviceSubType == 2) {
                holder.status.setText(context.getResources().getString(isAlarm ? R.string.water_find : R.string.water_not_find));
                holder.icon.setImageResource(R.drawable.water_have);
            } else if (deviceSubType == 6 || deviceSubType == 19 || deviceSubType == 18) {
                holder.status.setText(context.getResources().getString(isAlarm ? R.string.have_person : R.string.no_person));
                holder.icon.setImageResource(R.drawable.body_have_dc);
            } else if (deviceSubType == 8) {
                holder.status.setText(context.getResources().getString(isAlarm ? R.string.on_power : R.string.lose_power));
                holder.icon.setImageResource(R.drawable.power_check);
            } else if (deviceSubType == 21) {
                holder.status.setText(context.getResources().getString(isAlarm ? R.string.door_open_status : R.string.door_close_status));
                holder.icon.setImageResource(isAlarm ? R.drawable.door_open : R.drawable.door_close);
            } else if (deviceSubType == 3 || deviceSubType == 9 || deviceSubType == 14) {
                holder.status.setText(context.getResources().getString(isAlarm ? R.string.have_person : R.string.no_person));
                holder.icon.setImageResource(R.drawable.radar_have);
            } else if (deviceSubType == 15 || deviceSubType == 29) {
                holder.icon.setImageResource(R.drawable.electric_card);
                // 状态的第二个字节 ( 00-插卡；01-拔卡；02-拔卡断电)
                byte[] byteArr = HexUtils.hexToBytes(timeLines.get(position).getStatus().substring(2, 4));
                // The value is read unsigned. Any value other than 0, 1 or 2 sets no text.
                int t = BitUtils.toUnsigned(byteArr[0]);
                switch (t) {
                    case 0:
                        holder.status.setText(context.getResources().getString(R.string.card_inserted));
                        break;
                    case 1:
                        holder.status.setText(context.getResources().getString(R.string.card_removed));
                        break;
                    case 2:
                        holder.status.setText(context.getResources().getString(R.string.card_removed_power_off));
                        break;
                }
            } else if (deviceSubType == 25) {
                holder.icon.setImageResource(R.drawable.onekey_call_for_help);
                holder.status.setText(context.getResources().getString(isAlarm ? R.string.call_for_help : R.string.irrelevant));
            } else if (deviceSubType == 26) {
                holder.icon.setImageResource(R.drawable.smoke_have);
                StringBuilder statusSb = new StringBuilder();
                // Index 2 of the same second byte adds a call-for-help prefix. With both bits set,
                // the text is call_for_help, then ":", then bedwetting_has.
                boolean statusCall = (BitUtils.getBit(statusArr[1], 2) == 1) ? true : false;
                if (statusCall) {
                    statusSb.append(context.getResources().getString(R.string.call_for_help));
                    statusSb.append(":");
                }
                statusSb.append(context.getResources().getString(isAlarm ? R.string.bedwetting_has : R.string.bedwetting_no));
                holder.status.setText(statusSb.toString());
            } else if (deviceSubType == 27) {
                holder.icon.setImageResource(R.drawable.smoke_have);
                holder.status.setText(context.getResources().getString(isAlarm ? R.string.smoke_find : R.string.smoke_not_find));
            } else if (deviceSubType == 28) {
                holder.icon.setImageResource(R.drawable.smoke_have);
                holder.status.setText(context.getResources().getString(isAlarm ? R.string.integrated_gas_has : R.string.integrated_gas_no));


            } else if (deviceSubType == 31) {
                holder.icon.setImageResource(R.drawable.breaker);
                // Subtype 31 ignores isAlarm and reads the first byte instead: 0x00 shows off and
                // any other value shows on.
                holder.status.setText(context.getResources().getString((statusArr[0] == (byte) 0x00) ? R.string.breaker_off_tv : R.string.breaker_on_tv));
            } else if (deviceSubType == 23 || deviceSubType == 24) {
                holder.icon.setImageResource(R.drawable.body_als);
                // Needs at least four decoded bytes. A fourth byte n from 1 to 5 gives (n-1)*25
                // percent, so 1 is 0%, 3 is 50% and 5 is 100%; 0 or 6 shows unknow_status.
                int doorStatus = BitUtils.toUnsigned(statusArr[3]);
                String ssd;
                if (doorStatus < 1 || doorStatus > 5) {
                    ssd = context.getResources().getString(R.string.unknow_status);
                } else {
                    ssd = (doorStatus - 1) * 25 + "%";
                }
                // Joins the person string and the value with "|", for example the have_person text
                // followed by "|50%".
                StringBuilder builder = new StringBuilder();
                builder.append(context.getResources().getString(isAlarm ? R.string.have_person : R.string.no_person));
                builder.append("|");
                builder.append(ssd);
                holder.status.setText(builder.toString());
            }
        } else {
            if (deviceType == 5) {//是窗帘
                // Subtype 1 uses 12 position steps and every other subtype uses 7, both for the
                // closed check and for the percentage.
                boolean isGoriniCurtain = deviceSubType == 1;
                TimeLine timeLine = timeLines.get(position);
                // Curtain rows always show at full opacity, overriding the alpha set from isAlarm.
                holder.icon.setAlpha(1.0f);
                // The first status byte, as two hex characters, picks the state. Codes other than
                // 00, 01, 02 and 04 set no text or icon.
                switch (timeLine.getStatus().substring(0, 2)) {
                    case "00": {
                        holder.status.setText(context.getResources().getString(R.string.close));
                        holder.icon.setImageResource(R.drawable.is_curtain_open);
                        break;
                    }
                    case "01": {
                        holder.status.setText(context.getResources().getString(R.string.pause));
                        holder.icon.setImageResource(R.drawable.is_curtain_stop);
                        break;
                    }
                    case "02": {
                        holder.status.setText(context.getResources().getString(R.string.open));
                        holder.icon.setImageResource(isGoriniCurtain ? R.drawable.curtain_home : R.drawable.is_curtain_close);
                        break;
                    }
                    case "04": {
                        // The level is the second byte in hex, so "0C" is 12, which for subtype 1
                        // equals the maximum and shows close.
                        int levelInt = Integer.parseInt(timeLine.getStatus().substring(2, 4), 16);
                        int maxPi = isGoriniCurtain ? 12 : 7;
                        boolean isClose = levelInt == maxPi;
                        if (isClose) {
                            holder.status.setText(context.getResources().getString(R.string.close));
                            holder.icon.setImageResource(R.drawable.is_curtain_open);
                        } else {
                            // Other levels show level/max as a percentage with two decimals, e.g. 6
                            // of 12 → "50.00%". String.format uses the default locale, so the
                            // decimal separator can vary.
                            float pi = levelInt * 100F / (isGoriniCurtain ? 12F : 7F);
                            holder.status.setText(context.getResources().getString(R.string.open) + String.format("%.2f", pi) + "%");
                            holder.icon.setImageResource(isGoriniCurtain ? R.drawable.curtain_home : R.drawable.is_curtain_close);
                        }
                        break;
                    }
                }
            } else if (deviceType == 4) {
                // 开关
                byte[] resultArry = HexUtils.hexToBytes(timeLines.get(position).getStatus());
                // Switch subtypes read the decoded status. For single-gang subtype 2, a first byte
                // of zero means off and anything else on, for both the text and the icon.
                switch (deviceSubType) {
                    case 2:
                        //单联
                        holder.status.setText(context.getResources().getString(resultArry[0] == (byte) 0x00 ? R.string.switch_close_tv : R.string.switch_open_tv));
                        holder.icon.setImageResource(resultArry[0] == (byte) 0x00 ? R.drawable.single_switch_off : R.drawable.single_switch_on);
                        break;
                    // These subtypes, and 51 to 53 below, take their text from a new
                    // CommandTextFormatter created for each row. Only the icon differs between
                    // them.
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 41:
                    case 42:
                    case 43:
                    case 62:
                    case 83: {
                        holder.icon.setImageResource(R.drawable.multi_switch_on);
                        CommandTextFormatter formatter = new CommandTextFormatter(context);
                        holder.status.setText(formatter.describeStatus(deviceType, deviceSubType, resultArry));

                        break;
                    }
                    case 33:
                    case 34:
                    case 36:
                    case 86: {
                        //多路开关
                        holder.icon.setImageResource(R.drawable.multi_switch_on);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(context.getString(R.string.pressed));
                        // Each of the eight bits of the first byte, as BitUtils indexes them, adds
                        // its one-based number and a comma. With indexes 0 and 2 set, the text is
                        // the pressed string followed by "1,3,", trailing comma included. With no
                        // bits set, only the pressed string remains.
                        for (int j = 0; j < 8; j++) {
                            boolean status = (BitUtils.getBit(resultArry[0], j) == 1) ? true : false;
                            if (status) {
                                stringBuilder.append(j + 1);
                                stringBuilder.append(",");
                            }
                        }
                        holder.status.setText(stringBuilder.toString());
                        break;
                    }
                    case 51: {
                        holder.icon.setImageResource(R.drawable.one_button_wire_socket);
                        CommandTextFormatter formatter = new CommandTextFormatter(context);
                        holder.status.setText(formatter.describeStatus(deviceType, deviceSubType, resultArry));
                        break;
                    }
                    case 52: {
                        holder.icon.setImageResource(R.drawable.two_button_wire_socket);
                        CommandTextFormatter formatter = new CommandTextFormatter(context);
                        holder.status.setText(formatter.describeStatus(deviceType, deviceSubType, resultArry));
                        break;
                    }
                    case 53: {
                        holder.icon.setImageResource(R.drawable.three_button_wire_socket);
                        CommandTextFormatter formatter = new CommandTextFormatter(context);
                        holder.status.setText(formatter.describeStatus(deviceType, deviceSubType, resultArry));
                        break;
                    }
                    case 91:
                    case 92: {
                        // The first byte is matched as a single value: 0x01, 0x02 and 0x04 pick
                        // open_1, stop_1 and close_1, and 0x08, 0x10 and 0x20 pick the _2 strings.
                        // Any other value, such as 0x03, sets no text, and these subtypes set no
                        // icon.
                        int status = BitUtils.toUnsigned(resultArry[0]);
                        switch (status) {
                            case 0x01: {
                                holder.status.setText(context.getString(R.string.open_1));
                                break;
                            }
                            case 0x02: {
                                holder.status.setText(context.getString(R.string.stop_1));

                                break;
                            }
                            case 0x04: {
                                holder.status.setText(context.getString(R.string.close_1));
                                break;
                            }
                            case 0x08: {
                                holder.status.setText(context.getString(R.string.open_2));

                                break;
                            }
                            case 0x10: {
                                holder.status.setText(context.getString(R.string.stop_2));

                                break;
                            }
                            case 0x20: {
                                holder.status.setText(context.getString(R.string.close_2));

                                break;
                            }
                        }

                        break;
                    }
                    default:
                        break;
                }

            }
        }
        return convertView;
    }

    /**
     * Holds the three views of a row. getView refills all three fields on every call.
     */
    private class ViewHolder {
        public ImageView icon;

        public TextView status;

        public TextView time;
    }
}
