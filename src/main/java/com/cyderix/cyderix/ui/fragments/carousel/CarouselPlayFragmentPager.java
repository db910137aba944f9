/*
 * Drives the carousel play screen as a pager of user GUIDs. getData puts the boosted GUIDs
 * captured on the first candidates fetch ahead of the session's candidate store. The fragment
 * registers with the carousel manager in onCreateView and reacts in update to fetch completion,
 * fetch failure and coin summary events. onResume either starts a fetch when the store is empty or
 * rebuilds the pages and coin counter. The yes, no and maybe buttons all go through respondPlay,
 * which sends the answer for the primary page, drops that GUID from the boosted list and advances
 * the pager; candidates arriving mid-paging are held back through hasNewData until the next
 * answer.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.CarouselAnswer;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.managers.FlirtRestrictionManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.pager.FragmentPager;
import com.cyderix.cyderix.ui.widgets.ScrollCounter;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ViewPager;

public class CarouselPlayFragmentPager extends FragmentPager<String> implements Listener {

    /**
     * Upper bound on how many boosted GUIDs are copied from the boost store on the first fetch:
     * with 25 stored users only the first 10 are injected, with 4 stored all 4 are.
     */
    private static final int BOOST_USERS_INJECTED_NUMBER = 10;

    /**
     * Boosted GUIDs not yet answered; respondPlay removes each one once it is answered, so a
     * rebuilt page keeps its boosted flag until then.
     */
    private ArrayList<String> boostedUserGuids;
    /**
     * True until the first CAROUSEL_CANDIDATES_FETCH_COMPLETED is handled; only that event
     * snapshots the boosted GUIDs, so boost users added to the store later never reach this pager.
     */
    private boolean isFirstFetch = true;
    /**
     * Set when a fetch completes while the pager is not loading; respondPlay then rebuilds the
     * pages, jumps back to position 0 before scrolling on, and clears the flag.
     */
    private boolean hasNewData = false;

    @Override
    public Page getPage() {
        return Page.CAROUSEL;
    }

    @Override
    protected String getScreenName() {
        return "CarouselPlay";
    }

    /**
     * Pairs with the addListener call in onCreateView; without a session there is nothing to
     * unregister.
     */
    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getCarouselManager().removeListener(this);
        }
    }

    /**
     * Registers for carousel updates and wires the answer and retry buttons only when a session
     * exists; without one the inflated view is returned with no listeners attached.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.carousel_play_pager_fragment);

        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getCarouselManager().addListener(this);

            ((ViewPager) view.findViewById(R.id.viewPager)).setOffscreenPageLimit(3);

            Button playYesButton = (Button) view.findViewById(R.id.buttonPlayYes);
            Button playNoButton = (Button) view.findViewById(R.id.buttonPlayNo);
            Button playMaybeButton = (Button) view.findViewById(R.id.buttonPlayMaybe);

            playYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    respondPlay(CarouselAnswer.YES);
                }
            });

            playNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    respondPlay(CarouselAnswer.NO);
                }
            });
            playMaybeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    respondPlay(CarouselAnswer.MAYBE);
                }
            });

            // The retry layout is made visible by showRetryView after a failed fetch; tapping it
            // starts a new fetch, whose completion event rebuilds the pages through update.
            view.findViewById(R.id.layoutRetry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchMoreData();
                }
            });
        }

        return view;
    }

    /**
     * An empty candidate store means nothing to show yet, so a fetch is started and the pages are
     * built later when update receives its completion event; otherwise the existing candidates and
     * current coin count are shown at once.
     */
    @Override
    public void onResume() {
        super.onResume();

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            if (session.getCarouselManager().getCandidatesStore().isEmpty()) {
                session.getCarouselManager().getCandidatesStore().fetch();
            } else {
                refreshData();
                refreshCounter();
            }
        }
    }

    /**
     * Builds a new list on every call, with boosted GUIDs first and then the store's candidates in
     * iteration order, so boosted [a, b] and store [c, d] give pages a, b, c, d; a GUID in both
     * lists appears twice. Returns null when there is no session.
     */
    @Override
    protected List<String> getData() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session == null) {
            return null;
        } else {
            ArrayList<String> candidatesList = new ArrayList<String>();

            if (boostedUserGuids != null) {
                candidatesList.addAll(boostedUserGuids);
            }

            for (String mCurrent : session.getCarouselManager().getCandidatesStore()) {
                candidatesList.add(mCurrent);
            }

            return candidatesList;
        }
    }

    /**
     * Reports false without a session, otherwise defers to the store's hasMore flag.
     */
    @Override
    protected boolean getHasMoreData() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        return session == null ? false : session.getCarouselManager().getCandidatesStore().hasMore();
    }

    @Override
    protected void fetchMoreData() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getCarouselManager().getCandidatesStore().fetch();
        }
    }

    /**
     * Only the page at position 0 gets the animate-on-create flag. Each page carries its GUID,
     * plus the boosted flag read by CarouselPlayUserFragment while that GUID is still listed in
     * boostedUserGuids.
     */
    @Override
    protected ZFragment getFragment(int position) {

        Bundle args = new Bundle();
        if (position == 0) {
            args.putBoolean(CarouselPlayUserFragment.EXTRA_ANIMATE_ON_CREATE, true);
        }

        String guid = getItemAtPosition(position);
        args.putString(CarouselPlayUserFragment.EXTRA_USER_GUID, guid);

        // boosted users are marked through an extra argument of the fragment
        if (boostedUserGuids != null && boostedUserGuids.contains(guid)) {
            args.putBoolean(CarouselPlayUserFragment.EXTRA_USER_BOOSTED, true);
        }

        CarouselPlayUserFragment fragment = new CarouselPlayUserFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected ViewPager getViewPager() {
        return ((ViewPager) getView().findViewById(R.id.viewPager));
    }

    /**
     * Swaps the content layout for the empty layout and attaches the search button's handler each
     * time the empty state is shown; the false branch restores the content layout.
     */
    @Override
    protected void showEmptyView(boolean empty) {
        if (empty) {
            getView().findViewById(R.id.layoutEmptyPlayView).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutContent).setVisibility(View.GONE);

            getView().findViewById(R.id.trySearchButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivityBase.launchSearch(CarouselPlayFragmentPager.this.getPage());
                }
            });
        } else {
            getView().findViewById(R.id.layoutEmptyPlayView).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads getData into the pager, then hides the retry layout and shows the answer buttons,
     * undoing those two parts of showRetryView.
     */
    private void refreshData() {
        notifyDataListChanged();

        getView().findViewById(R.id.layoutRetry).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layoutPlayResponseButtons).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the content and empty layouts with INVISIBLE rather than GONE, so they keep their
     * space in the layout while only the retry layout is shown.
     */
    private void showRetryView() {
        getView().findViewById(R.id.layoutRetry).setVisibility(View.VISIBLE);

        getView().findViewById(R.id.layoutContent).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layoutEmptyPlayView).setVisibility(View.INVISIBLE);
    }

    /**
     * The coin header appears only when carousel coins are enabled. The label stays black while
     * today's coins are below the limit and turns red with the daily-max text once they reach it:
     * with a limit of 50, 49 earned shows black and 50 shows red.
     */
    private void refreshCounter() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            View header = getView().findViewById(R.id.layoutCoinsHeader);

            if (session.getCarouselManager().isCarouselCoinsEnabled()) {
                header.setVisibility(View.VISIBLE);
                ScrollCounter counter = ((ScrollCounter) getView().findViewById(R.id.scrollCounter));
                counter.setValue(session.getCarouselManager().getCoinSummary().getCoinsEarnedToday());

                TextView tv = (TextView) getView().findViewById(R.id.textViewPlayCoin);

                if (session.getCarouselManager().getCoinSummary().getCoinsEarnedToday() < session.getCarouselManager().getCoinSummary().getMaxCoinLimit()) {
                    tv.setText(R.string.Coins_Earned);
                    tv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.red));
                    tv.setText(R.string.Daily_Max);
                }
            } else {
                header.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early when the primary position is past the last page or carousel answers are
     * restricted. The answered GUID is read before any deferred rebuild, because rebuilding and
     * resetting to page 0 changes which GUID the primary position refers to.
     */
    private void respondPlay(CarouselAnswer answer) {

        if (getPrimaryPagePosition() >= getPageCount() || !FlirtRestrictionManager.canAnswerCarousel()) {
            return;
        }

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            session.getCarouselManager().respondPlay(answer, getItemAtPosition(getPrimaryPagePosition()), getUserInteractionDataBuilder());
            if (boostedUserGuids != null) {
                boostedUserGuids.remove(getItemAtPosition(getPrimaryPagePosition()));
            }

            if (hasNewData) {
                refreshData();
                setPrimaryPagePosition(0);
                hasNewData = false;
            }
            scrollToNextPage();

            // notify empty stack
            if (session.getCarouselManager().getCandidatesStore().size() == 0) {
                notifyDataListChanged();
            }
        }
    }

    /**
     * Events are handled only while a session exists. A completed fetch takes one of three paths:
     * the first one snapshots the boosted GUIDs and rebuilds, one while the pager reports loading
     * rebuilds at once back to page 0, and any other defers through hasNewData.
     */
    @Override
    public void update(Update anUpdate) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            if (anUpdate.getEvent() == UpdateEvent.CAROUSEL_CANDIDATES_FETCH_COMPLETED) {
                if (isFirstFetch) {
                    // The snapshot is capped at BOOST_USERS_INJECTED_NUMBER and copied into a new
                    // ArrayList, so removals made by respondPlay change only this list and not the
                    // boost store.
                    if (session.getBoostManager().getBoostUserStore().size() > BOOST_USERS_INJECTED_NUMBER) {
                        this.boostedUserGuids = new ArrayList<String>(session.getBoostManager().getBoostUserStore()
                                .subList(0, BOOST_USERS_INJECTED_NUMBER));
                    } else {
                        this.boostedUserGuids = new ArrayList<String>(session.getBoostManager().getBoostUserStore());
                    }
                    refreshData();
                    isFirstFetch = false;

                } else if (isLoading()) {
                    refreshData();
                    setPrimaryPagePosition(0);
                    hasNewData = false;

                } else {
                    // Wait for the user to finish scrolling all his loaded data
                    // before refreshing.
                    hasNewData = true;
                }
            } else if (anUpdate.getEvent() == UpdateEvent.CAROUSEL_COIN_SUMMARY_MODIFIED) {
                refreshCounter();
            } else if (anUpdate.getEvent() == UpdateEvent.CAROUSEL_CANDIDATES_FETCH_FAILED) {
                showRetryView();
            } else if (anUpdate.getEvent() == UpdateEvent.CAROUSEL_RESPOND_FAILED) {
                RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
                if (FlirtRestrictionManager.isRestrictedResponse(rpcResponse)) {
                }
            }
        }
    }
}
