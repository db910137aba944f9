/*
 * Abstract binding for an interactions message box. It exposes the back button, the actions
 * layout, the animation and four text views as public final fields, set once by the subclass
 * constructor. Two variables, a DetailViewModel for the profile and a CardViewModel for the
 * actions, are stored in protected fields through abstract setters, so each subclass decides how
 * each variable marks its bindings dirty.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.ui.interactions.viewmodels.CardViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.DetailViewModel;

public abstract class ViewInteractionsMessageBoxBinding extends ViewDataBinding {

    public final ImageButton backButton;
    public final ConstraintLayout actionsLayout;
    public final LottieAnimationView animationView;
    public final TextView nameText;
    public final TextView ageText;
    public final TextView locationText;
    public final TextView statusText;

    /**
     * Assigning this field or actionsModel directly skips the subclass setter, so no rebind is
     * requested.
     */
    protected DetailViewModel profileModel;

    protected CardViewModel actionsModel;

    protected ViewInteractionsMessageBoxBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    , ImageButton backButton
    , ConstraintLayout actionsLayout
    , LottieAnimationView animationView
    , TextView nameText
    , TextView ageText
    , TextView locationText
    , TextView statusText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.actionsLayout = actionsLayout;
        this.animationView = animationView;
        this.nameText = nameText;
        this.ageText = ageText;
        this.locationText = locationText;
        this.statusText = statusText;
    }

    public abstract void setProfileModel(DetailViewModel profileModel);

    public abstract void setActionsModel(CardViewModel actionsModel);

}
