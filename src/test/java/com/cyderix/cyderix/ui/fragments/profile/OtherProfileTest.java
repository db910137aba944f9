package com.cyderix.cyderix.ui.fragments.profile;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.views.profile.ProfileView;
import android.widget.TextView;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.databinding.StoryItemBinding;
import com.cyderix.cyderix.ui.adapters.ProfileSectionsAdapter;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import android.content.Intent;
import android.os.Bundle;
import com.cyderix.cyderix.data.managers.SessionManager;
import androidx.viewpager.widget.ViewPager;
import com.cyderix.cyderix.ui.widgets.ZViewPager;
import com.cyderix.cyderix.ui.activities.PhotoGalleryActivity;
import org.robolectric.Robolectric;
import static org.robolectric.Shadows.shadowOf;

import com.cyderix.cyderix.ui.widgets.ProgressButton;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Another user's profile: the search result card (the profile pager) loads the user, the photos and
 * records the view.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = OtherProfileTest.GestureDisplay.class)
public class OtherProfileTest {

    /** The gallery's gesture views read the activity's display, which the activities of these tests do not have. */
    @org.robolectric.annotation.Implements(com.alexvasilkov.gestures.animation.ViewPositionAnimator.class)
    public static class GestureDisplay {
        @org.robolectric.annotation.Implementation
        protected static void getDisplaySize(android.content.Context context, android.graphics.Rect rect) {
            rect.set(0, 0, 480, 800);
        }
    }

    public static final String OTHER_GUID = "guid2";

