/*
 * Shows the hide-and-seek add-on upsell as a three-slide pager inside the shared upsell popover.
 * showHideAndSeekUpsell launches it as an uncancelable popover with the add-on type in its
 * arguments. onCreateView inflates this upsell's top section into the base layout's stub and
 * stores it as upsellContainer. It then wires up the pager, page dots and the left and right
 * arrows, and a page listener keeps dot highlight and arrow opacity in step with the current page.
 * The inner adapter builds each slide when the pager asks for it.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class HideAndSeekUpsellFragment extends UpsellPopoverBase {

    /**
     * Number of slides. The adapter count, the dot count and the page listener's last-page check
     * of 2 all rely on this being 3.
     */
    private final int pageCount = 3;
    private LinearLayout dotsContainer;
    private ImageView arrowLeft;
    private ImageView arrowRight;

    public static void showHideAndSeekUpsell() {
        final Bundle args = new Bundle();
        // The add-on type goes under the EXTRA_UPSELL_TYPE key in its string form.
        args.putString("EXTRA_UPSELL_TYPE", AddOnType.HIDE_AND_SEEK.toString());
        MainActivityBase.launchUncancelablePopover(HideAndSeekUpsellFragment.class, args);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The base class builds the shared layout that contains the stub, and the stub is then
        // replaced with this upsell's own top section.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        final ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewStubTopUpsell);
        viewStub.setLayoutResource(R.layout.inbox_hide_seek_upsell_popover);
        final View inflated = viewStub.inflate();
        // setupContent stores the inflated section in upsellContainer, and this must happen before
        // the lookups below read from it.
        setupContent(inflated);

        final ViewPager viewPager = (ViewPager) upsellContainer.findViewById(R.id.viewPagerHideAndSeek);
        final HideAndSeekPagerAdapter pagerAdapter = new HideAndSeekPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // On the last page (2) the right arrow dims, on the first page (0) the left arrow
                // dims, and the middle page lights both.
                updateDots(position);
                if (position == 2) {
                    enableArrow(arrowLeft);
                    disableArrow(arrowRight);
                } else if (position == 0) {
                    enableArrow(arrowRight);
                    disableArrow(arrowLeft);
                } else {
                    enableArrow(arrowRight);
                    enableArrow(arrowLeft);
                }
            }

            @Override
            public void onPageScrolled(final int arg0, final float arg1, final int arg2) {}

            @Override
            public void onPageScrollStateChanged(final int arg0) {}
        });

        dotsContainer = (LinearLayout) upsellContainer.findViewById(R.id.linearLayoutDots);
        // The dots are drawn for page 0 right away, because the listener fires only on later page
        // changes.
        updateDots(0);

        arrowLeft = (ImageView) upsellContainer.findViewById(R.id.imageViewArrowLeft);
        arrowLeft.setOnClickListener(arrow -> goToPreviousPage(viewPager, arrow));
        // The initial arrow state matches page 0: left arrow dimmed, right arrow lit.
        disableArrow(arrowLeft);

        arrowRight = (ImageView) upsellContainer.findViewById(R.id.imageViewArrowRight);
        arrowRight.setOnClickListener(arrow -> goToNextPage(viewPager, pagerAdapter, arrow));
        enableArrow(arrowRight);

        return view;
    }

    /**
     * Moves back one page unless already on the first. For example, from page 0 previousPage is -1
     * and nothing happens.
     */
    private static void goToPreviousPage(final ViewPager viewPager, final View view) {
        final int previousPage = viewPager.getCurrentItem() - 1;
        if (previousPage >= 0) {
            viewPager.setCurrentItem(previousPage);
        }
    }

    /**
     * Moves forward one page unless already on the last. For example, from page 2 nextPage equals
     * the count of 3 and nothing happens.
     */
    private static void goToNextPage(final ViewPager viewPager, final HideAndSeekPagerAdapter pagerAdapter, final View view) {
        final int nextPage = viewPager.getCurrentItem() + 1;
        if (nextPage < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(nextPage);
        }
    }

    /**
     * Arrows stay clickable whatever their opacity, since the page bounds are enforced in
     * goToPreviousPage and goToNextPage. Only the alpha, 1.0 here and 0.3 when disabled, shows
     * whether moving further is possible.
     */
    private void enableArrow(final ImageView arrow) {
        arrow.setAlpha(1.0f);
    }

    private void disableArrow(final ImageView arrow) {
        arrow.setAlpha(0.3f);
    }

    /**
     * Rebuilds every dot on each call: it clears the container, adds pageCount bullet TextViews in
     * the dim color, then turns the current page's dot white. currentPage must lie between 0 and
     * pageCount - 1.
     */
    private void updateDots(final int currentPage) {
        final TextView[] dots = new TextView[pageCount];

        dotsContainer.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(40);
            dots[i].setTextColor(getResources().getColor(R.color.cyderix_white_30));
            dotsContainer.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Makes the inflated top section the container in which the pager, dots and arrows are looked
     * up.
     */
    @Override
    protected void setupContent(final View view) {
        upsellContainer = view;
    }

    /**
     * Declared as a non-static inner class so it can read pageCount and the fragment's activity
     * and resources.
     */
    public class HideAndSeekPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final TextView title;
            final TextView description;
            final ImageView image;

            // The inflater is fetched from the activity on every call, so slides can only be built
            // while the fragment is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.inbox_hide_seek_slide, container, false);
            title = (TextView) view.findViewById(R.id.textViewUpsellTitle);
            description = (TextView) view.findViewById(R.id.textViewUpsellDesc);
            image = (ImageView) view.findViewById(R.id.imageViewUpsellIcon);

            // Each position from 0 to 2 gets its own title, description and image. Only the last
            // slide also sets a background and 50dp of bottom padding on the image.
            switch (position) {
                case 0:
                    title.setText(getResources().getString(R.string.hide_and_seek));
                    description.setText(getResources().getString(R.string.hide_and_seek_upsell_a_description));
                    image.setImageDrawable(getResources().getDrawable(R.drawable.hide_mode_half));
                    break;
                case 1:
                    title.setText(getResources().getString(R.string.hide_and_seek_upsell_b_title));
                    description.setText(getResources().getString(R.string.hide_and_seek_upsell_b_description));
                    image.setImageDrawable(getResources().getDrawable(R.drawable.hide_mode_full));
                    break;
                case 2:
                    title.setText(getResources().getString(R.string.hide_and_seek_upsell_c_title));
                    description.setText(getResources().getString(R.string.hide_and_seek_upsell_c_description));
                    image.setImageDrawable(getResources().getDrawable(R.drawable.hide_mode_mask));
                    image.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_mask_v2));
                    image.setPadding(0, 0, 0, ViewUtils.dpToPx(50));
                    break;
            }
            // The view is both added to the container and returned as the page key. That is why
            // isViewFromObject compares by identity and destroyItem removes the object directly.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }
    }
}
