/*
 * Fragment counterpart of BaseActivity. It holds a reusable Toast, a cached TextImageDialog and
 * the same list and Obox-picker helpers. onCreate sets isLocalMode for app modes 1 and 2.
 * onViewCreated calls initView and then, by mode, initOnlineView for mode 1, initDataView for mode
 * 2, or a role hook for mode 3. Dialog helpers need an attached activity: Objects.requireNonNull
 * throws NullPointerException otherwise.
 */
package com.ob.obsmarthouse.common.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.data.LocalCache;

import java.util.List;
import java.util.Objects;

/**
 * Subclasses implement the view and role hooks called from onViewCreated.
 */
public abstract class BaseFragment extends Fragment {
    private TextImageDialog dialog;

    /**
     * True for modes 1 and 2, set in onCreate; ApiFragment uses it on destroy.
     */
    protected boolean isLocalMode;
    protected CommandSender currentDevice;
    private Toast toast;

    /**
     * Reuses one Toast, updating its text and duration, so a new message replaces the current one.
     */
    public void showToast(final String str) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the local flag is set here; the mode-specific hooks wait for onViewCreated, when
        // the view exists.
        switch (getAppMode()) {
            case 1:
            case 2:
                isLocalMode = true;
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        // Modes 1 and 2 are both local but call different hooks. Any other mode calls only
        // initView.
        switch (getAppMode()) {
            case 1:
                initOnlineView(view, savedInstanceState);
                break;
            case 2:
                initDataView(view, savedInstanceState);
                break;
            case 3:
                dispatchRole();
                break;
        }
    }

    // Calls the hook that matches the current user's role level
    private void dispatchRole() {
        // A role level outside 0 to 3 calls no hook.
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

    public void showDialog(String title, String message, boolean cancelable) {
        // As in BaseActivity, the arguments only take effect when no dialog is cached.
        if (dialog == null) {
            dialog = new TextImageDialog(0, Objects.requireNonNull(getActivity()), title, message,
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
        // A cached dialog is cleared only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showActionDialog(int type, String title, String message, Drawable image, String positive,
                                 String negtive, TextImageDialog.OnDialogClickListener listener) {
        TextImageDialog actionSheet = new TextImageDialog(type, Objects.requireNonNull(getActivity()), title, message,
                image, positive, negtive, listener, false, false);
        new DialogLayoutHelper().show(actionSheet, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public void showListDialog(CharSequence title, String[] items, final ItemChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null title is skipped, so the list shows with no title bar.
        if (title != null)
            builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItemSelected(which);
            }
        });
        builder.show();
    }

    private int getAppMode() {
        return RequestSender.getMode();
    }

    public interface ItemChoiceListener {
        void onItemSelected(int which);
    }

    protected void showOboxPicker(OboxSelectListener listener) {
        List<Obox> oboxes = LocalCache.getInstance().getOboxes();
        // items and oboxes share indexes, so the chosen index picks the matching Obox.
        String[] items = new String[oboxes.size()];
        for (int i = 0; i < oboxes.size(); i++) {
            items[i] = oboxes.get(i).getObox_name();
        }
        showListDialog(getString(R.string.chos_obox), items, new ItemChoiceListener() {
            @Override
            public void onItemSelected(int which) {
                Obox obox = oboxes.get(which);
                // currentDevice is set before the listener is called.
                currentDevice = LocalCache.getInstance().getDeviceState(oboxes.get(which).getObox_serial_id());
                if (listener != null) {
                    listener.onOboxSelected(which, obox);
                }
            }
        });
    }

    public interface OboxSelectListener {
        void onOboxSelected(int which, Obox obox);
    }

    public void showDialogWithAction(String title, String text, boolean cancel,
                                     String ok, TextImageDialog.OnDialogClickListener listener) {
        // Any showing cached dialog is closed first. The new one then takes the field, so a later
        // dismissDialog closes this action dialog too.
        dismissDialog();
        // Type 1 with only an ok label and no negative label, unlike showActionDialog callers,
        // which pass both buttons.
        dialog = new TextImageDialog(1, Objects.requireNonNull(getActivity()), title, text,
                null, ok, null, listener, cancel, false);
        new DialogLayoutHelper().show(dialog, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * Called from onViewCreated in every mode, before any mode or role hook.
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void onRoleZero();

    protected abstract void initDataView(View view, Bundle savedInstanceState);

    protected abstract void onRoleOne();

    protected abstract void initOnlineView(View view, Bundle savedInstanceState);

    protected abstract void onRoleTwo();

    protected abstract void onRoleThree();
}
