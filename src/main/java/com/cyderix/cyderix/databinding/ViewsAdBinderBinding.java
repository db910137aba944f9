/*
 * Abstract holder for an ad view's eleven views: a MoPubView, a call-to-action Button, containers,
 * image and icon views, a progress bar, and title and body TextViews. A subclass finds them in its
 * layout and passes them once to the constructor, which stores each in a public final field.
 * Nothing here binds data or tracks dirty state.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mopub.mobileads.MoPubView;

public abstract class ViewsAdBinderBinding extends ViewDataBinding {
    public final Button ctaButton;
    public final MoPubView mopubView;
    public final RelativeLayout adContainer;
    public final FrameLayout mediaFrame;
    public final ImageView imageView;
    public final ImageView privacyIcon;
    public final FrameLayout adFrame;
    public final ProgressBar progressBar;
    public final TextView titleView;
    public final TextView bodyText;
    public final ImageView iconView;

    /**
     * Parameters come in a different order from the field declarations above; a subclass must
     * follow this parameter order, because every argument of one type can be swapped for another
     * without a compile error, for example the three ImageViews.
     */
    protected ViewsAdBinderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , MoPubView mopubView
            , Button ctaButton
            , RelativeLayout adContainer
            , FrameLayout mediaFrame
            , ImageView imageView
            , ImageView privacyIcon
            , ImageView iconView
            , FrameLayout adFrame
            , ProgressBar progressBar
            , TextView titleView
            , TextView bodyText) {
        super(bindingComponent, root, localFieldCount);
        this.mopubView = mopubView;
        this.ctaButton = ctaButton;
        this.adContainer = adContainer;
        this.mediaFrame = mediaFrame;
        this.imageView = imageView;
        this.privacyIcon = privacyIcon;
        this.iconView = iconView;
        this.adFrame = adFrame;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.bodyText = bodyText;
    }

}
