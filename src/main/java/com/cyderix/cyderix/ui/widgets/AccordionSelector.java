/*
 * Shows a vertical list of Localizable items as accordion rows, and one of them can be chosen.
 * setItems inflates one row per item and gives the row views the ids 0 to n-1, which selectItemAt
 * and restoreItem later look up. Tapping a row's deselected part selects its item, which collapses
 * the other rows with 400 ms animations and blocks taps through the enabled flag until they end;
 * tapping the selected part expands them again and clears the choice. Both callbacks must be set
 * before the first tap, because selecting and deselecting call them without null checks.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.ui.util.AccordionCollapseAnimation;
import com.cyderix.cyderix.ui.util.AccordionExpandAnimation;

import java.util.Arrays;
import java.util.Collection;

public class AccordionSelector<T extends Localizable> extends LinearLayout {
    /**
     * Row order, and the ids 0 to n-1 given to the row views, follow this collection's iteration
     * order.
     */
    Collection<T> items;
    AccordionSelectorDeselectCallback deselectCallbackHolder;
    AccordionSelectorSelectCallback selectCallbackHolder;
    /**
     * Holds the matching instance from items, not the argument passed in.
     */
    Localizable selectedItem;
    /**
     * Read only in setItems, so it must be set before the rows are built.
     */
    private Gender gender = Gender.MALE;
    /**
     * Click gate: cleared while collapse animations run, and set again by AnimationEndListener or
     * setEnableSelector.
     */
    boolean enabled = true;
    /**
     * The layout must contain the ids layoutDeselected, layoutSelected, textViewItem and
     * textViewAnswer that setItems looks up; set it before setItems.
     */
    private int selectorListItemLayout = R.layout.compatibility_selector_list_item;

    public AccordionSelector(final Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public AccordionSelector(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void setGender(final Gender gender) {
        this.gender = gender;
    }

    public void setSelectorListItem(final int selectorListItem) {
        this.selectorListItemLayout = selectorListItem;
    }

    /**
     * Choosing the current item again does nothing and fires no callback. Any other choice first
     * deselects, which fires the deselect callback, and then fires the select callback.
     */
    public void setSelectedItem(final T selectedItem) {
        if (this.selectedItem != null) {
            if (this.selectedItem.equals(selectedItem)) {
                return;
            }

            this.deselectItem();
        }
        int idx = 0;
        // Items are matched with equals; with no match no row changes, but the select callback
        // still receives the argument.
        for (final T item : this.items) {

            if (item.equals(selectedItem)) {
                this.selectedItem = item;
                this.selectItemAt(idx);
                break;
            }
            idx++;
        }

        this.selectCallbackHolder.doCallback(selectedItem);
    }

    public void deselectItem() {
        // With nothing selected no row matches, yet the deselect callback still fires.
        int idx = 0;
        for (final T item : this.items) {
            if (item.equals(this.selectedItem)) {
                this.restoreItem(idx);
                this.selectedItem = null;
                break;
            }
            idx++;
        }
        this.deselectCallbackHolder.doCallback();

    }

    public void setItems(final T[] arrayItems) {
        this.setItems(Arrays.asList(arrayItems));
    }

    public void setItems(final Collection<T> itms) {
        this.items = itms;
        int idx = 0;

        // The layoutAnswers container must already be a child of this view when setItems runs.
        final LinearLayout answerContainer = (LinearLayout) this.findViewById(R.id.layoutAnswers);
        for (final T item : itms) {
            final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View item_view = inflater.inflate(this.selectorListItemLayout, null);
            // restoreItem and selectItemAt pass this index to findViewById, so it must equal the
            // row's position.
            item_view.setId(idx);

            final View deselectedView = item_view.findViewById(R.id.layoutDeselected);
            // The listener on the deselected part selects the item, and the one on the selected
            // part deselects it.
            deselectedView.setOnClickListener(new DeselectClickListener(this, idx, item));
            final View selectedView = item_view.findViewById(R.id.layoutSelected);
            selectedView.setOnClickListener(new SelectClickListener(this, idx));

            final TextView nonAnswerTextView = (TextView) item_view.findViewById(R.id.textViewItem);
            // Both labels get the same text; the part that is visible decides which one shows.
            nonAnswerTextView.setText(item.toLocalizedString(this.gender));

            final TextView answerTextView = (TextView) item_view.findViewById(R.id.textViewAnswer);
            answerTextView.setText(item.toLocalizedString(this.gender));

            answerContainer.addView(item_view);
            idx++;
        }

    }

    /**
     * Puts the row at index back to its deselected look and expands the other rows again.
     */
    final void restoreItem(final int index) {
        final LinearLayout answerContainer = (LinearLayout) this.findViewById(R.id.layoutAnswers);
        int idx = 0;
        // Expands every other row; these animations have no end listener, so enabled is left as it
        // was.
        while (idx < this.items.size()) {
            final View view = answerContainer.findViewById(idx);
            if (idx != index) {
                final AccordionExpandAnimation animation = new AccordionExpandAnimation(view);
                animation.setDuration(400);
                view.startAnimation(animation);
            } else {

                view.findViewById(R.id.layoutDeselected).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layoutSelected).setVisibility(View.GONE);
            }
            idx++;
        }
    }

    /**
     * Shows the row at index as selected and collapses the others; with other rows, enabled stays
     * false until an animation listener resets it.
     */
    final void selectItemAt(final int index) {
        final LinearLayout answerContainer = (LinearLayout) this.findViewById(R.id.layoutAnswers);
        // With one item no animation runs that could re-enable the selector, so it stays enabled.
        if (this.items.size() > 1) {
            this.enabled = false;
        }

        int idx = 0;
        while (idx < this.items.size()) {
            final View view = answerContainer.findViewById(idx);
            if (idx != index) {
                final AccordionCollapseAnimation animation = new AccordionCollapseAnimation(view);
                animation.setDuration(400);
                // Each collapsing row gets its own listener, so the first animation to end
                // re-enables taps.
                animation.setAnimationListener(new AnimationEndListener(this));
                view.startAnimation(animation);
            } else {

                view.findViewById(R.id.layoutDeselected).setVisibility(View.GONE);
                view.findViewById(R.id.layoutSelected).setVisibility(View.VISIBLE);
            }

            idx++;
        }
    }

    public void setOnDeselectCallback(final AccordionSelectorDeselectCallback callback) {
        this.deselectCallbackHolder = callback;
    }

    public void setOnSelectCallback(final AccordionSelectorSelectCallback selectCallback) {
        this.selectCallbackHolder = selectCallback;
    }

    public void setEnableSelector(final boolean enable) {
        this.enabled = enable;
    }

    /**
     * Returns the matched instance from items, or null before any choice or after deselection.
     */
    public Localizable getSelectedItem() {
        return this.selectedItem;
    }

    public interface AccordionSelectorDeselectCallback {
        void doCallback();
    }

    public interface AccordionSelectorSelectCallback {
        void doCallback(Localizable selectedItem);
    }

    /**
     * A tap on a deselected row selects its item, unless the selector is disabled (while the
     * other rows animate).
     */
    static final class DeselectClickListener<T extends Localizable> implements View.OnClickListener {
        private final AccordionSelector<T> selector;
        private final int index;
        private final T item;

        DeselectClickListener(final AccordionSelector<T> selector, final int index, final T item) {
            this.selector = selector;
            this.index = index;
            this.item = item;
        }

        @Override
        public void onClick(final View v) {
            if (this.selector.enabled) {
                this.selector.setSelectedItem(this.item);
            }
        }
    }

    /**
     * A tap on the selected row deselects it, unless the selector is disabled.
     */
    static final class SelectClickListener implements View.OnClickListener {
        private final AccordionSelector<?> selector;
        private final int index;

        SelectClickListener(final AccordionSelector<?> selector, final int index) {
            this.selector = selector;
            this.index = index;
        }

        @Override
        public void onClick(final View v) {
            if (this.selector.enabled) {
                this.selector.deselectItem();
            }
        }
    }

    /**
     * Enables the selector again once a row animation has ended.
     */
    static final class AnimationEndListener implements Animation.AnimationListener {
        private final AccordionSelector<?> selector;

        AnimationEndListener(final AccordionSelector<?> selector) {
            this.selector = selector;
        }

        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            this.selector.enabled = true;
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    }

}
