/*
 * Shows one user's photos full screen in a pager, entered with an animation from a packed start
 * position and paired with an interactions view. onCreateView injects the session and inflates the
 * layout. onViewCreated reads the starting page, view state and animation position from arguments,
 * wires the view model, then loads the cached or fetched user and that user's photo sets, in that
 * order, into a pager adapter. Distinct viewed pages are collected and reported with the total on
 * every onStop. Event-bus handlers keep the shown user current and dismiss the fragment when that
 * user is deleted or removed.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.objects.builders.PagerProfileFullScreenGalleryClickEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.databinding.ProfileBaseBinding;
import com.cyderix.cyderix.events.GuidEvent;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.events.UserHolder;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.interactions.viewmodels.ProfileViewModel;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.cyderix.cyderix.ui.widgets.ProfileImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

public class ProfileGalleryFragment extends BaseFragment
        implements FragmentHost,
                   ProfileInteractionsView.Callback
{

    /**
     * Filled by the login component's inject call in onCreateView; left package-visible so
     * injection can set it.
     */
    SessionManager session;

    /**
     * Starting page taken from arguments; used for the initial page and as the first entry in
     * viewedPages.
     */
    private int currentPosition;
    private int totalPages;
    private ProfileBaseBinding binding;
    private UserCache mediaManager;
    /**
     * A set, so revisits count once: visiting pages 0, 1 and 0 again gives a size of 2 in the
     * analytics event.
     */
    private Set<Integer> viewedPages;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        // Every user and photo-set load in this fragment goes through this cache.
        mediaManager = session.getUserCache();

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_material_gallery, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        // Without a session, no pager, view model or loading is set up.
        if(session == null)
        {
            return;
        }

        viewedPages = new HashSet<>();

        // Indexes the photo list later, so it must be below the number of photo sets the user has.
        currentPosition = getArguments().getInt("ARG_CURRENT_PAGER_POSITION", 0);

        int viewState = getArguments().getInt("ARG_VIEW_STATE", 0);

        com.alexvasilkov.gestures.animation.ViewPosition viewPosition = com.alexvasilkov.gestures.animation.ViewPosition.unpack(getArguments()
                .getString("ARG_VIEW_POSITION"));
        boolean firstLaunch = (savedInstanceState == null);
        // Animates the entry only on a first launch; a restored instance is placed at its final
        // position without animating.
        binding.gestureFrame.getPositionAnimator().enter(viewPosition, firstLaunch);

        binding.interactionsView.bind(this, this, session.getUserConfig().isUnifiedInteractionEnabled());
        binding.interactionsView.setIsCurrentVisibleProfile(true);
        binding.interactionsView.stopAnimations();

        // Must be set on the binding before loadGalleryPhotos, because fetchPhotoSetsForUser and
        // the page listener read it through binding.getViewModel().
        ProfileViewModel profileViewModel = new ProfileViewModel();
        profileViewModel.setContract(this);
        profileViewModel.setHost(binding.interactionsView.getViewModel());
        binding.interactionsView.setProfileViewState(viewState);
        binding.setViewModel(profileViewModel);

        loadGalleryPhotos();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

        // Sent on every stop, not only when leaving the gallery, so one visit can produce several
        // events.
        AnalyticsTracker.getInstance()
                .trackHiveEvent(
                        AnalyticsEventId.PagerProfileFullScreenGalleryClick,
                        new PagerProfileFullScreenGalleryClickEventDataBuilder()
                                .setViewedPages(viewedPages.size())
                                .setTotalPages(totalPages)
                                .setGuid(getUserGuid()));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        binding.interactionsView.release();
    }

    @Override
    public String getTrackingName()
    {
        return "MaterialProfileGalleryFragment";
    }

    @Override
    public AnalyticsPage getPage()
    {
        return AnalyticsPage.GALLERY;
    }

    /**
     * An inner, non-static class, so its holders can reach getActivity on the enclosing fragment.
     */
    public class GalleryPagerAdapter
            extends com.alexvasilkov.gestures.commons.RecyclePagerAdapter<ProfileGalleryFragment.GalleryPagerAdapter.GalleryImageHolder>
    {
        private String guid;
        private List<PhotoSet> photoSets;

        public GalleryPagerAdapter(String guid, List<PhotoSet> photoSets)
        {
            this.guid = guid;
            this.photoSets = photoSets;
        }

        @Override
        public int getCount()
        {
            // One page per photo set; the list is used as passed, not copied.
            return photoSets.size();
        }

        public PhotoSet getPhotoSet(int position)
        {
            return photoSets.get(position);
        }

        @Override
        public ProfileGalleryFragment.GalleryPagerAdapter.GalleryImageHolder onCreateViewHolder(ViewGroup container)
        {
            return new ProfileGalleryFragment.GalleryPagerAdapter.GalleryImageHolder(container);
        }

        @Override
        public void onBindViewHolder(ProfileGalleryFragment.GalleryPagerAdapter.GalleryImageHolder holder, int position)
        {
            holder.showPhoto(getPhotoSet(position), guid);
        }

        /**
         * Each page is a new ProfileImageView built in code, and tapping it finishes the hosting
         * activity.
         */
        class GalleryImageHolder extends com.alexvasilkov.gestures.commons.RecyclePagerAdapter.ViewHolder
        {
            final ProfileImageView imageView;

            GalleryImageHolder(ViewGroup container)
            {
                super(new ProfileImageView(container.getContext()));

                imageView = (ProfileImageView) itemView;

                imageView.setOnClickListener((View v) -> onImageClicked(v));
            }

            private void onImageClicked(View v)
            {
                getActivity().finish();
            }

            private void bindImage(String guid, PhotoSet photoSet)
            {
                imageView.loadPhoto(guid, photoSet);
            }

            void showPhoto(final PhotoSet photoSet, final String guid)
            {
                // Posts the load to the view's message queue, so it runs after the current bind
                // call returns rather than inside it.
                imageView.post(() -> bindImage(guid, photoSet));
            }
        }
    }

    /**
     * The first observeOn moves the cached user onto the main thread before fetchPhotoSetsForUser
     * touches the binding. The second moves the photo-set emission back to the main thread for the
     * pager. The subscription goes into disposables.
     */
    private void loadGalleryPhotos()
    {
        disposables.add(
            mediaManager
                .getCachedOrFetchUser(getUserGuid())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> fetchPhotoSetsForUser(user))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver<List<PhotoSet>>() {

                    @Override
                    public void onNext(List<PhotoSet> photoSets)
                    {
                        onPhotoSetsLoaded(photoSets);
                    }

                    public void onPhotoSetsLoaded(List<PhotoSet> photoSets)
                    {
                        // A null list leaves the pager without an adapter, and totalPages stays 0.
                        if(photoSets != null)
                        {
                            totalPages = photoSets.size();

                            viewedPages.add(currentPosition);

                            binding.pager.setAdapter(new ProfileGalleryFragment.GalleryPagerAdapter(getUserGuid(), photoSets));
                            binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    // no-op
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Reports the user's guid together with the pager's current
                                    // index on each page change.
                                    ActionDispatcher.getSharedInstance().sendGuidIndex(getUserGuid(), binding.pager.getCurrentItem());

                                    viewedPages.add(position);

                                    // The count shown is one-based: selecting position 2 of 5
                                    // pages gives 3 of 5.
                                    binding.getViewModel().updatePhotoCount(position + 1, totalPages, photoSets.get(position));
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                    // no-op
                                }
                            });

                            // ViewPager calls onPageSelected only when the item actually changes,
                            // so starting at page 0 would never fire the listener; the next line
                            // sets the count explicitly in every case.
                            binding.pager.setCurrentItem(currentPosition);
                            binding.getViewModel().updatePhotoCount(currentPosition + 1, totalPages, photoSets.get(currentPosition));
                            binding.interactionsView.refreshProfile();
                        }
                    }
                })
        );
    }

    /**
     * Puts the user on the view model and the interactions view first, then returns the photo-set
     * source that flatMap continues with.
     */
    private ObservableSource<List<PhotoSet>> fetchPhotoSetsForUser(User user)
        throws Exception
    {
        binding.getViewModel().setUser(user);
        binding.interactionsView.setUser(user);

        return mediaManager.getPhotoSets(getUserGuid());
    }

    private String getUserGuid() {
        // An absent key gives an empty guid, which matches no event's guid.
        return getArguments().getString("ARG_USER_GUID", "");
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserModified(UserHolder holder) {
        // Keeps both the interactions view and the view model showing the latest copy of this
        // user.
        if (holder.getUser().getGuid().equals(getUserGuid())) {
            binding.interactionsView.setUser(holder.getUser());
            binding.getViewModel().setUser(holder.getUser());
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionDeletedEvent(GuidEvent event) {
        if (TextUtils.equals(event.getGuid(), getUserGuid())) {
            dismissFragment();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveUserEventSucceeded(TextHolder holder) {
        if (holder.getValue().equals(getUserGuid())) {
            dismissFragment();
        }
    }

    @Override
    public void onAllViewsCleared() {
        // Clearing every view leaves through the activity's back handling rather than dismissing
        // the fragment.
        getActivity().onBackPressed();
    }

    @Override
    public void onQuickHelloSent(String guid, QuickHello hello) {

    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
