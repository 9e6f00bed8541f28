/*
 * Maps a device's numeric parent type and child type to the activity that controls it, by setting
 * that class on a caller-supplied Intent. The caller builds the intent, calls setTargetClass, and
 * should start the activity only when it returns true. Some parent types pick one screen whatever
 * the child type, while others choose by child type and reject unknown ones. One combination also
 * depends on the isLightLine flag. The router keeps no state between calls.
 */
package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.content.Intent;

import com.ob.obsmarthouse.common.act.AirconPanelControlAct;
import com.ob.obsmarthouse.common.act.BreakerAct;
import com.ob.obsmarthouse.common.act.CarAct;
import com.ob.obsmarthouse.common.act.ChazuoControlActivity;
import com.ob.obsmarthouse.common.act.CtrlLampAct;
import com.ob.obsmarthouse.common.act.CurtianPanelAct;
import com.ob.obsmarthouse.common.act.DCACBodyAlsAct;
import com.ob.obsmarthouse.common.act.DoubleSceneDoubleLampAct;
import com.ob.obsmarthouse.common.act.EnvironmentSensorAct;
import com.ob.obsmarthouse.common.act.EnvironmentSensorHistoryAct;
import com.ob.obsmarthouse.common.act.FanControlActivity;
import com.ob.obsmarthouse.common.act.FourScenePanelAct;
import com.ob.obsmarthouse.common.act.LightLineDisplayActivity;
import com.ob.obsmarthouse.common.act.MultiSwitchControlActivity;
import com.ob.obsmarthouse.common.act.OneSceneThreeLampAct;
import com.ob.obsmarthouse.common.act.PMDisplayActivity;
import com.ob.obsmarthouse.common.act.PlaneAct;
import com.ob.obsmarthouse.common.act.ScenePanelControlActivity;
import com.ob.obsmarthouse.common.act.SensorDetailActivity;
import com.ob.obsmarthouse.common.act.SixSceneRedPanelControlActivity;
import com.ob.obsmarthouse.common.act.SmartLockDetailAct;
import com.ob.obsmarthouse.common.act.SwitchControlActivity;
import com.ob.obsmarthouse.common.act.SwitchScenePanelControlActivity;
import com.ob.obsmarthouse.common.act.TempLineDisplayActivity;
import com.ob.obsmarthouse.common.act.ThreeSceneOneLampAct;
import com.ob.obsmarthouse.common.act.WindowCurtainControlActivity;
import com.ob.obsmarthouse.common.act.WindowCurtainControlDCActivity;
import com.ob.obsmarthouse.common.act.humidControlActivity;
import com.ob.obsmarthouse.common.act.ir.ShowIrProgramAct;
import com.ob.obsmarthouse.common.act.lock.act.LockMainAct;
import com.ob.obsmarthouse.common.act.remoteled.act.ChooseChannelAct;
import com.ob.obsmarthouse.common.act.sensor.SleepMonitoringBeltActivity;
import com.ob.obsmarthouse.common.act.wifiir.ShowWifiIrProgramAct;
import com.video.ui.videoAct.CameraListAct;

/**
 * No fields, so a single instance can be shared and called any number of times.
 */
public class ActivityRouter {

