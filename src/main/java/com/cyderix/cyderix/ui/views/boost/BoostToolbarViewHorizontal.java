/*
 * Shows a boost campaign's progress in a horizontal toolbar: four stat counters (views, chat
 * requests, messages, carousel interests), a battery icon with a remaining/total views line, a
 * status line and an add-boost button. The overridden hooks are the entry points:
 * updateStatOverlay and updateBatteryOverlay redraw from getBoostInfo(), showStatUpdate animates
 * one changed counter, and showRepurchase marks the boost as complete. A counter change runs as a
 * chain of steps. The old number slides down while the new one slides in from above. The new
 * number then pulses, and the counter is rebuilt with only the new value before the change goes
 * back through queueStatUpdate. Both overlay updates do nothing while there is no session.
 */
package com.cyderix.cyderix.ui.views.boost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.widgets.InfoLabels;

import java.util.Locale;

public class BoostToolbarViewHorizontal extends BoostToolbarView {

    public BoostToolbarViewHorizontal(Context context) {
        super(context);
    }

    public BoostToolbarViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The analytics event is sent before the session check, so clicks are tracked even when
        // the boost screen will not open. The label embeds the current fragment's tracking name,
        // e.g. "P_Profile : B_None" for a tracking name "Profile". The cast means the view must be
        // hosted in a ZActivity.
        findViewById(R.id.buttonAddBoost).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String label = String.format("P_%s : B_None", ((ZActivity) BoostToolbarViewHorizontal.this.getContext())
                                .getCurrentFragment().getTrackingName());
                AnalyticsTracker.getInstance().trackEventWithLabel(AnalyticsEvent.BoostToolbarClick, label);

                if(CyderixApplication.getInstance().getSession() == null) {
                    return;
                }

