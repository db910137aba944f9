/*
 * A profile module with two edit shortcuts, a notice for changes pending moderation and a
 * popularity meter. refreshView builds it in two stages, guarded by isInitialized and
 * isBoostInitialized. The first call wires the photo and location buttons and, if the boost
 * manager has no popularity stats yet, registers this view as a listener and requests them. When
 * the fetch-finished event arrives, onEvent calls refreshView again and the meter is drawn once,
 * with an animated seek bar where the API level allows. onDetachedFromWindow cancels the animation
 * and unregisters the listener.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.user.Popularity;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.PopularityStats;
import com.cyderix.cyderix.ui.activities.MainActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.edit.EditLocationFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class EditButtonsAndBoostModuleView extends LinearLayout implements EventListener {

    /**
     * Length in milliseconds of the seek bar's fill animation.
     */
    private static final int ANIMATION_DURATION = 1500;
    /**
     * Wait in milliseconds before the fill animation starts.
     */
    private static final int ANIMATION_DELAY = 500;

    /**
     * Set once the edit buttons are wired, so later refreshes neither add the listeners again nor
     * request another fetch.
     */
    private boolean isInitialized;
    /**
     * Set once the meter is drawn. After that, later refreshes leave the bar and texts as they
     * are, even if the stats change.
     */
    private boolean isBoostInitialized;
    private SeekBar boostSeekBar;
    private ValueAnimator valueAnimator;
    /**
     * Cleared on detach; the notice's click handler checks for null before calling it.
     */
    private OnPendingChangesClickListener onPendingChangesClickListener;

    public EditButtonsAndBoostModuleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EditButtonsAndBoostModuleView(final Context context) {
        super(context);
    }

    public void setOnPendingChangesClickListener(final OnPendingChangesClickListener onPendingChangesClickListener) {
        this.onPendingChangesClickListener = onPendingChangesClickListener;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDetachedFromWindow() {

        // The animator is cancelled before boostSeekBar is nulled below, because a pending update
        // would call setProgress on the field and throw.
        if (this.valueAnimator != null) {
            this.valueAnimator.cancel();
            this.valueAnimator = null;
        }

        this.boostSeekBar = null;
        this.onPendingChangesClickListener = null;
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session != null) {
            // Balances the addListener in refreshView. Removal is skipped if the session is
            // already gone.
            session.getBoostManager().removeListener(this);
        }

        super.onDetachedFromWindow();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void refreshView() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session != null) {

            TextView pendingChangesTextView = (TextView) this.findViewById(R.id.textViewChangedPendingApproval);
            // Unlike the buttons, the pending notice is re-checked on every refresh, and its click
            // handler is set again each time it is shown.
            if (session.getUserManager().getCurrentUserHasChangesPendingModeration()) {
                pendingChangesTextView.setVisibility(View.VISIBLE);
                pendingChangesTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (EditButtonsAndBoostModuleView.this.onPendingChangesClickListener != null) {
                            EditButtonsAndBoostModuleView.this.onPendingChangesClickListener
                                .onPendingChangesClicked();
                        }
                    }
                });
            }
            else {
                pendingChangesTextView.setVisibility(View.GONE);
            }

            // Null until the boost manager has fetched the stats; it decides both the fetch
            // request below and whether the meter can be drawn.
            PopularityStats popularityStats = session.getBoostManager().getPopularityStats();

            if (!this.isInitialized) {
                this.findViewById(R.id.layoutEditPhotos).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        MainActivityBase.launchOverlayClass(EditGalleryFragment.class);
                    }

                });

                this.findViewById(R.id.layoutEditLocation).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        MainActivity.launchOverlayFragment(EditLocationFragment.class);
                    }

                });

                this.setVisibility(View.VISIBLE);
                this.isInitialized = true;

                // With no stats yet, this registers for the fetch result. onEvent() then calls
                // refreshView again, and the second branch runs then. The listener is only removed
                // on detach.
                if (popularityStats == null) {
                    session.getBoostManager().addListener(this);
                    session.getBoostManager().fetchBoostInfoAndPopularityStats();
                }
            }

            // Runs on the first call if the stats were already cached; otherwise it runs on the
            // refresh that onEvent triggers after the fetch.
            if (!this.isBoostInitialized && popularityStats != null) {

                TextView popularityRankTextView = (TextView) this.findViewById(R.id.textViewPopularityRank);
                popularityRankTextView.setText(popularityStats.getLocalizedRank());

                TextView popularityDescription = (TextView) this.findViewById(R.id.textViewPopularityDescription);
                popularityDescription.setText(popularityStats.getLocalizedPopularityDescription());

                // The tick image is tiled only along X, so it repeats across the width of
                // tickLayout.
                Bitmap tick = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.tick);
                BitmapDrawable ticksBackground = new BitmapDrawable(this.getResources(), tick);
                ticksBackground.setTileModeX(Shader.TileMode.REPEAT);
                this.findViewById(R.id.tickLayout).setBackgroundDrawable(ticksBackground);

                this.boostSeekBar = (SeekBar) this.findViewById(R.id.seekBarBoost);
                // Disabled so the bar only displays a value. The max of 1000 is the scale for the
                // targets below.
                this.boostSeekBar.setEnabled(false);
                this.boostSeekBar.setMax(1000);

                // Each popularity level maps to a fill out of 1000: for example GOOD gives 500, a
                // half-full bar, and EXTREMELY gives 850.
                int finalSeekBarValue = 50;
                Popularity popularity = popularityStats.getPopularity();

                switch (popularity) {
                case LOW:
                    finalSeekBarValue = 50;
                    break;
                case SOMEWHAT:
                    finalSeekBarValue = 250;

                    break;
                case GOOD:
                    finalSeekBarValue = 500;
                    break;
                case VERY:
                    finalSeekBarValue = 750;
                    break;
                case EXTREMELY:
                    finalSeekBarValue = 850;
                    break;
                }

                // On API 11 and later the bar animates from 0 up to the target. The overshoot
                // interpolator carries the value briefly past the target before it settles. Older
                // devices get the final value at once.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    this.valueAnimator = ValueAnimator.ofInt(0, finalSeekBarValue);
                    this.valueAnimator.setInterpolator(new OvershootInterpolator());
                    this.valueAnimator.setDuration(ANIMATION_DURATION);
                    this.valueAnimator.setStartDelay(ANIMATION_DELAY);
                    this.valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            // ofInt yields boxed Integer values, unboxed here for setProgress.
                            int animProgress = (Integer) animation.getAnimatedValue();
                            EditButtonsAndBoostModuleView.this.boostSeekBar.setProgress(animProgress);
                        }
                    });

                    this.valueAnimator.start();
                }
                else {
                    this.boostSeekBar.setProgress(finalSeekBarValue);
                }

                // The boost button gets its handler only here, so it has none from this class
                // until the stats are available.
                this.findViewById(R.id.buttonBoost).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        MainActivityBase.launchBoostFragment(false);
                    }
                });

                this.isBoostInitialized = true;
            }
        }
    }

    @Override
    public void onEvent(final Event anUpdate) {
        // Every other event type is ignored.
        if (anUpdate.getType() == EventType.BOOST_INFO_POPULARITY_STATS_FETCH_FINISHED) {
            this.refreshView();
        }
    }

    /**
     * Callback for taps on the pending-approval notice, set by the host through
     * setOnPendingChangesClickListener.
     */
    public interface OnPendingChangesClickListener {
        void onPendingChangesClicked();
    }
}
