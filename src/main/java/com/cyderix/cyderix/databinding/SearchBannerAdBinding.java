/*
 * Gives typed access to the four views of the view_search_banner_ad layout: a background view, a
 * progress bar, an ad label text and the MoPubView banner. A concrete subclass supplies these
 * views through the protected constructor, and callers obtain an instance from either inflate
 * method.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mopub.mobileads.MoPubView;
import com.cyderix.cyderix.R;

public abstract class SearchBannerAdBinding extends ViewDataBinding {
    public final View bannerBackground;
    public final ProgressBar progressBar;
    public final TextView textAd;
    public final MoPubView mopubView;
    protected SearchBannerAdBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , View bannerBackground
        , ProgressBar progressBar
        , TextView textAd
        , MoPubView mopubView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.bannerBackground = bannerBackground;
        this.progressBar = progressBar;
        this.textAd = textAd;
        this.mopubView = mopubView;
    }
    /**
     * Uses the default binding component. root and attachToRoot behave as in
     * LayoutInflater.inflate, so with attachToRoot false the parent only supplies layout
     * parameters and the caller must add the view.
     */
    public static SearchBannerAdBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast assumes this layout resolves to this binding type.
     */
    public static SearchBannerAdBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SearchBannerAdBinding)DataBindingUtil
            .inflate(inflater, R.layout.view_search_banner_ad, root, attachToRoot, bindingComponent);
    }
}
