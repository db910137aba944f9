package com.cyderix.cyderix.ui.fragments.userview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import java.time.Duration;

import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.databinding.UpsellGuidelineBinding;
import com.cyderix.cyderix.databinding.UserViewsFragmentBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Profile views in Hide & Seek's hide mode: the mode card tops the list, and its
 * change-visibility button opens the Hide & Seek setting with hide chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserViewsHideModeTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("userviews/in/get_v42", "{\"timestamp\":1700000000,\"data\":{\"requested_userview\":{},\"userview_list\":{\"userview\":[{\"can_visit\":true,"
                        + "\"is_read\":false,\"last_occurred\":1700000000,\"user\":{\"guid\":\"guid2\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"online_status\":\"available\","
                        + "\"photos\":{\"count\":0,\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}},\"user_relationship\":{\"with_guid\":\"guid2\"}}]},"
                        + "\"subset_info\":{\"has_more\":false,\"total_count\":1}}}")
                .answer("userviews/out/add", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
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

    @Test
    public void theHideModeCardOpensTheHideAndSeekSetting() throws Exception {
        CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().applyMode(AddOnMode.HIDE);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        RecyclerView list = openViews(main);

        // the mode card, then the viewer; no boost upsell in hide mode
        server.awaitTelling(() -> list.getAdapter().getItemCount() == 2);
        // the stand-in layout gives the pager no height, so it is laid out at a screen's size
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        UpsellGuidelineBinding card = DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(0).itemView);
        // the written words held their names ("Vertical views upsell card title", "Visibility mode hide primary text")
        assertEquals("Your visibility", card.textTitle.getText().toString());
        assertEquals("You are in Hide mode", card.textUpsellPrimary.getText().toString());
        card.buttonAction.performClick();

        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof HideAndSeekSettingFragment);
        Fragment setting = main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
        server.awaitTelling(() -> setting.getView() != null && setting.getView().<RadioButton>findViewById(R.id.visibilityHide).isChecked());
        assertTrue(server.calls("store/hideandseek/mode/set").isEmpty());
    }

    /** Hide mode changed to Sneak while Views is open: its top card reads Sneak (it kept Hide's words, being above the rows redrawn). */
    @Test
    public void aModeChangedWhileViewsIsOpenShowsOnItsCard() throws Exception {
        CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().applyMode(AddOnMode.HIDE);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        RecyclerView list = openViews(main);
        server.awaitTelling(() -> list.getAdapter().getItemCount() == 2);

        // what the Hide & Seek setting applies once the server takes the mode
        CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().applyMode(AddOnMode.SNEAK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        UpsellGuidelineBinding card = DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("You are in Sneak mode", card.textUpsellPrimary.getText().toString());
    }

    /** Views opened from the main screen: its cards' list. */
    private RecyclerView openViews(MainActivityV2 main) throws Exception {
        MainActivityBase.launchSection(NavigationSection.Views, null);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof UserViewsFragment);
        Field field = UserViewsFragment.class.getDeclaredField("binding");
        field.setAccessible(true);
        return ((UserViewsFragmentBinding) field.get(main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer))).viewPager;
    }
}
