/*
 * Shows a three-channel scene switch panel and drives it in one of three ways: editing a scene
 * action passed in the intent, sending cloud commands for the DeviceConfig held in HomeCache, or
 * sending local commands to the node held in LocalCache. All three share the byte array nodeState.
 * Its second byte packs a two-bit field per channel at offsets 0, 2 and 4, and its first byte
 * carries scene-button bits. fromScene is set in initViews, and when it is set getNodes and
 * initLocalNode return at once, leaving the scene click listeners in place. Cloud commands are
 * named by a method string given to RequestSender; buildParams turns that string into parameters,
 * and onResult and onRefused handle the replies. Local commands go through currentDevice and are
 * answered in onMessage, and both paths also redraw on broadcasts.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.ThreeSceneBindingBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;

public class SwitchScenePanelControlActivity extends ApiActivity {
   private ThreeSceneBindingBase binding;

   /**
    * Cloud device record from HomeCache; set in getNodes and read by buildParams, onResult and
    * onRefused.
    */
   private DeviceConfig device;

   /**
    * Holds only currentNode; it is passed to MessageParser.updateNodeState when a node update
    * message arrives.
    */
   private List<ObNode> nodeList = new ArrayList<ObNode>();
   private ObNode currentNode;

   /**
    * True when the intent carries a SceneAct action; the screen then edits that action and sends
    * nothing.
    */
   private boolean fromScene;

   /**
    * Scene action bytes from the intent; in scene mode nodeState points at this same array, so
    * edits made through nodeState are what saveSceneResult returns.
    */
   private byte[] savedSceneState;

   /**
    * Working state bytes: byte 1 holds a two-bit field per channel at offsets 0, 2 and 4, where 0
    * draws the switch as off.
    */
   private byte[] nodeState;

   private byte pendingState;

   /**
    * Hex form of the state bytes for setting_node_status, read by buildParams when the request is
    * built.
    */
   private String command;

   private CloudStatusReceiver cloudReceiver;

   private LocalStatusReceiver localReceiver;

   /**
    * Device state captured before each cloud send; onRefused restores it so the images fall back
    * to the last accepted state.
    */
   private String originalState = "";

   /**
    * Redraws from the cloud device record when a cloud node update names this device's serial id.
    */
   private class CloudStatusReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         // Ignores other actions and intents without extras, since the serial id is read from the
         // extras.
         if (!(Objects.equals(intent.getAction(), "update_nodes_cloud_2500") ||
            Objects.equals(intent.getAction(), "update_nodes_cloud")) || intent.getExtras() == null) {
            return;
         }

         String serialId = intent.getExtras().getString("serialId");

         if (serialId != null && serialId.equals(device.getSerialId())) {
            // The state is read from device, not from the intent.
            nodeState = HexUtils.hexToBytes(device.getState());

            refreshSwitchImages(nodeState);
         }
      }
   }

   /**
    * Redraws from the local node's state on box or node updates.
    */
   private class LocalStatusReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
         // 更新 OB-Box 信息
         if (Objects.equals(intent.getAction(), "update_obox_status")) {
            String serialId = intent.getStringExtra("serialId");

            // Only a box update whose serial id matches the hex of this node's serial number
            // causes a redraw.
            if (serialId != null && serialId.equals(HexUtils.bytesToHex(currentNode.getSerNum()))) {
               nodeState = currentNode.getState();

               refreshSwitchImages(nodeState);
            }
         } // 更新 OB-Node 信息
         else if (Objects.equals(intent.getAction(), "update_nodes_local")) {
            // Node updates have no filter here and redraw from currentNode every time.
            nodeState = currentNode.getState();

            refreshSwitchImages(nodeState);
         }
      }
   }

   @Override
   protected void initView(Bundle savedInstanceState) {
      // The binding must exist before initViews and bindBackButton attach to its views.
      binding = DataBindingUtil.setContentView(this, R.layout.switch_scene_panel_control_act);
      initViews();

      bindBackButton();
   }

   @Override
   protected void initData(Bundle savedInstanceState) {
      initLocalNode();

   }

   /**
    * All four role levels run the same cloud setup.
    */
   @Override
   protected void onRoleZero() {
      getNodes();
   }

   @Override
   protected void onRoleOne() {
      getNodes();
   }

   @Override
   protected void onRoleTwo() {
      getNodes();
   }

   @Override
   protected void onRoleThree() {
      getNodes();
   }

   /**
    * Sets up cloud control: registers the cloud receiver, loads the device from HomeCache, hides
    * channels for its type, draws the switches, binds clicks to cloud sends and asks for the real
    * status.
    */
   private void getNodes() {
      // In scene mode nothing is registered and the scene listeners from initViews stay bound;
      // onDestroy skips unregistering to match.
      if (fromScene) {
         return;
      }

      cloudReceiver = new CloudStatusReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction("update_nodes_cloud_2500");
      filter.addAction("update_nodes_cloud");
      registerReceiver(cloudReceiver, filter);

      device = HomeCache.getDeviceConfig();
      originalState = device.getState();

      // device_child_type is a hex string, so it is parsed in base 16 to match the int codes in
      // applyDeviceTypeVisibility.
      applyDeviceTypeVisibility(Integer.parseInt(device.getDevice_child_type(), 16));

      nodeState = HexUtils.hexToBytes(device.getState());

      refreshSwitchImages(nodeState);


      // 0号通道
      binding.leftImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendCloudToggle(0);
         }
      });

      // The center and right switches pass field offsets 2 and 4.
      binding.centerImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendCloudToggle(2);
         }
      });

      binding.rightImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendCloudToggle(4);
         }
      });

      // Scene buttons pass a bit number from 0 to 3 for byte 0 rather than a field offset.
      binding.sceneLeftImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendCloudSwitchState(0);
         }
      });

      binding.sceneCenterImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendCloudSwitchState(1);
         }
      });

      binding.sceneRightImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendCloudSwitchState(2);
         }
      });

      binding.redImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendCloudSwitchState(3);
         }
      });

      // Puts the device back into HomeCache, opens the detail screen with is_single and closes
      // this one.
      binding.topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
         @Override
         public void onRightClick() {
            Intent intent = new Intent();
            intent.setClass(SwitchScenePanelControlActivity.this, MoreDetialAct.class);
            intent.putExtra("is_single", true);
            HomeCache.setDeviceConfig(device);
            startActivity(intent);
            finish();
         }
      });
      binding.topTitle.setTitle(device.getName(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));

      // Asks for the live status; the reply is handled in onResult.
      RequestSender.send(this, "query_node_real_status");
   }

   /**
    * Flips one channel: a field reading 0 becomes 1 and any other value (1, 2 or 3) becomes 0,
    * byte 0 is cleared, and the bytes go out as command. nodeState is rebuilt from device first,
    * so the toggle starts from the last accepted state. The images are redrawn by onResult,
    * onRefused or the cloud receiver, not here.
    */
   private void sendCloudToggle(int index) {
      originalState = device.getState();

      nodeState = HexUtils.hexToBytes(device.getState());
      // For example, a field of 3 at offset 2 yields a pendingState with that field set to 0.
      int currentState = BitUtils.getBits(nodeState[1], index, 2);

      if (currentState == 0) {
         pendingState = BitUtils.setBits(nodeState[1], index, 2, 1);
      } else {
         pendingState = BitUtils.setBits(nodeState[1], index, 2, 0);
      }
      nodeState[0] = 0x00;
      nodeState[1] = pendingState;

      command = HexUtils.bytesToHex(nodeState);

      RequestSender.send(SwitchScenePanelControlActivity.this, "setting_node_status");
   }

   /**
    * Fires local scene button index: byte 0 gets only that bit set and byte 1 is 0xff, the same
    * layout as sendCloudSwitchState.
    */
   private void sendLocalToggle(int index) {
      pendingState = BitUtils.setBit((byte) 0x00, index, true);

      // The copy keeps this method from writing into the array returned by getState.
      byte[] stateBytes = Arrays.copyOf(currentNode.getState(), currentNode.getState().length);

      stateBytes[0] = pendingState;
      stateBytes[1] = (byte) 0xff;

      currentDevice.setNodeState(currentNode, stateBytes, false);
   }

   /**
    * Triggers scene button type (0 to 3) over the cloud: byte 0 has only that bit set and byte 1
    * is 0xff, which is the pattern onResult skips when it comes back.
    */
   private void sendCloudSwitchState(int type) {
      originalState = device.getState();

      byte[] stateBytes = HexUtils.hexToBytes(device.getState());

      stateBytes[0] = BitUtils.setBit((byte) 0x00, type, true);
      stateBytes[1] = (byte) 0xff;

      command = HexUtils.bytesToHex(stateBytes);

      RequestSender.send(SwitchScenePanelControlActivity.this, "setting_node_status");
   }

   /**
    * Draws a channel as on whenever its two-bit field is nonzero, so modes 2 and 3 also show as
    * on.
    */
   private void refreshSwitchImages(byte[] nodeState) {
      binding.leftImage.setImageResource(BitUtils.getBits(nodeState[1], 0, 2) == 0 ?
         R.drawable.switch_panel_off : R.drawable.switch_panel_on);
      binding.centerImage.setImageResource(BitUtils.getBits(nodeState[1], 2, 2) == 0 ?
         R.drawable.switch_panel_off : R.drawable.switch_panel_on);
      binding.rightImage.setImageResource(BitUtils.getBits(nodeState[1], 4, 2) == 0 ?
         R.drawable.switch_panel_off : R.drawable.switch_panel_on);
   }

   /**
    * Scene-mode display: unlike refreshSwitchImages, only field value 1 shows the on image, and
    * values 2 and 3 add a toggle or hold label.
    */
   private void refreshButtonLabels(byte[] stateArray) {
      updateButtonView(stateArray[1], 0, binding.leftImage, binding.leftText);
      updateButtonView(stateArray[1], 2, binding.centerImage, binding.centerText);
      updateButtonView(stateArray[1], 4, binding.rightImage, binding.rightText);
   }

   private void updateButtonView(byte state, int index, ImageView imageView, TextView textView) {
      int oneBit = BitUtils.getBits(state, index, 2);
      imageView.setImageResource(oneBit == 1 ? R.drawable.switch_panel_on :
         R.drawable.switch_panel_off);
      switch (oneBit) {
         case 0:
         case 1:
            textView.setText("");
            break;
         case 2:
            textView.setText(getString(R.string.toggle));
            break;
         case 3:
            textView.setText(getString(R.string.hold));
            break;
         default:
            textView.setText("");
            break;
      }
   }

   /**
    * Sets up local control: registers as a LocalCache listener, takes the node and its device
    * holder, asks for its status and binds clicks to local sends; the receiver is registered last.
    */
   private void initLocalNode() {
      if (fromScene)
         return;

      LocalCache.getInstance().addListener(this);

      currentNode = LocalCache.getInstance().getNode();
      nodeState = currentNode.getState();

      // The device holder is looked up by the node's RF address in hex.
      currentDevice = LocalCache.getInstance().getDeviceState
         (HexUtils.bytesToHex(currentNode.getRfAddr()));

      // nodeList lets onMessage hand MessageParser a list holding this node.
      nodeList.add(currentNode);

      // 查询三开关面板当前开关状态
      currentDevice.queryNodeStatus(currentNode.getCplAddr(), null);

      // The node type is already an int, unlike the hex string on the cloud path.
      applyDeviceTypeVisibility(currentNode.getType());

      // 0号通道
      binding.leftImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendLocalNodeToggle(0);
         }
      });

      binding.centerImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendLocalNodeToggle(2);
         }
      });

      binding.rightImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendLocalNodeToggle(4);
         }
      });

      // Scene buttons pass bit numbers 0 to 3.
      binding.sceneLeftImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendLocalToggle(0);
         }
      });

      binding.sceneCenterImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendLocalToggle(1);
         }
      });

      binding.sceneRightImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendLocalToggle(2);
         }
      });

      binding.redImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendLocalToggle(3);
         }
      });

      binding.topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
         @Override
         public void onRightClick() {
            Intent intent = new Intent();
            intent.setClass(SwitchScenePanelControlActivity.this, MoreDetialAct.class);
            intent.putExtra("is_single", true);
            // Stores the node in LocalCache before opening the detail screen.
            LocalCache.getInstance().setNode(currentNode);
            startActivity(intent);
            finish();
         }
      });
      binding.topTitle.setTitle(currentNode.getNodeId(), getResources().getDrawable(R.drawable.back),
         getResources().getDrawable(R.drawable.more_icon));

      localReceiver = new LocalStatusReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction("update_obox_status");
      filter.addAction("update_nodes_local");
      registerReceiver(localReceiver, filter);
   }

   /**
    * Local counterpart of sendCloudToggle with the same rule (0 becomes 1, anything else becomes
    * 0). It reads the field from nodeState as last set by a broadcast or message instead of
    * rebuilding it.
    */
   private void sendLocalNodeToggle(int index) {
      int currentState = BitUtils.getBits(nodeState[1], index, 2);

      if (currentState == 0) {
         pendingState = BitUtils.setBits(nodeState[1], index, 2, 1);
      } else {
         pendingState = BitUtils.setBits(nodeState[1], index, 2, 0);
      }

      // The other bytes come from a copy of the node's current state.
      byte[] stateBytes = Arrays.copyOf(currentNode.getState(), currentNode.getState().length);

      stateBytes[0] = 0x00;
      stateBytes[1] = pendingState;

      currentDevice.setNodeState(currentNode, stateBytes, false);
   }

   /**
    * Decides the mode from the intent. In scene mode byte 0 is cleared, the scene buttons are
    * hidden but keep their space, and the three switches cycle modes instead of sending.
    */
   private void initViews() {
      binding.topTitle.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));

      fromScene = getIntent().hasExtra(SceneAct.actionExtra);
      if (fromScene) {
         savedSceneState = getIntent().getByteArrayExtra(SceneAct.actionExtra);
         // Byte 0 is cleared so the returned action carries no scene-button bit; nodeState aliases
         // this array.
         savedSceneState[0] = 0x00;
         nodeState = savedSceneState;

         binding.topTitle.setTitle(getString(R.string.multi_touch_switch),
            getResources().getDrawable(R.drawable.back), (String) null);

         binding.sceneLeftImage.setVisibility(View.INVISIBLE);
         binding.sceneCenterImage.setVisibility(View.INVISIBLE);
         binding.sceneRightImage.setVisibility(View.INVISIBLE);
         // The type comes from the intent and defaults to 0, which matches no case and hides
         // nothing.
         applyDeviceTypeVisibility(getIntent().getIntExtra(SceneAct.typeExtra, 0));

         refreshButtonLabels(nodeState);
         bindSceneClickListeners();
      } else {
         binding.topTitle.setButtonVisible(1, true);
      }
   }

   /**
    * Hides the channels a panel type lacks; 0x53 instead reveals the red button layout, and other
    * codes leave the layout unchanged.
    */
   private void applyDeviceTypeVisibility(int type) {
      switch (type) {
         case 0x3E:
            binding.rightLayout.setVisibility(View.GONE);
            binding.sceneRightImage.setVisibility(View.GONE);
            break;
         case 0x29:
            binding.centerLayout.setVisibility(View.GONE);
            binding.rightLayout.setVisibility(View.GONE);
            break;
         case 0x2a:
            binding.rightLayout.setVisibility(View.GONE);
            break;
         case 0x53:
            binding.redLayout.setVisibility(View.VISIBLE);
            break;
         default:
            break;
      }
   }

   /**
    * Replaces the switch clicks with mode cycling on the shared array.
    */
   private void bindSceneClickListeners() {
      binding.leftImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            cycleSwitchMode(0, nodeState);
         }
      });

      binding.centerImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            cycleSwitchMode(2, nodeState);
         }
      });

      binding.rightImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            cycleSwitchMode(4, nodeState);
         }
      });
   }

   /**
    * Steps one field through 0, 1, 2, 3 and back to 0 (a field of 3 becomes 0, a field of 1
    * becomes 2), then redraws the labels. Writing into stateArray, which is nodeState and so
    * savedSceneState, is how the edit reaches saveSceneResult.
    */
   private void cycleSwitchMode(int index, byte[] stateArray) {
      stateArray[0] = 0x00;
      int currentState = BitUtils.getBits(stateArray[1], index, 2);
      int nextState = currentState < 3 ? currentState + 1 : 0;
      stateArray[1] = BitUtils.setBits(stateArray[1], index, 2, nextState);
      refreshButtonLabels(stateArray);
   }

   /**
    * The back arrow sets the scene result before finishing, as onBackPressed does.
    */
   private void bindBackButton() {
      binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
         @Override
         public void onLeftClick() {
            saveSceneResult();
            finish();
         }
      });
   }

   /**
    * In scene mode, returns the edited action bytes with RESULT_OK; outside it no result is set.
    */
   private void saveSceneResult() {
      if (fromScene) {
         Intent data = new Intent();
         data.putExtra(SceneAct.actionExtra, savedSceneState);
         setResult(RESULT_OK, data);
      }
   }

   @Override
   public void onBackPressed() {
      saveSceneResult();
      super.onBackPressed();
   }

   @Override
   public List<NameValuePair> buildParams(String method) {
      List<NameValuePair> params = null;
      switch (method) {
         case "query_node_real_status":
            params = ApiParams.buildQueryNodeRealStatusParams(device);
            break;

         case "setting_node_status":
            params = ApiParams.buildNodeStatusValueParams(device, command);
            break;
      }

      return params;
   }

   @Override
   public void onStart(String method) {

   }

   private void refreshFromNode() {
      nodeState = currentNode.getState();

      refreshSwitchImages(nodeState);
   }

   @Override
   public void onResult(String method, String message) {
      // Skips replies that arrive while the activity is closing.
      if (isFinishing())
         return;

      String status;
      switch (method) {
         case "query_node_real_status":
         case "setting_node_status":
            status = JsonUtils.getJsonString(message, "status");

            // A status equal to the text null means there is nothing to apply.
            if (status.equals("null"))
               return;

            // Characters 2 to 4 are the second byte in hex; ff marks a scene-button command, which
            // has no switch state to draw.
            if (status.substring(2, 4).equals("ff"))
               return;

            // broadcastDeviceState gets the new status, and the device state is then read back to
            // redraw.
            broadcastDeviceState(device, status);

            nodeState = HexUtils.hexToBytes(device.getState());

            refreshSwitchImages(nodeState);
            break;

         default:
            break;
      }
   }

   @Override
   public void onRefused(String method, String message) {
      super.onRefused(method, message);
      if (isFinishing())
         return;

      // Rolls back to the state saved before the send, so a rejected toggle shows its old
      // position.
      device.setState(originalState);

      nodeState = HexUtils.hexToBytes(device.getState());

      refreshSwitchImages(nodeState);
   }

   @Override
   public void onMessage(Message message) {
      // Codes 22, 23 and 1002 always redraw from currentNode; code 5 redraws only when a node
      // matched.
      switch (message.what) {
         case 22:
         case 23:
            // Applies the state reply to currentNode before redrawing.
            MessageParser.applyStateReply(message, true, false, currentNode,
               null, null, this);

            refreshFromNode();
            break;

         case 1002:
            // Redraws from the node's current state, then shows the error.
            refreshFromNode();

            showToast(getString(R.string.error_cdoe_2004));
            break;

         case 5:
            if (MessageParser.updateNodeState(message, nodeList, currentDevice)) {
               refreshFromNode();
            }
            break;

         default:
            break;
      }
   }

   @Override
   public void onDestroy() {
      // Unregisters only the receiver this mode registered; in scene mode neither was registered.
      if (isLocalMode && !fromScene) {
         unregisterReceiver(localReceiver);
      } else if (!isLocalMode && !fromScene) {
         unregisterReceiver(cloudReceiver);
      }

      super.onDestroy();
   }
}
