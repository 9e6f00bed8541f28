/*
 * Shows a modal message dialog with an optional title and up to two buttons, and reports clicks
 * through ActionListener after closing. The constructor stores the texts and applies an optional
 * transparent window background; onCreate builds the view. Mode 0 hides the whole button row, mode
 * 1 hides only the second button's container, and any other mode shows both. A null button text
 * keeps the layout's default label.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.ConfirmDialogBinding;

public class ScrollTvDialog extends Dialog {
    private ConfirmDialogBinding binding;
    private String title;
    private String message;
    private int displayMode;
    private ActionListener actionListener;
    private String firstText,secondText;
    /**
     * isTransparent is handled here, not in onCreate, so the background is in place before the
     * dialog is first shown.
     */
    public ScrollTvDialog(int mode, Context context, String title, String message, String first, String second,
                          ActionListener actionListener, boolean isTransparent) {
        super(context);
        this.displayMode = mode;
        this.title = title;
        this.message = message;
        this.actionListener = actionListener;
        this.firstText = first;
        this.secondText = second;
        // Must be requested before content is set, which happens in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isTransparent) {
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.transparency);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.scroll_tv_dialog, null, false);
        setContentView(binding.getRoot());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Only null hides the title; an empty string still shows an empty title view.
        if (title != null) {
            binding.title.setText(title); // set text for title
        } else {
            binding.title.setVisibility(View.GONE);
        }
        binding.msgTv.setText(message); // set text for message
        if (firstText != null) {
            binding.ensureBtn.setText(firstText);
        }
        if (secondText != null) {
            binding.cancelBtn.setText(secondText);
        }
        // In mode 0 there are no buttons and the dialog is not cancelable, so it closes only when
        // code calls dismiss.
        if (displayMode == 0) {
            binding.btnLl.setVisibility(View.GONE);
        }
        if (displayMode == 1) {
            binding.cancelBtnLl.setVisibility(View.GONE);
        }
        binding.ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and a null listener means the click just closes it; the
                // same order holds for the second button.
                dismiss();
                if (actionListener != null) {
                    actionListener.onFirstClick();
                }
            }
        });
        binding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onSecondClick();
                }
            }
        });
    }

    public interface ActionListener {
        void onFirstClick();

        void onSecondClick();
    }
}
