/*
 * An abstract binding base that exposes the five views of a profile card, including its like and
 * super-like buttons, as public fields, and holds a PhotoSlotViewModel that a subclass binds
 * through setHandler.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.fragments.profile.material.PhotoSlotViewModel;

public abstract class ProfileMaterialBinding extends ViewDataBinding {

    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton likeButton;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton superLikeButton;
    @NonNull
    public final androidx.cardview.widget.CardView cardView;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.TextView infoText;
    /**
     * Protected so that the subclass implementing setHandler can store it; it may be null.
     */
    @Nullable
    protected PhotoSlotViewModel handler;

    /**
     * The views arrive already resolved from a subclass constructor; _localFieldCount tells
     * ViewDataBinding how many observables the subclass may register.
     */
    protected ProfileMaterialBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.floatingactionbutton.FloatingActionButton likeButton
        , com.google.android.material.floatingactionbutton.FloatingActionButton superLikeButton
        , androidx.cardview.widget.CardView cardView
        , android.widget.ImageView imageView
        , android.widget.TextView infoText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.likeButton = likeButton;
        this.superLikeButton = superLikeButton;
        this.cardView = cardView;
        this.imageView = imageView;
        this.infoText = infoText;
    }
    /**
     * The concrete subclass decides how storing a new handler marks its views for rebinding.
     */
    public abstract void setHandler(@Nullable PhotoSlotViewModel handler);


}
