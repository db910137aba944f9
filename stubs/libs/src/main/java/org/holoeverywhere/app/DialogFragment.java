// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.app.DialogFragment (served only as an apklib that
// does not build here): the support library's DialogFragment with the members of HoloEverywhere's that the
// app calls (its own Dialog, show(FragmentManager), its Activity, its LayoutInflater).

package org.holoeverywhere.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class DialogFragment extends android.support.v4.app.DialogFragment {

    public Activity getSupportActivity() {
        return (Activity) getActivity();
    }

    /**
     * Shows the dialog under a tag made from the fragment's class name.
     */
    public void show(FragmentManager fm) {
        show(fm, getClass().getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme());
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
