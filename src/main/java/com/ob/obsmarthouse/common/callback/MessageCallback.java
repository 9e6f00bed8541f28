/*
 * Callback interface that receives an Android Message for handling.
 */
package com.ob.obsmarthouse.common.callback;

import android.os.Message;

public interface MessageCallback {
    void onMessage(Message message);

}
