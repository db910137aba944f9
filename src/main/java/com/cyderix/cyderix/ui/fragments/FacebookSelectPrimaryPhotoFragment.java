/*
 * Lets the user pick one of the passed photos as the primary photo. Photos show as thumbnails in
 * the layout's fixed slots, with the chosen one shown large. Finish sends every photo id to the ad
 * manager's importPhotos, primary first, and sets RESULT_OK. Back or a child pop sets
 * RESULT_CANCELED instead, and both paths dismiss the fragment. A guidelines panel slides in and
 * out, and any thumbnail tap or touch on the root closes it. The state is the filtered photo list
 * and the id of the chosen photo.
 */
package com.cyderix.cyderix.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.zaframework.ui.widget.SquareFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;

public class FacebookSelectPrimaryPhotoFragment extends BaseFragment {

    /**
     * Bundle key for the serializable photo list, prefixed with this class's canonical name.
     */
    public static final String SELECTED_PHOTOS_ARG = FacebookSelectPrimaryPhotoFragment.class.getCanonicalName() + ".ARG_SELECTED_PHOTOS";

    private ArrayList<FacebookPhotoListItem> photos;
    /**
     * Stays null until a photo is set, which happens only when the list has at least one entry.
     */
    private String primaryPhotoId;
    private View guidelinesView;

    /**
     * The list goes in as a Serializable argument, so it is read back from the bundle when the
     * view is created.
     */
    public static FacebookSelectPrimaryPhotoFragment newInstance(ArrayList<FacebookPhotoListItem> photos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECTED_PHOTOS_ARG, photos);

