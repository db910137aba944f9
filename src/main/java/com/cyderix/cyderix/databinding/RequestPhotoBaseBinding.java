/*
 * An abstract binding base for a photo request layout that holds its four views as final public
 * fields; it declares no variables, so a subclass supplies all binding behaviour.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class RequestPhotoBaseBinding extends ViewDataBinding {

    @NonNull
    public final com.cyderix.cyderix.ui.widgets.ProgressButton button;
    @NonNull
    public final com.cyderix.cyderix.ui.widgets.MaterialUserImageView userImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final android.widget.TextView label;

    /**
     * A subclass constructor passes in views that are already resolved, and each final field is
     * set once here.
     */
    protected RequestPhotoBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.cyderix.cyderix.ui.widgets.ProgressButton button
        , com.cyderix.cyderix.ui.widgets.MaterialUserImageView userImage
        , androidx.constraintlayout.widget.ConstraintLayout container
        , android.widget.TextView label
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.userImage = userImage;
        this.container = container;
        this.label = label;
    }


}
