/*
 * Three-lamp panel with one scene button that fits into the DoubleSceneDoubleLampAct flow by
 * overriding its hooks. getNodes inflates the layout and sets the labels, and getTopTitle hands
 * back the title bar. Each of initNodeViews, initDeviceViews and initSceneViews binds click and
 * long-click handlers to the superclass send and popup methods. Every mode maps the first, second
 * and third lamp to indices 0, 2 and 4, the same indices showState uses to draw each lamp, so
 * these must change together.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.SceneLampBinding;

public class OneSceneThreeLampAct extends DoubleSceneDoubleLampAct {

    /**
     * Assigned in getNodes; every other override reads it, so they need getNodes to have run
     * first.
     */
    SceneLampBinding binding;

    @Override
    protected void getNodes() {
        // Creates the content view from the three-lamp layout and keeps the binding for the other
        // overrides.
        binding = DataBindingUtil.setContentView(this, R.layout.one_scene_three_lamp_act);
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));
        binding.sceneFirstText.setText(R.string.scene_first);
        binding.firstLampText.setText(R.string.light_first);
        binding.secondLampText.setText(R.string.light_second);
        binding.thirdLampText.setText(R.string.light_third);
    }

    @Override
    protected TopTitle getTopTitle() {
        return binding.titleBar;
    }

    @Override
    protected void initNodeViews() {
        // In this mode the scene button switches scene 0 on, a tap on a lamp toggles it, and a
        // long press opens the scene setting popup for that lamp.
        binding.sceneFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneOn(0);
            }
        });
        binding.firstLampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneLightToggle(0);
            }
        });

        binding.secondLampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneLightToggle(2);
            }
        });
        binding.thirdLampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneLightToggle(4);
            }
        });
        binding.firstLampImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSettingPopup(0);
            }
        });
        binding.secondLampImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSettingPopup(2);
            }
        });
        binding.thirdLampImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSettingPopup(4);
            }
        });
        showToast(getString(R.string.setting_light_temp_tips));
    }

    @Override
    protected void initDeviceViews() {
        // Same arrangement of handlers as initNodeViews, but routed to the node send, toggle and
        // popup methods.
        binding.sceneFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNodeOn(0);
            }
        });
        binding.firstLampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNodeToggle(0);
            }
        });

        binding.secondLampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNodeToggle(2);
            }
        });
        binding.thirdLampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNodeToggle(4);
            }
        });
        binding.firstLampImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showNodeSettingPopup(0);
            }
        });
        binding.secondLampImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showNodeSettingPopup(2);
            }
        });
        binding.thirdLampImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showNodeSettingPopup(4);
            }
        });
        showToast(getString(R.string.setting_light_temp_tips));
    }

    @Override
    protected void initSceneViews() {
        // The scene button and its label are hidden with INVISIBLE, not GONE, so they keep their
        // space and the lamps stay where they are.
        binding.sceneFirstImage.setVisibility(View.INVISIBLE);
        binding.sceneFirstText.setVisibility(View.INVISIBLE);
        // Taps pass the shared sceneState to cycleLightMode for that lamp index, and long presses
        // open the schedule popup.
        binding.firstLampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleLightMode(0, sceneState);
            }
        });
        binding.secondLampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleLightMode(2, sceneState);
            }
        });
        binding.thirdLampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleLightMode(4, sceneState);
            }
        });

        binding.firstLampImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSchedulePopup(0);

            }
        });
        binding.secondLampImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSchedulePopup(2);
            }
        });
        binding.thirdLampImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSchedulePopup(4);
            }
        });
        showToast(getString(R.string.setting_light_temp_tips));
    }

    @Override
    protected void showState(byte[] state) {
        // 索引1才是表示开关的
        byte state0 = state[1];
        // Every lamp is drawn from the same byte with a different index. Its label is passed only
        // when fromScene is set, otherwise null.
        updateSwitchView(state0, 0, binding.firstLampImage, fromScene ? binding.firstLampText : null);
        updateSwitchView(state0, 2, binding.secondLampImage, fromScene ? binding.secondLampText : null);
        updateSwitchView(state0, 4, binding.thirdLampImage, fromScene ? binding.thirdLampText : null);
    }


}
