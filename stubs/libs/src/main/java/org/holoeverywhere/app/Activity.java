// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.app.Activity (served only as an apklib that does
// not build here): the support library's FragmentActivity, as HoloEverywhere 1.6 built on it, whose
// LayoutInflater is HoloEverywhere's.

package org.holoeverywhere.app;

import android.support.v4.app.FragmentActivity;

import org.holoeverywhere.LayoutInflater;

public abstract class Activity extends FragmentActivity {

    private LayoutInflater layoutInflater;

    @Override
    public LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(super.getLayoutInflater());
        }
        return layoutInflater;
    }
}
