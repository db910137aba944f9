/*
 * Shows a boost screen with a popularity gauge, a popularity rank, a boost purchase button and
 * live stats of a running boost campaign, all read from the session's boost manager. The fragment
 * registers itself with that manager in onCreateView, and onEvent redraws the button, campaign or
 * stats when the manager reports changes or purchase results. The first resume that finds both
 * boost info and popularity stats wires touch and click handlers and runs a two-stage gauge
 * animation: an overshooting sweep with a counting rank label, then an endless small oscillation.
 * Each update method reads fresh data from the session and does nothing if the session or the data
 * it needs is null.
 */
package com.cyderix.cyderix.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.Popularity;
import com.cyderix.cyderix.data.managers.FlirtRestrictionManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.data.objects.json.PopularityStats;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ScrollCounter;
import com.cyderix.cyderix.ui.widgets.SquareLight;
import com.cyderix.cyderix.util.Analytics;
import com.cyderix.cyderix.util.Localization;

import java.text.NumberFormat;

import org.holoeverywhere.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BoostPanelFragment extends ZFragment implements EventListener {

    /**
     * Tick length in milliseconds of the rank counter; each step reposts itself at this interval
     * and divides the remaining time by it to estimate how many steps are left.
     */
    private static final int MIN_TEXT_ANIMATION_INTERVAL = 30;
    /**
     * Length in milliseconds of the initial gauge sweep; the rank counter is timed to end at the
     * same moment.
     */
    private static final int ANIMATION_DURATION = 2000;
    /**
     * Delay in milliseconds before the gauge sweep starts; the first rank tick is posted after the
     * same delay so the number and the gauge move together.
     */
    private static final int ANIMATION_START_OFFSET = 500;

    /**
     * Guards initAndAnimateView so the handlers and the entrance animation are set up at most once
     * per fragment instance.
     */
    private boolean isInitialized = false;

    @Override
    protected String getScreenName() {
        return "Boost";
    }

    @Override
    protected void removeAsListener() {
        // Only unregisters when a session exists, matching the registration in onCreateView, which
        // also needs a session.
        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            session.getBoostManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.boost_panel_fragment);

        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            // Registration is tied to view creation; the matching removal is in removeAsListener.
            session.getBoostManager().addListener(this); // for boost campaign updates
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup runs before the two update calls; when data is still missing it starts the fetch,
        // and the update calls then skip whatever part has no data.
        initAndAnimateView();
        updateBoostButton();
        updateBoostCampaign();
    }

    @Override
    public void onDestroyView() {
        // Clears the gauge, campaign and label animations, including the infinite oscillation and
        // blink, before the superclass handles destruction; posted rank steps are not cancelled
        // here and end through their isActive() check.
        stopAnimations();
        super.onDestroyView();
    }

    @Override
    public void onEvent(final Event anUpdate) {
        if (anUpdate.getType() == EventType.BOOST_INFO_MODIFIED) {
            // A boost info change can alter both the campaign stats and the purchase options, so
            // both parts are redrawn.
            updateBoostCampaign();
            updateBoostButton();
        } else if (anUpdate.getType() == EventType.BOOST_INFO_POPULARITY_STATS_FETCH_FINISHED) {
            // A finished stats fetch only refreshes the rank and description labels; it does not
            // rerun initAndAnimateView, so the gauge animation waits for the next onResume.
            updatePopularityStats();
        } else if (anUpdate.getType() == EventType.BOOST_PURCHASE_FAILED) {
            // The failure event carries the RPCResponse as its data; responses that
            // FlirtRestrictionManager classes as restricted get no alert here.
            final RPCResponse response = (RPCResponse)anUpdate.getData();

            if (!FlirtRestrictionManager.isRestrictedResponse(response)) {
                showAlertDialog(response.getMessage());
            }
        } else if (anUpdate.getType() == EventType.BOOST_PURCHASE_FINISHED) {
            // Restores the button and the info layout that purchaseBoost swapped out.
            showBoostingUpProgress(false);
            Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.BoostPurchaseComplete);
        }
    }

    /**
     * Runs once per fragment instance. The flag is set only when both boost info and popularity
     * stats were present. Otherwise a fetch is started and the whole setup is retried on the next
     * onResume, because onEvent() never calls this method.
     */
    private void initAndAnimateView() {
        if (!isInitialized) {
            final CyderixSession session = CyderixApplication.getApplication().getSession();

            if (session != null) {
                final TextView boostPromoLabel = (TextView)getView().findViewById(R.id.textViewBoostPromo);
                // Female users get the female promo text; everyone else, including a missing user,
                // gets the male text.
                if (session.getUser() != null && session.getUser().getGender() == Gender.FEMALE) {
                    boostPromoLabel.setText(R.string.boost_promo_female);
                } else {
                    boostPromoLabel.setText(R.string.boost_promo_male);
                }
                final BoostInfo boostInfo = session.getBoostManager().getBoostInfo();
                final PopularityStats popularityStats = session.getBoostManager().getPopularityStats();

                // boostInfo is needed for the purchase path and popularityStats for the gauge
                // sweep and the rank animation.
                if (boostInfo != null && popularityStats != null) {
                    final View.OnTouchListener slideListener = new View.OnTouchListener() {

                        // Top padding of the stats layout when the finger went down; 0 means the
                        // panel started open.
                        private int startPadding;
                        // Raw Y of the previous touch event, so each move shifts the panel by the
                        // change since the last event.
                        private float lastY;
                        // Raw Y at touch down, used on release to measure the whole drag.
                        private float downY;
                        // Looked up once when the listener is created, so it refers to the stats
                        // view present at setup time.
                        private View boostCampaignStatsLayout = getView().findViewById(R.id.layoutBoostCampaignStats);

                        @Override
                        public boolean onTouch(final View v, final MotionEvent event) {
                            // Masking removes the pointer index bits; secondary-pointer actions
                            // match no case and are only consumed.
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    startPadding = boostCampaignStatsLayout.getPaddingTop();
                                    downY = event.getRawY();
                                    lastY = event.getRawY();
                                    ((ViewGroup)v).requestDisallowInterceptTouchEvent(true);
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Adds the movement since the previous event to the current
                                    // padding; e.g. padding -20 and a 15 px move down gives -5,
                                    // while a 30 px move down would give +10, clamped to 0 so the
                                    // panel never goes below its open position.
                                    int paddingTop = (int)(event.getRawY() - lastY);
                                    paddingTop += boostCampaignStatsLayout.getPaddingTop();
                                    if (paddingTop > 0) {
                                        paddingTop = 0;
                                    }
                                    boostCampaignStatsLayout.setPadding(boostCampaignStatsLayout.getPaddingLeft(),
                                                                        paddingTop,
                                                                        boostCampaignStatsLayout.getPaddingRight(),
                                                                        boostCampaignStatsLayout.getPaddingBottom());
                                    lastY = event.getRawY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Sum is positive when dragging upwards; negative when dragging downwards
                                    final float sumDragY = downY - event.getRawY();
                                    // If initial state was OPEN and DRAGGED UP for a minimum distance -> close
                                    // Otherwise the stats panel snaps back open
                                    if (startPadding == 0 && sumDragY > ViewUtils.dpToPx(10)) {
                                        // The closed offset is a fixed -dpToPx(76), however far
                                        // the finger moved.
                                        boostCampaignStatsLayout
                                                .setPadding(boostCampaignStatsLayout.getPaddingLeft(),
                                                            -ViewUtils.dpToPx(76), boostCampaignStatsLayout
                                                                    .getPaddingRight(), boostCampaignStatsLayout
                                                                    .getPaddingBottom());
                                    } else {
                                        boostCampaignStatsLayout.setPadding(boostCampaignStatsLayout.getPaddingLeft(),
                                                                            0, boostCampaignStatsLayout
                                                                                    .getPaddingRight(),
                                                                            boostCampaignStatsLayout
                                                                                    .getPaddingBottom());
                                    }
                                    ((ViewGroup)v).requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                            // Consumes every event, including unhandled actions, so the touched
                            // layout keeps receiving the move and up events of the gesture.
                            return true;
                        }
                    };

                    // The drag handler sits on the campaign container while it changes the padding
                    // of the separate stats layout.
                    getView().findViewById(R.id.layoutPopularityBoostCampaign).setOnTouchListener(slideListener);
                    getView().findViewById(R.id.layoutBoostButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            purchaseBoost();
                        }
                    });

                    // The entrance animation runs only on this first successful setup, so later
                    // resumes do not replay it.
                    animateGaugeAndPopularityRank();
                    // Set only after setup succeeded, so a resume with missing data can still
                    // retry.
                    isInitialized = true;
                } else {
                    session.getBoostManager().fetchBoostInfoAndPopularityStats();
                }
            }
        }
    }

    private void animateGaugeAndPopularityRank() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            final PopularityStats popularityStats = session.getBoostManager().getPopularityStats();

            if (popularityStats != null) {
                // The gauge spans 130 degrees split evenly among the Popularity levels with
                // integer division; e.g. with 5 levels each level is 26 degrees, and a popularity
                // value of 3 sweeps 78 degrees.
                final int totalAngle = 130;
                final int anglePerLevel = totalAngle / Popularity.values().length;
                final int sweepAngle = anglePerLevel * popularityStats.getPopularity().intValue();

                // animate gauge fill cover
                final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.75f);
                // The cover starts at -15 degrees while the hand starts at 0, so the cover stays
                // 15 degrees ahead of the hand; both rotate around a pivot at dpToPx(122) on x and
                // 0 on y and overshoot before settling.
                final RotateAnimation rotateGaugeFillCoverAnimation = new RotateAnimation(
                        -15, -15 - sweepAngle, ViewUtils.dpToPx(122), 0);
                rotateGaugeFillCoverAnimation.setInterpolator(overshootInterpolator);
                rotateGaugeFillCoverAnimation.setStartOffset(ANIMATION_START_OFFSET);
                rotateGaugeFillCoverAnimation.setDuration(ANIMATION_DURATION);
                // fillAfter keeps the final rotation once the animation ends instead of snapping
                // back.
                rotateGaugeFillCoverAnimation.setFillAfter(true);
                // Only the cover animation has an end listener; it shares its timing with the
                // hand, so its end starts the oscillation for both.
                rotateGaugeFillCoverAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(final Animation animation) {}

                    @Override
                    public void onAnimationRepeat(final Animation animation) {}

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        // initial animation has ended, we can start to fire oscillating animations
                        onInitialAnimationFinished();
                    }
                });
                getView().findViewById(R.id.viewGaugeFillCover).startAnimation(rotateGaugeFillCoverAnimation);

                // animate gauge hand
                final RotateAnimation rotateGaugeHandAnimation = new RotateAnimation(0, -sweepAngle,
                                                                                     ViewUtils.dpToPx(122), 0);
                rotateGaugeHandAnimation.setInterpolator(overshootInterpolator);
                rotateGaugeHandAnimation.setStartOffset(ANIMATION_START_OFFSET);
                rotateGaugeHandAnimation.setDuration(ANIMATION_DURATION);
                rotateGaugeHandAnimation.setFillAfter(true);
                getView().findViewById(R.id.imageViewGaugeHand).startAnimation(rotateGaugeHandAnimation);

                // animate popularity rank
                final int targetRank = popularityStats.getRankValue();
                // number of people per degree, using linear function for rank approximation
                final int rankPerDeg = targetRank / (totalAngle - sweepAngle + 20);
                // start value (at 0 degree), using linear function for rank approximation
                final int maxRank = rankPerDeg * totalAngle;
                // animation is over after the start offset plus the animation duration
                final long endTime = System.currentTimeMillis() + ANIMATION_START_OFFSET + ANIMATION_DURATION;
                // The rank counts down from an approximated maxRank to the real rank; e.g. sweep
                // 78 and rank 7200 give rankPerDeg 7200 / (130 - 78 + 20) = 100 and a start of
                // 13000. A rank smaller than the divisor gives rankPerDeg 0 and a start of 0.
                final UpdatePopularityRankRunnable updatePopularityRankRunnable = new UpdatePopularityRankRunnable(
                        maxRank, targetRank, endTime);
                // The first tick waits for the same start offset as the gauge animations.
                CyderixApplication.getMainHandler().postDelayed(updatePopularityRankRunnable, ANIMATION_START_OFFSET);
            }
        }
    }

    /**
     * One step of the rank counter, posted to the main handler; each run shows its value and posts
     * a new instance with the next value, so the number eases toward the target as the remaining
     * ticks shrink.
     */
    private class UpdatePopularityRankRunnable implements Runnable {

        /**
         * Value shown by this step; the next value goes into a new instance rather than changing
         * this field.
         */
        private int currentRank;
        private int targetRank;
        /**
         * Wall-clock end time shared by every step of one countdown.
         */
        private long endTime;

        private UpdatePopularityRankRunnable(final int aCurrentRank, final int aTargetRank, final long anEndTime) {
            currentRank = aCurrentRank;
            targetRank = aTargetRank;
            endTime = anEndTime;
        }

        @Override
        public void run() {
            // When isActive() is false the chain ends without posting a further step.
            if (isActive()) {
                final long currentTime = System.currentTimeMillis();
                // Whole ticks left at the tick interval; less than 30 ms remaining gives 0.
                final int estimatedTicksRemaining = (int)((endTime - currentTime) / MIN_TEXT_ANIMATION_INTERVAL);

                // Either test ends the chain by showing the exact target rank, so rounding in
                // earlier steps never stays on screen.
                if (currentTime > endTime || estimatedTicksRemaining == 0) {
                    // animation has finished, show target rank
                    setPopularityRank(targetRank);
                } else {
                    // calculate next step and show
                    final int estimatedRankDelta = (currentRank - targetRank) / estimatedTicksRemaining;
                    // Moves an even share of the remaining gap each tick; e.g. 13000 toward 7200
                    // with 66 ticks left steps by 87 to 12913. Integer division makes the step 0
                    // when the gap is smaller than the number of ticks left.
                    final int nextRank = currentRank - estimatedRankDelta;

                    final UpdatePopularityRankRunnable updatePopularityRankRunnable = new UpdatePopularityRankRunnable(
                            nextRank, targetRank, endTime);
                    CyderixApplication.getMainHandler().postDelayed(updatePopularityRankRunnable, MIN_TEXT_ANIMATION_INTERVAL);
                    // The next step is posted before this value is shown.
                    setPopularityRank(currentRank);
                }
            }
        }
    }

    private void setPopularityRank(final int rankValue) {
        // Formats with the default locale's grouping, e.g. 12913 can appear as 12,913.
        final String rankString = NumberFormat.getInstance().format(rankValue);
        final TextView popularityRankLabel = (TextView)getView().findViewById(R.id.textViewPopularityRank);
        popularityRankLabel.setText(rankString);
    }

    private void onInitialAnimationFinished() {
        // The sweep can end after the fragment is no longer active; then nothing is changed.
        if (isActive()) {
            final CyderixSession session = CyderixApplication.getApplication().getSession();

            if (session != null) {
                final PopularityStats popularityStats = session.getBoostManager().getPopularityStats();

                if (popularityStats != null) {
                    // Replaces the counted number with the stats' localized rank text before the
                    // info block is revealed.
                    updatePopularityStats();
                    getView().findViewById(R.id.layoutPopularityInfo).setVisibility(View.VISIBLE);

                    final int totalAngle = 130;
                    final int anglePerLevel = totalAngle / Popularity.values().length;
                    // Same sweep as in animateGaugeAndPopularityRank, so the oscillation starts
                    // where the sweep ended.
                    final int sweepAngle = anglePerLevel * popularityStats.getPopularity().intValue();

                    // animate the gauge fill cover (oscillating so that it attracts user attention)
                    final RotateAnimation oscillateGaugeFillCoverAnimation = new RotateAnimation(
                            -15 - sweepAngle,
                            -15 - sweepAngle - 0.5f, ViewUtils.dpToPx(122), 0 );
                    // Each 100 ms cycle rotates half a degree further and restarts, giving a
                    // continuous small jitter until stopAnimations clears it.
                    oscillateGaugeFillCoverAnimation.setDuration(100);
                    oscillateGaugeFillCoverAnimation.setRepeatCount(Animation.INFINITE);
                    // Starting a new animation replaces the filled-after sweep on this view.
                    getView().findViewById(R.id.viewGaugeFillCover).startAnimation(oscillateGaugeFillCoverAnimation);

                    // animate the gauge hand (oscillating so that it attracts user attention)
                    final RotateAnimation oscillateGaugeHandAnimation = new RotateAnimation(-sweepAngle,
                                                                                            -sweepAngle - 0.5f,
                                                                                            ViewUtils.dpToPx(122), 0 );
                    oscillateGaugeHandAnimation.setDuration(100);
                    oscillateGaugeHandAnimation.setRepeatCount(Animation.INFINITE);
                    getView().findViewById(R.id.imageViewGaugeHand).startAnimation(oscillateGaugeHandAnimation);
                }
            }
        }
    }

    private void stopAnimations() {
        getView().findViewById(R.id.imageViewGaugeHand).clearAnimation();
        getView().findViewById(R.id.viewGaugeFillCover).clearAnimation();
        // The stats layout and the progress label carry the slide-in and blink animations started
        // in updateBoostCampaign.
        getView().findViewById(R.id.layoutBoostCampaignStats).clearAnimation();
        getView().findViewById(R.id.textViewCampaignProgress).clearAnimation();
    }

    private void purchaseBoost() {
        // When FlirtRestrictionManager refuses, a click does nothing here.
        if (FlirtRestrictionManager.canPurchaseBoost()) {
            final CyderixSession session = CyderixApplication.getApplication().getSession();

            if (session != null) {
                final BoostInfo boostInfo = session.getBoostManager().getBoostInfo();

                if (boostInfo != null) {
                    // Too few coins opens the coin store with the boost placement instead of
                    // buying; e.g. 40 coins against a cost of 50 goes to the store.
                    if (session.getPing().getCoinCount() < boostInfo.getNextPackageCoinCost()) {
                        MainActivityBase.launchActivationFeeStore(UpsellPlacement.COINS_BOOST);
                    } else {
                        // The result comes back through onEvent as BOOST_PURCHASE_FINISHED or
                        // BOOST_PURCHASE_FAILED.
                        session.getBoostManager().purchaseBoost();
                        Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.BoostPurchaseAttempt);
                        // Disables the button at once, so further clicks on it are ignored while
                        // the purchase runs.
                        showBoostingUpProgress(true);
                    }
                }
            }
        }
    }

    private void showBoostingUpProgress(final boolean show) {
        // All three views switch together: show=true disables the button, hides the info layout
        // and shows the boosting-up layout; false reverses all three. INVISIBLE keeps the layout
        // space reserved.
        getView().findViewById(R.id.layoutBoostButton).setEnabled(!show);
        getView().findViewById(R.id.layoutBoostInfo).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.layoutBoostingUp).setVisibility(!show ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateBoostButton() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            final BoostInfo boostInfo = session.getBoostManager().getBoostInfo();

            if (boostInfo != null) {
                final TextView boostButtonTitle = (TextView)getView().findViewById(R.id.textViewBoostButtonTitle);
                // More than one package available selects the add-more title; otherwise the plain
                // boost-up title.
                if (boostInfo.getNextPackageCount() > 1) {
                    boostButtonTitle.setText(R.string.Add_More_Boost);
                } else {
                    boostButtonTitle.setText(R.string.Boost_Up);
                }

                final TextView boostsLeftLabel = (TextView)getView().findViewById(R.id.textViewBoostsLeft);
                // The plural form is chosen by the views remaining in the campaign.
                final String boostsLeftString = Localization.getQuantityString(R.array.boosts_left,
                                                                               boostInfo.getBoostCampaignViewsRemaining());
                boostsLeftLabel.setText(boostsLeftString);

                final TextView coinCountLabel = (TextView)getView().findViewById(R.id.textViewCoinCount);
                final String coinCountString = Localization.getQuantityString(R.array.coin_count,
                                                                              boostInfo.getNextPackageCoinCost());
                coinCountLabel.setText(coinCountString);

                final int boostLevel = boostInfo.getBoostLevel();
                final LinearLayout squareLightLayout = (LinearLayout)getView().findViewById(R.id.layoutSquareLights);

                // Lights the first boostLevel children and resets the rest; e.g. level 2 with five
                // lights colours the first two, and a level above the child count lights all of
                // them.
                for (int i = 0; i < squareLightLayout.getChildCount(); ++i) {
                    final SquareLight squareLight = (SquareLight)squareLightLayout.getChildAt(i);
                    if (i < boostLevel) {
                        squareLight.animateToColor();
                    } else {
                        squareLight.setDefaultBackground();
                    }
                }
            }
        }
    }

    private void updatePopularityStats() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            final PopularityStats popularityStats = session.getBoostManager().getPopularityStats();

            if (popularityStats != null) {
                final TextView popularityRankLabel = (TextView)getView().findViewById(R.id.textViewPopularityRank);
                popularityRankLabel.setText(popularityStats.getLocalizedRank());

                final TextView popularityDescriptionLabel = (TextView)getView().findViewById(
                        R.id.textViewPopularityDescription);
                popularityDescriptionLabel.setText(popularityStats.getLocalizedPopularityDescription());
            }
        }
    }

    private void updateBoostCampaign() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            final BoostInfo boostInfo = session.getBoostManager().getBoostInfo();

            if (boostInfo != null) {
                final View campaignStatsLayout = getView().findViewById(R.id.layoutBoostCampaignStats);
                // Only a result identical to Boolean.FALSE hides the stats; null or any other
                // result shows them.
                if (boostInfo.getHasBoostCampaign() == Boolean.FALSE) {
                    campaignStatsLayout.setVisibility(View.INVISIBLE);
                } else {
                    // Slides the layout in only when it was hidden, so repeated updates of a
                    // visible campaign do not replay the entrance.
                    if (campaignStatsLayout.getVisibility() == View.INVISIBLE) {
                        // animate campaign appearance
                        campaignStatsLayout.setVisibility(View.VISIBLE);
                        // Starts above its place by dpToPx of the measured height and slides down
                        // over 500 ms.
                        final TranslateAnimation anim = new TranslateAnimation(0, 0, -ViewUtils
                                .dpToPx(campaignStatsLayout.getMeasuredHeight()), 0);
                        anim.setDuration(500);
                        campaignStatsLayout.startAnimation(anim);
                    }

                    final TextView boostCampaignProgressLabel = (TextView)getView().findViewById(R.id.textViewCampaignProgress);
                    final String boostCampaignText;

                    final int boostViewsRemaining = boostInfo.getBoostCampaignViewsRemaining();
                    // Under 10 remaining views the label blinks; 10 or more stops any blink and
                    // restores the normal colour.
                    if (boostViewsRemaining < 10) {
                        // show blinking (fading in and out) boost campaign progress label if running out
                        if (boostCampaignProgressLabel.getAnimation() == null) {
                            final AlphaAnimation blinkAnim = new AlphaAnimation(0, 1);
                            blinkAnim.setDuration(500);
                            blinkAnim.setRepeatMode(Animation.REVERSE);
                            blinkAnim.setRepeatCount(Animation.INFINITE);
                            boostCampaignProgressLabel.startAnimation(blinkAnim);
                        }

                        // Zero views left shows the run-out text in red; 1 to 9 uses the
                        // running-out plural with the normal colour.
                        if (boostViewsRemaining == 0) {
                            boostCampaignProgressLabel.setTextColor(getResources().getColor(R.color.red));
                            boostCampaignText = Localization.getQuantityString(R.array.boost_has_run_out, 0);
                        } else {
                            boostCampaignText = Localization.getQuantityString(R.array.boost_is_running_out,
                                                                               boostViewsRemaining);
                            boostCampaignProgressLabel.setTextColor(getResources().getColor(R.color.text));
                        }
                    } else {
                        boostCampaignProgressLabel.clearAnimation();
                        boostCampaignProgressLabel.setTextColor(getResources().getColor(R.color.text));

                        boostCampaignText = Localization.getQuantityString(R.array.boost_in_progress,
                                                                           boostViewsRemaining);
                    }
                    boostCampaignProgressLabel.setText(boostCampaignText);

                    // The four counters show the campaign's views, chat requests, messages and
                    // interests.
                    final ScrollCounter viewCounter = (ScrollCounter)getView().findViewById(R.id.scrollCounterViews);
                    viewCounter.setValue(boostInfo.getBoostCampaignStatsNumViews());
                    final ScrollCounter chatRequestCounter = (ScrollCounter)getView().findViewById(
                            R.id.scrollCounterChatRequests);
                    chatRequestCounter.setValue(boostInfo.getBoostCampaignStatsNumChatRequests());
                    final ScrollCounter messageCounter = (ScrollCounter)getView().findViewById(R.id.scrollCounterMessages);
                    messageCounter.setValue(boostInfo.getBoostCampaignStatsNumMessages());
                    final ScrollCounter interestCounter = (ScrollCounter)getView().findViewById(R.id.scrollCounterInterests);
                    interestCounter.setValue(boostInfo.getBoostCampaignStatsNumInterests());

                    // calculate the percentage filled (0 is empty, 1 is full)
                    final float percentageFilled;
                    // A zero total counts as empty, which avoids dividing by zero.
                    if (boostInfo.getBoostCampaignViewsTotal() == 0) {
                        percentageFilled = 0;
                    } else {
                        // E.g. 25 remaining of 100 total gives 0.25.
                        percentageFilled = (float)boostInfo.getBoostCampaignViewsRemaining()
                                / (float)boostInfo.getBoostCampaignViewsTotal();
                    }

                    // the top margin of the rocket fill cover depends on the share of views remaining
                    final View boostRocketFillCoverView = getView().findViewById(R.id.viewBoostRocketFillCover);
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)boostRocketFillCoverView
                            .getLayoutParams();
                    // The value passed to dpToPx runs from 7 when empty to -23 when full; e.g.
                    // 0.25 gives (int)(7 - 7.5) = 0, because the cast truncates toward zero.
                    layoutParams.setMargins(layoutParams.leftMargin,
                                            ViewUtils.dpToPx((int)(7.0f - 30.0f * percentageFilled)),
                                            layoutParams.rightMargin, layoutParams.bottomMargin);
                    boostRocketFillCoverView.setLayoutParams(layoutParams);

                    final View boostRocketFillView = getView().findViewById(R.id.viewBoostRocketFill);
                    // The colour follows the same share that placed the cover above.
                    boostRocketFillView.setBackgroundColor(getRocketFillColor(percentageFilled));
                }
            }
        }
    }

    /**
     * An empty share gives the dark gray resource; any other share gives opaque full red, green of
     * 210 times the share and no blue, e.g. 0.25 gives argb(255, 255, 52, 0) and 1 gives argb(255,
     * 255, 210, 0).
     */
    private int getRocketFillColor(final float percentageFilled) {
        if (percentageFilled == 0) {
            return getResources().getColor(R.color.veryDarkGray);
        } else {
            final int red = (int)(255.0f);
            final int blue = (int)(0.0f);
            final int green = (int)(210.0f * percentageFilled);

            return Color.argb(255, red, green, blue);
        }
    }
}
