package com.cyderix.cyderix.ui.fragments.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.databinding.BoostCardBinding;
import com.cyderix.cyderix.databinding.InvisibilityUpsellListItemBinding;
import com.cyderix.cyderix.databinding.VerticalViewsBoostUpsellListItemBinding;
import com.cyderix.cyderix.databinding.UpsellGuidelineBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.BoostFragment;
import com.cyderix.cyderix.ui.fragments.userview.UserViewsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Views list's cards beside the viewers: the Hide & Seek offer to a subscriber
 * without the add-on, the sneak mode card and the boost card closing the list, and (with the new views
 * experience, mission m8916) the invisibility offer and the boost card.
 */
@RunWith(RobolectricTestRunner.class)
public class UserViewsCardsTest {

    private static final String[] FIVE = {"guid2", "guid3", "guid4", "guid5", "guid6"};

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Logs in with the given ping and views answered. */
    private void logIn(String ping, String... viewers) throws Exception {
        server.answer("ping/get_v41", ping).answer("profile/me/get_v42", UserViewsFragmentTest.PROFILE_ME)
                .answer("userviews/in/get_v42", UserViewsFragmentTest.views(viewers))
                .answer("userviews/out/add", "{\"timestamp\":1700000000,\"data\":{}}").start();
        Sessions.logIn(server);
    }

