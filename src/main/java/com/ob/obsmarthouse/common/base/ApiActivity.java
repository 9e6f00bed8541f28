/*
 * Gives activities one shared handling of network results. Successful responses go to onResult and
 * parameter building goes to buildParams, both of which subclasses supply. Each error callback
 * first checks that the activity is not finishing. It then closes the progress dialog from
 * BaseActivity where that applies and shows a toast built from the server's body or code. On
 * destroy the activity either leaves the LocalCache listener set, in local mode, or cancels
 * pending requests on the shared HttpRequest instance.
 */
package com.ob.obsmarthouse.common.base;

import android.content.Intent;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.callback.MessageCallback;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.http.RequestCallback;
import com.ob.obsmarthouse.common.util.JsonUtils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * onResult and buildParams are not defined in this class or in BaseActivity, so a concrete
 * subclass must end up providing them.
 */
public abstract class ApiActivity extends BaseActivity implements RequestCallback, MessageCallback {

    @Override
    public void onSuccess(String url, String content) {
        // The url is passed along unchanged, so a single onResult implementation can tell apart
        // the requests it started.
        onResult(url, content);
    }

    @Override
    public List<NameValuePair> buildCommonParams(String url) {
        return buildParams(url);
    }

    @Override
    public void onErrorBody(String url, String message) {
        // Stops dialog and toast work once the activity is being torn down, when the window may
        // already be going away.
        if (isFinishing()) return;
        // This is a plain substring test on the raw body, not a JSON parse. A body that lacks the
        // text "message" is ignored here: no dialog is dismissed and no toast is shown.
        if (message.contains("message")) {
            dismissDialog();
            showToast(JsonUtils.getJsonString(message, "message"));
        }
    }

    @Override
    public void onRefused(String url, String message) {
        if (isFinishing()) return;
        // The refusal body carries its numeric code as a string under "msg"; it is parsed just
        // below.
        String msg = JsonUtils.getJsonString(message, "msg");
        String toast = "";
        try {
            // If msg is not a number, NumberFormatException is caught below and toast keeps its
            // initial value, which is still shown at the end.
            int error = Integer.parseInt(msg);
            // The code is mapped to a localized string. For example, {"msg":"2003"} gives
            // error_cdoe_2003, while {"msg":"7001"} has no case and falls to default, so the toast
            // reads "7001".
            switch (error) {
                case 1001:
                    toast = getResources().getString(R.string.error_cdoe_1001);
                    break;
                case 1002:
                    toast = getResources().getString(R.string.error_cdoe_1002);
                    break;
                case 1003:
                    toast = getResources().getString(R.string.error_cdoe_1003);
                    break;
                case 1004:
                    toast = getResources().getString(R.string.error_cdoe_1004);
                    break;
                case 1005:
                    toast = getResources().getString(R.string.error_cdoe_1005);
                    break;
                case 1006:
                    toast = getResources().getString(R.string.error_cdoe_1006);
                    break;
                case 2001:
                    toast = getResources().getString(R.string.error_cdoe_2001);
                    break;
                case 2002:
                    toast = getResources().getString(R.string.error_cdoe_2002);
                    break;
                case 2003:
                    toast = getResources().getString(R.string.error_cdoe_2003);
                    break;
                case 2004:
                    toast = getResources().getString(R.string.error_cdoe_2004);
                    break;
                case 2005:
                    toast = getResources().getString(R.string.error_cdoe_2005);
                    break;
                case 2006:
                    toast = getResources().getString(R.string.error_cdoe_2006);
                    break;
                case 2007:
                    toast = getResources().getString(R.string.error_cdoe_2007);
                    break;
                case 2008:
                    toast = getResources().getString(R.string.error_cdoe_2008);
                    break;
                case 2009:
                    toast = getResources().getString(R.string.error_cdoe_2009);
                    break;
                case 2010:
                    toast = getResources().getString(R.string.error_cdoe_2010);
                    break;
                case 3001:
                    toast = getResources().getString(R.string.error_cdoe_3001);
                    break;
                case 3002:
                    toast = getResources().getString(R.string.error_cdoe_3002);
                    break;
                case 3003:
                    toast = getResources().getString(R.string.error_cdoe_3003);
                    break;
                case 3004:
                    toast = getResources().getString(R.string.error_cdoe_3004);
                    break;
                case 4001:
                    toast = getResources().getString(R.string.verify_code_error);
                    break;
                case 5001:
                    toast = getResources().getString(R.string.nvr_connect_fail);
                    break;
                case 6001:
                    toast = getResources().getString(R.string.have_not_device_on_line_status);
                    break;
                case 7002:
                    toast = getResources().getString(R.string.aready_have_ir_program_recording);
                    break;
                case 7003:
                    toast = getResources().getString(R.string.have_not_ir_device_in_cloud);
                    break;
                case 7004:
                    toast = getResources().getString(R.string.have_not_ir_bind_in_cloud);
                    break;
                case 7005:
                    toast = getResources().getString(R.string.have_not_ir_bind_device_type);
                    break;
                case 7006:
                    toast = getResources().getString(R.string.have_not_device_or_not_goal_device);
                    break;
                case 7007:
                    toast = getResources().getString(R.string.bind_exit_error);
                    break;
                case 7008:
                    toast = getResources().getString(R.string.unbind_not_goal_relation);
                    break;
                default:
                    // Unknown codes are shown as received
                    toast = msg;
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Unlike onErrorBody and onException, this path does not dismiss the progress dialog.
        showToast(toast);
    }

    @Override
    public void onException(String url, Exception e) {
        if (isFinishing()) return;
        // The dialog is closed before the toast so the message is not shown behind a spinner.
        dismissDialog();
        showToast(getString(R.string.net_err));
    }

    @Override
    public void onFailureCode(String url, int errorCode) {
        if (isFinishing()) return;
        // The raw HTTP-level code is shown as text, for example 500 becomes "500". The dialog is
        // not dismissed on this path.
        showToast(errorCode + "");
    }

    @Override
    public void onFinish(String url) {
        if (isFinishing()) return;
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isLocalMode is set in BaseActivity.onCreate for modes 1 and 2. Here it picks which
        // channel to release: the LocalCache listener in local mode, or pending HTTP requests
        // otherwise.
        if (isLocalMode) {
            LocalCache.getInstance().removeListener(this);
        } else {
            HttpRequest.getInstance().cancelAll();
        }
    }

    /**
     * Writes the new state into the passed config object, then broadcasts. The intent carries only
     * serialId, not the state, so a receiver must get the state by serial id from elsewhere.
     */
    protected void broadcastDeviceState(DeviceConfig config, String state) {
        config.setState(state);
        Intent i = new Intent();
        i.putExtra("serialId", config.getSerialId());
        // This is an implicit broadcast matched by action string, so receivers must register for
        // exactly this text.
        i.setAction("update_nodes_cloud_2500");
        sendBroadcast(i);
    }
}
