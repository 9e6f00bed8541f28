/*
 * Binds a layout with a LinearLayout root, a GLSurfaceView and eight Buttons to VideoBaseBinding.
 * mapBindings fills ten slots by id, and the private constructor casts them into the base's
 * alphabetical order. The root is then tagged and a pass is scheduled. Without variables, each
 * pass only clears the dirty mask.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class VideoBinding extends VideoBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * gl_sv takes slot 1, and the eight button ids take slots 2 to 9 in layout order.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.gl_sv, 1);
        sViewsWithIds.put(R.id.open_vedio_btn, 2);
        sViewsWithIds.put(R.id.close_vedio_btn, 3);
        sViewsWithIds.put(R.id.statrt_record_vedio_btn, 4);
        sViewsWithIds.put(R.id.close_record_vedio_btn, 5);
        sViewsWithIds.put(R.id.record_pic_btn, 6);
        sViewsWithIds.put(R.id.view_pic_btn, 7);
        sViewsWithIds.put(R.id.view_vedio_btn, 8);
        sViewsWithIds.put(R.id.login_btn, 9);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * All bits set, so pending until invalidateAll sets bit 0 alone.
     */
    private long mDirtyFlags = -1L;

    public VideoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 10 is the root plus nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private VideoBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base parameter order. For example, bindings[5] (close_record_vedio_btn)
        // is first as closeRecordVideoButton, bindings[1] (gl_sv) third as glView, and bindings[9]
        // (login_btn) fourth as loginButton.
        super(bindingComponent, root, 0
            , (Button) bindings[5]
            , (Button) bindings[3]
            , (android.opengl.GLSurfaceView) bindings[1]
            , (Button) bindings[9]
            , (Button) bindings[2]
            , (Button) bindings[6]
            , (Button) bindings[4]
            , (Button) bindings[7]
            , (Button) bindings[8]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag now that mapping has finished.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Marks dirty and requests the first pass once all fields are assigned.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after leaving the lock, with the dirty bit already visible.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the mask atomically with respect to invalidateAll.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
