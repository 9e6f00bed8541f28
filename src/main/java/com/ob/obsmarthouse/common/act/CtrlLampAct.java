/*
 * Shows the lamp control screen: a ViewPager of lamp pages, a SelectSwitch that moves between
 * them, and a TopTitle whose back and more buttons either return scene action data or open
 * MoreDetialAct. The lamp type comes from the intent extras and from HomeCache, LocalCache or the
 * trans_lamp list, and setupPages uses it to choose which pages appear. initData runs
 * initGroupView, which reads LocalCache. Each role callback runs setupTopTitleListeners, which
 * reads HomeCache. Both rebuild the title listeners, the adapter and a page listener. When the
 * screen is opened for a scene action, the back press and the back button hand the first page's
 * sceneData to the caller as the result.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.adapter.ControlPagerAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.lamp.ClassicLampPage;
import com.ob.obsmarthouse.common.lamp.CustomCtrlLampFrag;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.widget.SelectSwitch;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class CtrlLampAct extends ApiActivity {

    private TopTitle topTitle;
    private SelectSwitch selectSwitch;

    private ViewPager viewPager;
    private ControlPagerAdapter pagerAdapter;
    /**
     * Hex string of the lamp type taken from the caller's bundle; it is parsed only when
     * isFromGroup is set.
     */
    private String type = "";
    private boolean isFromGroup = false;
    /**
     * True when the screen is opened to edit a scene action. It forces a single custom page, drops
     * the more icon and makes saveResult return data.
     */
    private boolean hasAction = false;
    /**
     * Numeric lamp type that setupPages branches on; it keeps its old value, 0 on a first run,
     * when no branch assigns it.
     */
    private int lampType;
    private List<DeviceConfig> groupConfigs;

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setContentView(R.layout.ctrllamp_act);

        topTitle = (TopTitle) findViewById(R.id.ctrl_lamp_top_title);
    }

    /**
     * Opens MoreDetialAct for a group. is_group is put before all incoming extras are copied, so
     * an incoming is_group value replaces it; the trans_lamp_group list read here is then put back
     * under its own key.
     */
    private void getNodes() {
        groupConfigs = (List<DeviceConfig>) getIntent().getSerializableExtra("trans_lamp_group");
        Intent intent = new Intent();
        intent.putExtra("is_group", true);
        if (this.getIntent().getExtras() != null) {
            intent.putExtras(this.getIntent().getExtras());
        }
        intent.putExtra("trans_lamp_group", (Serializable) groupConfigs);
        intent.setClass(CtrlLampAct.this, MoreDetialAct.class);
        startActivity(intent);
    }

    private void setupTopTitleListeners() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                // Sets the scene result and cancels every pending request on the shared
                // HttpRequest instance before closing.
                saveResult();
                HttpRequest.getInstance().cancelAll();
                finish();
            }


        });

        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

            @Override
            public void onRightClick() {
                // For a single device, MoreDetialAct gets only is_single and reads the device from
                // HomeCache; otherwise getNodes forwards the group. This screen finishes in both
                // cases.
                if (getIntent().hasExtra("is_single")) {
                    Intent intent = new Intent();
                    intent.setClass(CtrlLampAct.this, MoreDetialAct.class);
                    intent.putExtra("is_single", true);
                    HomeCache.setDeviceConfig(HomeCache.getDeviceConfig());
                    startActivity(intent);
                } else {
                    getNodes();
                }
                finish();
            }
        });

        if (getIntent().hasExtra("is_action")) {
            hasAction = true;
            topTitle.setTitle(getString(R.string.custom_ctrl_lamp), getResources().getDrawable(R.drawable.back), (String) null);
            // The child type is a hex string, so "0d" parses to 13, which setupPages shows as the
            // custom page alone with the switch hidden.
            lampType = Integer.parseInt(HomeCache.getAction().getDevice_child_type(), 16);
        } else if (getIntent().hasExtra(SceneAct.actionExtra)) {
            hasAction = true;
            topTitle.setTitle(getString(R.string.custom_ctrl_lamp), getResources().getDrawable(R.drawable.back), (String) null);
            // The type arrives as an int extra; when it is missing it falls back to 2, which gives
            // one custom page.
            lampType = getIntent().getIntExtra(SceneAct.typeExtra, 2);
        } else {
            // 获取从上一个界面传过来的类型
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                type = bundle.getString("type");
                isFromGroup = bundle.getBoolean("isFromGroup");
            }
            groupConfigs = (List<DeviceConfig>) getIntent().getSerializableExtra("trans_lamp_group");
            List<DeviceConfig> nodes = (List<DeviceConfig>) (getIntent().getSerializableExtra("trans_lamp"));
            // trans_lamp must hold at least one entry. Its first node sets the type and is stored
            // in HomeCache, so the title below and the more button use that node.
            if (nodes != null) {
                DeviceConfig node = nodes.get(0);
                lampType = Integer.parseInt(node.getDevice_child_type(), 16);
                HomeCache.setDeviceConfig(node);
            } else if (isFromGroup) {
                // With isFromGroup set, the bundle's type string must be hex; for example "02"
                // gives 2, and a null or non-hex value makes parseInt throw.
                lampType = Integer.parseInt(type, 16);
            } else {
                DeviceConfig node = HomeCache.getDeviceConfig();
                lampType = Integer.parseInt(node.getDevice_child_type(), 16);
                HomeCache.setDeviceConfig(node);
            }

            // The group title uses the HomeCache group name, and a single device uses its stored
            // name. The more icon appears only while hasAction is false.
            if (isFromGroup) {
                // 组
                topTitle.setTitle(HomeCache.getGroups().getGroup_name(), getResources().getDrawable(R.drawable.back), hasAction ? null : getResources().getDrawable(R.drawable
                    .more_icon));
            } else {
                // 单个
                topTitle.setTitle(HomeCache.getDeviceConfig().getName(), getResources().getDrawable(R.drawable.back), hasAction ? null : getResources().getDrawable(R.drawable.more_icon));
            }

        }
        // selectSwitch and viewPager must be found before setupPages, which uses both before the
        // adapter is attached.
        this.selectSwitch = (SelectSwitch) this.findViewById(R.id.ctrl_lamp_top_select_switch);
        this.viewPager = (ViewPager) this.findViewById(R.id.ctrl_lamp_viewpager);
        // A new adapter is filled by setupPages before setAdapter, so the pager starts with its
        // full page list.
        pagerAdapter = new ControlPagerAdapter(this.getSupportFragmentManager());
        this.setupPages(lampType);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(new HistoryPageListener());
    }

    /**
     * This runs only in action mode. Page 0 is cast to CustomCtrlLampFrag, which holds because
     * every branch of setupPages adds that page first; its sceneData goes back under
     * SceneAct.actionExtra with RESULT_OK.
     */
    private void saveResult() {
        if (hasAction) {
            Intent intent = new Intent();
            intent.putExtra(SceneAct.actionExtra, ((CustomCtrlLampFrag) pagerAdapter.getItem(0)).sceneData);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super closes the activity for the caller to receive it.
        saveResult();
        super.onBackPressed();
    }

    /**
     * Does the same setup as setupTopTitleListeners, but reads the node or group from LocalCache
     * and retitles pages with TitlePageListener. Its back button does not cancel HTTP requests.
     */
    private void initGroupView() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                saveResult();
                finish();
            }
        });

        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

            @Override
            public void onRightClick() {
                if (getIntent().hasExtra("is_single")) {
                    Intent intent = new Intent();
                    intent.setClass(CtrlLampAct.this, MoreDetialAct.class);
                    intent.putExtra("is_single", true);
                    LocalCache.getInstance().setNode(LocalCache.getInstance().getNode());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(CtrlLampAct.this, MoreDetialAct.class);
                    intent.putExtra("is_group", true);
                    LocalCache.getInstance().setGroup(LocalCache.getInstance().getGroup());
                    startActivity(intent);
                }
                finish();
            }
        });


        if (getIntent().hasExtra("is_action")) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.getInt gives 0 when "type" is absent, but hasAction still forces the
                // single custom page.
                lampType = bundle.getInt("type");
            }
            hasAction = true;
            // hasAction is already true here, so the right icon is always null.
            topTitle.setTitle(getString(R.string.lamp_control), getResources().getDrawable(R.drawable.back), hasAction ? null : getResources().getDrawable(R.drawable.more_icon));
        } else if (getIntent().hasExtra(SceneAct.actionExtra)) {
            hasAction = true;
            lampType = getIntent().getIntExtra(SceneAct.typeExtra, 2);
            topTitle.setTitle(getString(R.string.lamp_control), getResources().getDrawable(R.drawable.back), hasAction ? null : getResources().getDrawable(R.drawable.more_icon));
        } else if (getIntent().hasExtra("is_single")) {
            // The single node's type picks the pages, and its node id becomes the title.
            lampType = LocalCache.getInstance().getNode().getType();
            topTitle.setTitle(LocalCache.getInstance().getNode().getNodeId(), getResources().getDrawable(R.drawable.back), hasAction ? null : getResources().getDrawable(R.drawable.more_icon));
        } else if (getIntent().hasExtra("is_group")) {
            lampType = LocalCache.getInstance().getGroup().getGroupType();
            topTitle.setTitle(LocalCache.getInstance().getGroup().getNodeId(), getResources().getDrawable(R.drawable.back), hasAction ? null : getResources().getDrawable(R.drawable.more_icon));
        }

        // If none of the four extras is present, lampType keeps its earlier value. With 0 and no
        // action, setupPages adds both the custom and the classic pages.
        this.selectSwitch = (SelectSwitch) this.findViewById(R.id.ctrl_lamp_top_select_switch);
        this.viewPager = (ViewPager) this.findViewById(R.id.ctrl_lamp_viewpager);
        pagerAdapter = new ControlPagerAdapter(this.getSupportFragmentManager());
        this.setupPages(lampType);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(new TitlePageListener());
    }

    /**
     * Type 1 or 2, or any action mode, gives one custom page with the switch labels in their true
     * form. Type 13 gives one custom page and hides the switch. Any other type, such as 0 or 5,
     * gives the custom page and then the classic page. The custom page is always at index 0.
     */
    private void setupPages(int type) {
        if (type == 1 || type == 2 || hasAction) {// 自定义
            CustomCtrlLampFrag ctrlFrag = new CustomCtrlLampFrag();
            pagerAdapter.addFragment(ctrlFrag);
            selectSwitch.setLabels(getString(R.string.custom_ctrl_lamp), getString(R.string.classcial_ctrl_lamp), true, type);
        } else {
            if (type == 13) {
                CustomCtrlLampFrag ctrlFrag = new CustomCtrlLampFrag();
                pagerAdapter.addFragment(ctrlFrag);
                selectSwitch.setVisibility(View.GONE);
            } else {
                CustomCtrlLampFrag ctrlFrag = new CustomCtrlLampFrag();
                pagerAdapter.addFragment(ctrlFrag);// 自定义

                ClassicLampPage ctrlFrag_1 = new ClassicLampPage();
                pagerAdapter.addFragment(ctrlFrag_1);// 经典
                selectSwitch.setLabels(getString(R.string.custom_ctrl_lamp), getString(R.string.classcial_ctrl_lamp), false, type);
            }

        }
        // 设置切换的开关
        selectSwitch = (SelectSwitch) this.findViewById(R.id.ctrl_lamp_top_select_switch);
        // Binds the switch to the pager here, before the caller attaches the adapter.
        selectSwitch.setViewPager(viewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs the LocalCache setup. The role callbacks below run the HomeCache setup, and each
        // setup adds its own page listener to the pager.
        initGroupView();
    }

    @Override
    protected void onRoleZero() {
        // All four roles get the same HomeCache setup.
        setupTopTitleListeners();
    }

    @Override
    protected void onRoleOne() {
        setupTopTitleListeners();
    }

    @Override
    protected void onRoleTwo() {
        setupTopTitleListeners();
    }

    @Override
    protected void onRoleThree() {
        setupTopTitleListeners();
    }

    /**
     * Retitles on each page change: position 0 shows the custom title and position 1 the classic
     * title. Outside a group the right side shows the history icon; for a group it stays empty.
     * Other positions leave the title as it is.
     */
    private class HistoryPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            if (!isFromGroup) {
                if (position == 0) {
                    topTitle.setTitle(getString(R.string.custom_ctrl_lamp), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.node_history));
                } else if (position == 1) {
                    topTitle.setTitle(getString(R.string.classcial_ctrl_lamp), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.node_history));
                }
            } else {
                if (position == 0) {
                    topTitle.setTitle(getString(R.string.custom_ctrl_lamp), getResources().getDrawable(R.drawable.back), (Drawable) null);
                } else if (position == 1) {
                    topTitle.setTitle(getString(R.string.classcial_ctrl_lamp), getResources().getDrawable(R.drawable.back), (Drawable) null);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int value) {
        }
    }

    /**
     * Uses the same titles as HistoryPageListener but never shows a right icon.
     */
    private class TitlePageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            if (position == 0) {
                topTitle.setTitle(getString(R.string.custom_ctrl_lamp), getResources().getDrawable(R.drawable.back), (Drawable) null);
            } else if (position == 1) {
                topTitle.setTitle(getString(R.string.classcial_ctrl_lamp), getResources().getDrawable(R.drawable.back), (Drawable) null);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int value) {
        }
    }

    /**
     * Builds no request parameters here, returning null for every tag. Messages, starts and
     * results are ignored, and onFinish defers to ApiActivity.
     */
    @Override
    public List<NameValuePair> buildParams(String tag) {
        return null;
    }

    @Override
    public void onMessage(Message message) {

    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onFinish(String tag) {
        super.onFinish(tag);
    }

    @Override
    public void onResult(String tag, String json) {

    }


}
