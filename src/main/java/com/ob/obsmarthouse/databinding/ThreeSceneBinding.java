/*
 * Binds the three-scene layout. The constructor maps the root and fifteen id'd views: a TopTitle,
 * a RelativeLayout with an image, three scene images, and left, center and right columns each made
 * of a LinearLayout, an image and a text. It casts them into the base class's fields. A dirty flag
 * under this object's monitor is raised at construction and cleared by executeBindings without
 * writing any view. No variables or observed fields are bound.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class ThreeSceneBinding extends ThreeSceneBindingBase {
    
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers for fifteen ids. Each column takes three consecutive slots: layout, image,
     * text. For example the left column uses 7, 8 and 9.
     */
    private static final SparseIntArray viewsWithIds;
    
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.top_title, 1);
        viewsWithIds.put(R.id.red_rl, 2);
        viewsWithIds.put(R.id.red_img, 3);
        viewsWithIds.put(R.id.scene_left_image, 4);
        viewsWithIds.put(R.id.scene_center_image, 5);
        viewsWithIds.put(R.id.scene_right_image, 6);
        viewsWithIds.put(R.id.left_ll, 7);
        viewsWithIds.put(R.id.left_image, 8);
        viewsWithIds.put(R.id.left_tv, 9);
        viewsWithIds.put(R.id.center_ll, 10);
        viewsWithIds.put(R.id.center_image, 11);
        viewsWithIds.put(R.id.center_tv, 12);
        viewsWithIds.put(R.id.right_ll, 13);
        viewsWithIds.put(R.id.right_image, 14);
        viewsWithIds.put(R.id.right_tv, 15);
    }
    
    /**
     * Non-zero from the start, so the binding is pending before invalidateAll runs.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;
    
    public ThreeSceneBinding(DataBindingComponent bindingComponent, View root) {
        // Sixteen slots: the root plus fifteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }
    
    private ThreeSceneBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // Columns are passed center, left, then right, each as image, layout, text, which is not
        // slot order. For example slot 11, center_image, goes first into centerImage. The scene
        // images are passed center (5), left (4), right (6), and any swap among same-typed views
        // still compiles.
        super(bindingComponent, root, 0
                , (ImageView) bindings[11]
                , (LinearLayout) bindings[10]
                , (TextView) bindings[12]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[9]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[2]
                , (ImageView) bindings[14]
                , (LinearLayout) bindings[13]
                , (TextView) bindings[15]
                , (ImageView) bindings[5]
                , (ImageView) bindings[4]
                , (ImageView) bindings[6]
                , (TopTitle) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's mapping tag and then attaches this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Asks for a rebind after releasing the lock.
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the lock shared with invalidateAll and executeBindings.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flag in one locked step, so pending ends here.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never triggers a rebind, since no fields are observed.
        return false;
    }
}
