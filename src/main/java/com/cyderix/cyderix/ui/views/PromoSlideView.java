/*
 * Shows one promo panel in a FrameLayout, chosen by a PromoSlideType. setPromoSlideType looks up
 * the current session, wires the click handler for the matching panel and makes that panel
 * visible. The about-you, likes and compatibility buttons open a screen and then call
 * removePromoSlide, which removes the stored type from the session's promo slide store. Without a
 * session nothing is wired and the type is not stored. setIsPagerMode only adds right-hand
 * padding.
 */
package com.cyderix.cyderix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.store.PromoSlideType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.activities.MainActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.compatibility.CompatibilityQuestionnaireFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.Analytics;

import android.widget.FrameLayout;
import android.widget.TextView;

public class PromoSlideView extends FrameLayout {

    /**
     * Right padding used in pager mode, converted from 16dp to pixels once, when the class is
     * loaded.
     */
    private static final int PAGE_MODE_PADDING = ViewUtils.dpToPx(16);
    /**
     * Set only by setPromoSlideType when a session exists. removePromoSlide passes it to the
     * store, so it is still null there if setup ran without a session.
     */
    private PromoSlideType promoSlideType;

    public PromoSlideView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPromoSlideType(final PromoSlideType promoSlideType) {

        CyderixSession session = CyderixApplication.getInstance().getSession();

        // With no session the view keeps whatever visibility its layout gives each panel, and no
        // button gets a click handler.
        if (session != null) {

            this.promoSlideType = promoSlideType;

            // The type must not be null here, because a Java switch on a null enum throws
            // NullPointerException.
            switch (promoSlideType) {

            case POPULARITY:
                TextView boostPromoTextView = (TextView) this.findViewById(R.id.textViewBoostPromo);
                // Only FEMALE gets the female text; every other gender value falls through to the
                // male text.
                if (session.getUser().getGender() == Gender.FEMALE) {
                    boostPromoTextView.setText(R.string.boost_promo_female);
                }
                else {
                    boostPromoTextView.setText(R.string.boost_promo_male);
                }

                // Unlike the other buttons, this one logs an analytics event and does not remove
                // the slide from the store.
                this.findViewById(R.id.buttonViewPopularity).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        MainActivityBase.launchBoostFragment(false);
                        Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.BoostEnterFromPromoSlide);
                    }

                });
                // Only the chosen panel is made visible. Other panels are never hidden here, so a
                // second call with another type leaves two panels showing.
                this.findViewById(R.id.layoutPopularityPromo).setVisibility(View.VISIBLE);
                break;

            case ABOUT_YOU:
                this.findViewById(R.id.buttonAboutYou).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        MainActivityBase.launchProfile(null);
                        removePromoSlide();
                    }

                });
                this.findViewById(R.id.layoutAboutYouPromo).setVisibility(View.VISIBLE);
                break;

            case YOUR_LIKES:
                this.findViewById(R.id.buttonYourLikes).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        MainActivityBase.launchProfile(null);
                        removePromoSlide();
                    }

                });
                this.findViewById(R.id.layoutYourLikesPromo).setVisibility(View.VISIBLE);
                break;

            case COMPATIBILITY:
                this.findViewById(R.id.buttonCompatibility).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        MainActivity.launchOverlayFragment(CompatibilityQuestionnaireFragment.class);
                        removePromoSlide();
                    }

                });
                this.findViewById(R.id.layoutCompatibilityPromo).setVisibility(View.VISIBLE);
                break;

            // The widget panel is only shown; it gets no click handler, so it never removes itself
            // from the store.
            case WIDGET:
                this.findViewById(R.id.layoutWidgetPromo).setVisibility(View.VISIBLE);
                break;

            default:
                break;
            }

        }

    }

    /**
     * Reads the session again at click time and does nothing if it is gone. Otherwise it removes
     * the type stored by setPromoSlideType.
     */
    private void removePromoSlide() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session != null) {
            session.getPromoSlideStore().remove(promoSlideType);
        }
    }

    /**
     * Passing false does not clear padding that an earlier call set.
     */
    public void setIsPagerMode(final boolean isPagerMode) {
        if (isPagerMode) {
            this.setPadding(0, 0, PAGE_MODE_PADDING, 0);
        }
    }

}
