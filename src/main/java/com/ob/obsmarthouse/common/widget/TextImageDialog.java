/*
 * Shows a message dialog with an optional title, an optional icon and confirm/cancel buttons. The
 * constructor stores the settings and onCreate applies them to a data-bound layout. Either button
 * dismisses the dialog and then notifies the OnDialogClickListener, and setMessage can replace the
 * text later.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.databinding.ConfirmDialogBindingBase;

public class TextImageDialog extends Dialog {

    /**
     * Callback for the two buttons. Each method is invoked after the dialog has been dismissed.
     */
    public interface OnDialogClickListener {
        void onConfirm();
        void onCancel();
    }

    private ConfirmDialogBindingBase binding;

    private int type;   //按钮显示方式（0：隐藏全部按钮 1：隐藏取消按钮）
    private String title;
    private String message;
    private Drawable icon;
    private String confirmText;
    private String cancelText;
    private OnDialogClickListener listener;
    private boolean cancelable;

    public TextImageDialog(int type, Context context, String title, String message, Drawable icon, String confirmText, String cancelText,
                           OnDialogClickListener listener, boolean cancelable, boolean isTransparent) {
        super(context);
        this.type = type;
        this.title = title;
        this.message = message;
        this.icon = icon;
        this.listener = listener;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.cancelable = cancelable;
        // Requested in the constructor, which runs before setContentView in onCreate; Android
        // requires window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent background is applied to the window here, so it is already in place when
        // the content is shown.
        if(isTransparent) {
            Window win = this.getWindow();
            if (win != null) {
                win.setBackgroundDrawableResource(R.color.transparency);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.text_image_dialog, null, false);
        setContentView(binding.getRoot());
        // Back-key cancellation follows the constructor flag, but touching outside the dialog
        // never cancels it, whatever that flag says.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);

        // A null title removes the title view entirely. The message is passed to setText as given.
        if (title != null) {
            binding.titleText.setText(title);
        }else{
            binding.titleText.setVisibility(View.GONE);
        }
        binding.msgText.setText(message);

        if (icon != null) {
            binding.msgIcon.setImageDrawable(icon);
            new DialogLayoutHelper().scaleView(binding.msgIcon, 3000, true, 1.0f, 1.2f, 1.0f);
        }else{
            binding.msgIcon.setVisibility(View.GONE);
        }

        // A null button text keeps whatever text the layout defines for that button.
        if (confirmText != null) {
            binding.ensureButton.setText(confirmText);
        }

        if (cancelText != null) {
            binding.cancelButton.setText(cancelText);
        }

        // type 0 hides the whole button row and 1 hides only the cancel button. Any other value
        // leaves both buttons visible.
        if(type == 0){
            binding.buttonLayout.setVisibility(View.GONE);
        }

        if(type == 1){
            binding.cancelButtonLayout.setVisibility(View.GONE);
        }

        binding.ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                dismiss();
                if (TextImageDialog.this.listener != null) {
                    TextImageDialog.this.listener.onConfirm();
                }
            }
        });

        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (TextImageDialog.this.listener != null) {
                    TextImageDialog.this.listener.onCancel();
                }
            }
        });
    }

    /**
     * Uses the binding that onCreate creates, so it only works after the dialog has been created.
     */
    public void setMessage(String message){
        binding.msgText.setText(message);
    }
}
