/*
 * Declares the abstract binding for a scrolling checkout layout. It holds ten views as public
 * final fields and a handler of type AddOnCheckoutViewModel. A subclass supplies setHandler.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.store.addon.AddOnCheckoutViewModel;
import com.cyderix.cyderix.ui.util.ExpandableHeightGridView;

public abstract class ScrollContentBinding extends ViewDataBinding {

    public final CheckBox checkBox;
    public final FrameLayout container;
    public final ExpandableHeightGridView gridView;
    public final ImageView imageView;
    public final LinearLayout leftLayout;
    public final LinearLayout centerLayout;
    public final LinearLayout rightLayout;
    public final ScrollView scrollView;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Left for setHandler in a subclass; null until one is set.
     */
    @Nullable
    protected AddOnCheckoutViewModel handler;
    
    protected ScrollContentBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, CheckBox checkbox,
            FrameLayout frameLayout, ExpandableHeightGridView expandableHeightGridView, ImageView imageView,
            LinearLayout left, LinearLayout center, LinearLayout right, ScrollView scrollView,
            TextView titleText, TextView subtitleText) {
        
        // localFieldCount tells ViewDataBinding how many observable fields a subclass will track.
        super(bindingComponent, view, localFieldCount);
        this.checkBox= checkbox;
        this.container = frameLayout;
        this.gridView = expandableHeightGridView;
        this.imageView = imageView;
        this.leftLayout = left;
        this.centerLayout = center;
        this.rightLayout = right;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * How the handler reaches the views is left to each subclass.
     */
    public abstract void setHandler(AddOnCheckoutViewModel handler);
}
