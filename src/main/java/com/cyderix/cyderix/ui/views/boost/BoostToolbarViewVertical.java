/*
 * Vertical boost toolbar that the user can drag up and down the screen and tap to open the boost
 * screen. onTouchEvent tells a drag from a tap with a 10-pixel threshold, moves the view within
 * fixed screen margins, and turns an unmoved touch into performClick. The overlay methods fill a
 * summary stat, a remaining-views battery label and a repurchase notice, all found by id in this
 * view. A stat change slides the old value in over the current one, then pulses the new value in
 * green. When the pulse ends, queueStatUpdate hands control back to the base class queue.
 */
package com.cyderix.cyderix.ui.views.boost;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.Locale;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;

public class BoostToolbarViewVertical extends BoostToolbarView {

    /**
     * Offset between the view's top and the finger's raw Y, recorded at ACTION_DOWN so the view
     * keeps its grab point while dragged.
     */
    private float touchStartY;
    /**
     * Stays true until the finger moves more than 10 pixels. Only a gesture that is still pending
     * at ACTION_UP counts as a click.
     */
    private boolean tapPending;

    public BoostToolbarViewVertical(Context context) {

        super(context);
    }

    public BoostToolbarViewVertical(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set on every attach, after the base class has run its own attach logic.
        this.setOnClickListener(this::onToolbarClicked);
    }

