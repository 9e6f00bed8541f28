/*
 * Shows a temporary password passed in by the screen that opened it and closes again when the user
 * confirms. The "auth_code" string extra is shown as text. Both the confirm button and the back
 * key set RESULT_OK before finishing, so the caller gets an OK result whichever way the user
 * leaves. The screen makes no requests, and buildParams returns null.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.databinding.TemporaryPwdBaseBinding;

import java.util.List;

import org.apache.http.NameValuePair;

public class ShowTemporaryPwdAct extends ApiActivity
{
    private TemporaryPwdBaseBinding binding;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        binding = DataBindingUtil.setContentView(this, R.layout.show_temporary_pwd_act);
        binding.topTitle.setBackgroundColor(getResources().getColor(R.color.white));
        // The title has no icon and no right-hand text, only the heading.
        binding.topTitle.setTitle(getString(R.string.creat_temporary_pwd), (Drawable) null, (String) null);

        // If the extra is missing this is null and the text view is left empty.
        String authCode = getIntent().getStringExtra("auth_code");
        binding.temporaryPwdText.setText(authCode);

        binding.temporaryPwdButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Overridden so that leaving with back also reports RESULT_OK instead of the default cancelled
     * result.
     */
    @Override
    public void onBackPressed()
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {

    }

    @Override
    public void onMessage(Message message)
    {

    }

    @Override
    protected void onRoleZero()
    {

    }

    @Override
    protected void onRoleOne()
    {

    }

    @Override
    protected void onRoleTwo()
    {

    }

    @Override
    protected void onRoleThree()
    {

    }

    @Override
    public void onStart(String apiname)
    {

    }

    @Override
    public void onResult(String apiname, String value)
    {

    }

    @Override
    public List<NameValuePair> buildParams(String apiname)
    {
        return null;
    }
}
