/*
 * Connects the profile-style layout to MyFragBinding. mapBindings fills a 17-slot array from the
 * view tree using sViewsWithIds, and the private constructor casts every slot, including the root
 * in slot 0, into the base fields. The layout has no variables or observed fields, so binding
 * passes only clear mDirtyFlags, which invalidateAll, hasPendingBindings and executeBindings share
 * under this object's lock.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.AdaptionSizeTextView;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class MyFragBindingImpl extends MyFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 16 hold the mapped views. For example, R.id.scurity_scene_tv goes to slot 15,
     * which is cast to TextView and stored as securitySceneText.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.my_frag_tt, 1);
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.nick_l, 4);
        sViewsWithIds.put(R.id.nick_img, 5);
        sViewsWithIds.put(R.id.nick_name, 6);
        sViewsWithIds.put(R.id.nick_text, 7);
        sViewsWithIds.put(R.id.phone_tv, 8);
        sViewsWithIds.put(R.id.psw_tv, 9);
        sViewsWithIds.put(R.id.permission_tv, 10);
        sViewsWithIds.put(R.id.message_tv, 11);
        sViewsWithIds.put(R.id.about_us_tv, 12);
        sViewsWithIds.put(R.id.help_tv, 13);
        sViewsWithIds.put(R.id.share_device_tv, 14);
        sViewsWithIds.put(R.id.scurity_scene_tv, 15);
        sViewsWithIds.put(R.id.logout_btn, 16);
    }

    public MyFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 is the sixteen ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private MyFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 goes to the base constructor as the last argument rather than into a
        // field of this class. Each cast throws ClassCastException if the view with that id has a
        // different type.
        super(bindingComponent, root, 0
            , (TextView) bindings[12]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[13]
            , (Button) bindings[16]
            , (TextView) bindings[11]
            , (TopTitle) bindings[1]
            , (ImageView) bindings[5]
            , (RelativeLayout) bindings[4]
            , (AdaptionSizeTextView) bindings[6]
            , (AdaptionSizeTextView) bindings[7]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (ScrollView) bindings[2]
            , (TextView) bindings[15]
            , (TextView) bindings[14]
            , (RelativeLayout) bindings[0]
            );
        // Uses the inherited rootLayout set by the base constructor. It clears the root tag, then
        // setRootTag stores this binding on the root so it can be found from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // A single bit marks one pending pass. Writing it under the lock keeps the readers
            // consistent.
            mDirtyFlags = 0x1L;
        }
        // Schedules a rebind pass that reaches executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings sets the flags back to
            // 0.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step keeps an invalidateAll made after it from
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no field change ever triggers a rebind.
        return false;
    }
}