    private void onToolbarClicked(View view) {
        String buttonName = "B_None";
        // The context must be a ZActivity, or this cast throws. Example label: a tracking name of
        // Search gives "P_Search : B_None".
        String sourcePageName = "P_" + ((ZActivity) this.getContext()).getCurrentFragment().getTrackingName();
        String label = (sourcePageName + " : " + buttonName);
        AnalyticsTracker.getInstance().trackEventWithLabel(AnalyticsEvent.BoostToolbarClick, label);

        // The click is tracked even when there is no session, but the boost screen opens only with
        // one.
        SessionManager userSession=CyderixApplication.getInstance().getUserSession();
        if(userSession==null){
            return;
        }
        MainActivityBase.launchBoostFragment(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so multi-touch actions compare equal to their
        // base action.
        final int action = (event.getAction() & MotionEvent.ACTION_MASK);

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Example: the view at y 500 touched at raw y 600 stores -100.
                touchStartY = (this.getY() - event.getRawY());
                tapPending = true;
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaY = Math.abs(touchStartY - (this.getY() - event.getRawY()));
                // Small jitter under 10 pixels is still treated as a tap.
                if (deltaY > 10) {
                    // Continuing the example, a finger at raw y 700 gives 700 + (-100) = 600.
                    float newY = (event.getRawY() + touchStartY);
                    // The view moves only while it stays more than 110 dp below the top and more
                    // than 150 dp above the bottom of the screen. Moves outside that band are
                    // ignored, and the view stays where it was.
                    if ((ViewUtils.getScreenHeight() - ViewUtils.dpToPx(150)) > newY && newY > ViewUtils.dpToPx(110)) {
                        this.animate().y(newY).setDuration(0).start();
                    }

                    tapPending = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never clicks.
                tapPending = false;
                break;

            case MotionEvent.ACTION_UP:
                // Clicks go only through here, because this method consumes every event.
                if (tapPending) {
                    performClick();
                }
                break;
        }

        // Consuming ACTION_DOWN is needed to receive the MOVE and UP events that follow.
        return true;
    }

    @Override
    public void updateStatOverlay() {
        TextView textViewBoostToolbarOverlayRepurchase = this.findViewById(R.id.textViewBoostToolbarOverlayRepurchase);
        textViewBoostToolbarOverlayRepurchase.setVisibility(View.INVISIBLE);

        LinearLayout linearLayoutBoostToolbarOverlayUpdateSlideOut = this.findViewById(R.id.linearLayoutBoostToolbarOverlayUpdateSlideOut);
        linearLayoutBoostToolbarOverlayUpdateSlideOut.setVisibility(View.VISIBLE);

        TextView textViewBoostToolbarOverlayUpdate = linearLayoutBoostToolbarOverlayUpdateSlideOut.findViewById(R.id.textViewBoostToolbarOverlayUpdate);
        ImageView imageViewBoostToolbarOverlayUpdate = linearLayoutBoostToolbarOverlayUpdateSlideOut.findViewById(R.id.imageViewBoostToolbarOverlayUpdate);

        // Shows the first nonzero stat in the order views, interests, chat, messages. Example: 0
        // views and 3 interests shows 3 with the interests icon.
        if (this.getBoostInfo().getBoostCampaignStatsNumViews() > 0) {
            textViewBoostToolbarOverlayUpdate.setText(Integer.toString(this.getBoostInfo().getBoostCampaignStatsNumViews()));
            imageViewBoostToolbarOverlayUpdate.setImageResource(this.getStatIcon(BoostStat.VIEWS));
        } else if (this.getBoostInfo().getBoostCampaignStatsNumInterests() > 0) {
            textViewBoostToolbarOverlayUpdate.setText(Integer.toString(this.getBoostInfo().getBoostCampaignStatsNumInterests()));
            imageViewBoostToolbarOverlayUpdate.setImageResource(this.getStatIcon(BoostStat.CAROUSEL_INTERESTS));
        } else if (this.getBoostInfo().getBoostCampaignStatsNumChatRequests() > 0) {
            textViewBoostToolbarOverlayUpdate.setText(Integer.toString(this.getBoostInfo().getBoostCampaignStatsNumChatRequests()));
            imageViewBoostToolbarOverlayUpdate.setImageResource(this.getStatIcon(BoostStat.CHAT));
        } else if (this.getBoostInfo().getBoostCampaignStatsNumMessages() > 0) {
            textViewBoostToolbarOverlayUpdate.setText(Integer.toString(this.getBoostInfo().getBoostCampaignStatsNumMessages()));
            imageViewBoostToolbarOverlayUpdate.setImageResource(this.getStatIcon(BoostStat.MESSAGES));
        } else {
            // When every count is 0, the interests icon is shown with 0.
            textViewBoostToolbarOverlayUpdate.setText(Integer.toString(0));
            imageViewBoostToolbarOverlayUpdate.setImageResource(this.getStatIcon(BoostStat.CAROUSEL_INTERESTS));
        }
    }

    @Override
    protected void updateBatteryOverlay() {

        ImageView imageViewBattery = this.findViewById(R.id.imageViewBoostToolbarOverlayBattery);
        TextView textViewCountRemaining = this.findViewById(R.id.textViewBoostToolbarOverlayCountRemaining);
        // Either view may be missing, and then nothing is drawn.
        if (textViewCountRemaining == null || imageViewBattery == null) {
            return;
        }

        Integer viewsLeft = this.getBoostInfo().getBoostCampaignViewsRemaining();
        Integer viewsTotal = this.getBoostInfo().getBoostCampaignViewsTotal();

        // Locale.US keeps the digits ASCII. Example: 40 left of 100 gives "40/100" and, since 40
        // is above 25 but not above 50, the third battery resource.
        String labelAsString = String.format(Locale.US, "%d/%d", viewsLeft, viewsTotal);
        imageViewBattery.setImageResource(this.getBatteryIcon(viewsLeft, viewsTotal));
        textViewCountRemaining.setText(labelAsString);
    }

    @Override
    protected void showStatUpdate(BoostStatUpdate statUpdate) {
        TextView textViewBoostToolbarOverlayRepurchase = this.findViewById(R.id.textViewBoostToolbarOverlayRepurchase);
        // Hides any repurchase notice left from an earlier empty state before the animation
        // starts.
        textViewBoostToolbarOverlayRepurchase.setVisibility(View.INVISIBLE);

        LinearLayout linearLayoutBoostToolbarOverlayUpdate = this.findViewById(R.id.linearLayoutBoostToolbarOverlayUpdateSlideOut);
        linearLayoutBoostToolbarOverlayUpdate.setVisibility(View.VISIBLE);

        this.slideInStatUpdate(statUpdate);
    }

    @Override
    protected void showRepurchase() {
        TextView textViewBoostToolbarOverlayCountRemaining = this.findViewById(R.id.textViewBoostToolbarOverlayCountRemaining);
        ImageView imageViewBoostToolbarOverlayBattery = this.findViewById(R.id.imageViewBoostToolbarOverlayBattery);

        // The same resource id that getBatteryIcon returns when no views remain.
        imageViewBoostToolbarOverlayBattery.setImageResource(2131230952);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("0/");
        builder.append(Integer.toString(this.getBoostInfo().getBoostCampaignViewsTotal()));

        int textColor = this.getResources().getColor(R.color.red);
        // The span covers only index 0, so in "0/50" only the leading 0 turns red.
        builder.setSpan(new ForegroundColorSpan(textColor), 0, 1, 0);
        textViewBoostToolbarOverlayCountRemaining.setText(builder,  TextView.BufferType.SPANNABLE);

        LinearLayout linearLayoutBoostToolbarOverlayUpdateSlideOut = this.findViewById(R.id.linearLayoutBoostToolbarOverlayUpdateSlideOut);
        linearLayoutBoostToolbarOverlayUpdateSlideOut.setVisibility(View.INVISIBLE);

        TextView textViewBoostToolbarOverlayRepurchase = this.findViewById(R.id.textViewBoostToolbarOverlayRepurchase);
        textViewBoostToolbarOverlayRepurchase.setVisibility(View.VISIBLE);
    }

    // Drawable resource of each stat's icon.
    private int getStatIcon(BoostStat stat) {

        switch(stat) {

            case VIEWS:
                return 2131230954;

            case CHAT:
                return 2131230951;

            case MESSAGES:
                return 2131230953;

            case CAROUSEL_INTERESTS:
                return 2131230950;
        }

        return 0;
    }

    private void slideInStatUpdate(final BoostStatUpdate stat) {

        // Two copies of the same stat row: the slide-in one carries the incoming value, and the
        // slide-out one holds what is currently shown.
        final LinearLayout slideInLayout = this.findViewById(R.id.linearLayoutBoostToolbarOverlayUpdateSlideIn);
        final LinearLayout slideOutLayout = this.findViewById(R.id.linearLayoutBoostToolbarOverlayUpdateSlideOut);

        TextView slideInText = slideInLayout.findViewById(R.id.textViewBoostToolbarOverlayUpdate);
        ImageView slideInImage = slideInLayout.findViewById(R.id.imageViewBoostToolbarOverlayUpdate);

        // Slides in the value being replaced. The new value appears only in pulseStatUpdate.
        slideInText.setText(Integer.toString(stat.getOldValue()));
        slideInImage.setImageResource(this.getStatIcon(stat.getStat()));

        // Slide-in travels from one own width to the right back to its place, while slide-out
        // travels from its place to one width to the left. Both run 400 ms, so they move together.
        final TranslateAnimation slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        final TranslateAnimation slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        // Without fill-after, both rows snap back to their resting positions when the animations
        // end.
        slideInAnim.setFillAfter(false);
        slideOutAnim.setFillAfter(false);

        slideInLayout.setAnimation(slideInAnim);
        slideOutLayout.setAnimation(slideOutAnim);

        slideInAnim.setDuration(400);
        slideOutAnim.setDuration(400);

        slideInLayout.startAnimation(slideInAnim);
        slideOutLayout.startAnimation(slideOutAnim);

        // The listener is attached after startAnimation, but animations begin on a later frame, so
        // the end callback still arrives.
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The pulse starts only after the slide has finished.
                pulseStatUpdate(stat);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void pulseStatUpdate(final BoostStatUpdate stat) {

        final LinearLayout slideInLayout = this.findViewById(R.id.linearLayoutBoostToolbarOverlayUpdateSlideIn);
        final LinearLayout slideOutLayout = this.findViewById(R.id.linearLayoutBoostToolbarOverlayUpdateSlideOut);

        final TextView slideInText = slideInLayout.findViewById(R.id.textViewBoostToolbarOverlayUpdate);
        final ImageView slideInImage = slideInLayout.findViewById(R.id.imageViewBoostToolbarOverlayUpdate);
        final ImageView slideOutImage = slideOutLayout.findViewById(R.id.imageViewBoostToolbarOverlayUpdate);
        final TextView slideOutText = slideOutLayout.findViewById(R.id.textViewBoostToolbarOverlayUpdate);

        // Copying the slide-in contents into the resting row keeps the old value visible after the
        // snap-back, before it is replaced by the new one.
        slideOutText.setText(slideInText.getText());
        slideOutImage.setImageDrawable(slideInImage.getDrawable());

        // Grows the text to 1.25 times its height around its center. The width scale starts from
        // the resting row's text scale and ends at the slide-in row's text scale plus 0.25.
        ScaleAnimation anim = new ScaleAnimation(slideOutText.getTextScaleX(), slideInText.getTextScaleX() + 0.25f, 1.00f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One reversed repeat makes the text grow and then shrink back, for 600 ms in all.
        anim.setRepeatCount(1);
        anim.setDuration(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                TextView textView = ((LinearLayout) findViewById(R.id.linearLayoutBoostToolbarOverlayUpdateSlideOut)).findViewById(R.id.textViewBoostToolbarOverlayUpdate);
                // Restores the normal text color after the green highlight, then hands the update
                // back to the base class queue.
                int textColor = getResources().getColor(R.color.text);
                textView.setTextColor(textColor);

                // Example: a change from 5 to 8 stores 8 as the stat's next starting value.
                queueStatUpdate(stat);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The new value is set before the pulse starts, so the number that grows is the new one.
        slideOutText.setText(Integer.toString(stat.getNewValue()));
        int textColor = 0xFF00FF00;
        slideOutText.setTextColor(textColor);
        slideOutText.startAnimation(anim);
    }

}
