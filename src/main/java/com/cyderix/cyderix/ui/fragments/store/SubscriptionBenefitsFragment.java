/*
 * Shows three swipeable subscription benefit pages in a ViewPager, with a subscribe button and a
 * dot page indicator. The inner adapter inflates one layout per BenefitsPage value. The fragment
 * listens to page changes so it can pass scroll progress to every page view, while the adapter's
 * setPrimaryItem marks only the shown page as visible and redraws the dots. Subscribing or backing
 * out logs an analytics event chosen by the current page index, and subscribing then asks the
 * bound activity to show the subscription plans. Every pager child is cast to
 * SubscriptionBenefitsView, so each benefit layout's root must be that view.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.views.store.SubscriptionBenefitsView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;

public class SubscriptionBenefitsFragment extends ActivityBoundFragment<SubscriptionActivity> implements ViewPager.OnPageChangeListener {

    /**
     * Declaration order fixes each page's position, so MESSAGES is page 0, USER_VIEWS is 1 and
     * SMARTPICK is 2, matching the index switches below; a position outside 0..2 produces no
     * analytics event.
     */
    private enum BenefitsPage {
        MESSAGES,
        USER_VIEWS,
        SMARTPICK
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View benefitsView = layoutInflater.inflate(R.layout.subscription_benefits_fragment, container, false);

        ViewPager benefitsViewPager = (ViewPager) benefitsView.findViewById(R.id.viewPagerBenefits);

        // A limit of 2 with three pages keeps every page attached, so the getChildAt loops in
        // onResume, onPause and onPageScrolled reach all of them.
        benefitsViewPager.setOffscreenPageLimit(2);
        benefitsViewPager.setAdapter(new BenefitsPagerAdapter());
        // Registers this fragment, so onPageScrolled below receives the pager's scroll callbacks.
        benefitsViewPager.setOnPageChangeListener(this);

        benefitsView.findViewById(R.id.buttonSubscribe).setOnClickListener((view) -> onSubscribeClicked(view));

        return benefitsView;
    }

    private void onSubscribeClicked(View view) {
        subscribeCurrentPage();
    }

    @Override
    public void onResume() {
        super.onResume();

        View fragmentView = getView();
        ViewPager benefitsViewPager = fragmentView.findViewById(R.id.viewPagerBenefits);

        // Only the child whose index equals the current item is marked visible again; the others
        // keep the hint that onPause or setPrimaryItem last gave them.
        for (int i = 0; i < benefitsViewPager.getChildCount(); i++) {
            if (i == benefitsViewPager.getCurrentItem()) {
                SubscriptionBenefitsView child = (SubscriptionBenefitsView) benefitsViewPager.getChildAt(i);
                child.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        View fragmentView = getView();
        ViewPager benefitsViewPager = fragmentView.findViewById(R.id.viewPagerBenefits);

        // Leaving the screen hides every page, including the current one, until onResume or the
        // next setPrimaryItem restores it.
        for (int i = 0; i < benefitsViewPager.getChildCount(); i++) {
            SubscriptionBenefitsView child = (SubscriptionBenefitsView) benefitsViewPager.getChildAt(i);
            child.setUserVisibleHint(false);
        }
    }

    /**
     * Always returns false after logging which page the user dismissed from.
     */
    @Override
    public boolean popChildFragment() {

        AnalyticsEvent analyticsEvent = null;
        View view = getView();
        ViewPager pager = view.findViewById(R.id.viewPagerBenefits);

        // The current item maps to Page1, Page2 or Page3 events; any other index leaves the event
        // null, and nothing is tracked.
        switch (pager.getCurrentItem()) {
            case 0:
                analyticsEvent = AnalyticsEvent.SubscriptionBenefitsDismissPage1;
                break;
            case 1:
                analyticsEvent = AnalyticsEvent.SubscriptionBenefitsDismissPage2;
                break;
            case 2:
                analyticsEvent = AnalyticsEvent.SubscriptionBenefitsDismissPage3;
                break;
        }
        if (analyticsEvent != null) {
            AnalyticsTracker.getInstance().trackEvent(analyticsEvent);
        }
        return false;
    }

    private void subscribeCurrentPage() {

        AnalyticsEvent analyticsEvent = null;
        View view = getView();
        ViewPager pager = view.findViewById(R.id.viewPagerBenefits);

        switch (pager.getCurrentItem()) {
            case 0:
                analyticsEvent = AnalyticsEvent.SubscriptionBenefitsSubscribePage1;
                break;
            case 1:
                analyticsEvent = AnalyticsEvent.SubscriptionBenefitsSubscribePage2;
                break;
            case 2:
                analyticsEvent = AnalyticsEvent.SubscriptionBenefitsSubscribePage3;
                break;
        }
        if (analyticsEvent != null) {
            AnalyticsTracker.getInstance().trackEvent(analyticsEvent);
        }
        // onAllViewsCleared may give no activity, in which case the event is still logged but no
        // plan screen opens.
        SubscriptionActivity activity = onAllViewsCleared();
        if (activity != null) {
            activity.showSubscriptionPlans();
        }
    }

    private class BenefitsPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(View container, int position) {

            // Position indexes the enum directly, so it must lie in 0..getCount()-1.
            BenefitsPage status = BenefitsPage.values()[position];

            View view = null;

            switch (status) {
                case MESSAGES:
                    view = getActivity().getLayoutInflater().inflate(R.layout.subscription_benefits_messages_view, null);
                    break;
                case USER_VIEWS:
                    view = getActivity().getLayoutInflater().inflate(R.layout.subscription_benefits_user_views_view, null);
                    break;
                case SMARTPICK:
                    view = getActivity().getLayoutInflater().inflate(R.layout.subscription_benefits_smartpick_view, null);
                    break;
            }
            ((ViewPager) container).addView(view);

            return view;
        }

        @Override
        public void setPrimaryItem(View container, int position, Object interfaceObject) {

            ViewPager pager = (ViewPager) container;

            // Only the primary page is marked as visible.
            for (int i = 0; i < pager.getChildCount(); i++) {
                SubscriptionBenefitsView child = (SubscriptionBenefitsView) pager.getChildAt(i);
                child.setUserVisibleHint(child == interfaceObject);
            }

            updatePageIndicator(position);
        }

        @Override
        public void destroyItem(View container, int position, Object interfaceObject) {
            ((ViewPager) container).removeView((View) interfaceObject);
        }

        @Override
        public int getCount() {
            // The page count follows the enum, so the indicator and pager stay in step if values
            // are added.
            return BenefitsPage.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object interfaceObject) {
            return view == interfaceObject;
        }
    }

    /**
     * Left empty because visibility and the indicator are handled in the adapter's setPrimaryItem.
     */
    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrolled(int position, float ratio, int pixels) {

        // Provide the current pages visibility ratio to it.
        View fragmentView = getView();
        ViewPager benefitsViewPager = fragmentView.findViewById(R.id.viewPagerBenefits);

        // While swiping from page 0 toward page 1 with ratio 0.2, child 0 gets 0.2 and children 1
        // and 2 get 0.8; at ratio 0.5 all three get 0.5.
        for (int i = 0; i < benefitsViewPager.getChildCount(); i++) {
            SubscriptionBenefitsView child = (SubscriptionBenefitsView) benefitsViewPager.getChildAt(i);
            if (position == i) {
                child.applyProgress(ratio);
            } else {
                child.applyProgress(1.0f - ratio);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public String getTrackingName() {
        // Name reported for this screen to tracking.
        return "SubscriptionUpsell";
    }

    /**
     * Rebuilds the dot row from the adapter's count: with three pages and position 1 the text is
     * "• • •", with the middle dot white and the others dark gray, and the last dot has no
     * trailing space.
     */
    private void updatePageIndicator(int position) {

        View view = getView();
        ViewPager pager = view.findViewById(R.id.viewPagerBenefits);
        int pageCount = pager.getAdapter().getCount();
        TextView pageIndicatorView = (TextView) getView().findViewById(R.id.textViewPageIndicator);

        // With one page or none, no dots are shown at all.
        if (pageCount <= 1) {
            pageIndicatorView.setText(null);
        } else {

            SpannableStringBuilder builder = new SpannableStringBuilder();

            for (int i = 0; i < pageCount; i++) {

                SpannableString indicator;

                if (i == pageCount - 1) {
                    indicator = new SpannableString("•");
                } else {
                    indicator = new SpannableString("• ");
                }

                Object swatch;
                if (i == position) {
                    swatch = new ForegroundColorSpan(getResources().getColor(R.color.white));
                } else {
                    swatch = new ForegroundColorSpan(getResources().getColor(R.color.darkGray));
                }

                indicator.setSpan(swatch, 0, indicator.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(indicator);
            }

            pageIndicatorView.setText(builder);
        }
    }

    /**
     * This screen has no progress UI, so the progress hooks do nothing.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
