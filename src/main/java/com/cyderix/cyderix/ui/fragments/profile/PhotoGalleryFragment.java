/*
 * Shows one user's gallery photos full-screen in a ViewPager, with a dot page indicator and, under
 * the current photo, a photo-verification badge and a learn-more panel. refreshPhotoList builds
 * the photo id list from the session's cached gallery and photo sets, and the inner adapter reads
 * that shared list; whenever the list changes, the adapter is reset and the pager rebuilt.
 * onResume uses a cached gallery when one exists; otherwise it registers for gallery events and
 * requests the gallery, and onEvent refreshes once a GALLERY_MODIFIED event for this user arrives.
 * Each time a page becomes primary, the indicator and verification views are updated for that
 * photo.
 */
package com.cyderix.cyderix.ui.fragments.profile;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.EntryPoint;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.PhotoVerificationState;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.VideoVerificationHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.AnimatedUserImageView;

import java.util.ArrayList;

import javax.inject.Inject;

public class PhotoGalleryFragment extends BaseFragment implements EventListener {

    /**
     * Argument keys are prefixed with the canonical class name; the user guid selects whose
     * gallery is shown and the index picks the first page to open.
     */
    public static final String USER_GUID_ARG = PhotoGalleryFragment.class.getCanonicalName() + ".ARG_USER_GUID";
    public static final String INITIAL_GALLERY_INDEX_ARG = PhotoGalleryFragment.class.getCanonicalName() + ".ARG_INITIAL_GALLERY_INDEX";

    @BindView(R.id.viewPagerGallery)
    ViewPager mGalleryViewPager;
    @BindView(R.id.layoutLearnMore)
    View mLayoutLearnMore;
    @BindView(R.id.textViewLearnMore)
    TextView mLearnMoreTextView;
    @BindView(R.id.layoutProgress)
    View mLayoutProgress;
    @BindView(R.id.buttonVerifyPhotos)
    Button mVerifyPhotosButton;
    @BindView(R.id.textViewPageIndicator)
    TextView mViewPagerIndicator;
    @BindView(R.id.textViewPhotoVerified)
    TextView mPhotoVerifiedTextView;

    @BindColor(R.color.white)
    int whiteColor;
    @BindColor(R.color.darkGray)
    int darkGrayColor;

    private String userGuid;
    /**
     * Boxed so it can be cleared to null after the first list change: the first page jump uses it,
     * and later ones go to page 0.
     */
    private Integer initialGalleryIndex;
    /**
     * True while the learn-more panel is open; the link's click sets it and every page change
     * clears it.
     */
    private boolean learnMoreExpanded;

    /**
     * Shared with GalleryPagerAdapter, which reads it for the count and ids; refreshPhotoList
     * replaces the whole list rather than editing it, so old and new can be compared.
     */
    private ArrayList<String> photoIds = new ArrayList<>();

    @Inject
    AnalyticsTracker analytics;

    @Inject
    SessionManager session;

    /**
     * Creates a fresh AnimatedUserImageView for each page instead of reusing views, and runs
     * page-change side effects from setPrimaryItem.
     */
    private class GalleryPagerAdapter extends PagerAdapter {

        /**
         * Last page handled by setPrimaryItem; -1 means none yet, which forces the next call to
         * update even for page 0.
         */
        private int currentPosition = -1;

        @Override
        public int getCount() {
            return PhotoGalleryFragment.this.photoIds.size();
        }

        public String getPhotoIdAt(int index) {
            // Out-of-range indices give null, which updateVerificationViews treats as nothing to
            // show.
            if (index >= 0 && index < PhotoGalleryFragment.this.photoIds.size()) {
                return photoIds.get(index);
            }
            return null;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            AnimatedUserImageView imageView = new AnimatedUserImageView(container.getContext());
            imageView.loadUserImage(PhotoGalleryFragment.this.userGuid, getPhotoIdAt(position));
            ((ViewPager) container).addView(imageView, 0);
            // The view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes ViewPager destroy and recreate all pages on
            // notifyDataSetChanged, so a reordered list never shows stale images.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this repeatedly for the same page, so the guard limits updates to
            // real page changes; an empty list has nothing to show.
            if (position == currentPosition || photoIds.size() == 0)
                return;

            updatePageIndicator(position);
            // Collapses the expanded learn-more panel when the user swipes, before
            // updateVerificationViews uses the flag for this page.
            learnMoreExpanded = false;
            updateVerificationViews(getPhotoIdAt(position));

            currentPosition = position;
        }
    }