    static String v5(String data) {
        return "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":" + data + "}}";
    }

    static final String SEARCH = "{\"response\":{\"data\":{\"result_list\":{\"result\":["
            + "{\"offset\":1,\"user\":{\"guid\":\"" + OTHER_GUID + "\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"}}},"
            + "\"user_relationship\":{\"with_guid\":\"" + OTHER_GUID + "\"}}]},"
            + "\"subset_info\":{\"total_count\":1,\"count\":1,\"has_more\":false},\"criteria\":{}}}}";

    private static String photo(String id, int sortKey) {
        return "{\"sort_key\":" + sortKey + ",\"photo\":{\"public_id\":\"" + id + "\",\"original_id\":\"o" + id + "\",\"is_primary\":"
                + (sortKey == 1) + ",\"is_verified\":false,\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}";
    }

    /** The detailed profile with its pages: two photos, the about page and the secret last page. */
    public static final String DETAILED = "{\"timestamp\":1700000000,\"response\":{\"data\":{\"user\":{\"guid\":\"" + OTHER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"sex\":\"f\",\"age\":29,\"online_status\":\"offline\","
            + "\"photos\":{\"count\":2,\"photo_set\":{\"public_id\":\"p2\",\"width\":600,\"height\":800}}}},"
            + "\"user_relationship\":{\"with_guid\":\"" + OTHER_GUID + "\",\"friend_status\":\"none\",\"convo_info\":{\"can_message_text\":true}},"
            + "\"user_pages\":{\"user_guid\":\"" + OTHER_GUID + "\",\"page_list\":{\"list_item\":["
            + "{\"offset\":0,\"page\":\"gallery\"},{\"offset\":1,\"page\":\"about\"},{\"offset\":2,\"page\":\"secret\"}]}}}}}";

    /** The gallery: its photo ids (gallery_set) and the photos themselves (photo_list) come in the opt bag. */
    static final String GALLERY = "{\"response\":{\"info\":{\"type\":\"success\"},"
            + "\"data\":{\"gallery_ref_set\":{\"gallery_ref\":[{\"guid\":\"" + OTHER_GUID + "\"}]}},"
            + "\"opt\":{\"gallery_set\":{\"gallery\":[{\"guid\":\"" + OTHER_GUID + "\",\"photo_ref_set\":{\"photo_ref\":[{\"id\":\"p2\"},{\"id\":\"p3\"}]}}]},"
            + "\"photo_list\":{\"list_item\":[" + photo("p2", 1) + "," + photo("p3", 2) + "]}}}}";

    /** The gallery of the user, her photos on the image server. */
    public static String gallery(String guid, com.sun.net.httpserver.HttpServer images) {
        return GALLERY.replace(OTHER_GUID, guid).replace("http://localhost/", "http://localhost:" + images.getAddress().getPort() + "/");
    }

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;
    private com.sun.net.httpserver.HttpServer images;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", ProfileFragmentTest.PROFILE_ME).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
        if (images != null) {
            images.stop(0);
        }
    }


    private ProfilePagerView searchCard() {
        server.answer("search/get_v42", SEARCH).answer("profile/detailed/get_v42", DETAILED).answer("gallery/get", GALLERY);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null);
        return card[0];
    }

    @Test
    public void aSearchResultCardLoadsTheUserAndThePhotosAndRecordsTheView() {
        ProfilePagerView card = searchCard();
        PagerProfilePresenter presenter = card.getProfileViewModel();
        server.awaitTelling(() -> presenter.progressVisibility.get() == View.GONE);

        assertEquals(OTHER_GUID, server.calls("profile/detailed/get_v42").get(0).params.get("guid"));
        assertEquals(OTHER_GUID, server.calls("gallery/get").get(0).params.get("guid_list"));
        assertEquals("Bea", presenter.getUser().getDisplayName());
        // the card at rest shows its interactions bar (smile, like, gift, message) and the name line
        assertEquals(View.VISIBLE, find(card, ProfileInteractionsView.class).getVisibility());

        // a touch on the card at rest counts as a view of the profile (the cards took no touch)
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        server.awaitCall("userviews/out/add");
        assertEquals(OTHER_GUID, server.calls("userviews/out/add").get(0).params.get("guid"));
    }

    /** The card of a member without a photo (her photos hold no photo set) loads her (its stream ended, the card stayed loading). */
    @Test
    public void theCardOfAMemberWithoutAPhotoLoads() {
        server.answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY.replace("{\"id\":\"p2\"},{\"id\":\"p3\"}", "")
                .replace(photo("p2", 1) + "," + photo("p3", 2), "")).answer("profile/detailed/get_v42",
                DETAILED.replace("\"count\":2,\"photo_set\":{\"public_id\":\"p2\",\"width\":600,\"height\":800}", "\"count\":0"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().progressVisibility.get() == View.GONE);
        assertEquals("Bea", card[0].getProfileViewModel().getUser().getDisplayName());
    }

    /** A search result whose pages come without their list (user_pages holds only her guid) shows her card (getUserPageList threw). */
    @Test
    public void aSearchResultWhosePagesComeWithoutTheirListShowsHerCard() {
        server.answer("search/get_v42", SEARCH.replace("\"user_relationship\":",
                "\"user_pages\":{\"user_guid\":\"" + OTHER_GUID + "\"},\"user_relationship\":"))
                .answer("profile/detailed/get_v42", DETAILED).answer("gallery/get", GALLERY);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().progressVisibility.get() == View.GONE);
        assertEquals("Bea", card[0].getProfileViewModel().getUser().getDisplayName());
    }

    /** The card's pages fill the card under its page indicator and its menu button, which lie apart. */
    @Test
    public void theCardsPagesFillTheCardUnderItsIndicatorAndMenu() {
        ProfilePagerView card = searchCard();
        server.awaitTelling(() -> card.getProfileViewModel().progressVisibility.get() == View.GONE);
        com.cyderix.cyderix.databinding.ProfilePagerViewBinding binding = DataBindingUtil.getBinding(card.getChildAt(0));
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(controller.get().getWindow().getDecorView());

        assertEquals(card.getHeight(), binding.interactionsRecycler.getHeight());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(binding.photosRecycler, binding.backButton);
    }

    /**
     * The like of the card's interactions bar, tapped as a member does, goes out as a like greeting to the shown user.
     * The bar offers the smile and the like to a user who can be sent greetings (can_message_canned); DETAILED's user
     * cannot, so the test gave a performClick to a like hidden from the member.
     */
    @Test
    public void theInteractionsBarsLikeSendsALikeGreeting() {
        server.answer("convo/send/greeting", "{\"response\":{\"data\":{}}}").answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY)
                .answer("profile/detailed/get_v42", DETAILED.replace("\"can_message_text\":true", "\"can_message_text\":true,\"can_message_canned\":true"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().progressVisibility.get() == View.GONE);

        ProfileInteractionsView bar = find(card[0], ProfileInteractionsView.class);
        // the bar's second button is the like (the first the smile)
        FloatingActionButton like = find(bar, FloatingActionButton.class, 1);
        server.awaitTelling(() -> bar.getViewModel().getUser() != null && like.isShown() && !like.isLayoutRequested());
        Sessions.tap(like);
        server.awaitCall("convo/send/greeting");
        RpcServer.Call call = server.calls("convo/send/greeting").get(0);
        assertEquals(OTHER_GUID, call.params.get("with"));
        assertEquals("like", call.params.get("message_type"));
        // outside unified interaction the greeting's animation plays, and its end takes the smile and the like off the
        // bar (the written layout gave it nothing to play, so both stayed, dead to taps)
        FloatingActionButton smile = find(bar, FloatingActionButton.class, 0);
        server.awaitTelling(() -> !smile.isShown() && !like.isShown());
    }

    /**
     * With unified interaction on (mission m9672) and quick hello (m8172), a like from the search card offers the quick
     * hello lines; a line tapped is sent, the card runs its exit and the search moves on to the next member. The bar's
     * rows stood as high as the card (a bare view of each took all the height the list offered), so its like lay below
     * the card, out of the member's reach, and each line was as high as the card.
     */
    @Test
    public void withUnifiedInteractionAQuickHelloAfterALikeMovesTheSearchOn() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m9672\":true,\"m8172\":true}}"))
                .answer("convo/send/greeting", v5("{}")).answer("convo/send/quickhello/flirt", v5("{}")).answer("seen/users/mark", v5("{}"))
                .answer("convo/quickhello/options/get", v5("{\"QuickHelloOption_set\":{\"QuickHelloOption\":["
                        + "{\"id\":7,\"quick_hello_option\":\"Seen any good films lately?\",\"type\":\"text\"}]}}"))
                .answer("search/get_v42", SEARCH.replace("}}]}", "}},{\"offset\":2,\"user\":{\"guid\":\"u3\",\"basic_info\":{\"name\":{\"cdata\":\"Cy\"}}},"
                        + "\"user_relationship\":{\"with_guid\":\"u3\"}}]}")).answer("gallery/get", GALLERY)
                .answer("profile/detailed/get_v42", DETAILED.replace("\"can_message_text\":true", "\"can_message_text\":true,\"can_message_canned\":true"));
        CyderixApplication.getInstance().getUserSession().restartPing();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getUserConfig().isUnifiedInteractionEnabled());
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().progressVisibility.get() == View.GONE);
        androidx.recyclerview.widget.LinearLayoutManager cards = (androidx.recyclerview.widget.LinearLayoutManager) ((RecyclerView) card[0].getParent()).getLayoutManager();
        com.cyderix.cyderix.databinding.ProfileInteractionsViewBinding bar = DataBindingUtil.getBinding(find(card[0], ProfileInteractionsView.class).getChildAt(0));
        server.awaitTelling(() -> bar.secondaryFab.isShown() && !bar.secondaryFab.isLayoutRequested());

        Sessions.tap(bar.secondaryFab);
        server.awaitCall("convo/send/greeting");
        assertEquals("like", server.calls("convo/send/greeting").get(0).params.get("message_type"));
        RecyclerView lines = bar.recyclerView;
        server.awaitTelling(() -> lines.getAdapter().getItemCount() == 3);
        lines.scrollToPosition(2);
        server.awaitTelling(() -> lines.findViewHolderForAdapterPosition(2) != null && !lines.isLayoutRequested());
        View line = lines.findViewHolderForAdapterPosition(2).itemView;
        org.junit.Assert.assertTrue(line.getHeight() < card[0].getHeight());
        Sessions.tap(line);
        server.awaitCall("convo/send/quickhello/flirt");
        assertEquals(OTHER_GUID, server.calls("convo/send/quickhello/flirt").get(0).params.get("with"));
        assertEquals("7", server.calls("convo/send/quickhello/flirt").get(0).params.get("quick_hello_id"));

        // the card's exit done, the next member is brought and reported seen
        server.awaitTelling(() -> server.calls("seen/users/mark").size() == 2 && cards.findFirstCompletelyVisibleItemPosition() == 1);
        assertEquals("u3", server.calls("seen/users/mark").get(1).params.get("seen_user_guids"));
    }

    /** A search card's about page of a user with a story offers Read story, which opens her full-screen about page. */
    @Test
    public void theAboutPagesReadStoryOpensTheUsersAboutPage() {
        server.answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY).answer("profile/detailed/get_v42",
                DETAILED.replace("\"basic_info\":", "\"extended_info\":{\"field\":[{\"name\":\"story\",\"cdata\":\"Hiking\"}]},\"basic_info\":"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().progressVisibility.get() == View.GONE);
        // the card's third page (after her two photos) is the about page
        com.cyderix.cyderix.databinding.ProfilePagerViewBinding pager = DataBindingUtil.getBinding(card[0].getChildAt(0));
        pager.interactionsRecycler.scrollToPosition(2);
        com.cyderix.cyderix.databinding.ProfileInfoBinding[] about = new com.cyderix.cyderix.databinding.ProfileInfoBinding[1];
        server.awaitTelling(() -> {
            com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(main.getWindow().getDecorView());
            walk(card[0], view -> {
                if (DataBindingUtil.getBinding(view) instanceof com.cyderix.cyderix.databinding.ProfileInfoBinding) about[0] = DataBindingUtil.getBinding(view);
            });
            // bound, the button says Read story and shows once her story has loaded
            return about[0] != null && about[0].actionButton.isShown()
                    && main.getString(R.string.read_story_female).equals(((android.widget.TextView) about[0].actionButton).getText().toString());
        });

        about[0].actionButton.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.cyderix.cyderix.ui.fragments.profile.material.ProfileAboutFragment));
    }

    /** Paging to the end of the card reaches the secret last page, whose call to action the server picks (here a like). */
    @Test
    public void theSecretLastPageShowsTheServersCallToActionAndSendsIt() {
        server.answer("convo/send/greeting", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        StoryItemBinding secret = openSecretPage("like");
        assertEquals(OTHER_GUID, server.calls("secret/get").get(0).params.get("guid"));
        // the page's photo, title, description, call to action and member's story stand one under another (all lay at its top)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(secret.getRoot());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(secret.avatarImage, secret.detailText,
                secret.titleText, secret.actionButton, secret.captionText, secret.statusText);

        // the description and the button say what the like does (they read their names, "Secret last page description like"
        // and "Secret last page action button like")
        assertEquals("Let her know you are interested.", secret.titleText.getText().toString());
        assertEquals("Like her", secret.actionButton.getText().toString());

        secret.actionButton.performClick();
        server.awaitCall("convo/send/greeting");
        RpcServer.Call call = server.calls("convo/send/greeting").get(0);
        assertEquals(OTHER_GUID, call.params.get("with"));
        assertEquals("like", call.params.get("message_type"));
    }

    /** A subscribe call to action on the secret last page opens the subscription store. */
    @Test
    public void theSecretLastPagesSubscribeOpensTheStore() {
        StoryItemBinding secret = openSecretPage("subscribe");
        // its white words read on its green (2.5:1)
        org.junit.Assert.assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(secret.actionButton) >= 3);

        Intent store = StoreActivitiesTest.launched(secret.actionButton::performClick);

        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(UpsellPlacement.SECRET_LAST_PAGE, store.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));
    }

    /** On a phone set to Turkish the secret last page still shows its call to action ("like" upper-cased by Turkish rules is no type). */
    @Test
    public void theSecretLastPageShowsItsCallToActionOnATurkishPhone() {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            openSecretPage("like"); // waits for the call to action's text
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /** A search card paged to its secret last page, whose call to action secret/get names. */
    private StoryItemBinding openSecretPage(String ctaType) {
        server.answer("secret/get", v5("{\"secret\":{\"call_to_action\":{\"cta_type\":\"" + ctaType + "\"}}}"));
        ProfilePagerView card = searchCard();
        server.awaitTelling(() -> card.getProfileViewModel().progressVisibility.get() == View.GONE);

        RecyclerView pages = pages(card);
        pages.scrollToPosition(pages.getAdapter().getItemCount() - 1);
        server.awaitCall("secret/get");
        StoryItemBinding[] secret = new StoryItemBinding[1];
        server.awaitTelling(() -> (secret[0] = secretPage(pages)) != null && secret[0].actionButton.getText().length() > 0);
        return secret[0];
    }

    /** The other user's detailed profile (v4, in data) as the profile screen reads it: one photo, messages allowed. */
    public static String detailedV4(int photos) {
        return "{\"timestamp\":1700000000,\"data\":{\"user\":" + ProfileFragmentTest.user(OTHER_GUID, "Bea")
                .replace("\"count\":1", "\"count\":" + photos).replace("\"photos\":", "\"story\":{},\"photos\":")
                + ",\"user_relationship\":{\"with_guid\":\"" + OTHER_GUID + "\",\"friend_status\":\"none\","
                + "\"convo_info\":{\"can_message_text\":true,\"can_message_canned\":true}}}}";
    }

    /** The user's gifts and interests (v4): their managers read them at the answer's top level. */
    public static final String GIFTS = "{\"timestamp\":1700000000,\"user_gifts\":{\"count\":1,\"gift\":["
            + "{\"id\":\"7\",\"cost\":10,\"count\":1,\"img\":[]}]}}";

    public static final String INTERESTS = "{\"timestamp\":1700000000,\"affinity_list\":{\"user_guid\":\"" + OTHER_GUID + "\",\"affinity\":[]}}";

    private MainActivityV2 openProfile(int photos) {
        return openProfile(detailedV4(photos));
    }

    private MainActivityV2 openProfile(String detailed) {
        server.answer("profile/detailed/get_v42", detailed).answer("gift/user/get", GIFTS).answer("affinity/get", INTERESTS)
                .answer("search/get_v42", "{\"response\":{\"data\":{}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        openProfileView(OTHER_GUID);
        return main;
    }

    /**
     * Opens her profile in the profile screen (ProfileFragment, its ProfileView), which the tests of that view's showing of
     * another user open directly: the app opens another member's profile as her profile pager (launchUserProfileDefault).
     */
    public static void openProfileView(String guid) {
        Bundle args = new Bundle();
        args.putString(ProfileFragment.userGuidArg, guid);
        MainActivityBase.launchOverlayWithArgs(ProfileFragment.class, args);
    }

    /** The profile screen of another user: the profile, gifts and interests are fetched, the view is recorded and the name shown. */
    @Test
    public void theProfileScreenOfAnotherUserFetchesHerDataAndRecordsTheView() {
        MainActivityV2 main = openProfile(1);
        server.awaitCall("profile/detailed/get_v42");
        assertEquals(OTHER_GUID, server.calls("profile/detailed/get_v42").get(0).params.get("guid"));
        server.awaitCall("gift/user/get");
        assertEquals(OTHER_GUID, server.calls("gift/user/get").get(0).params.get("guid"));
        server.awaitCall("userviews/out/add");
        assertEquals(OTHER_GUID, server.calls("userviews/out/add").get(0).params.get("guid"));

        ProfileView profile = find(main.getWindow().getDecorView(), ProfileView.class);
        TextView name = profile.findViewById(R.id.textViewDisplayNameValue);
        server.awaitTelling(() -> "Bea".equals(name.getText().toString()));
        // with the gifts and interests in, the whole profile shows, the gift module with the user's gifts among it
        server.awaitTelling(() -> profile.findViewById(R.id.giftProfileModuleView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.adapterLinearLayoutGifts).getVisibility());
        server.awaitTelling(() -> profile.findViewById(R.id.adapterLinearLayoutGifts).getWidth() > 0);
        // her basics offer no Edit (ProfileBasicsView shows it for the own user alone; the written button stood visible)
        org.junit.Assert.assertFalse(profile.findViewById(R.id.textViewEditBasics).isShown());
        // her photo bears no blank request button (it stood outside the request panel the code hides for a user with photos)
        org.junit.Assert.assertFalse(profile.findViewById(R.id.progressButtonRequestPhoto).isShown());
    }

    /**
     * Another member's profile opened as the app opens it (a carousel match, a mutual) is her profile pager: it shows none
     * of the own profile's edit or boost controls, and the Report/Block of her photo's full-screen gallery menu blocks her
     * with the picked reason and closes it (it opened the own profile's view, which bound the photo and location Edit and
     * Boost for her and offered no menu).
     */
    @Test
    public void anotherMembersProfileOffersNoEditAndItsMenuReportsAndBlocksHer() throws Exception {
        images = RpcServer.pngServer();
        server.answer("profile/detailed/get_v42", DETAILED).answer("gallery/get", gallery(OTHER_GUID, images)).answer("search/get_v42", "{\"response\":{\"data\":{}}}")
                .answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        // as a carousel match (CarouselCardViewModel) or a mutual opens it
        MainActivityBase.launchUserProfileDefault(OTHER_GUID, null);
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().getUser() != null);
        for (int id : new int[] {R.id.editButtonsModuleView, R.id.textViewEditLocation, R.id.buttonBoostPopularity}) {
            org.junit.Assert.assertTrue(main.findViewById(id) == null || !main.findViewById(id).isShown());
        }

        com.cyderix.cyderix.ui.fragments.social.ConnectionsFragmentTest.blockFromTheProfile(server, main);
        assertEquals(OTHER_GUID, server.calls("ignore/out/add").get(0).params.get("guid"));
        assertEquals(com.cyderix.cyderix.data.events.ReportReason.values()[0].stringValue(), server.calls("ignore/out/add").get(0).params.get("reason"));
        server.awaitTelling(() -> find(main.getWindow().getDecorView(), ProfilePagerView.class) == null);
    }

    /**
     * Profile after profile opened and closed with Back: the main screen's saved state, which Android hands to the system
     * as the app leaves the screen, stays small. Each closed profile stayed on the main screen's back stack (which Back
     * never steps through) with its saved views, some 14 KB a profile, so a member who had looked at some 35 profiles
     * crossed Binder's limit and the app crashed on leaving (TransactionTooLargeException, Android 7 and up).
     */
    @Test
    public void profilesOpenedAndClosedLeaveTheMainScreensSavedStateSmall() {
        MainActivityV2 main = openProfile(1);
        for (int i = 0; i < 40; i++) {
            server.awaitTelling(() -> find(main.getWindow().getDecorView(), ProfileView.class) != null);
            main.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            openProfileView(OTHER_GUID);
        }
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeBundle(state);
        org.junit.Assert.assertTrue(parcel.dataSize() + " bytes", parcel.dataSize() < 100_000);
        parcel.recycle();
    }

    /** While her photo loads, its spinner shows inside the photo (the spinner placeholder had no size, so its square was drawn -20 px wide). */
    @Test
    public void theLoadingPhotoShowsItsSpinner() {
        MainActivityV2 main = openProfile(1);
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = find(main.getWindow().getDecorView(), ProfileView.class)) != null);
        com.cyderix.cyderix.ui.widgets.AnimatedUserImageView photo = profile[0].findViewById(R.id.userImageViewMain);
        server.awaitTelling(() -> "Bea".equals(((TextView) profile[0].findViewById(R.id.textViewDisplayNameValue)).getText().toString()));
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(main.getWindow().getDecorView());
        android.graphics.Rect spinner = org.robolectric.util.ReflectionHelpers.<android.graphics.drawable.Drawable>getField(photo, "progressDrawable").getBounds();
        org.junit.Assert.assertTrue("the photo is " + photo.getWidth() + "x" + photo.getHeight() + ", its spinner " + spinner,
                !spinner.isEmpty() && new android.graphics.Rect(0, 0, photo.getWidth(), photo.getHeight()).contains(spinner));
    }

    /** A user with a story: her story shows and offers no Edit (the written layout stood the three Edit buttons visible). */
    @Test
    public void aUsersStoryOffersNoEdit() {
        MainActivityV2 main = openProfile(detailedV4(1).replace("\"basic_info\":",
                "\"extended_info\":{\"field\":[{\"name\":\"story\",\"cdata\":\"Hiking\"}]},\"basic_info\":"));
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = find(main.getWindow().getDecorView(), ProfileView.class)) != null
                && profile[0].findViewById(R.id.extendedProfileView).isShown());
        org.junit.Assert.assertFalse(profile[0].findViewById(R.id.textViewEditStory).isShown());
        org.junit.Assert.assertFalse(profile[0].findViewById(R.id.textViewEditPerfectMatch).isShown());
        org.junit.Assert.assertFalse(profile[0].findViewById(R.id.textViewEditIdealDate).isShown());
    }

    /** A user recently online: her profile says so, from the female labels (OnlineStatus.toLocalizedString). */
    @Test
    public void aRecentlyOnlineUsersProfileSaysSo() {
        MainActivityV2 main = openProfile(detailedV4(1).replace("\"online_status\":\"online\"", "\"online_status\":\"recent\""));
        server.awaitCall("profile/detailed/get_v42");
        ProfileView profile = find(main.getWindow().getDecorView(), ProfileView.class);
        server.awaitTelling(() -> "Bea".equals(((TextView) profile.findViewById(R.id.textViewDisplayNameValue)).getText().toString()));
        TextView status = profile.findViewById(R.id.textViewOnlineStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(main.getResources().getStringArray(R.array.online_status_female)[1], status.getText().toString());
    }

    /** Her profile opened again on a new main screen lives in that screen (the pooled view kept the closed one). */
    @Test
    public void aProfileOpenedAgainOnANewMainScreenLivesInIt() {
        MainActivityV2 main = openProfile(1);
        server.awaitTelling(() -> find(main.getWindow().getDecorView(), ProfileView.class) != null);
        controller.pause().stop().destroy();

        MainActivityV2 next = (controller = Sessions.startMain()).get();
        openProfileView(OTHER_GUID);
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = find(next.getWindow().getDecorView(), ProfileView.class)) != null);
        org.junit.Assert.assertSame(next, profile[0].getContext());
    }

    /** The online and recently online badges read on their green and blue (lime and light blue words lay on mid green and blue). */
    @Test
    public void theOnlineStatusBadgeReadsOnItsColour() throws Exception {
        // her photo comes from a local image server, so it stands at its height whatever port 80 of the machine does
        com.sun.net.httpserver.HttpServer images = RpcServer.pngServer();
        try {
            for (String status : new String[] {"available", "recent"}) {
                MainActivityV2 main = openProfile(detailedV4(1).replace("http://localhost/", "http://localhost:" + images.getAddress().getPort() + "/")
                        .replace("\"online_status\":\"online\"", "\"online_status\":\"" + status + "\""));
                server.awaitTelling(() -> find(main.getWindow().getDecorView(), ProfileView.class) != null
                        && find(main.getWindow().getDecorView(), ProfileView.class).findViewById(R.id.textViewOnlineStatus).getVisibility() == View.VISIBLE
                        && find(main.getWindow().getDecorView(), ProfileView.class).findViewById(R.id.userImageViewMain).getHeight() > 200);
                TextView badge = find(main.getWindow().getDecorView(), ProfileView.class).findViewById(R.id.textViewOnlineStatus);
                org.junit.Assert.assertTrue(status + " badge is hard to read", com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(badge) >= 4.5);
                // the badge and the photo count both lay at the photo's top start, one's words over the other's
                com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(badge,
                        find(main.getWindow().getDecorView(), ProfileView.class).findViewById(R.id.textViewPhotoCount));
            }
        } finally {
            images.stop(0);
        }
    }

    /**
     * A user verified by photo and by military service (mission m8340): her photo bears both badges with their art,
     * and her verification card shows without the own profile's Verify buttons.
     */
    @Test
    public void aVerifiedUsersProfileShowsHerBadgesAndOffersNoVerifyButtons() {
        server.answer("ping/get_v41", com.cyderix.cyderix.testing.Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m8340\":true}}"));
        int pings = server.calls("ping/get_v41").size();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        RpcServer.await(() -> server.calls("ping/get_v41").size() > pings);
        MainActivityV2 main = openProfile(detailedV4(1).replace("\"is_verified\":false", "\"is_verified\":true")
                .replace("\"chat_status\":true,", "\"chat_status\":true,\"military_verification_status\":\"verified\","));
        server.awaitCall("profile/detailed/get_v42");
        ProfileView profile = find(main.getWindow().getDecorView(), ProfileView.class);
        server.awaitTelling(() -> profile.findViewById(R.id.accountVerificationView).isShown());
        for (int badge : new int[] {R.id.imageViewVerificationCheckMark, R.id.layoutMilitaryBadge}) {
            android.widget.ImageView view = profile.findViewById(badge);
            org.junit.Assert.assertTrue(view.isShown() && view.getHeight() > 0 && view.getDrawable() != null);
        }
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layoutPhotoVerified).getVisibility());
        org.junit.Assert.assertFalse(profile.findViewById(R.id.buttonVerifyPhoneNumber).isShown());
        org.junit.Assert.assertFalse(profile.findViewById(R.id.progressButtonVerifyFacebook).isShown());
    }

    /** The gallery of v4 gallery/get, which GalleryManager reads at the answer's top level. */
    static final String GALLERY_V4 = "{\"timestamp\":1700000000,\"gallery\":{\"guid\":\"" + OTHER_GUID + "\",\"photo_set\":["
            + "{\"public_id\":\"p1\",\"original_id\":\"o1\",\"is_primary\":true,\"is_verified\":false,\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"},"
            + "{\"public_id\":\"p4\",\"original_id\":\"o4\",\"is_primary\":false,\"is_verified\":true,\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}]}}";

    /** Tapping the profile photo opens the photo pager, which fetches the user's gallery and pages through its photos. */
    @Test
    public void thePhotoOpensThePhotoPagerOverTheUsersGallery() {
        server.answer("gallery/get", GALLERY_V4);
        PhotoGalleryActivity gallery = openPhotoPager(openProfile(2));
        assertEquals(OTHER_GUID, server.calls("gallery/get").get(0).params.get("guid"));
        gallery.finish();
    }

    /** A single tap on a photo closes the photo pager, as Back does (the pager's page went, leaving the pager open and blank). */
    @Test
    public void aTapOnAPhotoClosesThePhotoPager() {
        server.answer("gallery/get", GALLERY_V4);
        PhotoGalleryActivity gallery = openPhotoPager(openProfile(2));
        com.cyderix.cyderix.databinding.ViewPagerBinding binding = DataBindingUtil.getBinding(
                ProfileGiftSendTest.find(gallery.getSupportFragmentManager(), PhotoGalleryFragment.class).getView());
        long now = SystemClock.uptimeMillis();
        binding.galleryPager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        binding.galleryPager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // a single tap is told once no second tap can follow
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        org.junit.Assert.assertTrue(gallery.isFinishing());
    }

    /**
     * Android ends the app's process while the photo pager shows, then rebuilds it from its saved state: it pages through the
     * gallery the new session fetches (the rebuilt pager, its user not fetched again, gave no view and stood blank).
     */
    @Test
    public void thePhotoPagerRestoredInANewProcessShowsTheGallery() {
        server.answer("gallery/get", GALLERY_V4);
        ActivityController<PhotoGalleryActivity> gallery = photoPager(openProfile(2));
        Bundle saved = new Bundle();
        gallery.pause().stop().saveInstanceState(saved).destroy();

        // the new process: the app starts from what it stored
        SessionManager ended = Sessions.newProcess();
        ActivityController<PhotoGalleryActivity> restored = Robolectric.buildActivity(PhotoGalleryActivity.class, gallery.getIntent()).setup(saved);
        ViewPager[] pager = new ViewPager[1];
        server.awaitTelling(() -> (pager[0] = find(restored.get().getWindow().getDecorView(), ZViewPager.class)) != null
                && pager[0].getAdapter().getCount() == 2);
        restored.pause().stop().destroy();
        ended.shutdown();
    }

    /** Taps the profile photo and starts the photo pager it asks for, with the gallery's two photos in. */
    private PhotoGalleryActivity openPhotoPager(MainActivityV2 main) {
        return photoPager(main).get();
    }

    private ActivityController<PhotoGalleryActivity> photoPager(MainActivityV2 main) {
        ProfileView[] profile = new ProfileView[1];
        // (the photo shows at once, before the profile is in: it opens the gallery once the fetched user's photos are bound)
        server.awaitTelling(() -> (profile[0] = find(main.getWindow().getDecorView(), ProfileView.class)) != null
                && profile[0].findViewById(R.id.userImageViewMain).hasOnClickListeners());

        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before
        }
        profile[0].findViewById(R.id.userImageViewMain).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(OTHER_GUID, intent.getStringExtra(PhotoGalleryActivity.EXTRA_USER_GUID));

        ActivityController<PhotoGalleryActivity> gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup();
        server.awaitCall("gallery/get");
        ViewPager[] pager = new ViewPager[1];
        server.awaitTelling(() -> (pager[0] = find(gallery.get().getWindow().getDecorView(), ZViewPager.class)) != null && pager[0].getAdapter().getCount() == 2);
        return gallery;
    }

    /**
     * On the user's verified photo, "learn more" tells of photo verification and, to a member whose own photo is not
     * verified, offers the verify button: it opens video verification over the main screen and closes the gallery.
     */
    @Test
    public void aVerifiedPhotosLearnMoreLeadsAnUnverifiedMemberToVideoVerification() {
        server.answer("gallery/get", GALLERY_V4);
        PhotoGalleryActivity gallery = openPhotoPager(openProfile(2));
        com.cyderix.cyderix.databinding.ViewPagerBinding binding = DataBindingUtil.getBinding(
                ProfileGiftSendTest.find(gallery.getSupportFragmentManager(), PhotoGalleryFragment.class).getView());
        assertEquals(View.GONE, binding.learnMoreText.getVisibility()); // the primary photo, not verified
        binding.galleryPager.setCurrentItem(1); // the verified one
        assertEquals(View.VISIBLE, binding.learnMoreText.getVisibility());
        assertEquals(gallery.getString(R.string.More), binding.learnMoreText.getText().toString());
        // the photo's "Photo verified" and the link stand one under another in the footer (they sat over each other at the
        // top), and the verify button waits in the learn-more panel (it stood outside it, shown from the start)
        assertEquals(gallery.getString(R.string.Photo_Verified), binding.photoVerifiedText.getText().toString());
        RpcServer.await(() -> binding.learnMoreText.getHeight() > 0);
        org.junit.Assert.assertTrue(binding.learnMoreText.getTop() >= binding.photoVerifiedText.getBottom());
        // the page indicator tops the photos and the footer follows them (the indicator lay over the photo)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(binding.getRoot());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(binding.pagerIndicatorText, binding.galleryPager, binding.footerLayout);
        org.junit.Assert.assertFalse(binding.verifyPhotosButton.isShown());

        binding.learnMoreText.performClick();
        assertEquals(View.VISIBLE, binding.learnMoreLayout.getVisibility());
        assertEquals(View.VISIBLE, binding.verifyPhotosButton.getVisibility());
        RpcServer.await(() -> binding.learnMoreLayout.getHeight() > 0);
        org.junit.Assert.assertTrue(binding.verifyPhotosButton.isShown() && binding.badgeDescriptionText.isShown());
        assertEquals(gallery.getString(R.string.Verify_Your_Photos), binding.verifyPhotosButton.getText().toString());
        binding.verifyPhotosButton.performClick();
        // the gallery is the current screen: the main screen is started with the overlay to show
        Intent overlay = shadowOf(gallery).getNextStartedActivity();
        assertEquals(com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment.class,
                overlay.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        assertEquals(true, gallery.isFinishing());
    }

    /** Learn more opened on one verified photo is closed on the next verified photo, which offers its own link (the panel stayed open there, its link hidden, and closed only a page later). */
    @Test
    public void learnMoreOpenedOnOneVerifiedPhotoIsClosedOnTheNext() {
        server.answer("gallery/get", GALLERY_V4.replace("\"is_verified\":false", "\"is_verified\":true"));
        PhotoGalleryActivity gallery = openPhotoPager(openProfile(2));
        com.cyderix.cyderix.databinding.ViewPagerBinding binding = DataBindingUtil.getBinding(
                ProfileGiftSendTest.find(gallery.getSupportFragmentManager(), PhotoGalleryFragment.class).getView());
        binding.learnMoreText.performClick();
        assertEquals(View.VISIBLE, binding.learnMoreLayout.getVisibility());

        binding.galleryPager.setCurrentItem(1);
        assertEquals(View.GONE, binding.learnMoreLayout.getVisibility());
        assertEquals(View.VISIBLE, binding.learnMoreText.getVisibility());
        gallery.finish();
    }

    /** A photo of the search card opens the full-screen gallery (ProfileGalleryFragment) at that photo, paging through the user's photos. */
    @Test
    public void aCardsPhotoOpensTheFullScreenGalleryOfTheUsersPhotos() {
        ProfilePagerView card = searchCard();
        MainActivityV2 main = controller.get();
        com.cyderix.cyderix.databinding.ProfileImageBinding photo = tappablePhoto(server, card);
        // a user with photos is not asked for one: the request button (blank, under the panel's text) stays hidden
        org.junit.Assert.assertFalse(photo.noPhotoLayout.button.isShown());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before
        }

        photo.imageView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(com.cyderix.cyderix.ui.fragments.profile.material.ProfileGalleryFragment.class,
                intent.getSerializableExtra(com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));
        assertEquals(OTHER_GUID, intent.getBundleExtra(com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity.fragmentArgsExtra).getString("ARG_USER_GUID"));
        ActivityController<com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity> gallery =
                Robolectric.buildActivity(com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity.class, intent).setup();
        ViewPager pager = gallery.get().findViewById(R.id.pager_images);
        server.awaitTelling(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(0, pager.getCurrentItem());
        // close, photo count and menu top the photos (the count lay over the bare menu button and the close had no art)
        com.cyderix.cyderix.databinding.ProfileBaseBinding images = DataBindingUtil.findBinding(pager);
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(images.getRoot());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(images.imageFirst, find(images.appBar, TextView.class, 0), images.backButton, pager);
        // the close leaves the gallery
        images.imageFirst.performClick();
        org.junit.Assert.assertTrue(gallery.get().isFinishing());
        gallery.pause().stop().destroy();
    }

    /** The search card's first photo, once the card has loaded and the photo can be tapped. */
    public static com.cyderix.cyderix.databinding.ProfileImageBinding tappablePhoto(RpcServer server, ProfilePagerView card) {
        server.awaitTelling(() -> card.getProfileViewModel().progressVisibility.get() == View.GONE);
        RecyclerView pages = pages(card);
        com.cyderix.cyderix.databinding.ProfileImageBinding[] photo = new com.cyderix.cyderix.databinding.ProfileImageBinding[1];
        server.awaitTelling(() -> {
            ViewDataBinding first = pages.getChildCount() > 0 ? DataBindingUtil.getBinding(pages.getChildAt(0)) : null;
            photo[0] = first instanceof com.cyderix.cyderix.databinding.ProfileImageBinding ? (com.cyderix.cyderix.databinding.ProfileImageBinding) first : null;
            return photo[0] != null && photo[0].imageView.hasOnClickListeners();
        });
        return photo[0];
    }

    /** Paged to the second photo in the full-screen gallery and closed there, the card shows that photo. */
    @Test
    public void theCardFollowsThePhotoTheFullScreenGalleryWasLeftAt() {
        ProfilePagerView card = searchCard();
        MainActivityV2 main = controller.get();
        com.cyderix.cyderix.databinding.ProfileImageBinding photo = tappablePhoto(server, card);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before
        }
        photo.imageView.performClick();
        ActivityController<com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity> gallery =
                Robolectric.buildActivity(com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity.class,
                        shadowOf(main).getNextStartedActivity()).setup();
        ViewPager pager = gallery.get().findViewById(R.id.pager_images);
        server.awaitTelling(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(0, card.getProfileViewModel().getCurrentPosition());

        pager.setCurrentItem(1);
        DataBindingUtil.<com.cyderix.cyderix.databinding.ProfileBaseBinding>findBinding(pager).imageFirst.performClick();
        gallery.pause().stop().destroy();
        RecyclerView pages = pages(card);
        server.awaitTelling(() -> card.getProfileViewModel().getCurrentPosition() == 1 && pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The search card of a man without photos shows a man's silhouette in its ask-for-a-photo panel (no silhouette was drawn). */
    @Test
    public void aSearchCardOfAManWithoutPhotosShowsHisSilhouette() {
        server.answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY)
                .answer("profile/detailed/get_v42", DETAILED.replace("\"sex\":\"f\"", "\"sex\":\"m\"").replace("\"count\":2", "\"count\":0"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        com.cyderix.cyderix.databinding.ProfileImageBinding[] photo = new com.cyderix.cyderix.databinding.ProfileImageBinding[1];
        server.awaitTelling(() -> {
            card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class);
            RecyclerView pages = card[0] == null ? null : pages(card[0]);
            ViewDataBinding first = pages != null && pages.getChildCount() > 0 ? DataBindingUtil.getBinding(pages.getChildAt(0)) : null;
            photo[0] = first instanceof com.cyderix.cyderix.databinding.ProfileImageBinding ? (com.cyderix.cyderix.databinding.ProfileImageBinding) first : null;
            return photo[0] != null && photo[0].noPhotoLayout.container.getVisibility() == View.VISIBLE;
        });
        assertEquals(R.drawable.ic_profile_male, photo[0].noPhotoLayout.userImage.getDefaultResId());
        org.junit.Assert.assertNotNull(photo[0].noPhotoLayout.userImage.getDrawable());
    }

    /**
     * A search card of a user without photos, bound again for a user whose photo fails to load (as the search list does
     * with a card it uses again), shows the network error on the photo page: it kept the first user's ask-for-a-photo words.
     */
    @Test
    public void aSearchCardUsedAgainForAUserWhosePhotoFailsShowsTheError() {
        server.answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY).answer("profile/detailed/get_v42", DETAILED.replace("\"count\":2", "\"count\":0"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && pages(card[0]).getChildCount() > 0 && card[0].getProfileViewModel().progressVisibility.get() == View.GONE);

        server.answer("profile/detailed/get_v42", DETAILED.replace(OTHER_GUID, "guid3")).answer("gallery/get", GALLERY.replace(OTHER_GUID, "guid3"));
        card[0].getProfileViewModel().loadUser("guid3");
        com.cyderix.cyderix.databinding.ProfileImageBinding[] photo = new com.cyderix.cyderix.databinding.ProfileImageBinding[1];
        server.awaitTelling(() -> {
            photo[0] = DataBindingUtil.getBinding(pages(card[0]).getChildAt(0));
            return photo[0].imageView.hasOnClickListeners() && photo[0].progressBar.getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, photo[0].noPhotoLayout.container.getVisibility());
        // (its words read their name, "Views network error message")
        assertEquals("The photo could not be loaded. Check your internet connection.", photo[0].noPhotoLayout.label.getText().toString());
    }

    /**
     * A user without photos can be asked for one: the request goes out as convo/send/ghostimage and the request
     * leaves; one the server refuses shows its message and gives the button back.
     */
    @Test
    public void aUserWithoutPhotosIsAskedForOneAndARefusalShowsTheMessage() {
        server.answer("convo/send/ghostimage", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"invalid\","
                + "\"field\":\"with\",\"cdata\":\"You asked already\"}}");
        MainActivityV2 main = openProfile(0);
        server.awaitCall("profile/detailed/get_v42");
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = find(main.getWindow().getDecorView(), ProfileView.class)) != null
                && "Bea".equals(((TextView) profile[0].findViewById(R.id.textViewDisplayNameValue)).getText().toString()));
        assertEquals(View.VISIBLE, profile[0].findViewById(R.id.layoutRequestPhoto).getVisibility());
        // the own profile's add-photo prompt is not hers (shown by default, the code hides it only for photos)
        org.junit.Assert.assertFalse(profile[0].findViewById(R.id.textViewNoPhotos).isShown());
        ProgressButton request = profile[0].findViewById(R.id.progressButtonRequestPhoto);

        request.performClick();
        server.awaitCall("convo/send/ghostimage");
        assertEquals(OTHER_GUID, server.calls("convo/send/ghostimage").get(0).params.get("with"));
        server.awaitTelling(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You asked already", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, profile[0].findViewById(R.id.layoutRequestPhoto).getVisibility());
    }

    /** The search card's photo request the server refuses shows its message, as the profile does (it only gave the button back). */
    @Test
    public void aSearchCardsRefusedPhotoRequestShowsTheMessage() {
        server.answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY)
                .answer("profile/detailed/get_v42", DETAILED.replace("\"count\":2", "\"count\":0").replace("\"can_message_text\":true", "\"can_message_canned\":true"))
                .answer("convo/send/ghostimage", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"invalid\","
                        + "\"field\":\"with\",\"cdata\":\"You asked already\"}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        com.cyderix.cyderix.databinding.ProfileImageBinding[] photo = new com.cyderix.cyderix.databinding.ProfileImageBinding[1];
        server.awaitTelling(() -> {
            ProfilePagerView card = find(main.getWindow().getDecorView(), ProfilePagerView.class);
            RecyclerView pages = card == null ? null : pages(card);
            ViewDataBinding first = pages != null && pages.getChildCount() > 0 ? DataBindingUtil.getBinding(pages.getChildAt(0)) : null;
            photo[0] = first instanceof com.cyderix.cyderix.databinding.ProfileImageBinding ? (com.cyderix.cyderix.databinding.ProfileImageBinding) first : null;
            return photo[0] != null && photo[0].noPhotoLayout.button.isShown();
        });

        photo[0].noPhotoLayout.button.performClick();
        server.awaitCall("convo/send/ghostimage");
        assertEquals(OTHER_GUID, server.calls("convo/send/ghostimage").get(0).params.get("with"));
        server.awaitTelling(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You asked already", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(main.getString(R.string.request_photo), photo[0].noPhotoLayout.button.getText().toString());
    }

    /** The pooled profile view shown again for another user without photos who can't be asked offers no request of the first. */
    @Test
    public void aUserWithoutPhotosWhoCantBeAskedShowsNoRequestFromThePooledProfile() {
        MainActivityV2 main = openProfile(0);
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = find(main.getWindow().getDecorView(), ProfileView.class)) != null
                && profile[0].findViewById(R.id.layoutRequestPhoto).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();

        server.answer("profile/detailed/get_v42", detailedV4(0).replace(OTHER_GUID, "guid3").replace("Bea", "Cy")
                .replace("\"can_message_canned\":true", "\"can_message_canned\":false"));
        MainActivityV2 next = (controller = Sessions.startMain()).get();
        openProfileView("guid3");
        server.awaitTelling(() -> (profile[0] = find(next.getWindow().getDecorView(), ProfileView.class)) != null
                && "Cy".equals(((TextView) profile[0].findViewById(R.id.textViewDisplayNameValue)).getText().toString()));
        org.junit.Assert.assertFalse(profile[0].findViewById(R.id.layoutRequestPhoto).isShown());
    }

    /**
     * The card's menu button lists what fits the user: for a connection with a conversation, Remove Conversation,
     * Remove Connection and Report/Block; Remove Connection sends user/mutuals/remove for that user and fetches her
     * again, so the menu no longer offers her removal (the fetch was chained to a Completable, which emits no item, and
     * read the card's full user from the cache).
     */
    @Test
    public void theCardsMenuOfAConnectionRemovesTheConnection() {
        String connected = "\"friend_status\":\"friends\",\"convo_info\":{\"has_convo\":true,";
        server.answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY)
                .answer("profile/detailed/get_v42", DETAILED.replace("\"friend_status\":\"none\",\"convo_info\":{", connected))
                .answer("user/mutuals/remove", v5("{}"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().getUser() != null && card[0].getProfileViewModel().getUser().getUserRelationship().getHasConvo());

        com.cyderix.cyderix.databinding.ProfilePagerViewBinding binding = DataBindingUtil.getBinding(card[0].getChildAt(0));
        binding.backButton.performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(java.util.Arrays.asList(main.getString(R.string.Remove_Conversation), main.getString(R.string.Remove_Connection),
                main.getString(R.string.Report_Block)), menuTitles(menu));

        server.answer("profile/detailed/get_v42", DETAILED.replace("\"convo_info\":{", "\"convo_info\":{\"has_convo\":true,"));
        int fetched = server.calls("profile/detailed/get_v42").size();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        server.awaitCall("user/mutuals/remove");
        assertEquals(OTHER_GUID, server.calls("user/mutuals/remove").get(0).params.get("id"));
        server.awaitTelling(() -> server.calls("profile/detailed/get_v42").size() > fetched);
        assertEquals(OTHER_GUID, server.calls("profile/detailed/get_v42").get(fetched).params.get("guid"));

        server.awaitTelling(() -> card[0].getProfileViewModel().getUser().getUserRelationship().getConnectionStatus()
                == com.cyderix.cyderix.data.enums.user.ConnectionStatus.NONE);
        binding.backButton.performClick();
        assertEquals(java.util.Arrays.asList(main.getString(R.string.Remove_Conversation), main.getString(R.string.Report_Block)),
                menuTitles(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()));
    }

    /** The card menu's Remove Conversation deletes the conversation with her (convo/delete, with her guid). */
    @Test
    public void theCardsMenuRemovesTheConversation() {
        server.answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY).answer("convo/delete", v5("{}"))
                .answer("profile/detailed/get_v42", DETAILED.replace("\"convo_info\":{", "\"convo_info\":{\"has_convo\":true,"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().getUser() != null && card[0].getProfileViewModel().getUser().getUserRelationship().getHasConvo());

        DataBindingUtil.<com.cyderix.cyderix.databinding.ProfilePagerViewBinding>getBinding(card[0].getChildAt(0)).backButton.performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(main.getString(R.string.Remove_Conversation), menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        server.awaitCall("convo/delete");
        assertEquals(OTHER_GUID, server.calls("convo/delete").get(0).params.get("with"));
    }

    /**
     * Blocked members tells a member to choose Report/Block on a profile to block; the card's menu item and the report
     * form's button (which blocks and reports, `ignore/out/add`) read "Report/Block" (they read "Report block").
     */
    @Test
    public void theCardsMenuAndTheReportFormSayReportBlockAsBlockedMembersTells() {
        server.answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY).answer("profile/detailed/get_v42", DETAILED);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().getUser() != null);

        DataBindingUtil.<com.cyderix.cyderix.databinding.ProfilePagerViewBinding>getBinding(card[0].getChildAt(0)).backButton.performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem report = menu.getMenu().getItem(menu.getMenu().size() - 1);
        assertEquals("Report/Block", report.getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(report);
        com.cyderix.cyderix.ui.fragments.dialogs.ReportUserFragment[] form = new com.cyderix.cyderix.ui.fragments.dialogs.ReportUserFragment[1];
        server.awaitTelling(() -> (form[0] = ProfileGiftSendTest.find(main.getSupportFragmentManager(),
                com.cyderix.cyderix.ui.fragments.dialogs.ReportUserFragment.class)) != null && form[0].getView() != null);
        assertEquals("Report/Block", ((TextView) form[0].getView().findViewById(R.id.progress_button_report_user)).getText().toString());
    }

    private static java.util.List<String> menuTitles(android.widget.PopupMenu menu) {
        java.util.List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) items.add(menu.getMenu().getItem(i).getTitle().toString());
        return items;
    }

    /**
     * The card's verified-photo badge tells a member whose own photo is not verified how, and its tip opens the video
     * verification. The tip's title read "You like the photo of Bea." (the written string made the member its subject).
     */
    @Test
    public void theCardsVerifiedBadgeOffersTheMemberThePhotoVerification() throws Exception {
        ProfilePagerView card = searchCard();
        MainActivityV2 main = controller.get();
        server.awaitTelling(() -> card.getProfileViewModel().getUser() != null);

        com.cyderix.cyderix.databinding.ProfilePagerViewBinding binding = DataBindingUtil.getBinding(card.getChildAt(0));
        binding.iconImage.performClick();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        java.lang.reflect.Field title = com.getkeepsafe.taptargetview.TapTargetView.class.getDeclaredField("title");
        title.setAccessible(true);
        assertEquals("Bea looks like their photo.", title.get(decor.getChildAt(decor.getChildCount() - 1)).toString());
        java.lang.reflect.Field description = com.getkeepsafe.taptargetview.TapTargetView.class.getDeclaredField("description");
        description.setAccessible(true);
        assertEquals("The photo of Bea is verified.\n\nVerify your photo to let other members know you look like your photos.",
                description.get(decor.getChildAt(decor.getChildCount() - 1)).toString());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.tapTarget(main);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer)
                instanceof com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment);
    }

    /** The gift button of the card's interactions bar opens the gift picker for the shown user. */
    @Test
    public void theInteractionsBarsGiftButtonOpensTheGiftPicker() throws Exception {
        ProfilePagerView card = searchCard();
        MainActivityV2 main = controller.get();
        ProfileInteractionsView bar = find(card, ProfileInteractionsView.class);
        server.awaitTelling(() -> bar.getViewModel().getUser() != null);

        java.lang.reflect.Field field = ProfileInteractionsView.class.getDeclaredField("binding");
        field.setAccessible(true);
        ((com.cyderix.cyderix.databinding.ProfileInteractionsViewBinding) field.get(bar)).headerInclude.backButton.performClick();
        com.cyderix.cyderix.ui.fragments.gift.GiftSendFragment[] picker = new com.cyderix.cyderix.ui.fragments.gift.GiftSendFragment[1];
        server.awaitTelling(() -> (picker[0] = ProfileGiftSendTest.find(main.getSupportFragmentManager(),
                com.cyderix.cyderix.ui.fragments.gift.GiftSendFragment.class)) != null);
        assertEquals(OTHER_GUID, picker[0].getArguments().getString(com.cyderix.cyderix.ui.fragments.gift.GiftSendFragment.EXTRA_USER_KEY));
    }

    /**
     * The card paged to its about page shows a user who gave no ethnicity, body type or other basics (DETAILED): the
     * basics row stays hidden.
     */
    @Test
    public void theAboutPageOfAUserWithoutBasicsHidesTheBasicsRow() {
        ProfilePagerView card = searchCard();
        server.awaitTelling(() -> card.getProfileViewModel().progressVisibility.get() == View.GONE);
        RecyclerView pages = pages(card);

        pages.scrollToPosition(2);
        com.cyderix.cyderix.databinding.AboutBinding[] about = new com.cyderix.cyderix.databinding.AboutBinding[1];
        server.awaitTelling(() -> pages.findViewHolderForAdapterPosition(2) != null
                && (about[0] = DataBindingUtil.getBinding(pages.findViewHolderForAdapterPosition(2).itemView)) != null);
        assertEquals(View.GONE, about[0].getViewModel().attributesVisibility.get());
        // the name and the place stand one under the other (they lay over each other at the page's top)
        com.cyderix.cyderix.databinding.ProfileInfoBindingBase info = (com.cyderix.cyderix.databinding.ProfileInfoBindingBase) about[0];
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(info.getRoot());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(info.titleText, info.subtitleText);
    }

    /** Swiped to its second photo, the card's photos tab shows its segments (their alpha followed the swipe's progress, 0 at rest, so the tab went blank). */
    @Test
    public void theCardsPhotosTabStaysShownOnTheNextPhoto() {
        ProfilePagerView card = searchCard();
        server.awaitTelling(() -> card.getProfileViewModel().progressVisibility.get() == View.GONE);
        pages(card).smoothScrollToPosition(1);
        server.awaitTelling(() -> card.getProfileViewModel().getCurrentPosition() == 1 && pages(card).getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && tab(card, 0) != null && tab(card, 0).getChildCount() == 2);
        assertEquals(1f, tab(card, 0).getChildAt(1).getAlpha(), 0f);
    }

    /** A tap on a tab of the card's page bar brings its first page: the about tab the about page, the photos tab the first photo. */
    @Test
    public void theCardsTabsBringTheirPages() {
        ProfilePagerView card = searchCard();
        server.awaitTelling(() -> card.getProfileViewModel().progressVisibility.get() == View.GONE);
        pages(card).smoothScrollToPosition(1);
        server.awaitTelling(() -> card.getProfileViewModel().getCurrentPosition() == 1 && tab(card, 1) != null);

        tabs(card).getChildAt(1).performClick();
        server.awaitTelling(() -> card.getProfileViewModel().getCurrentPosition() == 2 && pages(card).getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        org.junit.Assert.assertTrue(DataBindingUtil.getBinding(((androidx.recyclerview.widget.LinearLayoutManager) pages(card).getLayoutManager()).findViewByPosition(2))
                instanceof com.cyderix.cyderix.databinding.ProfileInfoBindingBase);

        tabs(card).getChildAt(0).performClick();
        server.awaitTelling(() -> card.getProfileViewModel().getCurrentPosition() == 0 && pages(card).getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * On the first of its two photos the card's photos tab shows a segment per photo (it showed one, for the photo it stood
     * on), and its about tab is hidden from the start, as after a visit to the about page (its segment, added after the
     * tab's alpha was set, stood shown).
     */
    @Test
    public void theCardsPhotosTabShowsASegmentPerPhoto() {
        ProfilePagerView card = searchCard();
        server.awaitTelling(() -> card.getProfileViewModel().progressVisibility.get() == View.GONE);
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(controller.get().getWindow().getDecorView());
        server.awaitTelling(() -> tab(card, 0) != null && tab(card, 0).getChildCount() > 0);
        assertEquals(2, tab(card, 0).getChildCount());
        server.awaitTelling(() -> tab(card, 1) != null && tab(card, 1).getChildCount() == 1);
        assertEquals(0f, tab(card, 1).getChildAt(0).getAlpha(), 0f);
    }

    /** The segments of the card's index-th tab (a run of pages of one kind: the photos, the about page...). */
    /** The card's page bar: a tab per kind of page. */
    private static RecyclerView tabs(ProfilePagerView card) {
        return ((com.cyderix.cyderix.databinding.ProfilePagerViewBinding) DataBindingUtil.getBinding(card.getChildAt(0))).photosRecycler;
    }

    private static ViewGroup tab(ProfilePagerView card, int index) {
        View tab = ((com.cyderix.cyderix.databinding.ProfilePagerViewBinding) DataBindingUtil.getBinding(card.getChildAt(0))).photosRecycler.getChildAt(index);
        return tab == null ? null : ((com.cyderix.cyderix.databinding.NavigationBinding) DataBindingUtil.getBinding(tab)).navigationBar;
    }

    static RecyclerView pages(View card) {
        RecyclerView[] found = new RecyclerView[1];
        walk(card, view -> {
            if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ProfileSectionsAdapter) {
                found[0] = (RecyclerView) view;
            }
        });
        return found[0];
    }

    private static StoryItemBinding secretPage(RecyclerView pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            ViewDataBinding binding = DataBindingUtil.getBinding(pages.getChildAt(i));
            if (binding instanceof StoryItemBinding) {
                return (StoryItemBinding) binding;
            }
        }
        return null;
    }

    public static void walk(View view, java.util.function.Consumer<View> visit) {
        visit.accept(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), visit);
            }
        }
    }

    /** The index-th view of the type, in layout order. */
    static <T extends View> T find(View root, Class<T> type, int index) {
        java.util.List<T> found = new java.util.ArrayList<>();
        walk(root, view -> {
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
        });
        return found.get(index);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A search card paged to its secret last page, of a user whose relationship the stored convo merges into (it carries her unread count). */
    private StoryItemBinding openSecretPageOfAUserWithAConvo(String secretAnswer) {
        server.answer("convo/get_v43", v5("{\"convo\":{\"unread_count\":0,\"user\":{\"guid\":\"" + OTHER_GUID + "\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"}}},"
                + "\"user_relationship\":{\"with_guid\":\"" + OTHER_GUID + "\",\"friend_status\":\"none\",\"convo_info\":{\"has_convo\":true}}}}"))
                .answer("secret/get", secretAnswer).answer("search/get_v42", SEARCH).answer("gallery/get", GALLERY)
                .answer("profile/detailed/get_v42", DETAILED.replace("\"can_message_text\":true", "\"can_message_text\":true,\"unread_msg_count\":0"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().progressVisibility.get() == View.GONE);
        RecyclerView pages = pages(card[0]);
        pages.scrollToPosition(pages.getAdapter().getItemCount() - 1);
        StoryItemBinding[] secret = new StoryItemBinding[1];
        server.awaitTelling(() -> (secret[0] = secretPage(pages)) != null && secret[0].actionButton.getText().length() > 0);
        return secret[0];
    }

    /**
     * A like sent from the secret last page whose answer comes after the member closed the app: the page's view model
     * takes the sent state (the app crashed, reading the colour from its search screen, no longer attached).
     */
    @Test
    public void aSecretLastPageLikeAnsweredAfterTheAppClosedTakesItsSentState() {
        server.answer("convo/send/greeting", v5("{}")).hold("convo/send/greeting");
        StoryItemBinding secret = openSecretPageOfAUserWithAConvo(v5("{\"secret\":{\"call_to_action\":{\"cta_type\":\"like\"}}}"));
        Sessions.tap(secret.actionButton);
        server.awaitCall("convo/send/greeting");
        controller.pause().stop().destroy();
        controller = null;

        server.release();
        com.cyderix.cyderix.ui.interactions.viewmodels.SecretLastPageViewModel page = org.robolectric.util.ReflectionHelpers.getField(secret, "viewModel");
        server.awaitTelling(() -> "Liked".equals(page.actionButtonText.get()));
    }

    /** The secret last page's gift (the one secret/get names, from its opt bag) goes out to her; once answered the button says so and takes no second tap. */
    @Test
    public void theSecretLastPagesGiftIsSentAndItsButtonSaysSent() {
        server.answer("convo/send/flirt", v5("{}")).answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":40"));
        CyderixApplication.getInstance().getUserSession().restartPing();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getPing().getCoinCount() == 40);
        StoryItemBinding secret = openSecretPageOfAUserWithAConvo("{\"response\":{\"info\":{\"type\":\"success\"},"
                + "\"data\":{\"secret\":{\"call_to_action\":{\"cta_type\":\"gift\",\"gift_ref\":{\"id\":7}}}},"
                + "\"opt\":{\"gift_set\":{\"gift\":[{\"id\":7,\"cost\":1,\"image_set\":{\"image\":[{\"size\":\"64x64\",\"src\":\"http://img/7\"}]}}]}}}}");
        // the button's words read their names ("Secret last page action button gift", "... gift pressed")
        assertEquals("Send a gift", secret.actionButton.getText().toString());
        // the gift's price reads right at one coin ("Gifts cost 1 coins.")
        assertEquals("A gift is a sweet way to get her attention.\nCoins for this gift: 1.", secret.titleText.getText().toString());

        Sessions.tap(secret.actionButton);
        server.awaitTelling(() -> "Sent".equals(secret.actionButton.getText().toString()));
        assertEquals(OTHER_GUID, server.calls("convo/send/flirt").get(0).params.get("with"));
        assertEquals("7", server.calls("convo/send/flirt").get(0).params.get("gift_id"));
        Sessions.tap(secret.actionButton);
        server.awaitCall("convo/send/flirt");
        assertEquals(1, server.calls("convo/send/flirt").size());
    }

    /** The secret last page's update-photo call to action opens the member's photo editor. */
    @Test
    public void theSecretLastPagesUpdatePhotoOpensThePhotoEditor() {
        StoryItemBinding secret = openSecretPage("update_photo");
        Sessions.tap(secret.actionButton);
        server.awaitTelling(() -> controller.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment));
    }

    /** The secret last page's boost call to action opens the boost screen. */
    @Test
    public void theSecretLastPagesBoostOpensTheBoostScreen() {
        StoryItemBinding secret = openSecretPage("boost");
        // (the button read its name, "Secret last page action button boost")
        assertEquals("Boost now", secret.actionButton.getText().toString());
        Sessions.tap(secret.actionButton);
        server.awaitTelling(() -> controller.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.cyderix.cyderix.ui.fragments.BoostFragment));
    }

    /**
     * A section chosen over a screen opened from her profile (a second screen on top): neither screen on top stays over
     * the section (the profile's back-stack entry, popped, would bring the profile back over it).
     */
    @Test
    public void aSectionChosenOverAScreenOpenedFromAProfileLeavesNothingOnTop() {
        MainActivityV2 main = openProfile(1);
        server.awaitTelling(() -> find(main.getWindow().getDecorView(), ProfileView.class) != null);
        MainActivityBase.launchOverlayClass(com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MainActivityBase.launchSection(com.cyderix.cyderix.data.events.NavigationSection.Search, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f.getId() == R.id.overlayFragmentContainer));
    }
}
