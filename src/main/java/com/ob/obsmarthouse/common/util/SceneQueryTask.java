/*
 * Loads scenes into a caller-supplied ArrayList and reports them through onScenesLoaded. refresh
 * resets the offset and the list, sends the "query_scenes" request through RequestSender, and then
 * calls the subclass's fetchPage. parseScenes consumes the response text and appends to the same
 * list. buildRequestParams reads the offset that refresh resets.
 */
package com.ob.obsmarthouse.common.util;

import com.google.gson.Gson;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SceneQueryTask {
    private RequestCallback callback;

    private int offset;
    /**
     * This is the caller's list instance, so refresh clears it in place and parsed scenes are
     * appended to it.
     */
    private ArrayList<CloudScene> scenes;

    protected SceneQueryTask(RequestCallback callback, ArrayList<CloudScene> scenes) {
        this.callback = callback;
        this.scenes = scenes;
    }

    /**
     * 获取全部场景组
     */
    public void refresh() {
        // The offset is reset before the request is sent, so buildRequestParams yields offset 0
        // for a fresh load.
        offset = 0;
        scenes.clear();
        RequestSender.send(callback, "query_scenes");
        fetchPage();
    }

    public void parseScenes(String response) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A response without a scenes key is treated as an empty array. The loop adds nothing,
            // and onScenesLoaded still receives the list.
            if (!jsonObject.has("scenes")) {
                jsonObject.put("scenes", new JSONArray());
            }
            JSONArray array = jsonObject.getJSONArray("scenes");
            CloudScene scene;
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into JSON text with getString and mapped by Gson.
                // Scenes whose type is exactly "04" are left out of the list.
                scene = gson.fromJson(array.getString(i), CloudScene.class);
                if (!scene.getScene_type().equals("04")) {
                    scenes.add(scene);
                }
            }
            boolean flag = array.length() < Integer.MAX_VALUE;

            if (flag) {
                onScenesLoaded(scenes);

            } else {
                // 还有更多场景,继续请求下一页
                offset = offset+Integer.MAX_VALUE;
                RequestSender.send(callback, "query_scenes");
            }
        } catch (JSONException e) {
            // On malformed JSON the error is logged and loading ends with onScenesLoaded. Any
            // scenes already added stay in the list.
            e.printStackTrace();
            onScenesLoaded(scenes);
        }
    }

    public List<NameValuePair> buildRequestParams() {
        return ApiParams.buildQuerySceneParams(true, offset, Integer.MAX_VALUE);
    }

    /**
     * Called by refresh right after the request is sent; subclasses decide how the page is
     * fetched.
     */
    protected abstract void fetchPage();

    protected abstract void onScenesLoaded(ArrayList<CloudScene> scenes);
}
