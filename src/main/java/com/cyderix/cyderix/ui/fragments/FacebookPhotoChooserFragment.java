/*
 * Lets the user pick Facebook photos to import, falling back to a device library pick or a camera
 * capture. onCreateView wires the views, works out how many photos may be chosen, and starts one
 * of three requests: add a mapping, ask for photo permission, or fetch photos; their outcomes come
 * back through onEvent. A completed fetch goes to onAlbumsLoaded, which fills mappedPhotos and
 * photosByAlbum and builds the filter spinner; selectFilter then copies one album's sorted list
 * into photos for the grid. The grid highlight, the thumbnail strip and the import button all read
 * the shared selectedIds list, so each change to it is followed by refreshing all three. Library
 * and camera uploads report back as UploadEvents on the EventBus, which is registered only while
 * the view exists.
 */
package com.cyderix.cyderix.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.ui.widget.SquareFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.PhotoFilter;
import com.cyderix.cyderix.data.events.TooltipType;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.data.managers.PhotoUploadManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.FacebookAlbumListItem;
import com.cyderix.cyderix.data.objects.json.FacebookAlbums;
import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.events.UploadEvent;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FacebookPhotoChooserFragment extends BaseFragment implements EventListener {

    /**
     * Intent extra read by isWizard; when true the Skip button is shown and an UPLOAD_FAILED event
     * is not turned into an alert.
     */
    public static final String EXTRA_IS_WIZARD = FacebookPhotoChooserFragment.class.getCanonicalName() + ".EXTRA_IS_WIZARD";
    /**
     * The list the grid shows right now. selectFilter replaces its contents with a sorted copy of
     * one album, and confirmSelection overwrites it with the chosen photos.
     */
    private ArrayList<FacebookPhotoListItem> photos = new ArrayList<FacebookPhotoListItem>();
    /**
     * Ids of the chosen photos in the order they were picked; that order sets which thumbnail slot
     * each one fills. togglePhotoSelection and the pre-selection in onAlbumsLoaded keep it at most
     * maxSelectable long.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>(5);
    /**
     * Photo lists keyed by filter, taken whole from the loaded albums; they also supply the
     * per-filter counts shown in the spinner rows.
     */
    private HashMap<PhotoFilter, ArrayList<FacebookPhotoListItem>> photosByAlbum = new HashMap<PhotoFilter, ArrayList<FacebookPhotoListItem>>();
    /**
     * Lookup from photo id to photo, used to turn selectedIds back into photos for the thumbnails
     * and for confirmation.
     */
    private HashMap<String, FacebookPhotoListItem> mappedPhotos = new HashMap<String, FacebookPhotoListItem>();
    /**
     * Stays 0 when there is no current user or gallery, so every attempt to add a photo hits the
     * limit alert and no photos are pre-selected.
     */
    private int maxSelectable = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facebook_photo_chooser_fragment, container, false);
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Without a session the bare layout comes back with no listeners and no bus registration.
        if (session == null) {
            return view;
        }
        // The library and camera uploads answer on the bus (onPhotoErrorEvent) until the view goes.
        EventBus.getDefault().register(this);

        TextView selectedFilter = (TextView) view.findViewById(R.id.textViewSelectedFilter);
        // Kept disabled until onAlbumsLoaded enables it once a fetch has finished.
        selectedFilter.setEnabled(false);
        selectedFilter.setText(PhotoFilter.RECOMMENDED.getLocalizedString());

        NoSelectionSpinner photoFilterSpinner = (NoSelectionSpinner) view.findViewById(R.id.noSelectionSpinnerPhotoFilter);
        photoFilterSpinner.setOnItemTouchedListener((parent, view1, position, id) -> onFilterItemTouched(parent, view1, position, id));

        View filter = view.findViewById(R.id.layoutFilter);
        filter.setOnClickListener(v -> onFilterClicked(v));

        View addPhotos = view.findViewById(R.id.buttonAddMorePhotos);
        addPhotos.setOnClickListener(v -> onAddMorePhotosClicked(v));

        TextView importButton = (TextView) view.findViewById(R.id.textViewImport);
        // updateImportButton enables this once one or more photos are selected.
        importButton.setEnabled(false);
        importButton.setOnClickListener(v -> onImportClicked(v));

        View retryView = view.findViewById(R.id.retryView);
        retryView.setOnClickListener(v -> onRetryClicked(v));

        TextView skipLogout = (TextView) view.findViewById(R.id.textViewSkipLogOut);
        skipLogout.setText(getString(R.string.Skip));
        skipLogout.setVisibility(isWizard() ? View.VISIBLE : View.GONE);
        skipLogout.setOnClickListener(v -> onSkipClicked(v));

        View chooseFromLibraryButton = view.findViewById(R.id.progressButtonChooseFromLibrary);
        chooseFromLibraryButton.setOnClickListener(v -> onChooseFromLibraryClicked(v));

        View takePhotoButton = view.findViewById(R.id.progressButtonTakePhoto);
        takePhotoButton.setOnClickListener(v -> onTakePhotoClicked(v));

        // Slots left for import. With a quota of 6: an empty gallery gives 6 - 1 = 5, and a
        // gallery with 2 photo sets gives 6 - 2 = 4. A full gallery gives 0 or less, so every new
        // selection is refused.
        if (session.getCurrentUser() != null && onAllViewsCleared() != null) {
            int photoQuota = CyderixApplication.getInstance().getConfig().getPhotoLimit();
            int photoCount = onAllViewsCleared().getPhotoSetIds().size();
            if (photoCount == 0) {
                maxSelectable = photoQuota - 1;
            } else {
                maxSelectable = photoQuota - photoCount;
            }
        }

        GridView photoGridView = (GridView) view.findViewById(R.id.gridViewPhotos);
        // Three columns; position in the grid maps straight to an index in photos.
        photoGridView.setNumColumns(3);
        PhotoGridAdapter adapter = new PhotoGridAdapter();
        photoGridView.setAdapter(adapter);
        photoGridView.setOnItemClickListener((parent, view1, position, id) -> onPhotoItemClicked(parent, view1, position, id));

        // Registering comes before any of the three requests below is sent.
        registerObserver(CyderixApplication.getInstance().getAdManager());
        // Compared against Boolean.FALSE by reference, so a null mapping falls through to the
        // permission check. A null current user also falls through to the permission check.
        if (session.getCurrentUser() != null && session.getCurrentUser().hasFacebookMapping()==Boolean.FALSE) {
            // Both of the first two branches lead to the same fetch later: onEvent answers
            // FACEBOOK_ADD_SUCCEEDED or FACEBOOK_PHOTO_IMPORT_SUCCEEDED by calling fetchPhotos.
            CyderixApplication.getInstance().getAdManager().setRequestPhotosPermission(true);
            CyderixApplication.getInstance().getAdManager().addMapping(getActivity());
        }
        else if (!FacebookManager.hasPhotoPermission()) {
            CyderixApplication.getInstance().getAdManager().setRequestPhotosPermission(true);
            CyderixApplication.getInstance().getAdManager().importPhoto(getActivity());
        }
        else {
            CyderixApplication.getInstance().getAdManager().fetchPhotos();
        }

        return view;
    }

    private void onFilterItemTouched(AdapterView<?> parent, View view, int position, long id) {
        selectFilter(position);
    }

    private void onFilterClicked(View v) {
        // Tapping the filter row opens the spinner by clicking it from code; the item that is then
        // touched is handled by onFilterItemTouched.
        getView().findViewById(R.id.noSelectionSpinnerPhotoFilter).performClick();
    }

    private void onAddMorePhotosClicked(View v) {
        // Asks for photo permission again through the same path used at start-up; on success
        // onEvent fetches the albums again.
        CyderixApplication.getInstance().getAdManager().setRequestPhotosPermission(true);
        CyderixApplication.getInstance().getAdManager().importPhoto(getActivity());
    }

    private void onImportClicked(View v) {
        confirmSelection();
    }

    private void onRetryClicked(View v) {
        refetchAlbums();
    }

    private void onSkipClicked(View v) {
        // Reports a cancel to the caller before closing.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    private void onChooseFromLibraryClicked(View v) {
        chooseFromLibrary();
    }

    private void onTakePhotoClicked(View v) {
        takePhoto();
    }

    private void onPhotoItemClicked(AdapterView<?> parent, View view, int position, long id) {
        togglePhotoSelection(position);
    }

    /**
     * Returns the current user's gallery, keyed by user guid, from the gallery manager. It returns
     * null when there is no session or when no gallery is mapped to that guid; onCreateView uses
     * it only for the count of existing photo sets.
     */
    private Gallery onAllViewsCleared() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return null;
        }

        return session.getGalleryManager().getGalleries().get(session.getUserGuid());
    }

    private void showFilterTooltip() {
        // Drops a popup below the filter label. Every way the popup closes, whether by the OK
        // button or otherwise, runs markBetterPhotoImportSeen through the dismiss listener.
        final TextView selectedFilterPhoto = (TextView) getView().findViewById(R.id.textViewSelectedFilter);
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popover_tool_tip_arrows_single_text_single_button_light, null, false);

        PopupWindow popWindow = new PopupWindow(getActivity());
        popWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setContentView(popupView);
        popWindow.setFocusable(true);
        popWindow.setOnDismissListener(() -> markBetterPhotoImportSeen());

        TextView okay = (TextView) popupView.findViewById(R.id.textViewOK);
        okay.setOnClickListener(v -> dismissTooltip(popWindow, v));

        popWindow.showAsDropDown(selectedFilterPhoto);
    }

    /**
     * Clears the tutorial flag and marks the tooltip as shown, so onAlbumsLoaded does not show it
     * again. It does nothing without a session.
     */
    private static void markBetterPhotoImportSeen() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        session.getUserExperienceManager().setBetterPhotoImportingTutorial(false);
        session.getUserExperienceManager().markExperienceShown(TooltipType.BETTER_PHOTO_IMPORTING);
    }

    private static void dismissTooltip(PopupWindow popWindow, View v) {
        // Dismissing here also fires the popup's dismiss listener, so the OK button marks the
        // tooltip as seen too.
        popWindow.dismiss();
    }

    @Override
    public void clearChildFragment(BaseFragment clearFragment) {
        super.clearChildFragment(clearFragment);

        if (getActivity() instanceof SimpleFullscreenFragmentActivity) {
            if (((SimpleFullscreenFragmentActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0) {
                onResume();
            } else {
                getActivity().finish();
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView, so no UploadEvent
        // reaches a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture only undoes the disabled state and spinner set by takePhoto
        // or chooseFromLibrary.
        if (resultCode == Activity.RESULT_CANCELED) {
            hideUploadProgress();
            return;
        }

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        // Only the pick and camera request codes lead to an upload. Its outcome comes back as an
        // UploadEvent to onPhotoErrorEvent, and the wizard flag is passed along with it.
        if ((requestCode == PhotoUploadManager.PICK_REQUEST_CODE) || (requestCode == PhotoUploadManager.CAMERA_REQUEST_CODE)) {
            PhotoUploadManager m = session.getPhotoUploadManager();
            registerObserver(m);
            m.uploadPhoto(m.handleActivityResult(data, requestCode, resultCode), null, isWizard());
        }
    }

    private boolean isWizard() {
        // Returns false when the extras are empty or the flag is absent, since getBoolean defaults
        // to false.
        return !getActivity().getIntent().getExtras().isEmpty() && getActivity().getIntent().getExtras().getBoolean(EXTRA_IS_WIZARD);
    }

    private void showRetryView() {
        // Swaps the spinner for the retry view after a failed fetch; refetchAlbums swaps them back
        // before fetching again.
        getView().findViewById(R.id.retryView).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.progressView).setVisibility(View.INVISIBLE);
    }

    private void refetchAlbums() {
        getView().findViewById(R.id.progressView).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.retryView).setVisibility(View.INVISIBLE);
        CyderixApplication.getInstance().getAdManager().fetchPhotos();
    }

    /**
     * Runs on each completed fetch. With no photos it stops after showing the empty layout,
     * leaving the spinner without an adapter so selectFilter does nothing. Otherwise it builds the
     * filters, shows the first one, may pre-select photos, refreshes the thumbnails and may show
     * the tutorial tooltip.
     */
    private void onAlbumsLoaded(FacebookAlbums albums) {
        TextView selectedFilter = (TextView) getView().findViewById(R.id.textViewSelectedFilter);
        selectedFilter.setEnabled(true);
        if (updatePhotoVisibility(albums)) return;

        // This is a reference comparison, so a null flag hides the row, the same as false.
        setAddMorePhotosVisible((albums.getRequirePhotoPermission() == Boolean.TRUE));

        ArrayList<PhotoFilter> filters = new ArrayList<PhotoFilter>();
        // Filters keep album order, so spinner position 0 is the first album.
        for (FacebookAlbumListItem album : albums.getAlbums()) {
            filters.add(album.getAlbumName());
        }

        FilterSpinnerAdapter adapter = new FilterSpinnerAdapter();
        adapter.setFilters(filters);
        // Both maps are replaced whole on each load; selectedIds is kept.
        mappedPhotos = albums.getMappedPhotos();
        photosByAlbum = albums.getMappedAlbums();

        NoSelectionSpinner photoFilterSpinner = (NoSelectionSpinner) getView().findViewById(R.id.noSelectionSpinnerPhotoFilter);
        photoFilterSpinner.setAdapter(adapter);

        getView().findViewById(R.id.progressView).setVisibility(View.INVISIBLE);

        // This must run before the pre-selection below, because that loop reads photos, which
        // selectFilter fills.
        selectFilter(0);

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        if (session.getUserConfig().getShouldPopulatePhotosOnBPI() == Boolean.TRUE) {
            // Pre-selects the first maxSelectable photos of the current sort, skipping nulls and ids
            // already selected, up to maxSelectable in total; the size check avoids overrunning
            // short lists.
            for (int i = 0; i < maxSelectable; i++) {
                // The size check matters when selectedIds already holds ids outside the first
                // rows. With maxSelectable 3 and one such id kept, i=0 and i=1 add ids (size 3),
                // then i=2 is skipped because 3 is not less than 3.
                if (photos.size() > i && photos.get(i) != null && !selectedIds.contains(photos.get(i).getId())
                        && selectedIds.size() < maxSelectable) {
                    selectedIds.add(photos.get(i).getId());
                }
            }
            updateImportButton();
        }
        refreshThumbnails();
        // Shown after the thumbnails are refreshed, anchored to the filter label, which is already
        // enabled.
        if (session.getUserExperienceManager().isBetterPhotoImportingTutorial()) {
            showFilterTooltip();
        }
    }

    private void setAddMorePhotosVisible(boolean visible) {
        if (visible) {
            getView().findViewById(R.id.layoutAddMorePhotos).setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes no space.
            getView().findViewById(R.id.layoutAddMorePhotos).setVisibility(View.GONE);
        }
    }

    private boolean updatePhotoVisibility(FacebookAlbums albums) {
        // Returns true when the photo list is null or empty, after switching to the no-photos
        // layout; the caller then stops. Returns false after showing the chooser and thumbnail
        // strip.
        if (albums.getPhotos() == null || albums.getPhotos().isEmpty()) {
            getView().findViewById(R.id.layoutNoPhotos).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutChoosePhoto).setVisibility(View.GONE);
            return true;
        }

        getView().findViewById(R.id.layoutNoPhotos).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutChoosePhoto).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.linearLayoutUserImageThumbnails).setVisibility(View.VISIBLE);
        return false;
    }

    private void selectFilter(int position) {
        NoSelectionSpinner spinner = ((NoSelectionSpinner) getView().findViewById(R.id.noSelectionSpinnerPhotoFilter));

        // Before albums load the spinner has no adapter, so an early touch is ignored.
        if (spinner.getAdapter() == null) {
            return;
        }

        PhotoFilter filter = (PhotoFilter) spinner.getAdapter().getItem(position);
        ((TextView) getView().findViewById(R.id.textViewSelectedFilter)).setText(filter.getLocalizedString());

        // The album's list is copied into photos, so the sort below reorders only the copy and
        // never the list held in photosByAlbum. An unknown filter leaves the grid empty.
        photos.clear();
        ArrayList<FacebookPhotoListItem> photoList = photosByAlbum.get(filter);
        if (photoList != null) {
            photos.addAll(photoList);
        }

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        // Each of the three named filters has its own comparator; any other filter, such as a
        // plain album, is ordered by time.
        switch (filter) {
            case RECOMMENDED:
                Collections.sort(photos, FacebookPhotoListItem.getMixedComparator());
                break;
            case MOST_LIKED:
                Collections.sort(photos, FacebookPhotoListItem.getLikesComparator());
                break;
            case MOST_TALKED_ABOUT:
                Collections.sort(photos, FacebookPhotoListItem.getCommentsComparator());
                break;
            default:
                Collections.sort(photos, FacebookPhotoListItem.getTimeComparator());
                break;
        }

        GridView photoGrid = ((GridView) getView().findViewById(R.id.gridViewPhotos));
        PhotoGridAdapter photoAdapter = (PhotoGridAdapter) photoGrid.getAdapter();
        if (photoAdapter == null) {
            return;
        }

        photoGrid.setVisibility(View.VISIBLE);
        // The adapter reads photos directly, so this notify is what makes the grid show the new
        // order.
        photoAdapter.notifyDataSetChanged();
    }

    private void togglePhotoSelection(int position) {
        GridView photoGrid = ((GridView) getView().findViewById(R.id.gridViewPhotos));
        PhotoGridAdapter photoAdapter = (PhotoGridAdapter) photoGrid.getAdapter();
        if (photoAdapter == null) {
            return;
        }

        // Returns null for a position past the end of photos, so a stale tap does nothing.
        FacebookPhotoListItem photo = photoAdapter.getPhotoAt(position);

        if (photo == null) {
            return;
        }
        String photoId = photo.getId();
        if (selectedIds.contains(photoId)) {
            // Removal is by value, since the argument is a String; removing a photo is always
            // allowed.
            selectedIds.remove(photoId);
        } else {
            // Adding is refused at the limit. With maxSelectable 4 and 4 selected, 5 > 4 shows the
            // alert and leaves the selection unchanged.
            if ((selectedIds.size() + 1) > maxSelectable) {
                showAlert(getString(R.string.photo_import_limit));
                return;
            } else {
                selectedIds.add(photoId);
            }
        }

        // Grid border, thumbnail strip and import button all derive from selectedIds, so all three
        // are refreshed.
        photoAdapter.notifyDataSetChanged();
        refreshThumbnails();
        updateImportButton();
    }

    private void refreshThumbnails() {
        // Slot i shows selectedIds[i] when that id is in mappedPhotos. Unfilled slots at or beyond
        // maxSelectable are made INVISIBLE and keep their space; other unfilled slots show a
        // placeholder. With maxSelectable 2, three slots and one pick: slot 0 shows the photo,
        // slot 1 the placeholder, and slot 2 is hidden. Since picks are stored in order, removing
        // one moves later thumbnails one slot left.
        LinearLayout photoContainer = (LinearLayout) getView().findViewById(R.id.linearLayoutUserImageThumbnails);
        photoContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < photoContainer.getChildCount(); i++) {
            // Each thumbnail frame holds the image frame at index 0 and the remove icon at index 1.
            FrameLayout frame = (FrameLayout) photoContainer.getChildAt(i);
            // Each thumbnail frame holds the image frame at index 0 and the remove icon at index
            // 1.
            ImageView check = (ImageView) frame.getChildAt(1);
            SquareFrameLayout userImageFrame = (SquareFrameLayout) frame.getChildAt(0);
            final UserImageView userImageView = (UserImageView) userImageFrame.getChildAt(0);
            // Cleared first so a slot that lost its photo does not keep the old image.
            userImageView.clearImage();

            if ((selectedIds.size() > i) && mappedPhotos.containsKey(selectedIds.get(i))) {
                check.setVisibility(View.VISIBLE);
                frame.setVisibility(View.VISIBLE);

                final FacebookPhotoListItem photo = mappedPhotos.get(selectedIds.get(i));

                userImageView.setImageUrl(photo.getThumbnailImage());
                userImageFrame.setBackgroundColor(getResources().getColor(R.color.white));
                userImageView.setScaleType(ScaleType.CENTER_CROP);
                // Tapping a filled thumbnail removes it, and the remove icon forwards its tap to
                // the thumbnail, so both remove the photo.
                userImageView.setOnClickListener(v -> removeSelectedPhoto(photo, v));
                check.setOnClickListener(v -> clickImageView(userImageView, v));
            } else if (i >= maxSelectable) {
                userImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_no_pic));
                userImageView.setScaleType(ScaleType.FIT_CENTER);
                userImageFrame.setBackgroundColor(getResources().getColor(R.color.veryDarkGray));
                userImageView.setOnClickListener(null);
                frame.setVisibility(View.INVISIBLE);
            } else {
                check.setVisibility(View.GONE);
                frame.setVisibility(View.VISIBLE);
                userImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_no_pic));
                userImageView.setScaleType(ScaleType.FIT_CENTER);
                userImageFrame.setBackgroundColor(getResources().getColor(R.color.veryDarkGray));
                userImageView.setOnClickListener(null);
            }
        }
    }

    private void removeSelectedPhoto(FacebookPhotoListItem photo, View v) {
        // Removal is by id value. It is followed by the same three refreshes as
        // togglePhotoSelection, so the grid border and the import button stay in step.
        selectedIds.remove(photo.getId());

        GridView photoGrid = ((GridView) getView().findViewById(R.id.gridViewPhotos));
        PhotoGridAdapter photoAdapter = (PhotoGridAdapter) photoGrid.getAdapter();
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }

        updateImportButton();
        refreshThumbnails();
    }

    private static void clickImageView(UserImageView userImageView, View v) {
        userImageView.performClick();
    }

    private void updateImportButton() {
        TextView importButton = (TextView) getView().findViewById(R.id.textViewImport);
        // Enabled only when one or more photos are selected.
        importButton.setEnabled(selectedIds.size() > 0);
    }

    /**
     * Shows the spinner on the pressed button and disables the whole view tree. hideUploadProgress
     * re-enables it on a cancel or an error; on start or success the activity finishes instead.
     */
    private void takePhoto() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        ProgressButton takePhotoButton = (ProgressButton) getView().findViewById(R.id.progressButtonTakePhoto);
        takePhotoButton.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);

        // Registered before the capture starts, the same order chooseFromLibrary and
        // onActivityResult use.
        registerObserver(session.getPhotoUploadManager());
        session.getPhotoUploadManager().startCameraCapture(this);
    }

    private void chooseFromLibrary() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        ProgressButton takePhotoButton = (ProgressButton) getView().findViewById(R.id.progressButtonChooseFromLibrary);
        takePhotoButton.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);

        registerObserver(session.getPhotoUploadManager());
        session.getPhotoUploadManager().startGalleryPick(this);
    }

    /**
     * Does nothing without a session and current user. When the user has a primary photo, it
     * imports selectedIds through the manager and closes with RESULT_OK. Otherwise it resolves the
     * ids in pick order to photos and opens the primary-photo chooser as a child; an id missing
     * from mappedPhotos becomes a null entry in that list.
     */
    private void confirmSelection() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        User user = session.getCurrentUser();
        if (user == null) {
            return;
        }
        boolean hasMainPhoto = user.getPrimaryPhotoId() != null;

        if (hasMainPhoto) {
            photos.clear();
            // This refill follows mappedPhotos iteration order, not pick order.
            for (FacebookPhotoListItem photo : mappedPhotos.values()) {
                if (selectedIds.contains(photo.getId())) {
                    photos.add(photo);
                }
            }
            CyderixApplication.getInstance().getAdManager().importPhotos(selectedIds);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            // A copy, so the child's list does not change with later edits to selectedIds.
            ArrayList<String> photoSelectedIds = new ArrayList<String>(selectedIds);
            ArrayList<FacebookPhotoListItem> selectedPhotos = new ArrayList<FacebookPhotoListItem>();
            for (String id : photoSelectedIds) {
                selectedPhotos.add(mappedPhotos.get(id));
            }
            setChildFragment(R.id.selectPrimaryPhotoFragmentContainer, FacebookSelectPrimaryPhotoFragment.newInstance(selectedPhotos));
        }
    }

    private void hideUploadProgress() {
        // A result can arrive after the view is gone, so a null view makes this a no-op.
        if (getView() == null) return;

        // The button spinners are reset only while the no-photos layout is showing; the view tree
        // is re-enabled in every case.
        if (getView().findViewById(R.id.layoutNoPhotos).getVisibility() == View.VISIBLE) {
            ProgressButton chooseFromLibraryButton = (ProgressButton) getView().findViewById(R.id.progressButtonChooseFromLibrary);
            chooseFromLibraryButton.setShowProgressIndicator(false);

            ProgressButton takePhotoButton = (ProgressButton) getView().findViewById(R.id.progressButtonTakePhoto);
            takePhotoButton.setShowProgressIndicator(false);
        }

        ViewUtils.setViewEnabledRecursive(getView(), true);
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.FACEBOOK_PHOTOS_FETCH_FAILED) {
            showRetryView();
        } else if (event.getType() == EventType.FACEBOOK_PHOTOS_FETCH_COMPLETED) {
            onAlbumsLoaded((FacebookAlbums) event.getData());
        } else if ((event.getType() == EventType.FACEBOOK_ADD_SUCCEEDED)||(event.getType() == EventType.FACEBOOK_PHOTO_IMPORT_SUCCEEDED)) {
            CyderixApplication.getInstance().getAdManager().updateFacebookToken();
            CyderixApplication.getInstance().getAdManager().fetchPhotos();
        } else if ((event.getType() == EventType.FACEBOOK_ADD_FAILED) || (event.getType() == EventType.FACEBOOK_CANCEL) ||
                   (event.getType() == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED) || (event.getType() == EventType.FACEBOOK_ON_ERROR_TRIGGERED)) {
            dismissFragment();
        }
        else if (event.getType() == EventType.FACEBOOK_PHOTOS_IMPORT_IN_PROGRESS) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoErrorEvent(UploadEvent updateEvent) {
        switch (updateEvent.getUpdateEvent()) {
            case UPLOAD_FAILED:
                if (!isWizard()) {
                    hideUploadProgress();
                    showAlert((String) updateEvent.getPayload());
                }
                break;
            case TAKE_NO_STORAGE:
            case TAKE_NO_CAMERA:
            case PICK_NO_PICKER:
            case UPLOAD_IN_PROGRESS:
            case UPLOAD_UNKNOWN_ERROR:
            case UPLOAD_LOW_QUALITY:
                hideUploadProgress();
                showAlert(PhotoUploadManager.getUploadErrorMessage(updateEvent.getUpdateEvent()));
                break;

            case UPLOAD_STARTED:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;

            case UPLOAD_SUCCEEDED:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }
    }

    @Override
    public String getTrackingName() {
        return "FBPhotoImport";
    }

    /**
     * Spinner rows show each filter's localized name and, when photosByAlbum has a list for it,
     * that list's size; otherwise the count is blank. Rows are reused through a holder kept in the
     * view tag.
     */
    private class FilterSpinnerAdapter extends BaseAdapter {

        private ArrayList<PhotoFilter> filters = new ArrayList<PhotoFilter>();

        private class FilterViewHolder {
            TextView nameView;
            TextView countView;
        }

        @Override
        public Object getItem(int position) {
            return getFilterAt(position);
        }

        public void setFilters(ArrayList<PhotoFilter> filters) {
            // Keeps the given list itself.
            this.filters = filters;
        }

        @Override
        public int getCount() {
            return filters.size();
        }

        public PhotoFilter getFilterAt(int position) {
            return filters.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            FilterViewHolder viewHolder;

            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.facebook_photo_filter_item, null);
                viewHolder = new FilterViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(android.R.id.text1);
                viewHolder.countView = (TextView) view.findViewById(android.R.id.text2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (FilterViewHolder) view.getTag();
            }

            PhotoFilter filter = getFilterAt(position);
            viewHolder.nameView.setText(filter.getLocalizedString());

            ArrayList<FacebookPhotoListItem> photos = photosByAlbum.get(filter);
            if (photos != null) {
                viewHolder.countView.setText(String.valueOf(photos.size()));
            } else {
                viewHolder.countView.setText(null);
            }

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Reads the fragment's photos and selectedIds live, so callers must call notifyDataSetChanged
     * after changing either. A selected photo gets a white border; a background of 0 clears it on
     * recycled cells.
     */
    private class PhotoGridAdapter extends BaseAdapter {

        private class PhotoViewHolder {
            UserImageView imageView;
            TextView likeCountView;
        }

        @Override
        public Object getItem(int position) {
            return getPhotoAt(position);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        public FacebookPhotoListItem getPhotoAt(int position) {
            // Past the end it returns null and asks the grid to re-query the count; getView and
            // togglePhotoSelection both handle the null.
            if (photos.size() > position) {
                return photos.get(position);
            }
            notifyDataSetChanged();
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            PhotoViewHolder viewHolder;

            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.facebook_photo_item, null);
                viewHolder = new PhotoViewHolder();
                viewHolder.imageView = (UserImageView) view.findViewById(R.id.userImageView);
                // The scale type is set once, when the cell is inflated; recycled cells keep it.
                viewHolder.imageView.setScaleType(ScaleType.CENTER_CROP);
                viewHolder.likeCountView = (TextView) view.findViewById(R.id.textViewLikeCount);
                view.setTag(viewHolder);
            } else {
                viewHolder = (PhotoViewHolder) view.getTag();
            }

            FacebookPhotoListItem photo = getPhotoAt(position);

            if (photo == null) {
                // A null photo leaves the cell as it was.
                return view;
            }

            viewHolder.imageView.setImageUrl(photo.getSmallImage());

            // The like badge shows only for a non-null count above 0; INVISIBLE keeps the cell
            // layout steady.
            if ((photo.getLikesCount() != null) && photo.getLikesCount() > 0) {
                viewHolder.likeCountView.setVisibility(View.VISIBLE);
                viewHolder.likeCountView.setText(String.valueOf(photo.getLikesCount()));
            } else {
                viewHolder.likeCountView.setVisibility(View.INVISIBLE);
            }

            view.setBackgroundResource((selectedIds.contains(photo.getId()) ? R.drawable.background_white_border : 0));

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
