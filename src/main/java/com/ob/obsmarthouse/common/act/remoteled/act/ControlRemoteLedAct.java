/*
 * Drives one remote-controlled LED from a screen that works in one of two ways, chosen by whether
 * the launching intent carries SceneAct.actionExtra. In scene editing, the on, off, timer, night
 * light, mode, colour, temperature and brightness controls only rewrite bytes of the passed
 * command array. Leaving through the title's back or the system back returns that array as the
 * result. Otherwise each control fills colorBytes and sends a command at once: through the cached
 * device state when isLocalMode is set, or through RequestSender with an action string that
 * buildParams turns into request parameters. Node data, cloud config and the pair buttons are set
 * up only outside scene editing.
 */
package com.ob.obsmarthouse.common.act.remoteled.act;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.ColorLampSettingPanel;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.ControlRemoteLedBinding;
import com.sevenheaven.segmentcontrol.SegmentControl;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 遥控跟LED的控制
 */
public class ControlRemoteLedAct extends ApiActivity {
    private ControlRemoteLedBinding binding;

    //pair的时候需要二次确认
    private boolean needPairConfirm = false;

    /**
     * Duration handed to every setupPanel call; nothing in this class changes it.
     */
    private static int defaultDuration = 100;
    // 公共控制基本得带：index
    private byte[] channelIndex;
    /**
     * Last colour reported by the colour panel, kept so a later brightness release can rescale it
     * without a new colour pick.
     */
    private int red;
    private int green;
    private int blue;
    /**
     * Scene action bytes from the intent, edited in place and handed back by saveResultToIntent.
     * Index 0 is the command group, index 1 the sub-command and indexes 4 to 6 the data, so the
     * array needs at least seven bytes.
     */
    private byte[] commandBytes;
    /**
     * Shared three-byte payload for live sends. buildParams reads it when parameters are built, so
     * a request carries whatever the array holds at that moment.
     */
    private byte[] colorBytes;
    /**
     * True when editing a scene action; it switches every control from sending commands to editing
     * commandBytes.
     */
    private boolean hasSceneExtra;
    /**
     * Seek bar value used as a percent. Colour bytes are scaled by brightness / 100, so brightness
     * stays 0 until the bar is released or a stored 0xFD action sets it.
     */
    private int brightness;
    //云配置
    private DeviceConfig deviceConfig;
    /**
     * Alpha that marks the button of the currently stored scene action; resetIconAlpha restores it
     * to 1.0.
     */
    private final float dimAlpha = 0.5f;
    /**
     * Panel mode: 3 is the colour wheel and 2 is white light. It picks the segment index and
     * decides what a brightness release writes or sends.
     */
    private int mode = 2;
    private ObNode node;//本地配置
    /**
     * When false, the pair buttons stay hidden and onMessage ignores every message.
     */
    private boolean interactive = true; //默认可互动

    /**
     * Allocates colorBytes once, so all live sends share one array.
     */
    public ControlRemoteLedAct() {
        colorBytes = new byte[3];
    }

