package com.cyderix.cyderix.ui.fragments.profile.material;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 16 turned: the organizer's remove question open as the phone turns (kept apart from the class whose removals reload late). */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoOrganizerTurnTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", ProfilePhotoOrganizerFragmentTest.PING)
                .answer("profile/me/get_v42", ProfilePhotoOrganizerFragmentTest.PROFILE_ME)
                .answer("gallery/me/get", ProfilePhotoOrganizerFragmentTest.GALLERY_ME).start();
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

    /**
     * The remove question open as the phone turned came back as an empty box, with no text and no button
     * (ConfirmationDialogFragment's texts and listener are fields the restore does not keep); it now goes.
     */
    @Test
    public void theRemoveQuestionTurnedLeavesNoEmptyDialog() throws Exception {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchProfile(null);
        RpcServer.await(() -> organizer(main.getSupportFragmentManager()) != null);
        ProfilePhotoOrganizerFragment organizer = organizer(main.getSupportFragmentManager());
        organizer.onPhotoDeleted(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ((androidx.appcompat.app.AlertDialog) ((DialogFragment) organizer.getFragmentManager()
                .findFragmentByTag("PickPhoto")).getDialog()).getListView();
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ProfilePhotoOrganizerFragment turned = organizer(controller.get().getSupportFragmentManager());
        for (Fragment fragment : turned.getFragmentManager().getFragments()) {
            assertTrue(fragment + " still open", !(fragment instanceof DialogFragment));
        }
    }

    private static ProfilePhotoOrganizerFragment organizer(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ProfilePhotoOrganizerFragment && fragment.getView() != null) {
                return (ProfilePhotoOrganizerFragment) fragment;
            }
            ProfilePhotoOrganizerFragment found = fragment.isAdded() ? organizer(fragment.getChildFragmentManager()) : null;
            if (found != null) return found;
        }
        return null;
    }
}
