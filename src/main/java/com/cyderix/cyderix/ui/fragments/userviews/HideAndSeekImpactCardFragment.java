/*
 * Shows the hide-and-seek impact card. newInstance stores a source string in the fragment
 * arguments, and onCreateView inflates the card and binds its ChangeVisibilityView. Each click on
 * that view sends an AddOnHideAndSeekImpactCard analytics event whose type is the stored source.
 * UserViewFragment passes either the hide-mode or the sneak-mode value as that source.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.objects.builders.HideAndSeekChangeVisibilityEventDataBuilder;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.views.ChangeVisibilityView;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class HideAndSeekImpactCardFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the source; getSource reads it back with the
     * same key.
     */
    public static final String ARG_SOURCE = "ARG_SOURCE";
    /**
     * Source values that UserViewFragment passes for sneak-mode and hide-mode rows; the chosen one
     * becomes the event type sent on click.
     */
    public static final String VALUE_VIEWS_SNEAK_MODE = "views_sneak_mode";
    public static final String VALUE_VIEWS_HIDE_MODE = "views_hide_mode";

    @BindView(R.id.changeVisibilityView)
    ChangeVisibilityView changeVisibilityView;

    public static HideAndSeekImpactCardFragment newInstance(String source) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SOURCE, source);
        HideAndSeekImpactCardFragment hideAndSeekImpactCardFragment = new HideAndSeekImpactCardFragment();
        // The source goes into the arguments Bundle rather than a field, so it is still there when
        // Android recreates the fragment.
        hideAndSeekImpactCardFragment.setArguments(bundle);
        return hideAndSeekImpactCardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hide_and_seek_impact_card, container, false);
        ButterKnife.bind(this, view);
        // The listener must be attached after ButterKnife.bind, because changeVisibilityView is
        // null until binding fills it.
        changeVisibilityView.setOnChangeVisibilityClickListener(new ChangeVisibilityView.OnChangeVisibilityClickListener() {
            @Override
            public void onChangeVisibilityClick() {
                HideAndSeekChangeVisibilityEventDataBuilder eventDataBuilder = new HideAndSeekChangeVisibilityEventDataBuilder();
                eventDataBuilder.setType(getSource());
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnHideAndSeekImpactCard, eventDataBuilder);
            }
        });
        return view;
    }

    /**
     * Falls back to an empty string when there are no arguments or no stored source, so setType
     * never gets null from here.
     */
    private String getSource() {
        if (getArguments() != null && getArguments().getString(ARG_SOURCE) != null) {
            return getArguments().getString(ARG_SOURCE);
        }
        return "";
    }

    @Override
    public String getTrackingName() {
        return "HideAndSeek-Impact-Card";
    }
}
