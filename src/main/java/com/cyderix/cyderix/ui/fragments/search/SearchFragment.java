/*
 * Pages through search results in a ViewPager, putting a promo slide before every tenth result and
 * ending with one trailer page that shows loading, retry, or the end of the results. Results come
 * from a SearchResultListStore that is picked lazily by online-only mode. The fragment listens to
 * the search manager and the promo slide store, and on updates it rebuilds the flat data list and
 * refreshes the adapter. The adapter shows a single loading page until onRunning first runs.
 * Selecting a page switches profile visibility hints, saves the selected result in the store, and
 * prefetches the next page near the end.
 */
package com.cyderix.cyderix.ui.fragments.search;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.SetStore;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.store.PromoSlideType;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.PromoSlide;
import com.cyderix.cyderix.data.objects.json.SearchResult;
import com.cyderix.cyderix.data.stores.list.SearchResultListStore;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.PromoSlideView;
import com.cyderix.cyderix.ui.views.profile.ProfileView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import android.widget.TextView;

public class SearchFragment extends ZFragment implements Listener,
		ViewPager.OnPageChangeListener {

	/**
	 * A slide goes before result indexes 10, 20, 30 and so on, never before the first result.
	 */
	private static final int PROMO_SLIDE_INTERVAL = 10;
	/**
	 * A next page is fetched once the selected page is within this many pages of the last adapter
	 * position.
	 */
	private static final int NEXT_PAGE_PREFETCH_BUFFER = 3;
	private SearchResultListStore searchResultListStore;
	/**
	 * Mixes SearchResult and PromoSlide entries in display order; stays null until the first
	 * rebuild.
	 */
	private List<Object> data;
	/**
	 * -1 means no page has been selected since the fragment was created.
	 */
	private int previousSelectedPagePosition = -1;
	/**
	 * When set, the trailer becomes a retry view (if more pages exist) and prefetching stops until
	 * retryFetchNextPage clears it.
	 */
	private boolean fetchFailed;
	/**
	 * True until the first resume with a session, so listeners are registered only once.
	 */
	private boolean firstResumeFinished = true;
	/**
	 * Until onRunning first runs, the adapter reports a single loading page.
	 */
	private boolean isRunning = false;

	/**
	 * Returning true switches the store, page, screen name and trailer page to the online-now
	 * variant.
	 */
	protected boolean isOnlineOnly() {
		return false;
	}

	@Override
	public Page getPage() {
		return isOnlineOnly() ? Page.ONLINE_NOW : Page.SEARCH_SLIDESHOW;
	}

	@Override
	protected String getScreenName() {
		return isOnlineOnly() ? "OnlineSearch" : "CriteriaSearch";
	}

	@Override
	protected void removeAsListener() {

		CyderixSession session = CyderixApplication.getApplication().getSession();
		// Without a session no listeners were registered in onResume, so there is nothing to
		// remove.
		if (session != null) {
			session.getSearchManager().removeListener(this);
			session.getPromoSlideStore().removeListener(this);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_fragment);
	}

	@Override
	public void onResume() {

		super.onResume();

		CyderixSession session = CyderixApplication.getApplication().getSession();

		// With no session nothing is fetched, no listeners are added and the pager gets no
		// adapter.
		if (session != null) {

			// Make sure we have search results to display
			if (!this.getSearchResultListStore().hasFetched()) {
				// data stays null here; it is built when the store reports its list as modified.
				this.getSearchResultListStore().fetchNextPage();
			} else {
				// Rebuilding right away lets the pager show results fetched earlier while the
				// refresh runs.
				this.data = this.getUpdatedData();
				this.getSearchResultListStore().refreshSearchResults();
			}

			if (this.firstResumeFinished) {
				// Register listeners
				session.getSearchManager().addListener(this);
				session.getPromoSlideStore().addListener(this);
				this.firstResumeFinished = false;
			}

			org.holoeverywhere.widget.ViewPager viewPager = this.getViewPager();
			// The pager belongs to the current view, so a recreated view has no adapter and must
			// be set up again.
			if (viewPager.getAdapter() == null) {
				// Set up the pager for each new view
				viewPager.setOffscreenPageLimit(2);
				// A negative margin draws adjacent pages 8dp closer together, so they overlap.
				viewPager.setPageMargin(-ViewUtils.dpToPx(8));
				viewPager.setOnPageChangeListener(this);

				ProfilePagerAdapter adapter = new ProfilePagerAdapter();
				viewPager.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onRunning() {
		// Only the first call does any work; later calls return at once.
		if (!isRunning) {
			isRunning = true;
		} else {
			return;
		}
		org.holoeverywhere.widget.ViewPager viewPager = this.getViewPager();
		if (viewPager.getAdapter() != null) {
			int pos = -1;
			// Finds where the result that was last selected in onPageSelected now sits, so the
			// pager can return to it once the count grows past the single loading page.
			if (this.data != null
					&& getSearchResultListStore().getSavedSearchResult() != null) {
				pos = this.data.indexOf(getSearchResultListStore()
						.getSavedSearchResult());
			}

			viewPager.getAdapter().notifyDataSetChanged();
			if (pos != -1) {
				viewPager.setCurrentItem(pos);
			}
		}
	}

	@Override
	public void onPause() {

		Object previousSelectedPageData = null;
		// The bounds check guards against data having shrunk since that page was selected.
		if (this.previousSelectedPagePosition != -1 && this.data != null
				&& this.previousSelectedPagePosition < this.data.size()) {
			previousSelectedPageData = this.data
					.get(this.previousSelectedPagePosition);
		}
		// Only profile pages carry a visibility hint; promo slides and the trailer page are
		// skipped.
		if (previousSelectedPageData instanceof SearchResult) {
			ProfileView previousSelectedPageView = (ProfileView) this
					.getViewPager().findViewWithTag(previousSelectedPageData);

			if (previousSelectedPageView != null) {
				previousSelectedPageView.setUserVisibleHint(false);
			}
		}

		super.onPause();
	}

	private SearchResultListStore getSearchResultListStore() {
		if (this.searchResultListStore == null) {
			CyderixSession session = CyderixApplication.getApplication()
					.getSession();
			if (session == null) {
				// Without a session the fragment uses a new empty store, which is kept in the
				// field like the others.
				this.searchResultListStore = new SearchResultListStore();
			} else if (isOnlineOnly()) {
				this.searchResultListStore = session.getSearchManager()
						.getOnlineSearchResultListStore();
				// The online store is cleared the first time this fragment takes it, so its online
				// search starts from nothing, while the criteria store keeps its results.
				this.searchResultListStore.clear();
			} else {
				this.searchResultListStore = session.getSearchManager()
						.getCriteriaSearchResultListStore();
			}
		}
		return this.searchResultListStore;
	}

	private List<Object> getUpdatedData() {

		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session == null) {
			return null;
		}

		// Retrieve all promo slides from the store
		HashSet<PromoSlide> allPromoSlides = new HashSet<PromoSlide>(
				session.getPromoSlideStore());

		PromoSlide popularityPromoSlide = null;

		// Find the Popularity promo slide if it exists
		for (PromoSlide eachPromoSlide : allPromoSlides) {
			// If several slides have this type, the last one seen in the set's iteration order
			// wins.
			if (eachPromoSlide.getType() == PromoSlideType.POPULARITY) {
				popularityPromoSlide = eachPromoSlide;
			}
		}

		// Remove it from the set of other promo slides
		allPromoSlides.remove(popularityPromoSlide);

		ArrayList<PromoSlide> promoSlides = new ArrayList<PromoSlide>();

		// Example: with popularity slide P and others A and B, the list becomes P, A, P, B, so P
		// appears before each other slide; with only P it is just P, and with no slides nothing is
		// inserted.
		if (allPromoSlides.size() == 0 && popularityPromoSlide != null) {
			promoSlides.add(popularityPromoSlide);
		} else {

			// Add all other promo slides
			for (PromoSlide eachPromoSlide : allPromoSlides) {

				// Always add popularity promo slide if it exists
				if (popularityPromoSlide != null) {
					promoSlides.add(popularityPromoSlide);
				}

				promoSlides.add(eachPromoSlide);
			}
		}

		List<Object> data = new ArrayList<Object>();

		for (int i = 0; i < getSearchResultListStore().size(); i++) {

			if ((i > 0) && (i % PROMO_SLIDE_INTERVAL == 0)
					&& (promoSlides.size() > 0)) {
				// Example: with slides P, A, P, B and 25 results, i=10 gives index 0 (P) and i=20
				// gives index 1 (A), so data holds 27 entries; with exactly 20 results only one
				// slide is added, because i never reaches 20.
				int promoSlideIndex = ((i / PROMO_SLIDE_INTERVAL) - 1)
						% promoSlides.size();
				data.add(promoSlides.get(promoSlideIndex));
			}

			data.add(getSearchResultListStore().get(i));
		}

		return data;
	}

	private org.holoeverywhere.widget.ViewPager getViewPager() {
		// Only valid while the fragment's view exists.
		return (org.holoeverywhere.widget.ViewPager) this.getView().findViewById(R.id.viewPager);
	}

	private void refreshViewPager() {
		if (this.getViewPager().getAdapter() != null) {
			this.getViewPager().getAdapter().notifyDataSetChanged();
		}
	}

	private boolean shouldShowLastPageView() {
		// A criteria search always ends with the end page, while an online search shows it only
		// when there are no results.
		return !isOnlineOnly() || getSearchResultListStore().size() == 0;
	}

	private View getLastPageView() {
		View lastPageView;
		if (isOnlineOnly()) {
			lastPageView = this.getLayoutInflater().inflate(
					R.layout.empty_online_search_view, null);
			TextView textView = (TextView) lastPageView
					.findViewById(R.id.textViewNobodyOnline);
			CyderixSession session = CyderixApplication.getApplication().getSession();
			// The male text is used only when there is a session and the gender preference is
			// MALE; every other case gets the female text.
			if (session != null
					&& session.getUser().getGenderPreference() == Gender.MALE) {
				textView.setText(R.string.nobody_online_male);
			} else {
				textView.setText(R.string.nobody_online_female);
			}
		} else {
			lastPageView = this.getLayoutInflater().inflate(
					R.layout.search_results_end_layout, null);
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// This opens the criteria editor with no arguments.
					MainActivityBase.launchSearchCriteriaEdit(null);
				}
			};
			View button = lastPageView.findViewById(R.id.buttonEditSearch);
			button.setOnClickListener(onClickListener);
		}

		return lastPageView;
	}

	private View getRetryView() {
		View retryView = this.getLayoutInflater().inflate(
				R.layout.simple_retry_view, null);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				SearchFragment.this.retryFetchNextPage();
			}
		};
		// The whole retry page is the click target.
		retryView.setOnClickListener(onClickListener);
		return retryView;
	}

	private void retryFetchNextPage() {
		// Clearing the flag first makes the refreshed trailer show the loading view instead of the
		// retry view while the fetch runs.
		this.fetchFailed = false;
		this.getSearchResultListStore().fetchNextPage();
		this.refreshViewPager();
	}

	@Override
	public void update(final Update anUpdate) {

		if (anUpdate.getEvent() == UpdateEvent.SEARCH_RESULT_FETCH_COMPLETED
				|| anUpdate.getEvent() == UpdateEvent.ONLINE_SEARCH_RESULT_FETCH_COMPLETED) {
			// Data is rebuilt in the list-modified branch; here only an empty store needs a
			// refresh so the trailer can switch from loading to the empty or end page.
			if (this.getSearchResultListStore().size() == 0) {
				// The fetch returned no results
				this.refreshViewPager();
			}
		} else if (anUpdate.getEvent() == UpdateEvent.SEARCH_RESULT_LIST_MODIFIED
				|| anUpdate.getEvent() == UpdateEvent.ONLINE_SEARCH_RESULT_LIST_MODIFIED
				|| anUpdate.getEvent() == SetStore.UPDATE_EVENT_SET_MODIFIED) {
			this.data = this.getUpdatedData();
			this.refreshViewPager();
		} else if (anUpdate.getEvent() == UpdateEvent.SEARCH_RESULT_FETCH_FAILED
				|| anUpdate.getEvent() == UpdateEvent.ONLINE_SEARCH_RESULT_FETCH_FAILED) {
			// The flag stops prefetching and, if more pages remain, turns the trailer into a retry
			// view.
			this.fetchFailed = true;
			this.refreshViewPager();
		}
	}

	@Override
	public void onPageSelected(final int pagePosition) {

		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {

			Object previousSelectedPageData = null;
			if (this.previousSelectedPagePosition != -1
					&& this.previousSelectedPagePosition < this.data.size()) {
				previousSelectedPageData = this.data
						.get(this.previousSelectedPagePosition);
			}
			// Clears the hint on the profile that was showing before this selection.
			if (previousSelectedPageData instanceof SearchResult) {
				ProfileView previousSelectedPageView = (ProfileView) this
						.getViewPager().findViewWithTag(
								previousSelectedPageData);
				if (previousSelectedPageView != null) {
					previousSelectedPageView.setUserVisibleHint(false);
				}
			}

			Object newSelectedPageData = null;
			// The selected position can be the trailer page, which lies past the end of data.
			if (pagePosition < this.data.size()) {
				newSelectedPageData = this.data.get(pagePosition);
			}
			if (newSelectedPageData instanceof SearchResult) {
				ProfileView newSelectedPageView = (ProfileView) this
						.getViewPager().findViewWithTag(newSelectedPageData);
				if (newSelectedPageView != null) {
					newSelectedPageView.setUserVisibleHint(true);

				}

				// Saving the result lets onRunning move the pager back to it after a rebuild.
				SearchResult searchResult = (SearchResult) newSelectedPageData;
				this.getSearchResultListStore().setSavedSearchResult(
						searchResult);

			}

			this.previousSelectedPagePosition = pagePosition;

			// Example: 27 data entries plus a trailer give 28 pages and last position 27, so
			// selecting page 24 triggers a fetch because 24+3 is at least 27. Page 0 never does.
			int lastPosition = this.getViewPager().getAdapter().getCount() - 1;
			if (pagePosition > 0 && !this.fetchFailed
					&& pagePosition + NEXT_PAGE_PREFETCH_BUFFER >= lastPosition) {
				this.getSearchResultListStore().fetchNextPage();
			}
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(final int scrollState) {
	}

	private class ProfilePagerAdapter extends PagerAdapter {

		/**
		 * A failed fetch shows retry only while the store still has another page to load.
		 */
		private boolean shouldShowRetryView() {
			return SearchFragment.this.fetchFailed
					&& SearchFragment.this.getSearchResultListStore()
							.hasNextPage();
		}

		/**
		 * True whenever the fragment is not running, a fetch is in progress, or more pages exist
		 * and no fetch has failed.
		 */
		private boolean shouldShowNextPageLoadingView() {
			return !SearchFragment.this.isRunning
					|| SearchFragment.this.getSearchResultListStore()
							.isFetchingNextPage()
					|| (SearchFragment.this.getSearchResultListStore()
							.hasNextPage() && !SearchFragment.this.fetchFailed);
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			int count;
			if (!SearchFragment.this.isRunning) {
				// SearchFragment is not running,
				// only display the loading view
				count = 1;
			} else {
				count = (SearchFragment.this.data != null) ? SearchFragment.this.data
						.size() : 0;

				// At most one trailer page is added after the data entries.
				if (this.shouldShowRetryView()
						|| this.shouldShowNextPageLoadingView()
						|| SearchFragment.this.shouldShowLastPageView()) {
					count++;
				}
			}

			return count;
		}

		@Override
		public Object instantiateItem(final View container, final int position) {

			int lastRowPosition = this.getCount() - 1;

			View view = null;

			// When several trailer types apply, retry comes first, then loading, then the end
			// page.
			if (position == lastRowPosition && this.shouldShowRetryView()) {
				view = SearchFragment.this.getRetryView();
			} else if (position == lastRowPosition
					&& this.shouldShowNextPageLoadingView()) {
				view = SearchFragment.this.getLayoutInflater().inflate(
						R.layout.simple_indeterminate_progress_view, null);
			} else if (position == lastRowPosition
					&& SearchFragment.this.shouldShowLastPageView()) {
				view = SearchFragment.this.getLastPageView();
			} else {
				Object data = SearchFragment.this.data.get(position);

				if (data instanceof SearchResult) {
					SearchResult searchResult = (SearchResult) data;
					ProfileView profileView = (ProfileView) SearchFragment.this
							.getLayoutInflater().inflate(R.layout.profile_view, null);
					profileView.setTag(searchResult);
					profileView.setParentFragment(SearchFragment.this);
					profileView.setReferrer(SearchFragment.this.getPage());
					profileView.setUserGuid(searchResult.getUserGuid());
					// Uses an identity comparison against Boolean.TRUE, so the flag is set only
					// when getIsBoostUser returns that exact instance.
					profileView.setIsBoosted(searchResult.getIsBoostUser() == Boolean.TRUE);
					profileView.setIsPagerMode(true);
					view = profileView;
				} else if (data instanceof PromoSlide) {
					PromoSlide promoSlide = (PromoSlide) data;
					PromoSlideView promoSlideView = (PromoSlideView) SearchFragment.this
							.getLayoutInflater().inflate(
									R.layout.promo_slide_view, null);
					promoSlideView.setTag(promoSlide);
					promoSlideView.setIsPagerMode(true);
					promoSlideView.setPromoSlideType(promoSlide.getType());
					view = promoSlideView;
				} else {
					// Returning null here skips adding any view for this position.
					return null;
				}
			}

			org.holoeverywhere.widget.ViewPager viewPager = (org.holoeverywhere.widget.ViewPager) container;
			viewPager.addView(view, 0);

			// Handles the first profile by hand, because no page selection has been recorded yet
			// (the position is still -1). It gets its visibility hint, and the store saves it as
			// the selected result.
			if (position == 0
					&& SearchFragment.this.previousSelectedPagePosition == -1
					&& view instanceof ProfileView) {
				SearchFragment.this.onPageSelected(position);
			}

			return view;
		}

		@Override
		public void destroyItem(final View container, final int position,
				final Object object) {
			// The profile's visibility hint is cleared before its view leaves the pager.
			if (object instanceof ProfileView) {
				ProfileView profileView = (ProfileView) object;
				profileView.setUserVisibleHint(false);
			}
			((org.holoeverywhere.widget.ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(final Object object) {
			int position;
			// Without data every existing page is rebuilt.
			if (SearchFragment.this.data == null) {
				position = POSITION_NONE;
			} else {
				// Trailer pages carry no tag, so they are normally rebuilt on each refresh.
				Object tag = ((View) object).getTag();
				position = SearchFragment.this.data.indexOf(tag);

				// The item is no longer part of the data, or is a promo slide that may repeat
				if (position == -1 || tag instanceof PromoSlide) {
					position = POSITION_NONE;
				}
			}
			return position;
		}
	}
}
