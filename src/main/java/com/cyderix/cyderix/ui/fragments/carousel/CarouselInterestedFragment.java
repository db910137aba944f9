/*
 * Shows the carousel's interested list, the people in the session carousel manager's interested
 * store, as a paged list, and lets the user answer yes, no or maybe on each row. onCreateView
 * registers the fragment as a carousel-manager listener and points the store at an optional entry
 * GUID from the arguments, and removeAsListener unregisters it. Rows are bound using two in-memory
 * sets: respondedGuids, filled by the answer buttons, and unlockedGuids, filled by unlock-success
 * updates. Yes and maybe answers and unlock successes set flags that make onDetach clear the
 * interested store, and after an unlock the mutuals store as well.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.CarouselAnswer;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.managers.FlirtRestrictionManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.CarouselListItem;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.stores.page.PagedListStore;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZPagedListFragment;
import com.cyderix.cyderix.ui.views.CarouselListItemView;
import com.cyderix.cyderix.util.Localization;

import java.util.HashSet;

import org.holoeverywhere.LayoutInflater;
import android.widget.ListView;

public class CarouselInterestedFragment extends ZPagedListFragment<CarouselListItem> {

    /**
     * The key is built from CarouselTabFragment's name, so it is the same string as
     * CarouselMutualFragment.EXTRA_ENTRY_GUID, and one arguments bundle carries the entry GUID for
     * either tab.
     */
    public static String EXTRA_ENTRY_GUID = CarouselTabFragment.class.getCanonicalName() + ".EXTRA_ENTRY_GUID";

    /**
     * GUIDs delivered by CAROUSEL_MUTUAL_UNLOCK_SUCCEEDED updates, passed to bindItem as the
     * unlocked flag; they live only as long as this fragment instance.
     */
    private HashSet<String> unlockedGuids;
    /**
     * GUIDs the user pressed an answer button on, passed to bindItem as the responded flag. Yes
     * adds a GUID only after canAnswerCarousel passes, while no and maybe add it before that
     * check.
     */
    private HashSet<String> respondedGuids;

    /**
     * Read only in onDetach to decide whether the interested and mutuals stores are cleared.
     */
    private boolean clearStore;
    private boolean clearMutualsStore;

    public CarouselInterestedFragment(){
        super();
        this.unlockedGuids = new HashSet<String>();
        this.respondedGuids = new HashSet<String>();

        this.clearStore = false;
        this.clearMutualsStore = false;
    }

    /**
     * Without a session nothing is registered and the store keeps its previous entry GUID; with no
     * arguments or no key, the entry GUID is set to null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.carousel_list_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if(session != null) {
            session.getCarouselManager().addListener(this);

            String entryGuid = getArguments() != null ? getArguments().getString(EXTRA_ENTRY_GUID) : null;
            session.getCarouselManager().getInterestedStore().setEntryGuid(entryGuid);
        }
        return view;
    }

    /**
     * The coin header is refreshed on every resume, so a coin count changed on another screen
     * shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTotalCoinsView();
    }

    @Override
    protected String getScreenName() {
        return "CarouselWantToMeet";
    }

    @Override
    protected PagedListStore getPagedListStore() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        return session == null ? null : session.getCarouselManager().getInterestedStore();
    }

    @Override
    protected ListView getListView() {
        // Valid only after onCreateView has returned a view.
        return (ListView)this.getView().findViewById(R.id.listView);
    }

    /**
     * Rebuilt on each call: the boost button is always shown and, when a session exists, exactly
     * one of the mutual and play buttons is shown; without a session those two keep their layout
     * visibility.
     */
    @Override
    protected View getEmptyView() {
        View view = this.getView().findViewById(R.id.layoutEmpty);

        ((TextView)view.findViewById(R.id.textViewEmpty)).setText(R.string.nobody_wants_to_meet);

        Button boostButton = (Button)view.findViewById(R.id.buttonBoost);
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityBase.launchBoostFragment(false);
            }
        });
        boostButton.setVisibility(View.VISIBLE);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if(session != null){
            Button mutualButton = (Button)view.findViewById(R.id.buttonMutualMatches);
            mutualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Assumes the parent is a CarouselTabFragment; any other parent makes this
                    // cast throw.
                    CarouselTabFragment parentFragment = (CarouselTabFragment) getParentFragment();
                    parentFragment.setCurrentTab(CarouselTabFragment.CarouselTab.MUTUAL);
                }
            });

            Button playButton = (Button)view.findViewById(R.id.buttonCarouselPlay);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    CarouselTabFragment parentFragment = (CarouselTabFragment) getParentFragment();
                    parentFragment.setCurrentTab(CarouselTabFragment.CarouselTab.PLAY);
                }
            });

            // When mutual matches exist the empty state points to the mutual tab, otherwise to the
            // play tab.
            if(session.getCarouselManager().getMutualsStore() != null && session.getCarouselManager().getMutualsStore().size() != 0){
                mutualButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
            else{
                mutualButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    protected View getListItemView(final View convertView, final CarouselListItem element) {
        final CarouselListItemView view;
        // A recycled row is reused only if it is a CarouselListItemView; all listeners are
        // reassigned below on every bind so they capture the current element.
        if(convertView != null && convertView instanceof CarouselListItemView) {
            view = (CarouselListItemView)convertView;
        }
        else {
            view = (CarouselListItemView)this.getLayoutInflater().inflate(R.layout.carousel_item_row, null);
        }

        view.setViewProfileOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivityBase.launchUserProfileDefault(element.getGuid(), getPage());
            }

        });

        view.bindItem(element, CarouselListItemView.CarouselItemVariant.INTERESTED, respondedGuids.contains(element.getGuid()), unlockedGuids.contains(element.getGuid()));

        view.setYesOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When the restriction manager refuses, the click does nothing at all.
                if(FlirtRestrictionManager.canAnswerCarousel()) {
                    respondedGuids.add(element.getGuid());
                    CyderixSession session = CyderixApplication.getApplication().getSession();

                    if(session != null) {
                        // Marks the interested store to be dropped on detach, so a later visit
                        // reloads it.
                        clearStore = true;
                        session.getCarouselManager().respondToInterested(CarouselAnswer.YES, element, getUserInteractionDataBuilder());
                        // Redraws immediately so the row is bound with the responded flag.
                        CarouselInterestedFragment.super.updateListView();
                    }
                }
            }

        });

        final CarouselListItemView itemView = view;

        view.setNoOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                respondedGuids.add(element.getGuid());
                if(FlirtRestrictionManager.canAnswerCarousel()) {
                    // Serves both as the animation length and as the posting delay, so the answer
                    // is sent and the list refreshed only once the row has slid out. Unlike yes
                    // and maybe, no leaves clearStore unset.
                    int refreshDelay = 400;
                    Animation fade_out = AnimationUtils.loadAnimation(getSupportActivity(), R.anim.fade_slide_out_right);
                    fade_out.setDuration(refreshDelay);

                    // Start fade/slide out animation
                    itemView.startAnimation(fade_out);

                    // Hides the buttons at once so they cannot be pressed again while the row
                    // animates out.
                    itemView.findViewById(R.id.responseButtonsLayout).setVisibility(View.INVISIBLE);

                    // Write no answer after delay
                    Runnable delayedRun = new Runnable() {

                        @Override
                        public void run() {
                            // The session is fetched again when the runnable fires, 400 ms later,
                            // and the answer is skipped if it is null by then.
                            CyderixSession session = CyderixApplication.getApplication().getSession();

                            if(session != null) {
                                session.getCarouselManager().respondToInterested(CarouselAnswer.NO, element, getUserInteractionDataBuilder());
                                CarouselInterestedFragment.super.updateListView();
                            }
                        }

                    };
                    CyderixApplication.getMainHandler().postDelayed(delayedRun, refreshDelay);
                }
            }

        });

        view.setMaybeOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                respondedGuids.add(element.getGuid());
                CyderixSession session = CyderixApplication.getApplication().getSession();
                // Session and permission are checked together, so a refused maybe still leaves its
                // GUID in respondedGuids.
                if(session != null && FlirtRestrictionManager.canAnswerCarousel()) {
                    clearStore = true;
                    session.getCarouselManager().respondToInterested(CarouselAnswer.MAYBE, element, getUserInteractionDataBuilder());
                    CarouselInterestedFragment.super.updateListView();
                }
            }

        });

        return view;
    }

    /**
     * A click on the whole row does nothing; actions happen only through the row's own buttons.
     */
    @Override
    protected void onClick(CarouselListItem element) {}

    /**
     * Shows the coin header only when carousel coins are enabled and the count is non-null and
     * non-zero; for a count of 3 the quantity string for 3 is formatted with 3, while 0 or null
     * hides the header. Without a session the header is left unchanged.
     */
    private void refreshTotalCoinsView(){
        View coinHeader = getView().findViewById(R.id.layoutCoinsHeader);
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if(session != null) {
            Ping ping = session.getPing();
            if(session.getUserConfig().getCarouselCoinsEnabled() && ping.getCoinCount() != null && !Integer.valueOf(0).equals(ping.getCoinCount())) {
                coinHeader.setVisibility(View.VISIBLE);
                final String format = Localization.getQuantityString(R.array.number_coins_carousel, ping.getCoinCount());
                final TextView interestedCoins = (TextView)getView().findViewById(R.id.textViewCoinText);
                interestedCoins.setText(String.format(format, ping.getCoinCount()));
            }
            else {
                coinHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The stores are cleared before super.onDetach, while the session is still available.
     */
    @Override
    public void onDetach() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if(session != null) {
            if(clearStore){
                session.getCarouselManager().getInterestedStore().clear();
            }
            if(clearMutualsStore){
                session.getCarouselManager().getMutualsStore().clear();
            }
        }
        super.onDetach();
    }

    @Override
    public Page getPage() {
        return Page.CAROUSEL;
    }

    @Override
    public void update(final Update anUpdate) {
        super.update(anUpdate);

        // The update data is the unlocked GUID. Both flags are set, so both stores are cleared on
        // detach, and the list is redrawn with that row unlocked.
        if(anUpdate.getEvent() == UpdateEvent.CAROUSEL_MUTUAL_UNLOCK_SUCCEEDED){
            clearMutualsStore = true;
            clearStore = true;
            unlockedGuids.add((String)anUpdate.getData());
            updateListView();
        }
        else if(anUpdate.getEvent() == UpdateEvent.CAROUSEL_MUTUAL_UNLOCK_FAILED){
            // A failed unlock shows the base alert dialog and redraws, so rows return to their
            // current state.
            this.showAlertDialog();
            updateListView();
        }
        else if(anUpdate.getEvent() == UpdateEvent.CAROUSEL_RESPOND_FAILED){
            final RPCResponse rpcResponse = (RPCResponse)anUpdate.getData();
            if(FlirtRestrictionManager.isRestrictedResponse(rpcResponse)){
            }
        }
    }

    /**
     * Also drops the carousel-manager registration made in onCreateView, alongside whatever the
     * base class removes.
     */
    @Override
    protected void removeAsListener() {
        super.removeAsListener();

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if(session != null) {
            session.getCarouselManager().removeListener(this);
        }
    }
}
