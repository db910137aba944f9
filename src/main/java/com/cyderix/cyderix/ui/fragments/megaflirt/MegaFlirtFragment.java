/*
 * Hosts a three-step MegaFlirt flow inside a popover container and swaps child fragments as each
 * one is dismissed. The start step is installed when the host attaches. onChildDismiss then
 * advances from start to the message picker and on to the complete step. The host closes when a
 * step ends with CANCEL or when the complete step is dismissed. No screen name is reported for the
 * host itself.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;

public class MegaFlirtFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_popover_fragment);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        MegaFlirtStartFragment megaFlirtStartFragment = new MegaFlirtStartFragment();
        // Runs on every attach, so each attach places a fresh start step into the container.
        setMainChildFragment(R.id.fragmentContainer, megaFlirtStartFragment);
    }

    @Override
    public void onChildDismiss(ZFragment childFragment) {

        // Dismissals from children that are not MegaFlirt steps are ignored entirely.
        if (childFragment instanceof MegaFlirtChildFragment) {
            MegaFlirtChildFragment megaflirtChildFragment = (MegaFlirtChildFragment) childFragment;

            // The complete step always closes the host, even with an OKAY result, because it has
            // no following step.
            if (megaflirtChildFragment.getResult() == MegaFlirtChildFragment.Result.CANCEL || (megaflirtChildFragment instanceof MegaFlirtCompleteFragment)) {
                dismiss();
            } else {
                ZFragment nextFragment = null;

                if (megaflirtChildFragment instanceof MegaFlirtStartFragment) {
                    nextFragment = new MegaFlirtMessagePickerFragment();
                } else if (megaflirtChildFragment instanceof MegaFlirtMessagePickerFragment) {
                    nextFragment = new MegaFlirtCompleteFragment();
                }

                setMainChildFragment(R.id.fragmentContainer, nextFragment);

                // The superclass dismissal handling runs only on this advance path, not when the
                // host closes.
                super.onChildDismiss(childFragment);
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
