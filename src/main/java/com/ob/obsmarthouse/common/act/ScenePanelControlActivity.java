/*
 * Shows a scene panel of left, center and right images under a title bar whose right button opens
 * MoreDetialAct. Each role callback runs getNodes, which takes a DeviceConfig from HomeCache,
 * titles the bar with its name and makes each image set one selection flag. initData runs
 * loadNodeState, which takes an ObNode from LocalCache, registers this activity as a LocalCache
 * listener and titles the bar with the node id. Whichever of the two runs later replaces the image
 * click listeners set by the other.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

import org.apache.http.NameValuePair;

public class ScenePanelControlActivity extends ApiActivity {

    private TopTitle titleBar;

    private ImageView leftImage;
    private ImageView centerImage;
    private ImageView rightImage;

    private Bundle extras;

    private ObNode node;

    private DeviceConfig deviceConfig;
    private byte[] deviceState;


    /**
     * At most one flag is true at a time, because the image listeners in getNodes set all three
     * together.
     */
    private boolean leftSelected = false;
    private boolean rightSelected = false;
    private boolean centerSelected = false;

    private String label = "";
    private String rfAddr = "";


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.scene_panel_control_act);

        initViews();
        initBackButton();

        extras = getIntent().getExtras();

        Bundle extras = this.extras;

    }


    /**
     * Fills the screen from the DeviceConfig held in HomeCache; a null config there throws at
     * getName.
     */
    private void getNodes() {
        deviceConfig = HomeCache.getDeviceConfig();

        titleBar.setTitle(deviceConfig.getName(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftSelected = true;
                rightSelected = false;
                centerSelected = false;
            }
        });

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftSelected = false;
                rightSelected = true;
                centerSelected = false;
            }
        });

        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftSelected = false;
                rightSelected = false;
                centerSelected = true;
            }
        });

        titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(ScenePanelControlActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // The config is written back to HomeCache before MoreDetialAct starts with
                // "is_single" true, and this activity then finishes, so back does not return here.
                HomeCache.setDeviceConfig(deviceConfig);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Registers this activity with LocalCache before reading the node, and onDestroy removes it
     * again, so the two calls must stay paired. A null node from getNode throws at getNodeId.
     */
    private void loadNodeState() {
        LocalCache.getInstance().addListener(this);

        node = LocalCache.getInstance().getNode();

        titleBar.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));

        deviceState = node.getState();

        // The device state is looked up by the node's RF address turned to hex by
        // HexUtils.bytesToHex, and kept in currentDevice.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));

        // These empty listeners replace any set by getNodes, so taps on the images then change
        // nothing.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(ScenePanelControlActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // Same hand-off as in getNodes, except that the node goes back into LocalCache
                // instead of the config into HomeCache.
                LocalCache.getInstance().setNode(node);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadNodeState();
    }

    private void initViews() {
        titleBar = (TopTitle) findViewById(R.id.top_title);
        // This title is replaced by getNodes or loadNodeState with the config name or the node id.
        titleBar.setTitle(getString(R.string.scene_panel), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
        titleBar.setButtonVisible(1, true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));

        leftImage = (ImageView) findViewById(R.id.left_image);
        rightImage = (ImageView) findViewById(R.id.right_image);
        centerImage = (ImageView) findViewById(R.id.center_image);

    }

    private void initBackButton() {
        titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected void onRoleZero() {
        // Every role gets the same getNodes setup.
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in loadNodeState so that LocalCache no longer holds this
        // destroyed activity.
        LocalCache.getInstance().removeListener(this);
    }


    @Override
    public void onStart(String tag) {
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        return null;
    }

    @Override
    public void onResult(String tag, String result) {

    }

    @Override
    public void onRefused(String tag, String result) {
        super.onRefused(tag, result);
    }
}
