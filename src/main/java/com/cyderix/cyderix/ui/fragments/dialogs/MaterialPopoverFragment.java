/*
 * A PopoverFragment variant that shows its content in a full-screen, dimmed dialog with a Material
 * theme, using a data-binding layout whose binding object every method shares. onCreateView
 * inflates the binding, fills the content stub, shows or hides the logo according to the
 * "ActionHideLogo" argument, and wires up the imprint, the close button and background touches
 * through base-class helpers. Between onStart and onStop the fragment is registered with the
 * default EventBus, so a sticky PopoverVisibilityEvent can change the logo's visibility after the
 * view exists. Instances come from newInstance or FACTORY.create, which place the hide-logo flag
 * in the arguments.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.databinding.PopoverLayoutBinding;
import com.cyderix.cyderix.events.PopoverVisibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MaterialPopoverFragment extends PopoverFragment {

    /**
     * Set in onCreateView. selectImprintView and the event handler read it, so they depend on the
     * view having already been created.
     */
    private PopoverLayoutBinding binding;

    @Override
    protected TextView selectImprintView() {
        PopoverLayoutBinding popoverLayoutBinding = binding;
        return popoverLayoutBinding.imprintText;
    }

    @Override
    protected int getThemeResId() {
        return R.style.Cyderix_Material_Theme;
    }

    @Override
    public void onStart() {
        // The window is set to the dim background and to full width and height before
        // super.onStart runs. The margin dimension is read in pixels, converted to dp and then
        // rounded.
        Window window;
        Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        } else {
            window = null;
        }
        window.setBackgroundDrawableResource(R.color.material_dialog_dim);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setMargin(Math.round(ViewUtils.pxToDp((int) getResources().getDimension(R.dimen.material_dialog_margin))));
        super.onStart();
        // Registration comes after super.onStart. Because the subscriber is sticky, an event
        // posted before this point is delivered on the main thread as soon as registration
        // happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the registration in onStart, so no events reach the
        // fragment while it is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding inflatedBinding = DataBindingUtil.inflate(inflater, R.layout.material_popover_fragment, container, false);
        // The inflated binding is cast to PopoverLayoutBinding, so the material_popover_fragment
        // layout must generate a binding of that type.
        this.binding = (PopoverLayoutBinding) inflatedBinding;
        PopoverLayoutBinding popoverLayoutBinding = this.binding;
        ViewStubProxy stubProxy = popoverLayoutBinding.stubScrollContent;
        inflateContentStub(stubProxy);
        // Hide the logo if requested, otherwise show the Z+ logo
        logoBlock:
        {
            // Missing arguments fall through to showing the logo, the same result as a false flag.
            if (getArguments() != null) {
                Bundle arguments = getArguments();
                if (arguments.getBoolean("ActionHideLogo", false)) {
                    PopoverLayoutBinding popoverLayoutBinding2 = this.binding;
                    ImageView imageView = popoverLayoutBinding2.logoImage;
                    imageView.setVisibility(View.GONE);
                    break logoBlock;
                }
            }
            PopoverLayoutBinding popoverLayoutBinding3 = this.binding;
            popoverLayoutBinding3.logoImage.setImageResource(R.drawable.ic_z_plus);
            PopoverLayoutBinding popoverLayoutBinding4 = this.binding;
            ImageView imageView2 = popoverLayoutBinding4.logoImage;
            imageView2.setVisibility(View.VISIBLE);
        }
        TextView selectImprintView = selectImprintView();
        setupImprint(selectImprintView);
        PopoverLayoutBinding popoverLayoutBinding5 = this.binding;
        ImageView imageView3 = popoverLayoutBinding5.closeImage;
        setupCloseButton(imageView3);
        PopoverLayoutBinding popoverLayoutBinding6 = this.binding;
        LinearLayout linearLayout = popoverLayoutBinding6.popoverLayout;
        bindBackgroundTouch(linearLayout);
        PopoverLayoutBinding popoverLayoutBinding7 = this.binding;
        return popoverLayoutBinding7.getRoot();
    }

    /**
     * Only events with target 0 are handled here. Events for other targets stay sticky and are
     * left for other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public final void onPopoverChangeVisibilityEvent(PopoverVisibilityEvent event) {
        if (event.getTarget() == 0) {
            PopoverLayoutBinding popoverLayoutBinding = this.binding;
            ImageView imageView = popoverLayoutBinding.logoImage;
            // The visibility value is passed straight to the ImageView, so it is expected to be
            // one of the View visibility constants.
            imageView.setVisibility(event.getVisibility());
            // The sticky event has been handled, so later popovers do not take it again
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * z becomes the "ActionHideLogo" argument: true hides the logo, and false shows the logo
         * image.
         */
        public final MaterialPopoverFragment create(boolean z) {
            MaterialPopoverFragment materialPopoverFragment = new MaterialPopoverFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("ActionHideLogo", z);
            materialPopoverFragment.setArguments(bundle);
            return materialPopoverFragment;
        }
    }

    public static final MaterialPopoverFragment newInstance(boolean z) {
        return FACTORY.create(z);
    }

    /**
     * The private constructor of Factory means that no code outside MaterialPopoverFragment can
     * create another factory.
     */
    public static final Factory FACTORY = new Factory();
}
