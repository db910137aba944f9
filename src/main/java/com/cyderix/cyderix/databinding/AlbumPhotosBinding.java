/*
 * Abstract binding for an album's photo grid that holds the RecyclerView, a backdrop view and a
 * ProgressBar, and declares no variables. Static inflate and bind overloads go through
 * DataBindingUtil with the fragment_facebook_album_photo_grid layout id, and the shorter forms use
 * the default DataBindingComponent.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyderix.cyderix.R;

/**
 * Binding of fragment_facebook_album_photo_grid: the photo grid of one album and its loading overlay.
 */
public abstract class AlbumPhotosBinding extends ViewDataBinding {
    public final RecyclerView recyclerAlbumPhotos;
    /**
     * The backdrop and the spinner are separate fields, so showing or hiding the loading state
     * means changing both.
     */
    public final View viewLoadingBackground;
    public final ProgressBar progressLoading;

    /**
     * Views arrive in the order recycler, backdrop, spinner, which matches slots 1 to 3 in
     * AlbumPhotosBindingImpl.
     */
    protected AlbumPhotosBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView recyclerAlbumPhotos, View viewLoadingBackground, ProgressBar progressLoading) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerAlbumPhotos = recyclerAlbumPhotos;
        this.viewLoadingBackground = viewLoadingBackground;
        this.progressLoading = progressLoading;
    }

    public static AlbumPhotosBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component set on DataBindingUtil, or null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumPhotosBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_facebook_album_photo_grid, root, attachToRoot, component);
    }

    public static AlbumPhotosBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumPhotosBinding bind(View view, DataBindingComponent component) {
        // Takes a view already inflated from the photo grid layout; the layout id selects which
        // binding class is created.
        return (AlbumPhotosBinding) bind(component, view, R.layout.fragment_facebook_album_photo_grid);
    }
}
