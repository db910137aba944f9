/*
 * Benefit page with ten round user portraits that pop in one after another the first time it
 * becomes visible. On attach it collects the portraits and, when a user session exists, gives each
 * an image chosen by position and the current user's gender preference, plus an elliptical white
 * border. Hiding clears the running animations, and animationStarted is never reset, so the pop-in
 * runs once per instance. applyProgress shifts the device image and the portraits in five groups;
 * like setUserVisibleHint it needs the array set on attach.
 */
package com.cyderix.cyderix.ui.views.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;

public class SubscriptionBenefitsUserViewsView extends SubscriptionBenefitsView {

    private static final int deviceOffset = ViewUtils.dpToPx(30);
    private ZBetterImageView[] userViews;
    private boolean animationStarted = false;

    public SubscriptionBenefitsUserViewsView(Context context) {
        super(context);
    }

    public SubscriptionBenefitsUserViewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        userViews = new ZBetterImageView[] {
                (ZBetterImageView) findViewById(R.id.imageView1),
                (ZBetterImageView) findViewById(R.id.imageView2),
                (ZBetterImageView) findViewById(R.id.imageView3),
                (ZBetterImageView) findViewById(R.id.imageView4),
                (ZBetterImageView) findViewById(R.id.imageView5),
                (ZBetterImageView) findViewById(R.id.imageView6),
                (ZBetterImageView) findViewById(R.id.imageView7),
                (ZBetterImageView) findViewById(R.id.imageView8),
                (ZBetterImageView) findViewById(R.id.imageView9),
                (ZBetterImageView) findViewById(R.id.imageView10),
        };

        // Without a session, setup stops here but the array is already filled, so visibility and
        // progress calls still work; the portraits keep their layout images and borders.
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }
        // Read once; every slot below uses the same preference.
        Gender genderPreference = userSession.getCurrentUser().getGenderPreference();
        // Looked up once and applied as the border colour of every portrait.
        int borderColorPrimary = getResources().getColor(R.color.white);

        for (int viewViewIndex = 0; viewViewIndex < userViews.length; ++viewViewIndex) {
            final ZBetterImageView userView = userViews[viewViewIndex];
            int imageResource;
            switch (viewViewIndex) {
                case 0:
                    // Each slot has a pair of drawable ids: the first is used when the preference
                    // is MALE, the second for any other value, including null.
                    imageResource = genderPreference == Gender.MALE ? 2131231702 : 2131231692;
                    break;
                case 1:
                    imageResource = genderPreference == Gender.MALE ? 2131231704 : 2131231694;
                    break;
                case 2:
                    imageResource = genderPreference == Gender.MALE ? 2131231705 : 2131231695;
                    break;
                case 3:
                    imageResource = genderPreference == Gender.MALE ? 2131231706 : 2131231696;
                    break;
                case 4:
                    imageResource = genderPreference == Gender.MALE ? 2131231707 : 2131231697;
                    break;
                case 5:
                    imageResource = genderPreference == Gender.MALE ? 2131231708 : 2131231698;
                    break;
                case 6:
                    imageResource = genderPreference == Gender.MALE ? 2131231709 : 2131231699;
                    break;
                case 7:
                    imageResource = genderPreference == Gender.MALE ? 2131231710 : 2131231700;
                    break;
                case 8:
                    imageResource = genderPreference == Gender.MALE ? 2131231711 : 2131231701;
                    break;
                case 9:
                    imageResource = genderPreference == Gender.MALE ? 2131231703 : 2131231693;
                    break;
                default:
                    imageResource = -1;
            }
            userView.setImageResource(imageResource);
            userView.setElliptical(true);
            userView.setBorderColor(borderColorPrimary);
            userView.setBorderWidth(2);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        userViews = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !animationStarted) {
            startAnimations();
        } else if (!isVisibleToUser) {
            // Clearing cuts any pop-in short; the portraits stay visible at full size.
            for (ZBetterImageView userView : userViews) {
                userView.clearAnimation();
            }
        }
    }

    @Override
    public void applyProgress(float progress) {
        ImageView deviceImageView = (ImageView) findViewById(R.id.imageViewDevice);
        deviceImageView.setImageResource(2131231713);
        deviceImageView.setTranslationY(progress * deviceOffset);

        for (int animIndex =  0; animIndex < 5; ++animIndex) {
            // Multipliers run from 2 for views 0–2 up to 6 for view 9; at progress 1, view 9
            // shifts six times deviceOffset while the device image shifts once.
            final float yOffset = progress * deviceOffset * (animIndex + 2);
            switch (animIndex) {
                case 0:
                    userViews[0].setTranslationY(yOffset);
                    userViews[1].setTranslationY(yOffset);
                    userViews[2].setTranslationY(yOffset);
                    break;
                case 1:
                    userViews[3].setTranslationY(yOffset);
                    userViews[4].setTranslationY(yOffset);
                    break;
                case 2:
                    userViews[5].setTranslationY(yOffset);
                    userViews[6].setTranslationY(yOffset);
                    break;
                case 3:
                    userViews[7].setTranslationY(yOffset);
                    userViews[8].setTranslationY(yOffset);
                    break;
                case 4:
                    userViews[9].setTranslationY(yOffset);
                    break;
                default:
                    break;
            }
        }
    }

    private void startAnimations() {
        for (int imageViewIndex = 0; imageViewIndex < userViews.length; ++imageViewIndex) {
            // Each portrait grows from nothing to full size about its centre, overshooting
            // slightly before settling.
            final ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animation.setDuration(500);
            animation.setInterpolator(new OvershootInterpolator());
            // Starts are 100 ms apart: portrait 0 begins at once and portrait 9 at 900 ms,
            // finishing at 1400 ms.
            animation.setStartOffset(imageViewIndex *  100);

            final ZBetterImageView userView = userViews[imageViewIndex];
            userView.startAnimation(animation);
            userView.setVisibility(View.VISIBLE);
        }
        animationStarted = true;
    }
}
