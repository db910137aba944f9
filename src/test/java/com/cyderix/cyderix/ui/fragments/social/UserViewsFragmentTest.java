package com.cyderix.cyderix.ui.fragments.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.databinding.UserViewsFragmentBinding;
import com.cyderix.cyderix.databinding.ViewedUserCardBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.dialogs.ReportUserFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.profile.ProfileGiftSendTest;
import com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment;
import com.cyderix.cyderix.ui.fragments.userview.UserViewsFragment;
import com.cyderix.cyderix.ui.searchcards.UserCardViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Profile views: the Views entry lists who viewed the user, and the first viewer is viewed back. */
@RunWith(RobolectricTestRunner.class)
public class UserViewsFragmentTest {

    static final String VIEWER_GUID = "guid2";

    /** userviews/in/get_v42 as UserViewsStore reads it: a view per guid, its user (named "Viewer" and the guid's number) with photos and relationship. */
    static String views(String... guids) {
        StringBuilder items = new StringBuilder();
        for (String guid : guids) {
            if (items.length() > 0) items.append(',');
            items.append("{\"can_visit\":true,\"is_read\":false,\"last_occurred\":1700000000,\"user\":{\"guid\":\"").append(guid)
                    .append("\",\"basic_info\":{\"displayname\":\"Bea\",\"name\":{\"cdata\":\"Viewer").append(guid.substring(4)).append("\"},\"online_status\":\"available\",\"photos\":{\"count\":0,\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}},")
                    .append("\"user_relationship\":{\"with_guid\":\"").append(guid).append("\"}}");
        }
        return "{\"timestamp\":1700000000,\"data\":{\"requested_userview\":{},\"userview_list\":{\"userview\":[" + items + "]},"
                + "\"subset_info\":{\"has_more\":false,\"total_count\":" + guids.length + "}}}";
    }

