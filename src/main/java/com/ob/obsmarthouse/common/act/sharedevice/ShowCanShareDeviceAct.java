/*
 * Lists the devices the account can share. On start it sends query_device_share_code, shows a
 * waiting dialog, and turns the deviceShareCode array of the reply into ShareDevice rows in a
 * ShareDeviceAdapter. The share image offers to copy a device's code to the clipboard, the user
 * image opens ShowUserOfDeviceAct for that serial id, and a row tap opens ModifyShareCodeAct for a
 * result. When that screen returns OK under request code 100, the query is sent again and the list
 * is rebuilt.
 */
package com.ob.obsmarthouse.common.act.sharedevice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.ShareDevice;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.ShareDeviceBaseBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ShowCanShareDeviceAct extends ApiActivity {
    /**
     * Assigned in initView. onResult uses its list view, so it must be set before the first query
     * returns.
     */
    private ShareDeviceBaseBinding binding;


    @Override
    protected void onRoleZero() {

    }

    @Override
    protected void onRoleOne() {

    }

    @Override
    protected void onRoleTwo() {

    }

    @Override
    protected void onRoleThree() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.show_can_share_device_act);

        binding.topTitle.setTitle(getString(R.string.device_share), getResources()
                .getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // The query is sent from initView, so it runs each time this screen is created; later
        // refreshes come only from onActivityResult.
        RequestSender.send(this, "query_device_share_code");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onStart(String id) {
        if ("query_device_share_code".equals(id)) {
            showDialog(getString(R.string.wait), getString(R.string.search), true);
        }
    }

    @Override
    public List<NameValuePair> buildParams(String id) {
        if ("query_device_share_code".equals(id)) {
            return ApiParams.buildQueryDeviceShareCodeParams();
        }
        return null;
    }

    @Override
    public void onResult(String id, String json) {
        if ("query_device_share_code".equals(id)) {
            // A new list and a new adapter are built on each reply and replace the previous
            // adapter, so a refresh never keeps stale rows.
            List<ShareDevice> shareDevices = new ArrayList<>();

            Gson gson = new Gson();
            JSONArray shareJsonArray = JsonUtils.getJsonArray(json, "deviceShareCode");

            // Each array element is read as a string and mapped to a ShareDevice by Gson. A
            // JSONException stops the loop, but the devices parsed before it are still shown.
            try {
                for (int i = 0; i < shareJsonArray.length(); i++) {
                    ShareDevice shareDevice = gson.fromJson(shareJsonArray.getString(i), ShareDevice.class);
                    shareDevices.add(shareDevice);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final ShareDeviceAdapter adapter = new ShareDeviceAdapter(this, shareDevices) {
                @Override
                void onShareClick(final ShareDevice shareDevice) {
                    // The message puts the share code before the tip, separated by a colon, so a
                    // code AB12 reads as AB12: followed by the tip text.
                    showActionDialog(2, getString(R.string.share),
                            shareDevice.getShareCode() + ":" + getString(R.string.share_tips),
                            getResources().getDrawable(R.drawable.my_share),
                            getString(R.string.sure), getString(R.string.cancel),
                            new TextImageDialog.OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("Label", shareDevice.getShareCode());
                                    // The code goes onto the system clipboard as plain text with
                                    // the label "Label". requireNonNull throws here if the
                                    // clipboard service is missing, rather than failing later.
                                    Objects.requireNonNull(clipboard).setPrimaryClip(clip);

                                    showToast(getString(R.string.share_suc_tips));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }

                @Override
                void onDetailClick(ShareDevice shareDevice) {
                    // The extra named serialId is what ShowUserOfDeviceAct reads to query that
                    // device's users.
                    Intent intent = new Intent();
                    intent.putExtra("serialId", shareDevice.getSerialId());
                    intent.setClass(ShowCanShareDeviceAct.this, ShowUserOfDeviceAct.class);
                    startActivity(intent);
                }
            };

            binding.listView.setAdapter(adapter);

            binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem returns the ShareDevice at that position in the list this adapter
                    // was built with.
                    ShareDevice shareDevice = (ShareDevice) adapter.getItem(position);

                    Intent intent = new Intent();
                    intent.putExtra("serialId", shareDevice.getSerialId());
                    intent.setClass(ShowCanShareDeviceAct.this, ModifyShareCodeAct.class);
                    // Request code 100 is the value onActivityResult checks before it queries
                    // again.
                    startActivityForResult(intent, 100);
                }
            });


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 当有修改分享码时重新获取列表
        if (requestCode == 100 && resultCode == -1) {
            RequestSender.send(this, "query_device_share_code");
        }
    }
}
