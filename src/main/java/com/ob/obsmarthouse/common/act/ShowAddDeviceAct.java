/*
 * Shows the PositionNode list passed in under "add_node_position" with a check box per row; on
 * confirm it returns the ticked nodes under the same key with RESULT_OK. The screen sends no
 * request, so the ApiActivity network and role hooks are empty. Its only state is the node list
 * and the adapter built over it in initView.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.AddDeviceAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Lets the user tick which of the room's unplaced devices ("add_node_position") go onto the room
 * plan; the ticked ones go back to PositionAct under the same key.
 */
public class ShowAddDeviceAct extends ApiActivity {
    /**
     * The list received from the caller. The adapter shows it, and the confirm handler picks from
     * it by row index, so both must keep the same order.
     */
    private List<PositionNode> nodes;
    private AddDeviceAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.show_add_device_act);
        TopTitle title = (TopTitle) findViewById(R.id.top_title);
        title.setTitle(getString(R.string.add_device), getResources().getDrawable(R.drawable.back), (String) null);
        title.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Leaving by the back arrow sets no result, so the caller gets Android's default
                // RESULT_CANCELED and no list.
                finish();
            }
        });
        // Unchecked cast: the extra is assumed to hold a serialized List<PositionNode>.
        nodes = (List<PositionNode>) getIntent().getSerializableExtra("add_node_position");
        adapter = new AddDeviceAdapter(this, nodes);
        ((ListView) findViewById(R.id.device_lv)).setAdapter(adapter);
        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PositionNode> checked = new ArrayList<>();
                // Walks the adapter's rows and takes node i for each ticked row i. For example,
                // rows 0 and 2 ticked out of three give [nodes[0], nodes[2]]. With nothing ticked,
                // an empty list is still returned with RESULT_OK.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.isChecked(i)) {
                        checked.add(nodes.get(i));
                    }
                }
                Intent data = new Intent();
                // The cast selects the Serializable overload of putExtra; ArrayList is used so the
                // value actually is serializable.
                data.putExtra("add_node_position", (Serializable) checked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Told when a lamp is ticked; a lamp is placed like any other device.
     */
    public void onDeviceChecked(int position) {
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
