/*
 * Lets the user pick a sensor node or a configured device and turns a chain of dialog choices into
 * a hex condition string for the scene being edited. Local gateway nodes come from LocalCache
 * through initData and getNodes, and cloud devices come from HomeCache through the role callbacks
 * and loadDevices; each replaces the grid's adapter and click listener, so whichever runs later
 * decides what the grid shows. A tap calls showConditionDialog with the two type codes. The
 * dialogs build a string, often in a StringBuilder shared across nested callbacks, and then call
 * saveLevelCondition or saveNumericCondition. These write to HomeCache when a DeviceConfig is
 * given, else to the SceneCondition in LocalCache, and then finish with RESULT_OK. Fingerprint
 * users are fetched through RequestSender, which goes through buildParams and onResult using the
 * deviceType and selectedSerialId fields set just before sending.
 */
package com.ob.obsmarthouse.common.act.periodsceneact;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.MixedDeviceAdapter;
import com.ob.obsmarthouse.common.adapter2.SceneActionListAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity.ItemChoiceListener;
import com.ob.obsmarthouse.common.bean.cloudbean.Condition;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.FingerUser;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneCondition;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.DeviceFilter;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.InputDialog;
import com.ob.obsmarthouse.common.widget.OptionListDialog;
import com.ob.obsmarthouse.common.widget.PowerDialog;
import com.ob.obsmarthouse.common.widget.SearchDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.DeviceGridBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 添加情景中的情景条件
 */
public class AddConditionAct extends ApiActivity {

    /**
     * View binding for the layout; it gives access to the title bar, the grid, the search text,
     * the scroll view and the flexbox of network checkboxes.
     */
    private DeviceGridBinding binding;
    /**
     * Adapter currently on the grid in device mode. It is replaced whenever a network checkbox
     * changes, and the item click listener reads this field rather than a captured local, so taps
     * always resolve against the newest adapter.
     */
    private MixedDeviceAdapter deviceAdapter;
    /**
     * Last device tapped in loadDevices' grid. bindFingerprintCondition and onResult read it
     * later, so it must be set by a tap before either runs.
     */
    private DeviceConfig selectedDevice;

    /**
     * Filter text handed to DeviceFilter in loadDevices; when it is empty, the per-network
     * checkbox row is built and shown as well.
     */
    private String searchKey;
    /**
     * Serial of the device whose fingerprint users are queried; set right before
     * RequestSender.send and read in buildParams.
     */
    private String selectedSerialId;
    /**
     * Device type parsed from hex before a fingerprint query; buildParams uses it to choose the
     * request argument, and onResult uses it to choose how the chosen user's PIN is saved.
     */
    private int deviceType;
    /**
     * Extra query argument; buildParams only overwrites it for device types 0x15 and 0x14, so any
     * other type reuses whatever value was left from an earlier query.
     */
    private String requestParam = "";

