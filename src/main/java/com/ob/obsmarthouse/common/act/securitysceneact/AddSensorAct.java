/*
 * Lets the user add devices as sensors of the security scene held in HomeCache. initView takes the
 * scene's sensor list, keeps only devices from HomeCache.getDeviceConfigs that are not already
 * sensors and whose hex type pair is supported, and lists them in a DeviceAdapter. Confirming
 * appends a SensorNode for each checked device to that sensor list and finishes with result -1.
 * The left title button or back clears the checked flags and finishes with result 0.
 */
package com.ob.obsmarthouse.common.act.securitysceneact;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.DeviceAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SensorNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.SensorNodeBaseBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class AddSensorAct extends ApiActivity {
    private DeviceAdapter adapter;
    /**
     * Sensor list of the cached security scene; used both to filter out devices already added and
     * as the list getNodes appends to.
     */
    private  List<SensorNode> sensorNodes;

    @Override
    protected void initView(Bundle savedInstanceState) {
        SensorNodeBaseBinding binding=  DataBindingUtil.setContentView(this, R.layout.add_sensor_act);
        binding.titleBar.setTitle(this.getString(R.string.add_sensor), this.getResources().getDrawable(R.drawable.back), this.getString(R.string.sure));
        // Read before filterAvailableSensors runs below, because the filter compares every device
        // against it.
        this.sensorNodes = HomeCache.getSecurityScene().getSensors();
        // Cancel: clear checked flags, then return result 0 (RESULT_CANCELED).
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                AddSensorAct.this.resetSelections();
                AddSensorAct.this.setResult(0);
                AddSensorAct.this.finish();
            }
        });
        // Confirm: append the selected devices as sensors, then return result -1 (RESULT_OK).
        binding.titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                AddSensorAct.this.getNodes();
                AddSensorAct.this.setResult(-1);
                AddSensorAct.this.finish();
            }
        });
        List<DeviceConfig> allDevices = HomeCache.getDeviceConfigs();
        allDevices = this.filterAvailableSensors(this.sensorNodes, allDevices);
        this.adapter = new DeviceAdapter(this, allDevices);
        binding.listView.setAdapter(this.adapter);
    }

    /**
     * Builds one SensorNode per checked device from its serial id and the fixed code "4a01". It
     * copies the device type and child type strings unchanged into pType and type, appends the
     * node to sensorNodes and unchecks the device.
     */
    private void getNodes() {
        List<DeviceConfig> selectedDevices = (List<DeviceConfig>) this.adapter.getSelected();

        Iterator iterator = selectedDevices.iterator();

        while(iterator.hasNext()) {
            DeviceConfig config = (DeviceConfig)iterator.next();
            SensorNode sensorNode = new SensorNode(config.getSerialId(), "4a01");
            sensorNode.setpType(config.getDevice_type());
            sensorNode.setType(config.getDevice_child_type());
            this.sensorNodes.add(sensorNode);
            config.setChecked(false);
        }


    }

    /**
     * Unchecks every selected device without adding anything; shared by the left title button and
     * back.
     */
    private void resetSelections() {
        List<DeviceConfig> selectedDevices = (List<DeviceConfig>) this.adapter.getSelected();
        Iterator iterator = selectedDevices.iterator();

        while(iterator.hasNext()) {
            DeviceConfig config = (DeviceConfig)iterator.next();
            config.setChecked(false);
        }

    }

    /**
     * Filters in two steps. A device whose serial id equals an existing sensor's serial id is
     * dropped. The rest have type and child type parsed as hexadecimal and are kept only if
     * isSupportedDevice accepts them. For example, type "0b" with child type "0c" gives 11 and 12
     * and is kept, while child type "04" gives 4 and is dropped. A string that is not valid hex
     * makes parseInt throw.
     */
    private List<DeviceConfig> filterAvailableSensors(List<SensorNode> existSensors, List<DeviceConfig> allDevices) {
        List<DeviceConfig> filteredDevices = new ArrayList();

        for(int i = 0; i < allDevices.size(); ++i) {
            DeviceConfig deviceConfig = (DeviceConfig)allDevices.get(i);
            boolean isExist = false;
            for(int j = 0; j < existSensors.size(); ++j) {
                if (((SensorNode)existSensors.get(j)).getDeviceSerialId().equals(deviceConfig.getSerialId())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                int deviceType = Integer.parseInt(deviceConfig.getDevice_type(), 16);
                int deviceChildType = Integer.parseInt(deviceConfig.getDevice_child_type(), 16);
                if (this.isSupportedDevice(deviceType, deviceChildType)) {
                    filteredDevices.add(deviceConfig);
                }
            }
        }

        return filteredDevices;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onRoleZero() {
    }

    @Override
    protected void onRoleOne() {
    }

    @Override
    protected void onRoleTwo() {
    }

    @Override
    protected void onRoleThree() {
    }

    /**
     * Back runs the same cancel steps as the left title button.
     */
    @Override
    public void onBackPressed() {
        this.resetSelections();
        this.setResult(0);
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onStart(String apiName) {
    }

    @Override
    public void onResult(String apiName, String desc) {
    }

    /**
     * No request is sent from this screen, so there are no parameters to build.
     */
    @Override
    public List<NameValuePair> buildParams(String apiName) {
        return null;
    }

    // Only device type 0x0b with one of the listed child types can be added
    private boolean isSupportedDevice(int type, int childType) {
        // In the hex form the filter parses, the accepted child types are 02, 03, 06, 09, 0c, 12
        // and 15.
        return type == 11 && (childType == 2 || childType == 3 || childType == 6 || childType == 9 || childType == 12 || childType == 18 || childType == 21);
    }
}
