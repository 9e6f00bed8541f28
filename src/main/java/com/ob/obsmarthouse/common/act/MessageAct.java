/*
 * Shows a paged list of system messages with pull-to-refresh and load-more at the bottom. Every
 * fetch uses "query_msg" with pageOffset and a page size of 20. A refresh resets the offset to 0
 * and clears the list when the reply arrives, while load-more advances the offset by 20 and
 * appends. onResult parses "msgList" with Gson, creates the adapter on the first reply and
 * notifies it afterwards. An empty load-more page turns further loading off until the next
 * refresh. Tapping an item opens PreviewImageAct with that item's URL, and all setup runs from
 * initView.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.MessageAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.MessageBean;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.LoadMoreListView;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.video.ui.videoAct.PreviewImageAct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class MessageAct extends ApiActivity
{
    /**
     * The adapter holds this same list, so the later clear and add calls show up through
     * notifyDataSetChanged.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;

    /**
     * An item offset, not a page number. For example, two load-mores after a refresh give 40.
     */
    private int pageOffset = 0;
    /**
     * loadingMore and refreshing are never both true. Both are false for the first query, so its
     * reply neither clears the list nor resets the footer.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private int selectedPosition = -1;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.show_message_list_act);
        getNodes();
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {

    }

    @Override
    protected void onRoleZero()
    {

    }

    @Override
    protected void onRoleOne()
    {

    }

    @Override
    protected void onRoleTwo()
    {

    }

    @Override
    protected void onRoleThree()
    {

    }

    private void getNodes()
    {
        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.system_message), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView = (LoadMoreListView) findViewById(R.id.list_act);
        listView.setOnRefreshListener(new LoadMoreListener());
        // The first page is requested as soon as the views are wired, with pageOffset at 0.
        RequestSender.send(MessageAct.this, "query_msg");
    }

    @Override
    public void onStart(String transName)
    {

    }

    @Override
    public List<NameValuePair> buildParams(String transName)
    {
        switch (transName)
        {
            case "query_msg":
                // The page size of 20 must match the step in LoadMoreListener, or pages would
                // overlap or skip items.
                return ApiParams.buildQueryMsgParams(-1, String.valueOf(pageOffset),
                        String.valueOf(20));
        }
        return null;
    }

    @Override
    public void onMessage(Message msg)
    {

    }

    @Override
    public void onResult(String transName, String data)
    {
        switch (transName)
        {
            case "query_msg":
                JSONArray jsonArray;
                if (refreshing)
                {
                    // Stops the swipe spinner that RefreshListener's request started.
                    refreshLayout.setRefreshing(false);
                }
                if (loadingMore)
                {
                    listView.resetFooter();
                }
                if (messages == null)
                {
                    messages = new ArrayList<>();
                }
                if (refreshing)
                {
                    // A refresh replaces the list. The load-more flag, footer and listener are
                    // restored because an earlier empty page may have removed them.
                    if (messages.size() > 0)
                    {
                        messages.clear();
                    }
                    listView.setFlag(true);
                    listView.resetFooter();
                    listView.setOnRefreshListener(new LoadMoreListener());
                }
                Gson gson = new Gson();
                jsonArray = JsonUtils.getJsonArray(data, "msgList");
                // An empty page while loading more means there is nothing left. Removing the
                // listener stops further requests until a refresh reattaches it.
                if (loadingMore && jsonArray.length() == 0)
                {
                    listView.setFlag(false);
                    listView.resetFooter();
                    listView.setOnRefreshListener(null);
                }
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // An element that getString cannot read is skipped, and the remaining elements
                    // are still added.
                    try
                    {
                        MessageBean bean = gson.fromJson(jsonArray.getString(i), MessageBean.class);
                        messages.add(bean);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // The adapter is created on the first reply and reused after that.
                if (messageAdapter == null)
                {
                    messageAdapter = new MessageAdapter(MessageAct.this, messages, itemClickListener);
                    listView.setAdapter(messageAdapter);
                }
                else
                {
                    messageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private MessageAdapter.OnItemClickListener itemClickListener = new MessageAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(int position)
        {
                Intent intent = new Intent();
                // position indexes messages directly. The URL is passed as Serializable under
                // "trans_file_url".
                intent.putExtra("trans_file_url", (Serializable) messages.get(position).getUrl());
                intent.setClass(MessageAct.this, PreviewImageAct.class);
                startActivity(intent);
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
    {
        @Override
        public void onRefresh()
        {
            // Resetting pageOffset to 0 makes the reply the first page, and refreshing makes
            // onResult clear the old items.
            loadingMore = false;
            refreshing = true;
            pageOffset = 0;
            RequestSender.send(MessageAct.this, "query_msg");
        }
    }

    private class LoadMoreListener implements LoadMoreListView.OnLoadMoreListener
    {
        @Override
        public void onLoadMore()
        {
            loadingMore = true;
            refreshing = false;
            // Advances by one page before the request, for example from 20 to 40.
            pageOffset += 20;
            RequestSender.send(MessageAct.this, "query_msg");
        }
    }
}
