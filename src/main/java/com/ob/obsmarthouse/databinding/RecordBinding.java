/*
 * Concrete binding for a record screen whose view fields live in RefreshListBaseBinding. Eight
 * layout ids, from top_title to record_lv, map to slots 1 to 8, and mapBindings returns a
 * nine-element array with the root LinearLayout at slot 0. The constructor passes the eight views
 * up, keeps the root, and marks everything dirty. invalidateAll(), executeBindings() and
 * hasPendingBindings() share one dirty flag under one lock. setVariable and onFieldChange reject
 * everything, so no data reaches the views.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.R;

public class RecordBinding extends RefreshListBaseBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewIdMap = new android.util.SparseIntArray();

    static {
        sViewIdMap.put(R.id.top_title, 1);
        sViewIdMap.put(R.id.body_gif, 2);
        sViewIdMap.put(R.id.body_tv, 3);
        sViewIdMap.put(R.id.light_img, 4);
        sViewIdMap.put(R.id.light_tv, 5);
        sViewIdMap.put(R.id.battery_img, 6);
        sViewIdMap.put(R.id.swipe_refresh_layout, 7);
        sViewIdMap.put(R.id.record_lv, 8);
    }

    private final android.widget.LinearLayout mRoot;
    
    // 数据脏标记
    private long mDirtyFlags = -1L;

    public RecordBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        // Nine is one root slot plus the eight mapped ids. Adding an id needs both a map entry and
        // a larger count here.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9, sIncludes, sViewIdMap));
    }

    private RecordBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Argument order follows the superclass constructor, not the slot numbers. battery_img
        // (slot 6) goes first, then body_gif (2), body_tv (3), light_img (4), light_tv (5),
        // record_lv (8), swipe_refresh_layout (7) and top_title (1).
        super(bindingComponent, view, 0,
            (android.widget.ImageView) bindings[6],
            (com.ob.obsmarthouse.common.widget.GifView) bindings[2],
            (android.widget.TextView) bindings[3],
            (android.widget.ImageView) bindings[4],
            (android.widget.TextView) bindings[5],
            (com.ob.obsmarthouse.common.widget.LoadMoreListView) bindings[8],
            (android.support.v4.widget.SwipeRefreshLayout) bindings[7],
            (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
        );
        this.mRoot = ((android.widget.LinearLayout) bindings[0]);
        // The root's tag is cleared before setRootTag(view) stores this binding on the root view.
        this.mRoot.setTag(null);
        setRootTag(view);
        // 第一次运行
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen in one locked block, so a invalidateAll() from another thread
        // cannot slip in between them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;

            // clear dirty flags
            // 清楚脏标记
            mDirtyFlags = 0L;
        }
    }

    
    // 标记为脏
    public void invalidateAll() {
        // The flag is set before requestRebind() runs, so hasPendingBindings() already reports pending work by then.
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    } 

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    } 

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
