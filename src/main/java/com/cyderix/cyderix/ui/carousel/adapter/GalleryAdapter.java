/*
 * Feeds a RecyclerView with one full-size carousel item view per photo set, and binds every row
 * with the same gender. The constructor stores the gender and the list, then asks the
 * application's login component to inject the adapter. updateData swaps both values and redraws
 * every row. The item count and each bind read straight from the current list.
 */
package com.cyderix.cyderix.ui.carousel.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.ui.views.carousel.CarouselSwipeItemUserContentView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryAdapter extends RecyclerView.Adapter<CarouselViewHolder> {

    public SessionManager dataManager;

    @Override
    public void onBindViewHolder(CarouselViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createItemViewHolder(group, viewType);
    }

    public CarouselViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        CarouselSwipeItemUserContentView v = new CarouselSwipeItemUserContentView(context, null, 0, 6, null);
        // Each item view is sized MATCH_PARENT in both directions, so one photo set fills the
        // whole RecyclerView area.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CarouselViewHolder(v);
    }

    public void bindItemViewHolder(CarouselViewHolder viewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        viewHolder.bind(gender, getPhotoSet(position));
    }

    public final PhotoSet getPhotoSet(int position) {
        // There is no bounds check here: a position outside 0 to size-1 makes List.get throw
        // IndexOutOfBoundsException.
        return photoSets.get(position);
    }

    @Override
    public int getItemCount() {
        return photoSets.size();
    }

    /**
     * The list reference is kept without copying, so later changes to the caller's list show up
     * here; notifyDataSetChanged makes every visible row rebind with the new gender.
     */
    public final void updateData(Gender gender, List<PhotoSet> list) {
        Intrinsics.checkParameterIsNotNull(gender, "gender");
        Intrinsics.checkParameterIsNotNull(list, "gallery");
        this.gender = gender;
        this.photoSets = list;
        notifyDataSetChanged();
    }

    public GalleryAdapter(Gender mGender, List<PhotoSet> mGallery) {
        Intrinsics.checkParameterIsNotNull(mGender, "mGender");
        Intrinsics.checkParameterIsNotNull(mGallery, "mGallery");
        this.gender = mGender;
        this.photoSets = mGallery;
        CyderixApplication application = CyderixApplication.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "CyderixApplication.getApplication()");
        // Injection runs last, after the null checks and the field assignments, so a null argument
        // fails before the login component is touched.
        application.getLoginComponent().inject(this);
    }

    private Gender gender;
    private List<PhotoSet> photoSets;
}
