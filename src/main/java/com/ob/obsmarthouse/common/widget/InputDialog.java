/*
 * Shows a modal single-field prompt whose title, hint and input type are fixed at construction.
 * Confirm validates the text (it must be non-empty and no longer than maxBytes bytes) before
 * passing it to onConfirm. Cancel closes the dialog and then notifies the optional
 * DismissCallback. The binding is created in onCreate, so getInputView only works once the dialog
 * has been created.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.InputDialogBindingBase;

public abstract class InputDialog extends Dialog {
    private final String text, hint;
    private final int inputType, maxBytes;
    private InputDialogBindingBase binding;
    private DismissCallback dismissCallback;

    public InputDialog(Context context, String text, String hint, int maxBytes, int inputType) {
        super(context);

        this.text = text;
        this.hint = hint;
        this.maxBytes = maxBytes;
        this.inputType = inputType;

        // Window features must be requested before any content is set, and onCreate sets the
        // content, so this request has to come here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_input, null, false);
        setContentView(binding.getRoot());
        // Back presses and outside taps are ignored, so only the two buttons can close the prompt.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        binding.titleText.setText(text);
        binding.inputEdit.setHint(hint);
        // Mapping: inputType 1 gives 129, 0 gives 1, and any other value gives 2.
        if (inputType == 1) {
            //输入密码
            binding.inputEdit.setInputType(129);
        } else if (inputType == 0) {
            binding.inputEdit.setInputType(1);
        } else {
            binding.inputEdit.setInputType(2);
        }
        binding.ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = binding.inputEdit.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(getContext(), R.string.can_not_empty_input, Toast.LENGTH_SHORT).show();
                } else if (s.getBytes().length > maxBytes) {
                    Toast.makeText(getContext(), R.string.max_character, Toast.LENGTH_SHORT).show();
                } else {
                    onConfirm(s);
                    // Only an accepted input closes the dialog; a rejected one stays for a correction.
                    dismiss();
                }
            }
        });
        binding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback runs. The confirm path never calls the
                // callback.
                dismiss();
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
            }
        });
    }

    /**
     * Returns null-dereferenced binding state if called before onCreate, so callers should use it
     * only after show.
     */
    public EditText getInputView() {
        return binding.inputEdit;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public abstract void onConfirm(String value);

    public interface DismissCallback {
        void onDismissed();
    }
}
