/*
 * Abstract binding for the album list that exposes its RecyclerView and holds a
 * FacebookImportViewModel, whose setter AlbumListBindingImpl overrides. Static inflate and bind
 * overloads go through DataBindingUtil with the fragment_facebook_album_list layout id, and the
 * shorter forms use the default DataBindingComponent.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.facebookphoto.FacebookImportViewModel;

/**
 * Binding of fragment_facebook_album_list: the list of Facebook albums, bound to one FacebookImportViewModel.
 */
public abstract class AlbumListBinding extends ViewDataBinding {
    public final RecyclerView recyclerAlbumList;
    protected FacebookImportViewModel viewModel;

    protected AlbumListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView recyclerAlbumList) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerAlbumList = recyclerAlbumList;
    }

    public abstract void setViewModel(@Nullable FacebookImportViewModel viewModel);

    @Nullable
    public FacebookImportViewModel getViewModel() {
        // Null until setViewModel runs, and null again if null is passed to it.
        return viewModel;
    }

    public static AlbumListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // getDefaultComponent returns whatever component was set on DataBindingUtil, or null if
        // none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // DataBindingUtil inflates the layout and builds the binding class registered for its id;
        // attachToRoot keeps its LayoutInflater meaning.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_facebook_album_list, root, attachToRoot, component);
    }

    public static AlbumListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumListBinding bind(View view, DataBindingComponent component) {
        // Takes a view already inflated from this layout; the layout id tells the runtime which
        // binding class to create.
        return (AlbumListBinding) bind(component, view, R.layout.fragment_facebook_album_list);
    }
}
