/*
 * Shows a seek bar dialog that edits an integer power level and displays it as power * 50 followed
 * by "W". Bar position and power are scaled to each other: progress = power * 100 / 44 and power =
 * progress * 44 / 100, both with integer truncation. Callers set the starting value with setPower
 * after construction. The first bar update is delayed by 100 ms so that it picks up that value.
 * Commit and cancel behaviour come entirely from the caller's listeners; the dialog never
 * dismisses itself.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class PowerDialog extends Dialog {
    private TextView titleView;
    private TextView commitButton;
    private TextView cancelButton;
    private TextView seekValueView;
    private SeekBar seekBar;
    private int power;

    public PowerDialog(Context context, String title) {
        super(context, R.style.noTitleDialog);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.pop_dialog_input, null);

        titleView = (TextView) contentView.findViewById(R.id.text_title);
        commitButton = (TextView) contentView.findViewById(R.id.btn_commit);
        cancelButton = (TextView) contentView.findViewById(R.id.btn_cancel);
        titleView.setText(title);
        seekValueView = (TextView) contentView.findViewById(R.id.seek_value);
        seekBar = (SeekBar) contentView.findViewById(R.id.seek_bar);


        // new Handler() binds to the constructing thread's looper, so the dialog must be built on
        // a looper thread such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: power 22 gives progress 2200 / 44 = 50 and the label "1100W".
                seekBar.setProgress(power * 100 / 44);
                String progressString = Integer.toString(power * 50);
                seekValueView.setText(progressString + "W");
            }

        }, 100);


        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        super.setContentView(contentView);
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * Replaces any earlier listener; closing the dialog is up to the listener.
     */
    public void setOnCommitClickListener(android.view.View.OnClickListener onCommitClickListener) {
        commitButton.setOnClickListener(onCommitClickListener);
    }

    public void setOnCancelClickListener(android.view.View.OnClickListener onCancelClickListener) {
        cancelButton.setOnClickListener(onCancelClickListener);
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The programmatic setProgress above also fires this callback; skipping non-user
            // changes keeps it from rewriting power through the lossy reverse scaling.
            if (!fromUser) {
                return;
            }

            // Truncation loses steps: progress 50 gives 2200 / 100 = 22 (1100W), progress 3 gives
            // 1 (50W), and progress 2 gives 0 (0W).
            power = progress * 44 / 100;
            String progressString = Integer.toString(power * 50);
            seekValueView.setText(progressString + "W");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
