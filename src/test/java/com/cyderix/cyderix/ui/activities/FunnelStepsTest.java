package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.signup.HeightFragment;
import com.cyderix.cyderix.ui.fragments.signup.LocationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 4: the sign-up funnel's steps after the login, each page reporting its step done with funnel/step/set. */
@RunWith(RobolectricTestRunner.class)
public class FunnelStepsTest {

    static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<FunnelActivity> controller;

    static String step(String sortKey, String id, String info) {
        return "{\"sort_key\":\"" + sortKey + "\",\"step\":{\"step_id\":\"" + id + "\",\"is_skippable\":false,\"step_info\":" + info + "}}";
    }

    static String steps(String... items) {
        return "{\"timestamp\":1700000000,\"data\":{\"step_list\":{\"list_item\":[" + String.join(",", items) + "]}}}";
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Logs in with the given funnel steps and opens the funnel, as the launch flow does. */
    private FunnelActivity openFunnel(String... items) throws Exception {
        server.answer("funnel/steps/get", steps(items)).answer("funnel/step/set", OK).start();
        Sessions.logIn(server);
        controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        return controller.get();
    }

    private Fragment page(FunnelActivity funnel) {
        return funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private boolean completed(String stepId) {
        return server.calls("funnel/step/set").stream()
                .anyMatch(c -> stepId.equals(c.params.get("step_id")) && "completed".equals(c.params.get("action")));
    }

    @Test
    public void theLocationStepSetsThePickedPlaceAndMovesOnToTheNextStep() throws Exception {
        server.answer("location/suggest/get", "{\"timestamp\":1700000000,\"data\":{\"location_set\":{\"location\":["
                        + "{\"id\":\"geo1\",\"city\":\"Austin\",\"postal_code\":\"78701\",\"country_iso\":\"US\"}]}}}")
                .answer("location/set/geoid", OK);
        FunnelActivity funnel = openFunnel(
                step("1", "location", "{\"city\":\"Austin\",\"postal_code\":\"78701\"}"),
                step("2", "required_basics", "{\"basics_question_list\":{\"list_item\":[{\"basics_question\":{\"question_id\":\"height\"}}]}}"));
        assertEquals(LocationFragment.class, page(funnel).getClass());

        ((EditText) funnel.findViewById(R.id.editTextCityZip)).setText("Aus");
        server.awaitCall("location/suggest/get");
        assertEquals("Aus", server.calls("location/suggest/get").get(0).params.get("query"));
        ListView list = funnel.findViewById(R.id.listViewLocationSuggestions);
        RpcServer.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        server.awaitCall("location/set/geoid");
        assertEquals("geo1", server.calls("location/set/geoid").get(0).params.get("geoid"));

        RpcServer.await(() -> completed("location") && page(funnel) instanceof HeightFragment);
    }
}
