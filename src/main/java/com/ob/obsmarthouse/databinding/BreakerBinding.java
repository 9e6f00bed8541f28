package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.PressStateImage;
import com.ob.obsmarthouse.common.widget.TopTitle;

/**
 * 断路器界面的具体实现
 */
public class BreakerBinding extends BreakerBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The numbers are slots in the bindings array. Slot 0 is the root LinearLayout, so the highest
     * slot, 3, requires a mapBindings size of 4.
     */
    private static final SparseIntArray sViewIdMap = new SparseIntArray();

    // 布局id绑定
    static {
        sViewIdMap.put(R.id.top_title, 1);
        sViewIdMap.put(R.id.breaker_img, 2);
        sViewIdMap.put(R.id.breaker_tv, 3);
    }

    private final LinearLayout mRoot;

    // 脏属性标记
    private long mDirtyFlags = -1L;

    public BreakerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewIdMap));
    }

    // 所有View已经生成好，取出来给对应得id进行赋值
    private BreakerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow BreakerBase's order: the image is slot 2, the text slot 3 and the
        // title slot 1.
        super( bindingComponent, root, 0,
                // 断路器图片
                (PressStateImage) bindings[2],
                // 断路器名称
                (TextView) bindings[3],
                // 顶部导航页
                (TopTitle) bindings[1]
        );

        // 最外围的根布局
        this.mRoot = ((LinearLayout) bindings[0]);

        this.mRoot.setTag(null);

        // 关联布局
        setRootTag(root);

        // 标记数据需要更改，初次运行，不置为脏的话，不绑定数据
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Clearing inside the lock means a concurrent invalidateAll() either lands before and is
        // consumed, or lands after and stays pending.
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;

            this.mDirtyFlags = 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // This replaces the initial -1L. Any nonzero value makes hasPendingBindings() return true.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock makes a flag written by invalidateAll() on another thread visible here.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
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
