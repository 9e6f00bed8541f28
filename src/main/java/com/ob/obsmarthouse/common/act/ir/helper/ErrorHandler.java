/*
 * Reads the "msg" field of a server response and, when it parses as the integer 2007, shows the
 * matching localized toast; a non-numeric msg is caught and nothing is shown.
 */
package com.ob.obsmarthouse.common.act.ir.helper;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.util.JsonUtils;

public class ErrorHandler {

    public void handleErrorResponse(BaseActivity mActivity,String response){
        String errorCode = JsonUtils.getJsonString(response, "msg");
        try {
            if(Integer.parseInt(errorCode) == 2007){
                String string = mActivity.getResources().getString(R.string.error_cdoe_2007);
                mActivity.showToast(string);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }
}
