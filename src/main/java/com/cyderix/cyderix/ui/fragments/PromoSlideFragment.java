/*
 * Builds one promotional slide page by inflating a slide view, padding it sideways and applying
 * the slide type stored in the fragment's arguments.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.store.PromoSlideType;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.PromoSlideView;

import org.holoeverywhere.LayoutInflater;

public class PromoSlideFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 40 dp in pixels, applied only to the left and right edges.
        int padding = ViewUtils.dpToPx(40);

        PromoSlideView promoSlideView = (PromoSlideView) inflater.inflate(R.layout.promo_slide_view);
        promoSlideView.setPadding(padding, 0, padding, 0);

        // Arguments must be set before the view is created, keyed by the type's canonical class
        // name.
        PromoSlideType promoSlideType = (PromoSlideType) this.getArguments().getSerializable(PromoSlideType.class.getCanonicalName());

        // Without a type, the view is returned unconfigured.
        if (promoSlideType != null) {
            promoSlideView.setPromoSlideType(promoSlideType);
        }

        return promoSlideView;
    }

}
