/*
 * Header strip over a profile that shows the user image, name and age, location, an online-status
 * label, an actions button and a boost marker. AppConfig.useNewLayout picks between two layouts.
 * The new layout fades layoutMainHeaderContent in and out and shows a boost wedge a quarter of the
 * image's width. The old layout slides the user image in from the left and tints the background
 * when boosted. bindUser fills the views from a User and the session, and resetHeader clears them
 * and hides the view. showHeader and hideHeader run 200 ms animations, set the animating flag and
 * then call the stored HeaderAnimationListener. Choices in the actions dropdown reach the
 * OnActionItemClickedListener through onItemTouched. Both listeners and the flag are cleared on
 * detach.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.interfaces.OnActionItemClickedListener;
import com.cyderix.cyderix.data.objects.json.TutorialUser;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;
import com.cyderix.cyderix.ui.widgets.ObscurableTextView;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.List;
import java.util.Locale;

public class ProfileHeaderView extends FrameLayout implements NoSelectionSpinner.OnItemTouchedListener {

    /**
     * Holds the listener from the latest showHeader or hideHeader call. Each call replaces it, and
     * onDetachedFromWindow nulls it.
     */
    private HeaderAnimationListener headerListener;
    private OnActionItemClickedListener actionItemClickedListener;
    /**
     * True from an animation's start until its end callback. onDetachedFromWindow clears it
     * together with the listeners.
     */
    private boolean animating;

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsBoosted(boolean isBoosted) {
        // The new layout toggles the wedge with INVISIBLE, so it keeps its space. The old layout
        // switches the background between gold and whiteTranslucent.
        if(AppConfig.useNewLayout) {
            findViewById(R.id.imageViewBoostWedge).setVisibility(isBoosted ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (isBoosted) {
                setBackgroundColor(getResources().getColor(R.color.gold));
            } else {
                setBackgroundColor(getResources().getColor(R.color.whiteTranslucent));
            }
        }
    }

    public void setOnActionItemClickedListener(OnActionItemClickedListener listener) {
        this.actionItemClickedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!AppConfig.useNewLayout) {
            return;
        }

        // Runs after super.onMeasure so the header image's width is known. The wedge is forced to
        // a square of 25% of that width, e.g. a 400 px image gives a 100 x 100 wedge.
        int spec = MeasureSpec.makeMeasureSpec((int) (findViewById(R.id.userImageViewHeader).getMeasuredWidth() * 0.25f), MeasureSpec.EXACTLY);
        findViewById(R.id.imageViewBoostWedge).measure(spec, spec);
    }

    @Override
    public void onDetachedFromWindow() {
        this.headerListener = null;
        this.actionItemClickedListener = null;
        this.animating = false;
        super.onDetachedFromWindow();
    }

    public void resetHeader() {
        // GONE hides the whole header until bindUser sets it VISIBLE again. The image is cleared
        // of its guid and online status and left INVISIBLE.
        this.setVisibility(View.GONE);

        UserImageView headerImageView = (UserImageView) findViewById(R.id.userImageViewHeader);
        headerImageView.setVisibility(View.INVISIBLE);
        headerImageView.setUserGuid(null);
        headerImageView.setOnlineStatus(null);

        if(AppConfig.useNewLayout) {
            findViewById(R.id.layoutMainHeaderContent).setVisibility(View.INVISIBLE);
            TextView textViewOnlineStatus = (TextView) findViewById(R.id.textViewOnlineStatus);
            textViewOnlineStatus.setText(null);
            textViewOnlineStatus.setVisibility(View.INVISIBLE);
        }

        ((TextView) findViewById(R.id.textViewNameAge)).setText(null);
        ((TextView)findViewById(R.id.textViewLocation)).setText(null);
    }

    public boolean isHeaderShown() {
        // Checks the same view that showHeader and hideHeader animate in the active layout.
        if(AppConfig.useNewLayout) {
            return (findViewById(R.id.layoutMainHeaderContent).getVisibility() == View.VISIBLE);
        }

        return (findViewById(R.id.userImageViewHeader).getVisibility() == View.VISIBLE);
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public void showHeader(final HeaderAnimationListener listener) {
        // The end callbacks read this field rather than the argument. If another show or hide call
        // comes before the animation ends, the newer listener gets the callback.
        this.headerListener = listener;

        if(AppConfig.useNewLayout) {
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(200L);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    if(headerListener != null) {
                        headerListener.onHeaderAnimationEnd();
                    }
                }
            });
            // The content is made visible before the fade starts, so the fade from alpha 0 can be
            // seen.
            View mainHeader = findViewById(R.id.layoutMainHeaderContent);
            mainHeader.setVisibility(View.VISIBLE);
            mainHeader.startAnimation(anim);
        } else {
            // Slides the image in from one of its own widths to the left (-1) to its place (0)
            // over 200 ms.
            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);

            anim.setDuration(200L);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    if (headerListener != null) {
                        headerListener.onHeaderAnimationEnd();
                    }
                }
            });

            findViewById(R.id.userImageViewHeader).setVisibility(View.VISIBLE);
            findViewById(R.id.userImageViewHeader).startAnimation(anim);
        }
    }

    public void hideHeader(final HeaderAnimationListener listener) {
        this.headerListener = listener;

        if(AppConfig.useNewLayout) {
            AlphaAnimation anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(200L);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    // Without fillAfter the view would be drawn fully opaque again once the fade
                    // ends. Setting INVISIBLE here keeps it hidden.
                    findViewById(R.id.layoutMainHeaderContent).setVisibility(View.INVISIBLE);
                    if (headerListener != null) {
                        headerListener.onHeaderAnimationEnd();
                    }
                }
            });

            findViewById(R.id.layoutMainHeaderContent).startAnimation(anim);
        } else {

            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);

            anim.setDuration(200L);
            // fillAfter holds the image off to the left, and the end callback also makes it
            // INVISIBLE.
            anim.setFillAfter(true);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    findViewById(R.id.userImageViewHeader).setVisibility(View.INVISIBLE);
                    if (headerListener != null) {
                        headerListener.onHeaderAnimationEnd();
                    }
                }
            });

            findViewById(R.id.userImageViewHeader).startAnimation(anim);
        }
    }

    public void bindUser(User user, List<ProfileView.ActionItem> profileActions) {
        AppSession session = CyderixApplication.getInstance().getSession();
        // Without a session nothing changes, including the header's visibility.
        if(session == null) {
            return;
        }

        this.setVisibility(View.VISIBLE);
        ObscurableTextView nameAgeText = (ObscurableTextView) findViewById(R.id.textViewNameAge);
        ObscurableTextView locationText = (ObscurableTextView) findViewById(R.id.textViewLocation);

        // A TutorialUser only gets obscured texts and a hidden actions button. The method returns
        // before the image, status, name and location are set.
        if(user instanceof TutorialUser) {
            nameAgeText.setObscured(true);
            locationText.setObscured(true);
            findViewById(R.id.buttonActions).setVisibility(View.INVISIBLE);
            return;
        }
        nameAgeText.setObscured(false);
        locationText.setObscured(false);
        findViewById(R.id.buttonActions).setVisibility(View.VISIBLE);

        if(AppConfig.useNewLayout) {
            findViewById(R.id.layoutMainHeaderContent).setBackgroundColor(getResources().getColor(R.color.grayTranslucent));
        }

        // Used to leave out the online status when the profile shown is the current user's own.
        boolean isSelf = session.getCurrentUserGuid().equals(user.getGuid());
        // The button opens the spinner's dropdown through performClick, logging the analytics
        // event first.
        findViewById(R.id.buttonActions).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.StatsProfileActionOverflowClick);
                NoSelectionSpinner actionsSpinner = (NoSelectionSpinner) findViewById(R.id.spinnerProfileActionsDropdown);
                actionsSpinner.performClick();
            }

        });

        setupActionsSpinner(profileActions);

        UserImageView headerImageView = (UserImageView) findViewById(R.id.userImageViewHeader);
        headerImageView.setUserGuid(user.getGuid());

        // The new layout shows the image at once and shows status as a separate label. The old
        // layout leaves visibility to showHeader and puts the status on the image only for other
        // users.
        if(AppConfig.useNewLayout) {
            headerImageView.setVisibility(View.VISIBLE);
        } else if (!isSelf) {
            headerImageView.setOnlineStatus(user.getOnlineStatus());
        }

        if(AppConfig.useNewLayout) {
            TextView textViewOnlineStatus = (TextView) findViewById(R.id.textViewOnlineStatus);
            // Only AVAILABLE and RECENT for other users get the label: lime green for AVAILABLE,
            // light blue for RECENT. Every other case removes it with GONE.
            if (!isSelf && (user.getOnlineStatus() == OnlineStatus.AVAILABLE || user.getOnlineStatus() == OnlineStatus.RECENT)) {
                textViewOnlineStatus.setBackgroundResource(user.getOnlineStatus() == OnlineStatus.AVAILABLE ? R.drawable.background_lime_green_rounded : R.drawable.background_light_blue_rounded);
                textViewOnlineStatus.setTextColor(user.getOnlineStatus() == OnlineStatus.AVAILABLE ? getResources().getColor(R.color.textLimeGreen) : getResources().getColor(R.color.textLightBlue));
                textViewOnlineStatus.setText(user.getOnlineStatus().toLocalizedString(user.getGender()));
                textViewOnlineStatus.setVisibility(View.VISIBLE);
            } else {
                textViewOnlineStatus.setVisibility(View.GONE);
            }
        }

        String name = user.getDisplayName();
        // An empty or null display name is replaced by a generic member string in the user's
        // gender.
        if(TextUtils.isEmpty(name)) {
            name = LocalizedStrings.stringForGender(R.string.A_Cyderix_Member_male, R.string.A_Cyderix_Member_female, user.getGender());
        }

        // The age is passed as text, e.g. name "Sam" and age 30 fill the template with "Sam" and
        // "30".
        String nameAge = String.format(Locale.US, getContext().getString(R.string.name_age_template), name, String.valueOf(user.getAge()));
        nameAgeText.setText(nameAge);

        // With a relationship the text becomes "city (distance message)", e.g. city "Lyon" and
        // message m give "Lyon (m)". Without one it is just the city.
        if(user.getUserRelationship() != null) {
            String oneString = "%s (%s)";
            String locationString = String.format(Locale.US, oneString, user.getCity(), user.getUserRelationship()
                            .getDistanceMessage());
            locationText.setText(locationString);
        } else {
            locationText.setText(user.getCity());
        }
    }

    private void setupActionsSpinner(List<ProfileView.ActionItem> profileActions) {
        // A new adapter is built over the given list on every bind. This view is set as the touch
        // listener.
        ArrayAdapter<ProfileView.ActionItem> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, profileActions);

        NoSelectionSpinner actionsSpinner = (NoSelectionSpinner) findViewById(R.id.spinnerProfileActionsDropdown);
        actionsSpinner.setAdapter(adapter);
        actionsSpinner.setOnItemTouchedListener(this);
    }

    @Override
    public void onItemTouched(AdapterView<?> parent, View view, int position, long rowId) {
        // The adapter is read back from the spinner, so the item comes from the most recently
        // bound list. Nothing is sent if there is no adapter or no listener.
        @SuppressWarnings("unchecked")
        ArrayAdapter<ProfileView.ActionItem> currentAdapter = (ArrayAdapter<ProfileView.ActionItem>) ((NoSelectionSpinner) findViewById(R.id.spinnerProfileActionsDropdown)).getAdapter();
        if(currentAdapter != null && this.actionItemClickedListener != null) {
            this.actionItemClickedListener.onActionItemClicked(currentAdapter.getItem(position));
        }
    }

    /**
     * Called when a showHeader or hideHeader animation ends.
     */
    public static interface HeaderAnimationListener {
        void onHeaderAnimationEnd();
    }
}
