/*
 * Shows a vertical list of profile search results through a SearchResultsPresenter bound to the
 * data-bound layout. The pager is the criteria pager, or the online pager when the fragment was
 * built with the online flag. onCreateView builds the adapter and spacing decoration and
 * initializes the presenter once, adding a MoPub stream ad placer when RequestParameterManager
 * enables search ads. Each layout change of the root resizes the items to the visible height, and
 * each resume refreshes the ad request parameters. Between onStart and onStop the fragment listens
 * on the default EventBus and passes removal and continue events to the presenter; a reset event
 * relaunches its section.
 */
package com.cyderix.cyderix.ui.fragments.search.filter;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.DrawerItem;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.PhotoManager;
import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager;
import com.cyderix.cyderix.data.objects.interfaces.TabLayoutHeightListener;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.databinding.AbstractAnimatedListBinding;
import com.cyderix.cyderix.events.ResetMarker;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.events.UserRequest;
import com.cyderix.cyderix.ui.adapters.SearchAdapter;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.decoration.DefaultMarginDecoration;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.SearchLayoutManager;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.interactions.viewmodels.SearchResultsPresenter;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultsFragment extends BaseFragment implements FragmentHost {

    /**
     * SearchResultsFragmentInjector fills these three fields before the view is built. onlineRepo
     * serves as the pager in online-only mode, and criteriaRepo serves otherwise.
     */
    SessionManager dataManager;
    SearchResultsPager criteriaRepo;
    PhotoManager onlineRepo;

    private AbstractAnimatedListBinding binding;
    private SearchAdapter adapter;
    private int verticalSpacing;
    private int listTopSpacing;
    /**
     * The listener is kept in a field so that onDestroyView can remove the same instance that
     * onCreateView added.
     */
    private final View.OnLayoutChangeListener layoutChangeListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    onLayoutChanged(v, left, top, right, bottom,
                            oldLeft, oldTop, oldRight, oldBottom);

    private final DefaultMarginDecoration spacingDecoration = new DefaultMarginDecoration();

    /**
     * Set by a host with a tab bar above the results; null otherwise.
     */
    private TabLayoutHeightListener tabLayoutHeightListener;

    public void setTabLayoutHeightListener(TabLayoutHeightListener tabLayoutHeightListener) {
        this.tabLayoutHeightListener = tabLayoutHeightListener;
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom,
                                 int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateLayoutSizes();
    }

    public static SearchResultsFragment newInstance() {
        return new SearchResultsFragment();
    }

    /**
     * The flag is stored only when true. An absent key reads as false in isOnlineOnly, so both
     * factory methods give a criteria search unless the flag is set.
     */
    public static SearchResultsFragment newInstanceWithOnlineFlag(boolean isOnlineOnly) {
        SearchResultsFragment fragment = new SearchResultsFragment();

        Bundle args = new Bundle();
        if (isOnlineOnly) {
            args.putBoolean("ARG_ONLINE_ONLY", true);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        binding = DataBindingUtil
                .inflate(inflater, R.layout.fragment_search_material, container, false);
        View view = binding.getRoot();

        // Dimension values are cast to int, which drops any fractional pixels.
        verticalSpacing = (int) getContext().getResources()
                .getDimension(R.dimen.search_profile_card_vertical_spacing);
        listTopSpacing = (int) getContext().getResources()
                .getDimension(R.dimen.search_profile_card_list_top_spacing);

        // The injected pagers must already be set at this point, which is why injection runs first
        // in this method.
        SearchResultsPager resultsPager = isOnlineOnly() ? onlineRepo : criteriaRepo;
        adapter = new SearchAdapter(this);
        binding.recyclerView.addItemDecoration(spacingDecoration);
        binding.rootLayout.addOnLayoutChangeListener(layoutChangeListener);
        SearchLayoutManager layoutManager = new SearchLayoutManager();
        layoutManager.setEnabled(true);

        // The presenter is bound before initialize and updateLayoutSizes, because both reach it
        // through binding.getModel().
        binding.setModel(new SearchResultsPresenter(this, resultsPager));

        RequestParameterManager requestParameterManager = RequestParameterManager.getInstance();
        // Only one of the two branches initializes the presenter. With ads, the presenter also
        // gets the placer, so that ad slots are interleaved with result rows.
        if (requestParameterManager.shouldShowSearchAd()) {
            setupAds(adapter, layoutManager);
        } else {
            binding.getModel().initialize(binding.recyclerView, adapter, layoutManager);
        }

        // Before the first layout the root may report a size of zero. The layout-change listener
        // recomputes the sizes once real dimensions exist.
        updateLayoutSizes();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onPrepare runs once the view exists, after onCreateView has initialized the presenter.
        binding.getModel().onPrepare();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the started state.
        // A sticky TextHolder posted while the fragment was stopped is delivered on the next
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        RequestParameterManager requestParameterManager = RequestParameterManager.getInstance();
        if (requestParameterManager.shouldShowSearchAd()) {
            // Parameters are fetched again on every resume, so the presenter receives parameters
            // built from the current user each time the screen returns.
            User currentUser = dataManager.getCurrentUser();
            // The result is observed on the main thread because it writes into the presenter bound
            // to the views. The subscription is tracked in disposables.
            disposables.add(requestParameterManager.fetchRequestParameters(currentUser)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseDisposableSingle() {

                        @Override
                        public void onSuccess(Object params) {
                            applyRequestParameters((RequestParameters) params);
                        }

                        public void applyRequestParameters(RequestParameters params) {
                            binding.getModel().setRequestParameters(params);
                        }

                    }));
        }
    }

    @Override
    public void onStop() {
        // Unregistering happens before super.onStop, mirroring the order in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Undoes the setup from onCreateView: the presenter, the layout listener and the adapter
        // are each released while the binding is still held.
        binding.getModel().destroy();
        binding.rootLayout.removeOnLayoutChangeListener(layoutChangeListener);
        adapter.release();
        super.onDestroyView();
    }

    @Override
    public String getResult() {
        // The screen title comes from the drawer entry for the current mode.
        DrawerItem item = isOnlineOnly() ? DrawerItem.ONLINE_NOW : DrawerItem.DISCOVER;
        return getResources().getString(item.getText());
    }

    @Override
    public String getTrackingName() {
        return isOnlineOnly()? "OnlineSearch" : "CriteriaSearch";
    }

    @Override
    public AnalyticsPage getPage() {
        // The layout manager is the SearchLayoutManager set up in onCreateView, used here as a
        // LinearLayoutManager. With no visible item the first position is RecyclerView.NO_POSITION
        // and findViewByPosition yields null. In that case, or when the top view is an ad rather
        // than a ProfilePagerView, the mode's default page is returned.
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        View currentCard = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        if (currentCard instanceof ProfilePagerView) {
            return ((ProfilePagerView) currentCard).getProfileViewModel().getPage();
        }
        return isOnlineOnly() ? AnalyticsPage.ONLINE_NOW : AnalyticsPage.SEARCH_SLIDESHOW;
    }

    public boolean isOnlineOnly() {
        // Null arguments, as from newInstance, mean a criteria search.
        return getArguments() != null && getArguments().getBoolean("ARG_ONLINE_ONLY", false);
    }

    private void setupAds(SearchAdapter adapter, LinearLayoutManager manager) {
        RequestParameterManager requestParameterManager = RequestParameterManager.getInstance();

        ViewBinder viewBinder = requestParameterManager.getSearchViewBinder();
        int startIndex = requestParameterManager.getSearchAdStartIndex();
        int repeatIndex = requestParameterManager.getSearchAdInterval();
        MoPubNativeAdPositioning.MoPubClientPositioning positioning =
                new MoPubNativeAdPositioning.MoPubClientPositioning();
        // The first ad goes at startIndex and further ads repeat every repeatIndex positions. For
        // example, start 2 and interval 6 give positions 2, 8, 14 and so on.
        positioning.addFixedPosition(startIndex).enableRepeatingPositions(repeatIndex);
        MoPubStreamAdPlacer placer = new MoPubStreamAdPlacer(getActivity(), positioning);

        // Every renderer is registered before the placer is handed to the adapter and the
        // presenter.
        for (MoPubAdRenderer renderer : RequestParameterManager.createAdRenderers(viewBinder)) {
            placer.registerAdRenderer(renderer);
        }
        adapter.setPlacer(placer);
        // configureAds receives the same start and interval used for the placer, so the
        // presenter's ad slots match the placer's.
        binding.getModel().configureAds(requestParameterManager, startIndex, repeatIndex);
        binding.getModel().initialize(binding.recyclerView, adapter, manager, placer);
    }

    private void updateLayoutSizes() {
        // The size is read from the root layout as it currently stands; nothing here waits for
        // layout.
        Point size = new Point(binding.rootLayout.getWidth(), binding.rootLayout.getHeight());
        spacingDecoration.setDefaultMargins(0, verticalSpacing, 0, verticalSpacing);
        // Each card fills the width and the root height minus the top spacing counted twice. For
        // example, a 1800-pixel root with 40-pixel spacing gives items 1720 pixels high.
        adapter.setItemSize(ViewGroup.LayoutParams.MATCH_PARENT, size.y - listTopSpacing * 2);
        // The layout listener is attached before the model is set, hence this null check.
        if (binding.getModel() != null) {
            binding.getModel().touchAreaHeight.set(listTopSpacing);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserRemovedFromResults(TextHolder holder) {
        binding.getModel().removeUser(holder.getValue());
        EventBus.getDefault().removeStickyEvent(holder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserContinueInResults(UserRequest request) {
        binding.getModel().continueInResults(request.getUserGuid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetRecommendedSearchFilterEvent(ResetMarker resetMarker) {
        // Relaunches the section that matches this fragment's mode, with no extra argument.
        MainActivityBase.launchSection(isOnlineOnly() ? NavigationSection.OnlineNow : NavigationSection.Search, null);
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
