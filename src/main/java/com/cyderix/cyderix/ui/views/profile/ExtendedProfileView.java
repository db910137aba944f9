/*
 * Fills the story, perfect match and ideal date sections of a profile from a User, each shown
 * through an ExtendedProfileItemView. A section appears when the viewer owns the profile or the
 * field has text. The owner also gets per-section edit buttons, whose taps reach the registered
 * listener through notifyEditRequested, and a prompt in place of empty text. On other users'
 * profiles, photo sets from their gallery, minus the primary photo, are handed out as thumbnails
 * in section order. resetItems hides everything for reuse, populate shows the view again once
 * sections are set, and detaching drops the listener.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.ExtendedProfileField;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUser;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

public class ExtendedProfileView extends LinearLayout {
    /**
     * 138dp plus 8dp, each converted to pixels separately.
     */
    private static final int collapsedHeight;

    static {
        collapsedHeight = ViewUtils.dpToPx(138) + ViewUtils.dpToPx(8);
    }

    /**
     * Receives edit requests; may be null, and is cleared on detach.
     */
    private ExtendedProfileEditListener editListener;

    public ExtendedProfileView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Releases the listener so the detached view keeps no reference to it; edit taps after
     * reattaching are ignored until a listener is set again.
     */
    @Override
    public void onDetachedFromWindow() {
        this.editListener = null;

        super.onDetachedFromWindow();
    }

    /**
     * Hides the whole view and the three edit buttons, and resets each item; populate makes the
     * view visible again.
     */
    public void resetItems() {
        this.setVisibility(GONE);

        this.findViewById(R.id.textViewEditStory).setVisibility(View.GONE);
        this.findViewById(R.id.textViewEditPerfectMatch).setVisibility(View.GONE);
        this.findViewById(R.id.textViewEditIdealDate).setVisibility(View.GONE);

        ExtendedProfileItemView extendedProfileItemViewStory = (ExtendedProfileItemView) findViewById(R.id.extendedProfileItemViewStory);
        extendedProfileItemViewStory.reset();

        ExtendedProfileItemView extendedProfileItemViewPerfectMatch = (ExtendedProfileItemView) findViewById(R.id.extendedProfileItemViewPerfectMatch);
        extendedProfileItemViewPerfectMatch.reset();

        ExtendedProfileItemView extendedProfileItemViewIdealDate = (ExtendedProfileItemView) findViewById(R.id.extendedProfileItemViewIdealDate);
        extendedProfileItemViewIdealDate.reset();

    }

    public void setOnClickEditExtendedProfileListener(ExtendedProfileEditListener listener) {
        this.editListener = listener;
    }

    /**
     * Without a session it returns without changing anything. isMatch is passed through to each
     * item's bind as its editable argument.
     */
    public void populate(User user, boolean isMatch) {
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        boolean isCurrentUser = session.getUserGuid().equals(user.getGuid());

        // Another user's profile with all three fields empty is hidden entirely, while the owner
        // always sees all three sections so empty ones can show a prompt.
        if (!isCurrentUser
                && TextUtils.isEmpty(user.getStory())
                && TextUtils.isEmpty(user.getPerfectMatch())
                && TextUtils.isEmpty(user.getIdealDate())) {
            this.setVisibility(View.GONE);
            return;
        }

        // May be null when no gallery is held for this user.
        Gallery gallery = session.getGalleryManager().getGalleries().get(user.getGuid());

        // List of PhotoSets to use as thumbnails
        List<String> userImages = new ArrayList<>();
        // Only other users' profiles get thumbnails; for the owner the list stays empty, so each
        // bind receives a null photo set and hides its image.
        if (!isCurrentUser && gallery != null) {
            userImages.addAll(gallery.getPhotoSetIds());
        }
        // But we don't want to use the main image in more than one place
        userImages.remove(user.getPrimaryPhotoId());

        {   // Story
            View storyLayout = findViewById(R.id.layoutStory);
            // The owner sees the section even when the story is empty.
            if (isCurrentUser || !TextUtils.isEmpty(user.getStory())) {
                storyLayout.setVisibility(View.VISIBLE);

                TextView textViewNoStory = (TextView) findViewById(R.id.textViewNoStory);
                ExtendedProfileItemView itemView = (ExtendedProfileItemView) findViewById(R.id.extendedProfileItemViewStory);

                String story = user.getStory();

                // The edit button and empty-text prompt appear only for the owner; the prompt is
                // chosen by the user's gender and replaces the item view.
                if (isCurrentUser) {
                    final View editStoryButton = this.findViewById(R.id.textViewEditStory);
                    editStoryButton.setVisibility(View.VISIBLE);
                    editStoryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            onStoryEditClick(view);
                        }
                    });

                    if (TextUtils.isEmpty(story)) {
                        textViewNoStory.setText(LocalizedStrings.resIdForGender(R.string.story_incomplete_male, R.string.story_incomplete_female, user.getGender()));
                        itemView.setVisibility(View.GONE);
                        textViewNoStory.setVisibility(View.VISIBLE);
                    } else {
                        textViewNoStory.setVisibility(View.GONE);
                        itemView.setVisibility(View.VISIBLE);
                    }
                }

                // Thumbnails are taken from the front of the list in section order, and hidden
                // sections take none. With photo sets A, B, C, D and primary B, the list is A, C,
                // D: story gets A, perfect match C, ideal date D. With the story hidden, perfect
                // match gets A and ideal date C.
                String userImage = null;
                if (userImages.size() > 0) {
                    userImage = userImages.get(0);
                    userImages.remove(0);
                }

                // Passed as bind's under-review flag, so the review icon shows only on the owner's
                // profile and only for a MutableUser reporting a mutated story.
                boolean hasMutatedStory = isCurrentUser && user instanceof MutableUser && ((MutableUser) user).hasMutatedStory();

                // The thumbnail goes on the left here, on the right for perfect match, and on the
                // left again for ideal date.
                itemView.bind(user.getGuid(), userImage, story, Gravity.LEFT, hasMutatedStory, isMatch, R.string._PROFILE_Extended_story);
                // Section label sent with the item's expand analytics event.
                itemView.setHiveKey("My Story");

                // Another user's profile switches this section to the material separator, title
                // and text style.
                if (session.getUserConfig().isOtherUserProfile(user.getGuid())) {
                    ViewUtils.updateSeparatorAndTitle(this, R.id.view_storySeparator, R.id.view_storySeparatorMaterial, R.id.textViewStoryTitle);
                    ViewUtils.setTextAppearanceCompat(textViewNoStory, R.style.Profile_Material_Item);
                }
            } else {
                storyLayout.setVisibility(View.GONE);
            }
        }

        {   // Perfect Match
            View perfectMatchLayout = findViewById(R.id.layoutPerfectMatch);
            if (isCurrentUser || !TextUtils.isEmpty(user.getPerfectMatch())) {
                perfectMatchLayout.setVisibility(View.VISIBLE);

                TextView textViewNoPerfectMatch = (TextView) findViewById(R.id.textViewNoPerfectMatch);
                ExtendedProfileItemView itemView = (ExtendedProfileItemView) findViewById(R.id.extendedProfileItemViewPerfectMatch);

                TextView perfectMatchTitle = (TextView) findViewById(R.id.PerfectMatchTitle);
                // The title uses getGenderString by default; the owner's branch below replaces it
                // with getPreferenceString.
                perfectMatchTitle.setText(LocalizedStrings.getGenderString(R.string.perfect_match_male, R.string.perfect_match_female));
                String perfectMatch = user.getPerfectMatch();

                if (isCurrentUser) {
                    perfectMatchTitle.setText(LocalizedStrings.getPreferenceString(R.string.perfect_match_male, R.string.perfect_match_female));

                    View editPerfectMatchButton = this.findViewById(R.id.textViewEditPerfectMatch);
                    editPerfectMatchButton.setVisibility(View.VISIBLE);
                    editPerfectMatchButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            onPerfectMatchEditClick(view);
                        }
                    });

                    if (TextUtils.isEmpty(perfectMatch)) {
                        textViewNoPerfectMatch.setText(LocalizedStrings.resIdForGender(R.string.perfect_match_incomplete_male, R.string.perfect_match_incomplete_female, user.getGender()));
                        itemView.setVisibility(View.GONE);
                        textViewNoPerfectMatch.setVisibility(View.VISIBLE);
                    } else {
                        textViewNoPerfectMatch.setVisibility(GONE);
                        itemView.setVisibility(View.VISIBLE);
                    }
                }

                String userImage = null;
                if (userImages.size() > 0) {
                    userImage = userImages.get(0);
                    userImages.remove(0);
                }

                boolean hasMutatedPerfectMatch = isCurrentUser && user instanceof MutableUser && ((MutableUser) user).hasMutatedPerfectMatch();

                // Right-side thumbnail for this middle section.
                itemView.bind(user.getGuid(), userImage, perfectMatch, Gravity.RIGHT, hasMutatedPerfectMatch, isMatch, R.string._PROFILE_Extended_perfect_match);
                itemView.setHiveKey("Perfect Match");

                if (session.getUserConfig().isOtherUserProfile(user.getGuid())) {
                    ViewUtils.updateSeparatorAndTitle(this, R.id.view_perfectMatchSeparator, R.id.view_perfectMatchSeparatorMaterial, R.id.PerfectMatchTitle);
                    ViewUtils.setTextAppearanceCompat(textViewNoPerfectMatch, R.style.Profile_Material_Item);
                }
            } else {
                perfectMatchLayout.setVisibility(View.GONE);
            }
        }

        {   // Ideal Date
            View idealDateLayout = findViewById(R.id.layoutIdealDate);

            if (isCurrentUser || !TextUtils.isEmpty(user.getIdealDate())) {
                idealDateLayout.setVisibility(View.VISIBLE);

                TextView textViewNoIdealDate = (TextView) findViewById(R.id.textViewNoIdealDate);
                ExtendedProfileItemView itemView = (ExtendedProfileItemView) findViewById(R.id.extendedProfileItemViewIdealDate);

                String idealDate = user.getIdealDate();

                if (isCurrentUser) {
                    final View editIdealDateButton = this.findViewById(R.id.textViewEditIdealDate);
                    editIdealDateButton.setVisibility(View.VISIBLE);
                    editIdealDateButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            onIdealDateEditClick(view);
                        }
                    });

                    if (TextUtils.isEmpty(idealDate)) {
                        textViewNoIdealDate.setText(LocalizedStrings.resIdForGender(R.string.ideal_date_incomplete_male, R.string.ideal_date_incomplete_female, user.getGender()));
                        textViewNoIdealDate.setVisibility(View.VISIBLE);
                        itemView.setVisibility(View.GONE);
                    } else {
                        itemView.setVisibility(View.VISIBLE);
                        textViewNoIdealDate.setVisibility(GONE);
                    }
                }

                String userImage = null;
                if (userImages.size() > 0) {
                    userImage = userImages.get(0);
                    userImages.remove(0);
                }

                boolean hasMutatedIdealDate = isCurrentUser && user instanceof MutableUser && ((MutableUser) user).hasMutatedIdealDate();

                itemView.bind(user.getGuid(), userImage, idealDate, Gravity.LEFT, hasMutatedIdealDate, isMatch, R.string._PROFILE_Extended_ideal_date);
                itemView.setHiveKey("Perfect Match");

                if (session.getUserConfig().isOtherUserProfile(user.getGuid())) {
                    ViewUtils.updateSeparatorAndTitle(this, R.id.view_idealDateSeparator, R.id.view_idealDateSeparatorMaterial, R.id.textViewIdealDateTitle);
                    ViewUtils.setTextAppearanceCompat(textViewNoIdealDate, R.style.Profile_Material_Item);
                }
            } else {
                idealDateLayout.setVisibility(View.GONE);
            }
        }

        // Shown only after every section is configured, undoing the GONE set by resetItems or by
        // an earlier populate that hid the view.
        this.setVisibility(View.VISIBLE);
    }

    private void onStoryEditClick(View view) {
        this.notifyEditRequested(ExtendedProfileField.STORY);
    }

    private void onPerfectMatchEditClick(View view) {
        this.notifyEditRequested(ExtendedProfileField.PERFECT_MATCH);
    }

    private void onIdealDateEditClick(View view) {
        this.notifyEditRequested(ExtendedProfileField.IDEAL_DATE);
    }

    /**
     * Edit taps are ignored when no listener is set.
     */
    private void notifyEditRequested(ExtendedProfileField field) {
        if (this.editListener != null) {
            this.editListener.onEditRequested(field);
        }
    }

    /**
     * Tells the host which field's edit button was tapped.
     */
    public interface ExtendedProfileEditListener {
        void onEditRequested(ExtendedProfileField field);
    }
}
