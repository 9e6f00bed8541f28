/*
 * Shows the timing tasks of the current security scene in two lists, one for disabled tasks and
 * one for the rest. It lets the user delete a task with a long press and opens AddTimerAct to add
 * one. Each request goes out through RequestSender with one of two API names, and buildParams and
 * onResult both switch on that same name. A query result is parsed into queryTimers and then split
 * by distributeTimers into the two lists that back the adapters. A delete uses selectWatcher and
 * isEnableToDel, which are set just before the request, to build its parameters and then to pick
 * the list the entry is removed from.
 */
package com.ob.obsmarthouse.common.act.securitysceneact;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.TimeWatcherAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.TimeWatcher;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.TimerBinding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功  能: 设定时间
 */
public class SetTimerAct extends ApiActivity {
    /**
     * These names are also the switch keys in buildParams and onResult, so they must match the
     * strings passed to RequestSender.send exactly.
     */
    private static final String API_QUERY_TIMERS = "query_timing_task";
    private static final String API_DEL_TIMER = "delete_timing_task";
    /**
     * The enabled and disabled lists are the same objects handed to the two adapters in initView.
     * They are cleared and refilled in place, never reassigned, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<TimeWatcher> enablilTimers;
    private List<TimeWatcher> disenblilTimers;
    private List<TimeWatcher> queryTimers;
    private TimeWatcherAdapter disableAdapter;
    private TimeWatcherAdapter enableAdapter;
    /**
     * A long press sets both fields just before the delete request. buildParams reads
     * selectWatcher for the request, and onResult reads both to remove the entry from the matching
     * list, so they must stay unchanged until that result arrives.
     */
    private TimeWatcher selectWatcher;
    private boolean isEnableToDel;

    {
        // The lists are created in the instance initializer so they already exist when initView
        // builds the adapters around them.
        enablilTimers = new ArrayList<>();
        disenblilTimers = new ArrayList<>();
        queryTimers = new ArrayList<>();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        TimerBinding timerBinding = DataBindingUtil.setContentView(this, R.layout.set_timer_act);
        timerBinding.topTitle.setTitle(getString(R.string.scenn),
                getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.scene_add));
        timerBinding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // Opens AddTimerAct with request code 0, which onActivityResult checks before it refreshes
        // the lists.
        timerBinding.topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(SetTimerAct.this, AddTimerAct.class);
                startActivityForResult(intent, 0);
            }
        });
        enableAdapter = new TimeWatcherAdapter(this, enablilTimers);
        disableAdapter = new TimeWatcherAdapter(this, disenblilTimers);
        timerBinding.enableTimerLv.setAdapter(enableAdapter);
        timerBinding.disableTimerLv.setAdapter(disableAdapter);
        timerBinding.enableTimerLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // On the enabled list a long press first shows a one-item menu, and only choice 0
                // (delete) sends the request. position is final so the inner listener can read it.
                showListDialog(null, new String[]{getString(R.string.delete)},
                        new BaseActivity.ItemChoiceListener() {
                            @Override
                            public void onItemSelected(int which) {
                                if (which == 0) {
                                    selectWatcher = (TimeWatcher) enableAdapter.getItem(position);
                                    isEnableToDel = true;
                                    RequestSender.send(SetTimerAct.this, API_DEL_TIMER);

                                }
                            }
                        });
                // Returning true consumes the long press so no normal click follows it.
                return true;
            }
        });

        // On the disabled list a long press sends the delete at once, with no menu.
        timerBinding.disableTimerLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectWatcher = (TimeWatcher) disableAdapter.getItem(position);
                isEnableToDel = false;
                RequestSender.send(SetTimerAct.this, API_DEL_TIMER);
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when AddTimerAct returns RESULT_OK for request code 0. Any other result
        // leaves both lists as they are.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            RequestSender.send(this, API_QUERY_TIMERS);
        }
    }

    @Override
    public void onStart(String api) {
        // The busy dialog is shown before every request of either API.
        showDialog(null, null, false);
    }

    @Override
    public List<NameValuePair> buildParams(String api) {
        switch (api) {
            case API_QUERY_TIMERS:
                // The query is scoped to the scene held by HomeCache.getSecurityScene.
                return ApiParams.buildQueryTimingTaskParams(HomeCache.getSecurityScene());
            case API_DEL_TIMER:
                return ApiParams.buildDeleteTimingTaskParams(selectWatcher);
            default:
                return null;
        }
    }

    @Override
    public void onResult(String api, String response) {
        switch (api) {
            case API_QUERY_TIMERS:
                // Cleared first so that a repeated query replaces the old results rather than
                // appending to them.
                if (queryTimers.size() > 0) {
                    queryTimers.clear();
                }
                Gson gson = new Gson();
                JSONArray taskArray = JsonUtils.getJsonArray(response, "tasks");
                String taskInfo;
                // Each element is read as a JSON string and mapped to a TimeWatcher by Gson. An
                // element whose read throws JSONException is logged and skipped. For example, with
                // three tasks where the second fails, two are kept.
                for (int i = 0; i < taskArray.length(); i++) {
                    try {
                        taskInfo = taskArray.getString(i);
                        TimeWatcher taskDetial = gson.fromJson(taskInfo, TimeWatcher.class);
                        queryTimers.add(taskDetial);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                distributeTimers(queryTimers);
                break;
            case API_DEL_TIMER:
                // Removes the entry by object from the list it was long-pressed in, then refreshes
                // only that list's adapter.
                if (isEnableToDel) {
                    enablilTimers.remove(selectWatcher);
                    enableAdapter.notifyDataSetChanged();
                } else {
                    disenblilTimers.remove(selectWatcher);
                    disableAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {

    }

    /**
     * Roles zero, one and two each load the task list; role three sends no query, so both lists
     * stay empty.
     */
    @Override
    protected void onRoleZero() {
        RequestSender.send(this, API_QUERY_TIMERS);
    }

    @Override
    protected void onRoleOne() {
        RequestSender.send(this, API_QUERY_TIMERS);
    }

    @Override
    protected void onRoleTwo() {
        RequestSender.send(this, API_QUERY_TIMERS);
    }

    @Override
    protected void onRoleThree() {

    }

    private void distributeTimers(List<TimeWatcher> queryTime) {
        // Both lists are emptied first so that a task whose status changed between queries appears
        // in only one of them.
        if (disenblilTimers.size() > 0) {
            disenblilTimers.clear();
        }
        if (enablilTimers.size() > 0) {
            enablilTimers.clear();
        }
        // Any status other than exactly "00" counts as enabled; for example "01" lands in
        // enablilTimers. getSceneStatus must not return null here.
        for (TimeWatcher watcher : queryTime) {
            // scene status "00" marks a disabled timer
            if (watcher.getSceneStatus().equals("00")) {
                disenblilTimers.add(watcher);
            } else {
                enablilTimers.add(watcher);
            }
        }
        // Both adapters are refreshed once, after the whole pass.
        enableAdapter.notifyDataSetChanged();
        disableAdapter.notifyDataSetChanged();
    }
}