    @Override
    public String getTrackingName() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        // Compares the signed-in user's guid with the gallery owner's to pick the tracking name;
        // with no session it reports the other-user name.
        if (session != null && session.getUserGuid().equals(userGuid)) {
            return "MyGallery";
        } else {
            return "Gallery";
        }
    }

    @Override
    public String getResult() {
        return getResources().getString(R.string.Photos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_gallery_fragment, container, false);
        ButterKnife.bind(this, view);

        // getInt returns 0 when the index argument is absent, so initialGalleryIndex is non-null
        // here either way.
        userGuid = (String) getArguments().getString(USER_GUID_ARG);
        initialGalleryIndex = (Integer) getArguments().getInt(INITIAL_GALLERY_INDEX_ARG);

        final GestureDetector gestureDetector;
        // Only confirmed single taps close the gallery; a double tap or a swipe does not.
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                closeGallery();
                return true;
            }
        });

        ImageView closeButton = (ImageView) view.findViewById(R.id.imageViewClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGallery();
            }
        });
        // With simplified navigation on, the close button is hidden, but tapping a photo still
        // closes the gallery.
        if (CyderixApplication.getInstance().getSession() != null
                && CyderixApplication.getInstance().getSession().getSettings().isSimplifiedNavEnabled()){
            closeButton.setVisibility(View.GONE);
        }

        mGalleryViewPager.setAdapter(new GalleryPagerAdapter());
        mGalleryViewPager.setPageMargin(ViewUtils.dpToPx(4));
        mGalleryViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false lets the ViewPager still handle the event, so swipes keep
                // working while the detector watches for taps.
                return false;
            }
        });

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        // Without a session or a known user, the badge text and the verify and learn-more click
        // handlers stay unset, though the pager already works.
        if (appSession == null) {
            return view;
        }

        User user = appSession.getProfileManager().getUsers().get(userGuid);
        if (user == null) {
            return view;
        }

        boolean isOwnGallery = appSession.getUserGuid().equals(userGuid);

        TextView badgeDescription = (TextView) view.findViewById(R.id.textViewBadgeDescription);
        // Your own gallery gets a fixed sentence; another user's gets a gender-specific format
        // filled with their display name.
        if (isOwnGallery) {
            badgeDescription.setText(getString(R.string.your_photo_is_verified));
        } else {
            badgeDescription.setText(String.format(
                    LocalizedStrings.stringForGender(R.string.photo_verification_badge_description_male, R.string.photo_verification_badge_description_female, user.getGender()),
                    user.getDisplayName()));
        }

        mVerifyPhotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens video verification, logs the gallery as the entry point, then finishes the
                // hosting activity.
                MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.VideoVerificationEntry,
                        new VideoVerificationHiveEventDataBuilder().setEntryPoint(EntryPoint.GALLERY));
                getActivity().finish();
            }
        });

        mLearnMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CyderixSession session = CyderixApplication.getInstance().getSession();
                if(session == null){
                    return;
                }

                // The flag is set before the panel is shown, so a later updateVerificationViews on
                // the same page keeps it open; the verify button appears only while the primary
                // photo is not verified, and a null flag counts as unverified.
                learnMoreExpanded = true;
                mLayoutLearnMore.setVisibility(View.VISIBLE);
                mLearnMoreTextView.setVisibility(View.GONE);
                mVerifyPhotosButton.setVisibility(
                        session.getVerificationStatus().getIsPrimaryPhotoVerified() == Boolean.TRUE ? View.GONE : View.VISIBLE);

                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.VideoVerificationLearnMoreClick);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes from the cache first, so a gallery that is already loaded shows at once.
        refreshPhotoList();

        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        // A cached gallery means nothing to fetch, and no observer is registered.
        if(session.getGalleryManager().getGalleries().get(userGuid) != null){
            return;
        }

        // gallery not cached yet: listen for changes and request it
        registerObserver(session.getGalleryManager());
        session.getGalleryManager().fetchGallery(userGuid);
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    private void closeGallery() {
        dismissFragment();
    }

    private void refreshPhotoList() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        Gallery gallery = session.getGalleryManager().getGalleries().get(userGuid);
        if (gallery == null) {
            return;
        }

        // The spinner is hidden as soon as a gallery exists, even if its list turns out unchanged.
        mLayoutProgress.setVisibility(View.GONE);

        ArrayList<String> newList = new ArrayList<>(gallery.getPhotoSetIds().size());
        // Photo sets missing from the cache are skipped, and each primary photo is inserted at the
        // front: for ids [a, p, b] with p primary the list is [p, a, b], and with two primaries
        // the later one ends up first.
        for (String id : gallery.getPhotoSetIds()) {
            PhotoSet photo = session.getPhotoSetCache().get(id);
            if (photo != null) {
                if (photo.getIsPrimary() == Boolean.TRUE) {
                    newList.add(0, photo.getPublicPhotoId()); // prepend
                } else {
                    newList.add(photo.getPublicPhotoId()); // append
                }
            }
        }

        // List equality checks both order and content, so an identical rebuild keeps the current
        // page instead of jumping.
        if (newList.equals(photoIds)) {
            // lists are equal
            return;
        }

        photoIds = newList;

        ((GalleryPagerAdapter) mGalleryViewPager.getAdapter()).currentPosition = -1;
        mGalleryViewPager.getAdapter().notifyDataSetChanged();
        // Example: opened with index 2 and five photos, the first change shows the third page;
        // later changes return to page 0 because the index was cleared.
        mGalleryViewPager.setCurrentItem(initialGalleryIndex != null ? initialGalleryIndex : 0);
        initialGalleryIndex = null;
    }

    private void updatePageIndicator(final int selectedIndex) {
        // Reached from the adapter's setPrimaryItem, which can run while the activity is closing;
        // in that case nothing is drawn.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        int pagerCount = mGalleryViewPager.getAdapter().getCount();
        // One photo or none needs no indicator, so the text is cleared.
        if (pagerCount <= 1) {
            mViewPagerIndicator.setText(null);
            return;
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // Builds one dot per page with spaces between them; for 3 pages with index 1 selected it
        // yields "• • •" with only the middle dot white.
        for (int index = 0; index < pagerCount; index++) {

            SpannableString spannableString;
            if (index == pagerCount - 1) {
                spannableString = new SpannableString("•");
            } else {
                spannableString = new SpannableString("• ");
            }

            spannableString.setSpan(index == selectedIndex ? new ForegroundColorSpan(whiteColor) : new ForegroundColorSpan(darkGrayColor),
                    0,
                    spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append(spannableString);
        }

        mViewPagerIndicator.setText(sb);
    }

    private void updateVerificationViews(String photoId) {
        // Null comes from an out-of-range page index and leaves the views as they were.
        if (photoId == null) {
            return;
        }

        CyderixSession session = CyderixApplication.getInstance().getSession();
        PhotoSet photoSet = session != null ? session.getPhotoSetCache().get(photoId) : null;
        // Without a session or a cached photo set, all three verification views are hidden.
        if (photoSet == null) {
            mPhotoVerifiedTextView.setVisibility(View.GONE);
            mLearnMoreTextView.setVisibility(View.GONE);
            mLayoutLearnMore.setVisibility(View.GONE);
            return;
        }

        mPhotoVerifiedTextView.setVisibility(photoSet.getIsVerified() == Boolean.TRUE ? View.VISIBLE : View.GONE);
        // The link shows only for a verified photo whose panel is closed, while the user's
        // verification is not pending and the primary photo is explicitly not verified; a null
        // primary flag hides it.
        mLearnMoreTextView.setVisibility(photoSet.getIsVerified() == Boolean.TRUE && !learnMoreExpanded &&
                session.getVerificationStatus().getPhotoVerificationState() != PhotoVerificationState.PENDING &&
                session.getVerificationStatus().getIsPrimaryPhotoVerified() == Boolean.FALSE ? View.VISIBLE : View.GONE);
        // The panel follows the flag but only for verified photos, so an unverified photo never
        // shows it.
        mLayoutLearnMore.setVisibility(photoSet.getIsVerified() == Boolean.TRUE && learnMoreExpanded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEvent(Event event) {
        // Events for other users' galleries are ignored; the guid is compared with the event data.
        if (event.getType() == EventType.GALLERY_MODIFIED && userGuid.equals(event.getData())) {
            refreshPhotoList();
        }
    }
}
