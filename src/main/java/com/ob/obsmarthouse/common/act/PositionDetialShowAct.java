/*
 * Shows the nodes passed in "trans_node_position" on two swipeable tabs: a device page first and a
 * scene page second. Both fragments sit in a ViewPager linked to TopSelect, and the node list is
 * handed out through getNodes as the PositionNodeHost. The title's right button, labelled add
 * scene, is shown only on the scene tab and forwards clicks to the scene fragment's dispatchRole.
 * The network callbacks do nothing.
 */
package com.ob.obsmarthouse.common.act;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ControlPagerAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.positionnode.PositionNodeFragment;
import com.ob.obsmarthouse.common.positionnode.SceneBindFragment;
import com.ob.obsmarthouse.common.widget.TopSelect;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

import org.apache.http.NameValuePair;

public class PositionDetialShowAct extends ApiActivity implements PositionNodeFragment.PositionNodeHost{

    private List<PositionNode> nodes;
    private TopTitle topTitle;

    private String roomName = "";

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.show_node_inner_frag_act);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras the room name stays empty.
            this.roomName = bundle.getString("room");
        }

        // The list comes from PositionAct as one Serializable extra.
        nodes = (List<PositionNode>) getIntent().getSerializableExtra("trans_node_position");
        topTitle = (TopTitle) findViewById(R.id.top_title);
        // Hidden at first because the device tab, page 0, shows first.
        topTitle.setButtonVisible(1, false);

        TopSelect select = (TopSelect) findViewById(R.id.top_select);
        select.setTabTexts(getString(R.string.device), getString(R.string.scenn), false);



        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        ControlPagerAdapter adapter = new ControlPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PositionNodeFragment());
        adapter.addFragment(new SceneBindFragment());
        viewPager.setAdapter(adapter);
        select.setViewPager(viewPager);



        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                // Picks the SceneBindFragment by its index in the fragment manager's list, trying
                // index 1 and otherwise using index 0.
                Fragment fragment = getSupportFragmentManager().getFragments().get(1);
                if (fragment instanceof SceneBindFragment) {    //为场景的情况
                    SceneBindFragment sceneBindFragment = (SceneBindFragment) fragment;
                    sceneBindFragment.dispatchRole();
                } else {
                    SceneBindFragment sceneBindFragment = (SceneBindFragment) getSupportFragmentManager().getFragments().get(0);
                    sceneBindFragment.dispatchRole();
                }
            }
        });
        select.setOnPageSelectedLsn(new TopSelect.PageSelectedListener() {
            @Override
            public void onPageSelected(int ix) {
                // The add-scene button is visible only on page 1, the scene tab.
                topTitle.setButtonVisible(1, ix == 1);
            }
        });
        select.setLeftClick(new TopSelect.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Tapping a tab sets the button the same way a page change does.
                topTitle.setButtonVisible(1, false);
            }
        });
        select.setRightClick(new TopSelect.RightClickListener() {
            @Override
            public void onRightClick() {
                topTitle.setButtonVisible(1, true);
            }
        });
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        return null;
    }

    @Override
    public void onResult(String tag, String result) {

    }

    @Override
    protected void onRoleZero() {
        topTitle.setTitle(roomName, getResources().getDrawable(R.drawable.back), getString(R.string.add_scene));
    }

    @Override
    protected void onRoleOne() {
        topTitle.setTitle(roomName, getResources().getDrawable(R.drawable.back), getString(R.string.add_scene));
    }

    @Override
    protected void onRoleTwo() {
        topTitle.setTitle(roomName, getResources().getDrawable(R.drawable.back), getString(R.string.add_scene));
    }

    /**
     * Role three shows no right text, so adding scenes is not offered.
     */
    @Override
    protected void onRoleThree() {
        topTitle.setTitle(roomName, getResources().getDrawable(R.drawable.back), (String) null);
    }

    /**
     * Gives the fragments the list received in the intent, which is null if the extra was missing.
     */
    @Override
    public List<PositionNode> getNodes() {
        return nodes;
    }

    @Override
    protected void initData(Bundle bundle) {

    }
}