        FacebookSelectPrimaryPhotoFragment fragment = new FacebookSelectPrimaryPhotoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facebook_select_primary_photo_fragment, container, false);

        // Must come before the thumbnail and primary-photo calls below, because they read photos.
        loadPhotosFromArguments();

        guidelinesView = view.findViewById(R.id.layoutPrimaryPhotoGuideline);

        final LinearLayout userImageThumbnailsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutUserImageThumbnailsSelectPrimaryPhoto);
        // Each slot is a FrameLayout holding a SquareFrameLayout holding a UserImageView; any
        // other nesting fails these casts.
        for (int i = 0; i < userImageThumbnailsLayout.getChildCount(); i++) {
            // Copied to a final local so that each listener keeps its own slot index.
            final int index = i;
            FrameLayout userImageThumbnailViewLayout = (FrameLayout) userImageThumbnailsLayout.getChildAt(i);
            SquareFrameLayout userImageSquareFrame = (SquareFrameLayout) userImageThumbnailViewLayout.getChildAt(0);
            UserImageView userImageView = (UserImageView) userImageSquareFrame.getChildAt(0);

            userImageView.setOnClickListener(v -> onThumbnailClicked(index, v));
        }

        view.findViewById(R.id.textViewFinish).setOnClickListener(this::onFinishClicked);

        view.findViewById(R.id.imageViewBack).setOnClickListener(this::onBackClicked);

        view.findViewById(R.id.textViewPrimaryPhotoGuidelinesOpen).setOnClickListener(this::showGuidelines);

        view.findViewById(R.id.textViewPrimaryPhotoGuidelinesClose).setOnClickListener(this::hideGuidelines);

        // The root consumes every touch, so a tap outside a control closes the guidelines.
        view.setOnTouchListener(this::onTouchOutside);

        ((TextView) view.findViewById(R.id.textViewBulletedListFirstRow)).setText(
                String.format("\u2022 %s", LocalizedStrings.getGenderString(R.string.Make_Sure_It_Is_Clear_male, R.string.Make_Sure_It_Is_Clear_female)));
        ((TextView) view.findViewById(R.id.textViewBulletedListSecondRow)).setText(
                String.format("\u2022 %s", LocalizedStrings.getGenderString(R.string.be_alone_in_photo_male, R.string.be_alone_in_photo_female)));
        ((TextView) view.findViewById(R.id.textViewBulletedListThirdRow)).setText(
                String.format("\u2022 %s", getString(R.string.Do_Not_Include_Nudity)));

        // An empty photo list leaves the primary photo unset here.
        setPrimaryPhotoAt(view, 0);
        // Slot 0 starts selected, matching the primary photo set above.
        updateThumbnails(view, 0);
        return view;
    }

    @Override
    public boolean popChildFragment() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_CANCELED);
        dismissFragment();
        return true;
    }

    private void onThumbnailClicked(int index, View view) {
        // A thumbnail tap first closes an open guidelines panel.
        collapseGuidelines();
        this.refreshSelection(index);
    }

    private void onFinishClicked(View view) {
        ArrayList<FacebookPhotoListItem> photos = this.getPhotos();
        // With no photo list the tap does nothing and no result is set.
        if (photos == null) {
            return;
        }

        ArrayList<String> facebookPhotoIds = new ArrayList<>();
        for (FacebookPhotoListItem photo : photos) {
            facebookPhotoIds.add(photo.getId());
        }

        // Moves the chosen id to the front. With ids a, b, c and b chosen, the list becomes b, a,
        // c; remove drops only the first match.
        facebookPhotoIds.remove(primaryPhotoId);
        facebookPhotoIds.add(0, primaryPhotoId);

        // All the ids go to importPhotos before RESULT_OK is set.
        CyderixApplication.getInstance().getAdManager().importPhotos(facebookPhotoIds);
        getActivity().setResult(Activity.RESULT_OK);
        dismissFragment();
    }

    private void onBackClicked(View view) {
        getActivity().setResult(Activity.RESULT_CANCELED);
        dismissFragment();
    }

    private void showGuidelines(View v) {
        // Slides the panel up over 300 ms, from one parent height below its place to its place,
        // and hides the open link.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);

        getView().findViewById(R.id.textViewPrimaryPhotoGuidelinesOpen).setVisibility(View.GONE);

        guidelinesView.startAnimation(anim);
        guidelinesView.setVisibility(View.VISIBLE);
    }

    private void hideGuidelines(View v) {
        // The reverse slide, from its place to one parent height down, after which the open link
        // shows again.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);

        guidelinesView.startAnimation(anim);
        guidelinesView.setVisibility(View.GONE);

        getView().findViewById(R.id.textViewPrimaryPhotoGuidelinesOpen).setVisibility(View.VISIBLE);
    }

    private boolean onTouchOutside(View v, MotionEvent event) {
        // Only ACTION_DOWN closes the panel; returning true keeps the rest of the gesture on the
        // root view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            collapseGuidelines();
        }
        return true;
    }

    private void collapseGuidelines() {
        // Closes without animation and only when the panel is open, so extra taps do nothing.
        if (guidelinesView.getVisibility() == View.VISIBLE) {
            guidelinesView.setVisibility(View.GONE);

            getView().findViewById(R.id.textViewPrimaryPhotoGuidelinesOpen).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A slot with a photo at the same index shows its thumbnail, on white when selected and dark
     * gray otherwise. Slots past the end of the list are cleared and hidden, so with three photos
     * only the first three slots show.
     */
    private void updateThumbnails(View view, int selectedPhotoIndex) {
        final LinearLayout userImageThumbnailsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutUserImageThumbnailsSelectPrimaryPhoto);

        for (int i = 0; i < userImageThumbnailsLayout.getChildCount(); i++) {
            FrameLayout userImageThumbnailViewLayout = (FrameLayout) userImageThumbnailsLayout.getChildAt(i);
            SquareFrameLayout userImageSquareFrame = (SquareFrameLayout) userImageThumbnailViewLayout.getChildAt(0);
            UserImageView userImageView = (UserImageView) userImageSquareFrame.getChildAt(0);

            if ((getPhotos() != null) && (getPhotos().size() > i)) {
                FacebookPhotoListItem photo = getPhotos().get(i);

                userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                userImageView.setImageUrl(photo.getThumbnailImage());

                if (i == selectedPhotoIndex) {
                    userImageSquareFrame.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    userImageSquareFrame.setBackgroundColor(getResources().getColor(R.color.darkGray));
                }

                userImageThumbnailViewLayout.setVisibility(View.VISIBLE);
            } else {
                userImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                userImageSquareFrame.setBackgroundColor(getResources().getColor(R.color.darkGray));
                userImageView.clearImage();
                userImageThumbnailViewLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh list that keeps only non-null photos with an id, so slot indices match
     * positions in the filtered list. photos stays null when there are no arguments or no list,
     * and every reader treats null as nothing to show.
     */
    private void loadPhotosFromArguments() {
        if (getArguments() == null || getArguments().getSerializable(SELECTED_PHOTOS_ARG) == null) {
            return;
        }

        photos = new ArrayList<>();

        ArrayList<FacebookPhotoListItem> argPhotos = (ArrayList<FacebookPhotoListItem>) getArguments().getSerializable(SELECTED_PHOTOS_ARG);
        for (FacebookPhotoListItem photo : argPhotos) {
            if ((photo != null) && (photo.getId() != null)) {
                photos.add(photo);
            }
        }
    }

    private ArrayList<FacebookPhotoListItem> getPhotos() {
        return photos;
    }

    private void refreshSelection(int newSelectedImageIndex) {
        this.setPrimaryPhotoAt(getView(), newSelectedImageIndex);
        this.updateThumbnails(getView(), newSelectedImageIndex);
    }

    /**
     * The large view loads the photo's small image while the slots load thumbnails. The id
     * recorded here is the one that finish moves to the front.
     */
    private void setPrimaryPhoto(View view, FacebookPhotoListItem photo) {
        primaryPhotoId = photo.getId();

        UserImageView userPrimaryPhotoView = (UserImageView) view.findViewById(R.id.userPrimaryPhoto);
        userPrimaryPhotoView.clearImage();
        userPrimaryPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        userPrimaryPhotoView.setImageUrl(photo.getSmallImage());
    }

    /**
     * A missing list, or an index past its end, leaves the current primary photo unchanged.
     */
    private void setPrimaryPhotoAt(View view, int index) {
        ArrayList<FacebookPhotoListItem> photos = this.getPhotos();
        if (photos == null || index >= photos.size()) {
            return;
        }

        setPrimaryPhoto(view, photos.get(index));
    }

    @Override
    public String getTrackingName() {
        return "Facebook_SelectPrimaryPhotoFragment";
    }

}
