/*
 * Hosts the pending roadblock in a popover. onCreate asks the session's roadblock manager for the
 * current roadblock item, picks a content fragment by its type, and hands that fragment to the
 * PopoverFragment base together with a cancellable flag. Some types also receive the item as a
 * serialized argument, and some change the popover's title or style. Whenever a session and an
 * item exist, the roadblock is marked shown, even if no content fragment matches the type.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.RoadblockType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.HideAndSeekChangeVisibilityFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.WinkReplySettingsFragment;

public class RoadblockDialogFragment extends PopoverFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        // With no session the popover is left empty and is not dismissed. Only a missing roadblock
        // item dismisses it.
        if( session == null ) return;

        final RoadblockListItem roadblock = session.getRoadblockManager().getRoadblock();
        if( roadblock == null )
        {
            // dismissAllowingStateLoss does not throw if the host's state has already been saved.
            dismissAllowingStateLoss();
            return;
        }

        BaseFragment fragment = null;
        final Bundle fragmentArgs = new Bundle();
        // The item is stored under its class's canonical name, but only the cases below that call
        // setArguments pass it on. BadPhoto, FreeBoost, Interests, ReviewPrompt and TermsOfService
        // receive no arguments.
        fragmentArgs.putSerializable(RoadblockListItem.class.getCanonicalName(), roadblock);

        // Cancellable by default. Only TermsOfService turns this off, so the user cannot back out
        // of the terms prompt.
        boolean cancellable = true;

        final RoadblockType roadblockType = roadblock.getRoadblockType();
        // A null type, like an unknown one reaching default, leaves fragment null.
        if( roadblockType != null )
        {
            switch( roadblockType )
            {
                case AccountVerification:
                    fragment = new AccountVerificationRoadblockFragment();
                    fragment.setArguments(fragmentArgs);
                    setTitle(getActivity().getResources().getString(R.string.Verify_Your_Account));
                    break;
                case ActivationFeeWaiver:
                    fragment = new ActivationFeeWaiverRoadblockFragment();
                    fragment.setArguments(fragmentArgs);
                    setPopoverStyle(PopoverStyle.GRAY);
                    break;
                case Announcement:
                    fragment = new AnnouncementRoadblockFragment();
                    fragment.setArguments(fragmentArgs);
                    setPopoverStyle(PopoverStyle.YELLOW);
                    break;
                case BadPhoto:
                    fragment = new BadPhotoRoadblockFragment();
                    break;
                case DelinquentPayment:
                    fragment = new DelinquentSubscriptionRoadblockFragment();
                    fragment.setArguments(fragmentArgs);
                    break;
                case FreeBoost:
                    fragment = new FreeBoostRoadblockFragment();
                    break;
                case Interests:
                    fragment = new InterestsRoadblockFragment();
                    break;
                case Mobile:
                    // Mobile reuses the settings screen, with IS_POPOVER_ARG set on the same
                    // Bundle before it is attached.
                    fragmentArgs.putBoolean(MobileSettingsFragment.IS_POPOVER_ARG, true);
                    fragment = new MobileSettingsFragment();
                    fragment.setArguments(fragmentArgs);
                    break;
                case ReviewPrompt:
                    fragment = new ReviewPromptFragment();
                    break;
                case TermsOfService:
                    fragment = new TermsOfServiceFragment();
                    cancellable = false;
                    break;
                case WinkReply:
                    fragment = new WinkReplySettingsFragment();
                    fragment.setArguments(fragmentArgs);
                    break;
                case HideAndSeekChangeVisibility:
                    fragment = new HideAndSeekChangeVisibilityFragment();
                    fragment.setArguments(fragmentArgs);
                    break;
                default:
                    break;
            }
        }

        // This runs before the null check, so a type with no content fragment still counts as
        // shown while the popover has no content.
        session.getRoadblockManager().markRoadblockShown();

        if( fragment == null )
        {
            return;
        }

        setContentFragment(fragment);
        setCancelable(cancellable);
    }
}
