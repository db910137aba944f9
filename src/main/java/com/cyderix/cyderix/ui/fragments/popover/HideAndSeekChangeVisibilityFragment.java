/*
 * Builds the change-visibility prompt, with a header unless it was opened from a roadblock.
 * Whether it came from a roadblock is read from the arguments and decides both the header and
 * which analytics event a click sends; outside a roadblock the header text also depends on whether
 * the user holds a comped hide-and-seek add-on. A click in the view is tracked and then closes the
 * fragment.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.objects.builders.HideAndSeekChangeVisibilityEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.data.objects.json.UserAddOn;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.views.ChangeVisibilityView;

public class HideAndSeekChangeVisibilityFragment
        extends BaseFragment {

    @BindView(R.id.changeVisibilityView)
    ChangeVisibilityView changeVisibilityView;

    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.headerDivider)
    View headerDivider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hide_and_seek_change_visibility_fragment, container, false);
        ButterKnife.bind(this, view);

        // Arguments must be set; only the presence of the roadblock item key matters, not its
        // value.
        final boolean fromRoadblock = getArguments().containsKey(RoadblockListItem.class.getCanonicalName());

        if (fromRoadblock) {
            // Roadblock screens get no header or divider.
            header.setVisibility(View.GONE);
            headerDivider.setVisibility(View.GONE);
        } else {
            String headerString;
            // Comped users get their own header wording; each variant has a male and a female
            // string.
            if(hasCompedHideAndSeek())  {
                headerString = LocalizedStrings.getGenderString(R.string.comped_hide_and_seek_change_visibility_header_male, R.string.comped_hide_and_seek_change_visibility_header_female);
            } else {
                headerString = LocalizedStrings.getGenderString(R.string.hide_and_seek_change_visibility_header_male, R.string.hide_and_seek_change_visibility_header_female);
            }
            header.setText(headerString);
        }

        changeVisibilityView.setOnChangeVisibilityClickListener(new ChangeVisibilityView.OnChangeVisibilityClickListener() {
            @Override
            public void onChangeVisibilityClick() {
                HideAndSeekChangeVisibilityEventDataBuilder builder = new HideAndSeekChangeVisibilityEventDataBuilder()
                        .setType("clicked_to_change");
                // Same payload either way; the event id tells roadblock clicks apart from regular
                // activation.
                AnalyticsTracker.getInstance().track(fromRoadblock ? AnalyticsEventId.RoadblockHideAndSeekChangeVisibilityClick : AnalyticsEventId.HideAndSeekActivation, builder);

                // Dismissed after tracking, so the event is sent first.
                dismissFragment();
            }
        });

        return view;
    }

    /**
     * Returns true on the first add-on that is both hide-and-seek and comped, false for an empty
     * list. It reads the store manager through getSession(), so a session must exist.
     */
    private boolean hasCompedHideAndSeek()  {
        List<UserAddOn> userAddOns = CyderixApplication.getInstance().getSession().getStoreManager().getUserAddOns();

        for (UserAddOn userAddOn : userAddOns) {
            AddOn addOn = userAddOn.getAddOn();
            if(addOn.getAddOnType() == AddOnType.HIDE_AND_SEEK &&
                    addOn.getPaymentType() == PaymentType.COMPED) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getTrackingName() {
        return "HideAndSeekChangeVisibility";
    }
}