    /**
     * Inflates the layout through data binding and sets the title; the back button only calls
     * finish, so the caller receives Android's default RESULT_CANCELED instead of RESULT_OK.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_condition);
        binding.titleBar.setTitle(getString(R.string.choose_condition_sensor), getResources().getDrawable(R.drawable.back), (String) null);
        searchKey = getIntent().getStringExtra("");
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * Fills the grid with local gateway nodes; device mode is loaded separately by the role
     * callbacks.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        getNodes();
    }

    //情景条件---节点
    private void getNodes() {
        // Only nodes that belong to the gateway currently cached in LocalCache are offered, after
        // DeviceFilter removes those it does not keep.
        DeviceFilter deviceFilter = new DeviceFilter(LocalCache.getInstance().getNodesOf(LocalCache.getInstance().getObox()));
        List conditions = deviceFilter.filterNodes();
        // The adapter and the search handler both work on this same list, so an index found by
        // indexOf in it matches the grid position as long as the adapter shows this list in this
        // order.
        final List<Object> objects = new ArrayList<>();
        objects.addAll(conditions);
        final SceneActionListAdapter adapter = new SceneActionListAdapter(this, (List) objects);
        binding.gridView.setAdapter(adapter);
        binding.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each filtered entry is cast both to SceneCondition and to ObNode, so the filter
                // must only return objects that are both. The node's parent type and type choose
                // the dialog, and config is null, so the save step takes the SceneCondition
                // branch.
                SceneCondition condition = (SceneCondition) adapter.getItem(position);
                ObNode node = (ObNode) condition;
                int parentType = node.getParentType();
                int type = node.getType();
                showConditionDialog(parentType,type,null,condition);
            }
        });
        //可搜索
        binding.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh copy is handed to the search dialog, so it cannot change the list the
                // grid and indexOf depend on.
                List<Object> searchList = new ArrayList<>();
                searchList.addAll(objects);
                new SearchDialog(AddConditionAct.this,searchList){
                    @Override
                    public void onItemSelected(Object object) {
                        // The selected object comes from a copy of objects, so indexOf finds its
                        // grid position in the original list.
                        int position = objects.indexOf(object);
                        // A one-shot scroll listener is installed before the scroll starts. When
                        // scrolling settles, it highlights the target cell and then removes itself
                        // so that later manual scrolls do not highlight again.
                        binding.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int i) {
                                switch (i) {
                                    case SCROLL_STATE_IDLE:
                                        // getChildAt takes an index among visible children, so the
                                        // adapter position is shifted by the first visible one;
                                        // for example, position 25 with first visible 20 gives
                                        // child 5. If the cell is still off screen the result is
                                        // null and the highlight is skipped.
                                        View target = binding.gridView.getChildAt(position- binding.gridView.getFirstVisiblePosition());
                                        if (target != null) {
                                            DialogLayoutHelper helper = new DialogLayoutHelper();
                                            // Animates the found cell through scales 1, 1.2 and
                                            // back to 1, with 2000 as the duration argument.
                                            helper.scaleView(target, 2000,false,1.f,1.2f,1.f);
                                        }
                                        binding.gridView.setOnScrollListener(null);
                                        break;
                                }
                            }
                            @Override
                            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                            }
                        });
                        // Starts the scroll that eventually triggers the idle callback above, then
                        // closes the search dialog.
                        binding.gridView.smoothScrollToPosition(position);
                        dismiss();
                    }
                }.show();
            }
        });
    }

    /**
     * Chooses the condition UI from the parent type and then the type. Cases that build an
     * OptionListDialog assign it to dialog, which is shown at the end. Cases that open list
     * dialogs directly, show their own PowerDialog, or start a network request leave dialog null.
     * config is passed from device mode and condition from node mode, and the save methods route
     * on whichever is non-null.
     */
    private void showConditionDialog(int parentType,int type, final DeviceConfig config, final SceneCondition condition) {
        final OptionListDialog dialog;
        switch (parentType) {
            case 11://智能传感器
                switch (type) {
                    case 11://温湿度
                        // Six comparison choices for temperature; positions 0 to 4 go through
                        // getLevelCode and the last one means irrelevant.
                        final String[] levels = new String[] {
                                "","","",
                                "","",
                                getString(R.string.irrelevant)
                        };
                        // Temperature choices from j - 11 for j from 0 to 51, which gives -11
                        // through 40.
                        final String[] values = new String[52];
                        for (int j = 0;j < values.length;j++){
                            values[j] = (j - 11) + "";
                        }
                        // Humidity choices j * 5 for j from 0 to 19, which gives 0, 5, up to 95.
                        final String[] humValues = new String[20];
                        for (int j = 0;j < humValues.length;j++){
                            humValues[j] = j * 5 + "";
                        }
                        // Shared by the temperature callbacks and showHumidityDialog; the
                        // temperature part is appended first and the humidity part second, as the
                        // save order requires.
                        final StringBuilder builder = new StringBuilder();
                        showListDialog(getString(R.string.temp), levels, new ItemChoiceListener() {
                            @Override
                            public void onItemSelected(int position0) {
                                switch (position0) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        // The comparison code is appended before the value byte
                                        // that the next dialog adds, so each range is written as a
                                        // code followed by a value.
                                        builder.append(getLevelCode(position0));//温度范围 注意条件传给节点的顺序是 大小 实际温度范围 湿度范围
                                        showListDialog(getString(R.string.temp), values, new ItemChoiceListener() {
                                            @Override
                                            public void onItemSelected(int position1) {
                                                // The stored byte is the temperature plus 30, so the
                                                // range -11 to 40 becomes 19 to 70; for example,
                                                // picking "25" stores 55, which fits in one unsigned
                                                // byte.
                                                int value = Integer.parseInt(values[position1]) + 30;//存过去的是加30之后的效果
                                                builder.append(HexUtils.byteToHex((byte) value));
                                                showHumidityDialog(levels,builder,humValues,config,condition);//传到湿度选择
                                            }
                                        });
                                        break;
                                    case 5://无关
                                        builder.append("");//温度范围无关
                                        // In the irrelevant case no temperature value byte is
                                        // added, and the flow moves straight to the humidity
                                        // choice.
                                        showHumidityDialog(levels,builder,humValues,config,condition);//传到湿度选择
                                        break;
                                }
                            }
                        });
                        // The temperature dialogs are already showing, so nothing is left for the
                        // shared show call at the end.
                        dialog = null;break;
                    case 3:
                    case 6:
                    case 9:
                    case 14:
                    case 18:
                    case 19://雷达
                        // All these sensor types share the same two-choice radar dialog.
                        dialog = buildRadarDialog(config,condition);break;
                    case 2://水浸
                        // Each list position maps to one fixed code, and saveLevelCondition with
                        // argu 0 pads that code with twelve zero characters before saving.
                        dialog = new OptionListDialog(this,getString(R.string.flood_set),new String[]{
                                getString(R.string.flood_lev_0),
                                getString(R.string.flood_lev_1)
                        }){
                            @Override
                            protected void onItemSelected(int position) {
                                String levelCode = null;
                                switch (position) {
                                    case 0:
                                        levelCode = "";break;
                                    case 1:
                                        levelCode = "";break;
                                }
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        };break;
                    case 8://断电/通电
                        // Uses a null title, unlike the other sensor dialogs.
                        dialog = new OptionListDialog(this,null,new String[]{
                                getString(R.string.lose_power),
                                getString(R.string.on_power)
                        }){
                            @Override
                            protected void onItemSelected(int position) {
                                String levelCode = null;
                                switch (position) {
                                    case 0:
                                        levelCode = "";break;
                                    case 1:
                                        levelCode = "";break;
                                }
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        };break;
                    case 21://门磁
                        dialog = new OptionListDialog(this,getString(R.string.door_window_magnet_set),new String[]{
                                getString(R.string.open_linked),
                                getString(R.string.closed_linked)
                        }){
                            @Override
                            protected void onItemSelected(int position) {
                                String levelCode = null;
                                switch (position) {
                                    case 0:
                                        levelCode = "";break;
                                    case 1:
                                        levelCode = "";break;
                                }
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        };break;
                    case 10://光强
                        // Four light levels map by index to four codes, all padded the same way
                        // through argu 0.
                        dialog = new OptionListDialog(this,getString(R.string.light_set),new String[]{
                                getString(R.string.light_lev_1),
                                getString(R.string.light_lev_2),
                                getString(R.string.light_lev_3),
                                getString(R.string.light_lev_4)
                        }){
                            @Override
                            protected void onItemSelected(int position) {
                                String levelCode = null;
                                switch (position) {
                                    case 0:
                                        levelCode = "";break;
                                    case 1:
                                        levelCode = "";break;
                                    case 2:
                                        levelCode = "";break;
                                    case 3:
                                        levelCode = "";break;
                                }
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        };break;
                    case 12:
                    case 27://烟雾
                        // Types 12 and 27 share this smoke dialog.
                        dialog = new OptionListDialog(this,getString(R.string.smoke_set),new String[]{
                                getString(R.string.smoke_lev_1),
                                getString(R.string.smoke_lev_0)
                        }){
                            @Override
                            protected void onItemSelected(int position) {
                                String levelCode = null;
                                switch (position) {
                                    case 0:
                                        levelCode = "";break;
                                    case 1:
                                        levelCode = "";break;
                                }
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        };break;
                    case 26://尿湿
                        dialog = new OptionListDialog(this,getString(R.string.bedwetting_check),new String[]{
                                getString(R.string.bedwetting_has),
                                getString(R.string.bedwetting_no)
                        }){
                            @Override
                            protected void onItemSelected(int position) {
                                String levelCode = null;
                                switch (position) {
                                    case 0:
                                        levelCode = "";break;
                                    case 1:
                                        levelCode = "";break;
                                }
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        };break;
                    case 28://可燃气体
                        dialog = new OptionListDialog(this,getString(R.string.integrated_gas_check),new String[]{
                                getString(R.string.integrated_gas_has),
                                getString(R.string.integrated_gas_no)
                        }){
                            @Override
                            protected void onItemSelected(int position) {
                                String levelCode = null;
                                switch (position) {
                                    case 0:
                                        levelCode = "";break;
                                    case 1:
                                        levelCode = "";break;
                                }
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        };break;
                    case 25://求救按钮
                        // Only one label is offered, so position 0 is the only choice the user can
                        // make here.
                        dialog = new OptionListDialog(this,getString(R.string.onekey_call_for_help),new String[]{
                                getString(R.string.call_for_help)
                        }){
                            @Override
                            protected void onItemSelected(int position) {
                                String levelCode = null;
                                switch (position) {
                                    case 0:
                                        levelCode = "";break;
                                    case 1:
                                        levelCode = "";break;
                                }
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        };break;
                    case 15:
                    case 29://取电器
                        // Types 15 and 29 share the card-power dialog; its three labels map by
                        // index to three codes.
                        dialog = new OptionListDialog(this,getString(R.string.electric_card_set),new String[]{
                                getString(R.string.card_inserted),
                                getString(R.string.card_removed),
                                getString(R.string.power_off)
                        }){
                            @Override
                            protected void onItemSelected(int position) {
                                String levelCode = null;
                                switch (position) {
                                    case 0:
                                        levelCode = "";break;
                                    case 1:
                                        levelCode = "";break;
                                    case 2:
                                        levelCode = "";break;
                                }
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        };break;
                    case 23:
                    case 24://人体及光强条件
                        // Five light-value choices; the chosen position plus one is stored, so the
                        // value byte ranges from 1 to 5.
                        final String[] levelValues0 = new String[]{
                                "","","",
                                "",""
                        };
                        // Collects the body code, then the light comparison code, then the light
                        // value byte, in the order the node expects.
                        final StringBuilder builder1 = new StringBuilder();
                        showListDialog(getString(R.string.body_condition), new String[] {
                                        getString(R.string.radar_lev_0),
                                        getString(R.string.radar_lev_1),
                                        getString(R.string.irrelevant)
                                },
                                new ItemChoiceListener() {
                                    @Override
                                    public void onItemSelected(int position0) {
                                        switch (position0) {
                                            case 0:
                                                builder1.append("");break;
                                            case 1:
                                                builder1.append("");break;
                                            case 2:
                                                builder1.append("");break;
                                        }
                                        // The second dialog opens whatever body choice was made,
                                        // so the body code is always written before any light
                                        // part.
                                        showListDialog(getString(R.string.light_condition), new String[] {
                                                        "","","",
                                                        "","",
                                                        getString(R.string.irrelevant)
                                                },
                                                new ItemChoiceListener() {
                                                    @Override
                                                    public void onItemSelected(int position1) {
                                                        switch (position1) {
                                                            case 0:
                                                            case 1:
                                                            case 2:
                                                            case 3:
                                                            case 4:
                                                                // Positions 0 to 4 of the light list line up with
                                                                // getLevelCode's five codes.
                                                                builder1.append(getLevelCode(position1));//条件传给节点的顺序是 人体条件 光强范围
                                                                showListDialog(Html.fromHtml("" + getString(R.string.light_condition) + "" + getString(R.string.light_condition_declare) + ""), levelValues0, new ItemChoiceListener() {
                                                                    @Override
                                                                    public void onItemSelected(int position2) {
                                                                        // For example, the third entry (position2 = 2)
                                                                        // stores the byte value 3.
                                                                        final int value = position2 + 1;
                                                                        builder1.append(HexUtils.byteToHex((byte) value));
                                                                        saveLevelCondition(builder1.toString(),config,condition,2,true);
                                                                    }
                                                                });
                                                                break;
                                                            case 5://无关
                                                                // Four zero characters stand in for the comparison
                                                                // code and value byte when light does not matter,
                                                                // and argu 2 then adds the usual eight.
                                                                builder1.append("0000");//光强范围无关
                                                                saveLevelCondition(builder1.toString(),config,condition,2,true);
                                                                break;
                                                        }
                                                    }
                                                });
                                    }
                                });
                        // Body and light dialogs are shown directly, so nothing is shown at the
                        // end.
                        dialog = null;
                        break;
                    default:
                        dialog = null;
                }
                break;
            case 21: //联动锁
                // In this lock menu the isLock and isRemote flags select saveNumericCondition's
                // branch, and the first argument is parsed as a PIN only when both flags are
                // false. The lock-user entry instead goes through bindFingerprintCondition.
                showListDialog(null, new String[] {
                                getString(R.string.lock_user),
                                getString(R.string.remote_open_lock),
                                getString(R.string.any_open_lock),
                                getString(R.string.card)
                        },
                        new ItemChoiceListener() {
                            @Override
                            public void onItemSelected(int position0) {
                                switch (position0) {
                                    case 0:
                                        bindFingerprintCondition(condition);break;//指纹
                                    case 1:
                                        saveNumericCondition("", false, config, condition, false);break;//远程
                                    case 2:
                                        saveNumericCondition(null, false, config, condition, true);break;//任意开锁
                                    case 3:
                                        saveNumericCondition(null, true, config, condition, false);break;//门卡
                                }
                            }
                        });
                dialog = null;
                break;
            case 20: //查询指纹用户
                // The device type is parsed from hex, and both fields are recorded so that
                // buildParams and onResult, which run after send, know which device and type the
                // user list belongs to.
                deviceType = Integer.parseInt(config.getDevice_type(),16);
                selectedSerialId = config.getSerialId();
                // The user list dialog is shown later, from onResult.
                RequestSender.send(this, "");
                dialog = null;
                break;
            case 4:
                switch (type) {
                    case 1: //功率上报条件
                        // The power threshold dialog handles its own buttons and is shown here, so
                        // dialog stays null.
                        final PowerDialog powerDialog = new PowerDialog(this,getString(R.string.report_condition_setting));
                        powerDialog.setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                powerDialog.dismiss();
                            }
                        });
                        powerDialog.setOnCommitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A zero power value is refused with a toast, and the dialog stays
                                // open for another entry.
                                if (powerDialog.getPower() == 0) {
                                    showToast(getString(R.string.watt_not_legit));
                                    return;
                                }
                                // Casting to byte keeps only the low 8 bits, so 300 becomes 44
                                // (300 - 256); values above 255 wrap.
                                String levelCode = "" + HexUtils.byteToHex((byte) powerDialog.getPower());
                                saveLevelCondition(levelCode,config,condition,0,true);
                            }
                        });
                        powerDialog.show();
                        dialog = null;
                        break;
                    case 131:
                        // Types 131, 132 and 133 offer three, two and one buttons respectively,
                        // all through buildPanelDialog.
                        dialog = buildPanelDialog(config, condition, new String[] {
                                getString(R.string.scene_panel_btn_1),
                                getString(R.string.scene_panel_btn_2),
                                getString(R.string.scene_panel_btn_3)
                        });
                        break;
                    case 132:
                        dialog = buildPanelDialog(config, condition, new String[] {
                                getString(R.string.scene_panel_btn_1),
                                getString(R.string.scene_panel_btn_2)
                        });
                        break;
                    case 133:
                        dialog = buildPanelDialog(config, condition, new String[] {
                                getString(R.string.scene_panel_btn_1)
                        });
                        break;
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 36:
                    case 41:
                    case 42:
                    case 43:
                    case 62:
                    case 83:
                    case 86:
                    case 91:
                    case 92: //开关面板
                        // Label arrays are matched to buildPanelDialog's codes by index, so the
                        // label order must match the code order: position 0 is the first code, and
                        // so on.
                        String[] panelLabels;
                        switch (type) {
                            case 31:
                                panelLabels = new String[] {
                                        getString(R.string.scene_panel_btn_1)
                                };
                                break;
                            case 32:
                            case 62:
                                panelLabels = new String[] {
                                        getString(R.string.scene_panel_btn_1),
                                        getString(R.string.scene_panel_btn_2)
                                };
                                break;
                            case 34:
                                panelLabels = new String[] {
                                        getString(R.string.scene_panel_btn_1),
                                        getString(R.string.scene_panel_btn_2),
                                        getString(R.string.scene_panel_btn_3),
                                        getString(R.string.scene_panel_btn_4)
                                };
                                break;
                            case 36:
                                panelLabels = new String[] {
                                        getString(R.string.scene_panel_btn_1),
                                        getString(R.string.scene_panel_btn_2),
                                        getString(R.string.scene_panel_btn_3),
                                        getString(R.string.scene_panel_btn_4),
                                        getString(R.string.scene_panel_btn_5),
                                        getString(R.string.scene_panel_btn_6)
                                };
                                break;
                            case 83:
                                panelLabels = new String[] {
                                        getString(R.string.scene_panel_btn_1),
                                        getString(R.string.scene_panel_btn_2),
                                        getString(R.string.scene_panel_btn_3),
                                        getString(R.string.scene_panel_btn_red)
                                };
                                break;
                            case 86:
                                panelLabels = new String[] {
                                        getString(R.string.scene_panel_btn_1),
                                        getString(R.string.scene_panel_btn_2),
                                        getString(R.string.scene_panel_btn_3),
                                        getString(R.string.scene_panel_btn_4),
                                        getString(R.string.scene_panel_btn_5),
                                        getString(R.string.scene_panel_btn_6),
                                        getString(R.string.scene_panel_btn_red)
                                };
                                break;
                            case 91://窗帘开关
                                panelLabels = new String[] {
                                        getString(R.string.open),
                                        getString(R.string.stop),
                                        getString(R.string.close)
                                };
                                break;
                            case 92://双路窗帘开关
                                panelLabels = new String[] {
                                        getString(R.string.open_1),
                                        getString(R.string.stop_1),
                                        getString(R.string.close_1),
                                        getString(R.string.open_2),
                                        getString(R.string.stop_2),
                                        getString(R.string.close_2)
                                };
                                break;
                            // Covers types 33, 41, 42 and 43, the only listed types with no case
                            // of their own, using three button labels.
                            default:
                                panelLabels = new String[] {
                                        getString(R.string.scene_panel_btn_1),
                                        getString(R.string.scene_panel_btn_2),
                                        getString(R.string.scene_panel_btn_3)
                                };
                                break;
                        }
                        dialog = buildPanelDialog(config, condition, panelLabels);
                        break;
                    default:
                        dialog = null;
                        break;
                }
                break;
            default:
                dialog = null;
                break;
        }
        // Only the cases that built an OptionListDialog reach this show call.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Builds a panel dialog whose selected position maps to one of eight fixed codes by index; the
     * caller's label count decides which positions can be picked. The code is padded through argu
     * 0 and saved.
     */
    private OptionListDialog buildPanelDialog(final DeviceConfig config, final SceneCondition condition, String[] panelLabels) {
        return new OptionListDialog(this, getString(R.string.scene_panel_set),
                panelLabels) {
            @Override
            protected void onItemSelected(int position) {
                String levelCode = null;
                switch (position) {
                    case 0:
                        levelCode = "";
                        break;
                    case 1:
                        levelCode = "";
                        break;
                    case 2:
                        levelCode = "";
                        break;
                    case 3:
                        levelCode = "";
                        break;
                    case 4:
                        levelCode = "";
                        break;
                    case 5:
                        levelCode = "";
                        break;
                    case 6:
                        levelCode = "";
                        break;
                    case 7:
                        levelCode = "";
                        break;
                }
                saveLevelCondition(levelCode, config, condition, 0, true);
            }
        };
    }

    //选湿度条件
    private void showHumidityDialog(String[] levels, final StringBuilder builder, final String[] values, final DeviceConfig config, final SceneCondition condition) {
        // Second half of the temperature and humidity chain: it appends the humidity comparison
        // code and value to the builder that already holds the temperature part, then saves with
        // argu 2.
        showListDialog(getString(R.string.hum), levels, new ItemChoiceListener() {
            @Override
            public void onItemSelected(int position0) {
                switch (position0) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        builder.append(getLevelCode(position0));//条件传给节点的顺序是 大小 温度范围 湿度范围
                        showListDialog(getString(R.string.hum), values, new ItemChoiceListener() {
                            @Override
                            public void onItemSelected(int position1) {
                                // The humidity value is stored as is, with no offset, so 35 is
                                // stored as 35, unlike the +30 shift used for temperature.
                                int value = Integer.parseInt(values[position1]);
                                builder.append(HexUtils.byteToHex((byte) value));
                                saveLevelCondition(builder.toString(),config,condition,2,true);
                            }
                        });
                        break;
                    case 5://无关
                        // Four zero characters stand in for an irrelevant humidity code and value,
                        // the same way the light chain does it.
                        builder.append("0000");//无关
                        saveLevelCondition(builder.toString(),config,condition,2,true);
                        break;
                }
            }
        });
    }

    //指纹联动
    private void bindFingerprintCondition(final SceneCondition condition) {
        // In local mode the PIN is typed in by the user; otherwise the device's fingerprint users
        // are fetched and listed by onResult.
        if (isLocalMode) { //局域网模式下

            final InputDialog inputDialog = new InputDialog(AddConditionAct.this, getString(R.string.finger_print_link_set), getString(R.string.input_pin_tip), 5, 3) {
                @Override
                public void onConfirm(String input) {
                    // PINs of 1500 or more are refused with a toast, and only smaller values reach
                    // saveNumericCondition.
                    if (Integer.parseInt(input) >= 1500) {
                        showToast(getString(R.string.pin_not_legit));
                    } else {
                        // Saves against the selectedDevice field rather than a parameter, so a
                        // device tap must have set it first.
                        saveNumericCondition(input,false,selectedDevice,condition,false);
                    }
                }
            };
            inputDialog.getInputView().setInputType(InputType.TYPE_CLASS_NUMBER);
            inputDialog.show();
        } else {
            // Sets the fields that buildParams and onResult read, then starts the query;
            // selectedDevice must already be set from a tap in device mode.
            deviceType = Integer.parseInt(selectedDevice.getDevice_type(),16);
            selectedSerialId = selectedDevice.getSerialId();
            RequestSender.send(this, "");
        }
    }

    //选雷达条件
    private OptionListDialog buildRadarDialog(final DeviceConfig config, final SceneCondition condition) {
        // Both radar types map their two choices to fixed codes padded through argu 0.
        return new OptionListDialog(this,getString(R.string.radar_set),new String[]{
                getString(R.string.radar_lev_1),
                getString(R.string.radar_lev_0)
        }){
            @Override
            protected void onItemSelected(int position) {
                String levelCode = null;
                switch (position) {
                    case 0:
                        levelCode = "";break;
                    case 1:
                        levelCode = "";break;
                }
                saveLevelCondition(levelCode,config,condition,0,true);
            }
        };
    }

    //保存级别条件
    private void saveLevelCondition(String levelCode, DeviceConfig config, SceneCondition condition, int argu, boolean addZero) {
        // When addZero is set, zero characters are appended according to argu: 0 adds twelve, 1
        // adds ten and 2 adds eight, so longer prefixes get less padding. Any other argu, or
        // addZero false as used for fingerprint PINs from onResult, leaves the code unchanged.
        if (addZero) {
            switch (argu) {
                case 0:
                    levelCode = levelCode + "000000000000";
                    break;
                case 1:
                    levelCode = levelCode + "0000000000";
                    break;
                case 2:
                    levelCode = levelCode + "00000000";
                    break;
            }
        }

        // A device config takes priority; the node's SceneCondition is used only when no config is
        // given.
        if (config != null) {
            saveDeviceCondition(config,levelCode);
        } else if (condition != null) {
            // The hex string is turned into bytes and stored under the current scene's serial
            // number as a string, and then the updated condition is written back to LocalCache.
            byte[] code = HexUtils.hexToBytes(levelCode);
            condition.setCondition("" + LocalCache.getCurrentScene().getSerisNum(),code);
            LocalCache.setSceneCondition(condition);
        }
        // Runs even when config and condition are both null, so the screen finishes with RESULT_OK
        // whether or not anything was stored.
        setResult(RESULT_OK);
        finish();
    }

    //自定义数值参数
    private void saveNumericCondition(String condition,boolean isLock, DeviceConfig config, SceneCondition scInfo, boolean isRemote) {
        String levelCode;
        if (isLock) {//门卡
            levelCode = "";
        } else if (isRemote) {//远程任意
            levelCode = "";
        } else {//指纹
            int pin = Integer.parseInt(condition);
            if (pin >= 1500) {
                // PINs of 1500 or more get the same two-byte, low-byte-first layout as the middle
                // branch below.
                levelCode = "" + HexUtils.byteToHex((byte) pin) + HexUtils.byteToHex((byte) (pin >> 8)) + "000000";
            } else if (pin <= 255) {
                // A PIN of 0 to 255 takes one byte followed by eight zero characters; for example,
                // 200 gives the byte 200. Negative values also land here and are cast to a byte.
                levelCode = "" + HexUtils.byteToHex((byte) pin) + "00000000";
            } else {
                // A PIN of 256 to 1499 is written low byte first, then high byte, then six zero
                // characters; for example, 300 gives bytes 44 and 1. If each byte is two hex
                // digits, this reaches the same length as the one-byte branch.
                levelCode = "" + HexUtils.byteToHex((byte) pin) + HexUtils.byteToHex((byte) (pin >> 8)) + "000000";
            }

        }
        if (config != null) {
            saveDeviceCondition(config,levelCode);
        } else if (scInfo != null) {
            byte[] code = HexUtils.hexToBytes(levelCode);
            scInfo.setCondition("" + LocalCache.getCurrentScene().getSerisNum(),code);
            LocalCache.setSceneCondition(scInfo);
        }
        setResult(RESULT_OK);
        finish();
    }

    //仅保存触发设备
    private void saveDeviceCondition(DeviceConfig config,String argus){
        // Copies the device's identity fields into a new Condition and stores it in HomeCache. It
        // does not finish the screen; its callers do that afterwards.
        Condition condition = new Condition();
        // Device type 0x14 selects a different condition type string from every other type.
        boolean isScene = Integer.parseInt(config.getDevice_type(),16) == 0x14;
        condition.setCondition_type(isScene ? "" : "");
        condition.setAddr(config.getAddr());
        condition.setDevice_child_type(config.getDevice_child_type());
        condition.setDevice_type(config.getDevice_type());
        condition.setObox_serial_id(config.getObox_serial_id());
        condition.setSerialId(config.getSerialId());
        // Uses the device name as the condition id and falls back to the serial id when the name
        // is null.
        condition.setConditionID(config.getName() != null ? config.getName() : config.getSerialId());
        condition.setOboxs(null);
        // A null argument leaves the condition string unset, so the stored condition carries only
        // device identity.
        if (argus != null) {
            condition.setCondition(argus);
        }
        HomeCache.setCondition(condition);
    }

    /**
     * Lists configured devices and fingerprints, filtered by searchKey. A tap opens the matching
     * condition dialog, and without a search key a row of network checkboxes narrows the list by
     * gateway serial.
     */
    private void loadDevices() {
        //配置的设备
        final List<DeviceConfig> deviceConfigs = HomeCache.getDeviceConfigs();
        //配置的指纹
        final List<? extends DeviceConfig> fingerPrints = HomeCache.getFingers();

        List<DeviceConfig> devicesAll = new ArrayList<>();
        devicesAll.addAll(deviceConfigs);
        devicesAll.addAll(fingerPrints);
        DeviceFilter deviceFilter = new DeviceFilter(devicesAll,searchKey);
        final List<DeviceConfig> devices = deviceFilter.filterConfigs();

        deviceAdapter = new MixedDeviceAdapter(this, devices);
        binding.gridView.setAdapter(deviceAdapter);
        binding.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDevice = (DeviceConfig) deviceAdapter.getItem(position);
                // Both type codes are stored as hex strings; for example, "0b" parses to 11 and
                // reaches the case 11 branch in showConditionDialog, and "04" reaches the panel
                // branch.
                int type = Integer.parseInt(selectedDevice.getDevice_type(), 16);
                int subType = Integer.parseInt(selectedDevice.getDevice_child_type(), 16);

                showConditionDialog(type,subType,selectedDevice, null);
            }
        });

