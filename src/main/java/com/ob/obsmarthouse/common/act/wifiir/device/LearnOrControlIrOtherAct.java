package com.ob.obsmarthouse.common.act.wifiir.device;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.ReceiveKeyResultAct;
import com.ob.obsmarthouse.common.act.wifiir.adapter.RemoteKeyAdapter;
import com.ob.obsmarthouse.common.act.wifiir.bean.ExtendsKey;
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.InputDialog;

import java.util.ArrayList;

public class LearnOrControlIrOtherAct extends IrDeviceBaseAct {

    private ListView listView;
    private RemoteKeyAdapter adapter;
    /**
     * Index of the key picked for deletion. It is saved at the long press so onResult can remove
     * the same entry after the request returns.
     */
    private int selectedPosition;

    @Override
    protected void findViews() {
        setContentView(R.layout.ir_other_act);
    }

    @Override
    protected String getNodes() {
        return getString(R.string.other_type_device);
    }

    @Override
    protected void setupData() {
        listView = (ListView) findViewById(R.id.lv);
        TextView addTv = (TextView) findViewById(R.id.add_tv);

        adapter = new RemoteKeyAdapter(this, remote);
        listView.setAdapter(adapter);

        // Hides the add button when the screen is opened from a scene, so no new key can be
        // learned there; its listener is still attached.
        if (fromScene) addTv.setVisibility(View.GONE);

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InputDialog(LearnOrControlIrOtherAct.this, getString(R.string.name), "", 16, 0) {
                    @Override
                    public void onConfirm(String text) {
                        // seconds since 2001-01-01 00:00:00 UTC
                        long seconds = System.currentTimeMillis() / 1000 - 978307200;
                        String secondsString = String.valueOf(seconds);

                        // The time stamp suffix keeps repeated names apart. For text "Lamp" at
                        // 700000000 seconds, keyName becomes "Lamp|700000000".
                        keyName = text + "|" + secondsString;
                        RequestSender.send(LearnOrControlIrOtherAct.this, "learn_ir_device_key");
                    }
                }.show();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into remote.getExtendsKeys(), which relies on that
                // list's order matching the rows shown.
                keyName = remote.getExtendsKeys().get(position).getKey();
                selectKey(keyName);
            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                showListDialog(null, new String[]{getString(R.string.delete)}, new BaseActivity.ItemChoiceListener() {
                    @Override
                    public void onItemSelected(int which) {
                        if (which == 0) {
                            selectedPosition = position;
                            keyName = remote.getExtendsKeys().get(position).getKey();

                            RequestSender.send(LearnOrControlIrOtherAct.this, "delete_ir_device_key");
                        }
                    }
                });

                // Returning true consumes the long press, so the plain item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public void onResult(String method, String msg) {
        switch (method) {
            case "learn_ir_device_key":
                Intent intent = new Intent();
                // ReceiveKeyResultAct receives the key type (1 here) and the name built in the add
                // dialog.
                intent.putExtra("key_type", getKeyType());
                intent.putExtra("key_or_name", keyName);
                intent.setClass(this, ReceiveKeyResultAct.class);
                // Request code 1 is the value onActivityResult checks before loading the returned
                // Remote.
                startActivityForResult(intent, 1);
                break;
            case "delete_ir_device_key":

                remote.getExtendsKeys().remove(selectedPosition);

                // The adapter is rebuilt over the shortened list instead of being notified of the
                // change, and then buildHeader sends the "fres_program" broadcast.
                adapter = new RemoteKeyAdapter(this, remote);
                listView.setAdapter(adapter);

                buildHeader();
                break;
            case "control_ir_device":
                showToast("查到按键并发送了");
                break;
            default:
                super.onResult(method, msg);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed key receipt leaves the current remote and list untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadRemote(data);
        }
    }

    @Override
    protected int getKeyType() {
        return 1;
    }

    /**
     * Matches on the exact, case-sensitive key string. A null key list counts as not containing
     * the key.
     */
    @Override
    protected boolean containsKey(String key) {
        ArrayList<ExtendsKey> extendsKeys = remote.getExtendsKeys();

        if (extendsKeys != null) {
            for (int j = 0; j < extendsKeys.size(); j++) {
                if (extendsKeys.get(j).getKey().equals(key)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void loadRemote(Intent data) {
        // Replaces the whole remote with the serialized one in the "remote" extra, so every key
        // shown afterwards comes from that result.
        remote = (Remote) data.getSerializableExtra("remote");

        adapter = new RemoteKeyAdapter(this, remote);
        listView.setAdapter(adapter);
    }

    private void buildHeader() {
        Intent intent = new Intent();
        intent.setAction("fres_program");
        sendBroadcast(intent);
    }
}
