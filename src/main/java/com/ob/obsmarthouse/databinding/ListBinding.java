/*
 * Concrete binding for a list screen: it maps two layout ids to binding slots, lets mapBindings
 * collect the views, and passes them up to ListBase. A long dirty flag, guarded by this object's
 * lock, drives the ViewDataBinding rebind cycle: invalidateAll() sets it and schedules a rebind,
 * executeBindings() clears it, and hasPendingBindings() reports it. No variables or observable
 * fields are bound, so views are never updated from data.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class ListBinding extends ListBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIdMap = new SparseIntArray();

    // 初始化布局
    static {
        // Slot numbers are indexes into the array from mapBindings, and slot 0 is read as the root
        // layout, so the mapped ids start at 1.
        sViewIdMap.put(R.id.list_view, 2);
        sViewIdMap.put(R.id.top_title, 1);
    }

    // 最外围的布局
    private final LinearLayout mRoot;

    private long mDirtyFlags = -1L;

    public ListBinding(DataBindingComponent bindingComponent, View root) {
        // The array size is 3: slot 0 plus the two mapped slots. A smaller size would leave an
        // index out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewIdMap));
    }

    private ListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ListView) bindings[2],// listview
                (TopTitle) bindings[1]);// topTitle

        this.mRoot = ((LinearLayout) bindings[0]);// 最外围的布局
        this.mRoot.setTag(null);

        setRootTag(root);

        // The flag goes from -1L to 1L, still nonzero, so hasPendingBindings() keeps reporting pending until executeBindings()
        // clears it.
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock makes a value written by invalidateAll() on another thread visible here.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
