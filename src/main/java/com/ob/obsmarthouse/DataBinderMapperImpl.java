/*
 * Turns a layout resource id and its root view into the matching ViewDataBinding object for the
 * android.databinding framework. A static SparseIntArray first maps each R.layout id to a compact
 * local number from 1 to 71. getDataBinder looks that number up and requires the root view to
 * carry a tag. It then sends numbers 1–50 to createGroupOneBinding and 51–71 to
 * createGroupTwoBinding. Each of those switches checks that the tag equals the one
 * "layout/<name>_0" string expected for that number before it constructs the binding class tied to
 * it. The table is filled once in the static initializer and only read afterwards, and
 * collectDependencies returns a one-element list holding a mapper from
 * com.android.databinding.library.baseAdapters.
 */
package com.ob.obsmarthouse;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.ob.obsmarthouse.databinding.AboutBinding;
import com.ob.obsmarthouse.databinding.AddConditionBinding;
import com.ob.obsmarthouse.databinding.AddDeviceBinding;
import com.ob.obsmarthouse.databinding.AddDeviceForShareBinding;
import com.ob.obsmarthouse.databinding.AddSceneNodeBinding;
import com.ob.obsmarthouse.databinding.AddSensorNodeBinding;
import com.ob.obsmarthouse.databinding.AddLockUserBinding;
import com.ob.obsmarthouse.databinding.AddTimerBinding;
import com.ob.obsmarthouse.databinding.RecordBinding;
import com.ob.obsmarthouse.databinding.BreakerBinding;
import com.ob.obsmarthouse.databinding.PickColorBinding;
import com.ob.obsmarthouse.databinding.SegmentBinding;
import com.ob.obsmarthouse.databinding.ListBinding;
import com.ob.obsmarthouse.databinding.ConnectOboxActBinding;
import com.ob.obsmarthouse.databinding.ControlRemoteLedBinding;
import com.ob.obsmarthouse.databinding.CreatLockAdminActBinding;
import com.ob.obsmarthouse.databinding.SecuritySceneBinding;
import com.ob.obsmarthouse.databinding.ThreeSlotMenuBinding;
import com.ob.obsmarthouse.databinding.DeviceMenuBinding;
import com.ob.obsmarthouse.databinding.InputDialogBinding;
import com.ob.obsmarthouse.databinding.SceneLightBinding;
import com.ob.obsmarthouse.databinding.LockUserDetailBinding;
import com.ob.obsmarthouse.databinding.TipsDialogBinding;
import com.ob.obsmarthouse.databinding.FindLockPwdBinding;
import com.ob.obsmarthouse.databinding.FindLockPwdBinding2;
import com.ob.obsmarthouse.databinding.WebViewBinding;
import com.ob.obsmarthouse.databinding.InputLockKeyBinding;
import com.ob.obsmarthouse.databinding.LockAlarmHistoryBinding;
import com.ob.obsmarthouse.databinding.LockHistoryBinding;
import com.ob.obsmarthouse.databinding.LockMainBinding;
import com.ob.obsmarthouse.databinding.LockSettingBinding;
import com.ob.obsmarthouse.databinding.MeasureCurtainBinding;
import com.ob.obsmarthouse.databinding.ModifyLockPwdBinding;
import com.ob.obsmarthouse.databinding.ModifySharecodeBinding;
import com.ob.obsmarthouse.databinding.ModifyTempLockUserBindingImpl;
import com.ob.obsmarthouse.databinding.FourEntryBindingImpl;
import com.ob.obsmarthouse.databinding.MyFragBindingImpl;
import com.ob.obsmarthouse.databinding.OboxActBindingImpl;
import com.ob.obsmarthouse.databinding.SceneLampBindingImpl;
import com.ob.obsmarthouse.databinding.ActivateBindingImpl;
import com.ob.obsmarthouse.databinding.FlyControlBindingImpl;
import com.ob.obsmarthouse.databinding.ConnectBlueBindingImpl;
import com.ob.obsmarthouse.databinding.ListItemCheckBindingImpl;
import com.ob.obsmarthouse.databinding.SureButtonBindingImpl;
import com.ob.obsmarthouse.databinding.SceneGridBindingImpl;
import com.ob.obsmarthouse.databinding.ConfirmDialogBindingImpl;
import com.ob.obsmarthouse.databinding.SecuritySceneHubBindingImpl;
import com.ob.obsmarthouse.databinding.RegisterPasswordBindingImpl;
import com.ob.obsmarthouse.databinding.SceneNodeBindingImpl;
import com.ob.obsmarthouse.databinding.SeekBarBindingImpl;
import com.ob.obsmarthouse.databinding.TimerBindingImpl;
import com.ob.obsmarthouse.databinding.LockPushBindingImpl;
import com.ob.obsmarthouse.databinding.LockUserBinding;
import com.ob.obsmarthouse.databinding.ControlPanelBinding;
import com.ob.obsmarthouse.databinding.DeviceItemBinding;
import com.ob.obsmarthouse.databinding.ShareDeviceBinding;
import com.ob.obsmarthouse.databinding.UserDetailBinding;
import com.ob.obsmarthouse.databinding.VideoBinding;
import com.ob.obsmarthouse.databinding.RemoteLockUserBinding;
import com.ob.obsmarthouse.databinding.TempLockUserBinding;
import com.ob.obsmarthouse.databinding.TemporaryPwdBinding;
import com.ob.obsmarthouse.databinding.UserOfDeviceBinding;
import com.ob.obsmarthouse.databinding.SixSceneBinding;
import com.ob.obsmarthouse.databinding.ThreeSceneBinding;
import com.ob.obsmarthouse.databinding.ConfirmDialogBinding2;
import com.ob.obsmarthouse.databinding.LightSceneBinding;
import com.ob.obsmarthouse.databinding.DeviceUserItemBinding;
import com.ob.obsmarthouse.databinding.LockPwdBinding;
import com.ob.obsmarthouse.databinding.DeviceInfoBinding;
import com.ob.obsmarthouse.databinding.CurtainSimpleBinding;
import com.ob.obsmarthouse.databinding.CurtainAdvancedBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  
  /**
   * Maps each R.layout resource id (the key) to the local number used by the switch statements
   * (the value). The initial capacity of 71 equals the number of entries put in the static block.
   * A key that is absent reads back as 0, which getDataBinder treats as a layout it does not
   * handle, so the local numbers start at 1 rather than 0.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(71);
  
  static {
    // Each local number here must match the case with the same number in createGroupOneBinding or
    // createGroupTwoBinding, and that case must check the tag for this same layout name. For
    // example, about_us maps to 1, and case 1 checks "layout/about_us_0" and builds AboutBinding.
    // If an entry is renumbered but its case stays where it is, every inflate of that layout fails
    // the tag check with an IllegalArgumentException.
    layoutIds.put(R.layout.about_us, 1);
    layoutIds.put(R.layout.activity_add_condition, 2);
    layoutIds.put(R.layout.add_device, 3);
    layoutIds.put(R.layout.add_device_for_sharecode_act, 4);
    layoutIds.put(R.layout.add_scenenode_act, 5);
    layoutIds.put(R.layout.add_sensor_act, 6);
    layoutIds.put(R.layout.add_temporary_lock_user_act, 7);
    layoutIds.put(R.layout.add_timer_act, 8);
    layoutIds.put(R.layout.body_als_act, 9);
    layoutIds.put(R.layout.breaker_act, 10);
    layoutIds.put(R.layout.car_act, 11);
    layoutIds.put(R.layout.choose_channel_act, 12);
    layoutIds.put(R.layout.choose_device_type_on_scan_dialog, 13);
    layoutIds.put(R.layout.connect_obox_act, 14);
    layoutIds.put(R.layout.control_remote_act, 15);
    layoutIds.put(R.layout.creat_lock_admin_act, 16);
    layoutIds.put(R.layout.creat_or_modify_security_act, 17);
    layoutIds.put(R.layout.curtian_panel_act, 18);
    layoutIds.put(R.layout.device_org_dialog, 19);
    layoutIds.put(R.layout.dialog_input, 20);
    layoutIds.put(R.layout.double_scene_double_lamp_act, 21);
    layoutIds.put(R.layout.edit_lock_user_detial_act, 22);
    layoutIds.put(R.layout.ensure_add_device_dialog, 23);
    layoutIds.put(R.layout.find_lock_pwd_act, 24);
    layoutIds.put(R.layout.find_lock_pwd_tips_act, 25);
    layoutIds.put(R.layout.help_act, 26);
    layoutIds.put(R.layout.input_lock_key_act, 27);
    layoutIds.put(R.layout.lock_alarm_history_frag, 28);
    layoutIds.put(R.layout.lock_history_frag, 29);
    layoutIds.put(R.layout.lock_main_act, 30);
    layoutIds.put(R.layout.lock_setting_act, 31);
    layoutIds.put(R.layout.measure_curtain_act, 32);
    layoutIds.put(R.layout.modify_lock_pwd_act, 33);
    layoutIds.put(R.layout.modify_sharecode_act, 34);
    layoutIds.put(R.layout.modify_temporary_lock_user_act, 35);
    layoutIds.put(R.layout.multi_switch_control_act, 36);
    layoutIds.put(R.layout.my_frag, 37);
    layoutIds.put(R.layout.obox_act, 38);
    layoutIds.put(R.layout.one_scene_three_lamp_act, 39);
    layoutIds.put(R.layout.phone_login_act, 40);
    layoutIds.put(R.layout.plane_act, 41);
    layoutIds.put(R.layout.receivekey_result_act, 42);
    layoutIds.put(R.layout.remode_led_itme, 43);
    layoutIds.put(R.layout.reset_lock_admin_pwd_suc_dialog, 44);
    layoutIds.put(R.layout.scene_panel_act, 45);
    layoutIds.put(R.layout.scroll_tv_dialog, 46);
    layoutIds.put(R.layout.security_scene_hub_act, 47);
    layoutIds.put(R.layout.set_pwd_act, 48);
    layoutIds.put(R.layout.set_scenenode_act, 49);
    layoutIds.put(R.layout.set_sensor_dialog, 50);
    layoutIds.put(R.layout.set_timer_act, 51);
    layoutIds.put(R.layout.setting_lock_push_act, 52);
    layoutIds.put(R.layout.setting_lock_user_act, 53);
    layoutIds.put(R.layout.setting_warm_dialog, 54);
    layoutIds.put(R.layout.share_device_item, 55);
    layoutIds.put(R.layout.show_can_share_device_act, 56);
    layoutIds.put(R.layout.show_lock_user_detial_act, 57);
    layoutIds.put(R.layout.show_pic_act, 58);
    layoutIds.put(R.layout.show_temporary_lock_user, 59);
    layoutIds.put(R.layout.show_temporary_lock_user_dialog, 60);
    layoutIds.put(R.layout.show_temporary_pwd_act, 61);
    layoutIds.put(R.layout.show_user_of_device_act, 62);
    layoutIds.put(R.layout.six_scene_red_act, 63);
    layoutIds.put(R.layout.switch_scene_panel_control_act, 64);
    layoutIds.put(R.layout.text_image_dialog, 65);
    layoutIds.put(R.layout.three_scene_one_lamp_act, 66);
    layoutIds.put(R.layout.user_of_device_item, 67);
    layoutIds.put(R.layout.verfication_lock_pwd_dialog, 68);
    layoutIds.put(R.layout.wifi_device_edit_act, 69);
    layoutIds.put(R.layout.window_curtain_control_dc_activity, 70);
    // 71 is the highest local number, and (71 - 1) / 50 = 1 sends it to the second group. A new
    // entry numbered 101 or above would give (101 - 1) / 50 = 2, which has no case in
    // getDataBinder and would yield null without any exception.
    layoutIds.put(R.layout.windows_curtain_control, 71);
  }
  
  /**
   * Builds the binding for local numbers 1 through 50. Each case compares the view's tag with the
   * one string expected for that layout and throws IllegalArgumentException when they differ.
   * Otherwise it returns a new binding of the class tied to that number, passing the component and
   * the view straight through. The tag is never null here, because getDataBinder rejects a null
   * tag before it calls in.
   */
  private final ViewDataBinding createGroupOneBinding(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
      switch(localizedLayoutId) {
        // Traced example: getDataBinder receives R.layout.about_us, and layoutIds gives 1. Then (1
        // - 1) / 50 = 0 picks this method, and a root tag of "layout/about_us_0" reaches the
        // constructor below. Any other tag stops at the throw.
        case 1: {
          // The string literal is the receiver of equals, so the comparison is by content. A tag
          // of any non-String type fails the check; it is not converted first.
          if (!"layout/about_us_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for about_us is invalid. Received: " + tag);
          }
          // Reached only when the tag matched; the binding is built over the same view that the
          // tag was read from.
          return new AboutBinding(bindingComponent, view);
        }
        case 2: {
          if (!"layout/activity_add_condition_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for activity_add_condition is invalid. Received: " + tag);
          }
          return new AddConditionBinding(bindingComponent, view);
        }
        case 3: {
          if (!"layout/add_device_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for add_device is invalid. Received: " + tag);
          }
          return new AddDeviceBinding(bindingComponent, view);
        }
        case 4: {
          if (!"layout/add_device_for_sharecode_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for add_device_for_sharecode_act is invalid. Received: " + tag);
          }
          return new AddDeviceForShareBinding(bindingComponent, view);
        }
        case 5: {
          if (!"layout/add_scenenode_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for add_scenenode_act is invalid. Received: " + tag);
          }
          return new AddSceneNodeBinding(bindingComponent, view);
        }
        case 6: {
          if (!"layout/add_sensor_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for add_sensor_act is invalid. Received: " + tag);
          }
          return new AddSensorNodeBinding(bindingComponent, view);
        }
        case 7: {
          if (!"layout/add_temporary_lock_user_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for add_temporary_lock_user_act is invalid. Received: " + tag);
          }
          return new AddLockUserBinding(bindingComponent, view);
        }
        case 8: {
          if (!"layout/add_timer_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for add_timer_act is invalid. Received: " + tag);
          }
          return new AddTimerBinding(bindingComponent, view);
        }
        case 9: {
          if (!"layout/body_als_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for body_als_act is invalid. Received: " + tag);
          }
          // The binding class for a case is fixed by the number, not derived from the layout name:
          // here body_als_act yields RecordBinding. To change which class a layout gets, edit this
          // case, not the table.
          return new RecordBinding(bindingComponent, view);
        }
        case 10: {
          if (!"layout/breaker_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for breaker_act is invalid. Received: " + tag);
          }
          return new BreakerBinding(bindingComponent, view);
        }
        case 11: {
          if (!"layout/car_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for car_act is invalid. Received: " + tag);
          }
          return new PickColorBinding(bindingComponent, view);
        }
        case 12: {
          if (!"layout/choose_channel_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for choose_channel_act is invalid. Received: " + tag);
          }
          return new SegmentBinding(bindingComponent, view);
        }
        case 13: {
          if (!"layout/choose_device_type_on_scan_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for choose_device_type_on_scan_dialog is invalid. Received: " + tag);
          }
          return new ListBinding(bindingComponent, view);
        }
        case 14: {
          if (!"layout/connect_obox_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for connect_obox_act is invalid. Received: " + tag);
          }
          return new ConnectOboxActBinding(bindingComponent, view);
        }
        case 15: {
          if (!"layout/control_remote_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for control_remote_act is invalid. Received: " + tag);
          }
          return new ControlRemoteLedBinding(bindingComponent, view);
        }
        case 16: {
          if (!"layout/creat_lock_admin_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for creat_lock_admin_act is invalid. Received: " + tag);
          }
          return new CreatLockAdminActBinding(bindingComponent, view);
        }
        case 17: {
          if (!"layout/creat_or_modify_security_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for creat_or_modify_security_act is invalid. Received: " + tag);
          }
          return new SecuritySceneBinding(bindingComponent, view);
        }
        case 18: {
          if (!"layout/curtian_panel_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for curtian_panel_act is invalid. Received: " + tag);
          }
          return new ThreeSlotMenuBinding(bindingComponent, view);
        }
        case 19: {
          if (!"layout/device_org_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for device_org_dialog is invalid. Received: " + tag);
          }
          return new DeviceMenuBinding(bindingComponent, view);
        }
        case 20: {
          if (!"layout/dialog_input_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for dialog_input is invalid. Received: " + tag);
          }
          return new InputDialogBinding(bindingComponent, view);
        }
        case 21: {
          if (!"layout/double_scene_double_lamp_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for double_scene_double_lamp_act is invalid. Received: " + tag);
          }
          return new SceneLightBinding(bindingComponent, view);
        }
        case 22: {
          if (!"layout/edit_lock_user_detial_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for edit_lock_user_detial_act is invalid. Received: " + tag);
          }
          return new LockUserDetailBinding(bindingComponent, view);
        }
        case 23: {
          if (!"layout/ensure_add_device_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for ensure_add_device_dialog is invalid. Received: " + tag);
          }
          return new TipsDialogBinding(bindingComponent, view);
        }
        case 24: {
          if (!"layout/find_lock_pwd_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for find_lock_pwd_act is invalid. Received: " + tag);
          }
          return new FindLockPwdBinding(bindingComponent, view);
        }
        case 25: {
          if (!"layout/find_lock_pwd_tips_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for find_lock_pwd_tips_act is invalid. Received: " + tag);
          }
          return new FindLockPwdBinding2(bindingComponent, view);
        }
        case 26: {
          if (!"layout/help_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for help_act is invalid. Received: " + tag);
          }
          return new WebViewBinding(bindingComponent, view);
        }
        case 27: {
          if (!"layout/input_lock_key_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for input_lock_key_act is invalid. Received: " + tag);
          }
          return new InputLockKeyBinding(bindingComponent, view);
        }
        case 28: {
          if (!"layout/lock_alarm_history_frag_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for lock_alarm_history_frag is invalid. Received: " + tag);
          }
          return new LockAlarmHistoryBinding(bindingComponent, view);
        }
        case 29: {
          if (!"layout/lock_history_frag_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for lock_history_frag is invalid. Received: " + tag);
          }
          return new LockHistoryBinding(bindingComponent, view);
        }
        case 30: {
          if (!"layout/lock_main_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for lock_main_act is invalid. Received: " + tag);
          }
          return new LockMainBinding(bindingComponent, view);
        }
        case 31: {
          if (!"layout/lock_setting_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for lock_setting_act is invalid. Received: " + tag);
          }
          return new LockSettingBinding(bindingComponent, view);
        }
        case 32: {
          if (!"layout/measure_curtain_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for measure_curtain_act is invalid. Received: " + tag);
          }
          return new MeasureCurtainBinding(bindingComponent, view);
        }
        case 33: {
          if (!"layout/modify_lock_pwd_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for modify_lock_pwd_act is invalid. Received: " + tag);
          }
          return new ModifyLockPwdBinding(bindingComponent, view);
        }
        case 34: {
          if (!"layout/modify_sharecode_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for modify_sharecode_act is invalid. Received: " + tag);
          }
          return new ModifySharecodeBinding(bindingComponent, view);
        }
        case 35: {
          if (!"layout/modify_temporary_lock_user_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for modify_temporary_lock_user_act is invalid. Received: " + tag);
          }
          return new ModifyTempLockUserBindingImpl(bindingComponent, view);
        }
        case 36: {
          if (!"layout/multi_switch_control_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for multi_switch_control_act is invalid. Received: " + tag);
          }
          return new FourEntryBindingImpl(bindingComponent, view);
        }
        case 37: {
          if (!"layout/my_frag_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for my_frag is invalid. Received: " + tag);
          }
          return new MyFragBindingImpl(bindingComponent, view);
        }
        case 38: {
          if (!"layout/obox_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for obox_act is invalid. Received: " + tag);
          }
          return new OboxActBindingImpl(bindingComponent, view);
        }
        case 39: {
          if (!"layout/one_scene_three_lamp_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for one_scene_three_lamp_act is invalid. Received: " + tag);
          }
          return new SceneLampBindingImpl(bindingComponent, view);
        }
        case 40: {
          if (!"layout/phone_login_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for phone_login_act is invalid. Received: " + tag);
          }
          return new ActivateBindingImpl(bindingComponent, view);
        }
        case 41: {
          if (!"layout/plane_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for plane_act is invalid. Received: " + tag);
          }
          return new FlyControlBindingImpl(bindingComponent, view);
        }
        case 42: {
          if (!"layout/receivekey_result_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for receivekey_result_act is invalid. Received: " + tag);
          }
          return new ConnectBlueBindingImpl(bindingComponent, view);
        }
        case 43: {
          if (!"layout/remode_led_itme_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for remode_led_itme is invalid. Received: " + tag);
          }
          return new ListItemCheckBindingImpl(bindingComponent, view);
        }
        case 44: {
          if (!"layout/reset_lock_admin_pwd_suc_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for reset_lock_admin_pwd_suc_dialog is invalid. Received: " + tag);
          }
          return new SureButtonBindingImpl(bindingComponent, view);
        }
        case 45: {
          if (!"layout/scene_panel_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for scene_panel_act is invalid. Received: " + tag);
          }
          return new SceneGridBindingImpl(bindingComponent, view);
        }
        case 46: {
          if (!"layout/scroll_tv_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for scroll_tv_dialog is invalid. Received: " + tag);
          }
          return new ConfirmDialogBindingImpl(bindingComponent, view);
        }
        case 47: {
          if (!"layout/security_scene_hub_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for security_scene_hub_act is invalid. Received: " + tag);
          }
          return new SecuritySceneHubBindingImpl(bindingComponent, view);
        }
        case 48: {
          if (!"layout/set_pwd_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for set_pwd_act is invalid. Received: " + tag);
          }
          return new RegisterPasswordBindingImpl(bindingComponent, view);
        }
        case 49: {
          if (!"layout/set_scenenode_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for set_scenenode_act is invalid. Received: " + tag);
          }
          return new SceneNodeBindingImpl(bindingComponent, view);
        }
        // 50 is the last number in this group, since (50 - 1) / 50 = 0. If a layout is moved to
        // number 51, its case must also move into createGroupTwoBinding, or the case will never be
        // reached.
        case 50: {
          if (!"layout/set_sensor_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for set_sensor_dialog is invalid. Received: " + tag);
          }
          return new SeekBarBindingImpl(bindingComponent, view);
        }
      }
      // Returned for a number with no case in this switch; getDataBinder passes this null on
      // unchanged.
      return null;
  }
  /**
   * Follows the same pattern as createGroupOneBinding for local numbers 51 through 71: check the
   * tag, then construct the binding tied to the number. getDataBinder has already rejected a null
   * tag.
   */
  private final ViewDataBinding createGroupTwoBinding(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
      switch(localizedLayoutId) {
        // 51 is the first number routed here: (51 - 1) / 50 = 1.
        case 51: {
          if (!"layout/set_timer_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for set_timer_act is invalid. Received: " + tag);
          }
          return new TimerBindingImpl(bindingComponent, view);
        }
        case 52: {
          if (!"layout/setting_lock_push_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for setting_lock_push_act is invalid. Received: " + tag);
          }
          return new LockPushBindingImpl(bindingComponent, view);
        }
        case 53: {
          if (!"layout/setting_lock_user_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for setting_lock_user_act is invalid. Received: " + tag);
          }
          // As in every case here, the tag is checked before anything is constructed. A mismatch
          // throws and leaves no binding created for the view.
          return new LockUserBinding(bindingComponent, view);
        }
        case 54: {
          if (!"layout/setting_warm_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for setting_warm_dialog is invalid. Received: " + tag);
          }
          return new ControlPanelBinding(bindingComponent, view);
        }
        case 55: {
          if (!"layout/share_device_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for share_device_item is invalid. Received: " + tag);
          }
          return new DeviceItemBinding(bindingComponent, view);
        }
        case 56: {
          if (!"layout/show_can_share_device_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for show_can_share_device_act is invalid. Received: " + tag);
          }
          return new ShareDeviceBinding(bindingComponent, view);
        }
        case 57: {
          if (!"layout/show_lock_user_detial_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for show_lock_user_detial_act is invalid. Received: " + tag);
          }
          return new UserDetailBinding(bindingComponent, view);
        }
        case 58: {
          if (!"layout/show_pic_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for show_pic_act is invalid. Received: " + tag);
          }
          return new VideoBinding(bindingComponent, view);
        }
        case 59: {
          if (!"layout/show_temporary_lock_user_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for show_temporary_lock_user is invalid. Received: " + tag);
          }
          return new RemoteLockUserBinding(bindingComponent, view);
        }
        case 60: {
          if (!"layout/show_temporary_lock_user_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for show_temporary_lock_user_dialog is invalid. Received: " + tag);
          }
          return new TempLockUserBinding(bindingComponent, view);
        }
        case 61: {
          if (!"layout/show_temporary_pwd_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for show_temporary_pwd_act is invalid. Received: " + tag);
          }
          return new TemporaryPwdBinding(bindingComponent, view);
        }
        case 62: {
          if (!"layout/show_user_of_device_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for show_user_of_device_act is invalid. Received: " + tag);
          }
          return new UserOfDeviceBinding(bindingComponent, view);
        }
        case 63: {
          if (!"layout/six_scene_red_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for six_scene_red_act is invalid. Received: " + tag);
          }
          return new SixSceneBinding(bindingComponent, view);
        }
        case 64: {
          if (!"layout/switch_scene_panel_control_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for switch_scene_panel_control_act is invalid. Received: " + tag);
          }
          return new ThreeSceneBinding(bindingComponent, view);
        }
        case 65: {
          if (!"layout/text_image_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for text_image_dialog is invalid. Received: " + tag);
          }
          return new ConfirmDialogBinding2(bindingComponent, view);
        }
        case 66: {
          if (!"layout/three_scene_one_lamp_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for three_scene_one_lamp_act is invalid. Received: " + tag);
          }
          return new LightSceneBinding(bindingComponent, view);
        }
        case 67: {
          if (!"layout/user_of_device_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for user_of_device_item is invalid. Received: " + tag);
          }
          return new DeviceUserItemBinding(bindingComponent, view);
        }
        case 68: {
          if (!"layout/verfication_lock_pwd_dialog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for verfication_lock_pwd_dialog is invalid. Received: " + tag);
          }
          return new LockPwdBinding(bindingComponent, view);
        }
        case 69: {
          if (!"layout/wifi_device_edit_act_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for wifi_device_edit_act is invalid. Received: " + tag);
          }
          return new DeviceInfoBinding(bindingComponent, view);
        }
        case 70: {
          if (!"layout/window_curtain_control_dc_activity_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for window_curtain_control_dc_activity is invalid. Received: " + tag);
          }
          return new CurtainSimpleBinding(bindingComponent, view);
        }
        // This is the last case. 71 matches the highest value in layoutIds, so a new layout needs
        // a table entry with the next number and a matching case in this method.
        case 71: {
          if (!"layout/windows_curtain_control_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for windows_curtain_control is invalid. Received: " + tag);
          }
          return new CurtainAdvancedBinding(bindingComponent, view);
        }
      }
      // Fallback for a number with no case in this switch; returned to getDataBinder as it is.
      return null;
  }
  /**
   * Main lookup path: translates layoutId through layoutIds, requires a non-null tag on the root
   * view, and delegates by group to one of the two creation methods. It returns null when layoutId
   * is not in the table. A known layout with a wrong tag throws instead, so a caller can tell the
   * two cases apart.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so an id that was not put in the static
    // block yields 0 here.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only known layouts go on to the tag checks. For 0 the method skips straight to returning
    // null and never reads the view's tag.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so whichever case runs compares against this same
      // object.
      final Object tag = view.getTag();
      // A known layout with no tag at all fails here with a RuntimeException, before either group
      // method runs. A tag that is present but different fails later with
      // IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are handled in groups of 50 per creation method
      switch((localizedLayoutId - 1) / 50) {
        // Integer division maps numbers 1–50 to 0 and 51–100 to 1. For example, 37 gives 36 / 50 =
        // 0 and 63 gives 62 / 50 = 1. Subtracting 1 first keeps 50 in the first group, since 50 /
        // 50 would be 1.
        case 0: {
          return createGroupOneBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Among the current entries, this covers 51 through 71.
        case 1: {
          return createGroupTwoBinding(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for an unknown layout id. It is also reached when the quotient has no case, as for a
    // number above 100.
    return null;
  }

  /**
   * Overload for a layout whose content is an array of root views; the tag is taken from the first
   * element of views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the table lookup, which also keeps views[0] below
    // from throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout the first view must carry a tag. Otherwise a RuntimeException is thrown
      // with the same message as in the single-view overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns the other mappers to pair with this one. The list holds exactly one element, a new
   * instance of the DataBinderMapperImpl from com.android.databinding.library.baseAdapters, and is
   * created with capacity 1 to fit it.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
