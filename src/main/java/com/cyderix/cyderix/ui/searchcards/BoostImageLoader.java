/*
 * Runnable that loads a user's photo into a boost card's image view through Glide, sized to that
 * view. BoostViewHolder posts it to the image view, so the size is measured when run executes, not
 * when the card is bound.
 */
package com.cyderix.cyderix.ui.searchcards;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.databinding.VerticalViewsBoostUpsellListItemBinding;

import kotlin.jvm.internal.Intrinsics;

final class BoostImageLoader implements Runnable {
    final BoostViewHolder viewHolder;
    final User user;

    @Override
    public final void run() {
        View itemView = this.viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        RequestBuilder<Bitmap> requestBuilder = Glide.with(itemView.getContext()).asBitmap();
        PhotoSet photoSet = this.photoSet;
        ImageView userImage = this.binding.userImage;
        Intrinsics.checkExpressionValueIsNotNull(userImage, "ivUserImage");
        // Width and height are read at run time; a view that reports 0 for them passes those zeros
        // to getPhotoUrl unchanged.
        int width = userImage.getWidth();
        userImage = this.binding.userImage;
        Intrinsics.checkExpressionValueIsNotNull(userImage, "ivUserImage");
        requestBuilder.load(photoSet.getPhotoUrl(width, userImage.getHeight())).into(this.binding.userImage);
    }

    BoostImageLoader(PhotoSet photoSet, VerticalViewsBoostUpsellListItemBinding binding, BoostViewHolder viewHolder, User user) {
        this.photoSet = photoSet;
        this.binding = binding;
        this.viewHolder = viewHolder;
        this.user = user;
    }

    final PhotoSet photoSet;
    final VerticalViewsBoostUpsellListItemBinding binding;
}
