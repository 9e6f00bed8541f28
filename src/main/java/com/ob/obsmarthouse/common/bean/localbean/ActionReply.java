package com.ob.obsmarthouse.common.bean.localbean;

/** Where sending a scene's actions in batches got to: the next index, and whether all are sent. */
public class ActionReply {
    private int index;
    private boolean finish;

    public ActionReply(int index, boolean finish) {
        this.index = index;
        this.finish = finish;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFinish() {
        return finish;
    }
}
