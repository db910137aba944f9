/*
 * Binds one photo page of a pager: it sets a gender-based default avatar at once, then sets the
 * photo set, when one is given, on a later main-thread pass via post.
 */
package com.cyderix.cyderix.ui.carousel.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.data.objects.gson.PhotoSet
import com.cyderix.cyderix.ui.util.ImageUtils
import com.cyderix.cyderix.ui.views.carousel.CarouselSwipeItemUserContentView

class CarouselViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(gender: Gender, photoSet: PhotoSet?) {
        (itemView as CarouselSwipeItemUserContentView).setAvatarDrawable(ImageUtils.getDefaultRoundDrawableRes(gender))
        if (photoSet != null) {
            itemView.post { (itemView as CarouselSwipeItemUserContentView).setImagePhotoset(photoSet) }
        }
    }
}