        if (TextUtils.isEmpty(searchKey)) {
            binding.scrollView.setVisibility(View.VISIBLE);
            // Keying by gateway serial removes duplicates, so each network gets one checkbox
            // however many devices it has.
            final Map<String, String> networkMap = new HashMap<>();
            for (int i = 0; i < devices.size(); i++) {
                DeviceConfig device = devices.get(i);
                String oboxSerial = device.getObox_serial_id();
                if (!networkMap.containsKey(oboxSerial)) {
                    networkMap.put(oboxSerial, oboxSerial);
                }
            }

            //先设置顶部复选框
            final List<String> networks = new ArrayList<>(networkMap.values());
            for (int i = 0; i < networks.size(); i++) {
                String oboxSerial = networks.get(i);
                // Falls back to the device name lookup when no gateway name is cached for the
                // serial.
                String oboxName = HomeCache.getOboxName(oboxSerial);
                if (oboxName == null) {
                    oboxName = HomeCache.getDeviceName(oboxSerial);
                }

                LinearLayout oboxBox = (LinearLayout) View.inflate(this, R.layout.check_box, null);
                // The inflated check_box layout is expected to hold the CheckBox as its first
                // child.
                CheckBox checkBox = (CheckBox) oboxBox.getChildAt(0);
                checkBox.setText(oboxName);
                checkBox.setGravity(Gravity.CENTER);

                // With the button drawable removed, only the text shows, and the checked state is
                // left to the drawable's styling.
                checkBox.setButtonDrawable(null);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        String selectedOboxSerial;
                        // Makes the boxes act like radio buttons. Each setChecked(false) call
                        // re-enters this listener with isChecked false; that pass skips this loop
                        // and only rebuilds the list from whichever box is still checked, which
                        // gives the same filtered result.
                        if (isChecked) {
                            int count = binding.flexboxLayout.getChildCount();
                            //首先设置其他所有复选框不选中
                            for (int j = 0; j < count; j++) {
                                LinearLayout netWorkBox = (LinearLayout) binding.flexboxLayout.getChildAt(j);
                                CheckBox checkBox = (CheckBox) netWorkBox.getChildAt(0);
                                if (!checkBox.equals(compoundButton)) {
                                    checkBox.setChecked(false);
                                }
                            }
                        }

                        //然后刷新设备列表
                        List<DeviceConfig> configs;

                        //选中被选中的obox
                        selectedOboxSerial = null;
                        // Assumes the flexbox holds only the network boxes added here, so the
                        // index of the first checked box picks the matching serial from networks.
                        int count = binding.flexboxLayout.getChildCount();
                        for (int j = 0; j < count; j++) {
                            LinearLayout netWorkBox = (LinearLayout) binding.flexboxLayout.getChildAt(j);
                            CheckBox checkBox = (CheckBox) netWorkBox.getChildAt(0);
                            boolean isNetSelected = checkBox.isChecked();
                            if (isNetSelected) {
                                selectedOboxSerial = networks.get(j);
                                break;
                            }
                        }

                        //若没有被选中的obox，所有设备可见
                        if (selectedOboxSerial == null) {
                            // With every box unchecked, the full filtered list is shown again.
                            configs = devices;
                        } else { //根据结果刷新设备列表
                            configs = new ArrayList<>();
                            for (int i = 0; i < devices.size(); i++) {
                                DeviceConfig config = devices.get(i);
                                if (config.getObox_serial_id().equals(selectedOboxSerial)) {
                                    configs.add(config);
                                }
                            }
                        }

                        //网络选择刷新列表
                        deviceAdapter = new MixedDeviceAdapter(AddConditionAct.this, configs);
                        binding.gridView.setAdapter(deviceAdapter);
                        // The search button is rebound to the list now on screen, so the indexOf
                        // positions it finds match the grid.
                        setScrollToDeviceButton(configs);
                    }
                });
                binding.flexboxLayout.addView(oboxBox);
            }
        }

        // Binds search to the full list until a network box changes it.
        setScrollToDeviceButton(devices);
    }

    //可搜索,跳到对应设备
    private void setScrollToDeviceButton(final List<DeviceConfig> devices) {
        binding.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> searchList = new ArrayList<>();
                searchList.addAll(devices);
                new SearchDialog(AddConditionAct.this,searchList){
                    @Override
                    public void onItemSelected(Object object) {
                        // The index is valid only because devices is the same list the current
                        // adapter was built from.
                        int position = devices.indexOf(object);
                        binding.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int i) {
                                switch (i) {
                                    case SCROLL_STATE_IDLE:
                                        View target = binding.gridView.getChildAt(position- binding.gridView.getFirstVisiblePosition());
                                        if (target != null) {
                                            DialogLayoutHelper helper = new DialogLayoutHelper();
                                            helper.scaleView(target, 2000,false,1.f,1.2f,1.f);
                                        }
                                        binding.gridView.setOnScrollListener(null);
                                        break;
                                }
                            }
                            @Override
                            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                            }
                        });
                        binding.gridView.smoothScrollToPosition(position);
                        dismiss();
                    }
                }.show();
            }
        });
    }

    @Override
    protected void onRoleZero() {
        loadDevices();
    }

    @Override
    protected void onRoleOne() {
        loadDevices();
    }

    @Override
    protected void onRoleTwo() {
        loadDevices();
    }

    @Override
    protected void onRoleThree() {
        loadDevices();
    }

    @Override
    public void onStart(String tag) {
        showDialog(getString(R.string.wait),getString(R.string.query_finger),false);
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        List<NameValuePair> params = null;
        if ("".equals(tag)) {
            // Types other than 0x15 and 0x14 leave requestParam as it was from an earlier query.
            if (deviceType == 0x15) {
                requestParam = "";
            } else if (deviceType == 0x14) {
                requestParam = "";
            }

            params = ApiParams.buildQueryFingerprintUserParams(selectedSerialId,String.valueOf(0),String.valueOf(500),requestParam);
        }

        return params;
    }

    @Override
    public void onResult(String tag, String data) {
        if ("".equals(tag)){
            Gson gson = new Gson();

            final List<FingerUser> fingerUsers = new ArrayList<>();
            JSONArray userArray = JsonUtils.getJsonArray(data, "");
            if (userArray.length() == 0) {
                return;
            }
            for (int i = 0; i < userArray.length(); i++) {
                try {
                    // Each array element is read as a string and parsed with Gson, so one bad
                    // element does not stop the rest.
                    FingerUser fingerUser = gson.fromJson(userArray.getString(i), FingerUser.class);
                    fingerUsers.add(fingerUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Names are kept in the same order as fingerUsers, so the chosen position maps
            // straight back to its user.
            String[] users = new String[fingerUsers.size()];
            for (int i = 0; i < fingerUsers.size(); i++) {
                users[i] = fingerUsers.get(i).getName();
            }

            showListDialog(getString(R.string.finger_print_link_set), users, new ItemChoiceListener() {
                @Override
                public void onItemSelected(int position) {
                    FingerUser user = fingerUsers.get(position);
                    if (deviceType == 0x15) {
                        // Type 0x15 saves the PIN through the numeric encoding against
                        // selectedDevice, with a null SceneCondition, so the result goes to
                        // HomeCache.
                        saveNumericCondition(user.getPin(),false,selectedDevice,null,false);
                    } else if (deviceType == 0x14){
                        // Type 0x14 uses the PIN string itself as the code; addZero false means no
                        // padding is added and argu 1 is not used.
                        saveLevelCondition(user.getPin(),selectedDevice,null,1,false);
                    }
                }
            });
        }
    }

    /**
     * Maps list positions 0 to 4 to the five comparison codes shared by the temperature, humidity
     * and light chains. Any other position returns null, and those chains route their last
     * position to the irrelevant handling instead of calling this method.
     */
    private String getLevelCode(int position) {
        String code = null;
        switch (position) {
            case 0:
                code = "";
                break;
            case 1:
                code = "";
                break;
            case 2:
                code = "";
                break;
            case 3:
                code = "";
                break;
            case 4:
                code = "";
                break;
        }
        return code;
    }
}
