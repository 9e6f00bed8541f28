/*
 * Base for every activity. It keeps one reusable Toast and one cached progress dialog, and
 * provides list, action and Obox-picker dialogs. onCreate registers the activity with SmartApp and
 * ActivityMonitor and calls initView. It then branches on RequestSender.getMode(): modes 1 and 2
 * set isLocalMode and call initData, and mode 3 calls the role hook that matches
 * RequestSender.getRoleLevel(). onDestroy cancels HTTP requests, closes the cached dialog and
 * unregisters the activity.
 */
package com.ob.obsmarthouse.common.base;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TextImageDialog;

import java.util.List;

/**
 * Base activity with shared toast, dialog and role dispatch helpers.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * A single Toast is reused so that quick successive messages replace each other instead of
     * queueing.
     */
    private Toast toast;
    /**
     * The cached progress dialog used by showDialog, updateDialogText and dismissDialog.
     */
    private TextImageDialog dialog;

    /**
     * True only for app modes 1 and 2; ApiActivity reads it on destroy.
     */
    protected boolean isLocalMode;
    /**
     * Set by showOboxPicker to the device state of the chosen Obox.
     */
    protected CommandSender currentDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so SmartApp and ActivityMonitor track the activity before any
        // subclass code runs.
        SmartApp.getInstance().addActivity(this);
        ActivityMonitor.getInstance(this).onActivityCreated(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();
        // initView runs in every mode. Data loading follows it, so views exist before initData or
        // a role hook touches them.
        initView(savedInstanceState);
        // Mode 3 calls only a role hook, not initData. Any other mode value calls neither and
        // leaves isLocalMode false.
        switch (RequestSender.getMode()) {
            case 1:
            case 2:
                isLocalMode = true;
                initData(savedInstanceState);
                break;
            case 3:
                dispatchRole();
                break;
        }
    }

    // Calls the hook that matches the current user's role level
    private void dispatchRole() {
        // A role level outside 0 to 3 calls no hook, so no role-specific setup happens.
        switch (RequestSender.getRoleLevel()) {
            case 0:
                onRoleZero();
                break;
            case 1:
                onRoleOne();
                break;
            case 2:
                onRoleTwo();
                break;
            case 3:
                onRoleThree();
                break;
        }
    }

    /**
     * On the first call a short toast is created; later calls reset the text and duration on the
     * same instance and show it again.
     */
    public void showToast(final String str) {
        if (toast == null) {
            toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Pending requests are cancelled before leaving, so their callbacks do not fire for a
        // screen that is closing.
        HttpRequest.getInstance().cancelAll();
        cancelToast();
        super.onBackPressed();
    }

    public void showDialog(String title, String message, boolean cancelable) {
        // The dialog is built only when none is cached. Until dismissDialog clears the cache, the
        // title, message and cancelable arguments of later calls are ignored and the old dialog is
        // shown again; use updateDialogText to change its message.
        if (dialog == null) {
            dialog = new TextImageDialog(0, this, title, message,
                    null, null, null, null, cancelable, true);
        }
        new DialogLayoutHelper().show(dialog, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public void updateDialogText(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void dismissDialog() {
        // The cache is cleared only when the dialog is showing. A cached dialog that is not
        // showing stays and is reused by the next showDialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showActionDialog(int type, String title, String message, Drawable image, String positive,
                                 String negtive, TextImageDialog.OnDialogClickListener listener) {
        // Action dialogs are not kept in the dialog field, so dismissDialog never closes them.
        TextImageDialog actionSheet = new TextImageDialog(type, this, title, message,
                image, positive, negtive, listener, false, false);
        new DialogLayoutHelper().show(actionSheet, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public void showListDialog(CharSequence title, String[] items, final ItemChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // listener must be non-null; which is the index into items.
                listener.onItemSelected(which);
            }
        });
        builder.show();
    }

    protected void showOboxPicker(OboxSelectListener listener) {
        List<Obox> oboxes = LocalCache.getInstance().getOboxes();
        // Names are built in cache order, so the index chosen in the list maps back to the same
        // position in oboxes.
        String[] items = new String[oboxes.size()];
        for (int i = 0; i < oboxes.size(); i++) {
            items[i] = oboxes.get(i).getObox_name();
        }
        showListDialog(getString(R.string.chos_obox), items, new ItemChoiceListener() {
            @Override
            public void onItemSelected(int which) {
                Obox obox = oboxes.get(which);
                // currentDevice is set before the listener runs, so the callback can already send
                // commands through it.
                currentDevice = LocalCache.getInstance().getDeviceState(oboxes.get(which).getObox_serial_id());
                if (listener != null) {
                    listener.onOboxSelected(which, obox);
                }
            }
        });
    }

    public interface ItemChoiceListener {
        void onItemSelected(int which);
    }

    public interface OboxSelectListener {
        void onOboxSelected(int which, Obox obox);
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled before the rest of teardown so no callback reaches a
        // half-destroyed activity.
        HttpRequest.getInstance().cancelAll();
        super.onDestroy();
        dismissDialog();
        SmartApp.getInstance().removeActivity(this);
        ActivityMonitor.getInstance(this).onActivityDestroyed(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityMonitor.getInstance(this).onActivityResumed(this);
    }

    /**
     * Looks up a string resource named "error_code_<code>", for example 1001 gives
     * "error_code_1001". The lookup returns 0 when no such resource exists.
     */
    public int getErrorCodeResId(int code) {
        return getResources()
                .getIdentifier("error_code_" + code, "string", getPackageName());
    }

    protected void showErrorToast(int messageResId, int errCode) {
        if (isFinishing()) return;
        String message = getString(messageResId);
        // With errCode 0 the base message is used as is. For code 42 with no matching resource, a
        // base message "Failed" becomes "Failed (42)".
        if (errCode != 0) {
            int resId = getErrorCodeResId(errCode);
            if (resId != 0) {
                message = getString(resId);
            } else {
                message += " (" + errCode + ")";
            }
        }
        if (!message.equals("")) {
            // The first toast created here is long and centred. If showToast created the Toast
            // earlier, it is reused with that toast's duration and gravity.
            if (toast == null) {
                toast = Toast.makeText(this, message,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                toast.setText(message);
                toast.show();
            }
        }
    }

    protected void startActivityWithExtras(Class<?> c, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, c);
        // A null extras argument is allowed; the intent is then started with no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Always called from onCreate, before initData or any role hook.
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Called only in app modes 1 and 2.
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void onRoleZero();

    protected abstract void onRoleOne();

    protected abstract void onRoleTwo();

    protected abstract void onRoleThree();
}
