/*
 * Exposes a card with a title and a subtitle for a row that shows one FacebookAlbumViewModel.
 * Subclasses implement setItem to store the model in the protected field. getItem returns whatever
 * was stored last, or null before any store.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.facebookphoto.FacebookAlbumViewModel;

public abstract class CardItemBinding extends ViewDataBinding {
    public final CardView mCard;
    public final TextView mTitle;
    public final TextView mSubtitle;
    /**
     * Stays null until a subclass's setItem assigns it, so getItem can return null.
     */
    protected FacebookAlbumViewModel item;

    protected CardItemBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , CardView card
        , TextView title
        , TextView subtitle
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.mCard = card;
        this.mTitle = title;
        this.mSubtitle = subtitle;
    }

    public abstract void setItem(FacebookAlbumViewModel item);
    public FacebookAlbumViewModel getItem() {
        return item;
    }
}
