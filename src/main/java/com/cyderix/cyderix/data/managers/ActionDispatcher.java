package com.cyderix.cyderix.data.managers;

import android.content.DialogInterface;

import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.events.DataHolder;
import com.cyderix.cyderix.events.DialogCancelEvent;
import com.cyderix.cyderix.events.DialogClickEvent;
import com.cyderix.cyderix.events.DialogDismissEvent;
import com.cyderix.cyderix.events.DoneMarker;
import com.cyderix.cyderix.events.EmptyConnectionEvent;
import com.cyderix.cyderix.events.EmptyEvent;
import com.cyderix.cyderix.events.ErrorEvent;
import com.cyderix.cyderix.events.FacebookPhotosEvent;
import com.cyderix.cyderix.events.FailureEvent;
import com.cyderix.cyderix.events.FinishMarker;
import com.cyderix.cyderix.events.FlagCountPair;
import com.cyderix.cyderix.events.FlagHolder;
import com.cyderix.cyderix.events.FlagIndexPair;
import com.cyderix.cyderix.events.FlagSignal;
import com.cyderix.cyderix.events.GreetingEvent;
import com.cyderix.cyderix.events.GuidEvent;
import com.cyderix.cyderix.events.IdleMarker;
import com.cyderix.cyderix.events.IntPair;
import com.cyderix.cyderix.events.LabelHolder;
import com.cyderix.cyderix.events.MaterialStoreValidationEvent;
import com.cyderix.cyderix.events.MessageEvent;
import com.cyderix.cyderix.events.NoopMarker;
import com.cyderix.cyderix.events.PauseMarker;
import com.cyderix.cyderix.events.PhotoIdEvent;
import com.cyderix.cyderix.events.PhotoUploadStatus;
import com.cyderix.cyderix.events.PopoverVisibilityEvent;
import com.cyderix.cyderix.events.Position;
import com.cyderix.cyderix.events.ProfileGalleryFetchedEvent;
import com.cyderix.cyderix.events.QuickHelloEvent;
import com.cyderix.cyderix.events.ResetMarker;
import com.cyderix.cyderix.events.ResponseMarker;
import com.cyderix.cyderix.events.SimpleMarker;
import com.cyderix.cyderix.events.StopMarker;
import com.cyderix.cyderix.events.TagMarker;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.events.TokenHolder;
import com.cyderix.cyderix.events.UploadEvent;
import com.cyderix.cyderix.events.UserCountEvent;
import com.cyderix.cyderix.events.UserGuidEvent;
import com.cyderix.cyderix.events.UserRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * The app's one sender of EventBus events: each method posts the event object its subscribers
 * listen for to the default bus.
 */
public class ActionDispatcher {

    public static final Companion Companion = new Companion();

    public static final ActionDispatcher holder = new ActionDispatcher(EventBus.getDefault());

    private final EventBus eventBus;

