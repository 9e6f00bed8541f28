/*
 * Control screen with three scene buttons and one lamp button, built on DoubleSceneDoubleLampAct,
 * which supplies the send, popup and view-update helpers used here. getNodes inflates the layout
 * by data binding and labels the buttons. Each of the three init overrides wires the same buttons
 * to a different set of base-class actions, and showState maps the lamp's state byte onto its
 * image.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.LightSceneBindingBase;
import com.ob.obsmarthouse.common.widget.TopTitle;

/**
 * 有着3开场景1开灯的控制Activity
 */
public class ThreeSceneOneLampAct extends DoubleSceneDoubleLampAct{
    /**
     * Assigned in getNodes; every other override dereferences it, so they rely on getNodes having
     * run first.
     */
    LightSceneBindingBase binding;

    @Override
    protected void getNodes() {
        binding = DataBindingUtil.setContentView(this, R.layout.three_scene_one_lamp_act);
        binding.topTitle.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));

        binding.sceneFirstText.setText(R.string.scene_first);
        binding.sceneSecondText.setText(R.string.scene_second);
        binding.sceneThirdText.setText(R.string.scene_third);
        binding.lampFirstText.setText(R.string.light_first);
    }

    @Override
    protected TopTitle getTopTitle() {
        return binding.topTitle;
    }

    @Override
    protected void initNodeViews(){

        // The scene buttons map to indices 0, 1 and 2 in first-to-third order, and the single lamp
        // is index 0.
        binding.sceneFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneOn(0);
            }
        });
        binding.sceneSecondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneOn(1);
            }
        });

        binding.lampFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneLightToggle(0);
            }
        });

        binding.sceneThirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneOn(2);
            }
        });

        // The popup's result tells Android whether the long press was consumed; when it is true,
        // no click follows the long press.
        binding.lampFirstImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSettingPopup(0);
            }
        });
        showToast(getString(R.string.setting_light_temp_tips));
    }

    @Override
    protected void initDeviceViews() {
        binding.sceneFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNodeOn(0);
            }
        });

        binding.sceneSecondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNodeOn(1);
            }
        });

        binding.lampFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendNodeToggle(0);
            }
        });

        binding.sceneThirdImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendNodeOn(2);
            }
        });

        binding.lampFirstImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                return showNodeSettingPopup(0);
            }
        });
        showToast(getString(R.string.setting_light_temp_tips));

    }

    @Override
    protected void initSceneViews() {
        // INVISIBLE keeps the hidden scene buttons' layout space, so the lamp button stays where
        // it is and is the only control left.
        binding.sceneFirstImage.setVisibility(View.INVISIBLE);
        binding.sceneFirstText.setVisibility(View.INVISIBLE);
        binding.sceneSecondImage.setVisibility(View.INVISIBLE);
        binding.sceneSecondText.setVisibility(View.INVISIBLE);
        binding.sceneThirdImage.setVisibility(View.INVISIBLE);
        binding.sceneThirdText.setVisibility(View.INVISIBLE);

        binding.lampFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inherited sceneState along with the lamp index.
                cycleLightMode(0, sceneState);
            }
        });
        binding.lampFirstImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSchedulePopup(0);
            }
        });
        showToast(getString(R.string.setting_light_temp_tips));
    }

    @Override
    protected void showState(byte[] state){
        // Byte 1 of the state array drives lamp 0, so the array needs at least two bytes; the
        // label is passed only when fromScene is set, otherwise null.
        updateSwitchView(state[1], 0, binding.lampFirstImage, fromScene ? binding.lampFirstText : null);
    }
}