    /** The own profile with its photo's size and count, which the boost upsell cards read. */
    static final String PROFILE_ME = Sessions.PROFILE_ME.replace("\"photos\":{\"photo_set\":{\"public_id\":\"p1\"}}",
            "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"width\":100,\"height\":100}}");

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", PROFILE_ME).answer("userviews/out/add", "{\"timestamp\":1700000000,\"data\":{}}").start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }


    private MainActivityV2 openViews() {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchSection(NavigationSection.Views, null);
        server.awaitTelling(() -> shown(main) instanceof UserViewsFragment);
        return main;
    }

    private static Fragment shown(MainActivityV2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    static UserViewsFragmentBinding binding(Fragment fragment) throws Exception {
        Field field = UserViewsFragment.class.getDeclaredField("binding");
        field.setAccessible(true);
        return (UserViewsFragmentBinding) field.get(fragment);
    }

    /** The viewers are listed; the first, shown, is viewed back and marked read. */
    @Test
    public void theViewersAreListedAndTheFirstIsViewedBack() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID));
        MainActivityV2 main = openViews();
        server.awaitCall("userviews/in/get_v42");

        UserViewsFragmentBinding binding = binding(shown(main));
        // the viewer and the boost upsell closing the list
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, binding.emptyState.getRoot().getVisibility());
        // the viewer's card fills the list (the list had no height, so no card showed)
        server.awaitTelling(() -> binding.viewPager.findViewHolderForAdapterPosition(0) != null);
        assertTrue(binding.viewPager.getHeight() > 0);
        assertEquals(binding.viewPager.getHeight(), binding.viewPager.findViewHolderForAdapterPosition(0).itemView.getHeight());
        server.awaitTelling(() -> !server.calls("userviews/out/add").isEmpty());
        assertEquals(VIEWER_GUID, server.calls("userviews/out/add").get(0).params.get("guid"));
        assertEquals("1", server.calls("userviews/out/add").get(0).params.get("is_view_back"));
        // the viewer's card, opened, is marked read with the server
        server.awaitCall("userviews/in/mark_read");
        assertEquals(VIEWER_GUID, server.calls("userviews/in/mark_read").get(0).params.get("guids"));
    }

    /** The screen's binding once its pager holds the two viewers and the boost upsell closing the list. */
    private UserViewsFragmentBinding twoViewersShown(MainActivityV2 main) throws Exception {
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 3);
        return binding;
    }

    /** The pager laid out, at the card. */
    private static RecyclerView.ViewHolder card(RecyclerView list, int position) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Paging on to the second viewer views that one back, marks the first read and shows the header with the count of cards. */
    @Test
    public void pagingOnViewsTheNextViewerBackAndMarksTheLastRead() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3"));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = twoViewersShown(main);
        card(binding.viewPager, 0);

        // the pager tells its listeners of the page once a fling's scroll settles (a scroll to a
        // position runs no fling): the screen is told as the pager tells it
        binding.viewPager.scrollToPosition(1);
        card(binding.viewPager, 1);
        ((UserViewsFragment) shown(main)).OnPageChanged(0, 1);

        // two viewers and the boost upsell closing the list, counted in the total's own view
        assertTrue(((android.widget.TextView) main.findViewById(R.id.tv_total_views_count)).getText().toString().endsWith(" of 3"));
        assertEquals(View.VISIBLE, binding.container.getVisibility());
        assertTrue(binding.totalViewsCount.isShown());
        // the count stands in the header and goes with it a moment later (it stood over the cards for good)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, binding.container.getVisibility());
        assertFalse(binding.totalViewsCount.isShown());
        assertEquals(Boolean.TRUE, CyderixApplication.getInstance().getUserSession().getUserViewsManager().getUserViews().get(0).getIsRead());
        server.awaitTelling(() -> server.calls("userviews/out/add").stream().anyMatch(c -> "guid3".equals(c.params.get("guid"))));
        // paged back to, the first card no longer reads as new (it was bound again from the view as fetched)
        binding.viewPager.scrollToPosition(0);
        assertEquals(View.GONE, DataBindingUtil.<ViewedUserCardBinding>getBinding(card(binding.viewPager, 0).itemView).mNewViewTag.getVisibility());
    }

    /**
     * Views opened again while its next page is still out lists the first page again: the page still out held the
     * store's one request, so the new first page was never asked for, and the late next page stood alone in the list.
     */
    @Test
    public void viewsOpenedAgainWhileTheNextPageIsOutListTheFirstPage() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3").replace("\"has_more\":false", "\"has_more\":true"));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 2);
        server.hold("userviews/in/get_v42").answer("userviews/in/get_v42", views("guid4"));
        binding.viewPager.scrollToPosition(1);
        card(binding.viewPager, 1);
        ((UserViewsFragment) shown(main)).OnPageChanged(0, 1);
        server.awaitTelling(() -> server.calls("userviews/in/get_v42").size() == 2);

        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3", "guid4"));
        Fragment first = shown(main);
        MainActivityBase.launchSection(NavigationSection.Views, null);
        server.awaitTelling(() -> shown(main) != first && server.calls("userviews/in/get_v42").size() == 3);
        UserViewsFragmentBinding again = binding(shown(main));
        server.release();
        // the three viewers and the boost upsell closing the list
        server.awaitTelling(() -> again.viewPager.getAdapter().getItemCount() == 4);
        assertEquals(java.util.Arrays.asList(VIEWER_GUID, "guid3", "guid4"), CyderixApplication.getInstance().getUserSession()
                .getUserViewsManager().getUserViews().stream().map(view -> view.getGuid()).collect(java.util.stream.Collectors.toList()));
    }

    /** The boost upsell that closes the list once an empty last page comes, with the last viewer in view, is reached by dragging on (the list was not told of it, so the drag stopped at the last viewer). */
    @Test
    public void theBoostUpsellAfterAnEmptyLastPageIsReachedByDraggingOn() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3").replace("\"has_more\":false", "\"has_more\":true"));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 2);
        server.answer("userviews/in/get_v42", views());
        binding.viewPager.scrollToPosition(1);
        card(binding.viewPager, 1);
        ((UserViewsFragment) shown(main)).OnPageChanged(0, 1);
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 3);
        card(binding.viewPager, 1);

        binding.viewPager.scrollBy(0, binding.viewPager.getHeight());
        assertTrue("the drag stopped at the last viewer", card(binding.viewPager, 2) != null);
    }

    /** A viewer's go-to-profile button opens the profile of a viewer who can be visited, and the paywall for one who cannot. */
    @Test
    public void theGoToProfileButtonOpensTheProfileOrThePaywall() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3").replaceFirst("\"can_visit\":true", "\"can_visit\":false"));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = twoViewersShown(main);

        DataBindingUtil.<ViewedUserCardBinding>getBinding(card(binding.viewPager, 0).itemView).mFab.performClick();
        server.awaitTelling(() -> com.cyderix.cyderix.ui.fragments.profile.ProfileGiftSendTest.find(main.getSupportFragmentManager(), SubscriptionPayWallFragment.class) != null);
        // its words read on its card (the card was see-through, grey words on the dimmed screen)
        assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(com.cyderix.cyderix.ui.fragments.profile.ProfileGiftSendTest.find(main.getSupportFragmentManager(), SubscriptionPayWallFragment.class)
                .getView().findViewById(R.id.text_views)) >= 4.5);

        binding.viewPager.scrollToPosition(1);
        DataBindingUtil.<ViewedUserCardBinding>getBinding(card(binding.viewPager, 1).itemView).mFab.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof HorizontalProfileFragment);
        assertEquals("guid3", main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer).getArguments()
                .getString("ARG_USER_GUID"));
    }

    /** On a small phone, the views paywall's Subscribe can be reached and opens the store (its unlock area left it no height, below the screen). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h480dp")
    public void onASmallPhoneTheViewsPaywallsSubscribeOpensTheStore() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3").replaceFirst("\"can_visit\":true", "\"can_visit\":false"));
        MainActivityV2 main = openViews();
        DataBindingUtil.<ViewedUserCardBinding>getBinding(card(twoViewersShown(main).viewPager, 0).itemView).mFab.performClick();
        server.awaitTelling(() -> ProfileGiftSendTest.find(main.getSupportFragmentManager(), SubscriptionPayWallFragment.class) != null);

        View subscribe = ProfileGiftSendTest.find(main.getSupportFragmentManager(), SubscriptionPayWallFragment.class).getView().findViewById(R.id.button_subscribe);
        android.content.Intent next = com.cyderix.cyderix.ui.activities.StoreActivitiesTest.launched(() -> Sessions.tapScrolledTo(subscribe));
        org.junit.Assert.assertNotNull("Subscribe opened nothing", next);
        assertEquals(com.cyderix.cyderix.ui.activities.SubscriptionActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A tap on a viewer's go-to-profile button is reported as the button (its written layout gave it no id, so it was "text"). */
    @Test
    public void theGoToProfileButtonIsReportedAsTheButton() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3")).answer("reporting/client", "{\"timestamp\":1700000000,\"data\":{}}");
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = twoViewersShown(main);

        DataBindingUtil.<ViewedUserCardBinding>getBinding(card(binding.viewPager, 0).itemView).mFab.performClick();
        server.awaitTelling(() -> server.calls("reporting/client").stream().anyMatch(call -> "1220391".equals(call.params.get("event_id"))));
        assertEquals("{\"source\":\"button\"}", server.calls("reporting/client").stream()
                .filter(call -> "1220391".equals(call.params.get("event_id"))).findFirst().get().params.get("json_data"));
    }

    /** In the new views (mission m8916), the card in view once the pager holds these viewers and the boost upsell closing the list. */
    private com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView newViewsCard(String views, int viewers) throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m8916\":true}}"))
                .answer("userviews/in/get_v42", views)
                .answer("profile/detailed/get_v42", com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest.DETAILED);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        // a finger's touch mode, else the card's bar takes focus and the pager scrolls to it
        Sessions.touchMode(main.getWindow().getDecorView());
        server.awaitTelling(() -> CyderixApplication.getInstance().getUserSession().getUserConfig().isNewViewsExperienceEnabled());
        MainActivityBase.launchSection(NavigationSection.Views, null);
        server.awaitTelling(() -> shown(main) instanceof UserViewsFragment);
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == viewers + 1);
        return (com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView) card(binding.viewPager, 0).itemView;
    }

    /** In the new views, the card of a viewer the non-subscriber cannot visit. */
    private com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView unvisitableViewerCard() throws Exception {
        return newViewsCard(views(VIEWER_GUID).replace("\"can_visit\":true", "\"can_visit\":false"), 1);
    }

    /** Such a viewer's card is dimmed and locked; a completed subscription purchase (SubscriptionStoreManager's ClearMarker) lights it up. */
    @Test
    public void aViewerWhoCannotBeVisitedIsDimmedUntilASubscriptionIsBought() throws Exception {
        com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter card = unvisitableViewerCard().getProfileViewModel();
        assertEquals(0.15f, card.dimAlpha.get(), 0f);

        org.greenrobot.eventbus.EventBus.getDefault().post(new com.cyderix.cyderix.events.ClearMarker());
        assertEquals(1f, card.dimAlpha.get(), 0f);
    }

    /** The unlock of such a card opens the views paywall. */
    @Test
    public void theUnlockOfAViewerWhoCannotBeVisitedOpensTheViewsPaywall() throws Exception {
        com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView bar = com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest.find(
                unvisitableViewerCard(), com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView.class);
        Field field = com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView.class.getDeclaredField("binding");
        field.setAccessible(true);
        android.widget.TextView unlock = ((com.cyderix.cyderix.databinding.ProfileInteractionsViewBinding) field.get(bar)).actionText;
        server.awaitTelling(() -> unlock.getVisibility() == View.VISIBLE);

        unlock.performClick();
        server.awaitTelling(() -> ProfileGiftSendTest.find(controller.get().getSupportFragmentManager(), SubscriptionPayWallFragment.class) != null);
    }

    /** On a phone the card's date line and its bar's Unlock profile lie apart (the bar lay over the card's top, the two lines one over the other). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h731dp")
    public void theCardsDateAndItsUnlockLieApart() throws Exception {
        com.cyderix.cyderix.databinding.ProfilePagerViewBinding card = DataBindingUtil.getBinding(unvisitableViewerCard().getChildAt(0));
        android.widget.TextView unlock = ReflectionHelpers.<com.cyderix.cyderix.databinding.ProfileInteractionsViewBinding>getField(card.interactionsView, "binding").actionText;
        server.awaitTelling(() -> unlock.getVisibility() == View.VISIBLE && card.locationText.length() > 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(card.locationText, unlock);
    }

    /** A tap on such a card, once loaded, reaches it: its menu button opens the card's menu (the card took no touch). */
    @Test
    public void aTapOnTheLoadedViewersCardOpensItsMenu() throws Exception {
        com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView card = unvisitableViewerCard();
        server.awaitTelling(() -> card.getProfileViewModel().getUser() != null);
        Sessions.tap(DataBindingUtil.<com.cyderix.cyderix.databinding.ProfilePagerViewBinding>getBinding(card.getChildAt(0)).backButton);
        assertTrue(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu() != null);
        // the card in view shows its interactions bar (its like, its message box)
        assertEquals(View.VISIBLE, DataBindingUtil.<com.cyderix.cyderix.databinding.ProfilePagerViewBinding>getBinding(card.getChildAt(0)).interactionsView.getVisibility());
    }

    /**
     * In the new views, a viewer blocked from the card in view leaves her place to the next viewer's card, shown with its
     * interactions bar and marked read, and leaves the session's views: the screen heard nothing of the block, so that
     * card stayed as bound, its bar hidden and its touches off, and she came back with the next page.
     */
    @Test
    public void aViewerBlockedFromTheNewCardInViewLeavesTheNextCardShown() throws Exception {
        newViewsCard(views(VIEWER_GUID, "guid3"), 2);
        server.answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}");
        CyderixApplication.getInstance().getUserSession().getUserManager().addIgnore(VIEWER_GUID, com.cyderix.cyderix.data.events.ReportReason.JUST_BECAUSE,
                null, new com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder());
        server.awaitTelling(() -> server.calls("userviews/in/mark_read").stream().anyMatch(call -> "guid3".equals(call.params.get("guids"))));
        com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView card =
                (com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView) card(binding(shown(controller.get())).viewPager, 0).itemView;
        assertEquals(View.VISIBLE, card.getProfileViewModel().footerVisibility.get());
        assertEquals(java.util.Collections.singleton("guid3"), CyderixApplication.getInstance().getUserSession().getUserViewsManager().getUserViews().getGuids());
    }

    /** In the new views, the card menu's Hide takes that viewer off: she leaves the session's views and the next viewer's card is shown. */
    @Test
    public void theCardMenusHideTakesTheViewerOff() throws Exception {
        com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView card = newViewsCard(views(VIEWER_GUID, "guid3"), 2);
        server.awaitTelling(() -> card.getProfileViewModel().getUser() != null);
        Sessions.tap(DataBindingUtil.<com.cyderix.cyderix.databinding.ProfilePagerViewBinding>getBinding(card.getChildAt(0)).backButton);
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        MenuItem hide = menu.getMenu().getItem(menu.getMenu().size() - 1);
        assertEquals("Hide", hide.getTitle().toString());
        org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(hide);
        server.awaitTelling(() -> server.calls("userviews/in/mark_read").stream().anyMatch(call -> "guid3".equals(call.params.get("guids"))));
        assertEquals(java.util.Collections.singleton("guid3"), CyderixApplication.getInstance().getUserSession().getUserViewsManager().getUserViews().getGuids());
    }

    /**
     * A viewer's card names its Remove and View profile buttons and shows its menu, one under another (they lay one on
     * top of the other, View profile over Remove, so Remove could not be tapped); Remove takes the card off the list.
     */
    @Test
    public void aViewersCardShowsItsControlsAndRemoveTakesItOff() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3"));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = twoViewersShown(main);
        ViewedUserCardBinding card = card(binding);

        assertEquals(main.getString(R.string.Remove), card.mButtonPrimary.getText().toString());
        assertEquals(main.getString(R.string.View_Profile), card.mButtonTertiary.getText().toString());
        assertTrue(card.mImageOne.getDrawable() != null && card.mImageOne.getHeight() > 0);
        assertTrue(card.mButtonPrimary.getBottom() <= card.mButtonTertiary.getTop());
        card.mButtonPrimary.performClick();
        assertEquals(2, binding.viewPager.getAdapter().getItemCount());
    }

    /** The card menu's Report / Block opens the report form for that viewer, asking why she is reported, and the card leaves the list. */
    @Test
    public void theCardMenusReportOpensTheReportFormAndTheCardLeaves() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3").replaceFirst("\"displayname\"", "\"sex\":\"f\",\"displayname\""));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = twoViewersShown(main);

        ViewedUserCardBinding card = card(binding);
        card.mImageOne.performClick();
        // the card's menu is an appcompat popup list: its one entry is picked as the popup's listener gets it
        PopupMenu menu = new PopupMenu(main, card.mImageOne);
        menu.inflate(R.menu.user_views_popup_menu);
        Method picked = UserCardViewHolder.class.getDeclaredMethod("onBlockSelected", MenuItem.class);
        picked.setAccessible(true);
        picked.invoke(ReflectionHelpers.getField(card, "mViewModel"), menu.getMenu().findItem(R.id.user_views_block));

        server.awaitTelling(() -> ProfileGiftSendTest.find(main.getSupportFragmentManager(), ReportUserFragment.class) != null);
        ReportUserFragment report = ProfileGiftSendTest.find(main.getSupportFragmentManager(), ReportUserFragment.class);
        assertEquals(VIEWER_GUID, report.getArguments().getString(ReportUserFragment.ARGUMENT_USER_GUID));
        // the form's prompt asks its question (it read "Report user prompt")
        server.awaitTelling(() -> report.getView() != null);
        assertEquals("Why are you reporting her?", ((com.cyderix.cyderix.databinding.AbstractReportUserBinding) ReflectionHelpers.getField(report, "binding"))
                .promptText.getText().toString());
        assertEquals(2, binding.viewPager.getAdapter().getItemCount());
    }

    /** The name on the card at this position of the pager, laid out there. */
    private static String nameAt(UserViewsFragmentBinding binding, int position) {
        binding.viewPager.scrollToPosition(position);
        return DataBindingUtil.<ViewedUserCardBinding>getBinding(card(binding.viewPager, position).itemView).mNameText.getText().toString();
    }

    /**
     * Report / Block on the second of three viewers reports that viewer and leaves the first and third in order, also once
     * the next page of views comes (the blocked viewer left the cards only, and came back when the list was rebuilt from
     * the session's views on the next page).
     */
    @Test
    public void aBlockedSecondViewerStaysOffWhenTheNextPageComes() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID, "guid3", "guid4").replace("\"has_more\":false", "\"has_more\":true"));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 3);
        server.answer("userviews/in/get_v42", views("guid5"));
        assertEquals("Viewer3", nameAt(binding, 1));

        ViewedUserCardBinding second = DataBindingUtil.getBinding(card(binding.viewPager, 1).itemView);
        PopupMenu menu = new PopupMenu(main, second.mImageOne);
        menu.inflate(R.menu.user_views_popup_menu);
        Method picked = UserCardViewHolder.class.getDeclaredMethod("onBlockSelected", MenuItem.class);
        picked.setAccessible(true);
        picked.invoke(ReflectionHelpers.getField(second, "mViewModel"), menu.getMenu().findItem(R.id.user_views_block));
        server.awaitTelling(() -> ProfileGiftSendTest.find(main.getSupportFragmentManager(), ReportUserFragment.class) != null);
        assertEquals("guid3", ProfileGiftSendTest.find(main.getSupportFragmentManager(), ReportUserFragment.class).getArguments().getString(ReportUserFragment.ARGUMENT_USER_GUID));

        // paged on to the last card, which asks for the next page
        card(binding.viewPager, 1);
        ((UserViewsFragment) shown(main)).OnPageChanged(0, 1);
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 4);
        assertEquals("Viewer2", nameAt(binding, 0));
        assertEquals("Viewer4", nameAt(binding, 1));
        assertEquals("Viewer5", nameAt(binding, 2));
    }

    @Test
    public void noViewsShowTheEmptyState() throws Exception {
        server.answer("userviews/in/get_v42", views());
        MainActivityV2 main = openViews();
        server.awaitCall("userviews/in/get_v42");

        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.emptyState.getRoot().getVisibility() == View.VISIBLE);
        assertEquals(0, binding.viewPager.getAdapter().getItemCount());
        // its button to search shows its word
        assertEquals("Go to search", binding.emptyState.button.getText().toString());
    }

    /** A refused fetch of the viewers ends the loading spinner (it spun for good). */
    @Test
    public void aRefusedFetchEndsTheLoading() throws Exception {
        server.answer("userviews/in/get_v42", "{\"timestamp\":1700000000,\"error\":{\"type\":\"invalid\",\"code\":1,\"cdata\":\"Try again\"}}");
        MainActivityV2 main = openViews();
        server.awaitCall("userviews/in/get_v42");

        assertEquals(View.GONE, binding(shown(main)).viewsLoadingBar.getVisibility());
    }

    /** A viewer the free member could not visit opens from the card once a subscription is bought (the pay wall came again). */
    @Test
    public void aViewerWhoCouldNotBeVisitedOpensAfterASubscriptionIsBought() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID).replace("\"can_visit\":true", "\"can_visit\":false"));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 2);
        com.cyderix.cyderix.data.managers.SubscriptionStoreManager store = CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager();
        store.fireEvent(store, com.cyderix.cyderix.data.events.EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_COMPLETED);

        DataBindingUtil.<ViewedUserCardBinding>getBinding(card(binding.viewPager, 0).itemView).mFab.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof HorizontalProfileFragment);
    }

    /**
     * A viewer the free member could not visit opens from the open Views once she subscribed on the website: the next ping
     * marks the session's views visitable, and the cards are drawn from them again (they kept the pay wall).
     */
    @Test
    public void aViewerWhoCouldNotBeVisitedOpensAfterTheWebsitesSubscriptionIsPinged() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID).replace("\"can_visit\":true", "\"can_visit\":false"));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 2);

        com.cyderix.cyderix.data.managers.SessionManager session = CyderixApplication.getInstance().getUserSession();
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"));
        session.restartPing();
        server.awaitTelling(() -> session.getPing().getIsSubscriber());

        DataBindingUtil.<ViewedUserCardBinding>getBinding(card(binding.viewPager, 0).itemView).mFab.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof HorizontalProfileFragment);
    }

    /** A viewer without photos who can't be asked for one shows his gender's silhouette, with no spinner left turning over it. */
    @Test
    public void aViewerWithoutPhotosWhoCantBeAskedShowsHisSilhouetteWithoutASpinner() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID).replace("\"displayname\"", "\"sex\":\"m\",\"displayname\""));
        UserViewsFragmentBinding binding = binding(shown(openViews()));
        server.awaitTelling(() -> card(binding.viewPager, 0) != null && card(binding).mPhotoRequest.getVisibility() == View.VISIBLE);
        ViewedUserCardBinding card = card(binding);
        assertEquals(R.drawable.default_male_image_320, org.robolectric.Shadows.shadowOf(card.mImageTwo.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, card.mProgressBar.getVisibility());
    }

    /** The first viewer's card. */
    private static ViewedUserCardBinding card(UserViewsFragmentBinding binding) {
        return DataBindingUtil.getBinding(card(binding.viewPager, 0).itemView);
    }

    /**
     * A viewer without photos who may be sent a canned message is asked for one: the card's button sends convo/send/ghostimage,
     * and the conversation fetched after it (convo/get_v43) is stored and its has_convo merged into the viewer's cached
     * relationship. Both answers are Retrofit envelopes; the viewer's convo_info carries unread_msg_count, which the merge of
     * relationships compares.
     */
    @Test
    public void aViewerWithoutPhotosIsAskedForOne() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID).replace("\"user_relationship\":{", "\"user_relationship\":{\"convo_info\":{\"can_message_canned\":true,\"unread_msg_count\":0},"))
                .answer("convo/send/ghostimage", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}")
                .answer("convo/get_v43", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"convo\":{\"unread_count\":0,"
                        + "\"user\":{\"guid\":\"" + VIEWER_GUID + "\",\"basic_info\":{\"name\":{\"cdata\":\"Viewer2\"}}},"
                        + "\"user_relationship\":{\"with_guid\":\"" + VIEWER_GUID + "\",\"friend_status\":\"none\",\"convo_info\":{\"has_convo\":true}}}}}}");
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 2);
        ViewedUserCardBinding card = card(binding);
        server.awaitTelling(() -> card.mPhotoRequest.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.request_photo), card.mButtonSecondary.getText().toString());

        card.mButtonSecondary.performClick();
        server.awaitCall("convo/send/ghostimage");
        assertEquals(VIEWER_GUID, server.calls("convo/send/ghostimage").get(0).params.get("with"));
        assertEquals(main.getString(R.string.requested_photo), card.mButtonSecondary.getText().toString());
        assertEquals(false, card.mButtonSecondary.isEnabled());
        // the conversation fetched after the request is merged into the viewer's cached relationship
        server.awaitCall("convo/get_v43");
        com.cyderix.cyderix.data.managers.UserProfileManager users = CyderixApplication.getInstance().getUserSession().getUserProfileManager();
        server.awaitTelling(() -> Boolean.TRUE.equals(users.getUsers().get(VIEWER_GUID).getUserRelationship().getHasConvo()));
    }

    /** The card asked for a photo, paged past and used again for another viewer without photos, offers that viewer the request (it showed "requested", dimmed). */
    @Test
    public void aCardUsedAgainForAnotherViewerOffersThePhotoRequest() throws Exception {
        String[] guids = {VIEWER_GUID, "guid3", "guid4", "guid5", "guid6", "guid7"};
        server.answer("userviews/in/get_v42", views(guids).replace("\"user_relationship\":{", "\"user_relationship\":{\"convo_info\":{\"can_message_canned\":true,\"unread_msg_count\":0},"))
                .answer("convo/send/ghostimage", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == guids.length + 1);
        RecyclerView.ViewHolder asked = card(binding.viewPager, 0);
        ViewedUserCardBinding card = DataBindingUtil.getBinding(asked.itemView);
        server.awaitTelling(() -> card.mPhotoRequest.getVisibility() == View.VISIBLE);
        card.mButtonSecondary.performClick();
        server.awaitCall("convo/send/ghostimage");

        for (int position = 1; position < guids.length && asked.getAdapterPosition() <= 0; position++) {
            binding.viewPager.scrollToPosition(position);
            card(binding.viewPager, position);
        }
        int position = asked.getAdapterPosition();
        assertTrue("the card was not used again", position > 0);
        server.awaitTelling(() -> card.mPhotoRequest.getVisibility() == View.VISIBLE);
        assertEquals("Viewer" + guids[position].substring(4), card.mNameText.getText().toString());
        assertEquals(main.getString(R.string.request_photo), card.mButtonSecondary.getText().toString());
        assertTrue(card.mButtonSecondary.isEnabled());
    }

    /**
     * A card whose viewer's photo is still loading, used again for a viewer without photos, keeps offering that viewer
     * the photo request when the earlier viewer's photo comes late (it hid the request and showed the earlier photo: the
     * card's tag, meant to drop a late photo, kept the earlier viewer's address).
     */
    @Test
    public void aCardUsedAgainForAViewerWithoutPhotosShowsNoLatePhotoOfTheEarlierViewer() throws Exception {
        java.util.concurrent.CountDownLatch photoSent = new java.util.concurrent.CountDownLatch(1);
        com.sun.net.httpserver.HttpServer images = RpcServer.pngServer(android.graphics.Color.TRANSPARENT, photoSent);
        try {
            String[] guids = {VIEWER_GUID, "guid3", "guid4", "guid5", "guid6", "guid7"};
            // the first viewer has a photo (its own id, on the slow image server); the others have none and may be asked
            server.answer("userviews/in/get_v42", views(guids)
                    .replace("\"user_relationship\":{", "\"user_relationship\":{\"convo_info\":{\"can_message_canned\":true,\"unread_msg_count\":0},")
                    .replaceFirst("\"count\":0,\"photo_set\":\\{\"public_id\":\"p2\",", "\"count\":1,\"photo_set\":{\"public_id\":\"p9\",\"url_base\":\"http://localhost:"
                            + images.getAddress().getPort() + "/photo/\","));
            MainActivityV2 main = openViews();
            UserViewsFragmentBinding binding = binding(shown(main));
            server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == guids.length + 1);
            RecyclerView.ViewHolder first = card(binding.viewPager, 0);
            ViewedUserCardBinding card = DataBindingUtil.getBinding(first.itemView);
            server.awaitTelling(() -> card.mImageTwo.getTag() != null);

            for (int position = 1; position < guids.length && first.getAdapterPosition() <= 0; position++) {
                binding.viewPager.scrollToPosition(position);
                card(binding.viewPager, position);
            }
            assertTrue("the card was not used again", first.getAdapterPosition() > 0);
            server.awaitTelling(() -> card.mPhotoRequest.getVisibility() == View.VISIBLE);
            photoSent.countDown();
            for (int i = 0; i < 20; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            assertEquals(View.VISIBLE, card.mPhotoRequest.getVisibility());
            assertFalse(card.mImageTwo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        } finally {
            photoSent.countDown();
            images.stop(0);
        }
    }

    /** The silhouette card of a viewer without photos, used again for a viewer whose photo fails to load, shows the network error (it stayed hidden). */
    @Test
    public void aCardUsedAgainForAViewerWhosePhotoFailsShowsTheError() throws Exception {
        String[] guids = {VIEWER_GUID, "guid3", "guid4", "guid5", "guid6", "guid7"};
        // the first viewer has no photos; the others' photos (no address) fail to load
        server.answer("userviews/in/get_v42", views(guids).replace("\"count\":0", "\"count\":1").replaceFirst("\"count\":1", "\"count\":0"));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == guids.length + 1);
        RecyclerView.ViewHolder silhouette = card(binding.viewPager, 0);
        ViewedUserCardBinding card = DataBindingUtil.getBinding(silhouette.itemView);
        server.awaitTelling(() -> card.mPhotoRequest.getVisibility() == View.VISIBLE);

        for (int position = 1; position < guids.length && silhouette.getAdapterPosition() <= 0; position++) {
            binding.viewPager.scrollToPosition(position);
            card(binding.viewPager, position);
        }
        assertTrue("the card was not used again", silhouette.getAdapterPosition() > 0);
        server.awaitTelling(() -> card.mProgressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, card.mRequestImageDescription.getVisibility());
        // (its words read their name, "Views network error message")
        assertEquals("The photo could not be loaded. Check your internet connection.", card.mRequestImageDescription.getText().toString());
    }

    /** A refused photo request from a viewer's card shows the server's message (the rewritten Views screen ignored the answer). */
    @Test
    public void aRefusedPhotoRequestShowsTheServersMessage() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID).replace("\"user_relationship\":{", "\"user_relationship\":{\"convo_info\":{\"can_message_canned\":true,\"unread_msg_count\":0},"))
                .answer("convo/send/ghostimage", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"invalid\","
                        + "\"field\":\"with\",\"cdata\":\"Bea cannot be asked now\"}}");
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 2);
        ViewedUserCardBinding card = card(binding);
        server.awaitTelling(() -> card.mPhotoRequest.getVisibility() == View.VISIBLE);

        card.mButtonSecondary.performClick();
        server.awaitCall("convo/send/ghostimage");
        server.awaitTelling(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("Bea cannot be asked now", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    /** A photo request refused once the member has left Views opens nothing over the carousel they went to (it opened the subscription upsell). */
    @Test
    public void aPhotoRequestRefusedAfterLeavingViewsOpensNothingOverTheNextScreen() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID).replace("\"user_relationship\":{", "\"user_relationship\":{\"convo_info\":{\"can_message_canned\":true,\"unread_msg_count\":0},"))
                .answer("convo/send/ghostimage", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"upsell_subscription\","
                        + "\"cdata\":\"Subscribe to ask for photos\"}}")
                .hold("convo/send/ghostimage");
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 2);
        ViewedUserCardBinding card = card(binding);
        server.awaitTelling(() -> card.mPhotoRequest.getVisibility() == View.VISIBLE);
        card.mButtonSecondary.performClick();
        server.awaitTelling(() -> !server.calls("convo/send/ghostimage").isEmpty());

        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        server.awaitTelling(() -> !(shown(main) instanceof UserViewsFragment));
        server.release();
        java.time.Instant answered = java.time.Instant.now().plusSeconds(2);
        RpcServer.await(() -> java.time.Instant.now().isAfter(answered));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof androidx.fragment.app.DialogFragment));
    }

    /** The viewer's name opens the viewer's profile (the view may be visited). */
    @Test
    public void aViewersNameOpensTheirProfile() throws Exception {
        server.answer("userviews/in/get_v42", views(VIEWER_GUID));
        MainActivityV2 main = openViews();
        UserViewsFragmentBinding binding = binding(shown(main));
        server.awaitTelling(() -> binding.viewPager.getAdapter().getItemCount() == 2);

        card(binding).mNameText.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer)
                instanceof HorizontalProfileFragment);
        assertEquals(VIEWER_GUID, main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer).getArguments()
                .getString("ARG_USER_GUID"));
    }
}
