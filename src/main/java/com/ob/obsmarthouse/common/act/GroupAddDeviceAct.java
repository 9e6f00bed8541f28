/*
 * Lets the user tick several devices in a list and returns them to the screen that started it.
 * Which source fills the list, cloud configs or filtered gateway nodes, is set once in initView.
 * The same choice decides how returnChecked hands back the ticked entries. The network and role
 * callbacks are empty because the screen sends no requests.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Picks the lamps for NewGroupAct's group. From the cloud ("isFromNewGroup") the candidates come
 * in "trans_lamp_group_add" and the ticked serials go back in "serial_id"; on a gateway the
 * candidates are the nodes of the kind in "parenttype"/"type", and the ticked ones go back
 * through LocalCache.setNodes.
 */
public class GroupAddDeviceAct extends ApiActivity {
    private ListView listView;
    private List<DeviceConfig> devices;
    private List<ObNode> nodes;

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.group_add_device_act);
        TopTitle title = (TopTitle) findViewById(R.id.top_title);
        title.setTitle(getString(R.string.add_device), getResources().getDrawable(R.drawable.back), (String) null);
        title.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.device_lv);
        // Multiple choice lets isItemChecked report each row on its own, and returnChecked reads
        // it that way.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        if (getIntent().getBooleanExtra("isFromNewGroup", false)) {
            devices = (List<DeviceConfig>) getIntent().getSerializableExtra("trans_lamp_group_add");
            // A missing extra becomes an empty list, so devices is still non-null and
            // returnChecked takes the cloud branch.
            if (devices == null) {
                devices = new ArrayList<>();
            }
            for (DeviceConfig device : devices) {
                names.add(device.getName());
            }
        } else {
            // Missing kind extras default to 0. The rows show node IDs, in the order
            // getFilteredNodes returns them.
            nodes = LocalCache.getInstance().getFilteredNodes(getIntent().getIntExtra("parenttype", 0),
                    getIntent().getIntExtra("type", 0), false, null);
            for (ObNode node : nodes) {
                names.add(node.getNodeId());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnChecked();
            }
        });
    }

    /**
     * Row i is entry i of devices or nodes, because the adapter was built from them in the same
     * order. Whether devices is non-null tells which source was loaded.
     */
    private void returnChecked() {
        Intent data = new Intent();
        if (devices != null) {
            ArrayList<String> serials = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {
                if (listView.isItemChecked(i)) {
                    serials.add(devices.get(i).getSerialId());
                }
            }
            data.putStringArrayListExtra("serial_id", serials);
        } else {
            List<ObNode> checked = new ArrayList<>();
            for (int i = 0; i < nodes.size(); i++) {
                if (listView.isItemChecked(i)) {
                    checked.add(nodes.get(i));
                }
            }
            // On a gateway the ticked nodes go through LocalCache, and the result intent carries
            // no extras.
            LocalCache.getInstance().setNodes(checked);
        }
        // RESULT_OK is returned even when nothing is ticked, which gives an empty serial list or
        // an empty node list.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        return null;
    }

    @Override
    public void onStart(String action) {
    }

    @Override
    public void onResult(String action, String result) {
    }

    @Override
    public void onMessage(Message msg) {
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
}
