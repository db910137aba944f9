/*
 * Hosts a data-bound carousel item. The constructor inflates the layout into this frame, creates
 * one UserContentViewModel and hands it to the binding. The two public setters forward a photo set
 * and a position to that same model, which the binding then renders. Construction has to finish
 * before either setter is called, because both use the model.
 */
package com.cyderix.cyderix.ui.views.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.databinding.CarouselSwipeItemUserContentBinding;
import com.cyderix.cyderix.ui.carousel.UserContentViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CarouselSwipeItemUserContentView extends FrameLayout {

    private final CarouselSwipeItemUserContentBinding binding;

    private UserContentViewModel photoBinder;

    /**
     * The Kotlin null check throws before a null photo set can reach the model.
     */
    public final void setImagePhotoset(PhotoSet photoSet) {
        Intrinsics.checkParameterIsNotNull(photoSet, "photoSet");
        photoBinder.bindPhotoSet(photoSet);
    }

    /**
     * The integer is passed on unchanged as the model's photo position.
     */
    public final void setAvatarDrawable(int i) {
        photoBinder.setPhotoPosition(i);
    }

    public CarouselSwipeItemUserContentView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
        CarouselSwipeItemUserContentBinding inflate = CarouselSwipeItemUserContentBinding.inflate(LayoutInflater.from(context), (ViewGroup) this, true);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "CarouselSwipeItemUserCon…rom(context), this, true)");
        this.binding = inflate;
        this.photoBinder = new UserContentViewModel();
        binding.setViewModel(photoBinder);
    }

    /**
     * Bits in i2 choose defaults: bit 2 replaces attributeSet with null and bit 4 replaces i with
     * 0. For example, mask 6 ends as (context, null, 0).
     */
    public CarouselSwipeItemUserContentView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }


    public CarouselSwipeItemUserContentView(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Mask 4 keeps the given attributes and defaults only the style to 0.
     */
    public CarouselSwipeItemUserContentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
