/*
 * Settings screen for one lock, covering rename, delete, user lists, push settings and a
 * password-guarded path to temporary users. initData always runs initOboxView, which wires rename
 * and delete to the local node through currentDevice.operateNode, with replies handled in
 * onMessage. The role callbacks then run initMainView, which rewires the same rows to the cloud
 * DeviceConfig and sends HTTP requests that return through buildParams and onResult. The fields
 * isDelete, newName and inputPwd carry dialog input to buildParams and the reply handlers, so each
 * must be set before its request is sent. After a change, getNodes broadcasts a node refresh, and
 * a deletion ends with RESULT_OK so LockMainAct closes as well.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.dialog.VerificationLockPwdDialog;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.InputDialog;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.LockSettingBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

public class LockSettingAct extends ApiActivity {

    /**
     * Created only when an admin taps remote open; the four click-listener classes and the
     * forget-password reply dismiss it, so they assume it exists.
     */
    private VerificationLockPwdDialog pwdDialog;
    /**
     * Starts from the "isAuth" extra and becomes true after an admin is created here.
     */
    private boolean isAdmin;
    private DeviceConfig deviceConfig;
    private ObNode node;

    /**
     * Name sent with "modify_device"; on delete it holds the current name.
     */
    private String newName;
    /**
     * Chooses between the delete and rename branches in buildParams, onResult and onMessage; it is
     * set just before each request.
     */
    private boolean isDelete;
    /**
     * Password typed in pwdDialog, read by buildParams for the auth check.
     */
    private String inputPwd;
    private LockSettingBindingBase binding;

    @Override
    public void onMessage(Message msg) {
        // Message 24 goes to MessageParser.handleSettingReply with the node, then finishes as a
        // delete or a rename depending on isDelete.
        switch (msg.what) {
            case 24:
                MessageParser.handleSettingReply(msg, true, node, null, null, this);
                if (isDelete) {
                    dismissDialog();
                    showToast(getResources().getString(R.string.delete_success));

                    // RESULT_OK tells LockMainAct to close, since the lock is gone.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Rename path shows the node's id as it stands after handleSettingReply.
                    binding.idTv.setText(node.getNodeId());
                }
                // Both paths broadcast a node refresh before the wait dialog closes.
                getNodes();
                dismissDialog();
                break;
            // Message 1002 shows an error toast and closes the wait dialog.
            case 1002:
                showToast(getString(R.string.error_cdoe_2004));
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.lock_setting_act);
        binding.lockSetingTt.setBackgroundColor(getResources().getColor(R.color.white));
        // No right-hand item, so only the back button acts.
        binding.lockSetingTt.setTitle(getString(R.string.set),
                getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.lockSetingTt.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initOboxView();
    }

    @Override
    public void onStart(String action) {
    }

    /**
     * All three actions use deviceConfig, which only initMainView sets, so these requests are
     * cloud-only.
     */
    @Override
    public List<NameValuePair> buildParams(String action) {
        List<NameValuePair> params;
        switch (action) {
            case "forget_intelligent_pwd":
                params = ApiParams
                        .buildForgetIntelligentPwdParams(deviceConfig.getSerialId());
                break;
            case "query_intelligent_authPwd":
                params = ApiParams
                        .buildQueryIntelligentAuthPwdParams(
                                deviceConfig.getSerialId(), inputPwd);
                break;
            case "modify_device":
                // The delete flag and a name travel in one modify request; a delete sends the
                // unchanged name.
                params = ApiParams.buildModifyDeviceParams(
                        deviceConfig.getSerialId(), newName, isDelete);
                break;
            default:
                params = null;
                break;
        }
        return params;
    }

    @Override
    public void onResult(String action, String result) {
        switch (action) {
            case "forget_intelligent_pwd":
                pwdDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(LockSettingAct.this, FindLockPwdAct.class);
                startActivity(intent);
                break;
            case "query_intelligent_authPwd":
                // The reply's authToken is kept in HomeCache's extra info before the temporary
                // user list opens.
                HomeCache.setExtraInfo(JsonUtils.getJsonString(result, "authToken"));
                openTemporaryUsers();
                break;
            case "modify_device":
                if (isDelete) {
                    // Delete: drops the matching config from HomeCache's device list, then returns
                    // RESULT_OK and closes.
                    for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++) {
                        if (deviceConfig.getSerialId().equals(((DeviceConfig) HomeCache.getDeviceConfigs().get(i)).getSerialId())) {
                            HomeCache.getDeviceConfigs().remove(i);
                        }
                    }
                    showToast(getResources().getString(R.string.delete_success));

                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Rename: updates this object, the label and the matching cached configs so
                    // other screens see the new name.
                    deviceConfig.setName(newName);
                    binding.idTv.setText(newName);
                    for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++) {
                        if (deviceConfig.getSerialId().equals(((DeviceConfig) HomeCache.getDeviceConfigs().get(i)).getSerialId())) {
                            ((DeviceConfig) HomeCache.getDeviceConfigs().get(i)).setName(newName);
                        }
                    }
                    showToast(getResources().getString(R.string.rename_success));
                }
                // Both branches broadcast a node refresh.
                getNodes();
                break;
        }
    }

    private void openTemporaryUsers() {
        Intent intent = new Intent();
        intent.setClass(LockSettingAct.this, ShowTemporaryLockUserAct.class);
        startActivity(intent);
    }

    private void openCreateAdmin() {
        Intent intent = new Intent();
        intent.setClass(LockSettingAct.this, CreatLockAdminAct.class);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an admin is created, remote open no longer asks to create one, and the broadcast
        // lets LockMainAct's NodeUpdateReceiver set its own isAuth.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                isAdmin = true;
                Intent i = new Intent();
                i.setAction("update_lock_isauth");
                sendBroadcast(i);
            }
        }
    }

    private void initMainView() {
        // The extra is missing when LockMainAct opens this screen from its local-mode listener, so
        // isAdmin starts false there.
        isAdmin = getIntent().getBooleanExtra("isAuth", false);
        deviceConfig = HomeCache.getDeviceConfig();
        binding.idTv.setText(deviceConfig.getName());
        binding.setingUserRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LockSettingAct.this, ShowLockUserAct.class);
                startActivity(intent);
            }
        });

        binding.remoteOpenLockRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Admins get the password dialog, and its four buttons are wired here; others are
                // offered to create an admin instead.
                if (isAdmin) {
                    pwdDialog = new VerificationLockPwdDialog(LockSettingAct.this);
                    pwdDialog.show();
                    pwdDialog.binding.forgetLockPwd.setOnClickListener(new FindPwdClickListener());
                    pwdDialog.binding.modifyLockPwd.setOnClickListener(new ModifyPwdClickListener());
                    pwdDialog.binding.verificationCancel.setOnClickListener(new DismissDialogClickListener());
                    pwdDialog.binding.verificationSure.setOnClickListener(new ConfirmPwdClickListener());
                } else {
                    showActionDialog(
                            2, getString(R.string.login_title),
                            getString(R.string.have_not_lock_admin_tips),null,
                            getString(R.string.creat_now),
                            getString(R.string.cancel),
                            new TextImageDialog.OnDialogClickListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    openCreateAdmin();
                                }
                            });
                }
            }
        });

        binding.pushSetingRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LockSettingAct.this, SettingLockPushAct.class);
                startActivity(intent);
            }
        });
        binding.renameRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(true);
            }
        });
        binding.deleteLockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDeleteConfirm(true);
            }
        });
    }

    /**
     * Local-mode setup; it reads the node and its device state and points rename and delete at the
     * local path.
     */
    private void initOboxView() {
        node = LocalCache.getInstance().getNode();
        // This activity is added as a listener on LocalCache.
        LocalCache.getInstance().addListener(this);
        // Device state is looked up by the node's RF address written as hex; the delete and rename
        // paths call operateNode on it.
        currentDevice = LocalCache.getInstance().getDeviceState(
                HexUtils.bytesToHex(node.getRfAddr()));
        // The user, remote-open and push rows are hidden in this setup.
        binding.setingUserRl.setVisibility(View.GONE);
        binding.remoteOpenLockRl.setVisibility(View.GONE);
        binding.pushSetingRl.setVisibility(View.GONE);
        binding.idTv.setText(node.getNodeId());
        binding.renameRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(false);
            }
        });
        binding.deleteLockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDeleteConfirm(false);
            }
        });
    }

    /**
     * isDevice picks the path: cloud modify request when true, local operateNode when false.
     */
    private void showDeleteConfirm(final boolean isDevice) {
        showActionDialog(1,
                getString(R.string.login_title),
                getString(R.string.delete_lock_tips),null, getString(R.string.sure),
                null, new TextImageDialog.OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // Set before sending so buildParams and both reply handlers take the
                        // delete branch.
                        isDelete = true;
                        showDialog(getString(R.string.wait), getString(R.string.operateing), false);
                        if (isDevice) {
                            newName = deviceConfig.getName();
                            RequestSender.send(LockSettingAct.this, "modify_device");
                        } else {
                            currentDevice.operateNode(0, node,
                                    null, null, false);
                        }
                    }
                });
    }

    /**
     * Asks for a new name and sends it by the cloud or the local path, according to isDevice.
     */
    private void showRenameDialog(final boolean isDevice) {
        new InputDialog(
                LockSettingAct.this,
                getString(R.string.rename), null, 16, 0) {

            @Override
            public void onConfirm(String text) {
                // An invalid name only shows a toast and sends nothing.
                if (!InputValidator.isValid(text, 0, 16)) {
                    showToast(getString(R.string.string_not_legit));
                    return;
                }
                // Clears any earlier delete flag so the shared reply handlers take the rename
                // branch.
                isDelete = false;
                showDialog(getString(R.string.wait), getString(R.string.operateing), false);
                if (isDevice) {
                    newName = text;
                    RequestSender.send(LockSettingAct.this, "modify_device");
                } else {
                    // getBytes uses the platform default charset, so a non-ASCII name can be
                    // longer in bytes than in characters.
                    currentDevice.operateNode(2, node,
                            null, text.getBytes(), false);
                }
            }
        }.show();
    }

    /**
     * Every role level gets the same cloud settings view.
     */
    @Override
    protected void onRoleZero() {
        initMainView();
    }

    @Override
    protected void onRoleOne() {
        initMainView();
    }

    @Override
    protected void onRoleTwo() {

        initMainView();
    }

    @Override
    protected void onRoleThree() {
        initMainView();
    }

    /**
     * Broadcasts a node refresh: a local action in local mode, otherwise a cloud action with
     * "isModifyStruct" set to true.
     */
    public void getNodes() {
        Intent intent = new Intent();
        if (isLocalMode) {
            intent.setAction("update_nodes_local");
        } else {
            intent.setAction("update_nodes_cloud");
            intent.putExtra("isModifyStruct", true);
        }
        sendBroadcast(intent);
    }

    private class FindPwdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pwdDialog.dismiss();
            Intent intent = new Intent();
            intent.setClass(LockSettingAct.this, FindLockPwdAct.class);
            startActivity(intent);
        }
    }

    private class ModifyPwdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pwdDialog.dismiss();
            Intent intent = new Intent();
            intent.setClass(LockSettingAct.this, ModifyLockPwdAct.class);
            startActivity(intent);
        }
    }

    private class DismissDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pwdDialog.dismiss();
        }
    }

    private class ConfirmPwdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            inputPwd = pwdDialog.binding.verificationPwdEdit.getText().toString();
            // An empty password keeps the dialog open with a prompt and sends nothing.
            if (inputPwd.length() == 0) {
                showToast(getString(R.string.psw_input));
            } else {
                pwdDialog.dismiss();
                // inputPwd is already set, which buildParams needs for this action.
                RequestSender.send(LockSettingAct.this, "query_intelligent_authPwd");
            }
        }
    }
}
