/*
 * Builds a form for adding a user with a chosen permission and, for a guest, the admin the guest
 * belongs to. The permission menu depends on the stored cloud_user_weight: "01" offers admin and
 * guest, "02" offers only guest, and any other value gives an empty menu. Picking admin sets
 * permissionType "02" and hides the assignment row. Picking guest sets "03" and, for weight "01",
 * sends "query_user" and shows the row. The query reply fills userList, which backs the admin
 * spinner. Saving checks the name, password and permission in turn and then sends "modify_user";
 * buildParams, onStart and onResult switch on these action names.
 */
package com.ob.obsmarthouse.common.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.UserManager;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.common.widget.menu.BottomMenuDialog;
import com.ob.obsmarthouse.common.widget.menu.MenuItem;
import com.ob.obsmarthouse.common.widget.menu.MenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PermissionAddAct extends com.ob.obsmarthouse.common.base.ApiActivity {

    private TopTitle topTitle;
    private EditText userEdt, pwdEdt;
    private TextView permissionDisplay;
    private Button saveBtn;
    /**
     * Looked up at the end of initViews, after the menu listeners are attached. Those listeners
     * only touch it on click, when it is already set.
     */
    RelativeLayout assignLayout;
    private ImageView adminNext;
    private Spinner adminSpinner;
    /**
     * permissionType starts empty so that Save can tell no permission was picked. actionFlag is
     * only ever set to "01", by Save.
     */
    private String permissionType = "", actionFlag, userName, password, selectedAdmin;
    /**
     * Backs the admin spinner. Its order matches the spinner positions.
     */
    private List<UserManager> userList = new ArrayList<>();
    /**
     * cloudUserWeight is read once in initViews and decides which menu entries exist. typeCode is
     * set to "04" when the query parameters are built.
     */
    private String typeCode = "", cloudUserWeight = "";


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.add_permission_act);
        initViews();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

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

    private void queryUser(){
        // The reply comes back to onResult under the same action name.
        RequestSender.send(this, "query_user");
    }

    private void initViews() {
        cloudUserWeight = DeviceInfoStore.getString("cloud_user_weight",this);
        userEdt = (EditText) findViewById(R.id.user_edt);
        pwdEdt = (EditText) findViewById(R.id.pwd_edt);
        permissionDisplay = (TextView) findViewById(R.id.permission_display);
        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new SaveClickListener());
        adminNext = (ImageView) findViewById(R.id.admin_next);
        DialogLayoutHelper.expandTouchArea(adminNext,30,30,30,30);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.permission_add), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // Tapping the permission text and tapping the arrow build the same menu, with the same
        // listeners and the same weight rules.
        permissionDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomMenuDialog dialog = new BottomMenuDialog();
                List<MenuItem> menus = new ArrayList<>();

                final MenuItem menuAdmin = new MenuItem();
                menuAdmin.setTitle("admin");
                menuAdmin.setStyle(MenuItem.Style.COMMON);

                final MenuItem menuGuest = new MenuItem();
                menuGuest.setTitle("guest");
                menuGuest.setStyle(MenuItem.Style.COMMON);

                menuAdmin.setListener(new MenuItemClickListener(dialog, menuAdmin) {
                    @Override
                    public void onItemClick(View v, MenuItem item) {
                        // Choosing admin hides the assignment row, but the spinner keeps any names
                        // it already holds.
                        assignLayout.setVisibility(View.GONE);
                        permissionDisplay.setText(getResources().getString(R.string.admin));
                        permissionType = "02";
                    }
                });
                menuGuest.setListener(new MenuItemClickListener(dialog, menuGuest) {
                    @Override
                    public void onItemClick(View v, MenuItem item) {
                        // Only a weight "01" user picks an admin for a guest. For weight "02" no
                        // query is sent and the row keeps its current visibility.
                        if (cloudUserWeight.equals("01")){
                            queryUser();
                            assignLayout.setVisibility(View.VISIBLE);
                        }
                        permissionDisplay.setText(getResources().getString(R.string.guest));
                        permissionType = "03";
                    }
                });

                // With any other weight the menu is shown with no entries.
                if (cloudUserWeight.equals("01")){
                    menus.add(menuAdmin);
                    menus.add(menuGuest);
                }else if (cloudUserWeight.equals("02")){
                    menus.add(menuGuest);
                }
                dialog.setMenuItems(menus);
                dialog.show(getFragmentManager(), "BottomMenuFragment");
            }

        });
        adminNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomMenuDialog dialog = new BottomMenuDialog();
                List<MenuItem> menus = new ArrayList<>();

                final MenuItem menuAdmin = new MenuItem();
                menuAdmin.setTitle("admin");
                menuAdmin.setStyle(MenuItem.Style.COMMON);

                final MenuItem menuGuest = new MenuItem();
                menuGuest.setTitle("guest");
                menuGuest.setStyle(MenuItem.Style.COMMON);

                menuAdmin.setListener(new MenuItemClickListener(dialog, menuAdmin) {
                    @Override
                    public void onItemClick(View v, MenuItem item) {
                        assignLayout.setVisibility(View.GONE);
                        permissionDisplay.setText(getResources().getString(R.string.admin));
                        permissionType = "02";
                    }
                });
                menuGuest.setListener(new MenuItemClickListener(dialog, menuGuest) {
                    @Override
                    public void onItemClick(View v, MenuItem item) {
                        if (cloudUserWeight.equals("01")){
                            queryUser();
                            assignLayout.setVisibility(View.VISIBLE);
                        }
                        permissionDisplay.setText(getResources().getString(R.string.guest));
                        permissionType = "03";
                    }
                });

                if (cloudUserWeight.equals("01")){
                    menus.add(menuAdmin);
                    menus.add(menuGuest);
                }else if (cloudUserWeight.equals("02")){
                    menus.add(menuGuest);
                }
                dialog.setMenuItems(menus);
                dialog.show(getFragmentManager(), "BottomMenuFragment");
            }
        });

        assignLayout = (RelativeLayout) findViewById(R.id.assign_l);
        adminSpinner = (Spinner) findViewById(R.id.admin_spinner);
    }

    /**
     * Entries from each query are appended to userList, which is not cleared here. The spinner
     * therefore lists the names from the latest non-empty reply, in order.
     */
    private void fillAdminSpinner(){
        String [] adminValues = new String[userList.size()];
        for(int index =0;index < userList.size();index++){
            adminValues[index] = userList.get(index).getUser_name();
        }
        // simple_spinner_item and simple_spinner_dropdown_item are the platform's stock layouts
        // for the closed spinner and its drop-down list.
        ArrayAdapter<String> adapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_item , adminValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adminSpinner.setAdapter(adapter);
    }

    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            actionFlag = "01";
            userName = userEdt.getText().toString();
            password = pwdEdt.getText().toString();
            // Read before validation. It is null when the spinner has no entries, for example when
            // no query reply has filled it yet.
            selectedAdmin = (String)adminSpinner.getSelectedItem();

            if (userName.equals("")) {
                showToast(getString(R.string.user_null));
                return;
            }
            // The name must pass InputValidator with arguments 0 and 12 once it is known to be
            // non-empty.
            if (!InputValidator.isValid(userName, 0, 12)) {
                showToast(getString(R.string.string_not_legit_user_name));
                return;
            }
            if (password.equals("")) {
                showToast(getString(R.string.pwd_null));
                return;
            }
            // A length under 8 is rejected before the format check. For example, "abc1234" (7
            // characters) gets the length message, while "abc12345" goes on to InputValidator with
            // arguments 2 and 16.
            if (password.length() < 8) {
                showToast(getString(R.string.psw_length));
                return;
            }
            if (!InputValidator.isValid(password, 2, 16)) {
                showToast(getString(R.string.not_pwd_legit));
                return;
            }
            // Checked last, so a missing permission is reported only after the name and password
            // pass.
            if (permissionType.equals("")) {
                showToast(getString(R.string.permission_type));
                return;
            }
            // getNodes only sends modify_user. The request's parameters come from the fields set
            // above.
            getNodes();

        }
    }

    @Override
    public void onStart(String action) {
        // Only the user query shows a wait dialog. modify_user starts without one.
        switch (action){
            case "query_user":
                showDialog(getString(R.string.wait),getString(R.string.query_finger),false);
                break;
            default:
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "modify_user":
                // The first argument is passed as an empty string. The other values are those set
                // by the last Save click.
                return ApiParams.buildModifyUserParams("", selectedAdmin, permissionType, userName, password, actionFlag);
            case "query_user":
                typeCode = "04";
                return ApiParams.buildQueryUserParams(typeCode);

            default:
                break;
        }
        return null;
    }

    @Override
    public void onResult(String action, String result) {
        switch (action) {
            case "modify_user":
                // finish does not stop this method, so the fall-through parsing below still runs
                // while the activity is finishing.
                showToast(getString(R.string.add_success));
                finish();
                // no break: the result is also read for an admin list
            case "query_user":
                Gson gson = new Gson();
                JSONArray array = JsonUtils.getJsonArray(result,"admin");
                // An empty admin array returns before the clear, so an earlier list and spinner
                // stay as they were.
                if (array.length() == 0){
                    return;
                }
                // userList is cleared only once the reply is known to be non-empty. It is then
                // refilled in reply order, so spinner position i holds admin i.
                userList.clear();
                for (int index = 0; index < array.length(); index ++){
                        try {
                        // Each element is read back as JSON text and mapped onto UserManager. An
                        // element that fails to read is skipped, so the spinner can hold fewer
                        // names than the reply.
                        UserManager temp = gson.fromJson(array.getString(index),UserManager.class);
                            userList.add(temp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
                fillAdminSpinner();
                break;
            default:
                break;
        }
    }

    public void getNodes() {
        RequestSender.send(this,"modify_user");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessage(Message msg) {

    }


}
