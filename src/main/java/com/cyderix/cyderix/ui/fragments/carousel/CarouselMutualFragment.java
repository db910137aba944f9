/*
 * Shows the mutual matches held in the session carousel manager's mutuals store as a paged list
 * whose rows only open the user's profile. The fragment follows the same lifecycle as the
 * interested tab: onCreateView registers it with the carousel manager and sets the entry GUID, and
 * removeAsListener unregisters it. Unlock-success updates record the unlocked GUID for row binding
 * and set one flag, which makes onDetach clear both the mutuals and interested stores.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.CarouselListItem;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.stores.page.PagedListStore;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZPagedListFragment;
import com.cyderix.cyderix.ui.views.CarouselListItemView;
import com.cyderix.cyderix.util.Localization;

import java.util.HashSet;

import org.holoeverywhere.LayoutInflater;
import android.widget.ListView;

public class CarouselMutualFragment extends ZPagedListFragment<CarouselListItem> {

    /**
     * Same key string as CarouselInterestedFragment.EXTRA_ENTRY_GUID, since both are built from
     * CarouselTabFragment's name.
     */
    public static String EXTRA_ENTRY_GUID = CarouselTabFragment.class.getCanonicalName() + ".EXTRA_ENTRY_GUID";

    /**
     * Filled from CAROUSEL_MUTUAL_UNLOCK_SUCCEEDED data and passed to bindItem as the unlocked
     * flag.
     */
    private HashSet<String> unlockedGuids;
    /**
     * A single flag here covers clearing both stores in onDetach.
     */
    private boolean clearStore;

    public CarouselMutualFragment(){
        super();
        this.unlockedGuids = new HashSet<String>();
        this.clearStore = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.carousel_list_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if(session != null) {
            session.getCarouselManager().addListener(this);

            // A missing arguments bundle or key sets the entry GUID to null.
            String entryGuid = getArguments() != null ? getArguments().getString(EXTRA_ENTRY_GUID) : null;
            session.getCarouselManager().getMutualsStore().setEntryGuid(entryGuid);
        }
        return view;
    }

    /**
     * The coin header is refreshed once here, after the view exists, rather than on every resume
     * as in the interested tab.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.refreshTotalCoinsView();
    }

    @Override
    protected String getScreenName() {
        return "CarouselMutual";
    }

    @Override
    protected PagedListStore getPagedListStore() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        return session == null ? null : session.getCarouselManager().getMutualsStore();
    }

    @Override
    protected ListView getListView() {
        return (ListView)this.getView().findViewById(R.id.listView);
    }

    /**
     * The empty state always offers the play tab; the cast below assumes the parent is a
     * CarouselTabFragment.
     */
    @Override
    protected View getEmptyView() {
        View view = this.getView().findViewById(R.id.layoutEmpty);
        ((TextView)view.findViewById(R.id.textViewEmpty)).setText(R.string.no_mutual_match);
        Button playButton = (Button)view.findViewById(R.id.buttonCarouselPlay);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                CarouselTabFragment parentFragment = (CarouselTabFragment) getParentFragment();
                parentFragment.setCurrentTab(CarouselTabFragment.CarouselTab.PLAY);
            }
        });
        playButton.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected View getListItemView(final View convertView, final CarouselListItem element) {
        final CarouselListItemView view;
        // Recycled rows are reused only when they are CarouselListItemView instances.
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

        // Every row is bound with responded set to true and with no answer handlers, so mutual
        // rows offer only the profile link.
        view.bindItem(element, CarouselListItemView.CarouselItemVariant.MUTUAL, true, unlockedGuids.contains(element.getGuid()));
        return view;
    }

    /**
     * A click on the whole row does nothing.
     */
    @Override
    protected void onClick(CarouselListItem element) {
    }

    /**
     * Leaves the header unchanged when the session, ping or user config is null; otherwise it is
     * shown only for a non-null, non-zero count with coins enabled, e.g. 5 coins gives the
     * quantity string for 5 formatted with 5.
     */
    private void refreshTotalCoinsView(){
        View coinHeader = getView().findViewById(R.id.layoutCoinsHeader);
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if(session != null && session.getPing() != null && session.getUserConfig() != null) {
            Ping ping = session.getPing();
            if(session.getUserConfig().getCarouselCoinsEnabled() && ping.getCoinCount() != null && !Integer.valueOf(0).equals(ping.getCoinCount())){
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

    @Override
    public void update(final Update anUpdate) {
        super.update(anUpdate);

        // The update data is the unlocked GUID; the list is redrawn so that row binds as unlocked.
        if(anUpdate.getEvent() == UpdateEvent.CAROUSEL_MUTUAL_UNLOCK_SUCCEEDED){
            clearStore = true;
            unlockedGuids.add((String)anUpdate.getData());
            updateListView();
        }
        else if(anUpdate.getEvent() == UpdateEvent.CAROUSEL_MUTUAL_UNLOCK_FAILED){
            // A failed unlock shows the base alert dialog and redraws the list.
            this.showAlertDialog();
            updateListView();
        }
    }

    /**
     * After any unlock both stores are cleared, so both tabs reload fresh data on their next
     * visit.
     */
    @Override
    public void onDetach() {
        if(clearStore){
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if(session != null) {
                session.getCarouselManager().getMutualsStore().clear();
                session.getCarouselManager().getInterestedStore().clear();
            }
        }
        super.onDetach();
    }

    /**
     * Removes the carousel-manager registration made in onCreateView as well as the base
     * listeners.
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
