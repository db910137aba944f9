/*
 * FrameLayout that shows up to four consecutive adapter items as stacked cards, with the top card
 * as the last child. currentIndex is the adapter position of the top card. A swipe animates the
 * visible card away; when the animation ends, the same view is rebound to the item four places
 * ahead and moved to the bottom, currentIndex advances, and the listener gets the direction. undo
 * steps currentIndex back and rebinds the last swiped view on top with an undo animation.
 * pendingAnimations counts swipes in flight, so getVisibleChild skips cards already leaving.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.cyderix.cyderix.R;

import java.util.LinkedList;
import java.util.Queue;

public class ZCardStack extends FrameLayout {

    public interface OnCardEventListener {
        void onCardSwiped(int direction);
    }

    /**
     * Adapter position of the top card; it grows by one per finished swipe and shrinks by one per
     * undo.
     */
    private int currentIndex;
    private ArrayAdapter adapter;
    private OnCardEventListener cardEventListener;
    private View animatingView;
    private View lastSwipedView;
    /**
     * Incremented when a swipe animation starts and decremented when it ends.
     */
    private int pendingAnimations;

    public ZCardStack(Context context) {
        super(context);
    }

    public ZCardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZCardStack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only fills views for the current currentIndex; it does not reset the index.
     */
    public void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            refillViews();
        }
    }

    /**
     * Animation listeners are removed before animations are cleared, so no swipe-end callback
     * advances currentIndex or rebinds a view during the reset. The adapter's data is emptied as
     * well.
     */
    public void reset() {
        currentIndex = 0;

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Animation animation = child.getAnimation();
            if (animation != null) {
                animation.setAnimationListener(null);
                child.clearAnimation();
            }
        }
        pendingAnimations = 0;

        if (animatingView != null) {
            animatingView.clearAnimation();
            animatingView = null;
        }

        lastSwipedView = null;

        if (adapter != null) {
            adapter.clear();
        }

        this.removeAllViews();
    }

    /**
     * Refills views as needed
     */
    private void refillViews() {
        // Existing children are reused as convert views, starting from the top card.
        Queue<View> childViews = collectChildViews();

        // Start or top of the stack is where currentIndex is in dataset
        for (int i = currentIndex; i < currentIndex + 4 && i < adapter.getCount(); i++) {
            // Binds positions currentIndex through currentIndex+3, stopping at the adapter's end.
            // Each view is inserted at index 0, so later positions sit lower in the stack; for
            // example, currentIndex 2 with 4 items binds only positions 2 and 3.
            View convertView = null;
            boolean reattached = false;

            if (childViews != null && !childViews.isEmpty()) {
                convertView = childViews.remove();

                // A reused child is detached rather than removed, then attached again at the
                // bottom after rebinding.
                if (indexOfChild(convertView) != -1) {
                    convertView.clearAnimation();
                    detachViewFromParent(convertView);
                    reattached = true;
                }
            }

            View v = adapter.getView(i, convertView, this);

            if (reattached) {
                attachViewToParent(v, 0, v.getLayoutParams());
            } else {
                addView(v, 0);
            }
        }
    }

    private Queue<View> collectChildViews() {
        Queue<View> childViews = new LinkedList<>();
        // Walks from the last child, which is the top card, down to the first.
        for(int i = getChildCount() - 1; i >= 0 ; i--) {
            childViews.add(getChildAt(i));
        }
        return childViews;
    }

    public void swipeYes() {
        animateSwipe(R.anim.anim_yes, 0);
    }

    public void swipeNo() {
        animateSwipe(R.anim.anim_no, 1);
    }

    public void swipeMaybe() {
        animateSwipe(R.anim.anim_maybe, 2);
    }

    /**
     * Same animation as a yes swipe, but the listener receives direction 3.
     */
    public void swipeSuperYes() {
        animateSwipe(R.anim.anim_yes, 3);
    }

    /**
     * Undoes last card swipe and returns the view to it's original state
     * @return true if successfully restored the card
     */
    public boolean undo() {
        return performUndo();
    }

    /**
     * Set the CardEventListener.
     * @param cardEventListener The CardEventListener
     */
    public void setCardEventListener(OnCardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    /**
     * Animates a swipe and dismisses the top view in the stack
     * @param animationResource resource id of the swipe animation
     * @param direction Yes - 0 , No - 1 , Maybe - 2 , SuperYes - 3
     */
    void animateSwipe(final int animationResource, final int direction) {
        // Does nothing without an adapter, or once every item has been swiped.
        if (isAdapterExhausted()) return;

        // The top card that is not already mid-swipe, or null when none is left.
        final View container = this.getVisibleChild();
        if (container == null) return;

        // false means each animation keeps its own interpolator.
        AnimationSet as = new AnimationSet(false);
        Animation swipeAnim = AnimationUtils.loadAnimation(getContext(), animationResource);
        // The swipe runs for 333 ms. The fade starts at 175 ms and lasts 175 ms, so the card is
        // fully transparent at 350 ms.
        swipeAnim.setDuration(333);

        Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(175);
        alphaAnim.setStartOffset(175);

        as.addAnimation(swipeAnim);
        as.addAnimation(alphaAnim);
        as.setAnimationListener(createSwipeListener(container, direction));

        // Any animation still on this card is cancelled, so two animations never run on it at
        // once.
        if (container.getAnimation() != null) {
            container.getAnimation().cancel();
            container.clearAnimation();
        }

        animatingView = container;
        // Kept for undo, which can restore only this one card.
        lastSwipedView = container;

        container.setAnimation(as);
        container.startAnimation(as);
    }

    private boolean performUndo() {
        // Undo needs at least one completed swipe and a remembered view. Because lastSwipedView is
        // cleared below, only one step can be undone.
        if (currentIndex <= 0 || lastSwipedView == null) return false;

        // Don't undo if we are currently animating
        if (lastSwipedView.getAnimation() != null && !lastSwipedView.getAnimation().hasEnded()) {
            return false;
        }

        currentIndex--;

        Animation undoAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_undo);

        View convertView = lastSwipedView;
        lastSwipedView = null;

        // Counted before detaching. Once the view is detached there are childCount-1 children, so
        // index childCount-1 places it on top.
        int childCount = this.getChildCount();

        boolean reattached = false;
        if (indexOfChild(convertView) > -1) {
            detachViewFromParent(convertView);
            reattached = true;
        }

        // Rebinds the view to the item that was just swiped away.
        View v = adapter.getView(currentIndex, convertView, this);

        if (reattached) {
            attachViewToParent(v, childCount - 1, v.getLayoutParams());
        } else {
            addView(v);
        }

        v.setAnimation(undoAnimation);
        v.startAnimation(undoAnimation);

        animatingView = v;

        return true;
    }

    /**
     * Starting the animation raises pendingAnimations. The end callback then recycles the swiped
     * view to the bottom of the stack for the next unseen item.
     */
    Animation.AnimationListener createSwipeListener(final View view, final int direction) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pendingAnimations++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pendingAnimations--;
                boolean reattached = false;

                if (indexOfChild(view) > -1) {
                    detachViewFromParent(view);
                    reattached = true;
                }

                currentIndex++;

                // The fourth card counting from the new top. For example, after swiping item 0,
                // currentIndex is 1 and item 4 is bound at the bottom, so items 1 to 4 are on
                // screen.
                int i = currentIndex + 4 - 1;
                if (i < adapter.getCount()) {
                    View v = adapter.getView(i, view, ZCardStack.this);

                    if (reattached) {
                        attachViewToParent(v, 0, v.getLayoutParams());
                    } else {
                        addView(v, 0);
                    }
                }

                // Called after the stack has been refilled, so the listener sees the updated
                // cards.
                if (cardEventListener != null) {
                    cardEventListener.onCardSwiped(direction);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * With 4 children and one swipe in flight this returns index 2. It returns null when every
     * child is mid-swipe, because the index falls out of range.
     */
    public View getVisibleChild() {
        return getChildAt(getChildCount() - 1 - pendingAnimations);
    }

    private boolean isAdapterExhausted() {
        return adapter == null || currentIndex >= adapter.getCount();
    }
}
