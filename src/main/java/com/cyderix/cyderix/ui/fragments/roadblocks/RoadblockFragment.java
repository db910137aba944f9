/*
 * Hosts, inside a popover, whichever roadblock the session's roadblock manager currently holds.
 * During onCreate it reads that roadblock, maps its id to a RoadblockType, builds the matching
 * content fragment, marks the roadblock as shown and installs the content with its cancelable
 * flag. Without a session nothing is set up. Without a roadblock the popover is dismissed at once.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.os.Bundle;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.RoadblockType;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.popover.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.roadblocks.review.ReviewPromptRoadblockRateUsFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.WinkReplyFragment;

public class RoadblockFragment extends PopoverFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        // With no session, this method sets no content and does not dismiss the popover.
        if (session != null) {

            RoadblockListItem roadblockListItem = session.getRoadblockManager().getRoadblock();
            if (roadblockListItem == null) {
                dismiss();
            }
            else {
                // Pick the content fragment for the roadblock type; some roadblocks may not be dismissed by the user.
                ZFragment fragment = null;
                boolean roadblockCancelable = true;

                // The roadblock item is stored under the canonical class name of
                // RoadblockListItem, which is the key SpecialDeliveryRoadblockFragment uses to
                // read it back. Only the cases that call setArguments receive it.
                Bundle bundle = new Bundle();
                bundle.putSerializable(RoadblockListItem.class.getCanonicalName(), roadblockListItem);

                // If enumOf yields null for an id it does not recognise, no content fragment is
                // created.
                RoadblockType roadblockType = RoadblockType.enumOf(roadblockListItem.getId());

                if (roadblockType != null) {
                    switch (roadblockType) {
                        case AccountVerification:
                            fragment = new AccountVerificationRoadblockFragment();
                            break;
                        case ActivationFeeWaiver:
                            fragment = new ActivationFeeWaiverFragment();
                            fragment.setArguments(bundle);
                            break;
                        case Announcement:
                            fragment = new AnnouncementRoadblockFragment();
                            fragment.setArguments(bundle);
                            // Announcement is the only type here that changes the popover
                            // background.
                            setBackground(PopoverBackground.YELLOW);
                            break;
                        case BadPhoto:
                            fragment = new BadPhotoRoadblockFragment();
                            break;
                        case Compatibility:
                            fragment = new CompatibilityRoadblockFragment();
                            break;
                        case DelinquentPayment:
                            fragment = new DelinquentSubscriptionRoadblockFragment();
                            fragment.setArguments(bundle);
                            break;
                        case Interests:
                            fragment = new InterestsRoadblockFragment();
                            break;
                        case ReviewPrompt:
                            fragment = new ReviewPromptRoadblockRateUsFragment();
                            break;
                        case SpecialDelivery:
                            fragment = new SpecialDeliveryRoadblockFragment();
                            fragment.setArguments(bundle);
                            break;
                        case TermsOfService:
                            fragment = new TermsOfServiceRoadblockFragment();
                            // Terms of service is the only type here that passes false to
                            // setCancelable.
                            roadblockCancelable = false;
                            break;
                        case Mobile:
                            // Tell MobileSettingsFragment that it is shown inside a popover
                            bundle.putBoolean(MobileSettingsFragment.IS_POPOVER_ARG, true);
                            // The same bundle also carries the roadblock item, so
                            // MobileSettingsFragment receives both values.
                            fragment = new MobileSettingsFragment();
                            fragment.setArguments(bundle);
                            break;
                        case WinkReply:
                            fragment = new WinkReplyFragment();
                            fragment.setArguments(bundle);
                            break;
                        default:
                            break;
                    }
                }

                // This line runs for every roadblock that was found, including ones with an
                // unknown type or no content fragment, so those are also recorded as shown.
                session.getRoadblockManager().markRoadblockShown();
                // When no fragment was chosen, neither content nor the cancelable flag is set
                // here, and the popover keeps whatever PopoverFragment has by default.
                if(fragment != null){
                    setContent(fragment);
                    setCancelable(roadblockCancelable);
                }
            }
        }
    }
}
