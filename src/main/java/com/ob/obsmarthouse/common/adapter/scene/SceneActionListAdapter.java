/*
 * Shows the actions of one ObScene as rows, where each row gathers every available action that
 * shares a parent type and type. The row buckets are built once in the constructor from the
 * actions list. The scene's own entries are looked up by the same (parent type, type) key each
 * time a row's color, status text or click listener needs them. Those lookups can add row members
 * to the scene, remove matching entries on clear, and pass the chosen action bytes to the
 * OnActionChangeListener together with the row position and key.
 */
package com.ob.obsmarthouse.common.adapter.scene;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ActionListAdapter;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.util.BitUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SceneActionListAdapter extends ActionListAdapter {

    /**
     * The scene whose entry list is read and changed by the row lookups and click handlers.
     */
    private ObScene scene;
    private List<SceneAction> actions;
    /**
     * Row buckets from buildGroups; each holds at least one action, and the first one supplies the
     * row's key.
     */
    private List<List<SceneAction>> groups;

    public SceneActionListAdapter(Context context, ObScene scene,
                                  List<SceneAction> actions) {
        super(context);
        this.scene = scene;
        this.actions = actions;
        // Must run after scene and actions are set, since buildGroups reads both.
        groups = buildGroups();
    }

    @Override
    protected View.OnClickListener getActionClickListener(int position) {
        return createListener(position, true);
    }

    @Override
    protected View.OnClickListener getAddClickListener(int position) {
        return createListener(position, false);
    }

    /**
     * Returns true as soon as any bucket member has the same address array as any scene entry,
     * compared element by element with Arrays.equals; hasAction reports the opposite.
     */
    private boolean hasConflict(List<SceneAction> list) {
        for (int i = 0; i < list.size(); i++) {
            SceneAction node = list.get(i);
            List<SceneAction> nodes = scene.getObNodes();
            for (int j = 0; j < nodes.size(); j++) {
                SceneAction action = nodes.get(j);
                if (Arrays.equals(node.getAddrs(), action.getAddrs())) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<List<SceneAction>> buildGroups() {
        List<List<SceneAction>> groups = new ArrayList<>();
        // Walks every (parent type, type) pair from (1,1) to (254,254) and collects the matching
        // actions, so rows come out ordered by parent type and then by type, and only non-empty
        // buckets are kept. Example: actions keyed (2,1), (1,3), (1,3) give the rows [(1,3),(1,3)]
        // then [(2,1)]. Actions whose key falls outside 1 to 254 appear in no row. This includes
        // actions of neither class, whose key stays 0.
        for (int j = 1; j < 255; j++) {
            for (int j2 = 1; j2 < 255; j2++) {
                // With no scene, buildGroups returns null instead of a list.
                if (scene == null) {
                    return null;
                }
                List<SceneAction> list = null;
                for (int i = 0; i < actions.size(); i++) {
                    SceneAction action = actions.get(i);
                    int p = 0, t = 0;
                    if (action instanceof ObNode) {
                        p = ((ObNode) action).getParentType();
                        t = ((ObNode) action).getType();
                    } else if (action instanceof ObGroup) {
                        p = ((ObGroup) action).getGroupPType();
                        t = ((ObGroup) action).getGroupType();
                    }
                    if (p == j && t == j2) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(action);
                    }
                }
                if (list != null)
                    groups.add(list);
            }
        }
        return groups;
    }

    @Override
    protected int getBackgroundColor(int position) {
        // Takes the key from the row's first action and scans the scene entries for one with that
        // key; a group entry matches only when it has member nodes.
        List<SceneAction> group = groups.get(position);
        SceneAction action = group.get(0);
        int p = 0, t = 0;
        if (action instanceof ObNode) {
            p = ((ObNode) action).getParentType();
            t = ((ObNode) action).getType();
        } else if (action instanceof ObGroup) {
            p = ((ObGroup) action).getGroupPType();
            t = ((ObGroup) action).getGroupType();
        }
        for (int i = 0; i < scene.getObNodes().size(); i++) {
            SceneAction node = scene.getObNodes().get(i);
            if (node instanceof ObNode && ((ObNode) node).getParentType() == p && ((ObNode) node).getType() == t) {
                // Before the color is decided, this pulls the row's remaining members into the
                // scene. Scanning continues past a match when the parent type is not 0x01, so
                // later matches also feed addMatchingToScene.
                addMatchingToScene(group, node);
                if (p == 0x01) {
                    return resolveColor((ObNode) node);
                }
            } else if (node instanceof ObGroup && ((ObGroup) node).getGroupPType() == p && ((ObGroup) node).getGroupType() == t && ((ObGroup) node).getObNodes().size() > 0) {
                addMatchingToScene(group, node);
                // A matched group is colored from its first member node.
                node = ((ObGroup) node).getObNodes().get(0);
                if (p == 0x01) {
                    return resolveColor((ObNode) node);
                }
            }
        }
        // Returns 0 when no scene entry matches or the parent type is not 0x01.
        return 0;
    }

    /**
     * Adds only those members that are absent from the scene's entries and report being in this
     * scene's serial number. Each one is first given the matched entry's action bytes for that
     * serial number.
     */
    private void addMatchingToScene(List<SceneAction> group, SceneAction node) {
        for (int i = 0; i < group.size(); i++) {
            SceneAction groupNode = group.get(i);
            if (!scene.getObNodes().contains(groupNode)) {
                if (groupNode.isInScene(scene.getSerisNum())) {
                    groupNode.putAction(scene.getSerisNum(), node.getActions(scene.getSerisNum()));
                    scene.getObNodes().add(groupNode);
                }
            }
        }
    }

    private int resolveColor(ObNode node) {
        byte[] actions = null;
        // Without stored actions for this scene, a fresh eight-byte array is read instead, so the
        // index reads below stay in range.
        if (node.getActions(scene.getSerisNum()) == null) {
            actions = new byte[8];
        } else {
            actions = node.getActions(scene.getSerisNum());
        }
        int groupColor = 0;
        // Type 0x01 gets a fixed translucent white, 0x02 gets an orange whose alpha falls as byte
        // 1 rises, and 0x03 takes its color channels from bytes 3 to 5; any other type returns 0.
        switch (node.getType()) {
            case 0x01:
                groupColor = Color.argb(100, 255, 255, 255);
                break;
            case 0x02:
                // Example: if byte 1 converts to 64, the alpha is 255 - 64 = 191.
                groupColor = Color.argb(255 - BitUtils.toUnsigned(actions[1]), 236, 132, 30);
                break;
            case 0x03:
                int a = BitUtils.toUnsigned(actions[3]);
                int r = BitUtils.toUnsigned(actions[4]);
                int g = BitUtils.toUnsigned(actions[5]);
                groupColor = Color.argb(100, a, r, g);
                break;
        }
        return groupColor;
    }

    @Override
    protected CharSequence getStatusText(int position) {
        List<SceneAction> group = groups.get(position);
        SceneAction action = group.get(0);
        int p = 0, t = 0;
        if (action instanceof ObNode) {
            p = ((ObNode) action).getParentType();
            t = ((ObNode) action).getType();
        } else if (action instanceof ObGroup) {
            p = ((ObGroup) action).getGroupPType();
            t = ((ObGroup) action).getGroupType();
        }
        // Returns the first non-null formatter description among scene entries that match the
        // row's key. For a group, the action bytes of its first member node are described, not the
        // group's own.
        for (int i = 0; i < scene.getObNodes().size(); i++) {
            SceneAction node = scene.getObNodes().get(i);
            if (node instanceof ObNode && ((ObNode) node).getParentType() == p && ((ObNode) node).getType() == t) {
                byte[] actions = null;
                if (node.getActions(scene.getSerisNum()) == null) {
                    actions = new byte[8];
                } else {
                    actions = node.getActions(scene.getSerisNum());
                }
                CharSequence status = formatter.describeStatus(p, t, actions);
                if (status != null) {
                    return status;
                }
            } else if (node instanceof ObGroup && ((ObGroup) node).getGroupPType() == p && ((ObGroup) node).getGroupType() == t && ((ObGroup) node).getObNodes().size() > 0) {
                node = ((ObGroup) node).getObNodes().get(0);
                byte[] actions;
                if (node.getActions(scene.getSerisNum()) == null) {
                    actions = new byte[8];
                } else {
                    actions = node.getActions(scene.getSerisNum());
                }
                CharSequence status = formatter.describeStatus(p, t, actions);
                if (status != null) {
                    return status;
                }
            }
        }
        // Reached when no matching entry yields a description.
        return context.getResources().getString(R.string.unknow_status);
    }

    @Override
    protected CharSequence getTypeText(int position) {
        List<SceneAction> group = groups.get(position);
        SceneAction action = group.get(0);
        int p = 0, t = 0;
        if (action instanceof ObNode) {
            p = ((ObNode) action).getParentType();
            t = ((ObNode) action).getType();
        } else if (action instanceof ObGroup) {
            p = ((ObGroup) action).getGroupPType();
            t = ((ObGroup) action).getGroupType();
        }
        // title from the parent type and type
        CharSequence icon = formatter.describeState(p, t);
        if (icon != null) {
            return icon;
        }
        return context.getString(R.string.unknow);
    }

    @Override
    protected boolean hasAction(int position) {
        List<SceneAction> group = groups.get(position);
        // A row offers its action only when none of its members shares an address array with a
        // scene entry.
        return !hasConflict(group);
    }

    @Override
    protected int itemCount() {
        return groups.size();
    }

    @Override
    protected View.OnClickListener getClearClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SceneAction> group = groups.get(position);
                SceneAction action = group.get(0);
                int p = 0, t = 0;
                if (action instanceof ObNode) {
                    p = ((ObNode) action).getParentType();
                    t = ((ObNode) action).getType();
                } else if (action instanceof ObGroup) {
                    p = ((ObGroup) action).getGroupPType();
                    t = ((ObGroup) action).getGroupType();
                }
                // Removes every scene entry with the row's key, skipping groups that have no
                // member nodes; the i-- keeps the index on the entry that slid down after each
                // removal.
                for (int i = 0; i < scene.getObNodes().size(); i++) {
                    SceneAction node = scene.getObNodes().get(i);
                    if (node instanceof ObNode && ((ObNode) node).getParentType() == p && ((ObNode) node).getType() == t) {
                        scene.getObNodes().remove(i);
                        i--;
                    } else if (node instanceof ObGroup && ((ObGroup) node).getGroupPType() == p && ((ObGroup) node).getGroupType() == t && ((ObGroup) node).getObNodes().size() > 0) {
                        scene.getObNodes().remove(i);
                        i--;
                    }
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Adds the row's members that are missing from the scene (on edit, only those that report
     * being in it). It then reports the actions of the first matching scene entry, with isColor
     * true for edit and false for add.
     */
    private View.OnClickListener createListener(final int position,
                                                final boolean isColor) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SceneAction> group = groups.get(position);
                for (int i = 0; i < group.size(); i++) {
                    SceneAction node = group.get(i);
                    if ((!isColor || node.isInScene(scene.getSerisNum())) && !scene.getObNodes().contains(node)) {
                        scene.getObNodes().add(node);
                    }
                }
                SceneAction action = group.get(0);
                int p = 0, t = 0;
                if (action instanceof ObNode) {
                    p = ((ObNode) action).getParentType();
                    t = ((ObNode) action).getType();
                } else if (action instanceof ObGroup) {
                    p = ((ObGroup) action).getGroupPType();
                    t = ((ObGroup) action).getGroupType();
                }
                // Starts as a fresh eight-byte array and keeps it when no scene entry carries the
                // row's key.
                byte[] actions = new byte[8];
                // Only the first matching entry counts. Unlike getStatusText, a matched group
                // supplies its own action bytes rather than its first member's.
                for (int i = 0; i < scene.getObNodes().size(); i++) {
                    SceneAction node = scene.getObNodes().get(i);
                    if (node instanceof ObNode && ((ObNode) node).getParentType() == p && ((ObNode) node).getType() == t) {
                        if (node.getActions(scene.getSerisNum()) != null) {
                            actions = node.getActions(scene.getSerisNum());
                        } else {
                            actions = new byte[8];
                        }
                        break;
                    } else if (node instanceof ObGroup && ((ObGroup) node).getGroupPType() == p && ((ObGroup) node).getGroupType() == t && ((ObGroup) node).getObNodes().size() > 0) {
                        if (node.getActions(scene.getSerisNum()) != null) {
                            actions = node.getActions(scene.getSerisNum());
                        } else {
                            actions = new byte[8];
                        }
                        break;
                    }
                }
                if (listener != null) {
                    // The row position goes in the second argument, followed by the edit flag and
                    // the row's key.
                    listener.onActionChange(actions, position, isColor, p, t);
                }
            }
        };
    }
}
