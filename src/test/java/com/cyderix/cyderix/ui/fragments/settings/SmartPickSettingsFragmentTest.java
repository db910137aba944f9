package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 39i / 25, SmartPick answers: the settings screen (smart_pick_settings_fragment, whose views
 * need the session) lists the SmartPick questions the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPickSettingsFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("zsms/questions/get", "{\"timestamp\":1700000000,\"zsms_questions\":{\"data\":{"
                        + "\"question_list\":{\"list_item\":[{\"question\":{\"id\":1,\"text\":{\"cdata\":\"Do you like dogs?\"}}}]},"
                        + "\"user_answer_set\":{\"user_answer\":[]}}}}")
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theQuestionsAreListed() {
        FragmentActivity activity = SettingsFragmentTest.host(SmartPickSettingsFragment.class);
        server.awaitCall("zsms/questions/get");
        RpcServer.await(() -> activity.findViewById(R.id.textViewQuestion) != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContent).getVisibility());
        assertEquals("Do you like dogs?", ((TextView) activity.findViewById(R.id.textViewQuestion)).getText().toString());
    }
}
