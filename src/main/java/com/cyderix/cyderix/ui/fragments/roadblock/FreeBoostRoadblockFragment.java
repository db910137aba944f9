/*
 * Offers a free boost as a roadblock and closes it once the boost award finishes successfully. The
 * fragment observes the session's boost manager from view creation; Boost Now asks that manager to
 * award a boost and shows the button's progress indicator. Outcomes arrive as events: success sets
 * boostAwarded, failure shows the server message and resets the button, and the finish event
 * dismisses the roadblock only if success came first.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.LocalizedStrings;

public class FreeBoostRoadblockFragment extends BaseFragment implements EventListener {

    /**
     * Records a success until the finish event arrives; the finish event alone does not close the
     * roadblock.
     */
    private boolean boostAwarded = false;

    /* BaseFragment overrides */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.free_boost_roadblock_fragment, container, false);

        TextView headerTextView          = (TextView) v.findViewById(R.id.textViewFreeBoostRoadblockHeader);
        TextView redeemReasonTextView    = (TextView) v.findViewById(R.id.textViewFreeBoostRoadblockRedeemReason);
        TextView boostHelpsMessageView   = (TextView) v.findViewById(R.id.textViewFreeBoostRoadblockBoostHelps);
        TextView highlightProfileView    = (TextView) v.findViewById(R.id.textViewFreeBoostRoadblockHighlightProfile);
        TextView showUpFirstView         = (TextView) v.findViewById(R.id.textViewFreeBoostRoadblockShowFirst);
        TextView featuredInCarouselView  = (TextView) v.findViewById(R.id.textViewFreeBoostRoadblockFeaturedCarousel);
        Button boostNowButton            = (Button) v.findViewById(R.id.buttonFreeBoostRoadblockBoostNow);

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Without a session the layout is returned with no texts set, no click listener and no
        // observer registered.
        if (sessionManager == null) {
            return v;
        }
        this.registerObserver(sessionManager.getBoostManager());

        // Header and show-first texts choose a male or female string resource through
        // LocalizedStrings.getGenderResId; the other texts are fixed.
        headerTextView.setText(LocalizedStrings.getGenderResId(R.string.free_boost_header_male, R.string.free_boost_header_female));
        showUpFirstView.setText(LocalizedStrings.getGenderResId(R.string.Show_Up_First_In_Messages_male, R.string.Show_Up_First_In_Messages_female));

        redeemReasonTextView.setText(R.string.redeem_free_boost_reason);
        boostHelpsMessageView.setText(R.string.boost_helps_message);
        highlightProfileView.setText(R.string.Highlight_Your_Profile);
        featuredInCarouselView.setText(R.string.Get_Featured_In_Carousel);
        boostNowButton.setText(R.string.Boost_Now);

        // The handler is static and uses only the clicked view and the application singleton, so
        // it holds no reference to this fragment.
        boostNowButton.setOnClickListener(FreeBoostRoadblockFragment::onBoostNowClick);

        return v;
    }

    /* click handlers */

    private static void onBoostNowClick(final View v) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }
        // The award result arrives later through onEvent; v is the clicked button itself, which
        // findViewById returns when the id matches, so its spinner starts at once.
        sessionManager.getBoostManager().awardBoost();
        ((ProgressButton) v.findViewById(R.id.buttonFreeBoostRoadblockBoostNow)).setShowProgressIndicator(true);
    }

    /* EventListener methods */
    @Override
    public void onEvent(final Event event) {
        if (event.getType() == EventType.BOOST_AWARD_SUCCEEDED) {
            this.boostAwarded = true;
        } else if (event.getType() == EventType.BOOST_AWARD_FAILED) {
            // Here the event data is cast and read without a null check, and the alert is shown
            // before the button lookup below.
            this.showAlert(((RPCResponse) event.getData()).getMessage());
            ProgressButton progressButton = (ProgressButton) this.getView().findViewById(R.id.buttonFreeBoostRoadblockBoostNow);

            if (progressButton == null) {
                return;
            }

            progressButton.setShowProgressIndicator(false);
            // Clearing the flag means a finish event after this failure leaves the roadblock open
            // so the user can try again.
            this.boostAwarded = false;

        } else if (event.getType() == EventType.BOOST_AWARD_FINISHED) {
            // Dismisses only when BOOST_AWARD_SUCCEEDED came before this finish event; after a
            // failure the roadblock stays.
            if (this.boostAwarded) {
                this.dismissFragment();
            }
        }
    }

    /* BaseFragment overrides */

    @Override
    public String getTrackingName() {
        return "Roadblock_FreeBoost";
    }
}
