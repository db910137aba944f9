/*
 * A popover that picks its content from the CredentialType serialized into its arguments: an email
 * notice for Email, mobile settings in popover mode for Mobile, or a password reset form for
 * Password. Without that argument, no content is set. If the child fragment manager already holds
 * a BaseFragment in fragmentContainer, that fragment is reused instead of a new one being built.
 */
package com.cyderix.cyderix.ui.fragments.flirtrestriction;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cyderix.cyderix.R;

import com.cyderix.cyderix.data.events.CredentialType;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;

public class FlirtRestrictionFragment extends PopoverFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CredentialType credentialType = null;
        if (getArguments() != null) {
            // The key is CredentialType's canonical class name, so callers must store the value
            // under that same key.
            credentialType = (CredentialType) getArguments().getSerializable(CredentialType.class.getCanonicalName());
        }

        if (credentialType == null) {
            return;
        }

        // Turned (rotation), the popover keeps the content restored with it, its typed fields too.
        if (getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof BaseFragment) {
            setContentFragment((BaseFragment) getChildFragmentManager().findFragmentById(R.id.fragmentContainer));
            return;
        }

        // Stays null for any CredentialType other than the three cases below, and then no content
        // is set.
        BaseFragment contentFragment = null;
        switch (credentialType) {
            case Email: {
                contentFragment = new EmailFlirtRestrictionFragment();
                break;
            }
            case Mobile: {
                Bundle args = new Bundle();
                args.putBoolean(MobileSettingsFragment.IS_POPOVER_ARG, true);

                contentFragment = new MobileSettingsFragment();
                contentFragment.setArguments(args);
                break;
            }
            case Password: {
                contentFragment = new PasswordResetFlirtRestrictionFragment();
                break;
            }
        }

        if (contentFragment != null) {
            setContentFragment(contentFragment);
        }
    }
}
