/*
 * Shows the intro landing page inside MegaFlirtIntroFragment. Building its view injects the
 * manager, records the intro as shown, tracks an analytics event and fills two texts with gendered
 * strings. Its start button tracks a click and asks the parent to move on to the message picker.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.MegaFlirtManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;

public class MegaFlirtLandingFragment extends BaseFragment {

    /**
     * Filled by injection at the start of onCreateView.
     */
    MegaFlirtManager megaFlirtManager;

    @Override
    public String getTrackingName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) this.getActivity().getApplication()).getLoginComponent().inject(this);

        View view = inflater.inflate(R.layout.mega_flirt_landing_layout, container, false);
        Button buttonStart = (Button) view.findViewById(R.id.buttonMegaFlirtStart);
        buttonStart.setOnClickListener(this::onStartClicked);
        // Runs on every view creation, so rebuilding this page marks the intro shown again.
        megaFlirtManager.markIntroShown();
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinIntroShownTest);

        TextView textView = (TextView) view.findViewById(R.id.textViewMegaFlirtMessage1);
        // getGenderResId picks between the male and female string variants for each of the two
        // texts.
        textView.setText(LocalizedStrings.getGenderResId(R.string.pick_message_introduce_yourself_male, R.string.pick_message_introduce_yourself_female));

        textView = (TextView) view.findViewById(R.id.textViewMegaFlirtMessage2);
        textView.setText(LocalizedStrings.getGenderResId(R.string.send_message_large_group_people_male, R.string.send_message_large_group_people_female));
        return view;
    }


    private void onStartClicked(View view) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinIntroCTAClickTest);
        showProgress();
    }

    /**
     * Assumes the parent is MegaFlirtIntroFragment. INTRO_PAGE names the page being left, so the
     * parent swaps in the message picker.
     */
    private void showProgress() {
        ((MegaFlirtIntroFragment)this.getParentFragment()).showPage(MegaFlirtIntroFragment.Page.INTRO_PAGE);
    }

}
