/*
 * Holds public final references to a TopTitle and four TextViews of one layout. A subclass passes
 * them to the constructor, which stores them unchanged.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class UserDetailBaseBinding extends ViewDataBinding {

    // views
    public final TextView levelText;
    public final TextView nameText;
    public final TextView pushPhoneText;
    public final TextView serialText;
    public final TopTitle topTitle;

    /**
     * Arguments arrive as TopTitle, pushPhoneText, levelText, nameText, serialText, not in field
     * order. Callers must follow this sequence.
     */
    protected UserDetailBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int index,
        TopTitle topTitle, TextView pushPhoneText, TextView levelText, TextView nameText,
        TextView serialText) {
        super(bindingComponent, root, index);
        this.topTitle = topTitle;
        this.pushPhoneText = pushPhoneText;
        this.levelText = levelText;
        this.nameText = nameText;
        this.serialText = serialText;
    }
}