    /** Opens Views from the main screen: its list. */
    private RecyclerView openViews() throws Exception {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchSection(NavigationSection.Views, null);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof UserViewsFragment);
        return UserViewsFragmentTest.binding(main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer)).viewPager;
    }

    /** The pager scrolled to the cell and laid out (laid out by hand at another size, it moved on to another page). */
    private static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int type(RecyclerView list, int position) {
        return list.getAdapter().getItemViewType(position);
    }

    /** A subscriber without Hide & Seek, which is for sale. */
    private void offerHideAndSeek() {
        server.answer("store/subscription/get", "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{"
                        + "\"payment_type\":\"creditcard\",\"subscription_plan\":{\"term_length\":3}}}}")
                .answer("store/addons/get", "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[]}}}")
                .answer("store/addons/available/get", "{\"timestamp\":1700000000,\"data\":{"
                        + "\"add_on_set\":{\"add_on\":[{\"id\":22,\"subtype\":2,\"term_length\":3,\"terms\":{\"cdata\":\"3 months\"},\"payment_type\":\"creditcard\","
                        + "\"gross_amt\":{\"cdata\":\"$2.99\",\"value\":2.99},\"cost\":{\"cdata\":\"$2.99\",\"raw_cost\":2.99,\"localized_cost\":\"$2.99\"}}]},"
                        + "\"store_item_group_list\":{\"store_item_group\":[{\"id\":\"creditcard\",\"count\":1,"
                        + "\"group_item_set\":{\"group_item\":[{\"item_id\":22}]}}]}}}");
    }

    /**
     * The screen, written anew from the old pager, did not fetch the add-ons for sale (the old pager did, and
     * rebuilt its list when they came), so the offer showed only after another screen had fetched them.
     */
    @Test
    public void aSubscriberWithoutHideAndSeekIsOfferedItAndItsButtonOpensTheStoreOnIt() throws Exception {
        offerHideAndSeek();
        logIn(Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"), FIVE);
        RecyclerView list = openViews();

        // five viewers, the offer third, the boost upsell closing the list
        server.awaitTelling(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(IUserView.ITEM_VIEW_TYPE_INVISIBILITY, type(list, 2));
        UpsellGuidelineBinding card = DataBindingUtil.getBinding(cell(list, 2));
        assertEquals("3 months", card.textUpsellPrice.getText().toString());
        // the card says what it offers (its texts read their strings' names)
        assertEquals(java.util.Arrays.asList("Choose who sees you", "Hide & Seek decides who sees your visits in their Views.", "Hide & Seek",
                        "Browse unseen, or be seen only by the members you like.", "Get Hide & Seek"),
                java.util.Arrays.asList(card.textTitle.getText().toString(), card.textDescription.getText().toString(),
                        card.textUpsellPrimary.getText().toString(), card.textUpsellSecondary.getText().toString(), card.buttonAction.getText().toString()));
        card.buttonAction.performClick();

        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertArrayEquals(new int[] {AddOnType.HIDE_AND_SEEK.ordinal()},
                store.getIntArrayExtra(SubscriptionActivity.EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION));
    }

    @Test
    public void inSneakModeTheModeCardTopsTheListAndTheBoostUpsellStillClosesIt() throws Exception {
        logIn(Sessions.PING, "guid2");
        CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().applyMode(AddOnMode.SNEAK);
        RecyclerView list = openViews();

        server.awaitTelling(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(IUserView.ITEM_VIEW_TYPE_INVISIBILITY, type(list, 0));
        assertEquals(IUserView.ITEM_VIEW_TYPE_BOOST_UPSELL, type(list, 2));
        UpsellGuidelineBinding card = DataBindingUtil.getBinding(cell(list, 0));
        assertEquals(list.getContext().getString(AddOnMode.SNEAK.getPrimaryText()), card.textUpsellPrimary.getText().toString());
        // (the mode's line read its name, "Visibility mode sneak secondary text")
        assertEquals("Only members you like see you when you view their profiles.", card.textUpsellSecondary.getText().toString());
        // the classic boost card's button says Boost, its texts under it (they lay on it), and opens the boost screen
        VerticalViewsBoostUpsellListItemBinding boost = DataBindingUtil.getBinding(cell(list, 2));
        assertEquals(list.getContext().getString(R.string.Boost), boost.button.getText().toString());
        assertTrue(boost.textUpsellPrimary.getTop() >= boost.button.getBottom());
        // its round button, which opens the boost screen too, shows the boost icon and names it (it was a blank circle)
        assertNotNull(boost.floatingButton.getDrawable());
        assertEquals(list.getContext().getString(R.string.Boost), boost.floatingButton.getContentDescription());
        boost.button.performClick();
        MainActivityV2 main = controller.get();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof BoostFragment);
    }

    @Test
    public void theNewExperiencesInvisibilityCardTurnsInvisibilityOn() throws Exception {
        server.answer("invisibility/get", "{\"timestamp\":1700000000,\"data\":{\"is_invisible\":false,"
                        + "\"invisibility_activation_cost\":0,\"invisibility_period_validity_seconds\":3600}}")
                .answer("invisibility/set", "{\"timestamp\":1700000000,\"data\":{\"time_to_invisibility_expiration\":3600}}");
        logIn(Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m8916\":true}}"), FIVE);
        server.awaitTelling(() -> CyderixApplication.getInstance().getUserSession().getInvisibilityManager().isInvisibilityAvailable());
        RecyclerView list = openViews();

        server.awaitTelling(() -> list.getAdapter().getItemCount() >= 7);
        assertEquals(IUserView.ITEM_VIEW_TYPE_INVISIBILITY, type(list, 2));
        // once invisible, the offer leaves the list
        server.answer("invisibility/get", "{\"timestamp\":1700000000,\"data\":{\"is_invisible\":true,"
                + "\"invisibility_activation_cost\":0,\"invisibility_period_validity_seconds\":3600}}");
        InvisibilityUpsellListItemBinding card = DataBindingUtil.getBinding(cell(list, 2));
        // its title and description lie above its button (they lay under it)
        assertTrue(card.textTitle.getBottom() <= card.buttonAction.getTop() && card.textDescription.getBottom() <= card.buttonAction.getTop());
        card.buttonAction.performClick();

        server.awaitCall("invisibility/set");
        server.awaitTelling(() -> java.util.stream.IntStream.range(0, list.getAdapter().getItemCount())
                .noneMatch(position -> type(list, position) == IUserView.ITEM_VIEW_TYPE_INVISIBILITY));
    }

    /** The new views experience's Hide & Seek offer says what it offers (its texts read their strings' names). */
    @Test
    public void theNewExperiencesHideAndSeekCardSaysWhatItOffers() throws Exception {
        offerHideAndSeek();
        logIn(Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true")
                .replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m8916\":true}}"), FIVE);
        RecyclerView list = openViews();

        server.awaitTelling(() -> list.getAdapter().getItemCount() == 7);
        InvisibilityUpsellListItemBinding card = DataBindingUtil.getBinding(cell(list, 2));
        assertEquals(java.util.Arrays.asList("Get Hide & Seek", "Browse unseen, or be seen only by the members you like.", "Get it"),
                java.util.Arrays.asList(card.textTitle.getText().toString(), card.textDescription.getText().toString(), card.buttonAction.getText().toString()));
    }

    /**
     * The new views experience's boost card opens the boost screen on a tap of its button. The written card, shared with
     * the user cards of the old pager, held their photo request button, empty and shown, over the boost button, so the
     * tap did nothing.
     */
    @Test
    public void theNewExperiencesBoostCardOpensTheBoostScreen() throws Exception {
        logIn(Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m8916\":true}}"), "guid2");
        RecyclerView list = openViews();

        server.awaitTelling(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(IUserView.ITEM_VIEW_TYPE_BOOST_UPSELL, type(list, 1));
        // the card's button says Boost (it was a yellow bar with no word)
        assertEquals(list.getContext().getString(R.string.Boost), DataBindingUtil.<BoostCardBinding>getBinding(cell(list, 1)).buttonAction.getText().toString());
        Sessions.tap(DataBindingUtil.<BoostCardBinding>getBinding(cell(list, 1)).buttonAction);

        MainActivityV2 main = controller.get();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof BoostFragment);
    }
    /** Without the new views experience, the invisibility offer tells how long one is invisible, and its button turns invisibility on. */
    @Test
    public void theInvisibilityCardTellsItsTimeAndTurnsInvisibilityOn() throws Exception {
        server.answer("invisibility/get", "{\"timestamp\":1700000000,\"data\":{\"is_invisible\":false,"
                        + "\"invisibility_activation_cost\":0,\"invisibility_period_validity_seconds\":3600}}")
                .answer("invisibility/set", "{\"timestamp\":1700000000,\"data\":{\"time_to_invisibility_expiration\":3600}}");
        logIn(Sessions.PING, FIVE);
        server.awaitTelling(() -> CyderixApplication.getInstance().getUserSession().getInvisibilityManager().isInvisibilityAvailable());
        RecyclerView list = openViews();

        server.awaitTelling(() -> list.getAdapter().getItemCount() >= 7);
        assertEquals(IUserView.ITEM_VIEW_TYPE_INVISIBILITY, type(list, 2));
        // no ad card for a free member while the config's native ads in views are off (one came whatever the switch)
        assertTrue(java.util.stream.IntStream.range(0, list.getAdapter().getItemCount()).noneMatch(p -> type(list, p) == IUserView.ITEM_VIEW_TYPE_AD));
        UpsellGuidelineBinding card = DataBindingUtil.getBinding(cell(list, 2));
        assertEquals("View others invisibly for 60 minutes.", card.textUpsellSecondary.getText().toString());
        // the written title held its name, "Views invisibility upsell card title"
        assertEquals("Browse invisibly", card.textTitle.getText().toString());
        // the offer's texts lie under its buttons, not on them
        assertTrue(card.textUpsellSecondary.getTop() >= card.buttonAction.getBottom());
        card.buttonAction.performClick();
        server.awaitCall("invisibility/set");
    }

    /**
     * The last of five viewers blocked from her card takes the invisibility offer off with her (it stands from five), and the
     * viewers under it move up one: paged back, each shows once (the rows above the card in view were not drawn again, so
     * the fourth viewer showed twice and the fifth not at all).
     */
    @Test
    public void theLastOfFiveViewersBlockedLeavesEachOtherViewerOnce() throws Exception {
        server.answer("invisibility/get", "{\"timestamp\":1700000000,\"data\":{\"is_invisible\":false,"
                + "\"invisibility_activation_cost\":0,\"invisibility_period_validity_seconds\":3600}}");
        logIn(Sessions.PING, FIVE);
        server.awaitTelling(() -> CyderixApplication.getInstance().getUserSession().getInvisibilityManager().isInvisibilityAvailable());
        RecyclerView list = openViews();
        server.awaitTelling(() -> list.getAdapter().getItemCount() == 7);
        for (int position = 0; position < 5; position++) {
            cell(list, position);
        }

        com.cyderix.cyderix.databinding.ViewedUserCardBinding last = DataBindingUtil.getBinding(cell(list, 5));
        android.widget.PopupMenu menu = new android.widget.PopupMenu(list.getContext(), last.mImageOne);
        menu.inflate(R.menu.user_views_popup_menu);
        java.lang.reflect.Method picked = com.cyderix.cyderix.ui.searchcards.UserCardViewHolder.class.getDeclaredMethod("onBlockSelected", android.view.MenuItem.class);
        picked.setAccessible(true);
        picked.invoke(org.robolectric.util.ReflectionHelpers.getField(last, "mViewModel"), menu.getMenu().findItem(R.id.user_views_block));

        assertEquals(5, list.getAdapter().getItemCount());
        cell(list, 4);
        assertEquals("Viewer5", DataBindingUtil.<com.cyderix.cyderix.databinding.ViewedUserCardBinding>getBinding(cell(list, 3)).mNameText.getText().toString());
        assertEquals("Viewer4", DataBindingUtil.<com.cyderix.cyderix.databinding.ViewedUserCardBinding>getBinding(cell(list, 2)).mNameText.getText().toString());
    }
}
