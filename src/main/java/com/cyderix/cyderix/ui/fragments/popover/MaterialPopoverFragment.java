/*
 * Shows the popover in the material layout over a full-screen dimmed window, with a logo chosen
 * from the arguments and the session config. newInstance stores the hide-logo flag, and
 * onCreateView reads it when it inflates and binds the layout. Between onStart and onStop the
 * fragment is registered on the default event bus, so sticky visibility events whose target is 0
 * can show or hide the logo.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.events.PopoverVisibilityEvent;
import com.cyderix.cyderix.data.managers.AppSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementation of the material design popover style layout.
 */
public class MaterialPopoverFragment extends PopoverFragment {

    public static MaterialPopoverFragment newInstance(boolean hideLogo) {
        MaterialPopoverFragment fragment = new MaterialPopoverFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("ActionHideLogo", hideLogo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.material_dialog_dim);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // setMargin must come before super.onStart, because the base onStart positions the popover
        // with the stored margin. This replaces the default that onActivityCreated chose earlier;
        // the pixel dimension is converted to dp and rounded.
        setMargin(Math.round(ViewUtils.pxToDp((int) getResources().getDimension(R.dimen.material_dialog_margin))));

        super.onStart();
        // The layout is already bound by now, so the latest sticky PopoverVisibilityEvent,
        // delivered on registration, can act on the logo view at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // This pairs with the registration in onStart; EventBus refuses to register the same
        // subscriber twice, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @BindView(R.id.textView_imprint) TextView textViewImprint;
    @BindView(R.id.imageview_logo) ImageView logoImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.material_popover_fragment, container, false);
        ButterKnife.bind(this, contentView);

        // Missing arguments count as false, so the logo is shown.
        if ((getArguments() != null) && getArguments().getBoolean("ActionHideLogo", false)) {
            logoImageView.setVisibility(View.GONE);
        } else {
            AppSession session = CyderixApplication.getInstance().getSession();
            // A null session falls back to the standard white logo.
            if ((session != null) && (session.getConfig().isSimplifiedNavEnabled())) {
                logoImageView.setImageResource(R.drawable.ic_z_plus);
            } else {
                logoImageView.setImageResource(R.drawable.cyderix_logo_white);
            }
            logoImageView.setVisibility(View.VISIBLE);
        }

        return contentView;
    }

    @Override
    protected TextView getImprintView() {
        return textViewImprint;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPopoverChangeVisibilityEvent(PopoverVisibilityEvent event) {
        // Only target 0 concerns this logo; the event's visibility goes straight to setVisibility,
        // so it must be a View visibility constant.
        if (event.getTarget() == 0) {
            logoImageView.setVisibility(event.getVisibility());
        }
    }

    @Override
    protected int getThemeResId() {
        // The base onCreate and onCreateDialog both use this as the dialog theme.
        return R.style.Cyderix_Material_Theme;
    }

}
