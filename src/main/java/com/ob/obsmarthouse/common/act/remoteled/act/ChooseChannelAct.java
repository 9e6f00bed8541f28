/*
 * Lets the user pick among 16 remote LED channels, shown on two pages, and either opens the
 * control screen for the chosen channels or returns the choice to a scene editor. When the
 * launching intent carries SceneAct.actionExtra, the screen starts in multi-select mode and reads
 * and writes the channel mask in bytes 2 and 3 of that array. Otherwise it loads the device from
 * HomeCache or LocalCache and keeps per-channel names under keys made of deviceSerial plus the
 * channel index. It also offers rename or pair/unpair on long press, sent through RequestSender or
 * the local device. The 16-bit mask lives in channelBits, and saveChannelStates rebuilds it from
 * the item views before any read.
 */
package com.ob.obsmarthouse.common.act.remoteled.act;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MoreDetialAct;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.InputDialog;
import com.ob.obsmarthouse.common.widget.RemodeLedItem;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.SegmentBase;
import com.sevenheaven.segmentcontrol.SegmentControl;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遥控LED灯选择页面
 */
public class ChooseChannelAct extends ApiActivity {

	// 布局
	private SegmentBase binding;
	// 从场景启动的关联数据
	private boolean hasSceneData;
	/**
	 * Scene action bytes passed in and handed back through setResult; bytes 2 and 3 hold the
	 * channel mask.
	 */
	private byte[] ledData;
	// 绑定对象
	private ObNode node;
	/**
	 * Set only by getNodes; buildParams reads its serial id for every cloud request tag.
	 */
	private DeviceConfig deviceConfig;
	/**
	 * JSON object mapping channel index strings "0" to "15" to custom names, built by
	 * buildNamesJson after a rename and sent with "setting_remote_led_name".
	 */
	private String namesJson;
	// 编辑状态
	private boolean editMode;
	// 16个通道的情况
	private byte[] channelBits = new byte[2];
	// 设备ID，做本地化数据存储用
	private String deviceSerial;
	// 是否是设备分享或者智云
	private boolean canManage = true;

	/**
	 * Cloud-side setup, reached from the role callbacks: sets the title and serial from HomeCache,
	 * shows cached names, then asks the server for the current names. It does nothing in scene
	 * mode.
	 */
	private void getNodes() {
		if (!hasSceneData) {
			deviceConfig = HomeCache.getDeviceConfig();
			binding.topTitle.setTitle(deviceConfig.getName(), getResources()
					.getDrawable(R.drawable.back),
					getResources().getDrawable(R.drawable.more_icon));
			deviceSerial = deviceConfig.getSerialId();
			refreshNames();
			// The tag strings passed to RequestSender.send are the ones buildParams and onResult
			// switch on, so a new request needs a case in both.
			RequestSender.send(this, "query_remote_led_name");
		}

	}

