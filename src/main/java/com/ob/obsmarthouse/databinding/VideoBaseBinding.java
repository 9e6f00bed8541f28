/*
 * Holds public final references to eight Buttons and one GLSurfaceView of a single layout. A
 * subclass supplies them to the constructor, which stores them unchanged.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

public abstract class VideoBaseBinding extends ViewDataBinding {

    // views
    public final Button closeRecordVideoButton;
    public final Button closeVideoButton;
    public final android.opengl.GLSurfaceView glView;
    public final Button loginButton;
    public final Button openVideoButton;
    public final Button recordPicButton;
    public final Button startRecordVideoButton;
    public final Button viewPicButton;
    public final Button viewVideoButton;

    /**
     * The parameters are alphabetical by name, with glView third between closeVideoButton and
     * loginButton. A subclass must match this order.
     */
    protected VideoBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int index,
        Button closeRecordVideoButton, Button closeVideoButton, android.opengl.GLSurfaceView glView,
        Button loginButton, Button openVideoButton, Button recordPicButton,
        Button startRecordVideoButton, Button viewPicButton, Button viewVideoButton) {
        super(bindingComponent, root, index);
        this.closeRecordVideoButton = closeRecordVideoButton;
        this.closeVideoButton = closeVideoButton;
        this.glView = glView;
        this.loginButton = loginButton;
        this.openVideoButton = openVideoButton;
        this.recordPicButton = recordPicButton;
        this.startRecordVideoButton = startRecordVideoButton;
        this.viewPicButton = viewPicButton;
        this.viewVideoButton = viewVideoButton;
    }
}
