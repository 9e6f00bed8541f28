/*
 * Collects the Wi-Fi password, then runs a SmartConfigTask that puts the device on the network and
 * then on the cloud, stepping the screen through its pages. The SSID comes from WifiNameReader and
 * cannot be edited. The four device keys come from DeviceInfoStore as saved by EspAddCommonAct,
 * and hasLine arrives as an intent extra. Each task callback that changes views posts its work
 * through runOnUiThread before calling updateProgress. The task is held in connectTask so a device
 * choice can be passed back to it and so it can be released in onDestroy.
 */
package com.ob.obsmarthouse.common.act.smartconfigact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.AddOboxActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.net.config.DeviceConnectTask;
import com.ob.obsmarthouse.common.net.config.SmartConfigTask;
import com.ob.obsmarthouse.common.net.config.WifiNameReader;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

public class EspAddOboxConfigAct extends BaseActivity {

    private EditText passwordInput;
    private ImageView passwordToggle;
    private GifView gifView;
    private TextView processText, resultText;
    private ImageView resultImage;
    private TextView pageIndexText;
    /**
     * Page containers: process2 holds the input step, process3 the connecting step and process4
     * the result. The page methods show them one at a time.
     */
    private RelativeLayout process2Layout, process3Layout, process4Layout;
    private LinearLayout configLayout;
    private Button continueButton;
    /**
     * A new task is created on each accepted continue click. releaseConnectTask releases it and
     * clears the reference.
     */
    private DeviceConnectTask connectTask;
    /**
     * Tracks the current state of the password toggle and is flipped at the end of each toggle
     * click.
     */
    private boolean passwordVisible = false;
    /**
     * True when the launching intent carried a hasLine extra. It allows an empty password and is
     * passed on to SmartConfigTask.
     */
    private boolean hasLineExtra = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseConnectTask();
    }

    /**
     * Calls release and then drops the reference, so a second call does nothing.
     */
    private void releaseConnectTask() {
        if (connectTask != null) {
            connectTask.release();
            connectTask = null;
        }
    }

    @Override
    protected void onRoleZero(){
    }

    @Override
    protected void onRoleOne(){
    }

    @Override
    protected void onRoleTwo(){
    }

    @Override
    protected void onRoleThree(){
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.add_device_config_act);
        // Only the presence of the extra is checked. EspAddCommonAct adds it only for line
        // gateways.
        hasLineExtra = getIntent().hasExtra("hasLine");
        getNodes();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}


    /**
     * Binds the views and resets the screen to its first state: the input fields, the process2
     * page and the continue button are visible, and the other pages are hidden.
     */
    private void getNodes(){
        TopTitle title = (TopTitle) findViewById(R.id.top_title);
        title.setBackgroundColor(getResources().getColor(R.color.white));
        title.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

        });

        continueButton = findViewById(R.id.continueBtn);

        continueButton.setOnClickListener(new EspAddOboxConfigAct.ConnectClickListener());

        passwordInput = findViewById(R.id.wifi_psw);
        EditText ssidInput = findViewById(R.id.wifi_name);
        // The SSID is prefilled from the current Wi-Fi and disabled, so the user cannot change
        // which network is sent to the device.
        ssidInput.setText(new WifiNameReader(this).read());
        ssidInput.setEnabled(false);
        passwordToggle = findViewById(R.id.imageView);
        passwordToggle.setOnClickListener(new EspAddOboxConfigAct.PasswordToggleListener());
        gifView = findViewById(R.id.espGif);
        processText = findViewById(R.id.espProcess);
        resultImage = findViewById(R.id.result_image);
        resultText = findViewById(R.id.result_tv);
        pageIndexText = findViewById(R.id.pageIndex);
        process2Layout = findViewById(R.id.process_2);
        process3Layout = findViewById(R.id.process_3);
        process4Layout = findViewById(R.id.process_4);
        configLayout = findViewById(R.id.editLinear);

        process2Layout.setVisibility(View.VISIBLE);
        process3Layout.setVisibility(View.GONE);
        process4Layout.setVisibility(View.GONE);
        configLayout.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.VISIBLE);

    }

    /**
     * Validates the password, builds and starts the task with its callbacks, then shows the
     * network-connecting page straight away.
     */
    private class ConnectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String password = passwordInput.getText().toString();

            // A line gateway may go on with an empty password; every other type must enter one.
            if (!hasLineExtra && TextUtils.isEmpty(password)) {
                showToast(getString(R.string.password_empty));
                return;
            }
            // Keys come from DeviceInfoStore as written by EspAddCommonAct. A key that was never
            // saved is passed as whatever getString returns for it.
            connectTask = new SmartConfigTask(EspAddOboxConfigAct.this, password,
                    DeviceInfoStore.getString("deviceSecret",EspAddOboxConfigAct.this),
                    DeviceInfoStore.getString("deviceName",EspAddOboxConfigAct.this),
                    DeviceInfoStore.getString("kitCenter",EspAddOboxConfigAct.this),
                    DeviceInfoStore.getString("productKey",EspAddOboxConfigAct.this),
                    hasLineExtra
            ) {
                // When devices answer, their names are listed. The chosen position is used to
                // index id, so both lists must have the same order and length.
                @Override
                protected void onDevicesFound(List<String> deviceName, List<String> id) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The names are copied into an array because showListDialog is given a
                            // String array.
                            String[] devices = new String[deviceName.size()];
                            for(int i = 0; i < devices.length; i++){
                                devices[i] = deviceName.get(i);
                            }
                            showListDialog(getString(R.string.chos_obox), devices, new ItemChoiceListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    // connectTask holds this same task object, assigned before
                                    // start, so the choice reaches the running task.
                                    connectTask.selectDevice(id.get(position));
                                }
                            });
                        }
                    });
                }

                @Override
                public void onConnectStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flags (true, false) show the network-connecting page with its
                            // GIF.
                            updateProgress(true,false, false, false);
                        }
                    });
                }

                @Override
                public void onSendDeviceToRouteSuccess() {
                    Log.d("EspAddOboxConfigAct", "onScendDeviceToRouteSuc: ");
                }

                @Override
                public void onSendDeviceToCloud() {
                    Log.d("EspAddOboxConfigAct", "onSendDeviceToCloud: ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flags (true, true) switch to the cloud-connecting text and GIF
                            // on the same process3 page.
                            updateProgress(true, true, false, false);
                        }
                    });
                }

                @Override
                public void onConnectRouteError() {
                    Log.d("EspAddOboxConfigAct", "onConnectRouteError:   ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With showProgress false, showResult true and result false, the
                            // failure page with the once-again button is shown; isCloudConnecting
                            // is ignored.
                            updateProgress(false, true, true, false);
                            // Then makes the continue button open AddOboxActivity instead of
                            // starting a new task.
                            showRetryState();

                        }
                    });
                }

                @Override
                public void onConnectCloudError() {
                    Log.d("EspAddOboxConfigAct", "onConnectCloudError: ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(false, false, true, false);
                            showRetryState();
                        }
                    });
                }
                @Override
                public void onConfigComplete() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the result page with result true and makes the continue button
                            // close this screen.
                            showFailedState();
                        }
                    });
                }

            };
            connectTask.start();
            // The connecting page is shown here right after start, and again by onConnectStart;
            // both calls show the same page.
            updateProgress(true,false,false, false);
        }
    }

    private void startGifAnimation(){
        if(gifView != null){
            if(gifView.isPaused()){
                gifView.play();
            }
        }
    }

    private void stopGifAnimation(){
        if(gifView != null){
            if(gifView.isPlaying()){
                gifView.pause();
            }
        }
    }

    // Either the connecting step (network or cloud) or the final result page
    private void updateProgress(boolean showProgress, boolean isCloudConnecting, boolean showResult, boolean result) {
        // The flags are checked in order: showProgress wins over showResult, and when both are
        // false nothing changes. For example, (false, true, true, false) skips the progress branch
        // and shows the failure page.
        if (showProgress) {
            StringBuilder sb = new StringBuilder();
            if (isCloudConnecting) {
                configLayout.setVisibility(View.GONE);
                process2Layout.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                process3Layout.setVisibility(View.VISIBLE);
                pageIndexText.setText(getString(R.string.process_3));
                sb.append(getString(R.string.device_cloud_connect));
                processText.setText(sb.toString());
                // Each connecting branch swaps the GIF resource and then calls startGifAnimation,
                // which plays it only if it is paused.
                gifView.setGifResource(R.drawable.cloud_connect);
                startGifAnimation();
            } else {
                configLayout.setVisibility(View.GONE);
                process2Layout.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                process3Layout.setVisibility(View.VISIBLE);
                pageIndexText.setText(getString(R.string.process_3));
                sb.append(getString(R.string.device_net_connect));
                processText.setText(sb.toString());
                gifView.setGifResource(R.drawable.net_connect);

                startGifAnimation();
            }
        } else if (showResult) {
            // Both result branches show process4 and show the continue button again. Only its
            // text, colour, image and message differ, and the caller sets its click listener.
            if (result) {
                configLayout.setVisibility(View.GONE);
                process2Layout.setVisibility(View.GONE);
                process3Layout.setVisibility(View.GONE);
                process4Layout.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setText(getString(R.string.complete));
                continueButton.setBackground(getResources().getDrawable(R.color.blue_color));
                pageIndexText.setText(getString(R.string.process_4));
                resultImage.setImageResource(R.drawable.success_icon);
                resultText.setText(getResources().getString(R.string.connect_success));
            } else {
                configLayout.setVisibility(View.GONE);
                process2Layout.setVisibility(View.GONE);
                process3Layout.setVisibility(View.GONE);
                process4Layout.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setText(getString(R.string.once_again));
                continueButton.setBackground(getResources().getDrawable(R.color.redson));
                pageIndexText.setText(getString(R.string.process_4));
                resultImage.setImageResource(R.drawable.error_image);
                resultText.setText(getResources().getString(R.string.connect_failure));
            }
        }
    }

    private class PasswordToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 129: hidden text password, 144: visible password
            passwordInput.setInputType(passwordVisible ? 129 : 144);
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            passwordInput.setSelection(passwordInput.getText().length());
            // Before the first click passwordVisible is false, so 144 is set and the icon is
            // dimmed to 0.5. The next click restores 129 and full alpha.
            passwordToggle.setAlpha(passwordVisible ? 1 : 0.5f);
            // The flag is flipped last, so the lines above act on the state from before this
            // click.
            passwordVisible = !passwordVisible;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the GIF that onPause stopped.
        startGifAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopGifAnimation();
    }

    /**
     * Closes any dialog, hides the faild_tips_ll view and shows the result page through
     * updateProgress with result true. It then replaces the continue listener so the button only
     * finishes this screen.
     */
    private void showFailedState() {
        dismissDialog();

        View view= this.findViewById(R.id.faild_tips_ll);
        view.setVisibility(View.INVISIBLE);

        updateProgress(false, false, true, true);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Closes any dialog and makes the continue button start AddOboxActivity and close this screen.
     * The page itself is set by the caller before this runs.
     */
    private void showRetryState() {
        dismissDialog();

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EspAddOboxConfigAct.this, AddOboxActivity.class));
                finish();
            }
        });
    }
}
