/*
 * Shows the profile of the user behind one smart pick, which arrives through the fragment
 * arguments, together with accept and decline buttons and a red countdown to the pick's expiry. On
 * each resume it clears the session's user cache, registers with the smart pick manager and asks
 * it to fetch profile details. onEvent then either renders the content (showSmartPickContent, then
 * showSmartPick, which draws the image, details, interests and countdown) or shows a retry view. A
 * CountDownTimer started in onResume and cancelled in onPause redraws the countdown every second;
 * when it finishes it refreshes the picks and dismisses the fragment. Accept and decline disable
 * the whole view, dismiss, and pass the answer to the parent SmartPickV2Fragment.
 */
package com.cyderix.cyderix.ui.fragments.smartpick.v2;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.MatchGenerationStatus;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.InterestCategory;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.java.HeightHelper;
import com.cyderix.cyderix.data.objects.json.InterestScore;
import com.cyderix.cyderix.data.objects.json.InterestScoreItem;
import com.cyderix.cyderix.data.objects.json.SmartPick;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.signup.InterestFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.TextFormatter;
import com.cyderix.cyderix.ui.views.CommonInterestView;
import com.cyderix.cyderix.ui.views.profile.ExtendedProfileView;
import com.cyderix.cyderix.ui.views.profile.ProfileBasicsView;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class SmartPickV2ViewProfileFragment extends BaseFragment implements EventListener {

    /**
     * Bundle keys are prefixed with the canonical class name so they cannot collide with other
     * keys stored in the same arguments Bundle.
     */
    public static final String argSmartPick = SmartPickV2ViewProfileFragment.class.getCanonicalName() + ".ARG_SMARTPICK";
    public static final String argItemPosition = SmartPickV2ViewProfileFragment.class.getCanonicalName() + ".ARG_ITEM_POSITION";

    /**
     * Holds the running expiry timer, or null when none is running; it is kept so that a restart
     * or onPause can cancel the previous timer before another one starts.
     */
    private CountDownTimer expirationTimer;
    /**
     * Limits which interest categories appear under common interests. It is filled with seven
     * categories in onCreateView, and updateInterests skips any score item whose category is not
     * in this set.
     */
    private HashSet<InterestCategory> interestCategories;

    @BindView(R.id.imageViewCloseButton)
    ImageView mCloseButtonImageview;

    @BindView(R.id.text_age_title)
    TextView mAgeTitleTextView;

    @BindView(R.id.textViewAge)
    TextView mAgeTextView;

    @BindView(R.id.view_age_divider)
    View mAgeDividerView;

    @BindView(R.id.text_height_title)
    TextView mHeightTitleTextView;

    @BindView(R.id.textViewHeight)
    TextView mHeightTextView;

    @BindView(R.id.view_height_divider)
    View mHeightDividerView;

    @BindView(R.id.text_distance_title)
    TextView mDistanceTitleTextView;

    @BindView(R.id.textViewDistance)
    TextView mDistanceTextView;

    /**
     * Text and divider color for the age, height and distance rows, used only when the simplified
     * navigation theme is enabled.
     */
    @BindColor(R.color.material_theme_text)
    int mMaterialCopyPrimaryColor;

    /**
     * The arguments are the only place the pick and its list position are stored; getSmartPick and
     * getItemPosition read them back from there on every call.
     */
    public static SmartPickV2ViewProfileFragment newInstance(SmartPick smartPick, int itemPosition) {
        Bundle args = new Bundle();
        args.putSerializable(argSmartPick, smartPick);
        args.putInt(argItemPosition, itemPosition);
        SmartPickV2ViewProfileFragment fragment = new SmartPickV2ViewProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.SMART_PICK;
    }

    @Override
    public String getTrackingName() {
        return "SmartPick_ViewProfile";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smartpick_v2_view_profile_fragment, container, false);
        // Binding has to happen before applySimplifiedNavTheme, because the theme method writes to
        // the bound views and reads the bound color.
        ButterKnife.bind(this, view);
        applySimplifiedNavTheme(view);

        interestCategories = new HashSet<>(7);
        interestCategories.add(InterestCategory.MUSIC);
        interestCategories.add(InterestCategory.MOVIE);
        interestCategories.add(InterestCategory.TV);
        interestCategories.add(InterestCategory.BOOK);
        interestCategories.add(InterestCategory.SPORT);
        interestCategories.add(InterestCategory.GAME);
        interestCategories.add(InterestCategory.PEOPLE);

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        // With no session the view is returned after only the theme step, so close, accept,
        // decline and retry get no listeners and do nothing when tapped.
        if (appSession == null) {
            return view;
        }

        mCloseButtonImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                dismissFragment();
            }
        });

        UserImageView userImageView = (UserImageView) view.findViewById(R.id.userImageViewOther);
        userImageView.setForceSquare(true);
        userImageView.setBorderWidth(1);
        userImageView.setBorderColor(getResources().getColor(R.color.gray));
        userImageView.setCornerRadius(2);

        view.findViewById(R.id.linearLayoutResponse).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume touches so they don't reach the views behind the response view
                return true;
            }
        });

        view.findViewById(R.id.buttonAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the parent is a SmartPickV2Fragment. If there is no parent the
                // tap is ignored. Disabling the whole view before dismissing blocks a second tap
                // from sending a second response; true marks an accept, and the position comes
                // from the arguments.
                SmartPickV2Fragment fragment = (SmartPickV2Fragment) getParentFragment();

                if (fragment == null) {
                    return;
                }

                ViewUtils.setViewEnabledRecursive(getView(), false);

                dismissFragment();
                fragment.respondToPick(getSmartPick(), true, getItemPosition());
            }
        });

        view.findViewById(R.id.buttonDecline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as accept, but respondToPick receives false to mark a decline.
                SmartPickV2Fragment fragment = (SmartPickV2Fragment) getParentFragment();

                if (fragment == null) {
                    return;
                }

                ViewUtils.setViewEnabledRecursive(getView(), false);

                dismissFragment();
                fragment.respondToPick(getSmartPick(), false, getItemPosition());
            }
        });

        view.findViewById(R.id.retryView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the same fetch as onResume, which shows the progress view again and
                // hides the retry view.
                fetchSmartPickDetails();
            }
        });

        return view;
    }

    /**
     * Only recolors the view when the session config enables simplified navigation; otherwise the
     * layout's own colors are kept.
     */
    private void applySimplifiedNavTheme(View view){
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        if(session.getConfig().isSimplifiedNavEnabled()) {
            view.setBackgroundColor(getResources().getColor(R.color.white));
            mCloseButtonImageview.setImageResource(R.drawable.icon_x_white);
            mAgeTitleTextView.setTextColor(mMaterialCopyPrimaryColor);
            mAgeTextView.setTextColor(mMaterialCopyPrimaryColor);
            mAgeDividerView.setBackgroundColor(mMaterialCopyPrimaryColor);
            mHeightTitleTextView.setTextColor(mMaterialCopyPrimaryColor);
            mHeightTextView.setTextColor(mMaterialCopyPrimaryColor);
            mHeightDividerView.setBackgroundColor(mMaterialCopyPrimaryColor);
            mDistanceTitleTextView.setTextColor(mMaterialCopyPrimaryColor);
            mDistanceTextView.setTextColor(mMaterialCopyPrimaryColor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both steps run on every resume, so coming back to this screen fetches the profile again
        // and restarts the countdown from the pick's expiration time.
        fetchSmartPickDetails();
        startExpirationCountdown();
    }

    @Override
    public void onPause() {
        // The timer is cancelled before super.onPause so that no tick can touch the view once the
        // fragment is paused.
        cancelExpirationCountdown();
        super.onPause();
    }

    private void startExpirationCountdown() {
        CyderixSession session = CyderixApplication.getInstance().getSession();

        if (session == null) {
            return;
        }

        // Cancelling first guarantees at most one timer runs, even if this method is called again
        // while a timer is still active.
        cancelExpirationCountdown();

        SmartPick smartPick = getSmartPick();

        // A pick that has already expired never gets a timer; the picks are refreshed and the
        // fragment closes at once.
        if (session.getSmartPickV2Manager().isPickExpired(smartPick)) {
            session.getSmartPickV2Manager().refreshPicks();
            dismissFragment();
            return;
        }

        // The expiration timestamp is in seconds, so it is scaled to milliseconds to match
        // Date.getTime(). For example, an expiry of 1,000,100 s and a current time of
        // 1,000,000,000 ms give 100,000 ms, which is 100 one-second ticks.
        long timeLeft = (smartPick.getExpirationTimestamp() * 1000L) - (new Date()).getTime();

        // Each tick ignores millisUntilFinished and redraws the text from the pick's expiration
        // timestamp in updateResponseCountdown.
        expirationTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateResponseCountdown();
            }

            @Override
            public void onFinish() {
                // The session is read again here because it may have gone away since the timer was
                // started.
                CyderixSession session = CyderixApplication.getInstance().getSession();

                if (session == null) {
                    return;
                }

                session.getSmartPickV2Manager().refreshPicks();
                dismissFragment();
            }
        };

        expirationTimer.start();
    }

    private void cancelExpirationCountdown() {
        if (expirationTimer != null) {
            expirationTimer.cancel();
            expirationTimer = null;
        }
    }

    /**
     * Returns null when there are no arguments; every caller checks for null before using the
     * pick.
     */
    private SmartPick getSmartPick() {
        if (getArguments() == null) {
            return null;
        }

        return (SmartPick) getArguments().getSerializable(argSmartPick);
    }

    /**
     * Falls back to position 0 when there are no arguments.
     */
    private int getItemPosition() {
        if (getArguments() == null) {
            return 0;
        }

        return getArguments().getInt(argItemPosition);
    }

    /**
     * Needs a non-null getView(), so it must only be called after onCreateView; it is called from
     * onResume and the retry tap. Until an event arrives, only the progress view is visible.
     */
    private void fetchSmartPickDetails() {
        CyderixSession session = CyderixApplication.getInstance().getSession();

        if (session == null) {
            return;
        }

        if (getSmartPick() == null) {
            return;
        }

        getView().findViewById(R.id.progressView).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.retryView).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layoutSmartPick).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.linearLayoutResponse).setVisibility(View.GONE);

        // After this point, the lookups in showSmartPick, showProfileDetails and updateInterests
        // find the user only if it is added to the cache again; otherwise they log an error and
        // stop drawing.
        session.getUserManager().getUserCache().clear();

        // Registering makes onEvent receive the fetched and fetch-failed events that answer the
        // request below.
        registerObserver(session.getSmartPickV2Manager());

        session.getSmartPickV2Manager().fetchProfileDetails(SmartPickV2ViewProfileFragment.this.getSmartPick().getUserGuidV2());
    }

    /**
     * Puts the screen back to a blank state before showSmartPick fills it: it scrolls to the top,
     * hides the image, heart and info sections, clears the basics and extended profile views, and
     * hides the response panel.
     */
    private void resetProfileViews() {
        ((ScrollView) getView().findViewById(R.id.scrollViewSmartPickProfileContent)).scrollTo(0, 0);

        getView().findViewById(R.id.textViewDescription).setVisibility(View.GONE);
        getView().findViewById(R.id.divider).setVisibility(View.GONE);

        getView().findViewById(R.id.layoutOtherUserImageView).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.userImageViewOther).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.imageViewHeart).setVisibility(View.GONE);

        getView().findViewById(R.id.linearLayoutUserInfo).setVisibility(View.GONE);
        ((ProfileBasicsView) getView().findViewById(R.id.profileBasicsView)).clear();
        ((ExtendedProfileView) getView().findViewById(R.id.extendedProfileView)).resetItems();

        hideInterestViews();

        getView().findViewById(R.id.linearLayoutResponse).setVisibility(View.GONE);
    }

    /**
     * Removing all common interest rows matters because updateInterests only ever adds rows;
     * without this, each re-render would stack duplicate rows.
     */
    private void hideInterestViews() {
        getView().findViewById(R.id.linearLayoutNoInterests).setVisibility(View.GONE);

        LinearLayout linearLayoutCommonInterests = (LinearLayout) getView().findViewById(R.id.linearLayoutCommonInterests);
        linearLayoutCommonInterests.removeAllViews();
        linearLayoutCommonInterests.setVisibility(View.GONE);

        getView().findViewById(R.id.linearLayoutInterests).setVisibility(View.GONE);
    }

    /**
     * The content layout becomes visible even when the pick is missing, but it is only filled when
     * a pick exists.
     */
    private void showSmartPickContent() {
        CyderixSession session = CyderixApplication.getInstance().getSession();

        if (session == null) {
            return;
        }

        getView().findViewById(R.id.progressView).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.retryView).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layoutSmartPick).setVisibility(View.VISIBLE);

        if (getSmartPick() == null) {
            return;
        }

        showSmartPick();
    }

    /**
     * Makes the response panel visible and writes the time left into its text. For example, parts
     * of 2 hours, 5 minutes and 9 seconds are formatted as "2", "05" and "09".
     */
    private void updateResponseCountdown() {
        if (getSmartPick() == null) {
            return;
        }

        getView().findViewById(R.id.linearLayoutResponse).setVisibility(View.VISIBLE);

        // The parts are keyed by Calendar field constants. Because the SparseArray is raw, get
        // returns Object, so the hour value is cast to Long before toString.
        SparseArray timeDifferences = TimeUtils.countdownParts(getSmartPick().getExpirationTimestamp());

        String hours = ((Long) timeDifferences.get(Calendar.HOUR)).toString();
        String minutes = String.format(Locale.US, "%02d", timeDifferences.get(Calendar.MINUTE));
        String seconds = String.format(Locale.US, "%02d", timeDifferences.get(Calendar.SECOND));

        TextView textViewResponseExpiration = (TextView) getView().findViewById(R.id.textViewResponseExpiration);
        // The text is only rewritten while the expiration label is visible.
        if (textViewResponseExpiration.getVisibility() == View.VISIBLE) {
            String textValue = String.format(getString(R.string.Respond_Before_Time_Runs_Out), hours, minutes, seconds);
            // getText().toString() drops the color span, so the comparison is between plain
            // strings and skips the setText call when the text has not changed.
            boolean areTextValuesSame = (textViewResponseExpiration.getText().toString().equals(textValue));
            if (!areTextValuesSame) {
                // 0xFFFF0000 is opaque red in ARGB, applied as a span over the whole formatted
                // string.
                CharSequence coloredValue = TextFormatter.applySpan(textValue, new ForegroundColorSpan(0xFFFF0000));
                textViewResponseExpiration.setText(coloredValue);
            }
        }
    }


    /**
     * Fills the interests section from the interest score cached for the pick's user. It shows
     * either an add-interests prompt or one row per matching category, and leaves the section
     * hidden when there is nothing to show.
     */
    private void updateInterests() {
        CyderixSession session = CyderixApplication.getInstance().getSession();

        if (session == null) {
            return;
        }

        if (getSmartPick() == null) {
            Crashlytics.log(Log.ERROR, getTrackingName(), "Missing SmartPick on updateInterestsUI()");
            return;
        }

        User otherUser = session.getUserManager().getUserCache().get(getSmartPick().getUserGuidV2());
        if (otherUser == null) {
            Crashlytics.log(Log.ERROR, getTrackingName(), "Missing User on updateInterestsUI()");
            return;
        }

        InterestScore interestScore = session.getInterestManager().getInterestScore(getSmartPick().getUserGuidV2());

        if (interestScore == null) {
            return;
        }

        // This is a reference comparison against Boolean.FALSE, so a null result does not match
        // and the code goes on to the category check below.
        if (interestScore.getCurrentUserHasInterests() == Boolean.FALSE) {
            ((TextView) getView().findViewById(R.id.textViewNoInterestsTitle)).setText(LocalizedStrings.getGenderString(R.string.no_interests_yet_male, R.string.no_interests_yet_female));
            ((TextView) getView().findViewById(R.id.textViewNoInterestsDescription)).setText(String.format(LocalizedStrings.getGenderString(R.string.add_interests_now_male, R.string.add_interests_now_female), otherUser.getDisplayName()));

            // The button records this page as the analytics source and opens InterestFragment as
            // an overlay so the current user can add interests.
            getView().findViewById(R.id.buttonAddInterests).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivityBase.setAnalyticsSource(SmartPickV2ViewProfileFragment.this.getPage());

                    Bundle args = FunnelBaseFragment.newArguments(false, false, true);
                    MainActivityBase.launchOverlayWithArgs(InterestFragment.class, args);
                }
            });

            getView().findViewById(R.id.linearLayoutNoInterests).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.linearLayoutInterests).setVisibility(View.VISIBLE);

            return;
        }

        // An empty category list leaves the whole interests section hidden, as resetProfileViews
        // left it.
        if(interestScore.getCategories().size() == 0) {
            return;
        }

        LinearLayout linearLayoutCommonInterests = (LinearLayout) getView().findViewById(R.id.linearLayoutCommonInterests);

        boolean foundCommonInterests = false;

        // For example, a score with MUSIC holding two subcategories, SPORT holding none, and a
        // category outside the set adds one row, for MUSIC only.
        for (InterestScoreItem interestScoreItem : interestScore.getCategories()) {
            if (interestCategories.contains(interestScoreItem.getCategory())) {
                if (interestScoreItem.getSubcategories().size() != 0) {
                    CommonInterestView view = (CommonInterestView) getActivity().getLayoutInflater().inflate(R.layout.common_interest_view, null);
                    view.bind(getActivity().getLayoutInflater(), interestScoreItem.getCategory(), interestScoreItem.getSubcategories());
                    linearLayoutCommonInterests.addView(view);
                    foundCommonInterests = true;
                }
            }
        }

        // When no row was added, the section and its container stay hidden.
        if (!foundCommonInterests) {
            linearLayoutCommonInterests.removeAllViews();
            return;
        }

        getView().findViewById(R.id.linearLayoutCommonInterests).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.linearLayoutInterests).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the other user's photo. The heart is shown and tilted to -15 degrees only while match
     * generation is PENDING, and setFillAfter keeps the tilt after the animation ends; in any
     * other state the heart is hidden.
     */
    private void showOtherUserImage() {
        if (getSmartPick() == null) {
            Crashlytics.log(Log.ERROR, getTrackingName(), "Missing SmartPick on showSmartPick()");
            return;
        }

        View layoutOtherUserImageView = getView().findViewById(R.id.layoutOtherUserImageView);
        layoutOtherUserImageView.setVisibility(View.VISIBLE);

        UserImageView userImageViewOther = (UserImageView) layoutOtherUserImageView.findViewById(R.id.userImageViewOther);
        userImageViewOther.setUserGuid(getSmartPick().getUserGuidV2());
        userImageViewOther.setVisibility(View.VISIBLE);

        ImageView imageViewHeart = (ImageView) getView().findViewById(R.id.imageViewHeart);
        imageViewHeart.setVisibility(View.VISIBLE);
        if (getSmartPick().getMatchGenerationStatusV2() == MatchGenerationStatus.PENDING) {
            RotateAnimation animation = new RotateAnimation(0, -15);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setFillAfter(true);
            imageViewHeart.startAnimation(animation);
        } else {
            imageViewHeart.setVisibility(View.GONE);
        }
    }

    /**
     * Fills age, height, distance and both profile views from the cached user, then fills the
     * interests section.
     */
    private void showProfileDetails() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        if (getSmartPick() == null) {
            Crashlytics.log(Log.ERROR, getTrackingName(), "Missing SmartPick on showSmartPickProfile()");
            return;
        }

        final User otherUser = session.getUserManager().getUserCache().get(getSmartPick().getUserGuidV2());
        if (otherUser == null) {
            Crashlytics.log(Log.ERROR, getTrackingName(), "Missing User on showSmartPickProfile()");
            return;
        }

        getView().findViewById(R.id.linearLayoutUserInfo).setVisibility(View.VISIBLE);

        TextView textViewAge = (TextView) getView().findViewById(R.id.textViewAge);
        // A null age, height or relationship gives setText(null), so that row shows empty text.
        String age = (otherUser.getAge() != null) ? String.format(getString(R.string.age_template), otherUser.getAge().toString()) : null;
        textViewAge.setText(age);

        TextView textViewHeight = (TextView) getView().findViewById(R.id.textViewHeight);
        String height = (otherUser.getHeight() != null) ? HeightHelper.localizedValue(otherUser.getHeight()) : null;
        textViewHeight.setText(height);

        TextView textViewDistance = (TextView) getView().findViewById(R.id.textViewDistance);
        String distance = (otherUser.getUserRelationship() != null) ? otherUser.getUserRelationship().getDistanceMessage() : null;
        textViewDistance.setText(distance);

        ((ProfileBasicsView) getView().findViewById(R.id.profileBasicsView)).populate(otherUser, true);
        ((ExtendedProfileView) getView().findViewById(R.id.extendedProfileView)).populate(otherUser, true);

        updateInterests();
    }

    /**
     * Draws the whole profile, but only when both the pick and its cached user exist; otherwise it
     * logs an error and leaves the views as they are.
     */
    private void showSmartPick() {
        CyderixSession session = CyderixApplication.getInstance().getSession();

        if (session == null) {
            return;
        }

        if (getSmartPick() == null) {
            Crashlytics.log(Log.ERROR, getTrackingName(), "Missing SmartPick on showSmartPick()");
            return;
        }

        User otherUser = session.getUserManager().getUserCache().get(getSmartPick().getUserGuidV2());
        if (otherUser == null) {
            Crashlytics.log(Log.ERROR, getTrackingName(), "Missing User on showSmartPick()");
            return;
        }

        resetProfileViews();

        // Re-enables the view, which an earlier accept or decline tap may have disabled as a
        // whole.
        ViewUtils.setViewEnabledRecursive(getView(), true);

        // The padding is read inside the posted runnable rather than right away, because
        // getMeasuredHeight only returns a useful value after a layout pass.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                View linearLayoutResponseView = getView().findViewById(R.id.linearLayoutResponse);

                // add a bottom padding to the ScrollView so that we can scroll past the "Accept" and "Decline" buttons
                ScrollView scrollViewSmartPickProfileContent = (ScrollView) getView().findViewById(R.id.scrollViewSmartPickProfileContent);
                scrollViewSmartPickProfileContent.setPadding(0, 0, 0, linearLayoutResponseView.getMeasuredHeight());
            }
        });

        // Order matters: showProfileDetails also fills the interests, and updateResponseCountdown,
        // which runs last, is what makes the response panel visible.
        showOtherUserImage();
        showProfileDetails();
        updateResponseCountdown();
    }

    /**
     * Leaves the content and response panel hidden, as fetchSmartPickDetails left them, and swaps
     * the progress view for the retry view.
     */
    private void showRetryView() {
        getView().findViewById(R.id.retryView).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.progressView).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onEvent(Event event) {
        // All other event types are ignored.
        if (event.getType() == EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCHED) {
            showSmartPickContent();
        } else if (event.getType() == EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCH_FAILED) {
            showRetryView();
        }
    }
}
