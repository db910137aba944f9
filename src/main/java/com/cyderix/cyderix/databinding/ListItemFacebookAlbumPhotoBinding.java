/*
 * Declares the binding for the list_item_facebook_album_photo layout: three public view references
 * and a protected view-model field that the concrete subclass fills. The inflate overloads build a
 * new view tree through DataBindingUtil, and the bind overloads wrap a view tree that already
 * exists. In each pair, the shorter form supplies DataBindingUtil's default component and
 * delegates to the longer form.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.facebookphoto.FacebookPhotoViewModel;

/**
 * Binding of list_item_facebook_album_photo: one photo of an album with its loading overlay, bound to one FacebookPhotoViewModel.
 */
public abstract class ListItemFacebookAlbumPhotoBinding extends ViewDataBinding {
    /**
     * Set once by the constructor from the mapped views; in the concrete subclass this is the view
     * whose click imports the photo.
     */
    public final ImageView imagePhoto;
    public final View viewLoadingBackground;
    public final ProgressBar progressLoading;
    /**
     * Written only by the subclass's setViewModel; getViewModel returns it unchanged, so it is
     * null before the first set.
     */
    protected FacebookPhotoViewModel viewModel;

    protected ListItemFacebookAlbumPhotoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView imagePhoto, View viewLoadingBackground, ProgressBar progressLoading) {
        super(bindingComponent, root, localFieldCount);
        this.imagePhoto = imagePhoto;
        this.viewLoadingBackground = viewLoadingBackground;
        this.progressLoading = progressLoading;
    }

    /**
     * The subclass stores the model, marks it dirty and requests a rebind.
     */
    public abstract void setViewModel(@Nullable FacebookPhotoViewModel viewModel);

    @Nullable
    public FacebookPhotoViewModel getViewModel() {
        return viewModel;
    }

    public static ListItemFacebookAlbumPhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil.inflate is generic, so the binding it returns for this layout id is narrowed
     * to this class by the return type.
     */
    public static ListItemFacebookAlbumPhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.list_item_facebook_album_photo, root, attachToRoot, component);
    }

    public static ListItemFacebookAlbumPhotoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps an existing view tree of this layout instead of inflating a new one; the cast is
     * needed because the base bind returns a plain ViewDataBinding.
     */
    public static ListItemFacebookAlbumPhotoBinding bind(View view, DataBindingComponent component) {
        return (ListItemFacebookAlbumPhotoBinding) bind(component, view, R.layout.list_item_facebook_album_photo);
    }
}
