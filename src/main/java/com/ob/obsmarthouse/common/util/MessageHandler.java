package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.content.Intent;

import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Turns one cloud push, "STR{"type":action,"data":{...}}END", into the broadcast the screens listen
 * to (update_nodes_cloud, update_obox_status, oboxupdate, lock_admin_pwd_reset, learnRemote,
 * pairIrRemote, down_ir_remote, ...): each data field becomes a string extra, and the whole data
 * object is also put under the action's own name. A pushed state (serialId + state) is first
 * written into HomeCache, where the cloud screens read it.
 */
public class MessageHandler {
    private final Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public void handle(String content) {
        String text = content.trim();
        if (text.startsWith("STR")) text = text.substring(3);
        if (text.endsWith("END")) text = text.substring(0, text.length() - 3);
        try {
            JSONObject message = new JSONObject(text);
            String type = message.getString("type");
            JSONObject data = message.optJSONObject("data");
            Intent intent = new Intent(type);
            intent.setPackage(context.getPackageName());
            if (data != null) {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    intent.putExtra(key, data.optString(key));
                }
                intent.putExtra(type, data.toString());
                if (data.has("serialId") && data.has("state")) {
                    for (DeviceConfig config : HomeCache.getDeviceConfigs()) {
                        if (data.getString("serialId").equals(config.getSerialId())) {
                            config.setState(data.getString("state"));
                        }
                    }
                }
            }
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            LogUtil.log("MessageHandler", "not a push: " + content);
        }
    }
}
