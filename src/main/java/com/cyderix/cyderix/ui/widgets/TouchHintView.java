/*
 * Shows a hint bubble: a text view with a small triangle pointing at an anchor point, plus a
 * pulsing translucent circle painted at that point. The caller passes FrameLayout layout params
 * whose gravity and margins define the anchor. updateAnchor turns them into pixel coordinates,
 * onLayout places the triangle and text around that point, and onDraw paints the circle using the
 * current frame of animationSet. showAnimated builds that set as a throb or a swipe and delays it
 * until the text and triangle have scaled in. hide clears the params, which stops both anchoring
 * and drawing. The two children are found by id, so they must already be inflated inside this
 * view.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class TouchHintView extends FrameLayout {
    /**
     * Offset in pixels, used as the gap between anchor and triangle, as the text's overhang past
     * the anchor, and as the pulse circle's radius.
     */
    public static final int triangleSize = ViewUtils.dpToPx(25);

    private static final int swipeDistance = ViewUtils.dpToPx(100);
    /**
     * Read from the application singleton when the class is first loaded, so that instance must
     * exist before any of these views is created.
     */
    private static final int hintColor = CyderixApplication.getInstance().getResources().getColor(R.color.blueTranslucent);
    private static final int margin = ViewUtils.dpToPx(4);
    /**
     * Same red, green and blue as hintColor with zero alpha, so the gradient edge fades only in
     * opacity and does not shift hue.
     */
    private static final int transparentColor = Color.argb(0, Color.red(hintColor), Color.green(hintColor), Color.blue(hintColor));
    private int[] gradientColors = new int[] { hintColor, hintColor, transparentColor };
    /**
     * Paired with gradientColors: solid hint color from the center out to 75% of the radius, then
     * fading to transparent at the rim.
     */
    private float[] gradientStops = new float[] { 0.0f, 0.75f, 1.0f };
    /**
     * Stays at (-1, -1) until updateAnchor runs with non-null layoutParams; onLayout and onDraw
     * both refresh it before use.
     */
    private Point anchorPoint = new Point(-1, -1);
    /**
     * Receives animationSet's state for each frame in onDraw; it is created once and cleared on
     * each later show.
     */
    private Transformation transformation;
    private AnimationSet animationSet;
    private Paint paint;
    /**
     * Remaining restarts of the swipe animation; onDraw counts it down, and the swipe listener
     * reads it to know when the passes are done.
     */
    private int swipeCount;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Scratch buffer for the 3x3 transformation matrix, reused each frame rather than allocated.
     */
    private float[] matrixValues = new float[9];
    private Rect triangleRect = new Rect();
    private Rect textRect = new Rect();
    /**
     * Tracks the visibility last passed to setVisibility; onDraw paints nothing while it is false.
     */
    private boolean visible = true;

    public enum AnimationStyle {
        SWIPE,
        THROB
    }

    public TouchHintView(Context context) {
        super(context);

        initView();
    }

    public TouchHintView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Shared setup for both constructors; the anti-aliased, dithered paint smooths the circle's
     * edge and its gradient.
     */
    private void initView() {
        setWillNotDraw(false); // Allow onDraw to be called.

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    /**
     * Shorthand for showAnimated with the THROB style.
     */
    public void show(FrameLayout.LayoutParams layoutParams, String text) {
        showAnimated(layoutParams, text, AnimationStyle.THROB);
    }

    /**
     * Stores the params that define the anchor, builds a new animationSet for the chosen style,
     * sets the text, and posts the entry animation to run after layout. The pulse start is pushed
     * 600 ms ahead to match the entry animations, which wait 300 ms and then scale the text for
     * 300 ms.
     */
    public void showAnimated(LayoutParams layoutParams, String text, AnimationStyle animationStyle) {
        this.layoutParams = layoutParams;

        if (transformation == null) {
            transformation = new Transformation();
        } else {
            transformation.clear();
        }

        // Reset so that a THROB show leaves onDraw's countdown idle; the SWIPE case sets it again
        // below.
        swipeCount = 0;

        switch (animationStyle) {
        case SWIPE:
            animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new LinearInterpolator());
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimationIn.setDuration(300);
            animationSet.addAnimation(alphaAnimationIn);
            // Slides left by swipeDistance from 300 ms to 800 ms, after the fade-in. Initializing
            // with zero sizes is enough because the deltas are absolute pixels.
            TranslateAnimation translateAnimationSwipeLeft = new TranslateAnimation(0, -swipeDistance, 0, 0);
            translateAnimationSwipeLeft.setDuration(500);
            translateAnimationSwipeLeft.setStartOffset(alphaAnimationIn.getDuration());
            translateAnimationSwipeLeft.initialize(0, 0, 0, 0);
            animationSet.addAnimation(translateAnimationSwipeLeft);
            AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimationOut.setDuration(500);
            // Fade-out starts when the slide ends, at 300 + 500 = 800 ms, so one pass lasts 1300
            // ms.
            alphaAnimationOut.setStartOffset(translateAnimationSwipeLeft.getStartOffset() + translateAnimationSwipeLeft.getDuration());
            animationSet.addAnimation(alphaAnimationOut);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // With swipeCount starting at 2, onDraw restarts the set twice, so this first sees
                // 2, then 1, and returns. On the third end it sees 0 and replaces the set with a
                // 300 ms fade-in starting now. The replacement has no listener, so this runs only
                // for the swipe set.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (swipeCount > 0) {
                        return;
                    }

                    animationSet = new AnimationSet(true);
                    animationSet.setInterpolator(new LinearInterpolator());
                    AlphaAnimation alphaAnimationIn2 = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimationIn2.setDuration(300);
                    animationSet.addAnimation(alphaAnimationIn2);
                    animationSet.setStartTime(AnimationUtils.currentAnimationTimeMillis());
                }
            });
            // Two restarts queued for onDraw, giving three swipe passes in total.
            swipeCount = 2;
            break;

        case THROB:
            animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new LinearInterpolator());
            AlphaAnimation alphaAnimationThrob = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimationThrob.setDuration(300);
            // A repeat count of 6 with REVERSE gives seven 300 ms plays, 2100 ms in all,
            // alternating direction. The seventh runs forward, so it finishes at full alpha and
            // full size.
            alphaAnimationThrob.setRepeatCount(6);
            alphaAnimationThrob.setRepeatMode(Animation.REVERSE);
            animationSet.addAnimation(alphaAnimationThrob);
            // Scales from 0.6 to 1 about the origin, so it adds no translation; onDraw uses only
            // the scale, to size the circle.
            ScaleAnimation scaleAnimationThrob = new ScaleAnimation(0.6f, 1, 0.6f, 1);
            scaleAnimationThrob.setDuration(300);
            scaleAnimationThrob.setRepeatCount(6);
            scaleAnimationThrob.setRepeatMode(Animation.REVERSE);
            animationSet.addAnimation(scaleAnimationThrob);
            break;

        default:
            break;
        }

        // Delay the hint until the entry animations have finished.
        animationSet.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 300 + 300);

        // The text child must exist by the time show is called.
        TextView textView = (TextView) findViewById(R.id.textViewTouchHint);
        textView.setText(text);

        // Start our entry Animations after the layout and measures are
        // complete, since that is needed to mimic scale-in from the right point.
        ViewListenerTracker.postRunnable(this, new Runnable() {
            @Override
            public void run() {
                startEntryAnimation();
            }
        });
    }

    /**
     * Compares only against VISIBLE, so INVISIBLE and GONE count as the same hidden state and
     * switching between them is ignored. This view's own visibility is left as it was. Instead,
     * the flag stops onDraw from painting, and the two children take the new value.
     */
    @Override
    public void setVisibility(int visibility) {
        // No use in re-showing it.
        boolean newVisible = (visibility == View.VISIBLE);
        if (newVisible == visible) {
            return;
        }

        visible = newVisible;

        TextView textView = (TextView) findViewById(R.id.textViewTouchHint);
        textView.setVisibility(visibility);
        ImageView triangleImageView = (ImageView) findViewById(R.id.imageViewTriangle);
        triangleImageView.setVisibility(visibility);

        // Redraw so onDraw sees the new flag; when visible turns true again, this restarts the
        // invalidate loop that onDraw dropped while hidden.
        postInvalidate();
    }

    /**
     * Replays the current set from now; it is valid only after showAnimated has created the set.
     */
    public void restartAnimation() {
        animationSet.setStartTime(AnimationUtils.currentAnimationTimeMillis());
    }

    /**
     * Runs from the posted runnable after layout, so getTop, getLeft and getBottom hold real
     * positions.
     */
    private void startEntryAnimation() {
        ImageView triangleImageView = (ImageView) findViewById(R.id.imageViewTriangle);
        TextView hintTextView = (TextView) findViewById(R.id.textViewTouchHint);

        // When the triangle sits above the text its bottom edge touches the text; otherwise its
        // top edge does.
        boolean pointingUp = (triangleImageView.getTop() < hintTextView.getTop());
        int yAnchor = (pointingUp ? triangleImageView.getBottom() : triangleImageView.getTop());
        float yPivot = (pointingUp ? 1.0f : 0.0f);

        // The pivot is in the text's own coordinates, at the triangle's left edge and its touching
        // edge, so the text grows out of the triangle. For example, triangle left 120 and text
        // left 100 give a pivot x of 20.
        ScaleAnimation scaleAnimationShowFromRight = new ScaleAnimation(0.0f, 1, 0.0f, 1, triangleImageView.getLeft() - hintTextView.getLeft(), yAnchor
                - hintTextView.getTop());

        // The overshoot lets the text swell slightly past full size before it settles.
        scaleAnimationShowFromRight.setInterpolator(new OvershootInterpolator());
        scaleAnimationShowFromRight.setDuration(300);
        scaleAnimationShowFromRight.setStartOffset(300);
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.startAnimation(scaleAnimationShowFromRight);

        // Pivots on the triangle's left edge and, through yPivot, its bottom when pointing up or
        // its top when pointing down. At 150 ms it finishes halfway through the text's 300 ms
        // scale.
        ScaleAnimation trianlgeScaleAnimation = new ScaleAnimation(0.0f, 1, 0.0f, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, yPivot);
        trianlgeScaleAnimation.setInterpolator(new LinearInterpolator());
        trianlgeScaleAnimation.setDuration(150);
        trianlgeScaleAnimation.setStartOffset(300);
        triangleImageView.setVisibility(View.VISIBLE);
        triangleImageView.startAnimation(trianlgeScaleAnimation);
    }

    /**
     * Clearing layoutParams stops updateAnchor and makes onDraw return early, which also ends its
     * invalidate loop; the visible flag is not touched.
     */
    public void hide() {
        layoutParams = null;
        TextView textView = (TextView) findViewById(R.id.textViewTouchHint);
        textView.setText(null);
        textView.setVisibility(View.INVISIBLE);
        ImageView triangleImageView = (ImageView) findViewById(R.id.imageViewTriangle);
        triangleImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Converts the gravity and margins in layoutParams into anchorPoint, measured from this view's
     * top-left corner. Right and bottom gravity place the anchor triangleSize in from the margin.
     * For example, a height of 1000 px, BOTTOM gravity, a bottomMargin of 40 and a triangleSize of
     * 50 give y = 1000 - 40 - 50 = 910. Center gravity adds the top or left margin to the
     * midpoint.
     */
    private void updateAnchor() {
        if (layoutParams == null) {
            return;
        }

        // Determine the anchor using the vertical gravity.
        int anchorPointY = 0;
        switch (layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
        case Gravity.CENTER_VERTICAL:
            anchorPointY = (getMeasuredHeight() / 2 + layoutParams.topMargin);
            break;

        case Gravity.BOTTOM:
            anchorPointY = (getMeasuredHeight() - layoutParams.bottomMargin - triangleSize);
            break;

        case Gravity.TOP:
        default:
            anchorPointY = layoutParams.topMargin;
            break;
        }

        // Now the horizontal gravity.
        int anchorPointX = 0;
        switch (layoutParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
        case Gravity.RIGHT:
            anchorPointX = (getMeasuredWidth() - layoutParams.rightMargin - triangleSize);
            break;

        case Gravity.CENTER_HORIZONTAL:
            anchorPointX = (getMeasuredWidth() / 2 + layoutParams.leftMargin);
            break;

        case Gravity.LEFT:
        default:
            anchorPointX = layoutParams.leftMargin;
            break;
        }

        anchorPoint.x = anchorPointX;
        anchorPoint.y = anchorPointY;
    }

    /**
     * Does not call super, so FrameLayout's own child placement is replaced: the triangle and text
     * are positioned from anchorPoint and their measured sizes. An anchor in the upper half gets
     * an up-pointing triangle with the text below it.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updateAnchor();
        // Start from empty, since each branch sets only some edges and derives the rest from them.
        triangleRect.setEmpty();
        textRect.setEmpty();

        ImageView triangleImageView = (ImageView) findViewById(R.id.imageViewTriangle);
        TextView hintTextView = (TextView) findViewById(R.id.textViewTouchHint);

        if (anchorPoint.y <= getMeasuredHeight() / 2) {
            // Triangle is up top

            triangleImageView.setBackgroundResource(R.drawable.triangle_up_blue_translucent);

            triangleRect.left = anchorPoint.x - triangleImageView.getMeasuredWidth() / 2;
            triangleRect.right = triangleRect.left + triangleImageView.getMeasuredWidth();
            // Puts the triangle's center triangleSize below the anchor, leaving room for the
            // circle drawn there.
            triangleRect.top = anchorPoint.y + triangleSize - triangleImageView.getMeasuredHeight() / 2;
            triangleRect.bottom = triangleRect.top + triangleImageView.getMeasuredHeight();

            textRect.top = triangleRect.bottom;
            textRect.bottom = textRect.top + hintTextView.getMeasuredHeight();
        } else {
            // An anchor in the lower half gets a down-pointing triangle above it, with the text
            // stacked above the triangle.
            triangleImageView.setBackgroundResource(R.drawable.triangle_down_blue_translucent);

            triangleRect.left = anchorPoint.x - triangleImageView.getMeasuredWidth() / 2;
            triangleRect.right = triangleRect.left + triangleImageView.getMeasuredWidth();
            triangleRect.top = anchorPoint.y - triangleSize - triangleImageView.getMeasuredWidth() / 2;
            triangleRect.bottom = triangleRect.top + triangleImageView.getMeasuredHeight();

            textRect.bottom = triangleRect.top;
            textRect.top = textRect.bottom - hintTextView.getMeasuredHeight();
        }

        // Use a heuristic based on the anchor's x site relative to the center
        // to where we lay the text out.
        if (anchorPoint.x <= getMeasuredWidth() / 2) {
            // The text starts triangleSize left of the anchor and is clamped to margin. For
            // example, an anchor x of 30 and a triangleSize of 50 give -20, which is raised to
            // margin.
            textRect.left = anchorPoint.x - triangleSize;

            if (textRect.left < margin) {
                textRect.left = margin;
            }

            textRect.right = textRect.left + hintTextView.getMeasuredWidth();
        } else {
            // Mirror case: the text ends triangleSize right of the anchor and is clamped to the
            // view's width minus margin.
            textRect.right = anchorPoint.x + triangleSize;

            if (textRect.right > getMeasuredWidth() - margin) {
                textRect.right = getMeasuredWidth() - margin;
            }

            textRect.left = textRect.right - hintTextView.getMeasuredWidth();
        }

        // Keep the triangle within the text's horizontal bounds
        if (triangleRect.left < textRect.left + margin) {
            // Shifts the triangle so it stays at least margin inside the text's left or right
            // edge, keeping its width.
            triangleRect.left = textRect.left + margin;
            triangleRect.right = triangleRect.left + triangleImageView.getMeasuredWidth();
        } else if (triangleRect.right > textRect.right - margin) {
            triangleRect.right = textRect.right - margin;
            triangleRect.left = triangleRect.right - triangleImageView.getMeasuredWidth();
        }

        triangleImageView.layout(triangleRect.left, triangleRect.top, triangleRect.right, triangleRect.bottom);
        hintTextView.layout(textRect.left, textRect.top, textRect.right, textRect.bottom);
    }

    /**
     * Each frame restarts the swipe set if restarts remain and samples the set at the drawing
     * time. It then paints the circle at the anchor, shifted by the frame's translation, with the
     * frame's alpha and a radius of triangleSize times the frame's x scale.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible || layoutParams == null) {
            return;
        }

        // The post-decrement means a value of 2 allows two restarts; once it reaches 0, no further
        // restart happens here.
        if (animationSet.hasEnded() && swipeCount-- > 0) {
            animationSet.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        }

        updateAnchor();

        animationSet.getTransformation(getDrawingTime(), transformation);
        transformation.getMatrix().getValues(matrixValues);
        // Alpha from 0 to 1 maps to 0 to 255 for the paint; for example, 0.5 gives 127.
        int alpha = (int) (transformation.getAlpha() * 255.0f);
        paint.setAlpha(alpha);

        // In a swipe frame MTRANS_X runs from 0 to -swipeDistance, sliding the circle left of the
        // anchor.
        float tX = anchorPoint.x + matrixValues[Matrix.MTRANS_X];
        float tY = anchorPoint.y + matrixValues[Matrix.MTRANS_Y];
        // The gradient radius stays at triangleSize while the drawn radius scales. At scale 0.6
        // the circle's 15 dp edge lies inside the solid 75% core, so no fade shows.
        RadialGradient gradient = new RadialGradient(tX, tY, triangleSize, gradientColors, gradientStops, Shader.TileMode.MIRROR);
        paint.setShader(gradient);
        canvas.drawCircle(tX, tY, triangleSize * matrixValues[Matrix.MSCALE_X], paint);

        // Keep animating
        postInvalidate();
    }
}
