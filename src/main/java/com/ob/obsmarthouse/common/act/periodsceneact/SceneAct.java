/*
 * Edits a set of linked scenes in one of two forms: local ObScene lists kept through LocalCache
 * and LinkLocalSceneSyncer, or cloud CloudScene lists kept through HomeCache and CloudSceneSyncer.
 * initData always wires the local form. Role callbacks zero, one and two call initCloudScenes,
 * which sets its own listeners and adapters on the same widgets. The user edits editLocalScenes or
 * editCloudScenes, which hold the same non-null scene objects as the "clone" extra, next to a
 * deduplicated action summary. Action editors and condition screens are started for a result, with
 * the target scene indexes stored in fields first. onActivityResult and the dialog callbacks write
 * the outcome back at those indexes. Save drops empty scenes and hands the rest to the syncer,
 * whose onSyncFinished broadcasts the change kind and finishes the activity.
 */
package com.ob.obsmarthouse.common.act.periodsceneact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.BaseListAdapter;
import com.ob.obsmarthouse.common.adapter.RecyclerBaseAdapter;
import com.ob.obsmarthouse.common.adapter2.ActionListAdapter;
import com.ob.obsmarthouse.common.adapter2.CloudSceneSectionAdapter;
import com.ob.obsmarthouse.common.adapter.scene.SceneGroupAdapter;
import com.ob.obsmarthouse.common.adapter.scene.SceneIconAdapter;
import com.ob.obsmarthouse.common.act.AirconPanelControlAct;
import com.ob.obsmarthouse.common.act.BreakerAct;
import com.ob.obsmarthouse.common.act.CarAct;
import com.ob.obsmarthouse.common.act.ChazuoControlActivity;
import com.ob.obsmarthouse.common.act.CtrlLampAct;
import com.ob.obsmarthouse.common.act.DoubleSceneDoubleLampAct;
import com.ob.obsmarthouse.common.act.MultiSwitchControlActivity;
import com.ob.obsmarthouse.common.act.OneSceneThreeLampAct;
import com.ob.obsmarthouse.common.act.PlaneAct;
import com.ob.obsmarthouse.common.act.SwitchControlActivity;
import com.ob.obsmarthouse.common.act.SwitchScenePanelControlActivity;
import com.ob.obsmarthouse.common.act.ThreeSceneOneLampAct;
import com.ob.obsmarthouse.common.act.WindowCurtainControlActivity;
import com.ob.obsmarthouse.common.act.WindowCurtainControlDCActivity;
import com.ob.obsmarthouse.common.act.ir.ShowIrProgramAct;
import com.ob.obsmarthouse.common.act.remoteled.act.ChooseChannelAct;
import com.ob.obsmarthouse.common.act.wifiir.ShowWifiIrProgramAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.Condition;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.bean.localbean.SceneCondition;
import com.ob.obsmarthouse.common.bean.localbean.Timing;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.ActionFilter;
import com.ob.obsmarthouse.common.util.CloudSceneSyncer;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.LinkLocalSceneSyncer;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.OboxChooseDialog;
import com.ob.obsmarthouse.common.widget.OptionListDialog;
import com.ob.obsmarthouse.common.widget.RemoteDialog;
import com.ob.obsmarthouse.common.widget.TimeSelectDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SceneAct extends ApiActivity {
	/**
	 * Intent extra keys shared with every editor screen: actionExtra carries the action packet out
	 * and back, typeExtra the subtype (or type for the lamp editor), and ptypeExtra the lamp
	 * packet type.
	 */
	public static String ptypeExtra="ptype";
	public static String typeExtra="type";
	public static String actionExtra="action";
	// TopTitle标题栏控件
	private TopTitle titleBar;
	// 情景名称
	private EditText sceneIdEdit;
	// 动作汇总列表RecycleView控件
	private RecyclerView actionSumRv;
	// 添加动作图标
	private ImageView addActionIv;
	// 情景列表RecycleView控件
	private RecyclerView sceneRv;
	// 添加情景按钮
	private Button addSceneBtn;
	// 删除联动情景按钮
	private Button removeLinkSceneBtn;
	// 标志位，表示是创建情景还是编辑情景
	private boolean creating;
	// 动作汇总列表的Adapter
	private SceneIconAdapter actionAdapter;
	/**
	 * Summary adapter for cloud mode; it plays the part that actionAdapter plays in local mode.
	 */
	private ActionListAdapter cloudActionAdapter;
	// 情景列表的Adapter
	private SceneGroupAdapter localSceneAdapter;
	// 情景列表的Adapter
	private CloudSceneSectionAdapter cloudSceneAdapter;
	// 保存联动情景更改Helper
	private LinkLocalSceneSyncer localSceneSaver;
	// 保存云端更改Helper
	private CloudSceneSyncer cloudSceneSaver;
	// 动作汇总列表的数据
	private List<SceneAction> sceneActions;
	/**
	 * Deduplicated cloud actions built by collectCloudActions. The same list object is shown by
	 * cloudActionAdapter and handed to cloudSceneAdapter, so removing from it affects both views.
	 */
	private List<Action> cloudActions;
	// 标志情景是否被全部删除
	private boolean modified;
	// 用来保存三重列表中的第一重index
	private int groupIndex;
	// 用来保存第二重index
	private int conditionIndex;
	// 用来保存第三重index
	private int itemIndex;
	// true为追加条件，false为替换原有条件
	private boolean appending;
	// 初始云远程端情景个数
	private int initialCloudCount;
	// 初始联动情景个数
	private int initialLocalCount;
	// 用户在动作列表中修改动作时返回的包类型
	private int packetType;
	// 用户在动作列表中修改动作时返回的子类型
	private int packetSubtype;
	// 编辑的是情景列表中的第几行
	private int packetIndex;
	// 用户选择的遥控器SerialId
	private String selectedRemote;
	// 数据库原有云远程端情景
	private ArrayList<CloudScene> dbCloudScenes;
	// 用户编辑的暂存的云远程端情景
	private ArrayList<CloudScene> clonedCloudScenes;
	// 数据库原有联动情景
	private ArrayList<ObScene> dbLocalScenes;
	// 用户编辑的暂存的联动情景
	private ArrayList<ObScene> clonedLocalScenes;
	// 是否有绑定的OBOX
	private boolean hasObox;
	// 绑定的OBOX的序列号
	private String oboxSerial;
	// 编辑的情景集合
	private ArrayList<CloudScene> editCloudScenes = new ArrayList<CloudScene>();
	/**
	 * Rows the scene adapter shows. Because they are the same objects as the cloned scenes, edits
	 * made here change the lists the syncer was built with.
	 */
	private ArrayList<ObScene> editLocalScenes = new ArrayList<>();
	/**
	 * Base for all request codes: requestCode - 2 (0) adds actions, requestCode - 1 (1) returns an
	 * edited action packet, and requestCode itself (2) returns a new linkage condition.
	 */
	private final int requestCode = 2;//添加条件请求码
	/**
	 * Defaults to "0". When editing in cloud mode it is replaced by the first cached scene's
	 * value, passed to CloudSceneSyncer and stamped onto every non-null cloned scene on save.
	 */
	private String msgAlter = "0";

	/**
	 * Reads the "creat" flag and the OBOX serial, then binds the widgets. Creating hides the
	 * remove-all button, and back always finishes without saving.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.scene_act);
		Intent intent = getIntent();
		creating = intent.getBooleanExtra("creat", false);
		oboxSerial = intent.getStringExtra("obox_sernum");
		titleBar = (TopTitle) findViewById(R.id.scene_act_toptitle);
		sceneIdEdit = (EditText) findViewById(R.id.sceneid_et);
		((ImageView) findViewById(R.id.clearid_iv)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is only null before the binding above, so this guards a click that
				// arrives early.
				if (sceneIdEdit != null)
					sceneIdEdit.setText(null);
			}
		});
		actionSumRv = (RecyclerView) findViewById(R.id.action_sum_rv);
		// A one-row horizontal staggered grid turns the action summary into a single scrolling
		// strip.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
		actionSumRv.setLayoutManager(layoutManager);
		addActionIv = (ImageView) findViewById(R.id.add_action_iv);
		sceneRv = (RecyclerView) findViewById(R.id.scene_rv);
		// A new manager is needed for the scene list because a layout manager can be attached to
		// only one RecyclerView.
		layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		sceneRv.setLayoutManager(layoutManager);
		addSceneBtn = (Button) findViewById(R.id.add_scene_btn);
		removeLinkSceneBtn = (Button) findViewById(R.id.remove_link_scene_btn);
		if (creating) {
			titleBar.setTitle(getString(R.string.creat_scene), getResources().getDrawable(R.drawable.back), getString(R.string.save));
			removeLinkSceneBtn.setVisibility(View.GONE);
		} else {
			titleBar.setTitle(getString(R.string.edit_scene), getResources().getDrawable(R.drawable.back), getString(R.string.save));
		}
		titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
	}

	/**
	 * Local wiring happens here unconditionally. The cloud role callbacks later replace the click
	 * listeners and adapters on the same views.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		getNodes();
	}
	/**
	 * Roles zero, one and two all switch the screen to cloud scenes.
	 */
	@Override
	protected void onRoleZero() {
		initCloudScenes();
	}

	/**
	 * Role three changes nothing, so the local wiring from initData stays in place.
	 */
	@Override
	protected void onRoleThree() {
	}

	@Override
	protected void onRoleOne() {
		initCloudScenes();
	}

	@Override
	protected void onRoleTwo() {
		initCloudScenes();
	}

	/**
	 * Wires local mode. It binds the save handler, loads the cached and cloned scenes, builds the
	 * summary and scene adapters, and sets up the add and remove-all buttons.
	 */
	private void getNodes() {
		// 保存更改
		titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
			@Override
			public void onRightClick() {
				// Save first drops scenes with neither actions nor conditions. i-- makes the loop
				// recheck the slot the next scene moved into: for [empty A, empty B, C], removing
				// A at i = 0 brings i back to 0 for B.
				modified=false;
				for ( int i = 0; i < editLocalScenes.size(); i++) {
					ObScene scene = editLocalScenes.get(i);
					if (scene.getObNodes().size() == 0 && scene.getSceneCondition().size() == 0) {
						editLocalScenes.remove(i);
						localSceneSaver.removeScene(scene);
						i--;
						localSceneAdapter.notifyDataSetChanged();
						updateAddButton(true, addSceneBtn);
					}
				}
				// If every scene was empty, nothing is sent and the user is told there are no
				// linked scenes.
				if (editLocalScenes.size() == 0) {
					showToast(getString(R.string.no_link_scenetips));
					return;
				}
				// The activity registers with LocalCache before the update starts. onMessage
				// passes every message on to localSceneSaver.
				LocalCache.getInstance().addListener(SceneAct.this);
				// The enable state of the first cached scene is kept, and a brand-new set with no
				// cached scenes is enabled.
				localSceneSaver.updateScenes(sceneIdEdit.getText().toString(), (dbLocalScenes.size() > 0 ? dbLocalScenes.get(0).isEnable() : true));
			}
		});
		// 点击加号弹出增加基本动作界面
		addActionIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current summary list object is placed in LocalCache before the add-action
				// screen opens.
				LocalCache.setSceneActions(sceneActions);
				startAddLinkSceneAction();
			}
		});
		if (!creating)
			sceneIdEdit.setText(InputValidator.toDisplayName(LocalCache.getScenes().get(0).getSceneId()));
		dbLocalScenes = LocalCache.getScenes();
		// Null entries in the cloned list are skipped when copying, and the copies are references,
		// not new scenes.
		clonedLocalScenes = (ArrayList<ObScene>) getIntent().getSerializableExtra("clone");
		if (clonedLocalScenes != null) {
			for (int i = 0; i < clonedLocalScenes.size(); i++) {
				ObScene scene = clonedLocalScenes.get(i);
				if (scene != null) {
					editLocalScenes.add(scene);
				}
			}
		}
		// This count is the baseline the add button uses to measure how many scenes were added in
		// this session.
		initialLocalCount = editLocalScenes.size();
		currentDevice = LocalCache.getInstance().getDeviceState(oboxSerial);
		// 保存情景数据
		localSceneSaver = new LinkLocalSceneSyncer(dbLocalScenes, clonedLocalScenes, SceneAct.this,currentDevice) {
			@Override
			public void onSyncFinished() {
				if (editLocalScenes.size() == 0 && !creating) {
					modified=true;
				}
				sendUpdateBroadcast();
				finish();
			}
		};
		// Summary of every distinct action across the cloned scenes, matched by address.
		sceneActions = collectLocalActions();
		actionAdapter = new SceneIconAdapter(SceneAct.this, sceneActions);
		// Deleting a summary item removes the action with the same address from every scene first,
		// then from the summary. refreshAdapters(1) redraws only the scene list, so the summary is
		// notified explicitly.
		actionAdapter.setOnItemDeleteListener(new BaseListAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete(int position) {
				SceneAction action = sceneActions.get(position);
				removeLocalAction(action);
				sceneActions.remove(position);
				refreshAdapters(1);
				actionAdapter.notifyDataSetChanged();
			}
		});
		actionSumRv.setAdapter(actionAdapter);
		localSceneAdapter = new SceneGroupAdapter(SceneAct.this, editLocalScenes, sceneActions);
		// Tapping a scene row deletes it at once from both the edit list and the syncer, with no
		// confirmation.
		localSceneAdapter.setClickListener(new RecyclerBaseAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				ObScene scene = editLocalScenes.remove(position);
				localSceneSaver.removeScene(scene);
				localSceneAdapter.notifyDataSetChanged();
				updateAddButton(true, addSceneBtn);
			}
		});
		// The type, subtype and row are stored because the editor's result comes back later in
		// onActivityResult. Type 14 goes to the IR program screen, with LocalCache narrowed to
		// type-14 actions, and every other type is routed by dispatchPacket.
		localSceneAdapter.setDataListener(new RecyclerBaseAdapter.DataListener() {
			@Override
			public void onDataReceived(byte[] data, int groupIndex, int conditionIndex, boolean appending, int type, int subtype) {
				// 为ActivityForResult保存参数
				packetType = type;
				packetSubtype = subtype;
				packetIndex = groupIndex;
				if(type==14){
					LocalCache.setSceneActions(new ActionFilter().filterSceneActions(sceneActions, 14, 0));
					startShowIrProgramAct(data);
				}else {
					dispatchPacket(data, type, subtype);
				}
			}
		});
		// Offers two ways to add a condition. Choice 0 opens the time dialog and choice 1 opens
		// the linkage-condition screen, and both carry the tapped group, condition and item
		// indexes.
		localSceneAdapter.setStateListener(new RecyclerBaseAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged(final int group, final int condition, final int item, final boolean append) {
				showListDialog(null, new String[] { getString(R.string.time_condition), getString(R.string.link_condition) }, new BaseActivity.ItemChoiceListener() {
					@Override
					public void onItemSelected(int selectedItem) {
						switch (selectedItem) {
						case 0:
							showLocalConditionDialog(group, condition, item, append);
							break;
						case 1:
							startAddLocalCondition(group, condition, item, append);
							break;
						default:
							break;
						}
					}
				});
			}
		});
		sceneRv.setAdapter(localSceneAdapter);
		updateAddButton(true, addSceneBtn);
		// The slot check is given the number of scenes added beyond the initial count, and the
		// toast shows a limit of 24. A new scene's serial number is the current row count plus
		// 10000, so with 2 rows it gets 10002. The add button hides once there are 3 rows.
		addSceneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!LocalCache.getInstance().isSceneSlotAvailable(oboxSerial, editLocalScenes.size() - initialLocalCount)) {
					showToast(getString(R.string.scene_limit) + "24");
					return;
				}
				ObScene scene = new ObScene();
				scene.setSerisNum(localSceneAdapter.getItemCount()+10000);
				localSceneSaver.addScene(scene);
				editLocalScenes.add(scene);
				localSceneAdapter.notifyItemInserted(editLocalScenes.size() - 1);
				updateAddButton(true, addSceneBtn);
			}
		});
		// Remove-all empties the edit list scene by scene through the syncer, marks the set
		// modified and saves it disabled. The button is hidden while creating, so this only runs
		// on an edit.
		removeLinkSceneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				while (editLocalScenes.size() > 0) {
					ObScene scene = editLocalScenes.remove(0);
					localSceneSaver.removeScene(scene);
				}
				modified=true;
				localSceneAdapter.notifyDataSetChanged();
				LocalCache.getInstance().addListener(SceneAct.this);
				localSceneSaver.updateScenes(sceneIdEdit.getText().toString(), false);
			}
		});
	}

	// 根据设备类型和子类型打开对应的动作编辑界面
	private void dispatchPacket(byte[] data, int type, int subtype) {
		switch (type) {
		case 0x01:
			startCtrlLampAct(data, type, subtype);
			break;
		case 0x05:
			switch (subtype) {
			case 0x01:
			case 0x02:
				startWindowCurtainAct(data, subtype);
				break;
			}
			break;
		case 0x0b:
			if (subtype == 0x1f) {
				startBreakerAct(data);
			}
			break;
		case 0x0d:		
			switch (subtype) {
			case 0x01:
				startAirconPanelAct(data);
				break;
			
			}
			break;
		case 0x10:
			switch (subtype) {
			case 0x01:
				startPlaneAct(data);
				break;
			case 0x02:
				startCarAct(data);
				break;
			}
			break;
		case 0x16:
			startChooseChannelAct(data);
			break;
		case 0x17:
			if (subtype == 0x01) {
				startWindowCurtainDcAct(data);
			}
			break;
		case 0x04:
			switch (subtype) {
			case 0x01:
				startChazuoControlAct(data) ;
				break;
				// 普通开关
			case 0x02:
				startSwitchControlAct(data) ;
				break;
			case 0x15:
			case 0x16:
			case 0x17:
			case 0x18:
			case 0x33:
			case 0x34:
			case 0x35:
				startMultiSwitchAct(data, subtype);
				break;
			case 0x29:
			case 0x2a:
			case 0x2b:
			case 0x3e:
			case 0x53:
				startSwitchScenePanelAct(data,subtype);
				break;
			case 0x83:
				startThreeSceneOneLampAct(data) ;
				break;
			case 0x84:
				startDoubleSceneDoubleLampAct(data);
				break;
			case 0x85:
				startOneSceneThreeLampAct(data);
				break;
			default:
				break;
			}
			break;
		}
	}

	
	/**
	 * Like every action editor below, this one is started with request code 1. onActivityResult
	 * reads the edited packet from actionExtra for that code.
	 */
	private void startBreakerAct(byte[] data) {
		Intent intent = new Intent(this, BreakerAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startWindowCurtainDcAct(byte[] data) {
		Intent intent = new Intent(this, WindowCurtainControlDCActivity.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startDoubleSceneDoubleLampAct(byte[] data) {
		Intent intent = new Intent(this, DoubleSceneDoubleLampAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startThreeSceneOneLampAct(byte[] data) {
		Intent intent = new Intent(this, ThreeSceneOneLampAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startOneSceneThreeLampAct(byte[] data) {
		Intent intent = new Intent(this, OneSceneThreeLampAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startAirconPanelAct(byte[] data) {
		Intent intent = new Intent(this, AirconPanelControlAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startPlaneAct(byte[] data) {
		Intent intent = new Intent(this, PlaneAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startCarAct(byte[] data) {
		Intent intent = new Intent(this, CarAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startChooseChannelAct(byte[] data) {
		Intent intent = new Intent(this, ChooseChannelAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startSwitchScenePanelAct(byte[] data, int subtype) {
		Intent intent = new Intent(this, SwitchScenePanelControlActivity.class);
		intent.putExtra(SceneAct.actionExtra, data);		
		intent.putExtra(SceneAct.typeExtra, subtype);
		startActivityForResult(intent, requestCode - 1);
	}
	/**
	 * Remote names from the latest query_remoter reply. The picker's selected index reads from
	 * this array.
	 */
	private String[] remoters;

	// 查询用户的遥控器，并记下条件所在的位置
	private void queryRemoter(int selectedGroup, int selectedCondition, int selectedItem, boolean appending) {
		this.groupIndex = selectedGroup;
		this.conditionIndex = selectedCondition;
		this.itemIndex = selectedItem;
		this.appending = appending;
		RequestSender.send(this, "query_remoter");
	}

	
	/**
	 * The indexes are stored for onActivityResult, which merges the returned condition through
	 * addDefaultCondition. In local mode the target scene is placed in LocalCache for the
	 * condition screen.
	 */
	private void startAddLocalCondition(final int selectedGroup, final int selectedCondition, final int selectedItem, final boolean appending) {
		this.groupIndex = selectedGroup;
		this.conditionIndex = selectedCondition;
		this.itemIndex = selectedItem;
		this.appending = appending;
		Intent intent = new Intent();
		if (isLocalMode) {
			LocalCache.setCurrentScene(editLocalScenes.get(groupIndex));
		}
		intent.setClass(SceneAct.this, AddConditionAct.class);
		intent.putExtra("oboxSer", oboxSerial);
		startActivityForResult(intent, requestCode);
	}

	// 情景数少于3个时才显示添加按钮
	private void updateAddButton(boolean local, Button btnAddScene) {
		btnAddScene.setVisibility((local ? localSceneAdapter.getItemCount() : cloudSceneAdapter.getItemCount()) < 3 ? View.VISIBLE : View.GONE);
	}

	

	/**
	 * Walks every edited scene and removes the first action whose address array equals the given
	 * one. The break means at most one action is removed per scene, and it also keeps the loop
	 * away from the shifted indexes after removal.
	 */
	private void removeLocalAction(SceneAction action) {
		for (int i = 0; i < editLocalScenes.size(); i++) {
			ObScene dbScene = editLocalScenes.get(i);
			List<SceneAction> dbActions = dbScene.getObNodes();
			for (int j = 0; j < dbActions.size(); j++) {
				SceneAction act = dbActions.get(j);
				// 地址相同的动作从该情景中移除，然后继续处理下一个情景
				if (Arrays.equals(action.getAddrs(), act.getAddrs())) {
					dbActions.remove(act);
					break;
				}
			}
		}
	}
	// 从情景列表中收集到所有的基本动作
	private List<SceneAction> collectLocalActions() {
		List<SceneAction> actions = new ArrayList<SceneAction>();
		for (int i = 0; i < clonedLocalScenes.size(); i++) {
			List<SceneAction> sas = clonedLocalScenes.get(i).getObNodes();
			for (int j = 0; j < sas.size(); j++) {
				SceneAction action = sas.get(j);
				boolean contains = false;
				for (int m = 0; m < actions.size(); m++) {
					SceneAction existing = actions.get(m);
					if (Arrays.equals(existing.getAddrs(), action.getAddrs())) {
						contains = true;
						break;
					}
				}
				if (!contains)
					actions.add(action);
			}
		}
		return actions;
	}


	/**
	 * Cloud counterpart of getNodes. It installs its own save, add-action, add-scene and
	 * remove-all handlers, plus new adapters on both RecyclerViews.
	 */
	private void initCloudScenes() {
		// 保存更改
		titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
			@Override
			public void onRightClick() {
				modified=false;
				for (int i = 0; i < editCloudScenes.size(); i++) {
					CloudScene scene = editCloudScenes.get(i);
					if (scene.getActions().size() == 0 && scene.getConditions().size() == 0) {
						editCloudScenes.remove(i);
						cloudSceneSaver.removeScene(scene);
						i--;
						cloudSceneAdapter.notifyDataSetChanged();
						updateAddButton(false, addSceneBtn);
					}
				}
				if (editCloudScenes.size() == 0) {
					showToast(getString(R.string.no_link_scenetips));
					return;
				}
				// Every non-null cloned scene gets the same msgAlter before the sync.
				for (CloudScene dbScene : clonedCloudScenes) {
					if (dbScene != null)
						dbScene.setMsg_alter(msgAlter);
				}
				// The first cached scene's status is read as hex, and only a value of 1 (for
				// example "01") means enabled. A new set with no cached scenes is saved enabled.
				cloudSceneSaver.updateScenes(sceneIdEdit.getText().toString(), (dbCloudScenes.size() > 0 ? Integer.parseInt(dbCloudScenes.get(0).getScene_status(), 16) == 1 : true));
			}
		});
		// 点击+号弹出增加基本动作界面
		addActionIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cloud summary list object is placed in HomeCache before the add-action
				// screen opens.
				HomeCache.setActions(cloudActions);
				startAddLinkSceneAction();
			}
		});
		if (!creating) {
			// When editing, the first cached cloud scene supplies both the msgAlter value and the
			// name shown.
			CloudScene localScene = HomeCache.getCachedScenes().get(0);
			msgAlter = localScene.getMsg_alter();
			sceneIdEdit.setText(localScene.getScene_name());
		}
		// An OBOX counts as bound only when its serial is non-null and non-empty. This decides
		// whether the remote-condition choice is offered.
		if (oboxSerial != null && !oboxSerial.equals("")) {
			hasObox = true;
		}
		clonedCloudScenes = (ArrayList<CloudScene>) getIntent().getSerializableExtra("clone");
		cloudActions = collectCloudActions();
		cloudActionAdapter = new ActionListAdapter(SceneAct.this, cloudActions);
		// Unlike the local handler, this removes the action from the scenes and redraws them
		// before removing it from the summary. Both orders finish before the summary is notified.
		cloudActionAdapter.setOnItemDeleteListener(new BaseListAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete(int position) {
				Action action = cloudActions.get(position);
				removeCloudAction(action);
				refreshAdapters(1);
				cloudActions.remove(position);
				cloudActionAdapter.notifyDataSetChanged();
			}
		});
		actionSumRv.setAdapter(cloudActionAdapter);
		// 数据库原有云远程端情景
		dbCloudScenes = HomeCache.getCachedScenes();
		if (clonedCloudScenes != null) {
			for (int i = 0; i < clonedCloudScenes.size(); i++) {
				CloudScene scene = clonedCloudScenes.get(i);
				if (scene != null) {
					editCloudScenes.add(scene);
				}
			}
		}
		initialCloudCount = editCloudScenes.size();
		// 保存情景数据
		cloudSceneSaver = new CloudSceneSyncer(msgAlter, hasObox, oboxSerial, dbCloudScenes, clonedCloudScenes, SceneAct.this) {
			@Override
			public void onSyncFinished() {
				if (editCloudScenes.size() == 0 && !creating) {
					modified=true;
				}
				sendUpdateBroadcast();
				finish();
			}
		};
		cloudSceneAdapter = new CloudSceneSectionAdapter(SceneAct.this, editCloudScenes, cloudActions);
		sceneRv.setAdapter(cloudSceneAdapter);
		updateAddButton(false, addSceneBtn);
		cloudSceneAdapter.setClickListener(new RecyclerBaseAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				CloudScene scene = editCloudScenes.remove(position);
				cloudSceneSaver.removeScene(scene);
				cloudSceneAdapter.notifyDataSetChanged();
				updateAddButton(false, addSceneBtn);
			}
		});
		// Type 0x0e (14) opens the IR program screen and 0x51 (81) opens the Wi-Fi IR screen, each
		// with HomeCache narrowed to actions of that type. Every other type goes through
		// dispatchPacket.
		cloudSceneAdapter.setDataListener(new RecyclerBaseAdapter.DataListener() {
			@Override
			public void onDataReceived(byte[] data, int groupIndex, int conditionIndex, boolean appending, int type, int subtype) {
				// 为ActivityForResult保存参数
				packetType = type;
				packetSubtype = subtype;
				packetIndex = groupIndex;
				switch (type) {
				case 0x0e:
					HomeCache.setActions(new ActionFilter().filterActions(cloudActions, 14, 0));
					startShowIrProgramAct(data);
					break;
				case 0x51:
					HomeCache.setActions(new ActionFilter().filterActions(cloudActions, 81, 0));
					startShowWifiIrProgramAct(data);
					break;
				default:
					dispatchPacket(data, type, subtype);
					break;
				}
				
			}
		});
		cloudSceneAdapter.setStateListener(new RecyclerBaseAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged(final int groupIndex, final int conditionIndex, final int itemIndex, final boolean appending) {
				// With a bound OBOX only the time and linkage choices appear, so choice 2 (remote
				// condition) can only be picked when there is no OBOX.
				showListDialog(null, hasObox ? new String[] { getString(R.string.time_condition), getString(R.string.link_condition) } : new String[] { getString(R.string.time_condition), getString(R.string.link_condition), getString(R.string.remote_contidion) }, new BaseActivity.ItemChoiceListener() {
					@Override
					public void onItemSelected(int selectedItem) {
						switch (selectedItem) {
						case 0:
							showLocalConditionDialog(groupIndex, conditionIndex, itemIndex, appending);
							break;
						case 1:
							startAddLocalCondition(groupIndex, conditionIndex, itemIndex, appending);
							break;
						case 2:
							queryRemoter(groupIndex, conditionIndex, itemIndex, appending);
							break;
						default:
							break;
						}
					}
				});
			}
		});
		// Same slot rule as local mode, but new cloud scenes get no serial number.
		addSceneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!HomeCache.isSceneSlotAvailable(oboxSerial, editCloudScenes.size() - initialCloudCount)) {
					showToast(getString(R.string.scene_limit) + "24");
					return;
				}
				CloudScene scene = new CloudScene();
				cloudSceneSaver.addScene(scene);
				editCloudScenes.add(scene);
				cloudSceneAdapter.notifyItemInserted(editCloudScenes.size() - 1);
				updateAddButton(false, addSceneBtn);
			}
		});
		// Cloud remove-all: the edit list is emptied through the syncer and the set is saved
		// disabled.
		removeLinkSceneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				while (editCloudScenes.size() > 0) {
					CloudScene scene = editCloudScenes.remove(0);
					cloudSceneSaver.removeScene(scene);
				}
				modified=true;
				cloudSceneAdapter.notifyDataSetChanged();
				cloudSceneSaver.updateScenes(sceneIdEdit.getText().toString(), false);
			}
		});
	}
	private void startShowWifiIrProgramAct(byte[] data) {
		Intent intent = new Intent(this, ShowWifiIrProgramAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startShowIrProgramAct(byte[] data) {
		Intent intent = new Intent(SceneAct.this,ShowIrProgramAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
		
	}
	private void startMultiSwitchAct(byte[] data, int type) {
		Intent intent = new Intent(SceneAct.this, MultiSwitchControlActivity.class);
		intent.putExtra(SceneAct.actionExtra, data);
		intent.putExtra(SceneAct.typeExtra, type);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startWindowCurtainAct(byte[] data, int type) {
		Intent intent = new Intent(SceneAct.this, WindowCurtainControlActivity.class);
		intent.putExtra(SceneAct.actionExtra, data);
		intent.putExtra(SceneAct.typeExtra, type);
		startActivityForResult(intent, requestCode - 1);
	}
	private void startSwitchControlAct(byte[] data) {
		Intent intent = new Intent(SceneAct.this, SwitchControlActivity.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
		
	}
	private void startChazuoControlAct(byte[] data) {
		Intent intent = new Intent(SceneAct.this, ChazuoControlActivity.class);
		intent.putExtra(SceneAct.actionExtra, data);
		startActivityForResult(intent, requestCode - 1);
	}
	/**
	 * Reports the kind of change: 0 when creating, 2 when the edit left the set modified or empty,
	 * and 1 for a plain edit.
	 */
	private void sendUpdateBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.ob.oblighting.updatescenenow");
		intent.putExtra("modifytype", creating ? 0 : (modified ? 2 : 1));
		sendBroadcast(intent);
	}
	//灯具控制界面
	private void startCtrlLampAct(byte[] data, int ptype, int type) {
		Intent intent = new Intent(SceneAct.this, CtrlLampAct.class);
		intent.putExtra(SceneAct.actionExtra, data);
		intent.putExtra(SceneAct.ptypeExtra, (int) ptype);
		intent.putExtra(SceneAct.typeExtra, type);
		startActivityForResult(intent, requestCode - 1);
		
	}
	// 启动添加动作界面
	private void startAddLinkSceneAction() {
		Intent intent = new Intent();
		intent.putExtra("obox_sernum", oboxSerial);
		intent.setClass(SceneAct.this, AddLinkSceneActionAct.class);
		startActivityForResult(intent, requestCode - 2);
	}

	/**
	 * Only RESULT_OK is handled. Inside, the requestCode parameter shadows the field, so
	 * SceneAct.this.requestCode and this.requestCode both mean the field value 2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == SceneAct.this.requestCode - 1) {// 修改动作后返回的数据包
				byte[] packet = data.getByteArrayExtra(actionExtra);
				if (packet != null) {
					// Local scenes store the raw bytes. Cloud scenes store a string: type 81
					// packets are decoded as text with the platform charset, and all others become
					// hex.
					if (isLocalMode) {
						editLocalScenes.get(packetIndex).setActionForType(packetType, packetSubtype, packet);
					} else {
						String str = null;
						if (packetType == 81) {
							str = new String(packet);
						} else {
							str = HexUtils.bytesToHex(packet);
						}
						editCloudScenes.get(packetIndex).setActionForType(packetType, packetSubtype, str);
					}
				}
			} else if (requestCode == this.requestCode) {
				// 添加成功，拼接到当前Adapter的Scene上
				addDefaultCondition(groupIndex, conditionIndex, itemIndex, appending);
			}
			// Code 1 redraws only the scene list, while code 0 also redraws the summary.
			refreshAdapters(requestCode);
			break;
		default:
			break;
		}
	}

	/**
	 * The scene list is always redrawn, and the summary only for request code 0.
	 */
	private void refreshAdapters(int requestCode) {
		if (isLocalMode) {
			localSceneAdapter.notifyDataSetChanged();
		} else {
			cloudSceneAdapter.notifyDataSetChanged();
		}
		if (requestCode == 0) {
			if (isLocalMode) {
				actionAdapter.notifyDataSetChanged();
			} else {
				cloudActionAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Two actions match when both have node type "00" and the same serial id, or when both are not
	 * "00" and share a group id. A "00" action never matches a non-"00" one. At most one action is
	 * removed per scene.
	 */
	private void removeCloudAction(Action action) {
		for (int i = 0; i < editCloudScenes.size(); i++) {
			CloudScene scene = editCloudScenes.get(i);
			List<Action> actions = scene.getActions();
			for (int j = 0; j < actions.size(); j++) {
				Action sceneAction = actions.get(j);
				// 找到对应的动作后从该情景中移除，然后继续处理下一个情景
				if (action.getNode_type().equals("00") && sceneAction.getNode_type().equals("00")) {
					if (action.getSerialId().equals(sceneAction.getSerialId())) {
						actions.remove(sceneAction);
						break;
					}
				} else if (!action.getNode_type().equals("00") && !sceneAction.getNode_type().equals("00")) {
					if (action.getGroup_id().equals(sceneAction.getGroup_id())) {
						actions.remove(sceneAction);
						break;
					}
				}
			}
		}
	}

	

	// 从情景列表中收集到所有的基本动作
	private List<Action> collectCloudActions() {
		List<Action> actions = new ArrayList<Action>();
		for (int i = 0; i < clonedCloudScenes.size(); i++) {
			List<Action> as = clonedCloudScenes.get(i).getActions();
			for (int j = 0; j < as.size(); j++) {
				Action act = as.get(j);
				boolean contains = false;
				for (int m = 0; m < actions.size(); m++) {
					Action existing = actions.get(m);
					if (act.getNode_type().equals("00") && existing.getNode_type().equals("00")) {
						if (act.getSerialId().equals(existing.getSerialId())) {
							contains = true;
							break;
						}
					} else if (act.getNode_type().equals("07") && existing.getNode_type().equals("07")) {
						if (act.getSerialId().equals(existing.getSerialId())) {
							contains = true;
							break;
						}
					} else if (act.getNode_type().equals("01") && existing.getNode_type().equals("01")) {
						if (act.getGroup_id() != null && act.getGroup_id().equals(existing.getGroup_id())) {
							contains = true;
							break;
						}
					}
				}
				if (!contains)
					actions.add(act);
			}
		}
		return actions;
	}

	/**
	 * No work is needed when a request starts.
	 */
	@Override
	public void onStart(String tag) {

	}

	/**
	 * After the base handling, every refused request is passed to the cloud syncer, including the
	 * remote queries.
	 */
	@Override
	public void onRefused(String tag, String raw) {
		super.onRefused(tag, raw);
		cloudSceneSaver.onRequestFailed(tag, raw);
	}

	/**
	 * The two remote queries build their own parameters, using selectedRemote for the channel
	 * query. Every other tag belongs to the cloud syncer.
	 */
	@Override
	public List<NameValuePair> buildParams(String tag) {
		switch (tag) {
			case "query_remoter":
				return ApiParams.buildQueryRemoterParams();
			case "query_remoter_channel":
				return ApiParams.buildQueryRemoterChannelParams(selectedRemote);
			default:
				return cloudSceneSaver.buildRequestParams(tag);
		}
	}

	/**
	 * errMsg carries the reply body. The remote flow runs in order: pick a remote, which sends the
	 * channel query; then pick OBOXes; then pick a button; and finally a condition is added at the
	 * stored indexes. Other paths go to the cloud syncer.
	 */
	@Override
	public void onResult(String path, String errMsg) {
		switch (path) {
		case "query_remoter":
			JSONArray jsonArray = JsonUtils.getJsonArray(errMsg, "remoters");
			remoters = new String[jsonArray.length()];
			for (int i = 0; i < remoters.length; i++) {
				try {
					// If reading an element fails, that slot in the array stays null.
					remoters[i] = jsonArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			showListDialog(getString(R.string.chos_remote), remoters, new BaseActivity.ItemChoiceListener() {
				@Override
				public void onItemSelected(int selectedItem) {
					selectedRemote = remoters[selectedItem];
					RequestSender.send(SceneAct.this, "query_remoter_channel");
				}
			});
			break;
		case "query_remoter_channel":
			JSONArray jsonArray2 = JsonUtils.getJsonArray(errMsg, "oboxs");
			ArrayList<Obox> oboxes = new ArrayList<Obox>();
			Gson gson = new Gson();
			// Each element of the "oboxs" array is parsed into an Obox with Gson, and elements
			// that fail to read are skipped.
			for (int i = 0; i < jsonArray2.length(); i++) {
				try {
					oboxes.add(gson.fromJson(jsonArray2.getString(i), Obox.class));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			new OboxChooseDialog(SceneAct.this, oboxes, getString(R.string.chos_obox)) {
				@Override
				public void onBoxesChosen(List<Obox> selectedObox) {
					final List<String> selectedOboxes = new ArrayList<String>();
					for (int i = 0; i < selectedObox.size(); i++) {
						selectedOboxes.add(selectedObox.get(i).getObox_serial_id());
					}
					new OptionListDialog(SceneAct.this, SceneAct.this.getString(R.string.chose_remote_btn), new String[] { SceneAct.this.getString(R.string.rmt_btn_1), SceneAct.this.getString(R.string.rmt_btn_2), SceneAct.this.getString(R.string.rmt_btn_3), SceneAct.this.getString(R.string.rmt_btn_4) }) {
						@Override
						protected void onItemSelected(int position) {
							Condition condition = new Condition();
							// The button position becomes a two-digit mask, "0" followed by
							// 2^position: position 0 gives "01", 1 gives "02", 2 gives "04" and 3
							// gives "08". It is appended after the remote id and "0000".
							String hex4 = "0" + (int) Math.pow(2, position);
							condition.setCondition(selectedRemote + "0000" + hex4);
							condition.setCondition_type("02");
							condition.setSerialId(selectedRemote);
							condition.setOboxs(selectedOboxes);
							// The condition travels through HomeCache because addCloudCondition
							// reads it from there.
							HomeCache.setCondition(condition);
							SceneAct.this.addCloudCondition(SceneAct.this.groupIndex, SceneAct.this.conditionIndex, SceneAct.this.itemIndex, SceneAct.this.appending);
						}
					}.show();
				}
			}.show();
			break;
		default:
			cloudSceneSaver.onRequestSucceeded(path, errMsg);
			break;
		}
	}

	// 把遥控器条件添加到界面中
	private void addCloudCondition(int groupIndex, int conditionIndex, int itemIndex, boolean appending) {
		List<List<Condition>> conditions = editCloudScenes.get(groupIndex).getConditions();
		List<Condition> conditionsTemp;
		if (conditions.size() > conditionIndex) {
			conditionsTemp = conditions.get(conditionIndex);
		} else {
			conditionsTemp = new ArrayList<Condition>();
		}
		if (!appending)
			conditionsTemp.remove(itemIndex);
		conditionsTemp.add(itemIndex, HomeCache.getCondition());
		if (!conditions.contains(conditionsTemp)) {
			conditions.add(conditionIndex, conditionsTemp);
		}
		cloudSceneAdapter.notifyDataSetChanged();
	}

	/**
	 * Every message goes to the local syncer, even in cloud mode.
	 */
	@Override
	public void onMessage(Message msg) {
		localSceneSaver.handleMessage(msg);
	}

	// 添加定时条件
	private void showLocalConditionDialog(final int groupIndex, final int conditionIndex, final int itemIndex, final boolean appending) {
		TimeSelectDialog dialog = new TimeSelectDialog(this, R.style.Dialog) {
			@Override
			public void onSubmit(byte[] packet) {
				if(packet[0]==0){
					showRemoteDialog(groupIndex, conditionIndex, itemIndex, appending,packet[5],packet[6]);
				}else{
					addConditionFromPacket(packet, groupIndex, conditionIndex, itemIndex, appending);
				}
			}
		};
		new DialogLayoutHelper().show(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	}

	// 用定时包中的两个字节继续选择条件
	private void showRemoteDialog(final int groupIndex, final int conditionIndex, final int itemIndex, final boolean appending,int data1,int data2) {
		RemoteDialog remoteDialog = new RemoteDialog(this, R.style.Dialog,data1,data2) {
			@Override
			public void onDateTimeSelected(byte[] packet) {
				addConditionFromPacket(packet, groupIndex, conditionIndex, itemIndex, appending);
			}
		};
		new DialogLayoutHelper().show(remoteDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	}
	
	// 根据编辑好的条件数据包，添加到情景列表，刷新界面
	private void addConditionFromPacket(byte[] packet, int groupIndex, int conditionIndex, int itemIndex, boolean appending) {
		if (isLocalMode) {
			List<List<SceneCondition>> sceneCondition = editLocalScenes.get(groupIndex).getSceneCondition();
			List<SceneCondition> conditionsTemp;
			if (sceneCondition.size() > conditionIndex) {
				conditionsTemp = sceneCondition.get(conditionIndex);
			} else {
				conditionsTemp = new ArrayList<SceneCondition>();
			}
			if (!appending)
				conditionsTemp.remove(itemIndex);
			Timing timing = new Timing(packet);
			conditionsTemp.add(itemIndex, timing);
			if (!sceneCondition.contains(conditionsTemp)) {
				if (conditionIndex > sceneCondition.size()) {
					int count = conditionIndex - sceneCondition.size();
					for (int i = 0; i < count; i++) {
						sceneCondition.add(new ArrayList<SceneCondition>());
					}
				}
				sceneCondition.add(conditionIndex, conditionsTemp);
			}
			localSceneAdapter.notifyDataSetChanged();
		} else {
			List<List<Condition>> cloudConditions = editCloudScenes.get(groupIndex).getConditions();
			List<Condition> conditionsTemp;
			if (cloudConditions.size() > conditionIndex) {
				conditionsTemp = cloudConditions.get(conditionIndex);
			} else {
				conditionsTemp = new ArrayList<Condition>();
			}
			Condition condition = new Condition();
			condition.setCondition(HexUtils.bytesToHex(packet));
			condition.setCondition_type("00");
			if (!appending)
				conditionsTemp.remove(itemIndex);
			conditionsTemp.add(itemIndex, condition);
			if (!cloudConditions.contains(conditionsTemp)) {
				if (conditionIndex > cloudConditions.size()) {
					int count = conditionIndex - cloudConditions.size();
					for (int i = 0; i < count; i++) {
						cloudConditions.add(new ArrayList<Condition>());
					}
				}
				cloudConditions.add(conditionIndex, conditionsTemp);
			}
			cloudSceneAdapter.notifyDataSetChanged();
		}
	}
	// 添加联动条件界面返回的条件
	private void addDefaultCondition(int groupIndex, int conditionIndex, int itemIndex, boolean appending) {
			if (isLocalMode) {
				List<List<SceneCondition>> sceneCondition = editLocalScenes.get(groupIndex).getSceneCondition();
				List<SceneCondition> conditionsTemp;
				if (sceneCondition.size() > conditionIndex) {
					conditionsTemp = sceneCondition.get(conditionIndex);
				} else {
					conditionsTemp = new ArrayList<SceneCondition>();
				}
				if (!appending)
					conditionsTemp.remove(itemIndex);
				conditionsTemp.add(itemIndex, LocalCache.getSceneCondition());
				if (!sceneCondition.contains(conditionsTemp)) {
					sceneCondition.add(conditionIndex, conditionsTemp);
				}
			} else {
				List<List<Condition>> cloudConditions = editCloudScenes.get(groupIndex).getConditions();
				List<Condition> conditionsTemp;
				if (cloudConditions.size() > conditionIndex) {
					conditionsTemp = cloudConditions.get(conditionIndex);
				} else {
					conditionsTemp = new ArrayList<Condition>();
				}
				if (!appending)
					conditionsTemp.remove(itemIndex);
				conditionsTemp.add(itemIndex, HomeCache.getCondition());
				if (!cloudConditions.contains(conditionsTemp)) {
					cloudConditions.add(conditionIndex, conditionsTemp);
				}
			}
	}
}
