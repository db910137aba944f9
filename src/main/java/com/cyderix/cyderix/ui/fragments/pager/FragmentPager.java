/*
 * Drives a ViewPager over a list of items supplied by subclasses, adding a loading page while more
 * data is expected or an optional last page when it is not. Subclasses call notifyDataListChanged
 * after their data changes; that reloads the list through getData, clamps the primary position and
 * refreshes the adapter. The inner adapter asks for more data when it builds a page near the end
 * of the list. Deletion is deferred until the pager is idle, and page-change callbacks track the
 * primary page and notify the previous one after a delay.
 */
package com.cyderix.cyderix.ui.fragments.pager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.fragments.LoadingFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import java.util.List;

public abstract class FragmentPager<T> extends ZFragment implements ViewPager.OnPageChangeListener {

    /**
     * A page within this many positions of the list end triggers fetchMoreData when built; with 10
     * items, page 7 fetches (7 + 3 >= 10) and page 6 does not.
     */
    private static final int NEXT_PAGE_PREFETCH_BUFFER = 3;

    /**
     * Null until the first notifyDataListChanged; the adapter treats null as no data pages.
     */
    private List<T> dataList;

    /**
     * Both are created lazily on the first getCount and reused for every loading or last-page
     * slot.
     */
    private ZFragment loadingPageFragment;
    private ZFragment lastPageFragment;

    private int primaryPagePosition = 0;
    private boolean hasLoadedData = false;
    private boolean isLoading;

    /**
     * While true, onPageSelected ignores page changes and further delete requests are dropped, so
     * only one deletion runs at a time.
     */
    private boolean isDeleting;
    private int deletePosition;

    /**
     * Returning null means no loading page, and getCount then never reserves a slot for it.
     */
    protected ZFragment getLoadingFragment() {
        return new LoadingFragment();
    }

    /**
     * Returning null means no last page after the data runs out.
     */
    protected ZFragment getLastPageFragment() {
        return null;
    }

    protected void onPageBecamePrimary(final int position) {

    }

    protected void onPageMovedToBackground(final int oldPosition) {

    }

    protected void onDelete(final int position) {

    }

    protected abstract void showEmptyView(final boolean show);

    protected abstract void fetchMoreData();

    protected abstract boolean getHasMoreData();

    protected abstract List<T> getData();

    protected abstract org.holoeverywhere.widget.ViewPager getViewPager();

    protected abstract ZFragment getFragment(final int position);

    protected final T getItemAtPosition(final int position) {
        return dataList.get(position);
    }

    protected final int getPageCount() {
        return dataList.size();
    }

    protected final boolean isLoading() {
        return isLoading;
    }

    protected final void notifyDataListChanged() {
        // A null list means nothing was loaded before, so the first page is announced as primary
        // once items arrive.
        boolean listWasEmpty = dataList == null;
        dataList = getData();

        if (listWasEmpty && dataList.size() > 0) {
            onPageBecamePrimary(0);
        }

        hasLoadedData = true;

        // Keeps the primary position inside the new list; an empty list makes it -1, which
        // onPageSelected treats as no previous page.
        if (primaryPagePosition >= dataList.size()) {
            primaryPagePosition = dataList.size() - 1;
        }

        refreshPager();
    }

    protected final int getPrimaryPagePosition() {
        return primaryPagePosition;
    }

    protected final void setPrimaryPagePosition(final int position) {
        org.holoeverywhere.widget.ViewPager viewPager = getViewPager();

        // Positions past the data pages are ignored, which also rules out selecting
        // a loading or last page.
        if (dataList != null && position < dataList.size()) {
            viewPager.setCurrentItem(position, false);
            primaryPagePosition = position;
        }
    }

