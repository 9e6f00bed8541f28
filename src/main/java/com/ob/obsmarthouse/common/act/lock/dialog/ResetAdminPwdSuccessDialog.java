/*
 * Plain dialog that shows the reset-admin-password success layout and exposes its binding so the
 * caller can wire the buttons.
 */
package com.ob.obsmarthouse.common.act.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.SureButtonBinding;

public class ResetAdminPwdSuccessDialog extends Dialog
{
    /**
     * Created in onCreate, which Android runs at the first show(), so it is null until then.
     */
    public SureButtonBinding binding;

    public ResetAdminPwdSuccessDialog(Context context)
    {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.reset_lock_admin_pwd_suc_dialog, null, false);

        setContentView(binding.getRoot());
    }
}
