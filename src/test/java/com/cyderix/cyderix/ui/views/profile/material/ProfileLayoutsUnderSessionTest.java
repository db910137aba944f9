/*
 * Logs in against a local RpcServer, then inflates each of five layouts into a detached
 * FrameLayout parent. The recursive find searches each tree depth-first for the first
 * ProfileInteractionsView. The test asserts that one exists and that it holds a view-model
 * factory. The login must come first, because the view injects itself during inflation.
 */
package com.cyderix.cyderix.ui.views.profile.material;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile pager, gallery, stories, single-profile and expanded-interests layouts (KNOWN_FAULTS of
 * LayoutsInflateTest) hold a ProfileInteractionsView, which injects itself from the login component:
 * they inflate once a session is logged in, and the view gets its view-model factory.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileLayoutsUnderSessionTest {

    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileLayoutsInflateUnderALoggedInSession() throws Exception {
        server.start();
        Sessions.logIn(server);
        LayoutInflater inflater = LayoutInflater.from(Sessions.launcher);
        for (int layout : new int[] {R.layout.profile_pager_view, R.layout.fragment_material_gallery,
                R.layout.view_profile_stories, R.layout.fragment_profile_single, R.layout.view_expanded_interests}) {
            // The parent only supplies layout params; with attachToRoot false the layout's own
            // root comes back.
            View root = inflater.inflate(layout, new FrameLayout(Sessions.launcher), false);
            ProfileInteractionsView interactions = find(root);
            // The layout's entry name is the failure message, so a failure names the layout that
            // lacks the view.
            assertNotNull(root.getResources().getResourceEntryName(layout), interactions);
            assertNotNull(interactions.getViewModelFactory());
        }
    }

    /**
     * The root itself counts. Children are searched in index order, and the first match is
     * returned, or null if there is none.
     */
    private static ProfileInteractionsView find(View view) {
        if (view instanceof ProfileInteractionsView) {
            return (ProfileInteractionsView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProfileInteractionsView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
