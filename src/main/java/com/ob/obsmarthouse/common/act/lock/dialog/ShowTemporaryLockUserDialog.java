/*
 * Dialog showing one temporary lock user's name, times, usage counts, mobile number and password.
 * Its binding is public so that the opening activity can attach the modify, delete and send
 * handlers after calling show().
 */
package com.ob.obsmarthouse.common.act.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.bean.LockTempUser;
import com.ob.obsmarthouse.databinding.TempLockUserBaseBinding;

public class ShowTemporaryLockUserDialog extends Dialog
{
    /**
     * Assigned in onCreate, so it exists only after the first show().
     */
    public TempLockUserBaseBinding binding;

    private LockTempUser lockTempUser;

    public ShowTemporaryLockUserDialog(Context context, LockTempUser lockTempUser)
    {
        super(context, R.style.Dialog);
        this.lockTempUser = lockTempUser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.show_temporary_lock_user_dialog, null, false);

        setContentView(binding.getRoot());

        binding.closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        // Every text is filled from the LockTempUser given to the constructor, once, when the
        // dialog is created.
        binding.userNameText.setText(lockTempUser.getNickName());
        binding.timeText.setText(lockTempUser.getShowTime());
        binding.loseTimeText.setText(lockTempUser.getShowTimeLeft());

        // getIsMax() of 1 means no use limit: both count fields show the no-limit text instead of
        // numbers.
        if (lockTempUser.getIsMax() == 1)
        {
            binding.frequencyText.setText(getContext().getString(R.string.no_limit));
            binding.loseFrequencyText.setText(getContext().getString(R.string.no_limit));
        } else
        {
            binding.frequencyText.setText(lockTempUser.getShowTimes());
            binding.loseFrequencyText.setText(lockTempUser.getLoseTime());
        }

        binding.userPhoneText.setText(lockTempUser.getMobile());

        binding.passwordText.setText(lockTempUser.getPwd());
    }
}
