/*
 * Runs an Obox firmware upgrade on top of ApiActivity. showFirmwareChoice reads the "firmware"
 * array from a response, lists the names and, after a confirm dialog, sends the request tagged by
 * the subclass's getNodes. showUpdateProgress opens a bottom progress dialog and starts a timer.
 * onUpdateFinished turns that dialog into a success screen, whether it is reached from the timer
 * or from a subclass. Both paths and onDestroy cancel the timer, so at most one timeout is
 * pending.
 */
package com.ob.obsmarthouse.common.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.UpdateBean;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TransProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class FirmwareUpdateActivity extends ApiActivity {

    /**
     * Created fresh by each showUpdateProgress call; onUpdateFinished does nothing while it is
     * null.
     */
    protected TransProgressDialog updateDialog;
    /**
     * Set when the user picks a firmware and read by getNodes when the request is sent.
     */
    protected UpdateBean selectedFirmware;
    /**
     * Pending timeout for the progress dialog; null when none is scheduled.
     */
    private Timer updateTimer;

    private void cancelUpdateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            // Cleared so a later showUpdateProgress or onUpdateFinished sees that no timer is
            // pending.
            updateTimer = null;
        }
    }

    protected void showUpdateProgress() {
        updateDialog = new TransProgressDialog(this, R.style.Dialog);
        new DialogLayoutHelper().show(updateDialog, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        updateDialog.setTitle(getString(R.string.wait));
        updateDialog.setSubtitle(getString(R.string.update_obox));
        updateDialog.startProgress(1, 1000);
        // Switch the dialog to the finished state after five minutes, unless the update push came first
        cancelUpdateTimer();
        // The previous timer is cancelled first so an earlier timeout cannot end this new update.
        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the dialog update is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateFinished();
                    }
                });
            }
        }, 300 * 1000);
    }

    /**
     * Reached by the device's update push (OboxAct, WifiDeviceEditAct) or after five minutes. Does
     * nothing if no progress dialog was ever shown.
     */
    protected void onUpdateFinished() {
        // Cancelled here so that, when the device push arrives first, the timeout does not fire a
        // second time.
        cancelUpdateTimer();
        if (updateDialog != null) {
            updateDialog.stopProgress();
            updateDialog.setImage(R.drawable.ir_match_suc);
            updateDialog.setTitle(getString(R.string.update_suc));
            updateDialog.setSubtitle(getString(R.string.update_suc_tips));
            // The single button only dismisses the dialog; updateDialog itself is kept.
            updateDialog.setSingleButton(getString(R.string.sure), true,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before teardown so a pending timeout does not post work to a destroyed
        // activity.
        cancelUpdateTimer();
        super.onDestroy();
    }

    protected void showFirmwareChoice(String response) {
        // Expects a JSON body with a "firmware" array whose elements are UpdateBean JSON objects.
        JSONArray array = JsonUtils.getJsonArray(response, "firmware");
        if (array.length() == 0) {
            // Both buttons do nothing; the dialog only tells the user no firmware is available.
            showActionDialog(1, getString(R.string.sorry), getString(R.string.no_firmware_tips),
                    getResources().getDrawable(R.drawable.error_image), getString(R.string.sure),
                    getString(R.string.cancel), new TextImageDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            final List<UpdateBean> beans = new ArrayList<UpdateBean>();
            String[] firmwares = new String[array.length()];
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Each element is parsed with Gson. When all parse, beans and firmwares share
                    // indexes, so the list position chosen maps back to the same bean.
                    UpdateBean bean = gson.fromJson(array.getString(i), UpdateBean.class);
                    beans.add(bean);
                    firmwares[i] = bean.name;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            showListDialog(getString(R.string.choose_firmware), firmwares, new ItemChoiceListener() {
                @Override
                public void onItemSelected(int which) {
                    // Set before the confirm dialog so getNodes can read it when the user
                    // confirms.
                    selectedFirmware = beans.get(which);
                    showActionDialog(2, getString(R.string.alarm_tips), getString(R.string.update_tips),
                            getResources().getDrawable(R.drawable.wait), getString(R.string.sure),
                            getString(R.string.cancel), new TextImageDialog.OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    // Sends the request with this activity and the tag from
                                    // getNodes. Cancel sends nothing and keeps selectedFirmware as
                                    // chosen.
                                    RequestSender.send(FirmwareUpdateActivity.this, getNodes());
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        }
    }

    /**
     * Supplies the action tag for RequestSender.send. It is called on confirmation,
     * after selectedFirmware has been set.
     */
    protected abstract String getNodes();
}
