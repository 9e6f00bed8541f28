package com.ob.obsmarthouse.common.bean.cloudbean;

/** A message of the message list (query_msg: msgList[]): time in ms, content, type, child type, picture url. */
public class MessageBean {
    private String time;
    private String content;
    private int type;
    private int childType;
    private String url;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getChildType() {
        return childType;
    }

    public String getUrl() {
        return url;
    }
}
