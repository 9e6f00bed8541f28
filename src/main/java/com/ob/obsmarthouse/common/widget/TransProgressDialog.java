/*
 * A non-cancelable dialog whose body shows either a progress bar or an image, with either one
 * button or a pair of buttons below. Progress can be set directly, or animated by a Handler that
 * advances the bar on a timer between startProgress and stopProgress. Views are looked up in
 * onCreate, so every setter needs the dialog to have been created first.
 */
package com.ob.obsmarthouse.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class TransProgressDialog extends Dialog {

    private TextView titleText;
    private ProgressBar progressBar;
    private TextView subtitleText;
    private Button singleButton;
    private ImageView image;
    private LinearLayout doubleButtons;
    private Button leftButton;
    private Button rightButton;
    /**
     * Tick period and step size for the automatic animation. startProgress sets them and each
     * Handler tick reads them.
     */
    private int intervalMs;
    private int stepSize;

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(TransProgressDialog.this.isShowing()){
                int value = progressBar.getProgress();
                if (value >= 100) {
                    value = 0;
                } else {
                    value += stepSize;
                    if (value > 100) {
                        value = 100;
                    }
                }
                progressBar.setProgress(value);
                sendEmptyMessageDelayed(0, intervalMs);
            }
        }
    };

    /**
     * Ignores its argument, so the dialog always stays non-cancelable, including for the call made
     * from onCreate.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(false);
    }

    public TransProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_progress_dialog);
        titleText = (TextView) findViewById(R.id.up_textView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.trans_ir_src_progress));
        subtitleText = (TextView) findViewById(R.id.below_textView);
        image = (ImageView) findViewById(R.id.image);
        singleButton = (Button) findViewById(R.id.button);
        doubleButtons = (LinearLayout) findViewById(R.id.double_btn_ll);
        leftButton = (Button) findViewById(R.id.button_left);
        rightButton = (Button) findViewById(R.id.button_right);
        setCancelable(false);
    }

    /**
     * Switches the body from the image to the progress bar, then sets the value only when it lies
     * within 0 to 100. Out-of-range values still make the switch but leave the bar unchanged.
     */
    public void setProgress(int progress) {

        if (image.getVisibility() == View.VISIBLE) {
            image.setVisibility(View.GONE);
        }
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if(progress >= 0 && progress <= 100)
            progressBar.setProgress(progress);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setSubtitle(String text) {
        subtitleText.setText(text);
    }

    /**
     * Shows the single button and hides the pair. setDoubleButtons does the reverse, so only one
     * arrangement is visible at a time.
     */
    public void setSingleButton(String text, boolean enable, View.OnClickListener onClickListener) {
        singleButton.setVisibility(View.VISIBLE);
        doubleButtons.setVisibility(View.GONE);
        singleButton.setText(text);
        singleButton.setEnabled(enable);
        singleButton.setOnClickListener(onClickListener);
    }

    public void setDoubleButtons(String leftText, String rightText,
                                 View.OnClickListener leftListener, View.OnClickListener rightListener) {
        singleButton.setVisibility(View.GONE);
        doubleButtons.setVisibility(View.VISIBLE);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        leftButton.setOnClickListener(leftListener);
        rightButton.setOnClickListener(rightListener);
    }

    /**
     * Counterpart of setProgress: it hides the bar and shows the image instead.
     */
    public void setImage(int resId) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (image.getVisibility() == View.GONE) {
            image.setVisibility(View.VISIBLE);
        }
        image.setImageResource(resId);
    }

    /**
     * Restarts the bar at 0 and posts the first tick after one interval. If the dialog is not
     * showing when that tick arrives, the animation ends without any further ticks.
     */
    public void startProgress(int stepSize , int intervalMs) {
        this.intervalMs = intervalMs;
        this.stepSize = stepSize;
        progressBar.setProgress(0);
        progressHandler.sendEmptyMessageDelayed(0, intervalMs);
    }

    /**
     * Removes the pending tick, which freezes the bar at its current value until it is set again.
     */
    public void stopProgress(){
        progressHandler.removeMessages(0);
    }

}
