/*
 * Fills an upsell card that promotes boosting: fixed title and subtitle strings, an illustration
 * picked by the session user's gender, and the user's primary photo when it is in the photo cache.
 * Both action views send a click to the adapter listener.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.stores.map.PhotoSetStore;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.adapters.AdapterCallbacks;

public class BoostUpsellViewHolder extends RecyclerView.ViewHolder {

    private AdapterCallbacks.AdapterListener listener;

    @BindView(R.id.tv_upsell_primary_text)
    TextView tvUpsellPrimaryText;

    @BindView(R.id.tv_upsell_secondary_text)
    TextView tvUpsellSecondaryText;

    @BindView(R.id.iv_upsell_image)
    ImageView ivUpsellImage;

    @BindView(R.id.iv_user_image)
    ImageView ivUserImage;

    @BindString(R.string.Boost_Your_Visibility)
    String boostVisibilityPrimaryText;

    @BindString(R.string.boosted_users_receive_more_views)
    String boostVisibilitySecondaryText;

    public BoostUpsellViewHolder(View itemView, AdapterCallbacks.AdapterListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    /**
     * The user is read from the app session on every bind, so the card reflects whoever the
     * session user is at that moment.
     */
    public void bind() {

        User user = CyderixApplication.getInstance().getAppSession().getUser();

        tvUpsellPrimaryText.setText(boostVisibilityPrimaryText);
        tvUpsellSecondaryText.setText(boostVisibilitySecondaryText);

        // Only MALE gets the male image; every other value, including null, gets the female one.
        if (user.getGender() == Gender.MALE) {
            ivUpsellImage.setImageResource(R.drawable.boost_upsell_male);
        } else {
            ivUpsellImage.setImageResource(R.drawable.boost_upsell_female);
        }

        PhotoSetStore photoSetObjectCache = CyderixApplication.getInstance().getAppSession().getPhotoCache();

        // The photo loads only when the user has a primary photo id and the cache holds a PhotoSet
        // for it; otherwise ivUserImage keeps whatever it showed before.
        if (user.getPrimaryPhotoId() != null) {
            PhotoSet primaryPhoto = photoSetObjectCache.get(user.getPrimaryPhotoId());

            if (primaryPhoto != null) {
                com.bumptech.glide.Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(primaryPhoto.getPhotoUrl(ivUserImage.getWidth(), ivUserImage.getHeight()))
                        .into(ivUserImage);
            }
        }
    }

    @OnClick({R.id.fab_action, R.id.btn_action})
    void onUpsellClick() {
        // Clicks are dropped when the holder was built without a listener.
        if (listener != null) {
            listener.onUpsellClicked();
        }
    }

}
