/*
 * View holder for the boost upsell card in the vertical views list. bind fills the card with fixed
 * boost texts, a gender-chosen upsell image and the current user's primary photo, and reads the
 * user and the photo sets from the application's session each time. The photo is loaded later by
 * posting a BoostImageLoader to the image view. The binding's view model is this holder, and
 * notifyListener forwards to onEmptyState when a listener was given.
 */
package com.cyderix.cyderix.ui.searchcards;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.databinding.VerticalViewsBoostUpsellListItemBinding;
import com.cyderix.cyderix.ui.adapters.VerticalViewsAdapter;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class BoostViewHolder extends RecyclerView.ViewHolder {
    private final VerticalViewsBoostUpsellListItemBinding binding;
    private final VerticalViewsAdapter.VerticalViewsListener listener;

    public final void bind() {
        CyderixApplication application = CyderixApplication.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "CyderixApplication.getApplication()");
        User user = application.getUserSession().getCurrentUser();
        VerticalViewsBoostUpsellListItemBinding binding = this.binding;
        binding.setViewModel(this);
        binding.textUpsellPrimary.setText(R.string.Boost_Your_Visibility);
        binding.textUpsellSecondary.setText(R.string.boosted_users_receive_more_views);
        ImageView upsellImage = binding.upsellImage;
        // bind needs a current user: with none in the session it throws a NullPointerException.
        if (user == null) {
            Intrinsics.throwNpe();
        }
        // Male users get one drawable, and every other gender gets the other.
        upsellImage.setImageResource(user.getGender() == Gender.MALE ? 2131230956 : 2131230955);
        CyderixApplication sessionApplication = CyderixApplication.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(sessionApplication, "CyderixApplication.getApplication()");
        DataMap<PhotoSet> photoSets = sessionApplication.getUserSession().getPhotoSets();
        String primaryPhotoId = user.getPrimaryPhotoId();
        // A user with no primary photo id, or whose id has no entry in the session's photo sets,
        // gets no load, so the image view keeps what it showed before.
        if (primaryPhotoId != null) {
            PhotoSet photoSet = photoSets.get(primaryPhotoId);
            if (photoSet != null) {
                binding.userImage.post(new BoostImageLoader(photoSet, binding, this, user));
            }
        }
    }

    public final Unit notifyListener() {
        Unit result;
        VerticalViewsAdapter.VerticalViewsListener listener = this.listener;
        if (listener != null) {
            listener.onEmptyState();
            result = Unit.INSTANCE;
        } else {
            // Without a listener nothing is called and null is returned instead of Unit.
            result = null;
        }

        return result;
    }

    public BoostViewHolder(VerticalViewsBoostUpsellListItemBinding mBinding, VerticalViewsAdapter.VerticalViewsListener listener) {
        super(mBinding.getRoot());
        Intrinsics.checkParameterIsNotNull(mBinding, "mBinding");
        this.binding = mBinding;
        this.listener = listener;
    }
}
