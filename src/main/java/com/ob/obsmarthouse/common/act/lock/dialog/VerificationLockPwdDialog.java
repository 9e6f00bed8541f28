/*
 * Plain dialog for the lock password check layout; the caller reads input and wires buttons
 * through the public binding once the dialog is shown.
 */
package com.ob.obsmarthouse.common.act.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.LockPwdBindingBase;

public class VerificationLockPwdDialog extends Dialog
{
    /**
     * Created in onCreate, which Android runs at the first show(), so it stays null until then.
     */
    public LockPwdBindingBase binding;

    public VerificationLockPwdDialog(Context context)
    {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.verfication_lock_pwd_dialog, null, false);

        setContentView(binding.getRoot());
    }
}
