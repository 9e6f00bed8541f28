/*
 * Lets the user pick nodes from a list handed in by the caller and binds the picked ones through
 * one "bind_device" request. Whichever role callback fires, getNodes reads the node list and the
 * user_name, admin_name and weight extras from the intent, installs the confirm handler and fills
 * the list view. On confirm, the selected rows become a JSON array of serial ids in serialIdsJson,
 * which buildParams later sends with the three extras. When onResult gets the bind reply, the
 * screen returns result code 5 and closes.
 */
package com.ob.obsmarthouse.common.act;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.DeviceSelectAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionAddDeviceAct extends ApiActivity {

    private TopTitle titleBar;
    private ListView listView;//所有节点列表
    private DeviceSelectAdapter adapter; //节点适配器

    /**
     * Replaced by the intent's "add_node_position" list in getNodes. The adapter is built over
     * that same list, so the indexes checked on confirm are positions in it.
     */
    private List<PositionNode> positionNodes = new ArrayList<>(); // 位置节点集合
    private List<PositionNode> selectedNodes = new ArrayList<>(); // 已选择的节点

    /**
     * Stays "" until at least one node is selected on confirm. The empty check on it chooses
     * between the toast and the bind request.
     */
    private String serialIdsJson = ""; //已选择的节点的json数据

    /**
     * Sent as the first bind parameter and reset to "" just before each bind.
     */
    private String positionJson = "";

    private String userName = "";
    private String adminName = "";
    /**
     * Filled from the "user_name", "admin_name" and "weight" extras. If the intent carries no
     * extras at all, they stay "".
     */
    private String weight = "";  //相关授权数据

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.add_device);
        titleBar = (TopTitle) findViewById(R.id.add_device_top_title);
        titleBar.setTitle(getString(R.string.add_device), getResources().getDrawable(R.drawable.back), getString(R.string.sure));
        titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * All four role callbacks run the same load, so the screen acts the same whatever role is
     * reported.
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

    @Override
    public void onMessage(Message message){}

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getNodes(){
        // Unchecked cast: the extra must hold a serializable List of PositionNode.
        positionNodes = (List<PositionNode>) getIntent().getSerializableExtra("add_node_position");
        Bundle bundle = getIntent().getExtras();
        if(null!=bundle){

        adminName= bundle.getString("admin_name");
        userName= bundle.getString("user_name");
        weight = bundle.getString("weight");
        }

        // Installed here rather than in initView because the handler reads positionNodes and
        // adapter, which exist only once this method has run.
        titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                // Index i is both the adapter row and the positionNodes entry, which relies on the
                // adapter showing positionNodes in the same order.
                for (int i = 0; i < positionNodes.size(); i++) {
                    if (adapter.isSelected(i)) {
                        // 获取已选节点列表数据
                        selectedNodes.add(positionNodes.get(i));
                    }
                }

                JSONArray serialIdsArray = new JSONArray();
                // One JSONObject is reused as scratch. Each put overwrites "serialId" and the get
                // right after reads back the value just written, so the array gains one id per
                // node, in list order.
                JSONObject obj = new JSONObject();
                for(int i=0;i<selectedNodes.size();i++){
                    try {
                        // Obox nodes and DeviceConfig nodes that have a device type give their
                        // serial id. A DeviceConfig without a type is read as Groups and gives
                        // "group_" plus its group id, e.g. group id 12 gives "group_12".
                        if(selectedNodes.get(i) instanceof Obox){ //当前节点为Obox类型
                            obj.put("serialId", ((Obox)selectedNodes.get(i)).getObox_serial_id());
                        }else if(selectedNodes.get(i) instanceof DeviceConfig){
                            if(((DeviceConfig)selectedNodes.get(i)).getDevice_type() != null) { //有设备类型
                                obj.put("serialId",((DeviceConfig) selectedNodes.get(i)).getSerialId());
                            }else if(((DeviceConfig)selectedNodes.get(i)).getDevice_type() == null) { //如果是组
                                obj.put("serialId","group_"+((Groups) selectedNodes.get(i)).getGroup_id());
                            }
                        }
                        serialIdsArray.put(obj.get("serialId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Re-serialised after each element, so after the loop it holds the whole
                    // array, e.g. ["A1","group_12"].
                    serialIdsJson = serialIdsArray.toString();
                }

                // On a first confirm with nothing selected the toast shows and the screen stays
                // open for another try.
                if (TextUtils.isEmpty(serialIdsJson)) {
                    showToast(getResources().getString(R.string.select_null));
                } else {
                    positionJson = "";
                    bindDevice(); // 发送绑定
                }
            }
        });

        listView = (ListView) findViewById(R.id.device_list_add);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // The adapter is created once; later calls only notify it.
        if (adapter == null) {
            adapter = new DeviceSelectAdapter(this, positionNodes);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送绑定请求
     */
    private void bindDevice() {
        // The key names the request; onStart, buildParams and onResult below all switch on it.
        RequestSender.send(this, "bind_device");
    }

    //网络请求
    @Override
    public void onStart(String key) {
        switch (key) {
            case "bind_device":
                showDialog(getString(R.string.wait), getString(R.string.add_new_devices), true);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String key) {
        switch (key) {

            case "bind_device":
                // Argument order is position json, serial ids json, user, admin, weight.
                return ApiParams.buildBindDeviceParams(positionJson, serialIdsJson, userName, adminName, weight);

            case "query_camera":
                return ApiParams.buildQueryCameraParams();
        }
        // Keys not listed above get null parameters.
        return null;
    }

    @Override
    public void onResult(String key, String value) {
        switch (key) {
            case "bind_device":
                // Hands result code 5 back to the caller before closing.
                setResult(5);
                finish();
                break;
        }
    }

}
