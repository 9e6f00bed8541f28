/*
 * A wait dialog with an optional message line that is hidden when the message is null or empty.
 * The message may be set before or after the dialog is created: setMessage only stores it until
 * onCreate has found the text view, and onCreate applies whatever was stored. show, dismiss and
 * cancel do nothing once the owning activity is finishing, and swallow any exception thrown by the
 * base class.
 */
package com.video.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class WaitDialog extends Dialog {
    /**
     * Stays null until onCreate runs; setMessage uses that to tell whether the layout exists yet.
     */
    private TextView messageView = null;
    private Context context;
    private String message = null;

    public WaitDialog(Context context, int res) {
        super(context, res);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_dialog);

        messageView = (TextView) findViewById(R.id.wait_tv);
        // Applies a message stored by setMessage before the dialog was first created.
        if (message == null || message.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }


    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the message is only stored; onCreate shows it later.
        if (messageView == null) {
            return;
        }

        if (this.message == null || this.message.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }


    @Override
    public void show() {
        // context is cast to Activity here, so the constructor must be given an Activity; any
        // other Context throws ClassCastException.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        try {
        // Exceptions from the base show are ignored, so a failed show leaves the dialog hidden
        // with no error.
        super.show();
        } catch(Exception e){}
    }

    @Override
    public void dismiss() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        try {
        super.dismiss();
        }catch(Exception e){}
    }

    @Override
    public void cancel() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        try {
        super.cancel();
        }catch(Exception e){}
    }
}
