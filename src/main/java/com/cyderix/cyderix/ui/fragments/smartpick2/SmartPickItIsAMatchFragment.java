/*
 * Shows the match screen for a smart pick, with both users' pictures, a send-message action and a
 * view-more action. newInstance packs the pick and a heart-location int array into the arguments.
 * onCreateView reads them back, sets the title and wires both buttons; when a session exists it
 * also shows the picture layout and sets each picture's border and user guid. On each resume
 * playMatchAnimation scales the pictures in with opposite tilts and fades the view in. It also
 * shows a heart for a mutual match whose generation is pending. Both actions dismiss the fragment;
 * send-message also opens the other user's profile and chat.
 */
package com.cyderix.cyderix.ui.fragments.smartpick2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.MatchGenerationStatus;
import com.cyderix.cyderix.data.events.MatchStatus;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.SmartPick;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.LocalizedStrings;

public class SmartPickItIsAMatchFragment extends BaseFragment {

    /**
     * The suffix keeps this key distinct from the pick's key, which is the bare canonical class
     * name.
     */
    private static final String ARG_HEART_LOCATION = SmartPickItIsAMatchFragment.class.getCanonicalName() + ".ARG_HEART_LOCATION";

    private SmartPick pick;

    private int[] heartLocation;

    // long animation duration (ms), used for the fragment fade-in
    private final int longDuration = 1000;

    // short animation duration (ms), used for the user pics
    private final int shortDuration = 500;

    /**
     * The pick must be Serializable to go into the bundle.
     */
    public static SmartPickItIsAMatchFragment newInstance(SmartPick pick, int[] heartLocation) {
        Bundle args = new Bundle();

        args.putSerializable(SmartPickItIsAMatchFragment.class.getCanonicalName(), pick);
        args.putIntArray(ARG_HEART_LOCATION, heartLocation);

        SmartPickItIsAMatchFragment fragment = new SmartPickItIsAMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.SMART_PICK;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.smartpick_v2_it_is_a_match_fragment, container, false);

        this.pick = (SmartPick) getArguments().getSerializable(SmartPickItIsAMatchFragment.class.getCanonicalName());
        this.heartLocation = getArguments().getIntArray(ARG_HEART_LOCATION);

        TextView textViewItsAMatch = (TextView) fragment.findViewById(R.id.textViewItsAMatch);
        // LocalizedStrings chooses between the male and female title resources.
        textViewItsAMatch.setText(LocalizedStrings.getPreferenceString(R.string.it_is_a_match_male, R.string.it_is_a_match_female));

        fragment.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendMessageClicked(v);
            }
        });

        fragment.findViewById(R.id.textViewViewMoreSmartPicks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewMoreClicked(v);
            }
        });

        // current user and otherUser
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Without a session, the picture layout keeps its inflated visibility and neither picture
        // is configured; playMatchAnimation returns early too.
        if (session == null) {
            return fragment;
        }

        fragment.findViewById(R.id.layoutUserImageViews).setVisibility(View.VISIBLE);

        UserImageView userImageViewOther = (UserImageView) fragment.findViewById(R.id.userImageViewOther);
        userImageViewOther.setBorderColor(this.getResources().getColor(R.color.gray));
        userImageViewOther.setBorderWidth(1);
        // The other user comes from the pick's V2 guid; the current user's guid comes from the
        // session.
        userImageViewOther.setUserGuid(this.pick.getUserGuidV2());

        UserImageView userImageViewCurrent = (UserImageView) fragment.findViewById(R.id.userImageViewCurrent);
        userImageViewCurrent.setBorderColor(this.getResources().getColor(R.color.gray));
        userImageViewCurrent.setBorderWidth(1);
        userImageViewCurrent.setUserGuid(session.getUserGuid());

        return fragment;
    }

    @Override
    public String getTrackingName() {
        return "SmartPickV2ItIsAMatchFragment";
    }

    private void onSendMessageClicked(View v) {
        this.dismissFragment();
        // Both launches use the pick's V2 guid and report this fragment's SMART_PICK page.
        MainActivityBase.launchUserProfileDefault(this.pick.getUserGuidV2(), this.getPage());
        MainActivityBase.launchChatDefault(this.pick.getUserGuidV2(), this.getPage());
    }

    private void onViewMoreClicked(View v) {
        // Dismisses only, returning to the smart-pick list behind it.
        this.dismissFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this fragment replays the whole animation.
        this.playMatchAnimation();
    }

    private void playMatchAnimation() {

        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        // Guards against a missing pick, since the heart check below reads its status.
        if (this.pick == null) {
            return;
        }

        // Repeats the onCreateView visibility so the pictures are shown before they animate.
        getView().findViewById(R.id.layoutUserImageViews).setVisibility(View.VISIBLE);

        final UserImageView userImageViewOther = (UserImageView) this.getView().findViewById(R.id.userImageViewOther);
        final UserImageView userImageViewCurrent = (UserImageView) this.getView().findViewById(R.id.userImageViewCurrent);

        // "wedging open" animation for the user pics
        AnimationSet animationSet = new AnimationSet(true);

        // Both rotations pivot on the view's centre; +3 and -3 degrees tilt the two pictures away
        // from each other.
        RotateAnimation rotateRight = new RotateAnimation(0, +3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateLeft = new RotateAnimation(0, -3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Grows from zero to full size about the centre; the overshoot interpolator goes past full
        // size before settling.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        animationSet.addAnimation(rotateRight);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(shortDuration);
        // fillAfter keeps the tilted, full-size end state after the 500 ms run instead of snapping
        // back.
        animationSet.setFillAfter(true);
        userImageViewCurrent.startAnimation(animationSet);

        AnimationSet animationSet2 = new AnimationSet(true);
        animationSet2.addAnimation(rotateLeft);
        // The same scaleAnimation instance is added to both sets, so both pictures share one scale
        // definition.
        animationSet2.addAnimation(scaleAnimation);
        animationSet2.setDuration(shortDuration);
        animationSet2.setFillAfter(true);
        userImageViewOther.startAnimation(animationSet2);

        /* animate the fragment in */
        Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        // Replaces the platform fade-in's own duration with 1000 ms.
        animation.setDuration(longDuration);
        this.getView().startAnimation(animation);

        // The heart shows only when the match is mutual and generation is still pending; otherwise
        // it keeps its layout visibility.
        if (this.pick.getStatus() == MatchStatus.MUTUAL && this.pick.getMatchGenerationStatusV2() == MatchGenerationStatus.PENDING) {
            // show the heart
            final View imageViewHeart = this.getView().findViewById(R.id.imageViewHeart);
            imageViewHeart.setVisibility(View.VISIBLE);
        }
    }
}
