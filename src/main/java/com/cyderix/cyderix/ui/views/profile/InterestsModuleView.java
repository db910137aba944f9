/*
 * Shows a user's interests on a profile as a row of seven category icons above a horizontally
 * scrolling strip of bordered category groups, each holding one tile per interest. bindUser reads
 * the per-category map from the session's interest manager and decides what is visible. It
 * rebuilds the strip only when interestsChanged finds a difference from the map kept in
 * interestsByCategory. Tile images start empty, and refreshVisibleImages loads them for tiles
 * inside the scroll viewport, once on the first layout after a rebuild and again 100 ms after
 * scrolling stops. Interest add and remove events rebind the user last bound, and icon taps scroll
 * the strip to that category's group.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.ui.widget.ObservableHorizontalScrollView;
import com.cyderix.zaframework.ui.widget.ObservableHorizontalScrollView.OnScrollChangedListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.InterestCategory;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.Interest;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.fragments.signup.InterestFragment;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterestsModuleView extends LinearLayout implements EventListener, OnScrollChangedListener {

    /**
     * Eight dp, used both as the inner padding of each category group and as the left margin
     * between neighbouring tiles and between neighbouring groups.
     */
    private static final int ITEM_SPACING = ViewUtils.dpToPx(8);

    /**
     * False right after rebuildInterestViews and set true by refreshVisibleImages; onLayout
     * refreshes images only while it is false, so only the first layout after a rebuild loads
     * images, and later loads come from scrolling.
     */
    private boolean layoutPending;
    /**
     * Guid of the user last bound; onEvent looks this user up again to rebind after an interest
     * change.
     */
    private String selectedUserGuid;
    private InterestClickListener interestClickListener;
    /**
     * Category map now on screen, compared against fresh data in interestsChanged; it is null
     * until the first rebuild and after reset, which makes the next bind rebuild.
     */
    private Map<InterestCategory, Set<Interest>> interestsByCategory;
    /**
     * Scratch rectangles reused by refreshVisibleImages on every pass, so scrolling does not
     * allocate new Rect objects.
     */
    private Rect visibleRect = new Rect();
    private Rect childRect = new Rect();
    private Rect offsetRect = new Rect();
    private Rect itemRect = new Rect();

    /**
     * Fixed display order of the seven categories; rebuildInterestViews adds groups in this order
     * and scrollToCategory relies on the same order to find a group's child index.
     */
    private final ArrayList<InterestCategory> categories = new ArrayList<>(7);
    private GestureDetector gestureDetector;

    public InterestsModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        categories.add(InterestCategory.MUSIC);
        categories.add(InterestCategory.MOVIE);
        categories.add(InterestCategory.TV);
        categories.add(InterestCategory.BOOK);
        categories.add(InterestCategory.SPORT);
        categories.add(InterestCategory.GAME);
        categories.add(InterestCategory.PEOPLE);

        // Detects a mostly vertical drag or fling so onInterceptTouchEvent can hand the gesture
        // back to the parent; true means the vertical distance passed both the touch slop and the
        // horizontal distance.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int xDiff = (int) Math.abs(e1.getX() - e2.getX());
                int yDiff = (int) Math.abs(e1.getY() - e2.getY());

                // Example: a drag 40 px down and 10 px across returns true if the touch slop is
                // below 40, while a drag 40 px across and 10 px down returns false and stays with
                // the horizontal strip.
                return (yDiff > ViewUtils.getTouchSlop() && yDiff > xDiff);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int xDiff = (int) Math.abs(e1.getX() - e2.getX());
                int yDiff = (int) Math.abs(e1.getY() - e2.getY());

                return (yDiff > ViewUtils.getTouchSlop() && yDiff > xDiff);
            }
        });
    }

    public void setOnInterestClickListener(InterestClickListener interestClickListener) {
        this.interestClickListener = interestClickListener;
    }

    /**
     * Returns false in every case, so it never takes the gesture itself; it only steers the
     * parent, letting the strip keep horizontal drags while vertical ones still scroll the page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // On touch down the parent is told not to intercept, so it cannot take the gesture before
        // its direction is known; touch up lifts that block.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        // Every event is fed to the detector, and once it reports a vertical gesture the block is
        // lifted so the parent may take over the rest of it.
        if (gestureDetector.onTouchEvent(e)) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // True only while no image refresh has run since the last rebuild; see the layoutPending
        // field.
        if (isLayoutPending()) {
            refreshVisibleImages();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers with the interest manager through the tracker so onEvent receives interest add
        // and remove events; with no session nothing is registered.
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        ViewListenerTracker.registerViewListener(this, sessionManager.getInterestManager());
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the click listener on detach, so setOnInterestClickListener must be called again
        // after the view is attached again.
        interestClickListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Clear this card to an empty, hidden state.
     */
    public void reset() {
        setVisibility(View.GONE);

        selectedUserGuid = null;

        // Clearing and nulling the map makes interestsChanged report a change on the next
        // bindUser, so the strip is rebuilt in full even for the same data.
        if (interestsByCategory != null) {
            interestsByCategory.clear();
            interestsByCategory = null;
        }

        visibleRect.setEmpty();
        childRect.setEmpty();
        offsetRect.setEmpty();
        itemRect.setEmpty();

        findViewById(R.id.textViewEditInterests).setVisibility(GONE);
        findViewById(R.id.layoutNoInterests).setVisibility(GONE);

        ViewGroup layoutInterests = (ViewGroup) findViewById(R.id.layoutInterests);
        layoutInterests.removeAllViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(Event event) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        // Rebinds the user last shown, read again from the user manager; if no user was bound or
        // the guid is not found, nothing changes.
        if (event.getType() == EventType.INTEREST_ADD_COMPLETED || event.getType() == EventType.INTEREST_REMOVE_COMPLETED) {
            User user = sessionManager.getUserManager().getUsers().get(selectedUserGuid);
            if (user != null) {
                bindUser(user);
            }
        }
    }

    /**
     * The current user's own card is always shown, with an edit link and, when empty, the
     * no-interests layout; another user's card is hidden unless the map holds at least one of the
     * seven categories.
     */
    public void bindUser(User user) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        selectedUserGuid = user.getGuid();
        Map<InterestCategory, Set<Interest>> interestsByCategory =
                sessionManager.getInterestManager().getInterestsByCategory(user.getGuid());
        boolean hasContent = false;

        // hasContent turns true only if a key matches one of the seven shown categories, so a map
        // holding other keys alone still counts as empty.
        if (interestsByCategory != null && interestsByCategory.size() > 0) {
            findViewById(R.id.linearLayoutInterestModuleCategories).setVisibility(View.VISIBLE);
            findViewById(R.id.scrollViewInterests).setVisibility(View.VISIBLE);

            for (InterestCategory c : categories) {
                if (interestsByCategory.containsKey(c)) {
                    hasContent = true;
                    break;
                }
            }
            findViewById(R.id.layoutNoInterests).setVisibility(GONE);
        } else if (user == sessionManager.getCurrentUser()) {
            findViewById(R.id.layoutNoInterests).setVisibility(VISIBLE);
            findViewById(R.id.linearLayoutInterestModuleCategories).setVisibility(View.GONE);
            findViewById(R.id.scrollViewInterests).setVisibility(View.GONE);
        }

        // Don't show if there are no interests to present.
        if (!hasContent && user != sessionManager.getCurrentUser()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        TextView editInterests = (TextView) findViewById(R.id.textViewEditInterests);
        // Only the own card offers the edit link, which opens the interest editor as an overlay.
        if (user == sessionManager.getCurrentUser()) {
            editInterests.setVisibility(View.VISIBLE);
            editInterests.setOnClickListener(InterestsModuleView::openInterestEditor);
        } else {
            editInterests.setVisibility(View.GONE);
        }

        // An empty map stands in for missing data, so interestsChanged and the rebuild below never
        // see null.
        if (interestsByCategory == null) {
            interestsByCategory = new HashMap<>();
        }

        // Skips restyling and rebuilding when nothing differs, so binding the same data again
        // leaves the existing tiles and their loaded images in place.
        if (!interestsChanged(interestsByCategory)) {
            return;
        }

        this.interestsByCategory = interestsByCategory;

        updateCategoryIcons();

        rebuildInterestViews(selectedUserGuid);

        ObservableHorizontalScrollView scrollView = (ObservableHorizontalScrollView) findViewById(
                R.id.scrollViewInterests);
        // Scroll changes reach onScrollChanged, which reloads visible images once scrolling
        // settles.
        scrollView.setOnScrollChangedListener(this);

        if (sessionManager.getUserConfig().isOtherUserProfile(user.getGuid())) {
            ViewUtils.updateSeparatorAndTitle(this, R.id.view_separator, R.id.view_separatorMaterial,
                    R.id.textViewInterestsTitle);
        }
    }

    private static void openInterestEditor(View view) {
        MainActivityBase.launchOverlayWithArgs(InterestFragment.class,
                FunnelBaseFragment.newArguments(false, false, true));
    }

    /**
     * Returns true when the key sets differ, when a category's interest set differs in size or
     * members, or when a member matched by equals fails isIdenticalTo.
     */
    private boolean interestsChanged(Map<InterestCategory, Set<Interest>> interestsByCategory) {

        if (this.interestsByCategory == null) {
            return true;
        }

        // Equal sizes plus containment mean equal key sets; for example {MUSIC, TV} against
        // {MUSIC, BOOK} has equal size but fails containsAll.
        if (this.interestsByCategory.keySet().size() != interestsByCategory.keySet().size()
                || !this.interestsByCategory.keySet().containsAll(interestsByCategory.keySet())) {
            return true;
        }

        for (InterestCategory category : this.interestsByCategory.keySet()) {
            if (this.interestsByCategory.get(category).size() != interestsByCategory.get(category).size()
                    || !this.interestsByCategory.get(category).containsAll(interestsByCategory.get(category))) {
                return true;
            }

            Set<Interest> existingSet = this.interestsByCategory.get(category);
            // The new set is copied into a list so each existing interest can be found by equals
            // through indexOf and then checked with isIdenticalTo.
            List<Interest> newList = new ArrayList<>(interestsByCategory.get(category));

            for (Interest iExisting : existingSet) {
                Interest iNew = newList.get(newList.indexOf(iExisting));
                if (!iExisting.isIdenticalTo(iNew)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each icon gets its category colour when that category has interests, and the faded white
     * tint and a disabled state otherwise; every icon gets a click listener that scrolls to its
     * group.
     */
    private void updateCategoryIcons() {

        ImageView imageViewMusicIcon = (ImageView) findViewById(R.id.imageViewMusicIcon);
        boolean visible = interestsByCategory.containsKey(InterestCategory.MUSIC);

        styleCategoryIcon(imageViewMusicIcon, visible, R.drawable.ic_interests_music_1, R.color.material_blue_400);
        imageViewMusicIcon.setEnabled(visible);
        imageViewMusicIcon.setOnClickListener(this::onMusicClicked);

        ImageView imageViewMovieIcon = (ImageView) findViewById(R.id.imageViewMovieIcon);
        visible = interestsByCategory.containsKey(InterestCategory.MOVIE);

        styleCategoryIcon(imageViewMovieIcon, visible, R.drawable.ic_interests_movies_1,
                R.color.material_interest_yellow);
        imageViewMovieIcon.setEnabled(visible);
        imageViewMovieIcon.setOnClickListener(this::onMovieClicked);

        ImageView imageViewTVIcon = (ImageView) findViewById(R.id.imageViewTVIcon);
        visible = interestsByCategory.containsKey(InterestCategory.TV);

        styleCategoryIcon(imageViewTVIcon, visible, R.drawable.ic_interests_television_1, R.color.material_blue_900);
        imageViewTVIcon.setEnabled(visible);
        imageViewTVIcon.setOnClickListener(this::onTvClicked);

        ImageView imageViewBookIcon = (ImageView) findViewById(R.id.imageViewBookIcon);
        visible = interestsByCategory.containsKey(InterestCategory.BOOK);

        styleCategoryIcon(imageViewBookIcon, visible, R.drawable.ic_interests_books_1, R.color.material_accent_red);
        imageViewBookIcon.setEnabled(visible);
        imageViewBookIcon.setOnClickListener(this::onBookClicked);

        ImageView imageViewSportIcon = (ImageView) findViewById(R.id.imageViewSportIcon);
        visible = interestsByCategory.containsKey(InterestCategory.SPORT);

        styleCategoryIcon(imageViewSportIcon, visible, R.drawable.ic_interests_sports_1, R.color.material_accent_green);
        imageViewSportIcon.setEnabled(visible);
        imageViewSportIcon.setOnClickListener(this::onSportClicked);

        ImageView imageViewGameIcon = (ImageView) findViewById(R.id.imageViewGameIcon);
        visible = interestsByCategory.containsKey(InterestCategory.GAME);

        styleCategoryIcon(imageViewGameIcon, visible, R.drawable.ic_interests_games_1, R.color.material_accent_orange);
        imageViewGameIcon.setEnabled(visible);
        imageViewGameIcon.setOnClickListener(this::onGameClicked);

        ImageView imageViewPeopleIcon = (ImageView) findViewById(R.id.imageViewPeopleIcon);
        visible = interestsByCategory.containsKey(InterestCategory.PEOPLE);

        styleCategoryIcon(imageViewPeopleIcon, visible, R.drawable.ic_interests_people_1, R.color.material_interest_purple);
        imageViewPeopleIcon.setEnabled(visible);
        imageViewPeopleIcon.setOnClickListener(this::onPeopleClicked);
    }

    private void onMusicClicked(View view) {
        scrollToCategory(InterestCategory.MUSIC);
    }

    private void onMovieClicked(View view) {
        scrollToCategory(InterestCategory.MOVIE);
    }

    private void onTvClicked(View view) {
        scrollToCategory(InterestCategory.TV);
    }

    private void onBookClicked(View view) {
        scrollToCategory(InterestCategory.BOOK);
    }

    private void onSportClicked(View view) {
        scrollToCategory(InterestCategory.SPORT);
    }

    private void onGameClicked(View view) {
        scrollToCategory(InterestCategory.GAME);
    }

    private void onPeopleClicked(View view) {
        scrollToCategory(InterestCategory.PEOPLE);
    }

    /**
     * Clears the strip and adds one bordered group per category present in the map, in the order
     * of categories, with one tile per interest; each tile's tag holds its Interest so
     * refreshVisibleImages can load the image later.
     */
    private void rebuildInterestViews(String userGuid) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        ViewGroup layoutInterests = (ViewGroup) findViewById(R.id.layoutInterests);
        layoutInterests.removeAllViews();

        for (InterestCategory c : categories) {
            if (!interestsByCategory.containsKey(c)) {
                continue;
            }

            LinearLayout layoutCategory = new LinearLayout(getContext());

            // The blue border is the default and is the one MUSIC keeps; the other categories pick
            // their own shape drawable.
            int resource = R.drawable.background_rounded_blue_border;
            switch (c) {
                case MOVIE:
                    resource = R.drawable.background_rounded_orange_border;
                    break;
                case TV:
                    resource = R.drawable.background_rounded_purple_border;
                    break;
                case BOOK:
                    resource = R.drawable.background_rounded_red_border;
                    break;
                case SPORT:
                    resource = R.drawable.background_rounded_green_border;
                    break;
                case GAME:
                    resource = R.drawable.background_rounded_gold_border;
                    break;
                case PEOPLE:
                    resource = R.drawable.background_rounded_gray_blue_border;
                    break;
            }
            layoutCategory.setBackgroundResource(resource);

            // The stroke is then recoloured to the category's icon colour at 2 dp wide; this needs
            // the background to be a GradientDrawable.
            switch (c) {
                case MUSIC:
                    setBorderColor((GradientDrawable) layoutCategory.getBackground(), R.color.material_blue_400);
                    break;
                case MOVIE:
                    setBorderColor((GradientDrawable) layoutCategory.getBackground(),
                            R.color.material_interest_yellow);
                    break;
                case TV:
                    setBorderColor((GradientDrawable) layoutCategory.getBackground(), R.color.material_blue_900);
                    break;
                case BOOK:
                    setBorderColor((GradientDrawable) layoutCategory.getBackground(), R.color.material_accent_red);
                    break;
                case SPORT:
                    setBorderColor((GradientDrawable) layoutCategory.getBackground(), R.color.material_accent_green);
                    break;
                case GAME:
                    setBorderColor((GradientDrawable) layoutCategory.getBackground(), R.color.material_accent_orange);
                    break;
                case PEOPLE:
                    setBorderColor((GradientDrawable) layoutCategory.getBackground(), R.color.material_interest_purple);
                    break;
            }

            layoutCategory.setPadding(ITEM_SPACING, ITEM_SPACING, ITEM_SPACING, ITEM_SPACING);

            for (Interest interest : interestsByCategory.get(c)) {
                View view = View.inflate(getContext(), R.layout.interest_item, null);
                view.setTag(interest);

                ZRemoteImageView imageView = (ZRemoteImageView) view.findViewById(R.id.remoteImageViewInterest);
                // Images are left empty here; refreshVisibleImages loads them only for tiles
                // inside the viewport.
                imageView.clearImage();

                TextView subtitle = (TextView) view.findViewById(R.id.textViewInterestName);
                subtitle.setText(interest.getDisplayName());

                // The text style differs between another user's profile and the own profile.
                if (sessionManager.getUserConfig().isOtherUserProfile(userGuid)) {
                    ViewUtils.setTextAppearanceCompat(subtitle, R.style.Profile_Material_Item_Tiny);
                } else {
                    ViewUtils.setTextAppearanceCompat(subtitle, R.style.Text_Bold_Tiny);
                }

                // The id is taken into a local so the click lambda passes this interest's id to
                // the listener.
                String id = interest.getId();

                view.setOnClickListener(v -> onInterestViewClicked(id, v));

                LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Only tiles after the first get a left margin, so spacing falls between tiles and
                // not before the first; groups follow the same rule below.
                if (layoutCategory.getChildCount() > 0) {
                    itemParams.setMargins(ITEM_SPACING, 0, 0, 0);
                }

                layoutCategory.addView(view, itemParams);
            }

            LayoutParams categoryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (layoutInterests.getChildCount() > 0) {
                categoryParams.setMargins(ITEM_SPACING, 0, 0, 0);
            }
            layoutInterests.addView(layoutCategory, categoryParams);
        }

        // Clearing the flag makes the next onLayout run refreshVisibleImages once, loading images
        // for the tiles visible after this rebuild.
        clearLayoutPending();
        invalidate();
        requestLayout();
    }

    /**
     * Forwards a tile tap to the listener if one is set; after detaching the listener is null and
     * taps do nothing.
     */
    private void onInterestViewClicked(String interestGuid, View view) {
        if (interestClickListener != null) {
            interestClickListener.onInterestClicked(interestGuid);
        }
    }

    /**
     * Turns a category into its child index in the strip by counting the earlier categories that
     * have a group. Example: with MUSIC and TV present and MOVIE absent, TV gives index 1, the
     * second group, whose left edge becomes the smooth-scroll target.
     */
    private void scrollToCategory(InterestCategory category) {
        int index = 0;

        for (InterestCategory c : categories) {

            if (c == category) {
                break;
            } else if (!interestsByCategory.containsKey(c)) {
                continue;
            }

            index++;
        }

        LinearLayout layout = (LinearLayout) ((ViewGroup) findViewById(R.id.layoutInterests)).getChildAt(index);
        Rect hitRect = new Rect();
        layout.getHitRect(hitRect);
        ObservableHorizontalScrollView scrollView = (ObservableHorizontalScrollView) findViewById(
                R.id.scrollViewInterests);
        scrollView.smoothScrollTo(hitRect.left, 0);
    }

    /**
     * Loads images for tiles that overlap the scroll viewport and clears the rest. The viewport is
     * taken in content coordinates from the scroll offset, then shifted into each group's
     * coordinates so it can be compared with tile hit rects, which are relative to their group.
     */
    private void refreshVisibleImages() {
        ObservableHorizontalScrollView scrollView = (ObservableHorizontalScrollView) findViewById(
                R.id.scrollViewInterests);

        visibleRect.left = scrollView.getScrollX();
        visibleRect.top = scrollView.getScrollY();
        visibleRect.right = visibleRect.left + scrollView.getWidth();
        visibleRect.bottom = visibleRect.top + scrollView.getHeight();

        LinearLayout layoutCategories = (LinearLayout) scrollView.getChildAt(0);

        for (int i = 0; i < layoutCategories.getChildCount(); i++) {

            LinearLayout layoutCategory = (LinearLayout) layoutCategories.getChildAt(i);
            layoutCategory.getHitRect(childRect);

            // Example: scrollX 300 and width 400 give a viewport of 300..700; for a group whose
            // left edge is 250 the offset rect is 50..450, so a tile at 100..220 gets its image
            // and a tile at 460..580 is cleared.
            offsetRect.left = visibleRect.left - childRect.left;
            offsetRect.top = visibleRect.top - childRect.top;
            offsetRect.right = offsetRect.left + visibleRect.width();
            offsetRect.bottom = offsetRect.top + visibleRect.height();

            for (int a = 0; a < layoutCategory.getChildCount(); a++) {
                View view = layoutCategory.getChildAt(a);
                ZRemoteImageView imageViewInterest = (ZRemoteImageView) view.findViewById(
                        R.id.remoteImageViewInterest);
                view.getHitRect(itemRect);

                if (!Rect.intersects(itemRect, offsetRect)) {
                    imageViewInterest.clearImage();
                } else {
                    Interest interest = (Interest) view.getTag();
                    imageViewInterest.setImageUrl(interest.getImageUrl());
                }
            }
        }

        // Marks the refresh as done, so later layout passes skip it until the next rebuild.
        markLayoutPending();
    }

    /**
     * Debounces scrolling: each scroll step cancels the pending refresh and posts a new one, so
     * images load 100 ms after the last scroll change.
     */
    @Override
    public void onScrollChanged(HorizontalScrollView view, int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ViewListenerTracker.cancelRunnables(this);
        ViewListenerTracker.postRunnableDelayed(this, this::refreshVisibleImages, 100);
    }

    private boolean clearLayoutPending() {
        layoutPending = false;
        return false;
    }

    private boolean isLayoutPending() {
        return !layoutPending;
    }

    private void markLayoutPending() {
        layoutPending = true;
    }

    /**
     * Sets the icon drawable and tints it with the category colour, or with the faded white colour
     * when disabled; does nothing without a session.
     */
    private void styleCategoryIcon(ImageView imageView, boolean enabled, int resId, int colorResId) {
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        ViewUtils.setImage(imageView, AppCompatResources.getDrawable(getContext(), resId));

        if (!enabled) {
            colorResId = R.color.cyderix_white_70;
        }

        ViewUtils.tintDrawable(imageView.getDrawable(), ContextCompat.getColor(getContext().getApplicationContext(), colorResId));
    }

    private void setBorderColor(GradientDrawable shape, int colorResId) {
        shape.setStroke(ViewUtils.dpToPx(2), ContextCompat.getColor(getContext().getApplicationContext(), colorResId));
    }

    public interface InterestClickListener {
        void onInterestClicked(String interestGuid);
    }
}
