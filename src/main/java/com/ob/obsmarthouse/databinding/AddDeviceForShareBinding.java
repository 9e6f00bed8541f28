/*
 * Binds the share-code layout. The public constructor maps the inflated tree into a five-slot
 * array, and the private one casts slots 1 to 4 into AddDeviceForShareBaseBinding's fields and
 * keeps slot 0 as the root LinearLayout. It then tags the root and schedules a first rebind. The
 * dirty-flag word is only touched under this object's lock, and with no variables or observable
 * fields a rebind just clears it.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class AddDeviceForShareBinding extends AddDeviceForShareBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;

    // views
    private final LinearLayout rootLayout;

    static {
        // The slot numbers here decide the casts below: account_img is slot 2 and becomes the
        // ImageView, and ensure_btn is slot 4 and becomes the Button.
        sViewsWithIds.put(R.id.add_device_for_sharecode_tt, 1);
        sViewsWithIds.put(R.id.account_img, 2);
        sViewsWithIds.put(R.id.sharecode_edt, 3);
        sViewsWithIds.put(R.id.ensure_btn, 4);
    }

    public AddDeviceForShareBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, 0, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AddDeviceForShareBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                  Object[] bindings) {
        super(bindingComponent, root, localFieldCount
            , (ImageView) bindings[2]
            , (TopTitle) bindings[1]
            , (Button) bindings[4]
            , (EditText) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag left on the root by mapping, before setRootTag stores this binding on the
        // root view.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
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