    public ActionDispatcher(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public static ActionDispatcher getSharedInstance() {
        return holder;
    }

    public static ActionDispatcher getInstance() {
        return holder;
    }

    public static final class Companion {
        private Companion() {
        }

        public ActionDispatcher getSharedInstance() {
            return holder;
        }

        public ActionDispatcher getInstance() {
            return holder;
        }
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    // Photo upload

    public void sendUpdateEvent(PhotoUploadStatus status) {
        eventBus.post(new UploadEvent(status, null));
    }

    public void sendUpdate(PhotoUploadStatus status, Object payload) {
        eventBus.post(new UploadEvent(status, payload));
    }

    /** An upload started in the given slot. */
    public void sendAfEvent(int index) {
        eventBus.post(new Position(index));
    }

    /** An upload ended, successfully or not, in the given slot (-1 when none). */
    public void sendAeEvent(boolean success, int index) {
        eventBus.post(new FlagIndexPair(success, index));
    }

    public void sendPhotosReorderedEvent(boolean success) {
        eventBus.post(new FlagHolder(success));
    }

    public void sendPhotoDeletedEvent(boolean success, int position) {
        eventBus.post(new FlagCountPair(success, position));
    }

    public void sendPhotoSets(List<PhotoSet> photoSets, boolean visible) {
        eventBus.post(new ProfileGalleryFetchedEvent(photoSets, visible));
    }

    public void sendPhotoMoveEvent(int fromPosition, int toPosition) {
        eventBus.post(new IntPair(fromPosition, toPosition));
    }

    // Profile and users

    public void sendProfileFetched() {
        eventBus.post(new FinishMarker());
    }

    public void sendProfileFetchFailed() {
        eventBus.post(new DoneMarker());
    }

    /** A user's basic profile was fetched. */
    public void sendGuidRequest(String guid) {
        eventBus.post(new LabelHolder(guid));
    }

    /** A user was reported or blocked and leaves the lists. Sticky: search results, stopped behind a chat, take it when they start again. */
    public void sendUserEvent(String guid) {
        eventBus.postSticky(new TextHolder(guid));
    }

    /** A user was unblocked: the block's sticky event, where it names her, is taken back, so results started again keep her. */
    public void sendUserUnblocked(String guid) {
        TextHolder blocked = eventBus.getStickyEvent(TextHolder.class);
        if (blocked != null && guid.equals(blocked.getValue())) {
            eventBus.removeStickyEvent(blocked);
        }
    }

    /** The profile shown from search results was dismissed; the results go on from it. */
    public void sendGuidEvent(String guid) {
        eventBus.post(new UserRequest(guid));
    }

    /** The full-screen gallery of a user was left at the given photo. */
    public void sendGuidIndex(String guid, int index) {
        eventBus.post(new UserCountEvent(guid, index));
    }

    public void onMutualRemoved(String guid) {
        eventBus.post(new GuidEvent(guid));
    }

    /** The own profile or location changed, so shown results are refreshed. */
    public ActionDispatcher sendRefresh() {
        eventBus.post(new ResetMarker());
        return this;
    }

    /** The profile wizard is opened from the profile. */
    public void sendSync() {
        eventBus.post(new TagMarker());
    }

    // Interactions

    public void sendGreeting(String guid, InteractionType greetingType) {
        eventBus.post(new GreetingEvent(guid, greetingType));
    }

    public void sendQuickHello(QuickHello quickHello) {
        eventBus.post(new QuickHelloEvent(quickHello));
    }

    /** A quick hello was sent to the user. */
    public void sendAkEvent(String guid) {
        eventBus.post(new UserGuidEvent(guid));
    }

    /** The quick hello first-time tutorial was completed. */
    public void sendAiEvent() {
        eventBus.post(new EmptyEvent());
    }

    // Search

    /** Search criteria were set (whether or not the set succeeded). */
    public void sendAoEvent() {
        eventBus.post(new NoopMarker());
    }

    /** Search criteria were applied from the results. */
    public void sendAnEvent() {
        eventBus.post(new IdleMarker());
    }

    // Store

    /** The user's subscription was fetched. */
    public void sendAwEvent() {
        eventBus.post(new PauseMarker());
    }

    /** The user's add-ons were fetched. */
    public void sendAsEvent() {
        eventBus.post(new StopMarker());
    }

    /** Coin packages were fetched, or the fetch failed. */
    public void sendEEvent(boolean success) {
        eventBus.post(new FlagSignal(success));
    }

    /** A payment form changed and needs validating again. */
    public void sendVEvent() {
        eventBus.post(new MaterialStoreValidationEvent());
    }

    public void sendCounter(BadgeType counterType) {
        eventBus.post(new DataHolder(counterType));
    }

    // Screens

    /** The selected drawer row was tapped again. */
    public void sendUEvent() {
        eventBus.post(new SimpleMarker());
    }

    /** Sets the visibility of a popover part; kept for popovers created later. */
    public void sendPairEvent(int target, int visibility) {
        eventBus.postSticky(new PopoverVisibilityEvent(target, visibility));
    }

    public void sendMessageFlag(boolean success, String message) {
        eventBus.post(new MessageEvent(success, message != null ? message : ""));
    }

    public void sendDialogResult(DialogInterface dialog, int which) {
        eventBus.post(new DialogClickEvent(dialog, which));
    }

    public void sendDialogDismissed(DialogInterface dialog) {
        eventBus.post(new DialogDismissEvent(dialog));
    }

    public void sendDialogShown(DialogInterface dialog) {
        eventBus.post(new DialogCancelEvent(dialog));
    }

    // Facebook

    public void postFacebookPhotoSelected(String photoId) {
        eventBus.post(new PhotoIdEvent(photoId));
    }

    public void postPhotoDownloadStarted() {
        eventBus.post(new EmptyConnectionEvent());
    }

    public void postPhotoDownloaded(String imageUrl) {
        eventBus.post(new TokenHolder(imageUrl));
    }

    public void onAlbumsLoaded(Map<String, ? extends List<? extends FacebookPhotoListItem>> albums, boolean complete) {
        eventBus.post(new FacebookPhotosEvent(albums, complete));
    }

    public void onPhotoImportFinished(boolean success) {
        eventBus.post(new FailureEvent(success, "", null));
    }

    public void onPhotoImportFailed(boolean success, String message, ErrorCode errorCode) {
        eventBus.post(new FailureEvent(success, message != null ? message : "", errorCode));
    }

    public void onAccountImportFinished(boolean success) {
        eventBus.post(new ErrorEvent(success, "", null));
    }

    public void onAccountImportFailed(boolean success, String message, ErrorCode errorCode) {
        eventBus.post(new ErrorEvent(success, message != null ? message : "", errorCode));
    }

    public void onFacebookCanceled() {
        eventBus.post(new ResponseMarker());
    }
}
