/*
 * Drives the last card of a profile pager, whose call to action (subscribe, update photo, gift,
 * smile, like, or a boost fallback) comes from a page object loaded per user. loadUser fetches
 * that page; its arrival sets lastPage, reopens canInteract and calls bindPage. bindPage first
 * runs loadStrings to pick texts and a random story, then sets visibility, colours and targets for
 * the type. onCtaClick logs the click and launches a screen or sends a greeting or gift, guarded
 * by sendingInProgress and followed by resetCta. While on the event bus, edits to the same user
 * rebind the card.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.GiftRepository;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository;
import com.cyderix.cyderix.data.managers.reactive.SecretLastPageCache;
import com.cyderix.cyderix.data.objects.builders.SecretLastPageClickEventBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.gson.Gift;
import com.cyderix.cyderix.data.objects.gson.SecretLastPage;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.java.GiftDisposableObserver;
import com.cyderix.cyderix.events.UserHolder;
import com.cyderix.cyderix.network.rpcV2.RPCException;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.fragments.search.filter.SearchResultsFragment;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.AnalyticsTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;

public class SecretLastPageViewModel extends BaseViewModel {

    private SessionManager dataManager;
    private SecretLastPageCache secretLastPageRepository;
    private InteractionRepository interactionRepository;
    private GiftRepository giftRepository;

    /**
     * Parallel to stories: the same storyIndex reads both, so each authors array needs at least as
     * many entries as its stories array.
     */
    private String[] authors;
    private Drawable smileIcon;
    private String[] stories;
    private int giftImageSize;
    private int defaultTextColor;
    private int whiteTextColor;
    /**
     * Gates bindPage; loadUser and each send clear it, and it is set back to true only in the
     * constructor and when a page is loaded.
     */
    private boolean canInteract;
    private Drawable heartIcon;
    private String titleTemplate;
    /**
     * Stays -1 until loadStrings picks an index into stories and authors.
     */
    private int storyIndex = -1;
    private SecretLastPage lastPage;
    private String actionTemplate;
    /**
     * Label shown after a successful send; it is set only for the gift, smile and like types, the
     * only ones whose clicks reach resetCta.
     */
    private String pressedTemplate;
    private String descriptionTemplate;
    /**
     * Blocks a second send while one is pending; both completion and error clear it.
     */
    private boolean sendingInProgress = false;

    private User user;

    public ObservableField<String> storyComment = new ObservableField<>();
    public ObservableField<String> storyAuthor = new ObservableField<>();
    public ObservableInt authorVisibility = new ObservableInt(View.VISIBLE);

    public ObservableField<String> targetGuid = new ObservableField<>();
    public ObservableField<String> footerText = new ObservableField<>();
    public ObservableField<String> titleText = new ObservableField<>();
    public ObservableField<String> descriptionText = new ObservableField<>();
    public ObservableField<String> actionButtonText = new ObservableField<>();
    public ObservableFloat contentAlpha = new ObservableFloat(1f);
    public ObservableField<String> viewerGuid = new ObservableField<>();
    public ObservableInt genderIconRes = new ObservableInt();
    public ObservableInt likeVisibility = new ObservableInt(View.GONE);
    public ObservableInt ctaVisibility = new ObservableInt(View.INVISIBLE);
    public ObservableField<Drawable> ctaIcon = new ObservableField<>();
    public ObservableInt giftVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> giftImageUrl = new ObservableField<>();
    public ObservableInt ctaTint = new ObservableInt();
    /**
     * Holds a colour resource id, not a resolved colour, while ctaTint holds resolved colour
     * values.
     */
    public ObservableInt textColor = new ObservableInt(R.color.material_theme_text);
    public ObservableBoolean ctaEnabled = new ObservableBoolean(true);
    public ObservableInt containerVisibility = new ObservableInt(View.GONE);
    public ObservableInt placeholderVisibility = new ObservableInt(View.VISIBLE);

    public SecretLastPageViewModel(
            FragmentHost hostFragment,
            SessionManager dataManager,
            SecretLastPageCache secretLastPageRepository,
            GiftRepository giftRepository,
            InteractionRepository interactionRepository) {
        super(hostFragment);

        this.dataManager = dataManager;
        this.secretLastPageRepository = secretLastPageRepository;
        this.interactionRepository = interactionRepository;
        this.giftRepository = giftRepository;

        // Colours, the gift image size and the two CTA icons are resolved once here and reused on
        // every bind.
        defaultTextColor = getColor(R.color.material_theme_text);
        whiteTextColor = getColor(R.color.material_white_900);
        giftImageSize = (int) getDimension(R.dimen.secret_last_page_image_size);
        heartIcon = getDrawable(R.drawable.gr_heart_small);
        smileIcon = getDrawable(R.drawable.gr_smile_small);

        canInteract = true;
    }

    public void setPlaceholderVisible(boolean visible) {
        placeholderVisibility.set(visible ? View.VISIBLE : View.GONE);
    }

    public void loadUser(User user) {
        // Hides the card and blocks bindPage until the page for this user arrives; user is
        // assigned before subscribing so the callback can read it.
        canInteract = false;
        containerVisibility.set(View.GONE);

        this.user = user;

        addDisposable(secretLastPageRepository.getSecretLastPage(this.user.getGuid())
                .subscribeWith(new BaseDisposableObserver() {
                    @Override
                    public void onNext(Object object) {
                        onPageLoaded((SecretLastPage) object);
                    }

                    public void onPageLoaded(SecretLastPage secretLastPage) {
                        lastPage = secretLastPage;
                        // canInteract must be true before bindPage runs, or bindPage returns at
                        // once.
                        canInteract = true;
                        containerVisibility.set(View.VISIBLE);
                        bindPage();
                    }
                }));
    }

    private void bindPage() {
        // Skips binding without a host, or while a load or send is pending; otherwise it relies on
        // lastPage and user having been set through loadUser.
        if (getHostFragment() == null || !canInteract) {
            return;
        }

        // Texts are reloaded on every bind, so each rebind also draws a new random story.
        loadStrings();

        // Default layout: the comment on one line and the author, prefixed with "- ", on the next;
        // UPDATE_PHOTO below overrides this.
        storyComment.set(stories[storyIndex]);
        storyAuthor.set("- " + authors[storyIndex]);
        authorVisibility.set(View.VISIBLE);

        titleText.set(titleTemplate);
        descriptionText.set(descriptionTemplate);
        actionButtonText.set(actionTemplate);
        footerText.set(LocalizedStrings.getString(R.string.pager_profile_ads_footer));

        // Restores an enabled, fully opaque CTA, undoing any earlier resetCta.
        ctaEnabled.set(true);
        contentAlpha.set(1f);

        switch (lastPage.getCtaType()) {
            case SUBSCRIBE:
                ctaVisibility.set(View.VISIBLE);
                likeVisibility.set(View.GONE);
                giftVisibility.set(View.GONE);
                ctaIcon.set(null);
                // The subscribe target is the profile being viewed.
                targetGuid.set(user.getGuid());
                textColor.set(R.color.material_grass_green);
                ctaTint.set(whiteTextColor);
                break;
            case UPDATE_PHOTO:
                // For photo updates the title-array entry and the description are joined into one
                // line, e.g. "Title Text", and the author line is hidden.
                storyComment.set(authors[storyIndex] + " " + stories[storyIndex]);
                storyAuthor.set("");
                authorVisibility.set(View.GONE);
                ctaVisibility.set(View.VISIBLE);
                likeVisibility.set(View.GONE);
                giftVisibility.set(View.GONE);
                ctaIcon.set(null);
                // This card targets the viewer's own profile rather than the one being viewed.
                targetGuid.set(dataManager.getCurrentUser().getGuid());
                textColor.set(R.color.material_theme_accent);
                ctaTint.set(whiteTextColor);
                break;
            case GIFT:
                // INVISIBLE keeps the CTA's space in the layout while the gift image is shown
                // instead.
                ctaVisibility.set(View.INVISIBLE);
                likeVisibility.set(View.GONE);
                giftVisibility.set(View.VISIBLE);
                ctaIcon.set(null);
                // Image URL of the gift named by the page, sized to the dimension cached in the
                // constructor.
                giftImageUrl.set(giftRepository.getGift(lastPage.getGiftRefId()).getImageURLString(giftImageSize));
                textColor.set(R.color.material_theme_accent);
                ctaTint.set(whiteTextColor);
                break;
            case SMILE:
                ctaVisibility.set(View.VISIBLE);
                likeVisibility.set(View.GONE);
                giftVisibility.set(View.GONE);
                ctaIcon.set(smileIcon);
                targetGuid.set(user.getGuid());
                textColor.set(R.color.material_theme_accent);
                ctaTint.set(whiteTextColor);
                break;
            case LIKE:
                ctaVisibility.set(View.VISIBLE);
                likeVisibility.set(View.GONE);
                giftVisibility.set(View.GONE);
                ctaIcon.set(heartIcon);
                targetGuid.set(user.getGuid());
                textColor.set(R.color.material_theme_accent);
                ctaTint.set(whiteTextColor);
                break;
            default:
                // Fallback for any other CTA type: the like view shows the viewer's guid and an
                // icon chosen by gender, with yellow text and the default tint.
                ctaVisibility.set(View.INVISIBLE);
                likeVisibility.set(View.VISIBLE);
                giftVisibility.set(View.GONE);
                ctaIcon.set(null);
                viewerGuid.set(dataManager.getCurrentUser().getGuid());
                // Drawable resource ids chosen by the viewer's gender
                genderIconRes.set(dataManager.getCurrentUser().getGender() == Gender.MALE ? 2131230956 : 2131230955);
                textColor.set(R.color.material_yellow);
                ctaTint.set(defaultTextColor);
                break;
        }
    }

    private void loadStrings() {
        // Each case chooses the story and author arrays plus the title, description and button
        // texts; some are formatted with the profile's display name or chosen by its gender.
        switch (lastPage.getCtaType()) {
            case SUBSCRIBE:
                stories = getStringArray(R.array.secret_last_page_subscribe_stories);
                authors = getStringArray(R.array.secret_last_page_subscribe_authors);
                titleTemplate = String.format(LocalizedStrings.getString(R.string.secret_last_page_title_subscribe), user.getDisplayName());
                descriptionTemplate = String.format(LocalizedStrings.getString(R.string.secret_last_page_desc_subscribe), user.getDisplayName());
                actionTemplate = LocalizedStrings.getString(R.string.Subscribe);
                break;
            case UPDATE_PHOTO:
                stories = getStringArray(R.array.secret_last_page_update_photo_descriptions);
                authors = getStringArray(R.array.secret_last_page_update_photo_titles);
                titleTemplate = LocalizedStrings.getString(R.string.secret_last_page_title_update_photo);
                descriptionTemplate = LocalizedStrings.getString(R.string.secret_last_page_desc_update_photo);
                actionTemplate = LocalizedStrings.getString(R.string.secret_last_page_action_button_update_photo);
                break;
            case GIFT:
                stories = getStringArray(R.array.secret_last_page_gift_stories);
                authors = getStringArray(R.array.secret_last_page_gift_authors);
                titleTemplate = String.format(
                        LocalizedStrings.stringForGender(R.string.secret_last_page_title_gift_male, R.string.secret_last_page_title_gift_female, user.getGender()),
                        user.getDisplayName());
                // A gender-specific sentence, a line break, then the cost line filled with the
                // cost of the page's gift.
                descriptionTemplate = LocalizedStrings.stringForGender(R.string.secret_last_page_desc_gift_male, R.string.secret_last_page_desc_gift_female, user.getGender())
                        + "\n" + String.format(LocalizedStrings.getString(R.string.secret_last_page_desc_gift_cost), giftRepository.getGift(lastPage.getGiftRefId()).getCost());
                actionTemplate = LocalizedStrings.getString(R.string.secret_last_page_action_button_gift);
                pressedTemplate = LocalizedStrings.getString(R.string.secret_last_page_action_button_gift_pressed);
                break;
            case SMILE:
                stories = getStringArray(R.array.cyderix_stories_comments_secret_smile);
                authors = getStringArray(R.array.cyderix_stories_names_secret_smile);
                titleTemplate = LocalizedStrings.getString(R.string.secret_last_page_title_smile);
                descriptionTemplate = String.format(LocalizedStrings.stringForGender(R.string.secret_last_page_desc_smile_male, R.string.secret_last_page_desc_smile_female, user.getGender()), user.getDisplayName());
                actionTemplate = LocalizedStrings.getString(R.string.secret_last_page_action_button_smile);
                pressedTemplate = LocalizedStrings.getString(R.string.secret_last_page_action_button_smile_pressed);
                break;
            case LIKE:
                stories = getStringArray(R.array.secret_last_page_like_stories);
                authors = getStringArray(R.array.secret_last_page_like_authors);
                titleTemplate = String.format(LocalizedStrings.getString(R.string.secret_last_page_title_like), user.getDisplayName());
                descriptionTemplate = LocalizedStrings.stringForGender(R.string.secret_last_page_desc_like_male, R.string.secret_last_page_desc_like_female, user.getGender());
                actionTemplate = LocalizedStrings.stringForGender(R.string.secret_last_page_action_button_like_male, R.string.secret_last_page_action_button_like_female, user.getGender());
                pressedTemplate = LocalizedStrings.getString(R.string.secret_last_page_action_button_like_pressed);
                break;
            default:
                stories = getStringArray(R.array.cyderix_stories_comments_secret_boost);
                authors = getStringArray(R.array.cyderix_stories_names_secret_boost);
                titleTemplate = String.format(LocalizedStrings.getString(R.string.secret_last_page_title_boost), user.getDisplayName());
                descriptionTemplate = LocalizedStrings.getString(R.string.secret_last_page_desc_boost);
                actionTemplate = LocalizedStrings.getString(R.string.secret_last_page_action_button_boost);
                break;
        }

        // Pick a random story to show
        storyIndex = new SecureRandom().nextInt(stories.length);
    }

    public void onCtaClick(View view) {
        // The click is logged with the CTA type's value before any action, so taps later ignored
        // by the send guards are counted too.
        SecretLastPageClickEventBuilder eventBuilder = new SecretLastPageClickEventBuilder();
        eventBuilder.setCtaType(lastPage.getCtaType().getValue());
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SecretLastPageClick, eventBuilder);

        switch (lastPage.getCtaType()) {
            case SUBSCRIBE:
                MainActivityBase.launchSubscriptionStore(UpsellPlacement.SECRET_LAST_PAGE, true);
                break;
            case UPDATE_PHOTO:
                // The config switch decides between the profile screen and the edit gallery
                // overlay.
                if (dataManager.getUserConfig().isPhotoOrganizerEnabled()) {
                    MainActivityBase.launchProfile(null);
                } else {
                    MainActivityBase.launchOverlayClass(EditGalleryFragment.class);
                }
                break;
            case GIFT:
                sendGift();
                break;
            case SMILE:
                sendInteraction(InteractionType.SMILE);
                break;
            case LIKE:
                sendInteraction(InteractionType.LIKE);
                break;
            default:
                MainActivityBase.launchBoostFragment(false);
                break;
        }
    }

    private UserInteractionDataBuilder buildInteractionData() {
        AnalyticsPage page = AnalyticsPage.SECRET_LAST_PAGE;
        // A search host in online-only mode reports a separate page value; every other host uses
        // SECRET_LAST_PAGE. The referrer always comes from the host.
        if (getHostFragment() instanceof SearchResultsFragment && ((SearchResultsFragment) getHostFragment()).isOnlineOnly()) {
            page = AnalyticsPage.SECRET_LAST_PAGE_ONLINE_NOW;
        }
        return new UserInteractionDataBuilder().setPage(page).setReferrer(getHostFragment().getReferrer());
    }

    private void sendInteraction(InteractionType greetingType) {
        // Ignores taps while a send is pending; canInteract is also cleared, so bus events cannot
        // rebind the card mid-send.
        if (sendingInProgress) {
            return;
        }

        sendingInProgress = true;
        canInteract = false;
        addDisposable(interactionRepository.sendGreeting(user.getGuid(), greetingType, buildInteractionData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {

                    @Override
                    @SuppressLint("CheckResult")
                    public void onComplete() {
                        // On success the CTA is disabled and relabelled; canInteract stays false,
                        // so later rebinds are skipped until a page loads again.
                        resetCta();
                        sendingInProgress = false;
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.log(LogLevel.ERROR, this, error.getLocalizedMessage());
                        sendingInProgress = false;
                        // Only an RPCException found as the cause is passed on, with the greeting
                        // call and the target guid; other errors are just logged.
                        Throwable cause = error.getCause();

                        if (cause instanceof RPCException) {
                            ActionGate.handleRpcExceptionWithContext((RPCException) cause, GetApi.ConvoSendGreeting, user.getGuid());
                        }
                    }

                }));
    }

    private void sendGift() {
        // Also returns early when ActionGate reports that a gift cannot be sent, before any state
        // changes.
        if (sendingInProgress || !ActionGate.canSendGift()) {
            return;
        }

        sendingInProgress = true;
        canInteract = false;

        // The gift the card displayed, resolved again from its reference id to get its id and
        // cost.
        Gift gift = giftRepository.getGift(lastPage.getGiftRefId());

        addDisposable(interactionRepository.sendGift(user.getGuid(), gift.getId(), gift.getCost(), buildInteractionData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new GiftDisposableObserver(user.getGuid(), getHostFragment()) {
                    @Override
                    public void onComplete() {
                        resetCta();
                        sendingInProgress = false;
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Error handling is delegated to GiftDisposableObserver, which was built
                        // with the target guid and the host.
                        super.onError(error);
                        sendingInProgress = false;
                    }
                }));
    }

    private void resetCta() {
        // Leaves a disabled button with the pressed label, white text colour and the default tint.
        ctaEnabled.set(false);
        actionButtonText.set(pressedTemplate);
        textColor.set(R.color.white);
        ctaTint.set(defaultTextColor);
        contentAlpha.set(1.0f);
    }

    public void registerBus() {
        // Checks first so that repeated calls register this subscriber only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; rebinds only for the user this card shows, matched by guid,
     * which also draws a new random story.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserModified(UserHolder userHolder) {
        if (user != null && user.getGuid().equals(userHolder.getUser().getGuid())) {
            bindPage();
        }
    }
}
