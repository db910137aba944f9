// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.app.Fragment (served only as an apklib that does
// not build here): the support library's Fragment, as HoloEverywhere 1.6 built on it, whose views are
// made by HoloEverywhere's LayoutInflater and whose host is HoloEverywhere's Activity.

package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends android.support.v4.app.Fragment {

    public Activity getSupportActivity() {
        return (Activity) getActivity();
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            onAttach((Activity) activity);
        }
    }

    /**
     * Called when the fragment is attached to a HoloEverywhere Activity.
     */
    public void onAttach(Activity activity) {
    }

    @Override
    public android.view.LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(super.onGetLayoutInflater(savedInstanceState));
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(LayoutInflater.from(inflater), container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
