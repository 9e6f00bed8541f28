/*
 * Concrete binding for the screen held in SegmentBase. Twenty-five layout ids map to slots 1 to
 * 25, mapBindings collects the views into a twenty-six-element array with the root LinearLayout at
 * slot 0, and the constructor passes the views to the base in its parameter order. A long dirty
 * flag under this object's lock links invalidateAll(), executeBindings() and hasPendingBindings()
 * into the ViewDataBinding rebind cycle. setVariable and onFieldChange always return false, so no
 * data is bound to the views.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.RemodeLedItem;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.sevenheaven.segmentcontrol.SegmentControl;

public class SegmentBinding extends SegmentBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIdMap = new SparseIntArray();

    // 界面布局初始化，找到对应控件
    static {
        sViewIdMap.put(R.id.top_title, 1);
        sViewIdMap.put(R.id.select_tv, 2);
        sViewIdMap.put(R.id.menu, 3);
        sViewIdMap.put(R.id.select_cancel_tv, 4);
        sViewIdMap.put(R.id.select_all_tv, 5);
        sViewIdMap.put(R.id.done_tv, 6);
        // The LED slots skip 16: rlt1 to rlt8 take slots 8 to 15, vp2 takes 16, and rlt9 to rlt16
        // take 17 to 24. So item n maps to slot n + 7 for n up to 8, and to n + 8 above that.
        sViewIdMap.put(R.id.vp1, 7);
        sViewIdMap.put(R.id.rlt1, 8);
        sViewIdMap.put(R.id.rlt2, 9);
        sViewIdMap.put(R.id.rlt3, 10);
        sViewIdMap.put(R.id.rlt4, 11);
        sViewIdMap.put(R.id.rlt5, 12);
        sViewIdMap.put(R.id.rlt6, 13);
        sViewIdMap.put(R.id.rlt7, 14);
        sViewIdMap.put(R.id.rlt8, 15);
        sViewIdMap.put(R.id.vp2, 16);
        sViewIdMap.put(R.id.rlt9, 17);
        sViewIdMap.put(R.id.rlt10, 18);
        sViewIdMap.put(R.id.rlt11, 19);
        sViewIdMap.put(R.id.rlt12, 20);
        sViewIdMap.put(R.id.rlt13, 21);
        sViewIdMap.put(R.id.rlt14, 22);
        sViewIdMap.put(R.id.rlt15, 23);
        sViewIdMap.put(R.id.rlt16, 24);
        sViewIdMap.put(R.id.segment_control, 25);
    }

    private final LinearLayout mRoot;


    private long mDirtyFlags = -1L;

    public SegmentBinding(DataBindingComponent bindingComponent, View view) {
        // Twenty-six is one root slot plus the twenty-five mapped ids. A new id needs both a map
        // entry and a larger count.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 26, sIncludes, sViewIdMap));
    }

    private SegmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow SegmentBase's string-ordered parameters, so the indexes jump. ledItem10
        // is bindings[18] (rlt10, 10 + 8), ledItem2 is bindings[9] (rlt2, 2 + 7), and pageOne and
        // pageTwo come from slots 7 and 16.
        super(bindingComponent, root, 0,
                (TextView) bindings[6],// doneText
                (LinearLayout) bindings[3],// menuLayout
                (RemodeLedItem) bindings[8],// ledItem1
                (RemodeLedItem) bindings[18],// ledItem10
                (RemodeLedItem) bindings[19],// ledItem11
                (RemodeLedItem) bindings[20],// ledItem12
                (RemodeLedItem) bindings[21],// ledItem13
                (RemodeLedItem) bindings[22],// ledItem14
                (RemodeLedItem) bindings[23],// ledItem15
                (RemodeLedItem) bindings[24],// ledItem16
                (RemodeLedItem) bindings[9],// ledItem2
                (RemodeLedItem) bindings[10],// ledItem3
                (RemodeLedItem) bindings[11],// ledItem4
                (RemodeLedItem) bindings[12],// ledItem5
                (RemodeLedItem) bindings[13],// ledItem6
                (RemodeLedItem) bindings[14],// ledItem7
                (RemodeLedItem) bindings[15],// ledItem8
                (RemodeLedItem) bindings[17],// ledItem9
                (SegmentControl) bindings[25],// segmentControl
                (TextView) bindings[5],// selectAllText
                (TextView) bindings[4],// selectCancelText
                (TextView) bindings[2],// selectText
                (TopTitle) bindings[1],// topTitle
                (LinearLayout) bindings[7],// pageOne
                (LinearLayout) bindings[16]// pageTwo
        );

        this.mRoot = ((LinearLayout) bindings[0]);
        // The root's tag is cleared, and then setRootTag(root) attaches this binding to the root
        // view.
        this.mRoot.setTag(null);
        setRootTag(root);
        // This call both sets the flag and schedules the first rebind through requestRebind().
        this.invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen under one lock, so a invalidateAll() from another thread is
        // either consumed here or left pending.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value counts as pending in hasPendingBindings(), so one bit is enough
            // here.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