                MainActivityBase.launchBoostFragment(false);
            }
        });

        // The labels are set again on every attach. The carousel label is picked from male and
        // female string variants through LocalizedStrings.getGenderString.
        String viewsLabel = getResources().getString(R.string.New_Views);
        InfoLabels.setInfoLabel(findViewById(R.id.layoutViewsInfo), viewsLabel);
        String requestsLabel = getResources().getString(R.string.New_Chat_Requests);
        InfoLabels.setInfoLabel(findViewById(R.id.layoutChatRequestInfo), requestsLabel);
        String messagesLabel = getResources().getString(R.string.New_Messages);
        InfoLabels.setInfoLabel(findViewById(R.id.layoutMessagesInfo), messagesLabel);
        String interestsLabel = LocalizedStrings.getGenderString(R.string.New_Carousel_Admirers_male,
                        R.string.New_Carousel_Admirers_female);
        InfoLabels.setInfoLabel(findViewById(R.id.layoutCarouselInterestsInfo), interestsLabel);
    }

    @Override
    protected void updateStatOverlay() {
        if(CyderixApplication.getInstance().getSession() == null) {
            return;
        }

        // Each counter frame is emptied and refilled with a fresh TextView. The count is turned
        // into text with toString, so a null stat would throw here.
        setCountView((FrameLayout) findViewById(R.id.layoutViewsCount), getBoostInfo().getBoostCampaignStatsNumViews());
        setCountView((FrameLayout) findViewById(R.id.layoutChatRequestCount), getBoostInfo()
                        .getBoostCampaignStatsNumChatRequests());
        setCountView((FrameLayout) findViewById(R.id.layoutMessageCount), getBoostInfo()
                        .getBoostCampaignStatsNumMessages());
        setCountView((FrameLayout) findViewById(R.id.layoutCarouselInterestCount), getBoostInfo()
                        .getBoostCampaignStatsNumInterests());

        ((Button) findViewById(R.id.buttonAddBoost)).setText(getResources().getString(R.string.Add_More_Boost));
    }

    /**
     * After this call the frame holds exactly one TextView. animateCountOut relies on that by
     * taking child 0 as the number currently shown.
     */
    private void setCountView(FrameLayout frameLayout, Integer count) {
        frameLayout.removeAllViews();
        frameLayout.addView(createCountText(count.toString()));
    }

    @Override
    protected void updateBatteryOverlay() {
        if(CyderixApplication.getInstance().getSession() == null) {
            return;
        }

        // getBatteryIcon picks the battery drawable from remaining and total views. The same two
        // numbers feed the ratio text below.
        Integer numeratorValue = getBoostInfo().getBoostCampaignViewsRemaining();
        Integer denominator = getBoostInfo().getBoostCampaignViewsTotal();
        ImageView boostBatteryImageView = (ImageView) findViewById(R.id.imageViewBoostBattery);
        boostBatteryImageView.setImageResource(getBatteryIcon(numeratorValue, denominator));

        TextView boostStatusTextView = (TextView) findViewById(R.id.textViewBoostStatus);
        boostStatusTextView.setText(R.string.Boost_In_Progress);
        boostStatusTextView.setTextColor(getResources().getColor(R.color.text));
        // Locale.US keeps the digits ASCII. For example, 40 views left of 100 gives "40/100",
        // which is then placed into the template.
        String templateValues = String.format(Locale.US, "%d/%d", numeratorValue, denominator);
        // The plural form is chosen by the total (100 in the example above), not by the remaining
        // count.
        String template = LocalizedStrings.getPluralString(R.array.boost_ratio_template, denominator);
        String boostRatioString = String.format(template, templateValues);
        TextView boostRemainingTextView = (TextView) findViewById(R.id.textViewBoostRemaining);
        boostRemainingTextView.setText(boostRatioString);

        ((Button) findViewById(R.id.buttonAddBoost)).setText(getResources().getString(R.string.Add_More_Boost));
    }

    @Override
    protected void showStatUpdate(final BoostStatUpdate boostCountChange) {
        FrameLayout countView = null;
        switch (boostCountChange.getStat()) {
            // Each of the four stats maps to its own counter frame. The animation then runs on
            // that frame.
            case VIEWS:
                countView = (FrameLayout) findViewById(R.id.layoutViewsCount);
                break;
            case CHAT:
                countView = (FrameLayout) findViewById(R.id.layoutChatRequestCount);
                break;
            case MESSAGES:
                countView = (FrameLayout) findViewById(R.id.layoutMessageCount);
                break;
            case CAROUSEL_INTERESTS:
                countView = (FrameLayout) findViewById(R.id.layoutCarouselInterestCount);
                break;
        }

        final FrameLayout layout = countView;

        this.animateCountOut(boostCountChange, layout);
    }

    private void animateCountOut(final BoostStatUpdate boostCountChange, final FrameLayout countView) {
        // Slide old value down
        final TextView oldCountText = (TextView) countView.getChildAt(0);

        // Moves the old text from its place down by one of its own heights over 400 ms. fillAfter
        // holds it in the lowered spot until setCountView removes it at the end of the chain.
        TranslateAnimation slideDownLabel = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f);
        slideDownLabel.setInterpolator(new AccelerateDecelerateInterpolator());
        slideDownLabel.setDuration(400L);
        slideDownLabel.setFillAfter(true);
        oldCountText.startAnimation(slideDownLabel);

        // Add new label to top (just out of view)
        final TextView newCountText = createCountText(String.valueOf(boostCountChange.getNewValue()));
        // The new text is added as a second child on top of the old one. Both stay in the frame
        // until the pulse finishes.
        countView.addView(newCountText);

        // Animate in new label
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0f);
        // Starts one own height above its place (-1) and ends in place (0). It uses the same 400
        // ms and interpolator as the slide-down, so the two move in step.
        slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        slideIn.setDuration(400L);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pulse starts only after the slide-in ends, which keeps the steps in
                // sequence.
                pulseCountView(boostCountChange, countView, newCountText);
            }
        });
        newCountText.startAnimation(slideIn);
    }

    private void pulseCountView(final BoostStatUpdate boostCountChange, final FrameLayout countView, final TextView countText) {
        // The new number turns green and scales to 125% about its centre for 300 ms. With REVERSE
        // and one repeat it then shrinks back, so the pulse lasts 600 ms in total.
        countText.setTextColor(getResources().getColor(R.color.green));
        ScaleAnimation scaler = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        scaler.setDuration(300L);
        scaler.setRepeatMode(Animation.REVERSE);
        scaler.setRepeatCount(1);
        scaler.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rebuilding the frame drops both the slid-out old text and the green text. This
                // leaves one count in the default style before the change is handed to
                // queueStatUpdate.
                setCountView(countView, boostCountChange.getNewValue());
                queueStatUpdate(boostCountChange);
            }
        });
        countText.startAnimation(scaler);
    }

    @Override
    protected void showRepurchase() {
        // Only the status line changes, to the completed text in red. The battery, counters and
        // button keep their last values.
        TextView boostStatusTextView = (TextView) findViewById(R.id.textViewBoostStatus);
        boostStatusTextView.setText(R.string.Boost_Complete);
        boostStatusTextView.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Builds a counter label in the tiny text style, wrapped to its content and placed left and
     * vertically centred inside the counter frame.
     */
    private TextView createCountText(String value) {
        TextView countText = new TextView(getContext());
        countText.setTextAppearance(getContext(), R.style.Text_Tiny);
        countText.setText(value);
        countText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        return countText;
    }

}
