/*
 * Fills this popover with a child screen chosen by the FlirtRestrictionType stored in the fragment
 * arguments. The type is looked up under the enum class's canonical name. Each of the four handled
 * types gets its own child fragment, which is passed to setContentFragment. With no arguments, a
 * null type or any other enum value, no content is set.
 */
package com.cyderix.cyderix.ui.fragments.restrictions;

import android.os.Bundle;

import com.cyderix.cyderix.data.enums.FlirtRestrictionType;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.EmailFlirtRestrictionFragment;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.PasswordResetFlirtRestrictionFragment;
import com.cyderix.cyderix.ui.fragments.popover.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;

public class FlirtRestrictionFragment extends PopoverFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FlirtRestrictionType roadblockType = null;

        if (getArguments() != null) {
            // Callers must store the type under this same key, the canonical class name of
            // FlirtRestrictionType, or the lookup yields null.
            roadblockType = (FlirtRestrictionType) getArguments().getSerializable(FlirtRestrictionType.class.getCanonicalName());
        }

        if (roadblockType != null) {

            BaseFragment fragment = null;

            switch (roadblockType) {

            case Email:
                fragment = new EmailFlirtRestrictionFragment();
                break;

            case Mobile:
                // The Mobile case reuses the settings screen. It gets a fresh bundle with
                // IS_POPOVER_ARG set to true before it is installed.
                Bundle fragmentArguments = new Bundle();
                fragmentArguments.putBoolean(MobileSettingsFragment.IS_POPOVER_ARG, true);
                fragment = new MobileSettingsFragment();
                fragment.setArguments(fragmentArguments);
                break;

            case Password:
                fragment = new PasswordResetFlirtRestrictionFragment();
                break;

            case MegaFlirtPhoto:
                fragment = new MegaFlirtPhotoFlirtRestrictionFragment();
                break;

            default:
                break;
            }

            // The default case leaves fragment null, so nothing is installed for types with no
            // case here.
            if (fragment != null) {
                setContentFragment(fragment);
            }
        }
    }
}