	/**
	 * Builds the UI and wires every listener. The scene or non-scene branch decides which
	 * listeners exist: long-press rename/pair exists only outside scene mode.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		binding = DataBindingUtil.setContentView(this, R.layout.choose_channel_act);
		// Read again by getNodes, initNode, openControlPage and saveResult, so it must be set here
		// before those run.
		hasSceneData = getIntent().hasExtra(SceneAct.actionExtra);

		// 判断场景启动
		if (hasSceneData) {
			// In scene mode every tap toggles a checkbox instead of opening the control page,
			// because createItemClickListener checks editMode.
			editMode = true;
			binding.topTitle.setTitle(getString(R.string.remote_led), getResources()
					.getDrawable(R.drawable.back), (Drawable) null);
			// Must hold at least four bytes. Bytes 2 and 3 are copied into channelBits below, and
			// saveResult writes indexes 2 and 3 back.
			ledData = getIntent().getByteArrayExtra(SceneAct.actionExtra);

			// 场景启动的页面显示状态
			setCheckboxesVisible(true);
			binding.menuLayout.setVisibility(View.VISIBLE);
			binding.selectText.setVisibility(View.GONE);

			// 选中通道
			channelBits = Arrays.copyOfRange(ledData, 2, 4);

			// Bit i of channelBits[0] marks channel i+1 and bit i of channelBits[1] marks channel
			// i+9. For example, channels 1 and 10 set bit 0 of the first byte and bit 1 of the
			// second.
			binding.ledItem1.setTvChecked(BitUtils.getBit(channelBits[0], 0) == 1);
			binding.ledItem2.setTvChecked(BitUtils.getBit(channelBits[0], 1) == 1);
			binding.ledItem3.setTvChecked(BitUtils.getBit(channelBits[0], 2) == 1);
			binding.ledItem4.setTvChecked(BitUtils.getBit(channelBits[0], 3) == 1);
			binding.ledItem5.setTvChecked(BitUtils.getBit(channelBits[0], 4) == 1);
			binding.ledItem6.setTvChecked(BitUtils.getBit(channelBits[0], 5) == 1);
			binding.ledItem7.setTvChecked(BitUtils.getBit(channelBits[0], 6) == 1);
			binding.ledItem8.setTvChecked(BitUtils.getBit(channelBits[0], 7) == 1);

			binding.ledItem9.setTvChecked(BitUtils.getBit(channelBits[1], 0) == 1);
			binding.ledItem10.setTvChecked(BitUtils.getBit(channelBits[1], 1) == 1);
			binding.ledItem11.setTvChecked(BitUtils.getBit(channelBits[1], 2) == 1);
			binding.ledItem12.setTvChecked(BitUtils.getBit(channelBits[1], 3) == 1);
			binding.ledItem13.setTvChecked(BitUtils.getBit(channelBits[1], 4) == 1);
			binding.ledItem14.setTvChecked(BitUtils.getBit(channelBits[1], 5) == 1);
			binding.ledItem15.setTvChecked(BitUtils.getBit(channelBits[1], 6) == 1);
			binding.ledItem16.setTvChecked(BitUtils.getBit(channelBits[1], 7) == 1);

			// 通道名称
			binding.ledItem1.setTv("1");
			// Plain numbers are used as labels because deviceSerial is only set outside scene
			// mode, so stored names cannot be looked up here.
			binding.ledItem2.setTv("2");
			binding.ledItem3.setTv("3");
			binding.ledItem4.setTv("4");
			binding.ledItem5.setTv("5");
			binding.ledItem6.setTv("6");
			binding.ledItem7.setTv("7");
			binding.ledItem8.setTv("8");
			binding.ledItem9.setTv("9");
			binding.ledItem10.setTv("10");
			binding.ledItem11.setTv("11");
			binding.ledItem12.setTv("12");
			binding.ledItem13.setTv("13");
			binding.ledItem14.setTv("14");
			binding.ledItem15.setTv("15");
			binding.ledItem16.setTv("16");
		} else {
			setCheckboxesVisible(false);
			// The "more" button opens the detail screen for a single device and closes this one.
			binding.topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
				@Override
				public void onRightClick() {
					Intent intent = new Intent();
					intent.putExtra("is_single", true);
					intent.setClass(ChooseChannelAct.this, MoreDetialAct.class);
					startActivity(intent);
					finish();
				}
			});

			// 长按重命名，如果是设备的共享用户或者是获取云端数据的临时分享用户。显示配对取消接口
			binding.ledItem1.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem1, 0));
			// The position passed in is the zero-based channel index used in the name key and in
			// the pair mask. ledItem2 is index 1.
			binding.ledItem2.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem2, 1));
			binding.ledItem3.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem3, 2));
			binding.ledItem4.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem4, 3));
			binding.ledItem5.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem5, 4));
			binding.ledItem6.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem6, 5));
			binding.ledItem7.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem7, 6));
			binding.ledItem8.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem8, 7));
			binding.ledItem9.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem9, 8));
			binding.ledItem10.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem10, 9));
			binding.ledItem11.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem11, 10));
			binding.ledItem12.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem12, 11));
			binding.ledItem13.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem13, 12));
			binding.ledItem14.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem14, 13));
			binding.ledItem15.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem15, 14));
			binding.ledItem16.binding.itemLayout
					.setOnLongClickListener(createItemLongClickListener(
							binding.ledItem16, 15));
		}

		// Back in the title bar saves the scene result before finishing, matching onBackPressed.
		binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
			@Override
			public void onLeftClick() {
				saveResult();
				finish();
			}
		});

		// 多选模式
		binding.selectText.setOnClickListener(new EnterEditClickListener());

		// Only checks the boxes; channelBits is not updated until saveChannelStates runs on "done"
		// or on leaving.
		binding.selectAllText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAllChecked(true);
			}
		});
		binding.selectCancelText.setOnClickListener(new ExitEditClickListener());

		// 确定
		binding.doneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openControlPage();
			}
		});

		// 点击直接操作灯泡
		binding.ledItem1.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem1));
		// Every channel uses the same factory, so tap behaviour depends only on editMode at the
		// time of the tap.
		binding.ledItem2.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem2));
		binding.ledItem3.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem3));
		binding.ledItem4.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem4));
		binding.ledItem5.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem5));
		binding.ledItem6.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem6));
		binding.ledItem7.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem7));
		binding.ledItem8.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem8));
		binding.ledItem9.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem9));
		binding.ledItem10.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem10));
		binding.ledItem11.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem11));
		binding.ledItem12.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem12));
		binding.ledItem13.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem13));
		binding.ledItem14.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem14));
		binding.ledItem15.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem15));
		binding.ledItem16.binding.itemLayout.setOnClickListener(createItemClickListener(binding.ledItem16));

		// Index 0 shows channels on the first page and index 1 the second; any other index leaves
		// both pages as they are.
		binding.segmentControl
				.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
					@Override
					public void onSegmentControlClick(int index) {
						switch (index) {
							case 0:
								binding.pageOne.setVisibility(View.VISIBLE);
								binding.pageTwo.setVisibility(View.GONE);
								break;

							case 1:
								binding.pageOne.setVisibility(View.GONE);
								binding.pageTwo.setVisibility(View.VISIBLE);
								break;
						}
					}
				});
	}

	/**
	 * In edit mode a tap flips the item's checkbox. Otherwise it makes that channel the only
	 * selection and opens the control page at once.
	 */
	private View.OnClickListener createItemClickListener(final RemodeLedItem item) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					item.toggleChecked();
				} else {
					selectItem(item);
				}
			}
		};
	}

	/**
	 * Reads each channel's label from DeviceInfoStore under deviceSerial plus the index. It falls
	 * back to the channel number, so channel index 0 shows "1" until renamed.
	 */
	private void refreshNames() {
		binding.ledItem1.setTv(DeviceInfoStore.get(this, deviceSerial + 0, "1"));
		binding.ledItem2.setTv(DeviceInfoStore.get(this, deviceSerial + 1, "2"));
		binding.ledItem3.setTv(DeviceInfoStore.get(this, deviceSerial + 2, "3"));
		binding.ledItem4.setTv(DeviceInfoStore.get(this, deviceSerial + 3, "4"));
		binding.ledItem5.setTv(DeviceInfoStore.get(this, deviceSerial + 4, "5"));
		binding.ledItem6.setTv(DeviceInfoStore.get(this, deviceSerial + 5, "6"));
		binding.ledItem7.setTv(DeviceInfoStore.get(this, deviceSerial + 6, "7"));
		binding.ledItem8.setTv(DeviceInfoStore.get(this, deviceSerial + 7, "8"));
		binding.ledItem9.setTv(DeviceInfoStore.get(this, deviceSerial + 8, "9"));
		binding.ledItem10.setTv(DeviceInfoStore.get(this, deviceSerial + 9, "10"));
		binding.ledItem11.setTv(DeviceInfoStore.get(this, deviceSerial + 10, "11"));
		binding.ledItem12.setTv(DeviceInfoStore.get(this, deviceSerial + 11, "12"));
		binding.ledItem13.setTv(DeviceInfoStore.get(this, deviceSerial + 12, "13"));
		binding.ledItem14.setTv(DeviceInfoStore.get(this, deviceSerial + 13, "14"));
		binding.ledItem15.setTv(DeviceInfoStore.get(this, deviceSerial + 14, "15"));
		binding.ledItem16.setTv(DeviceInfoStore.get(this, deviceSerial + 15, "16"));
	}

	/**
	 * Long press is ignored in edit mode. Otherwise it offers a rename dialog when canManage is
	 * true, or a pair/unpair choice when it is false.
	 */
	private View.OnLongClickListener createItemLongClickListener(
			final RemodeLedItem item, final int position) {
		return new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!editMode) {
					if (canManage) {
						new InputDialog(ChooseChannelAct.this, getString(R.string.rename),
								getString(R.string.input_name), 16, 0) {
							@Override
							public void onConfirm(String content) {
								// The name is stored locally first, so buildNamesJson and
								// refreshNames both see it before any server reply.
								DeviceInfoStore.putString(deviceSerial + position, content, ChooseChannelAct.this);
								namesJson = buildNamesJson();
								refreshNames();

								// In local mode the rename stays on the device only; otherwise the
								// full name map is pushed to the server.
								if (!isLocalMode) {
									RequestSender.send(ChooseChannelAct.this, "setting_remote_led_name");
								}
							}
						}.show();
					} else {
						// 此时仅为设备的共享用户或者是获取云端数据的临时分享用户
						showListDialog(null, new String[]{getString(R.string.pair),
								getString(R.string.un_pair)}, new BaseActivity.ItemChoiceListener() {
									@Override
									public void onItemSelected(int position) {
										// Choice 0 pairs and choice 1 unpairs; both act on the
										// long-pressed channel alone.
										switch (position) {
											case 0:
												// 配对
												showActionDialog(1, null, getString(R.string.pair_declare),
														null, getString(R.string.sure), null, new TextImageDialog.OnDialogClickListener() {
															@Override
															public void onConfirm() {
																// Clearing every item and checking one leaves a mask
																// with a single bit. For index 2 that is
																// channelBits[0] bit 2 and channelBits[1] zero.
																setAllChecked(false);
																item.setTvChecked(true);
																saveChannelStates();

																if (!isLocalMode) {
																	RequestSender.send(ChooseChannelAct.this, "pair_remote_led");
																} else {
																	// In local mode the mask goes straight to the device
																	// state found in initNode, and the outcome comes
																	// back through onMessage.
																	currentDevice.pairRemoteLed(channelBits, node);
																}
															}

															@Override
															public void onCancel() {
															}
														});
												break;

											case 1:
												// 取消配对
												showActionDialog(1, null, getString(R.string.pair_declare),
														null, getString(R.string.sure), null, new TextImageDialog.OnDialogClickListener() {
															@Override
															public void onConfirm() {
																// Same single-channel mask as pairing, sent with the
																// unpair tag or call instead.
																setAllChecked(false);
																item.setTvChecked(true);
																saveChannelStates();

																if (!isLocalMode) {
																	RequestSender.send(ChooseChannelAct.this, "un_pair_remote_led");
																} else {
																	currentDevice.unPairRemoteLed(channelBits, node);
																}
															}

															@Override
															public void onCancel() {
															}
														});

												break;
										}
									}
								});
					}
				}

				// Returning true consumes the long press, so the item's click listener does not
				// also fire.
				return true;
			}
		};
	}

	/**
	 * Used outside edit mode: it replaces any earlier selection with this one channel before
	 * opening the control page.
	 */
	private void selectItem(RemodeLedItem item) {
		setAllChecked(false);
		item.setTvChecked(true);
		openControlPage();
	}

	/**
	 * Refreshes channelBits from the checkboxes and passes it as "index". In scene mode the action
	 * bytes also go along, and the screen waits for the edited bytes to come back.
	 */
	private void openControlPage() {
		saveChannelStates();

		Intent intent = new Intent();
		intent.setClass(ChooseChannelAct.this, ControlRemoteLedAct.class);

		intent.putExtra("index", channelBits);
		if (hasSceneData) {
			intent.putExtra(SceneAct.actionExtra, ledData);
			// Request code 1 is the one onActivityResult checks before taking the returned bytes.
			startActivityForResult(intent, 1);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Rebuilds both mask bytes from all 16 checkboxes. Every caller that reads channelBits,
	 * including buildParams for pair requests, relies on this having run after the last change.
	 */
	private void saveChannelStates() {
		channelBits[0] = BitUtils.setBit(channelBits[0], 0,
				binding.ledItem1.isChecked());
		channelBits[0] = BitUtils.setBit(channelBits[0], 1,
				binding.ledItem2.isChecked());
		channelBits[0] = BitUtils.setBit(channelBits[0], 2,
				binding.ledItem3.isChecked());
		channelBits[0] = BitUtils.setBit(channelBits[0], 3,
				binding.ledItem4.isChecked());
		channelBits[0] = BitUtils.setBit(channelBits[0], 4,
				binding.ledItem5.isChecked());
		channelBits[0] = BitUtils.setBit(channelBits[0], 5,
				binding.ledItem6.isChecked());
		channelBits[0] = BitUtils.setBit(channelBits[0], 6,
				binding.ledItem7.isChecked());
		channelBits[0] = BitUtils.setBit(channelBits[0], 7,
				binding.ledItem8.isChecked());

		channelBits[1] = BitUtils.setBit(channelBits[1], 0,
				binding.ledItem9.isChecked());
		channelBits[1] = BitUtils.setBit(channelBits[1], 1,
				binding.ledItem10.isChecked());
		channelBits[1] = BitUtils.setBit(channelBits[1], 2,
				binding.ledItem11.isChecked());
		channelBits[1] = BitUtils.setBit(channelBits[1], 3,
				binding.ledItem12.isChecked());
		channelBits[1] = BitUtils.setBit(channelBits[1], 4,
				binding.ledItem13.isChecked());
		channelBits[1] = BitUtils.setBit(channelBits[1], 5,
				binding.ledItem14.isChecked());
		channelBits[1] = BitUtils.setBit(channelBits[1], 6,
				binding.ledItem15.isChecked());
		channelBits[1] = BitUtils.setBit(channelBits[1], 7,
				binding.ledItem16.isChecked());
	}

	/**
	 * Replaces ledData with the bytes edited on the control page; the mask bytes are overwritten
	 * again by saveResult on exit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 1) {
			// 接受修改数据
			ledData = data.getByteArrayExtra(SceneAct.actionExtra);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		initNode();
	}

	/**
	 * Local-side setup: takes the node from LocalCache, derives the serial key and device state
	 * from its hex-encoded serial and RF address, and registers for local messages. It is skipped
	 * in scene mode.
	 */
	private void initNode() {
		if (!hasSceneData) {
			node = LocalCache.getInstance().getNode();
			binding.topTitle.setTitle(node.getNodeId(), getResources()
					.getDrawable(R.drawable.back),
					getResources().getDrawable(R.drawable.more_icon));

			// The same hex serial string prefixes every DeviceInfoStore name key for this device.
			deviceSerial = HexUtils.bytesToHex(node.getSerNum());
			currentDevice = LocalCache.getInstance().getDeviceState(
					HexUtils.bytesToHex(node.getRfAddr()));

			// Registers this screen so local pair/unpair results can reach onMessage.
			LocalCache.getInstance().addListener(this);

			refreshNames();
		}
	}

	/**
	 * Only scene mode returns a result: the current checkboxes are written into bytes 2 and 3 of
	 * ledData and sent back with RESULT_OK.
	 */
	private void saveResult() {
		if (hasSceneData) {
			saveChannelStates();
			ledData[2] = channelBits[0];
			ledData[3] = channelBits[1];

			Intent intent = new Intent();
			intent.putExtra(SceneAct.actionExtra, ledData);
			setResult(RESULT_OK, intent);
		}
	}

	/**
	 * Saves before the default back handling finishes the activity, so the result is set in time.
	 */
	@Override
	public void onBackPressed() {
		saveResult();
		super.onBackPressed();
	}

	/**
	 * All four role callbacks run the same cloud setup in getNodes.
	 */
	@Override
	protected void onRoleZero() {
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

	/**
	 * Starts multi-select with nothing checked, shows the checkboxes, and swaps the select button
	 * for the menu.
	 */
	private class EnterEditClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			editMode = true;
			setAllChecked(false);
			setCheckboxesVisible(true);
			binding.selectText.setVisibility(View.GONE);
			binding.menuLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Leaves multi-select, clearing all checks so no stale selection is carried into single-tap
	 * mode.
	 */
	private class ExitEditClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			editMode = false;
			setAllChecked(false);
			setCheckboxesVisible(false);
			binding.selectText.setVisibility(View.VISIBLE);
			binding.menuLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart(String tag) {

	}

	/**
	 * Builds request parameters for each tag. Pair and unpair send the current channelBits, and
	 * the rename tag sends namesJson, so both must be up to date before the request is sent.
	 */
	@Override
	public List<NameValuePair> buildParams(String tag) {
		switch (tag) {
			case "pair_remote_led":
				return ApiParams.buildRemoteLedDataParams(channelBits, deviceConfig.getSerialId());
			case "un_pair_remote_led":
				return ApiParams.buildRemoteLedData01Params(channelBits, deviceConfig.getSerialId());
			case "query_remote_led_name":
				return ApiParams.buildQueryRemoteLedNameParams(deviceConfig.getSerialId());
			case "setting_remote_led_name":
				return ApiParams.buildSettingRemoteLedNameParams(deviceConfig.getSerialId(), namesJson);
		}

		// Tags not listed here get no parameters.
		return null;
	}

	/**
	 * Pair results only show a toast. Name results are written to local storage through
	 * applyNames.
	 */
	@Override
	public void onResult(String tag, String msg) {
		switch (tag) {
			case "pair_remote_led":
				showToast(getString(R.string.pair_suc));
				break;
			case "un_pair_remote_led":
				showToast(getString(R.string.un_pair_suc));
				break;
			case "setting_remote_led_name":
				// After a successful save, the sent map is applied again, resetting any channel
				// missing from it to its number.
				applyNames(namesJson);
				break;
			case "query_remote_led_name":
				try {
					// Expects the reply to hold a "names" object such as {"names":{"0":"Hall"}}. A
					// reply without it is only logged, and names stay as they are.
					applyNames(new JSONObject(msg).getJSONObject("names").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Message codes 50 and 51 report local pair and unpair success, and are shown only when
	 * canManage is false.
	 */
	@Override
	public void onMessage(Message msg) {
		if (!canManage) {
			// 本地配对/取消配对结果
			switch (msg.what) {
				case 50:
					showToast(getString(R.string.pair_suc));
					break;
				case 51:
					showToast(getString(R.string.un_pair_suc));
					break;
			}
		}
	}

	/**
	 * Shows or hides the checkbox on all 16 channel items together.
	 */
	private void setCheckboxesVisible(boolean visible) {
		binding.ledItem1.setCheckVisible(visible);
		binding.ledItem2.setCheckVisible(visible);
		binding.ledItem3.setCheckVisible(visible);
		binding.ledItem4.setCheckVisible(visible);
		binding.ledItem5.setCheckVisible(visible);
		binding.ledItem6.setCheckVisible(visible);
		binding.ledItem7.setCheckVisible(visible);
		binding.ledItem8.setCheckVisible(visible);

		binding.ledItem9.setCheckVisible(visible);
		binding.ledItem10.setCheckVisible(visible);
		binding.ledItem11.setCheckVisible(visible);
		binding.ledItem12.setCheckVisible(visible);
		binding.ledItem13.setCheckVisible(visible);
		binding.ledItem14.setCheckVisible(visible);
		binding.ledItem15.setCheckVisible(visible);
		binding.ledItem16.setCheckVisible(visible);
	}

	/**
	 * Sets the checked state of all 16 items but leaves channelBits unchanged.
	 */
	private void setAllChecked(boolean isSelectAll) {
		binding.ledItem1.setTvChecked(isSelectAll);
		binding.ledItem2.setTvChecked(isSelectAll);
		binding.ledItem3.setTvChecked(isSelectAll);
		binding.ledItem4.setTvChecked(isSelectAll);
		binding.ledItem5.setTvChecked(isSelectAll);
		binding.ledItem6.setTvChecked(isSelectAll);
		binding.ledItem7.setTvChecked(isSelectAll);
		binding.ledItem8.setTvChecked(isSelectAll);

		binding.ledItem9.setTvChecked(isSelectAll);
		binding.ledItem10.setTvChecked(isSelectAll);
		binding.ledItem11.setTvChecked(isSelectAll);
		binding.ledItem12.setTvChecked(isSelectAll);
		binding.ledItem13.setTvChecked(isSelectAll);
		binding.ledItem14.setTvChecked(isSelectAll);
		binding.ledItem15.setTvChecked(isSelectAll);
		binding.ledItem16.setTvChecked(isSelectAll);
	}

	/**
	 * Writes a name for all 16 channels: a key present in the JSON stores its value, and a missing
	 * key restores the channel number. An empty object {} therefore resets every label.
	 */
	private void applyNames(String namesJson) {
		JSONObject json = null;
		try {
			json = new JSONObject(namesJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Unparseable input leaves all stored names unchanged.
		if (json == null)
			return;

		int i;
		for (i = 0; i < 16; i++) {
			if (json.has(i + "")) {
				try {
					DeviceInfoStore.putString(deviceSerial + i, json.getString(i + ""), this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Index 4 with no entry is stored as "5", its default label.
				DeviceInfoStore.putString(deviceSerial + i, (i + 1) + "", this);
			}
		}
		refreshNames();
	}

	/**
	 * Builds the name map sent to the server from local storage. It includes only channels whose
	 * stored name differs from the number; renaming channel index 2 to "Desk" gives {"2":"Desk"}.
	 */
	private String buildNamesJson() {
		JSONObject json = new JSONObject();
		int i;
		for (i = 0; i < 16; i++) {
			String defaultName = (i + 1) + "";
			String name = DeviceInfoStore.get(ChooseChannelAct.this, deviceSerial + i, defaultName);
			// A channel renamed to its own number counts as default and is left out, which
			// applyNames treats as a reset.
			if (!name.equals(defaultName)) {
				try {
					json.put(i + "", name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return json.toString();
	}
}
