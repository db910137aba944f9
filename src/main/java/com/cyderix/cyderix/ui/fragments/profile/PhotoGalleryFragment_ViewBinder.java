/*
 * Gets the resources and theme from the source's context through the finder, then hands them and
 * the fragment to PhotoGalleryFragment_ViewBinding, which binds the fields and is returned as the
 * Unbinder.
 */
package com.cyderix.cyderix.ui.fragments.profile;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoGalleryFragment_ViewBinder implements ViewBinder<PhotoGalleryFragment> {
    @Override
    public Unbinder bind(Finder finder, PhotoGalleryFragment target, Object source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        return new PhotoGalleryFragment_ViewBinding<>(target, finder, source, res, theme);
    }
}
