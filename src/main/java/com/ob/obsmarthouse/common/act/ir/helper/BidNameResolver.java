/*
 * Looks up a display name for a numeric bid within a type, using a JSON table read once from the
 * asset bid_name.json and cached in bidNames for later calls.
 */
package com.ob.obsmarthouse.common.act.ir.helper;

import android.content.Context;

import com.ob.obsmarthouse.common.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidNameResolver {
    private Context context;
    private JSONObject bidNames;
    public BidNameResolver(Context context) {
        super();
        this.context = context;
    }

    public String findName(int type,int bid){
        if (null==bidNames){
            try {
                // If parsing fails, bidNames stays null, so the next findName call tries to load
                // it again.
                String bidNameString = NetworkUtils.readAssetOrDefault(context, "bid_name.json", "[]");
                bidNames = new JSONObject(bidNameString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null!=bidNames){
            try {
                // Keys are the type as text, so type 2 reads array "2"; a missing key throws and
                // yields null, as does an array with no entry whose bid matches.
                JSONArray jsonArray = bidNames.getJSONArray(type+"");
                for (int i=0,j=jsonArray.length();i<j;i++){
                    JSONObject bidObject = jsonArray.getJSONObject(i);
                    if(bid == bidObject.getInt("bid")){
                        return bidObject.getString("name");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
