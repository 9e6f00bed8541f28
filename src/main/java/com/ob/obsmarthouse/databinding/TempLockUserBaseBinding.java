/*
 * Holds public final references to an ImageView, two Buttons and eight TextViews of a single
 * layout. A subclass supplies all eleven to the constructor, which stores them without checks.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class TempLockUserBaseBinding extends ViewDataBinding {

    // views
    public final ImageView closeImage;
    public final Button deleteButton;
    public final TextView frequencyText;
    public final TextView loseFrequencyText;
    public final TextView loseTimeText;
    public final Button modifyButton;
    public final TextView sendMsgText;
    public final TextView timeText;
    public final TextView userNameText;
    public final TextView userPhoneText;
    public final TextView passwordText;

    /**
     * The parameter order is not the field declaration order: modifyButton comes third and
     * sendMsgText fourth, ahead of the frequency and time texts. A subclass must pass its views in
     * this parameter order.
     */
    protected TempLockUserBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root,
        int index, ImageView closeImage, Button deleteButton, Button modifyButton, TextView sendMsgText,
        TextView frequencyText, TextView loseFrequencyText, TextView loseTimeText, TextView timeText,
        TextView userNameText, TextView userPhoneText, TextView passwordText) {
        super(bindingComponent, root, index);
        this.closeImage = closeImage;
        this.deleteButton = deleteButton;
        this.modifyButton = modifyButton;
        this.sendMsgText = sendMsgText;
        this.frequencyText = frequencyText;
        this.loseFrequencyText = loseFrequencyText;
        this.loseTimeText = loseTimeText;
        this.timeText = timeText;
        this.userNameText = userNameText;
        this.userPhoneText = userPhoneText;
        this.passwordText = passwordText;
    }
}
