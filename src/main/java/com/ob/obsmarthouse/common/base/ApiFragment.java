/*
 * Gives fragments the same network callback handling as ApiActivity, built on BaseFragment's
 * dialog and toast helpers. Each error callback does nothing unless the fragment is attached to an
 * activity, tested with isAdded. onFailureCode differs from the activity version: it only closes
 * the dialog and shows no toast. On destroy the fragment leaves the LocalCache listener set in
 * local mode, or cancels pending HTTP requests otherwise.
 */
package com.ob.obsmarthouse.common.base;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.callback.MessageCallback;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.http.RequestCallback;
import com.ob.obsmarthouse.common.util.JsonUtils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Like ApiActivity, this class leaves onResult and buildParams to be supplied by a concrete
 * subclass or the callback interfaces.
 */
public abstract class ApiFragment extends BaseFragment implements RequestCallback, MessageCallback {

    @Override
    public void onSuccess(String url, String content) {
        onResult(url, content);
    }

    @Override
    public List<NameValuePair> buildCommonParams(String url) {
        return buildParams(url);
    }

    @Override
    public void onErrorBody(String url, String message) {
        // isAdded is false once the fragment is detached. Calls such as getResources or getString
        // need an attached fragment, so each callback checks it first.
        if (!isAdded()) return;
        // This is a substring test on the raw body. Bodies without the text "message" leave the
        // dialog and toast untouched.
        if (message.contains("message")) {
            dismissDialog();
            showToast(JsonUtils.getJsonString(message, "message"));
        }
    }

    @Override
    public void onRefused(String url, String message) {
        if (!isAdded()) return;
        // The numeric refusal code arrives as a string under "msg".
        String msg = JsonUtils.getJsonString(message, "msg");
        String toast = "";
        try {
            // A non-numeric msg throws NumberFormatException, which is caught below. toast then
            // keeps its initial value.
            int error = Integer.parseInt(msg);
            // Same table as ApiActivity. For example, "5001" maps to nvr_connect_fail, and an
            // unlisted code such as "9000" is shown as "9000".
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
        // The progress dialog is left open on this path.
        showToast(toast);
    }

    @Override
    public void onException(String url, Exception e) {
        if (!isAdded()) return;
        dismissDialog();
        showToast(getString(R.string.net_err));
    }

    @Override
    public void onFailureCode(String url, int errorCode) {
        // Closes the dialog only; the error code is not shown to the user, unlike in ApiActivity.
        if (!isAdded()) return;
        dismissDialog();
    }

    @Override
    public void onFinish(String url) {
        if (!isAdded()) return;
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isLocalMode is set in BaseFragment.onCreate when the app mode is 1 or 2.
        if (isLocalMode) {
            LocalCache.getInstance().removeListener(this);
        } else {
            HttpRequest.getInstance().cancelAll();
        }
    }
}
