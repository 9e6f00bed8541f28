/*
 * Lets the user build a scene's action list by device kind. In the constructor, both the candidate
 * actions and the scene's own actions are cut down to three node types, and the candidates are
 * then bucketed into rows by their hex device type and child type. Each row method looks up scene
 * actions with the same type pair to show status, tint and the current command. scene.getActions()
 * is the shared state that the add, action and clear listeners and getBackgroundColor all change,
 * while the rows themselves are fixed after construction.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ActionListAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.util.HexUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneActionAdapter extends ActionListAdapter {
    /**
     * 按设备类型和子类型分组的Action
     */
    private List<List<Action>> groupedActions;
    /**
     * The scene being edited; its action list is filtered in the constructor and later grown or
     * shrunk by the listeners and by getBackgroundColor.
     */
    private CloudScene scene;
    /**
     * Candidate actions from the caller; the list object itself is filtered in place, so the
     * caller's list loses the removed entries too.
     */
    private List<Action> actions;

    public SceneActionAdapter(Context context, CloudScene scene, List<Action> actions) {
        super(context);
        this.scene = scene;
        this.actions = actions;

        // 只保留节点类型为00、01、07的Action
        for (int i = 0; i < actions.size(); i++) {
            Action a = actions.get(i);
            if (a.getNode_type().equals("00") ||
                    a.getNode_type().equals("01") ||
                    a.getNode_type().equals("07")) {
            } else {
                // List.remove(Object) drops the first entry equal to a, and i is stepped back so
                // the entry that shifts into slot i is not skipped.
                actions.remove(a);
                i--;
            }
        }
        // The same filter applied to the scene's own action list, so scene actions of other node
        // types are removed from the scene object itself.
        for (int i = 0; i < scene.getActions().size(); i++) {
            Action a = scene.getActions().get(i);
            if (a.getNode_type().equals("00") ||
                    a.getNode_type().equals("01") ||
                    a.getNode_type().equals("07")) {

            } else {
                scene.getActions().remove(a);
                i--;
            }
        }

        // Must run after both filters so that rows only hold actions of the kept node types.
        groupedActions = groupActions();
    }

    @Override
    protected int itemCount() {
        return groupedActions.size();
    }

    /**
     * 按设备类型和子类型对actions分组，scene为空时返回null
     */
    private List<List<Action>> groupActions() {
        List<List<Action>> result = new ArrayList<List<Action>>();

        // Tries every type and child type from 1 to 254, so rows come out sorted by type and then
        // child type. An action whose parsed type or child type is 0 or above 254 lands in no row.
        // Each pair rescans all candidates, giving about 64,500 passes.
        for (int type = 1; type < 255; type++) {
            for (int childType = 1; childType < 255; childType++) {
                if (scene == null) {
                    return null;
                }
                List<Action> temp = null;
                for (int k = 0; k < actions.size(); k++) {
                    // Type strings are hex: device_type "51" parses to 81 and child type "0A" to
                    // 10. A non-hex string throws NumberFormatException.
                    int d_type = Integer.parseInt(actions.get(k).getDevice_type(), 16);
                    int d_child_type = Integer.parseInt(actions.get(k).getDevice_child_type(), 16);
                    if (d_type == type && d_child_type == childType) {
                        // The bucket is created only on the first match, so no empty row is ever
                        // added; the row methods rely on this when they read list.get(0).
                        if (temp == null) {
                            temp = new ArrayList<Action>();
                        }
                        temp.add(actions.get(k));
                    }
                }
                if (temp != null) {
                    result.add(temp);
                }
            }
        }

        return result;
    }

    @Override
    protected View.OnClickListener getActionClickListener(final int position) {
        return createClickListener(position, false);
    }

    @Override
    protected View.OnClickListener getAddClickListener(final int position) {
        return createClickListener(position, true);
    }

    /**
     * Shared by the action and add buttons; add decides whether the row's missing actions are put
     * into the scene before the current command is reported.
     */
    private View.OnClickListener createClickListener(final int position, final boolean add) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In add mode, the row's actions (the devices picked for the scene) that are
                // missing from it are copied field by field into new Action objects.
                List<Action> list = groupedActions.get(position);

                // 添加模式下，把该行尚未加入的action补进scene
                for (int k = 0; k < list.size(); k++) {
                    Action action = list.get(k);
                    // Membership is tested with List.contains, that is, with Action.equals.
                    if (!scene.getActions().contains(action) && add) {
                        Action a = new Action();
                        a.setNode_type(action.getNode_type());
                        a.setSerialId(action.getSerialId());
                        a.setAddr(action.getAddr());
                        a.setObox_serial_id(action.getObox_serial_id());
                        a.setDevice_type(action.getDevice_type());
                        a.setDevice_child_type(action.getDevice_child_type());
                        a.setActionName(action.getActionName());
                        a.setGroup_id(action.getGroup_id());
                        a.setAction(action.getAction());
                        scene.getActions().add(a);
                    }
                }

                // The row's first action supplies the type pair, which the whole row shares
                // because groupActions puts only equal pairs in one row.
                Action first = list.get(0);
                int d_type = Integer.parseInt(first.getDevice_type(), 16);
                int d_child_type = Integer.parseInt(first.getDevice_child_type(), 16);

                // 遍历已经选中的Action，寻找其组操作项，如果当前接口获得的组操作项为null说明action列表里没有对应的工作，则写入一个啥也不干的action
                byte[] action = new byte[8];

                List<Action> actions = scene.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    Action a = actions.get(i);
                    int type = Integer.parseInt(a.getDevice_type(), 16);
                    int childType = Integer.parseInt(a.getDevice_child_type(), 16);
                    if (type == d_type && childType == d_child_type) {
                        // For type 0x51 the stored action text is taken as raw string bytes. Every
                        // other type stores hex, which is decoded, so "0102" becomes the two bytes
                        // 0x01 and 0x02. A null action keeps eight zero bytes.
                        if (type == 0x51) {
                            if (a.getAction() == null) {
                                action = new byte[8];
                            } else {
                                action = a.getAction().getBytes();
                            }
                        } else {
                            if (a.getAction() == null) {
                                action = new byte[8];
                            } else {
                                byte[] temp = HexUtils.hexToBytes(a.getAction());
                                action = temp;
                            }
                        }
                        // Only the first scene action with this type pair is used.
                        break;
                    }
                }

                // listener belongs to ActionListAdapter; with none set, an add click still puts
                // actions into the scene but reports nothing.
                if (listener != null) {
                    listener.onActionChange(action, position, add, d_type, d_child_type);
                }
            }

        };
    }

    /**
     * Returns the first non-null description among scene actions of the row's type pair, trying
     * later matches when the formatter returns null. When nothing matches, it returns the
     * unknow_status string.
     */
    @Override
    protected CharSequence getStatusText(int position) {
        List<Action> list = groupedActions.get(position);
        Action first = list.get(0);
        int d_type = Integer.parseInt(first.getDevice_type(), 16);
        int d_child_type = Integer.parseInt(first.getDevice_child_type(), 16);

        List<Action> actions = scene.getActions();
        for (int i = 0; i < actions.size(); i++) {
            Action a = actions.get(i);
            int type = Integer.parseInt(a.getDevice_type(), 16);
            int childType = Integer.parseInt(a.getDevice_child_type(), 16);
            if (type == d_type && childType == d_child_type) {
                CharSequence status;
                // Type 0x51 actions are described from their raw text; others are hex-decoded
                // first and described by type and child type.
                if (type == 0x51) {
                    status = formatter.describeWifiAction(a.getAction());
                } else {
                    byte[] action = HexUtils.hexToBytes(a.getAction());
                    status = formatter.describeStatus(d_type, d_child_type, action);
                }
                if (status != null) {
                    return status;
                }
            }
        }

        return context.getResources().getString(R.string.unknow_status);
    }

    /**
     * Besides choosing a color, this adds to the scene every row action that isInScene reports for
     * this scene's number but that no scene action matches. Each added action copies its command
     * from the matched scene action a. Only a type 0x01 match returns a tint; otherwise the result
     * is Color.TRANSPARENT.
     */
    @Override
    protected int getBackgroundColor(int position) {
        List<Action> list = groupedActions.get(position);
        Action first = list.get(0);
        int d_type = Integer.parseInt(first.getDevice_type(), 16);
        int d_child_type = Integer.parseInt(first.getDevice_child_type(), 16);

        // 遍历已经选中的Action，如果没有包含就添加一个
        List<Action> actions = scene.getActions();
        for (int i = 0; i < actions.size(); i++) {
            Action a = actions.get(i);
            int type = Integer.parseInt(a.getDevice_type(), 16);
            int childType = Integer.parseInt(a.getDevice_child_type(), 16);
            if (type == d_type && childType == d_child_type) {
                for (int k = 0; k < list.size(); k++) {
                    Action action = list.get(k);
                    boolean contains = false;
                    // Identity rule: node types "00" and "07" match on serial id, "01" (groups) on
                    // group id, and actions of different node types never match.
                    for (int j = 0; j < actions.size(); j++) {
                        Action temp = actions.get(j);
                        if (temp.getNode_type().equals("00") && action.getNode_type().equals("00")) {
                            if (temp.getSerialId().equals(action.getSerialId())) {
                                contains = true;
                                break;
                            }
                        } else if (temp.getNode_type().equals("07") && action.getNode_type().equals("07")) {
                            if (temp.getSerialId().equals(action.getSerialId())) {
                                contains = true;
                                break;
                            }
                        } else if (temp.getNode_type().equals("01") && action.getNode_type().equals("01")) {
                            if (temp.getGroup_id().equals(action.getGroup_id())) {
                                contains = true;
                                break;
                            }
                        }
                    }
                    if (action.isInScene(scene.getScene_number()) && !contains) {
                        Action result = new Action();
                        result.setNode_type(action.getNode_type());
                        result.setSerialId(action.getSerialId());
                        result.setAddr(action.getAddr());
                        result.setObox_serial_id(action.getObox_serial_id());
                        result.setDevice_type(action.getDevice_type());
                        result.setDevice_child_type(action.getDevice_child_type());
                        result.setActionName(action.getActionName());
                        result.setGroup_id(action.getGroup_id());
                        // The new entry carries the scene action's command rather than its own, so
                        // it joins with the same setting as the rest of its kind.
                        result.setAction(a.getAction());
                        actions.add(result);
                    }
                }
                if (type == 0x01) {
                    return resolveColor(a);
                }
            }
        }

        return Color.TRANSPARENT;
    }

    @Override
    protected CharSequence getTypeText(int position) {
        List<Action> list = groupedActions.get(position);
        Action first = list.get(0);
        int d_type = Integer.parseInt(first.getDevice_type(), 16);
        int d_child_type = Integer.parseInt(first.getDevice_child_type(), 16);
        // The row label is the formatter's name for the type pair, or the generic unknow string
        // when it has none.
        CharSequence name = formatter.describeState(d_type, d_child_type);
        if (name != null) {
            return name;
        } else {
            return context.getString(R.string.unknow);
        }
    }

    @Override
    protected boolean hasAction(int position) {
        List<Action> actions = groupedActions.get(position);
        return !containsAny(actions);
    }

    /**
     * A row counts as selected if any one of its actions is already in the scene, using the same
     * identity rule as getBackgroundColor.
     */
    private boolean containsAny(List<Action> actions) {
        for (int i = 0; i < actions.size(); i++) {
            Action a1 = actions.get(i);
            for (int k = 0; k < scene.getActions().size(); k++) {
                Action a2 = scene.getActions().get(k);
                if (a1.getNode_type().equals("00") && a2.getNode_type().equals("00")) {
                    if (a1.getSerialId().equals(a2.getSerialId())) {
                        return true;
                    }
                } else if (a1.getNode_type().equals("07") && a2.getNode_type().equals("07")) {
                    if (a1.getSerialId().equals(a2.getSerialId())) {
                        return true;
                    }
                } else if (a1.getNode_type().equals("01") && a2.getNode_type().equals("01")) { // group
                    if (a1.getGroup_id().equals(a2.getGroup_id())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected View.OnClickListener getClearClickListener(final int position) {
        // Removes every scene action whose type pair matches the row, whatever device it belongs
        // to, then calls notifyDataSetChanged so status, color and hasAction are recomputed.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Action a = groupedActions.get(position).get(0);
                int d_type = Integer.parseInt(a.getDevice_type(), 16);
                int d_child_type = Integer.parseInt(a.getDevice_child_type(), 16);

                List<Action> actions = scene.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    Action action = actions.get(i);
                    int type = Integer.parseInt(action.getDevice_type(), 16);
                    int childType = Integer.parseInt(action.getDevice_child_type(), 16);
                    if (type == d_type && childType == d_child_type) {
                        // remove(int) shifts later entries down, so i is stepped back to recheck
                        // the same slot.
                        actions.remove(i);
                        i--;
                    }
                }
                notifyDataSetChanged();
            }

        };
    }

    /**
     * Maps a type 0x01 action's hex text to a tint by child type. For 0x02, brightness is read
     * from chars 2-4 and alpha is 255 minus it, so "0080..." gives alpha 127. For 0x03, red, green
     * and blue are read from chars 6-12 at alpha 100, so "FF8000" there gives 255, 128, 0. 0x01 is
     * a fixed translucent white, and any other child type returns 0, the same value as
     * Color.TRANSPARENT.
     */
    private int resolveColor(Action a) {
        int color = 0;
        String action = a.getAction();
        int childType = Integer.parseInt(a.getDevice_child_type(), 16);

        // The labelled loop runs at most once; every exit, including the trailing break for
        // unmatched child types, leaves with the color chosen so far.
        ERR:
        while (true) {
            switch (childType) {
                case 0x02:
                    int bright = Integer.parseInt(action.substring(2, 4), 16);
                    color = Color.argb(255 - bright, 236, 132, 30);
                    break ERR;
                case 0x01:
                    color = Color.argb(100, 255, 255, 255);
                    break ERR;
                case 0x03:
                    int r = Integer.parseInt(action.substring(6, 8), 16);
                    int g = Integer.parseInt(action.substring(8, 10), 16);
                    int b = Integer.parseInt(action.substring(10, 12), 16);
                    color = Color.argb(100, r, g, b);
                    break ERR;
            }
            break;
        }
        return color;
    }

}