    /**
     * Builds the views, decodes the channel mask into a label, restores the stored scene action if
     * there is one, and wires every control.
     */
    @Override
    protected void initView(Bundle bundle) {
        // Static flag set before the layout is inflated; because it is static, it also stays set
        // for panels created later.
        ColorLampSettingPanel.square = true;
        binding = DataBindingUtil.setContentView(this, R.layout.control_remote_act);
        // The "index" extra must be present with at least two bytes, since the loop below reads
        // channelIndex[0] and channelIndex[1].
        channelIndex = getIntent().getByteArrayExtra("index");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.led_channel));
        // Lists set bits as 1-based channel numbers, bits 0 to 7 of byte 0 first, then byte 1. For
        // example, with bits 0 and 2 of byte 0 set and byte 1 zero, the label ends in "1,3,"; the
        // trailing comma is kept.
        for (int i = 0; i < 16; i++) {
            if (i < 8) {
                if (BitUtils.getBit(channelIndex[0], i) == 1) {
                    stringBuilder.append((i + 1)).append(",");
                }
            } else {
                if (BitUtils.getBit(channelIndex[1], i - 8) == 1) {
                    stringBuilder.append((i + 1)).append(",");
                }
            }
        }
        binding.channelText.setText(stringBuilder.toString());
        //场景绑定过来的
        hasSceneExtra = getIntent().hasExtra(SceneAct.actionExtra);
        // Default panel in white light mode; the scene branch below sets it up again when the
        // stored action is a colour or white command.
        binding.colorPanel.setupPanel(mode, 0, 0, 0, 0, defaultDuration);
        if (hasSceneExtra) {
            // Group 0x03 holds 0xFE colour, 0xFD white, 0x01 on and 0x02 off; group 0x02 holds
            // 0x03 timer off and 0x08 night light. On, off, timer and night light are shown by
            // dimming their button.
            commandBytes = getIntent().getByteArrayExtra(SceneAct.actionExtra);
            /**
             * 需要根据传过来的情景命令来初始化界面
             */
            if ((commandBytes[0] & 0xff) == 0x03) {
                //颜色
                if ((commandBytes[1] & 0xff) == 0xFE) {
                    // A stored colour action opens the colour wheel, but the panel is set up with
                    // zeros, so the stored RGB bytes are not shown.
                    mode = 3;
                    binding.colorPanel.setupPanel(mode, 0, 0, 0, 0, defaultDuration);
                } else if ((commandBytes[1] & 0xff) == 0xFD) {// 0xfd，单色
                    mode = 2;
                    binding.colorPanel.setupPanel(mode, 0, 0, 0, 0, defaultDuration);
                    // The stored brightness byte is the seek bar's progress and the brightness
                    // that a colour temperature change keeps.
                    brightness = commandBytes[4];
                    binding.brightnessBar.setProgress(brightness);
                } else if ((commandBytes[1] & 0xff) == 0x01) {
                    binding.onBtn.setAlpha(dimAlpha);
                } else if ((commandBytes[1] & 0xff) == 0x02) {
                    binding.offBtn.setAlpha(dimAlpha);
                }
            } else if ((commandBytes[0] & 0xff) == 0x02) {
                if ((commandBytes[1] & 0xff) == 0x03) {
                    binding.timerOffBtn.setAlpha(dimAlpha);
                } else if ((commandBytes[1] & 0xff) == 0x08) {
                    binding.nightLightBtn.setAlpha(dimAlpha);
                }
            }
        }
        // Placeholder title; outside scene editing, loadNodeInfo or loadDeviceInfo replace it with
        // the node id or the device name.
        binding.topTitle.setTitle(getString(R.string.remote_led), getResources().getDrawable(R.drawable.back), (String) null);
        // The title's back leaves the same way as the system back, so the scene result is set on
        // both paths.
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                saveResultToIntent();
                finish();
            }
        });
        //初始化设置：颜色、白光
        binding.modeSegment.setSelectedIndex(mode == 2 ? 1 : 0);
        // Segment 0 is the colour wheel (mode 3) and segment 1 is white light (mode 2), matching
        // the selected index set just above.
        binding.modeSegment.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int i) {
                // In scene editing the stored command switches to 0xFE or 0xFD straight away, so
                // choosing a mode alone changes the saved action; data bytes 4 to 6 stay as they
                // were.
                if (hasSceneExtra) {
                    if (i == 0) {
                        //色盘
                        mode = 3;
                        commandBytes[0] = 0x03;
                        commandBytes[1] = (byte) 0xFE;
                    } else {
                        //单色
                        mode = 2;
                        commandBytes[0] = 0x03;
                        commandBytes[1] = (byte) 0xFD;
                    }
                    binding.colorPanel.setupPanel(mode, 0, 0, 0, 0, defaultDuration);
                    resetIconAlpha();
                } else {
                    if (i == 0) {
                        mode = 3;
                    } else {
                        mode = 2;
                    }
                    // Outside a scene only the panel changes; nothing is sent until a colour or
                    // brightness is picked.
                    binding.colorPanel.setupPanel(mode, 0, 0, 0, 0, defaultDuration);
                }
            }
        });

        binding.colorPanel.setOnColorChangeLsn(new ColorLampSettingPanel.OnColorChangeListener() {
            @Override
            public void onTouchReleased() {
            }

            // Panel's white slider, mapped to one payload byte. Worked values: 30 gives 12, 100
            // gives 40, and anything from 51 to 69 gives 0.
            @Override
            public void onBrightnessChanged(int b) {
                int w = b;
                // 50-70之间视为0，其余按0.4缩放
                if (w > 50 && w < 70) {
                    w = 0;
                } else {
                    w = (int) (w * 0.4);
                }
                if (hasSceneExtra) {
                    //如果是设置情景模式，则只要替换对应位置的数据
                    resetIconAlpha();
                    // brightness is only updated when the seek bar is released, so this uses the
                    // last released value, or the stored action's before that.
                    commandBytes[4] = (byte) brightness;
                    // Byte 5 takes the mapped slider value; bytes 0 and 1 are left alone, so the
                    // stored command group is kept as it is.
                    commandBytes[5] = (byte) w;
                } else {
                    //白光
                    colorBytes[0] = (byte) 0xFF;
                    // The live send puts 0xFF in byte 0 and the mapped value in byte 1, the same
                    // layout the colour temperature choice uses.
                    colorBytes[1] = (byte) w;
                    // Local mode writes to the cached device state; otherwise the action name goes
                    // through RequestSender, and buildParams picks the matching ApiParams builder.
                    if (isLocalMode) {
                        currentDevice.setDouble(channelIndex, colorBytes, node);
                    } else {
                        RequestSender.send(ControlRemoteLedAct.this, "setting_remote_double");
                    }
                }
            }

            // Keeps the raw colour so a later brightness release can rescale it.
            @Override
            public void onColorChanged(int r, int g, int bl) {
                red = r;
                green = g;
                blue = bl;
                if (hasSceneExtra) {
                    resetIconAlpha();
                    // Each channel is scaled by brightness as a percent and cast to byte. For
                    // example, r = 200 at brightness 50 gives 100, while 200 at brightness 100
                    // gives (byte) -56, bit pattern 0xC8.
                    commandBytes[4] = (byte) (r * (brightness / 100f));
                    commandBytes[5] = (byte) (g * (brightness / 100f));
                    commandBytes[6] = (byte) (bl * (brightness / 100f));
                } else {
                    //RGB
                    colorBytes[0] = (byte) (r * (brightness / 100f));
                    colorBytes[1] = (byte) (g * (brightness / 100f));
                    colorBytes[2] = (byte) (bl * (brightness / 100f));
                    if (isLocalMode) {
                        currentDevice.setRgb(channelIndex, colorBytes, node);
                    } else {
                        RequestSender.send(ControlRemoteLedAct.this, "setting_remote_rgb");
                    }
                }
            }
        });

        // Colour temperature list: warm, gentle and cold map to 0, 50 and 100.
        binding.colorTempBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog(null, new String[]{getString(R.string.warm), getString(R.string.gentle), getString(R.string.cold)}, new BaseActivity.ItemChoiceListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Scene editing writes the temperature to byte 5 and the current
                        // brightness to byte 4, leaving bytes 0 and 1 unchanged.
                        if (hasSceneExtra) {
                            resetIconAlpha();
                            switch (index) {
                                case 0:
                                    commandBytes[5] = 0;
                                    break;
                                case 1:
                                    commandBytes[5] = 50;
                                    break;
                                case 2:
                                    commandBytes[5] = 100;
                                    break;
                            }
                            commandBytes[4] = (byte) brightness;
                        } else {
                            switch (index) {
                                case 0:
                                    colorBytes[1] = 0;
                                    break;
                                case 1:
                                    colorBytes[1] = 50;
                                    break;
                                case 2:
                                    colorBytes[1] = 100;
                                    break;
                            }
                            // 0xFF in byte 0 with the temperature in byte 1 forms the white
                            // payload; colorBytes[2] keeps whatever it held before.
                            colorBytes[0] = (byte) 0xFF;  //遥控灯
                            if (isLocalMode) {
                                currentDevice.setDouble(channelIndex, colorBytes, node);
                            } else {
                                RequestSender.send(ControlRemoteLedAct.this, "setting_remote_double");
                            }
                        }
                    }
                });
            }
        });

        // On, off, timer off and night light share one pattern. In a scene they rewrite bytes 0
        // and 1 and dim only their own button; otherwise they send their command for channelIndex
        // at once.
        binding.onBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSceneExtra) {
                    commandBytes[0] = 0x03;
                    commandBytes[1] = 0x01;
                    // The reset must come before the dimming, otherwise this button would be put
                    // back to full alpha as well.
                    resetIconAlpha();
                    binding.onBtn.setAlpha(dimAlpha);
                } else {
                    if (isLocalMode) {
                        currentDevice.turnOn(channelIndex, node);
                    } else {
                        RequestSender.send(ControlRemoteLedAct.this, "on_remote_rgb");
                    }
                }
            }
        });

        binding.offBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSceneExtra) {
                    commandBytes[0] = 0x03;
                    commandBytes[1] = 0x02;
                    resetIconAlpha();
                    binding.offBtn.setAlpha(dimAlpha);
                } else {
                    if (isLocalMode) {
                        currentDevice.turnOff(channelIndex, node);
                    } else {
                        RequestSender.send(ControlRemoteLedAct.this, "off_remote_rgb");
                    }
                }
            }
        });

        binding.timerOffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSceneExtra) {
                    commandBytes[0] = 0x02;
                    commandBytes[1] = 0x03;
                    resetIconAlpha();
                    binding.timerOffBtn.setAlpha(dimAlpha);
                } else {
                    if (isLocalMode) {
                        currentDevice.timerOff30s(channelIndex, node);
                    } else {
                        RequestSender.send(ControlRemoteLedAct.this, "remote_timer30s_tooff");
                    }
                }
            }
        });

        binding.nightLightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSceneExtra) {
                    commandBytes[0] = 0x02;
                    commandBytes[1] = 0x08;
                    resetIconAlpha();
                    binding.nightLightBtn.setAlpha(dimAlpha);
                } else {
                    if (isLocalMode) {
                        currentDevice.nightLight(channelIndex, node);
                    } else {
                        RequestSender.send(ControlRemoteLedAct.this, "remote_nightlight");
                    }
                }
            }
        });

        binding.brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only the release is handled, so dragging sends nothing until the finger lifts. The
            // release also updates brightness, which later colour picks use.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                brightness = seekBar.getProgress();
                if (hasSceneExtra) {
                    //场景设置，直接改变值就行了
                    if (mode == 3) {
                        // Colour scene: rescales the last panel colour. red, green and blue are 0
                        // until a colour has been picked on this screen.
                        commandBytes[0] = 0x03;
                        commandBytes[1] = (byte) 0xFE;
                        commandBytes[4] = (byte) (red * (brightness / 100f));
                        commandBytes[5] = (byte) (green * (brightness / 100f));
                        commandBytes[6] = (byte) (blue * (brightness / 100f));

                    } else if (mode == 2) {
                        // White scene: only byte 4 changes, and byte 5 keeps the temperature or
                        // slider value.
                        commandBytes[0] = 0x03;
                        commandBytes[1] = (byte) 0xFD;
                        commandBytes[4] = ((byte) seekBar.getProgress());
                    }
                } else {
                    if (mode == 3) {
                        //颜色
                        colorBytes[0] = (byte) (red * (brightness / 100f));
                        colorBytes[1] = (byte) (green * (brightness / 100f));
                        colorBytes[2] = (byte) (blue * (brightness / 100f));
                        if (isLocalMode) {
                            currentDevice.setRgb(channelIndex, colorBytes, node);
                        } else {
                            RequestSender.send(ControlRemoteLedAct.this, "setting_remote_rgb");
                        }
                    } else if (mode == 2) {
                        //白光
                        colorBytes[0] = (byte) seekBar.getProgress();
                        // Live white send puts the progress in byte 0 and 0xFF in byte 1, the
                        // reverse of the colour temperature layout.
                        colorBytes[1] = (byte) 0xff;
                        if (isLocalMode) {
                            currentDevice.setDouble(channelIndex, colorBytes, node);
                        } else {
                            RequestSender.send(ControlRemoteLedAct.this, "setting_remote_double");
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存数据到Intent中
     */
    private void saveResultToIntent() {
        // Only a scene edit sets a result; a plain control screen finishes with no result.
        if (hasSceneExtra) {
            Intent intent = new Intent();
            // Returns the same array that came in, carrying every edit made on this screen.
            intent.putExtra(SceneAct.actionExtra, commandBytes);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Loads the local node here; the cloud config arrives through the role callbacks.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadNodeInfo();
    }

    /**
     * Each role callback loads the cloud config the same way, so the role does not change what
     * this screen shows.
     */
    @Override
    protected void onRoleZero() {
        loadDeviceInfo();
    }

    @Override
    protected void onRoleOne() {
        loadDeviceInfo();
    }

    @Override
    protected void onRoleTwo() {
        loadDeviceInfo();
    }

    @Override
    protected void onRoleThree() {
        loadDeviceInfo();
    }

    @Override
    public void onStart(String action) {

    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        // Keys must match the action strings passed to RequestSender.send. Unknown actions
        // return null. deviceConfig is only set by loadDeviceInfo outside scene editing.
        switch (action) {
            case "on_remote_rgb":
                return ApiParams.buildRemoteLedData03Params(channelIndex, deviceConfig.getSerialId());
            case "off_remote_rgb":
                return ApiParams.buildRemoteLedData0302Params(channelIndex, deviceConfig.getSerialId());
            case "setting_remote_rgb":
                return ApiParams.buildRemoteLedDataFeParams(channelIndex, colorBytes, deviceConfig.getSerialId());
            case "setting_remote_double":
                return ApiParams.buildRemoteLedDataFdParams(channelIndex, colorBytes, deviceConfig.getSerialId());
            case "remote_timer30s_tooff":
                return ApiParams.buildRemoteLedData0203Params(channelIndex, deviceConfig.getSerialId());
            case "remote_nightlight":
                return ApiParams.buildRemoteLedData0208Params(channelIndex, deviceConfig.getSerialId());
            case "pair_remote_led":
                return ApiParams.buildRemoteLedDataParams(channelIndex, deviceConfig.getSerialId());
            case "un_pair_remote_led":
                return ApiParams.buildRemoteLedData01Params(channelIndex, deviceConfig.getSerialId());
        }
        return null;
    }

    /**
     * Toasts only for pair and unpair; the other actions give no feedback on success.
     */
    @Override
    public void onResult(String action, String resultString) {
        switch (action) {
            case "pair_remote_led":
                showToast(getString(R.string.pair_suc));
                break;
            case "un_pair_remote_led":
                showToast(getString(R.string.un_pair_suc));
                break;
        }
    }

    /**
     * Codes 50 and 51 report pair and unpair success and show the same toasts as the cloud
     * results; any other code is ignored.
     */
    @Override
    public void onMessage(Message message) {
        if (!interactive) {
            return;
        }
        switch (message.what) {
            case 50:
                showToast(getString(R.string.pair_suc));
                break;
            case 51:
                showToast(getString(R.string.un_pair_suc));
                break;
        }
    }


    /**
     * 获取本地缓存数据
     */
    private void loadNodeInfo() {
        // Skipped in scene editing, so node and currentDevice stay unset and no local command can
        // be sent.
        if (!hasSceneExtra) {  //普通controlact
            node = LocalCache.getInstance().getNode();
            binding.topTitle.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
            // Device state is looked up by the node's RF address as hex text.
            currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
            LocalCache.getInstance().addListener(this);
            // bindPairButtons may also run from loadDeviceInfo. setOnClickListener replaces the
            // earlier listener, so a button never holds two.
            bindPairButtons();
        }
    }

    /**
     * 获取云端数据
     */
    private void loadDeviceInfo() {
        if (!hasSceneExtra) {  //普通controlact
            // deviceConfig is set only here, so every cloud send built in buildParams depends on
            // this having run.
            deviceConfig = HomeCache.getDeviceConfig();
            binding.topTitle.setTitle(deviceConfig.getName(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
            bindPairButtons();
        }
    }

    /**
     * 两个配对的按钮
     */
    private void bindPairButtons() {
        if (!interactive) {
            return;
        }
        binding.pairBtn.setVisibility(View.VISIBLE);
        binding.unpairBtn.setVisibility(View.VISIBLE);
        // With needPairConfirm set, a dialog must be confirmed first and cancelling does nothing.
        // Cloud mode sends "pair_remote_led", and local mode calls pair on the cached device.
        binding.pairBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needPairConfirm) {
                    showActionDialog(1, null, getString(R.string.pair_declare), null, getString(R.string.sure), null, new TextImageDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            if (!isLocalMode) {
                                RequestSender.send(ControlRemoteLedAct.this, "pair_remote_led");
                            } else {
                                currentDevice.pair(channelIndex, node);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    if (!isLocalMode) {
                        RequestSender.send(ControlRemoteLedAct.this, "pair_remote_led");
                    } else {
                        currentDevice.pair(channelIndex, node);
                    }
                }
            }
        });
        // Same flow as pairing but with the unpair action; the dialog shows the same pair_declare
        // text.
        binding.unpairBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needPairConfirm) {
                    showActionDialog(1, null, getString(R.string.pair_declare), null, getString(R.string.sure), null, new TextImageDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            if (!isLocalMode) {
                                RequestSender.send(ControlRemoteLedAct.this, "un_pair_remote_led");
                            } else {
                                currentDevice.unpair(channelIndex, node);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    if (!isLocalMode) {
                        RequestSender.send(ControlRemoteLedAct.this, "un_pair_remote_led");
                    } else {
                        currentDevice.unpair(channelIndex, node);
                    }
                }
            }
        });
    }

    /**
     * 重置
     */
    private void resetIconAlpha() {
        // Restores full alpha on all four action buttons so that at most one stored action appears
        // dimmed; does nothing outside scene editing.
        if (hasSceneExtra) {
            binding.onBtn.setAlpha(1.0f);
            binding.offBtn.setAlpha(1.0f);
            binding.timerOffBtn.setAlpha(1.0f);
            binding.nightLightBtn.setAlpha(1.0f);
        }
    }

    /**
     * 返回时把场景命令带回
     */
    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        saveResultToIntent();
        super.onBackPressed();
    }
}
