/*
 * Renders one carousel candidate page from its fragment arguments. The GUID selects the user whose
 * image, age, photo count and gender ribbon are shown. The boosted flag adds a bordered image and
 * a boost bubble that opens the boost screen, and the animate flag starts the bubble animation.
 * All binding happens in onResume, so it is redone and the bubble sizes are recomputed from the
 * screen width each time the page resumes; setUserVisibleHint animates the bubbles again whenever
 * the page is reported visible.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.BubbleView;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.Analytics;

import java.util.Locale;

import org.holoeverywhere.LayoutInflater;

public class CarouselPlayUserFragment extends ZFragment {

    /**
     * Argument keys are prefixed with the canonical class name;
     * CarouselPlayFragmentPager.getFragment writes them and this class reads them back.
     */
    public static final String EXTRA_USER_GUID = CarouselPlayUserFragment.class.getCanonicalName() + "EXTRA_USER_GUID";
    public static final String EXTRA_USER_BOOSTED = CarouselPlayUserFragment.class.getCanonicalName() + "EXTRA_USER_BOOSTED";
    public static final String EXTRA_ANIMATE_ON_CREATE = CarouselPlayUserFragment.class.getCanonicalName() + "EXTRA_ANIMATE_ON_CREATE";

    /**
     * Stored in onResume so that boostView can mark this user as viewed.
     */
    private String guid;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.carousel_play_user_fragment);
    }

    /**
     * Nothing is bound when the arguments hold no GUID or there is no session. A user missing from
     * the store leaves the age and photo bubbles gone and the ribbon text unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        guid = getArguments().getString(EXTRA_USER_GUID);
        if (guid != null) {
            boolean isBoosted = getArguments().getBoolean(EXTRA_USER_BOOSTED, false);

            final CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                UserImageView image = (UserImageView) getView().findViewById(R.id.userImage);
                image.setElliptical(true);
                image.setUserGuid(guid);

                User user = session.getUserManager().getUserStore().get(guid);

                BubbleView ageBubble = (BubbleView) getView().findViewById(R.id.bubbleAge);
                if (user != null && user.getAge() != null) {
                    ageBubble.setLabelText(getResources().getString(R.string.Age).toUpperCase(Locale.getDefault()));
                    ageBubble.setBodyText(user.getAge().toString());
                    ageBubble.setVisibility(View.VISIBLE);
                } else {
                    ageBubble.setVisibility(View.GONE);
                }

                BubbleView photoBubble = (BubbleView) getView().findViewById(R.id.bubblePhotos);
                // Boosted users never show the photo count bubble, even when the count is known.
                if (user != null && user.getPhotoCount() != null && !isBoosted) {
                    photoBubble.setLabelText(getResources().getString(R.string.Photos).toUpperCase(Locale.getDefault()));
                    photoBubble.setBodyText(user.getPhotoCount().toString());
                    photoBubble.setVisibility(View.VISIBLE);
                } else {
                    photoBubble.setVisibility(View.GONE);
                }

                TextView ribbonTextView = (TextView) getView().findViewById(R.id.textViewRibbon);
                if (user != null && user.getGender() != null) {
                    // Any gender other than MALE, once a gender is set, gets the text for her.
                    if (user.getGender() == Gender.MALE) {
                        ribbonTextView.setText(getResources().getString(R.string.Want_To_Meet_Him));
                    } else {
                        ribbonTextView.setText(getResources().getString(R.string.Want_To_Meet_Her));
                    }
                }

                if (isBoosted) {
                    boostView();
                }
                resizeBubbles();
            }
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {
    }

    /**
     * Marks the user as viewed in the boost store and shows the boost bubble. It raises the
     * image's loading priority, gives it a border width of 2 in gold and removes the frame's
     * padding. A bubble tap logs an analytics event and opens the boost screen.
     */
    private void boostView() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getBoostManager().getBoostUserStore().markViewed(guid);
        }

        View boostBubble = getView().findViewById(R.id.bubbleBoost);
        boostBubble.setVisibility(View.VISIBLE);

        UserImageView userImageView = (UserImageView) getView().findViewById(R.id.userImage);
        userImageView.setHighPriority();
        userImageView.setBorderWidth(2);
        userImageView.setBorderColor(getResources().getColor(R.color.gold));

        FrameLayout frame = (FrameLayout) getView().findViewById(R.id.layoutUserImage);
        frame.setPadding(0, 0, 0, 0);

        boostBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.BoostEnterFromCarousel);
                MainActivityBase.launchBoostFragment(false);
            }
        });
    }

    /**
     * Sizes are derived from the screen width. On a 1080-pixel-wide screen each bubble becomes 270
     * by 270, and the ribbon is 900 wide (1080 / 1.2) and 81 high (900 / 11 with integer
     * division).
     */
    private void resizeBubbles() {
        BubbleView ageBubble = ((BubbleView) getView().findViewById(R.id.bubbleAge));
        BubbleView numPhotosBubble = ((BubbleView) getView().findViewById(R.id.bubblePhotos));
        View boostBubble = getView().findViewById(R.id.bubbleBoost);
        View banner = getView().findViewById(R.id.imageViewRibbon);

        int width = getSupportActivity().getResources().getDisplayMetrics().widthPixels;

        int bannerSize = (int) (width / 1.2);
        int bubbleSize = (int) (width / 4d);

        ageBubble.getLayoutParams().width = bubbleSize;
        ageBubble.getLayoutParams().height = bubbleSize;
        numPhotosBubble.getLayoutParams().width = bubbleSize;
        numPhotosBubble.getLayoutParams().height = bubbleSize;
        boostBubble.getLayoutParams().width = bubbleSize;
        boostBubble.getLayoutParams().height = bubbleSize;

        banner.getLayoutParams().width = bannerSize;
        banner.getLayoutParams().height = bannerSize / 11;

        if (getArguments().getBoolean(EXTRA_ANIMATE_ON_CREATE, false)) {
            animateBubbles();
        }
    }

    /**
     * The null checks matter because setUserVisibleHint may arrive while no view exists. Only the
     * age and photo bubbles animate, never the boost bubble.
     */
    private void animateBubbles() {
        if (getView() != null) {
            BubbleView ageBubble = (BubbleView) getView().findViewById(R.id.bubbleAge);
            BubbleView numPhotosBubble = (BubbleView) getView().findViewById(R.id.bubblePhotos);
            if (ageBubble != null && numPhotosBubble != null) {
                ageBubble.animateBubble();
                numPhotosBubble.animateBubble();
            }
        }
    }

    /**
     * Each time the page is reported visible the bubbles animate again; becoming hidden does
     * nothing beyond the base call.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            animateBubbles();
        }
    }
}
