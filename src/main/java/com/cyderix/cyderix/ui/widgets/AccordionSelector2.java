/*
 * Vertical list, built from an adapter, that works as an accordion picker. A tap while nothing is
 * picked selects that row and hides every other row. A tap while a row is picked runs
 * ExpandAnimation on the other rows again. The expanded flag records which of these two states the
 * list is in, and selectIndex reports each selection that restyles the rows to the optional
 * listener.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.cyderix.cyderix.ui.util.CollapseAnimation;
import com.cyderix.cyderix.ui.util.ExpandAnimation;

public class AccordionSelector2 extends AdapterLinearLayout {

    /**
     * -1 means nothing is selected; a negative index passed to selectIndex is stored without
     * touching any row or the listener.
     */
    private int selectedIndex = -1;
    private boolean expanded = false;
    private OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position);
    }

    public AccordionSelector2(Context context) {
        super(context);
        super.setOrientation(LinearLayout.VERTICAL);
    }

    public AccordionSelector2(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void setAdapter(Adapter adapter){
        super.setAdapter(adapter);
        // This must run after super.setAdapter so the children built from the adapter already
        // exist; each lambda captures its own row position.
        for(int i = 0; i < getChildCount(); i++){
            final View child = getChildAt(i);
            final int position = i;
            child.setOnClickListener((view) -> onChildClicked(position, view));
        }
    }

    private void onChildClicked(int position, View view){
        // The first tap picks a row; the next tap on any row, the picked one included, brings back
        // the other rows instead of changing the pick.
        if(expanded){
            collapseAll();
        } else {
            selectIndex(position, true);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener){
        this.listener = listener;
    }

    public void collapseAll(){
        for(int i = 0; i < getChildCount(); i++){
            final View child = getChildAt(i);
            // The selected row is left alone; each other row gets a 250 ms ExpandAnimation.
            if(i != selectedIndex){
                ExpandAnimation animation = new ExpandAnimation(child);
                animation.setDuration(250);
                child.startAnimation(animation);
            }
        }
        expanded = false;
        invalidate();
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    public void setSelectedIndex(int index){
        selectIndex(index, false);
    }

    public void selectIndex(int index, boolean animate){
        // While a row is already picked, or for a negative index, only the stored index changes:
        // no row is restyled, nothing animates and the listener is not called. Example: after
        // selecting 2, selectIndex(4, false) leaves row 2 showing but getSelectedIndex returns 4.
        if(expanded || index < 0) {
            selectedIndex = index;
            return;
        }
        for(int i = 0; i < getChildCount(); i++){
            final View child = getChildAt(i);
            if(i == index){
                child.setSelected(true);
            } else {
                CollapseAnimation animation = new CollapseAnimation(child);
                if(animate){
                    animation.setDuration(250);
                } else {
                    // A zero duration hides the other rows at once, which is the path
                    // setSelectedIndex takes.
                    animation.setDuration(0);
                }
                child.setSelected(false);
                child.startAnimation(animation);
            }
        }
        selectedIndex = index;
        if(listener != null){
            listener.onSelectionChanged(selectedIndex);
        }
        expanded = true;
    }
}
