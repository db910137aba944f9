/*
 * Shows a card for one user that flips between the user's photo and a profile summary when tapped,
 * with its bottom-right corner cut off diagonally. The view starts hidden. setUser looks the user
 * up by guid in the session's user store, fills in the text fields and the image, installs the tap
 * handler and only then makes the card visible. A tap runs FlipAnimation from whichever child is
 * showing to the other one, and the two swap visibility halfway through the rotation.
 * onSizeChanged rebuilds the corner-cut path, and draw clips to it. setNonProfileView shrinks the
 * padding and text of the summary.
 */
package com.cyderix.cyderix.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class UserFlipView extends FrameLayout {

    /**
     * Shared by onSizeChanged, which rebuilds it for the current size, and draw, which clips to
     * it.
     */
    private Path flipPath = new Path();

    @SuppressLint("NewApi")
    public UserFlipView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // A software layer lets the clipPath call in draw work where hardware rendering does not
        // support path clipping.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // A ViewGroup marked as not drawing can be drawn through dispatchDraw alone, which would
        // skip the overridden draw and its clip.
        setWillNotDraw(false);

        // Hidden until setUser has filled in a user. If setUser returns early, the card stays
        // hidden.
        setVisibility(GONE);
    }

    public void setUser(final User user) {
        if (user == null) {
            return;
        }
        // Only the guid is used; the displayed data is read from the session's user store, not
        // from this object.
        setUser(user.getGuid());
    }

    public void setUser(final String userGuid) {
        AppSession appSession = CyderixApplication.getInstance().getSession();

        if (appSession == null) {
            return;
        }

        if (userGuid == null) {
            return;
        }

        ((LinearLayout) findViewById(R.id.layoutInfoFlipView)).setVisibility(VISIBLE);

        UserImageView userImage = (UserImageView) findViewById(R.id.userImage);
        // A guid missing from the store returns here, after the info layout has already been made
        // visible but before the card itself is shown.
        User user = appSession.getStores().getUserStore().get(userGuid);

        if (user == null) {
            return;
        }
        // if there are no photos, don't set the user guid
        if (user.getPhotoCount() != null && user.getPhotoCount() == 0) {
            // Only an explicit photo count of zero clears the image guid; a null count is treated
            // as having photos.
            userImage.setUserGuid(null);
        } else {
            userImage.setUserGuid(userGuid);
        }

        FrameLayout flipView = (FrameLayout) findViewById(R.id.flipView);

        Integer age = user.getAge();
        String location = user.getLocation();
        String distance = user.getUserRelationship().getDistanceMessage();
        Gender myGender = user.getGender();
        // The "interested in" text comes from the user's gender preference (Men or Women), while
        // the label above it is chosen by the user's own gender.
        String otherGenderString = LocalizedStrings.stringForGender(R.string.Men, R.string.Women, user.getGenderPreference());

        TextView textViewAge = (TextView) findViewById(R.id.textViewAge);
        TextView textGender = (TextView) findViewById(R.id.gender);
        TextView textViewInterestedInLabel = (TextView) findViewById(R.id.textViewInterestedInLabel);
        TextView textViewInterestedIn = (TextView) findViewById(R.id.textViewInterestedIn);
        TextView textViewLocation = (TextView) findViewById(R.id.textViewLocation);
        TextView textViewDistance = (TextView) findViewById(R.id.textViewDistance);

        textViewAge.setText(age != null ? age.toString() : "");
        textViewLocation.setText(location == null ? "" : location);
        textViewDistance.setText(distance == null ? "" : distance);
        textViewInterestedInLabel.setText(LocalizedStrings.stringForGender(
                R.string.Interested_In_male,
                R.string.Interested_In_female,
                user.getGender()
                ));
        textGender.setText(myGender != null ? myGender.toLocalizedString(user.getGender()) : "");
        textViewInterestedIn.setText(otherGenderString == null ? "" : otherGenderString);

        // After setup, both children are visible, so the first tap flips from the image to the
        // info.
        findViewById(R.id.userImage).setVisibility(VISIBLE);

        // Flip between the image and the info on click
        flipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                AnalyticsTracker.getInstance().track(AnalyticsEvent.SmartPickCardFlip);

                View v1 = findViewById(R.id.userImage);
                LinearLayout v2 = (LinearLayout) findViewById(R.id.layoutInfoFlipView);

                FlipAnimation flip = null;

                // The direction follows the image's visibility. If the image is GONE, the flip
                // goes from info to image; otherwise it goes from image to info.
                if (v1.getVisibility() == View.GONE) {
                    flip = new FlipAnimation(v2, v1);
                } else {
                    flip = new FlipAnimation(v1, v2);
                }

                flip.setDuration(600);
                // With a tension of 0.8, the rotation first swings slightly backward and then goes
                // a little past its end before settling.
                flip.setInterpolator(new AnticipateOvershootInterpolator(0.8f));
                // The animation runs on the flipView container, so its matrix rotates the whole
                // card while FlipAnimation swaps the children inside it.
                findViewById(R.id.flipView).startAnimation(flip);
            }
        });

        // make view visible once everything set up again
        this.setVisibility(VISIBLE);
    }

    /**
     * Setup for a non-profile view. The text and padding are made smaller.
     * @param set true if this is a non-profile View
     */
    public void setNonProfileView(final boolean set) {
        // Passing false changes nothing and does not undo an earlier scale. Calling it twice with
        // true scales again, for example 0.6 × 0.6 = 0.36.
        LinearLayout flipViewInfo = (LinearLayout) this.findViewById(R.id.layoutInfoFlipView);
        if (set) {
            applyPaddingScale(flipViewInfo, 0.6f);
        }
    }

    // Apply a scale to the view's padding and for all child views,
    // also scaling the text size of child text views
    private void applyPaddingScale(final View view, final float scale) {

        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup group = (ViewGroup) view;

        // The int casts truncate, so a 16px padding becomes 9px rather than 9.6px.
        group.setPadding((int) (group.getPaddingLeft() * scale), (int) (group.getPaddingTop() * scale),
                (int) (group.getPaddingRight() * scale), (int) (group.getPaddingBottom() * scale));

        if (group.getChildCount() == 0) {
            return;
        }

        for (int i = 0; i < group.getChildCount(); i++) {
            // Nested groups are scaled recursively. Only TextView leaves also get their text
            // scaled; other views such as images are left alone.
            if (group.getChildAt(i) instanceof ViewGroup) {
                applyPaddingScale(group.getChildAt(i), scale);
            } else if (group.getChildAt(i) instanceof TextView) {
                TextView v = (TextView) group.getChildAt(i);
                // getTextSize returns pixels, so setting the size in PX units applies the scale
                // exactly; for example, 20px becomes 12px.
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getTextSize() * scale);
                v.setPadding((int) (v.getPaddingLeft() * scale), (int) (v.getPaddingTop() * scale),
                        (int) (v.getPaddingRight() * scale), (int) (v.getPaddingBottom() * scale));
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // The path traces the view's outline but replaces the bottom-right corner with a diagonal
        // 56dp in each direction. For example, at w=300, h=400 and 56dp=168px, the points are
        // (0,0), (300,0), (300,232), (132,400) and (0,400).
        flipPath.reset();
        flipPath.moveTo(0, 0);
        flipPath.lineTo(w, 0);
        flipPath.lineTo(w, h - ViewUtils.dpToPx(56));
        flipPath.lineTo(w - ViewUtils.dpToPx(56), h);
        flipPath.lineTo(0, h);
        flipPath.close();
    }

    @Override
    public void draw(final Canvas canvas) {
        // save and restore keep the clip confined to this view's drawing.
        canvas.save();

        try {
            canvas.clipPath(flipPath);
        } catch (UnsupportedOperationException e) {
            // Clipping may be unsupported; the view is then drawn unclipped.
        }

        super.draw(canvas);

        canvas.restore();
    }

    /**
     * An animation that rotates the view on the Y axis between two views.
     */
    private class FlipAnimation extends Animation {
        /**
         * Each animation has its own Camera, which turns the Y rotation into the transformation
         * matrix.
         */
        private Camera camera = new Camera();
        private View fromView;
        private View toView;

        public FlipAnimation(final View fromV, final View toV) {
            this.fromView = fromV;
            this.toView = toV;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation t) {
            // interpolatedTime moves the angle from 0 to -180, and the anticipate overshoot
            // interpolator can push it slightly past either end.
            float degree = 0 + 180 * interpolatedTime;

            degree = -degree;
            if (interpolatedTime > 0.5f) {
                // Subtracting another 180 after the midpoint stops the incoming view from
                // appearing mirrored. At t=0.75, the angle is -135 - 180 = -315, which faces the
                // same way as 45. At t=1, it is -360, which is flat again. The visibility swap
                // repeats on every frame past the midpoint but has the same result each time.
                degree -= 180;
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
            }

            // The rotation pivots on the center of the outgoing view's measured size; int division
            // truncates odd sizes, so 301 gives 150.
            float centerX = fromView.getMeasuredWidth() / 2;
            float centerY = fromView.getMeasuredHeight() / 2;

            Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateY(degree);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the pivot to the origin before rotating and back after makes the card turn
            // about its center rather than its left edge.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

}
