/*
 * Shows a warning with a button that leads to the hide-and-seek settings. On creation the button
 * label comes from a male/female string pair and the background from the user's gender; the click
 * handler bound by ButterKnife opens the settings overlay and then closes the dialog.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekSettingFragment;

public class HideModeWarningFragment extends BaseFragment {

    @Override
    public String getTrackingName() {
        // Tracked under the fully qualified class name.
        return this.getClass().getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hide_mode_boost_warning, container, false);
        ButterKnife.bind(this, view);

        AppSession appSession = CyderixApplication.getInstance().getSession();
        // Without a session or user the layout is returned with its default text and background;
        // the click binding is already in place.
        if (appSession == null || appSession.getUser() == null) {
            return view;
        }

        User user = appSession.getUser();
        
        Button visibilityButton = (Button) view.findViewById(R.id.buttonVisibilityChange);
        visibilityButton.setText(LocalizedStrings.getGenderString(R.string.hide_and_seek_change_visibility_male, R.string.hide_and_seek_change_visibility_female));

        ImageView imageViewBackground = (ImageView) view.findViewById(R.id.imageViewBackground);
        // Only FEMALE picks the female background; any other or null gender gets the male one.
        Drawable drawableBackground = (user.getGender() == Gender.FEMALE) ? (getResources().getDrawable(R.drawable.boost_background_female)) : (getResources().getDrawable(R.drawable.boost_background_male));
        imageViewBackground.setImageDrawable(drawableBackground);

        return view;
    }

    @OnClick(R.id.buttonVisibilityChange)
    public void onChangeVisibilityClick() {
        // Opens the settings before closing the dialog.
        MainActivityBase.launchOverlayClass(HideAndSeekSettingFragment.class);
        MainActivityBase.dismissDialog();
    }
}
