package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.util.DateTimeUtils;

import org.holoeverywhere.LayoutInflater;

public class AboutFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        return "About";
    }

    @Override
    protected void removeAsListener() {
        // Does nothing in this class
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout
        View viewAbout = inflater.inflate(R.layout.about_fragment);

        // Display the Cyderix version
        TextView textViewVersion = (TextView) viewAbout.findViewById(R.id.textViewVersion);
        String formatStringVersion = CyderixApplication.getApplication().getString(R.string.cyderix_android_version);
        // The format string is filled with the version name. Both the string resource and the
        // version name are read through the application singleton.
        textViewVersion.setText(String.format(formatStringVersion, CyderixApplication.getApplication().getVersionName()));

        // Display the copyright
        TextView textViewCopyright = (TextView) viewAbout.findViewById(R.id.textViewCopyright);
        textViewCopyright.setText(getCopyrightString());

        return viewAbout;
    }

    private String getCopyrightString() {
        String formatStringCopyright = CyderixApplication.getApplication().getString(R.string.copyright_template);
        // The start year is fixed in code, but the end year is read from the clock each time the
        // view is built, so the range stays current without edits.
        String stringYearRange = String.format("2007-%s", DateTimeUtils.currentYearNumericString());
        return String.format(formatStringCopyright, stringYearRange);
    }

}
