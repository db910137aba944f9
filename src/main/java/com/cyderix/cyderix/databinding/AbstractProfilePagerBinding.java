/*
 * Abstract holder for a screen made of a ProfilePagerView inside a ConstraintLayout bounded by
 * left and right guidelines. No variables are declared, so ProfilePagerBinding only fills these
 * fields, and its binding pass changes no view.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractProfilePagerBinding extends ViewDataBinding  {

    @NonNull
    public final androidx.constraintlayout.widget.Guideline guidelineLeft;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guidelineRight;
    @NonNull
    public final com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView profilePager;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    protected AbstractProfilePagerBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , androidx.constraintlayout.widget.Guideline guidelineLeft
        , androidx.constraintlayout.widget.Guideline guidelineRight
        , com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView profilePager
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
    ) {
        // A count of 0, as ProfilePagerBinding passes, means no observable is ever registered.
        super(bindingComponent, root_, localFieldCount);
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.profilePager = profilePager;
        this.rootLayout = rootLayout;
    }

}
