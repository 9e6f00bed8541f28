/*
 * Click listener that calls setCurrentPage on the hosting LoginActivity with the flag given at
 * construction; the context must be that activity or the cast fails.
 */
package com.ob.obsmarthouse.common.login;

import android.content.Context;
import android.view.View;

import com.ob.obsmarthouse.common.act.LoginActivity;

public class LoginClickListener implements View.OnClickListener {
    private Context context;
    private boolean enabled;

    public LoginClickListener(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {
        ((LoginActivity) context).setCurrentPage(enabled);
    }
}