    /**
     * Sets the activity for the given device parent type and type on the intent.
     * Returns false when no activity is known for the combination.
     */
    public boolean setTargetClass(
            Intent intent, Context context, int parentType, int type, boolean isLightLine) {
        // Parent types 1, 3, 6, 20, 21, 22, 32 and 81 ignore the child type; 4, 5, 11, 13, 14, 16
        // and 23 branch on it and return false for any child type they do not list.
        switch (parentType) {
            case 1:
                intent.setClass(context, CtrlLampAct.class);
                break;
            case 3:
                intent.setClass(context, humidControlActivity.class);
                break;
            case 4:
                // Example: parentType 4 with type 22 falls through the cases 21 to 53 to
                // MultiSwitchControlActivity and the method returns true; type 25 reaches default
                // and returns false.
                switch (type) {
                    case 1:
                        intent.setClass(context, ChazuoControlActivity.class);
                        break;
                    case 2:
                        intent.setClass(context, SwitchControlActivity.class);
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 51:
                    case 52:
                    case 53:
                        intent.setClass(context, MultiSwitchControlActivity.class);
                        break;
                    case 33:
                        intent.setClass(context, ScenePanelControlActivity.class);
                        break;
                    case 34:
                        intent.setClass(context, FourScenePanelAct.class);
                        break;
                    case 36:
                    case 86:
                        intent.setClass(context, SixSceneRedPanelControlActivity.class);
                        break;
                    case 41:
                    case 42:
                    case 43:
                    case 62:
                    case 83:
                        intent.setClass(context, SwitchScenePanelControlActivity.class);
                        break;
                    case 91:
                    case 92:
                        intent.setClass(context, CurtianPanelAct.class);
                        break;
                    case 131:
                        intent.setClass(context, ThreeSceneOneLampAct.class);
                        break;
                    case 132:
                        intent.setClass(context, DoubleSceneDoubleLampAct.class);
                        break;
                    case 133:
                        intent.setClass(context, OneSceneThreeLampAct.class);
                        break;
                    default:
                        // Every false return happens before any setClass call, so on false the
                        // intent's target is left as the caller set it.
                        return false;
                }
                // Without this break a matched child type would fall into case 5, whose inner
                // switch would replace the target or return false.
                break;
            case 5:
                // Child types 1 and 2 share one curtain screen; parent 23 with child type 1 uses
                // WindowCurtainControlDCActivity instead.
                switch (type) {
                    case 1:
                    case 2:
                        intent.setClass(context, WindowCurtainControlActivity.class);
                        break;
                    default:
                        return false;
                }
                break;
            case 6:
                intent.setClass(context, FanControlActivity.class);
                break;
            case 11:
                // Sixteen child types of parent 11 share SensorDetailActivity; 10, 11, 16, 20, 23,
                // 24, 30 and 31 each get their own screen, and unlisted values such as 1 or 4
                // return false.
                switch (type) {
                    case 2:
                    case 3:
                    case 6:
                    case 8:
                    case 9:
                    case 12:
                    case 14:
                    case 15:
                    case 18:
                    case 19:
                    case 21:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                        intent.setClass(context, SensorDetailActivity.class);
                        break;
                    case 10:
                        intent.setClass(context, LightLineDisplayActivity.class);
                        break;
                    case 11:
                        intent.setClass(context, TempLineDisplayActivity.class);
                        break;
                    case 16:
                        // isLightLine is read only for parent 11 with child type 16: true selects
                        // EnvironmentSensorHistoryAct, false selects EnvironmentSensorAct.
                        if (isLightLine) {
                            intent.setClass(context, EnvironmentSensorHistoryAct.class);
                        } else {
                            intent.setClass(context, EnvironmentSensorAct.class);
                        }
                        break;
                    case 20:
                        intent.setClass(context, PMDisplayActivity.class);
                        break;
                    case 23:
                    case 24:
                        intent.setClass(context, DCACBodyAlsAct.class);
                        break;
                    case 30:
                        intent.setClass(context, SleepMonitoringBeltActivity.class);
                        break;
                    case 31:
                        intent.setClass(context, BreakerAct.class);
                        break;
                    default:
                        return false;
                }
                break;
            case 13:
                // Parents 13, 14 and 23 each accept only child type 1 and reject every other child
                // type.
                if (type == 1) {
                    intent.setClass(context, AirconPanelControlAct.class);
                } else {
                    return false;
                }
                break;
            case 14:
                if (type == 1) {
                    intent.setClass(context, ShowIrProgramAct.class);
                } else {
                    return false;
                }
                break;
            case 16:
                // Child type 1 and 2 of parent 16 open different activities; anything else is
                // rejected.
                switch (type) {
                    case 1:
                        intent.setClass(context, PlaneAct.class);
                        break;
                    case 2:
                        intent.setClass(context, CarAct.class);
                        break;
                    default:
                        return false;
                }
                break;
            case 20:
                // Parents 20 and 21 lead to two distinct lock activities and never check the child
                // type.
                intent.setClass(context, SmartLockDetailAct.class);
                break;
            case 21:
                intent.setClass(context, LockMainAct.class);
                break;
            case 22:
                intent.setClass(context, ChooseChannelAct.class);
                break;
            case 23:
                if (type == 1) {
                    intent.setClass(context, WindowCurtainControlDCActivity.class);
                } else {
                    return false;
                }
                break;
            case 32:
                intent.setClass(context, CameraListAct.class);
                break;
            case 81:
                intent.setClass(context, ShowWifiIrProgramAct.class);
                break;
            default:
                // Unknown parent types, including 0 and negatives, are rejected here.
                return false;
        }
        // Reached only after exactly one setClass call on the path taken.
        return true;
    }
}
