/*
 * A data binding with no variables: it finds the twelve views that have ids once and exposes them
 * as final fields. The static table gives each view id its slot, mapBindings fills an array of 13
 * slots from the layout, and the private constructor casts each slot into its field. The dirty
 * flag goes to 1 on invalidateAll and back to 0 on executeBindings, with nothing else to bind.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

/**
 * Binding for the gateway Wi-Fi setup screen: network, password, the fixed-address fields and the connect button.
 */
public class ConnectOboxActBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot; slot 0 is the root, which is not listed.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.current_wifi_text, 2);
        sViewsWithIds.put(R.id.wifi_spinner, 3);
        sViewsWithIds.put(R.id.pwd_edit, 4);
        sViewsWithIds.put(R.id.pwd_visible_image, 5);
        sViewsWithIds.put(R.id.ip_layout, 6);
        sViewsWithIds.put(R.id.ip_edit, 7);
        sViewsWithIds.put(R.id.mask_layout, 8);
        sViewsWithIds.put(R.id.mask_edit, 9);
        sViewsWithIds.put(R.id.route_layout, 10);
        sViewsWithIds.put(R.id.route_edit, 11);
        sViewsWithIds.put(R.id.connect_button, 12);
    }
    public final Button connectButton;
    public final TextView currentWifiText;
    public final EditText ipEdit;
    public final LinearLayout ipLayout;
    public final EditText maskEdit;
    public final LinearLayout maskLayout;
    public final EditText pwdEdit;
    public final ImageView pwdVisibleImage;
    public final EditText routeEdit;
    public final LinearLayout routeLayout;
    public final TopTitle topTitle;
    public final Spinner wifiSpinner;
    /**
     * -1 only until the constructor's invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    public ConnectOboxActBinding(DataBindingComponent bindingComponent, View view) {
        // 13 slots: the root in slot 0 plus the twelve ids in slots 1 to 12.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private ConnectOboxActBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 0 observed fields.
        super(bindingComponent, view, 0);
        // Each cast must match the view's type in the layout, or construction throws
        // ClassCastException.
        this.topTitle = (TopTitle) bindings[1];
        this.currentWifiText = (TextView) bindings[2];
        this.wifiSpinner = (Spinner) bindings[3];
        this.pwdEdit = (EditText) bindings[4];
        this.pwdVisibleImage = (ImageView) bindings[5];
        this.ipLayout = (LinearLayout) bindings[6];
        this.ipEdit = (EditText) bindings[7];
        this.maskLayout = (LinearLayout) bindings[8];
        this.maskEdit = (EditText) bindings[9];
        this.routeLayout = (LinearLayout) bindings[10];
        this.routeEdit = (EditText) bindings[11];
        this.connectButton = (Button) bindings[12];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag; setRootTag then ties this binding to the root view so it can be
        // found from that view.
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is only read and written under this object's lock, since requestRebind runs
        // executeBindings on a later pass.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings.
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so running the bindings only marks them done.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is turned down with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change is ever handled.
        return false;
    }
}
