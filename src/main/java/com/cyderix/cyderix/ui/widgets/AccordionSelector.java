package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.ui.utils.FadeInAnimation;
import com.cyderix.cyderix.ui.utils.FadeOutAnimation;

import java.util.Arrays;
import java.util.Collection;

/**
 * Vertical list of selectable items where picking one shows its selected layout and animates the
 * others; child views get ids 0..n-1 matching their position in items.
 */
public class AccordionSelector<T extends SelectableItem> extends LinearLayout {
    Collection<T> items;
    DeselectCallback deselectCallbackHolder;
    SelectCallback selectCallbackHolder;
    SelectableItem selectedItem;
    private Gender gender = Gender.MALE;
    boolean enabled = true;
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
     * Picking the current item again does nothing and fires no callback; otherwise the old one is
     * deselected first, firing the deselect callback before select.
     */
    public void setSelectedItem(final T selectedItem) {
        if (this.selectedItem != null) {
            if (this.selectedItem.equals(selectedItem)) {
                return;
            }

            this.deselectItem();
        }
        int idx = 0;
        for (final T item : this.items) {

            if (item.equals(selectedItem)) {
                this.selectedItem = item;
                this.selectItemAt(idx);
                break;
            }
            idx++;
        }

        // Called even if the item is not in the list, with the argument rather than the stored
        // item; both callbacks must be set before selection.
        this.selectCallbackHolder.onSelect(selectedItem);
    }

    public void deselectItem() {
        int idx = 0;
        for (final T item : this.items) {
            if (item.equals(this.selectedItem)) {
                this.restoreItem(idx);
                this.selectedItem = null;
                break;
            }
            idx++;
        }
        this.deselectCallbackHolder.onDeselect();

    }

    public void setItems(final T[] arrayItems) {
        this.setItems(Arrays.asList(arrayItems));
    }

    /**
     * Each row's view id is its index, which restoreItem and selectItemAt use to find it; rows are
     * appended, so calling this twice adds duplicate ids.
     */
    public void setItems(final Collection<T> itms) {
        this.items = itms;
        int idx = 0;

        final LinearLayout answerContainer = (LinearLayout) this.findViewById(R.id.layoutAnswers);
        for (final T item : itms) {
            final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root layout params in the item layout are not
            // applied.
            final View item_view = inflater.inflate(this.selectorListItemLayout, null);
            item_view.setId(idx);

            final View deselectedView = item_view.findViewById(R.id.layoutDeselected);
            deselectedView.setOnClickListener(new DeselectClickListener(this, idx, item));
            final View selectedView = item_view.findViewById(R.id.layoutSelected);
            selectedView.setOnClickListener(new SelectClickListener(this, idx));

            final TextView nonAnswerTextView = (TextView) item_view.findViewById(R.id.textViewItem);
            nonAnswerTextView.setText(item.toLocalizedString(this.gender));

            final TextView answerTextView = (TextView) item_view.findViewById(R.id.textViewAnswer);
            answerTextView.setText(item.toLocalizedString(this.gender));

            answerContainer.addView(item_view);
            idx++;
        }

    }

    /**
     * Puts the row at index back to its deselected look and fades the other rows out.
     */
    final void restoreItem(final int index) {
        final LinearLayout answerContainer = (LinearLayout) this.findViewById(R.id.layoutAnswers);
        int idx = 0;
        while (idx < this.items.size()) {
            final View view = answerContainer.findViewById(idx);
            if (idx != index) {
                final FadeOutAnimation animation = new FadeOutAnimation(view);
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
     * Shows the row at index as selected and fades the others in; enabled stays false until an
     * animation listener resets it.
     */
    final void selectItemAt(final int index) {
        final LinearLayout answerContainer = (LinearLayout) this.findViewById(R.id.layoutAnswers);
        this.enabled = false;

        int idx = 0;
        while (idx < this.items.size()) {
            final View view = answerContainer.findViewById(idx);
            if (idx != index) {
                final FadeInAnimation animation = new FadeInAnimation(view);
                animation.setDuration(400);
                animation.setAnimationListener(new AnimationEndListener(this));
                view.startAnimation(animation);
            } else {

                view.findViewById(R.id.layoutDeselected).setVisibility(View.GONE);
                view.findViewById(R.id.layoutSelected).setVisibility(View.VISIBLE);
            }

            idx++;
        }
    }

    public void setOnDeselectCallback(final DeselectCallback callback) {
        this.deselectCallbackHolder = callback;
    }

    public void setOnSelectCallback(final SelectCallback selectCallback) {
        this.selectCallbackHolder = selectCallback;
    }

    public void setEnableSelector(final boolean enable) {
        this.enabled = enable;
    }

    public SelectableItem getSelectedItem() {
        return this.selectedItem;
    }

}
