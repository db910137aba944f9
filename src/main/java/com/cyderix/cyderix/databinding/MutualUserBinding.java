/*
 * Abstract data-binding holder for one mutual-user row. It exposes the row's indicator images,
 * user image, online and offline hint views, progress bar, text views and details container as
 * final references, plus one variable, a MutualsAdapter.MutualViewHolder. Concrete bindings supply
 * the views through the constructor and implement setViewModel; MutualUserItemBinding in this
 * document is one of them, and MutualUserCardBinding holds a MutualUserBinding as an included
 * child.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.adapters.MutualsAdapter;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

import me.grantland.widget.AutofitTextView;

public abstract class MutualUserBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageOnline;
    @NonNull
    public final ImageView imageNewView;
    @NonNull
    public final MaterialUserImageView userImage;
    @NonNull
    public final View hintOffline;
    @NonNull
    public final View hintOnline;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView connectionSource;
    @NonNull
    public final AutofitTextView userName;
    @NonNull
    public final TextView newViewTag;
    @NonNull
    public final TextView textNewView;
    @NonNull
    public final LinearLayout detailsContainer;
    /**
     * View-model field shared with subclasses; MutualUserItemBinding stores into it in
     * setViewModel and reads it on every click, where a null value makes the click do nothing.
     */
    protected MutualsAdapter.MutualViewHolder mViewModel;

    protected MutualUserBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView imageOnline, ImageView imageNewView, MaterialUserImageView userImage,
            View hintOffline, View hintOnline, ProgressBar progressBar,
            TextView connectionSource, AutofitTextView userName, TextView newViewTag,
            TextView textNewView, LinearLayout detailsContainer) {
        // localFieldCount tells the superclass how many observable local fields the subclass
        // tracks; MutualUserItemBinding passes 0.
        super(bindingComponent, root, localFieldCount);
        this.imageOnline = imageOnline;
        this.imageNewView = imageNewView;
        this.userImage = userImage;
        this.hintOffline = hintOffline;
        this.hintOnline = hintOnline;
        this.progressBar = progressBar;
        this.connectionSource = connectionSource;
        this.userName = userName;
        this.newViewTag = newViewTag;
        this.textNewView = textNewView;
        this.detailsContainer = detailsContainer;
    }

    /**
     * Reached from MutualUserItemBinding.setVariable when variable id 4 arrives.
     */
    public abstract void setViewModel(@Nullable MutualsAdapter.MutualViewHolder viewModel);
}