    protected final void scrollToNextPage() {
        org.holoeverywhere.widget.ViewPager viewPager = getViewPager();

        // Compares against the adapter count, so this can advance onto the loading or last page
        // too.
        if (primaryPagePosition < getViewPager().getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(primaryPagePosition + 1, true);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        org.holoeverywhere.widget.ViewPager viewPager = getViewPager();

        if (viewPager != null) {
            // The adapter is only created when the pager has none, so repeated calls keep the
            // existing pages.
            if (viewPager.getAdapter() == null) {
                final FragmentManager fragmentManager = getChildFragmentManager();
                final FragmentPager<T>.PagerAdapter pagerAdapter = new PagerAdapter(fragmentManager);
                viewPager.setAdapter(pagerAdapter);
            }

            viewPager.setOnPageChangeListener(this);
        }
    }

    private void refreshPager() {
        org.holoeverywhere.widget.ViewPager viewPager = getViewPager();

        // An empty list hides the pager and shows the empty view without notifying the adapter.
        if (dataList.isEmpty()) {
            this.showEmptyView(true);
            viewPager.setVisibility(View.GONE);
        } else {
            this.showEmptyView(false);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    private void deletePageAtPosition(final int position) {
        org.holoeverywhere.widget.ViewPager viewPager = getViewPager();

        if (!isDeleting) {
            isDeleting = true;
            deletePosition = position;
            // Scrolls forward with animation so the deleted page slides away; the removal itself
            // waits for the scroll to settle in onPageScrollStateChanged.
            viewPager.setCurrentItem(position + 1, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // On page scroll idle
        if (isDeleting && state == ViewPager.SCROLL_STATE_IDLE) {
            // The subclass removes the item, the pages are rebuilt, and the pager jumps back
            // without animation: deleting page 2 of 5 scrolls to page 3, then lands on page 2,
            // which now holds the item that was page 3.
            onDelete(deletePosition);
            isDeleting = false;
            getViewPager().getAdapter().notifyDataSetChanged();
            getViewPager().setCurrentItem(deletePosition, false);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        if (!isDeleting) {
            int oldPosition = primaryPagePosition;
            // A -1 from clamping an empty list means there was no previous page, so the new
            // position stands in as the old one.
            if (oldPosition < 0) {
                oldPosition = position;
            }

            primaryPagePosition = position;
            onPageBecamePrimary(position);

            // Notify the previous page after a 300ms delay
            CyderixApplication.getMainHandler().postDelayed(new OnPageMovedToBackgroundRunnable(oldPosition), 300L);
        }
    }

    /** Supplies the pages, plus an optional loading or last page after the data pages. */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(final FragmentManager fragmentManger) {
            super(fragmentManger);
        }

        /**
         * Before the first load only the loading page shows, and an empty list shows nothing.
         * Otherwise one extra slot is added, for the loading page while more data is expected or
         * for the last page when not; 5 items with more data give 6 pages.
         */
        @Override
        public int getCount() {
            if (loadingPageFragment == null) {
                loadingPageFragment = getLoadingFragment();
            }
            if (lastPageFragment == null) {
                lastPageFragment = getLastPageFragment();
            }

            if (!hasLoadedData && loadingPageFragment != null) {
                return 1;
            } else if (dataList == null || dataList.size() == 0) {
                return 0;
            } else if (getHasMoreData() && loadingPageFragment != null) {
                return dataList.size() + 1;
            } else if (!getHasMoreData() && lastPageFragment != null) {
                return dataList.size() + 1;
            } else {
                return dataList.size();
            }
        }

        @Override
        public ZFragment getItem(final int position) {
            ZFragment fragment;

            if (position == 0 && !hasLoadedData) {
                isLoading = true;
                fragment = loadingPageFragment;
            } else {
                if (getHasMoreData() && position + NEXT_PAGE_PREFETCH_BUFFER >= dataList.size()) {
                    fetchMoreData();
                }

                // The slot just past the data holds the extra page counted by getCount.
                if (position == dataList.size()) {
                    if (getHasMoreData() && loadingPageFragment != null) {
                        isLoading = true;
                        fragment = loadingPageFragment;
                        return fragment;
                    } else if (lastPageFragment != null) {
                        isLoading = false;
                        fragment = lastPageFragment;
                        return fragment;
                    }
                }

                isLoading = false;
                fragment = getFragment(position);

                if (fragment instanceof DeletableFragment) {
                    DeletableFragment deletableFragment = (DeletableFragment) fragment;
                    // The listener captures the position this page was built for; getItemPosition
                    // returning POSITION_NONE makes the adapter rebuild pages after each data
                    // change, which installs listeners with fresh positions.
                    deletableFragment.setOnDeleteListener(new DeletableFragment.OnDeleteListener() {

                        @Override
                        public void onDelete() {
                            deletePageAtPosition(position);
                        }

                    });
                }
            }

            return fragment;
        }

        @Override
        public int getItemPosition(final Object item) {
            return POSITION_NONE;
        }
    }

    /**
     * Delayed notice to a page that stopped being primary; the list may have shrunk during the
     * delay, hence the bounds check in run.
     */
    private class OnPageMovedToBackgroundRunnable implements Runnable {

        private final int position;

        public OnPageMovedToBackgroundRunnable(final int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Skip positions beyond the current data list
            if (position < dataList.size()) {
                onPageMovedToBackground(position);
            }
        }
    }
}
