/*
 * Fills a boost-upsell holder's three view fields from the source view and routes clicks on the
 * boost text to the holder's onUpsellClick. It keeps what unbind needs to reverse both.
 * Construction binds, and unbind may then be called once; a second call finds the target already
 * cleared and throws.
 */
package com.cyderix.cyderix.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

public class OfflineMutualsAdapter$BoostUpsellViewHolder_ViewBinding<T extends OfflineMutualsAdapter.BoostUpsellViewHolder> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can detach the click listener set in the constructor.
     */
    private View viewTextBoost;

    public OfflineMutualsAdapter$BoostUpsellViewHolder_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // Each lookup fails if the id is missing or the view has another type; the quoted string
        // names the field in that failure.
        target.mTextViewUpsellText = finder.findRequiredViewAsType(source, R.id.text_upsell_text, "field 'mTextViewUpsellText'", TextView.class);
        target.mImageViewUserImage = finder.findRequiredViewAsType(source, R.id.image_user_image, "field 'mImageViewUserImage'", MaterialUserImageView.class);
        target.mImageViewUpsellImage = finder.findRequiredViewAsType(source, R.id.image_upsell_image, "field 'mImageViewUpsellImage'", ImageView.class);
        View view = finder.findRequiredView(source, R.id.text_boost, "method 'onUpsellClick'");
        this.viewTextBoost = view;
        // The debouncing listener filters rapid repeat taps, so a quick double tap reaches
        // onUpsellClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUpsellClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; repeating it is treated as a caller error.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTextViewUpsellText = null;
        target.mImageViewUserImage = null;
        target.mImageViewUpsellImage = null;
        // Detaching the listener stops the view from calling into a holder whose fields are now
        // null.
        this.viewTextBoost.setOnClickListener(null);
        this.viewTextBoost = null;
        this.target = null;
    }
}
