/*
 * Selects, from a list of cloud actions or of local scene actions, the entries whose parent type
 * equals the requested one and whose child type also matches, where a requested child type of 0
 * accepts any child type. Both methods return a new list in input order and do not change the
 * input.
 */
package com.ob.obsmarthouse.common.util;

import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;

import java.util.ArrayList;
import java.util.List;

public class ActionFilter {
    public List<Action> filterActions(List<Action> actionList,int parentType,int childType) {
        List<Action> returnActions = new ArrayList<>();
        for (Action action:actionList) {
            // Type codes are parsed as hex text, so "15" gives 21; a null or non-hex code throws
            // NumberFormatException and ends the whole call with no result.
            int pType = Integer.parseInt(action.getDevice_type(),16);
            int type = Integer.parseInt(action.getDevice_child_type(),16);
            if (parentType == pType && (childType == 0 || childType == type)) {
                returnActions.add(action);
            }
        }
        return returnActions;
    }

    public List<SceneAction> filterSceneActions(List<SceneAction> actionList,int parentType,int childType) {
        List<SceneAction> returnActions = new ArrayList<>();
        for (SceneAction action:actionList) {
            // Entries that are neither ObNode nor ObGroup keep both codes at 0, so they are kept
            // only when parentType is 0.
            int pType = 0;
            int type = 0;
            if (action instanceof ObNode) {
                ObNode node = (ObNode) action;
                pType = node.getParentType();
                type = node.getType();
            } else if (action instanceof ObGroup) {
                ObGroup group = (ObGroup) action;
                pType = group.getGroupPType();
                type = group.getGroupType();
            }

            if (parentType == pType && (childType == 0 || childType == type)) {
                returnActions.add(action);
            }
        }
        return returnActions;
    }
}
