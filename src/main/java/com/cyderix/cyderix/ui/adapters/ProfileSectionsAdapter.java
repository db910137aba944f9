/*
 * Lays out a user's profile as a RecyclerView of pages: single gallery photos, an about section,
 * an interests list and a secret last page. Each row's holder is chosen from the page type of the
 * PageItem at that position. The owner supplies pages and user with setData, photos with
 * setPhotoSets and view state with setViewState. Later changes come through setInterestCategories
 * and setSecretPageUnlocked, which redraw only rows of that type. Holders reach the host
 * fragment's size, activity and alerts through the FragmentHost; after release() drops it,
 * creating or binding rows only logs to Crashlytics.
 */
package com.cyderix.cyderix.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.animation.ViewPosition;
import com.crashlytics.android.Crashlytics;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.databinding.AboutBinding;
import com.cyderix.cyderix.databinding.InterestsBinding;
import com.cyderix.cyderix.databinding.ProfileHeaderBinding;
import com.cyderix.cyderix.databinding.ProfileImageBinding;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.PagerProfileDetailsClickEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.kotlin.UserInterestCategoriesWrapper;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.network.rpcV2.RPCException;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfileGalleryFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfileInterestsFragment;
import com.cyderix.cyderix.ui.profiletab.PageItem;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.SpannableUtils;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfileDetailsViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.SecretLastPageViewModel;
import com.cyderix.cyderix.ui.views.profile.material.InterestsRecyclerView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.UserActions;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ProfileSectionsAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes from getItemViewType; each selects one holder class in onCreateViewHolder
     * and onBindViewHolder.
     */
    private static final int PROFILE_GALLERY = 1;
    private static final int PROFILE_ABOUT = 3;
    private static final int PROFILE_INTERESTS = 4;
    private static final int PROFILE_SECRET_PAGE = 5;
    private List<PageItem> items = Collections.emptyList();
    private UserInterestCategoriesWrapper interestCategories = null;
    private User user;

    private final SessionManager session;
    private final ViewModelFactory secretPageFactory;
    private FragmentHost fragment;
    private List<PhotoSet> photoSets = Collections.emptyList();
    private boolean secretPageUnlocked;

    private int viewState;
    /**
     * Every secret-page holder created is added here and kept, so rebindSecretPages can reach it
     * later.
     */
    private List<RecyclerView.ViewHolder> boundSecretPages = new ArrayList<>();

    public ProfileSectionsAdapter(SessionManager session, FragmentHost fragment, ViewModelFactory secretPageFactory) {
        this.session = session;
        this.fragment = fragment;
        this.secretPageFactory = secretPageFactory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // After release() there is no host to build view models from, so a blank placeholder
        // holder is returned and the problem is logged instead of thrown.
        if (fragment == null) {
            Crashlytics.logException(new NullPointerException("Trying to create a new ViewHolder after the adapter is destroyed"));
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case PROFILE_GALLERY:
                view = inflater.inflate(R.layout.list_item_profile_gallery_single_photo, parent, false);
                return new GalleryViewHolder(view);
            case PROFILE_ABOUT:
                view = inflater.inflate(R.layout.view_profile_about, parent, false);
                return new AboutViewHolder(view);
            case PROFILE_INTERESTS:
                InterestsBinding binding = InterestsBinding.inflate(inflater, parent, false);
                return new InterestsViewHolder(binding);
            case PROFILE_SECRET_PAGE:
                view = inflater.inflate(R.layout.list_item_profile_secret_page, parent, false);
                SecretPageViewHolder holder = new SecretPageViewHolder(view);
                boundSecretPages.add(holder);
                return holder;
        }
        // Reached only for a view type outside the four codes above.
        throw new RuntimeException("View type not supported");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding after release() would reach the null host, so it is skipped.
        if (fragment == null) {
            Crashlytics.logException(new NullPointerException("Trying to bind a ViewHolder after the adapter is destroyed"));
            return;
        }
        switch (holder.getItemViewType()) {
            case PROFILE_GALLERY:
                ((GalleryViewHolder) holder).bind();
                break;
            case PROFILE_ABOUT:
                ((AboutViewHolder) holder).bind();
                break;
            case PROFILE_INTERESTS:
                ((InterestsViewHolder) holder).bind();
                break;
            case PROFILE_SECRET_PAGE:
                ((SecretPageViewHolder) holder).bind();
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        PageItem item = items.get(position);
        switch (item.getPageType()) {
            case GALLERY:
                return PROFILE_GALLERY;
            case ABOUT:
                return PROFILE_ABOUT;
            case INTERESTS:
                return PROFILE_INTERESTS;
            case SECRET_LAST_PAGE:
                return PROFILE_SECRET_PAGE;
            default:
                // Any other page type is rejected, which also makes onCreateViewHolder and
                // refreshItemsOfType throw for it.
                throw new IllegalStateException();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores pages and user without any change notice, so the caller must tell the RecyclerView to
     * redraw.
     */
    public void setData(List<PageItem> itemList, User user) {
        this.items = itemList;
        this.user = user;
    }

    public void setInterestCategories(UserInterestCategoriesWrapper interestCategories) {
        this.interestCategories = interestCategories;
        refreshItemsOfType(PROFILE_INTERESTS);
    }

    public void setSecretPageUnlocked(boolean unlocked) {
        secretPageUnlocked = unlocked;
        refreshItemsOfType(PROFILE_SECRET_PAGE);
    }

    /**
     * Scans every position and sends one change notice per matching row; with pages gallery,
     * gallery, interests, only position 2 is redrawn for PROFILE_INTERESTS.
     */
    private void refreshItemsOfType(int type) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == type) {
                notifyItemChanged(i);
            }
        }
    }

    public List<PageItem> getItems() {
        return items;
    }

    private void openPhotoViewer(View view, int position, String userGuid) {
        // A tap on a position with no photo set, such as position 3 when three sets exist, does
        // nothing.
        if (photoSets.size() <= position) {
            return;
        }
        Bundle bundle = new Bundle();
        // The packed screen position of the tapped view lets the gallery screen start its
        // transition from that view.
        bundle.putString("ARG_VIEW_POSITION", ViewPosition.from(view).pack());
        bundle.putInt("ARG_CURRENT_PAGER_POSITION", position);
        bundle.putString("ARG_USER_GUID", userGuid);
        bundle.putInt("ARG_VIEW_STATE", viewState);
        Activity activity = fragment.getFragment().getActivity();
        Intent galleryIntent = SimpleTranslucentFullscreenFragmentActivity.createIntent(activity, ProfileGalleryFragment.class, bundle);
        activity.startActivity(galleryIntent);
        // Zero animations replace the default activity transition, so only the gallery's own
        // transition is seen.
        activity.overridePendingTransition(0, 0);
    }

    public void setPhotoSets(List<PhotoSet> photoSets) {
        this.photoSets = photoSets;
    }

    public List<PhotoSet> getPhotoSets() {
        return this.photoSets;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only gallery rows hold load state that must be cleared before their view is reused.
        super.onViewRecycled(holder);
        if (holder instanceof GalleryViewHolder) {
            ((GalleryViewHolder) holder).recycle();
        }
    }

    private int getPagerHeight() {
        // Measured size of the host fragment's view, or 0 when the host has no fragment.
        return fragment.getFragment() != null ? fragment.getFragment().getView().getMeasuredHeight() : 0;
    }

    private int getPagerWidth() {
        return fragment.getFragment() != null ? fragment.getFragment().getView().getWidth() : 0;
    }

    private void loadPhoto(ImageView imageView, ProgressBar progressBar, View noPhotoContainer, UserImageView userImage, int position) {
        // The bitmap size comes from the photo count, this photo's position and the pager size,
        // and the same size goes into both the URL and the load.
        Pair<Integer, Integer> layoutSize = UserActions.INSTANCE.computeLayoutSize(photoSets.size(), position, getPagerWidth(), getPagerHeight());
        final String url = photoSets.get(position).getPhotoUrl(layoutSize.first, layoutSize.second, false);
        // The URL tag lets the callbacks drop results that arrive after the holder was recycled or
        // rebound: recycle() sets the tag to null, and url.equals(null) is false.
        imageView.setTag(url);
        progressBar.setVisibility(View.VISIBLE);
        ImageUtils.loadBitmapWithCallback(new ImageUtils.ImageCallback() {
            @Override
            public void onImageLoaded(final Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailed() {
                if (url.equals(imageView.getTag())) {
                    progressBar.setVisibility(View.GONE);
                    // The failure placeholder shows the user's gender image.
                    userImage.setGender(user.getGender());
                    userImage.showDefaultBitmap();
                    noPhotoContainer.setVisibility(View.VISIBLE);
                }
            }
        }, url, true, layoutSize.first, layoutSize.second);
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    protected CyderixApplication getApplication() {
        return CyderixApplication.getInstance();
    }

    public void rebindSecretPages() {
        // Holders are unregistered from the bus but stay in the list; their next bind() registers
        // them again.
        for (RecyclerView.ViewHolder holder : boundSecretPages) {
            if (holder instanceof SecretPageViewHolder) {
                ((SecretPageViewHolder) holder).release();
            }
        }
    }

    public void release() {
        // With the host gone, later create and bind calls short-circuit, and the gallery error
        // callback skips its alert.
        this.fragment = null;
    }

    /**
     * Shows one photo of the user or, when the user has no photos, a panel inviting a photo
     * request.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder {

        private final ProfileImageBinding binding;
        private Resources resources;

        GalleryViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            resources = binding.getRoot().getResources();

            // Preset to the network error text so a failed load shows it; bind() switches it to
            // the request text for users without photos.
            binding.noPhotoLayout.label.setText(SpannableUtils.decorate(view.getResources().getString(R.string.views_network_error_message)));
            binding.noPhotoLayout.button.setOnClickListener(this::onRequestClick);
        }

        private void onRequestClick(View view) {
            requestPhotoAccess();
        }

        /**
         * The request button shows progress until the request completes or fails; both outcomes
         * reset it from the relationship state. A refusal the gate does not handle shows the
         * server's message.
         */
        private void requestPhotoAccess() {
            binding.noPhotoLayout.button.setShowProgressIndicator(true);
            String userGuid = user.getGuid();
            SessionManager sessionManager = getApplication().getUserSession();
            // The request uses an interaction builder from the host fragment, and results are
            // observed on the main thread so the button can be updated.
            sessionManager.getInteractionRepository().sendPhotoRequest(userGuid, fragment.getFragment().createUserInteractionBuilder())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.observers.DisposableCompletableObserver() {
                @Override
                public void onComplete() {
                    updateRequestButton();
                }

                @Override
                public void onError(Throwable e) {
                    updateRequestButton();
                    // The host check matters because the request can finish after release() has
                    // cleared it.
                    if (fragment != null && e.getCause() instanceof RPCException
                            && !ActionGate.handleRpcExceptionWithContext((RPCException) e.getCause(), GetApi.ConvoSendGhost, null)) {
                        fragment.getFragment().showAlert(e.getCause().getMessage());
                    }
                }
            });
        }

        private void updateRequestButton() {
            ProgressButton button = binding.noPhotoLayout.button;
            // Reads the relationship on every call: while a canned message can be sent, the button
            // stays clickable in the accent colour, otherwise it reads as requested in a muted
            // colour.
            boolean canSendCannedMessage = user.getUserRelationship().canSendCannedMessage();
            button.setShowProgressIndicator(false);
            button.setClickable(canSendCannedMessage);
            button.setText(resources.getString(canSendCannedMessage ? R.string.request_photo : R.string.requested_photo));
            button.setTextColor(resources.getColor(canSendCannedMessage ? R.color.material_theme_accent : R.color.cyderix_black_38));
        }

        public void bind() {
            int position = getAdapterPosition();
            // The photo count in the user's basic info, not photoSets, decides whether the request
            // panel shows.
            if (user.getBasicInfo().getPhotos().getCount() == 0) {
                int strId = LocalizedStrings.resIdForGender(R.string.request_photo_description_male, R.string.request_photo_description_female, user.getGender());
                // The gendered template is filled with the display name, and that name is then set
                // bold within the text.
                String description = String.format(Locale.US, resources.getString(strId), user.getDisplayName());
                StyleSpan boldWeight = new StyleSpan(Typeface.BOLD);
                SpannableUtils.setStyledText(binding.noPhotoLayout.label, description, user.getDisplayName(), boldWeight);
                updateRequestButton();
                binding.noPhotoLayout.container.setVisibility(View.VISIBLE);
                binding.imageView.setOnClickListener(null);
                binding.progressBar.setVisibility(View.GONE);
                binding.noPhotoLayout.button.setVisibility(View.VISIBLE);
                binding.noPhotoLayout.userImage.setGender(user.getGender());
                binding.noPhotoLayout.userImage.showDefaultBitmap();

            } else if (photoSets != null && position >= 0 && position < photoSets.size()) {
                binding.noPhotoLayout.label.setText(SpannableUtils.decorate(resources.getString(R.string.views_network_error_message)));
                loadPhoto(binding.imageView, binding.progressBar, binding.noPhotoLayout.container, binding.noPhotoLayout.userImage, position);
                binding.imageView.setOnClickListener(this::onPhotoClick);
            }
        }

        private void onPhotoClick(View view) {
            openPhotoViewer(view, getAdapterPosition(), user.getGuid());
        }

        /**
         * Returns the holder to its fresh state: spinner shown, request panel hidden, no image,
         * and a null tag so pending loads cannot write.
         */
        void recycle() {
            binding.imageView.setTag(null);
            binding.imageView.setImageDrawable(null);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.noPhotoLayout.container.setVisibility(View.GONE);
            binding.noPhotoLayout.button.setVisibility(View.GONE);
        }
    }

    class AboutViewHolder extends RecyclerView.ViewHolder {

        private final AboutBinding binding;

        AboutViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // Made once per holder with viewState as it is at creation; bind() only hands over the
            // current user.
            binding.setViewModel(new PagerProfileDetailsViewModel(fragment, viewState));
        }

        public void bind() {
            binding.getViewModel().setUser(user);
        }
    }

    class InterestsViewHolder extends RecyclerView.ViewHolder implements InterestsRecyclerView.ViewAllListener {

        private int listHeight;
        private InterestsBinding binding;

        InterestsViewHolder(InterestsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The host view must already be measured; an unmeasured view gives height 0,
            // listHeight turns negative and bind() draws nothing.
            int pagerHeight = fragment.getFragment().getView().getMeasuredHeight();
            Resources resources = fragment.getFragment().getContext().getResources();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.binding.interestsRecycler.getLayoutParams();
            // The bottom margin reserves room for the interaction box, whose height depends on
            // whether unified interaction is enabled.
            int interactionBlockMargin = (int) resources.getDimension(session.getUserConfig().isUnifiedInteractionEnabled()
                    ? R.dimen.profile_interaction_message_box_block_height_unified
                    : R.dimen.profile_interaction_message_box_block_height);
            params.bottomMargin = interactionBlockMargin;
            int interestsMargin = params.topMargin;
            int interestButtonHeight = (int) resources.getDimension(R.dimen.pager_profile_interest_button_height);
            // Height left for the list: a 1200 px pager, top margin 48, interaction block 160 and
            // button 56 give 936.
            this.listHeight = pagerHeight - interestsMargin - interactionBlockMargin - interestButtonHeight;
            this.binding.interestsRecycler.setViewAllInterestsListener(this);
        }

        public void bind() {
            if (listHeight <= 0) return;
            // The progress bar stays up until categories arrive with at least one list; the
            // recycler gets the categories either way, null included.
            boolean categoriesAvailable = interestCategories != null && interestCategories.getInterestListInfos().size() > 0;
            binding.progressBar.setVisibility(categoriesAvailable ? View.GONE : View.VISIBLE);
            binding.interestsRecycler.setInterests(interestCategories, listHeight);
        }

        @Override
        public void onViewAll() {
            // Ignored while the host has no fragment or before setData supplied a user.
            if (fragment.getFragment() == null || user == null) return;

            Bundle bundle = new Bundle();
            bundle.putString("ARG_USER_GUID", user.getGuid());
            bundle.putInt("ARG_VIEW_STATE", viewState);
            MainActivityBase.launchOverlayWithArgs(ProfileInterestsFragment.class, bundle);
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.PagerProfileMoreInterestsClick, new PagerProfileDetailsClickEventDataBuilder().setGuid(user.getGuid()));
        }
    }

    class SecretPageViewHolder extends RecyclerView.ViewHolder {

        private final ProfileHeaderBinding binding;
        private SecretLastPageViewModel viewModel;

        SecretPageViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            if (fragment != null) {
                // Without a host the holder keeps no view model, and its bind() and release() do
                // nothing.
                viewModel = secretPageFactory.createContractView(fragment);
                binding.setViewModel(viewModel);
            }
        }

        public void bind() {
            if (viewModel != null) {
                // Registers on the bus at every bind, matching the unregister in release() called
                // from rebindSecretPages.
                viewModel.registerBus();
                viewModel.loadUser(user);
                viewModel.setPlaceholderVisible(secretPageUnlocked);
            }
        }

        public void release() {
            if (viewModel != null) {
                viewModel.unregisterBus();
            }
        }
    }
}
