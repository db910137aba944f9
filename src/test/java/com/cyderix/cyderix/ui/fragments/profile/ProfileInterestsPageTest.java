package com.cyderix.cyderix.ui.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfileInterestsFragment;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;
import com.cyderix.cyderix.util.UserActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Another user's interests: once the user leaves the search card's first page the card asks
 * affinity/get_v41 (Retrofit, read at the answer's top level) for the shown user, and its interests page shows
 * them (the written category row was as tall as the page, so none showed, and held a stray button_viewAll with no
 * listener ahead of the real "view all" row); "view all" opens them all (ProfileInterestsFragment, asked again with the default limits).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileInterestsPageTest {

    /** One music interest, "Jazz". */
    static final String AFFINITIES = "{\"category_affinities\":{\"user_guid\":\"" + OtherProfileTest.OTHER_GUID + "\",\"total_affinities\":1,"
            + "\"category_list\":[{\"list_item\":[{\"category_id\":2,\"category\":\"music\",\"count\":1,"
            + "\"affinity_list\":[{\"affinity\":[{\"object\":{\"id\":71,\"name\":\"Jazz\"}}]}]}]}]}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", ProfileFragmentTest.PROFILE_ME).start();
        Sessions.logIn(server);
        // each test is a fresh app run: no category card was fitted yet (UserActions keeps the last one for the run)
        UserActions.INSTANCE.setCardSpacing(0);
        UserActions.INSTANCE.setCardHeight(0);
        UserActions.INSTANCE.setCardWidth(0);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void theSearchCardsInterestsPageShowsTheUsersInterests() {
        server.answer("search/get_v42", OtherProfileTest.SEARCH).answer("gallery/get", OtherProfileTest.GALLERY)
                .answer("profile/detailed/get_v42", OtherProfileTest.DETAILED.replace("\"page\":\"secret\"", "\"page\":\"interests\""))
                .answer("affinity/get_v41", AFFINITIES);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = OtherProfileTest.find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null);
        server.awaitTelling(() -> card[0].getProfileViewModel().progressVisibility.get() == View.GONE);

        // the interests are asked once the user leaves the first page
        RecyclerView pages = OtherProfileTest.pages(card[0]);
        boolean across = ((LinearLayoutManager) pages.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        pages.scrollBy(across ? pages.getWidth() : 0, across ? 0 : pages.getHeight());
        server.awaitCall("affinity/get_v41");
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("affinity/get_v41").get(0).params.get("guid"));
        pages.scrollToPosition(pages.getAdapter().getItemCount() - 1);

        // the page shows them and offers all the interests: they open over the main screen, fetched with the default limits
        server.awaitTelling(() -> shows(pages, "Jazz"));
        View[] viewAll = new View[1];
        server.awaitTelling(() -> (viewAll[0] = pages.findViewById(R.id.button_viewAll)) != null);
        assertEquals(main.getString(R.string.More), ((TextView) viewAll[0]).getText().toString());
        viewAll[0].performClick();
        server.awaitTelling(() -> server.calls("affinity/get_v41").size() == 2);
        RpcServer.Call all = server.calls("affinity/get_v41").get(1);
        assertEquals("5", all.params.get("num_categories"));
        assertEquals("15", all.params.get("num_affinities"));
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof ProfileInterestsFragment
                && shows(main.findViewById(R.id.overlayFragmentContainer), "Jazz"));
        // laid out, the list stands above the interactions bar and each interest's name under its picture (all lay at the top)
        View list = OneInboxActionsTest.layOut(main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer).getView());
        MaterialCarouselPlayFragmentTest.assertApart(list.findViewById(R.id.recyclerView_interests), list.findViewById(R.id.view_profile_interactions));
        MaterialCarouselPlayFragmentTest.assertApart(list.findViewById(R.id.image_interest), list.findViewById(R.id.text_interestName));
    }

    /**
     * A search card's interests page opened after another one in the same app run (signed out and in between), with
     * two categories (Jazz, Blues; Alien): the first card fitted its category card before its row of interests came,
     * the second fits only its first category once measured and offers "view all" for the rest (it had decided
     * "view all" from the first card's fit, kept on UserActions, so Alien was out of reach).
     */
    @Test
    public void aSecondCardsInterestsPageOffersTheCategoriesThatDoNotFit() {
        server.answer("search/get_v42", OtherProfileTest.SEARCH).answer("gallery/get", OtherProfileTest.GALLERY)
                .answer("profile/detailed/get_v42", OtherProfileTest.DETAILED.replace("\"page\":\"secret\"", "\"page\":\"interests\""))
                .answer("affinity/get_v41", AFFINITIES);
        openInterestsPage("Jazz");
        controller.pause().stop().destroy();
        CyderixApplication.getInstance().logout();
        Sessions.logIn(server);
        server.answer("affinity/get_v41", AFFINITIES.replace("\"total_affinities\":1", "\"total_affinities\":3").replace("\"count\":1,", "\"count\":2,")
                .replace("{\"object\":{\"id\":71,\"name\":\"Jazz\"}}", "{\"object\":{\"id\":71,\"name\":\"Jazz\"}},{\"object\":{\"id\":72,\"name\":\"Blues\"}}")
                .replace("]}]}]}]}}", "]}]},{\"category_id\":3,\"category\":\"movie\",\"count\":1,"
                        + "\"affinity_list\":[{\"affinity\":[{\"object\":{\"id\":81,\"name\":\"Alien\"}}]}]}]}]}}"));
        RecyclerView pages = openInterestsPage("Blues");

        server.awaitTelling(() -> shows(pages, "Jazz") && pages.findViewById(R.id.button_viewAll) != null);
    }

    /** Opens the main screen's search card on its interests page and waits for the interest named. */
    private RecyclerView openInterestsPage(String interest) {
        int asked = server.calls("affinity/get_v41").size();
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = OtherProfileTest.find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().progressVisibility.get() == View.GONE);
        RecyclerView pages = OtherProfileTest.pages(card[0]);
        boolean across = ((LinearLayoutManager) pages.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        pages.scrollBy(across ? pages.getWidth() : 0, across ? 0 : pages.getHeight());
        server.awaitTelling(() -> server.calls("affinity/get_v41").size() > asked);
        pages.scrollToPosition(pages.getAdapter().getItemCount() - 1);
        server.awaitTelling(() -> shows(pages, interest));
        return pages;
    }

    /**
     * On another user's profile screen, a tap on one of the user's interests opens its detail: the interest,
     * cached without its description, is fetched with affinity/object/get and shown; Add sends affinity/add for it.
     */
    @Test
    public void anInterestOnTheProfileOpensItsDetailWhoseAddSendsIt() {
        String jazz = "\"object\":{\"id\":\"71\",\"category\":\"music\",\"display_name\":{\"cdata\":\"Jazz\"}";
        server.answer("profile/detailed/get_v42", OtherProfileTest.detailedV4(1)).answer("gift/user/get", OtherProfileTest.GIFTS)
                .answer("affinity/get", OtherProfileTest.INTERESTS.replace("\"affinity\":[]", "\"affinity\":[{" + jazz + "},\"is_shared\":false}]"))
                .answer("affinity/object/get", "{\"timestamp\":1700000000,\"affinity_object_info\":{" + jazz
                        + ",\"description\":{\"cdata\":\"Smooth\"}},\"is_shared\":false}}")
                .answer("affinity/add", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("search/get_v42", "{\"response\":{\"data\":{}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        OtherProfileTest.openProfileView(OtherProfileTest.OTHER_GUID);
        View[] interest = new View[1];
        server.awaitTelling(() -> (interest[0] = main.findViewById(R.id.textViewInterestName)) != null
                && "Jazz".contentEquals(((TextView) interest[0]).getText()));

        ((View) interest[0].getParent()).performClick();
        server.awaitCall("affinity/object/get");
        assertEquals("71", server.calls("affinity/object/get").get(0).params.get("object_id"));
        Dialog detail = ShadowDialog.getLatestDialog();
        server.awaitTelling(() -> "Smooth".contentEquals(((TextView) detail.findViewById(R.id.textViewInterestDescription)).getText()));
        View add = detail.findViewById(R.id.progressButtonInterestAction);
        assertTrue(add.isEnabled());
        // (the button read its name, "Add affinity")
        assertEquals("Add to my interests", ((TextView) add).getText().toString());
        // its name, description and Add stand one under another (all three lay at the detail's top left)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(detail.getWindow().getDecorView());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(
                detail.findViewById(R.id.textViewInterestTitle), detail.findViewById(R.id.textViewInterestDescription), add);

        add.performClick();
        server.awaitCall("affinity/add");
        assertEquals("71", server.calls("affinity/add").get(0).params.get("object_id"));
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("affinity/add").get(0).params.get("guid"));
    }

    /** An interest the user shares with the member says so in its detail (it read its name, "Both like this"). */
    @Test
    public void aSharedInterestsDetailSaysYouBothLikeIt() {
        String jazz = "\"object\":{\"id\":\"71\",\"category\":\"music\",\"display_name\":{\"cdata\":\"Jazz\"}";
        server.answer("profile/detailed/get_v42", OtherProfileTest.detailedV4(1)).answer("gift/user/get", OtherProfileTest.GIFTS)
                .answer("affinity/get", OtherProfileTest.INTERESTS.replace("\"affinity\":[]", "\"affinity\":[{" + jazz + "},\"is_shared\":true}]"))
                .answer("affinity/object/get", "{\"timestamp\":1700000000,\"affinity_object_info\":{" + jazz
                        + ",\"description\":{\"cdata\":\"Smooth\"}},\"is_shared\":true}}")
                .answer("search/get_v42", "{\"response\":{\"data\":{}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        OtherProfileTest.openProfileView(OtherProfileTest.OTHER_GUID);
        View[] interest = new View[1];
        server.awaitTelling(() -> (interest[0] = main.findViewById(R.id.textViewInterestName)) != null
                && "Jazz".contentEquals(((TextView) interest[0]).getText()));

        ((View) interest[0].getParent()).performClick();
        server.awaitCall("affinity/object/get");
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView both = detail.findViewById(R.id.textViewBothLike);
        server.awaitTelling(() -> both.getVisibility() == View.VISIBLE);
        assertEquals("\u2714 You both like this", both.getText().toString());
    }

    static boolean shows(View root, String text) {
        boolean[] found = new boolean[1];
        OtherProfileTest.walk(root, view -> found[0] |= view instanceof TextView && text.equals(((TextView) view).getText().toString()));
        return found[0];
    }
}
