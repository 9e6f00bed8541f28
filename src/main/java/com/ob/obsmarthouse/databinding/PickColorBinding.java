/*
 * Concrete binding for the colour-picking screen: six layout ids map to slots 1 to 6, and
 * mapBindings fills a seven-element array with the root at slot 0. The constructor hands the views
 * to PickColorBase. The dirty flag, read and written only under this object's lock, follows the
 * ViewDataBinding cycle of invalidateAll(), requestRebind() and executeBindings(). No data is
 * bound to any view.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.PressStateImage;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class PickColorBinding extends PickColorBase {

    /**
     * Starts as -1L, so hasPendingBindings() is true even before invalidateAll() runs.
     */
    private long mDirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewIdMap = new android.util.SparseIntArray();

    // 把控件与id绑定到一块
    static {
        sViewIdMap.put(R.id.top_title, 1);
        sViewIdMap.put(R.id.start_img, 2);
        sViewIdMap.put(R.id.stop_img, 3);
        sViewIdMap.put(R.id.pick_red_img, 4);
        sViewIdMap.put(R.id.pick_blue_img, 5);
        sViewIdMap.put(R.id.pick_green_img, 6);
    }

    private final LinearLayout mRoot;

    public PickColorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewIdMap));
    }

    private PickColorBinding(DataBindingComponent bindingComponent, View root, Object[] binders) {
        // The super call reorders slots to match the base's parameter order: blue, green, red,
        // start, stop, title. Blue is slot 5 and green is slot 6, yet they come first. As another
        // example, start_img (slot 2) becomes startImg.
        super(bindingComponent, root, 0,
                (PressStateImage) binders[5],
                (PressStateImage) binders[6],
                (PressStateImage) binders[4],
                (PressStateImage) binders[2],
                (PressStateImage) binders[3],
                (TopTitle) binders[1]);

        // 最外层的根布局
        this.mRoot = ((LinearLayout) binders[0]);

        // The root's tag is cleared, and then setRootTag(root) attaches this binding to the root
        // view.
        this.mRoot.setTag(null);
        setRootTag(root);

        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen in one locked block, so no invalidateAll() is lost between them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public void invalidateAll() {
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
        // Returns false for every id, so no variable is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
