package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.GdprComplianceBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The GDPR consent step (GdprConsentViewModel): a consent the server refuses leaves the page, with Submit enabled again. */
@RunWith(RobolectricTestRunner.class)
public class GdprConsentRefusalTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<FunnelActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void aRefusedConsentKeepsThePageWithSubmitEnabledAgain() throws Exception {
        server.answer("funnel/steps/get", FunnelStepsTest.steps(FunnelStepsTest.step("1", "gdpr", "{\"legal_compliance\":{\"cdata\":\"We keep your data\"},"
                        + "\"check_box_list\":{\"list_item\":["
                        + "{\"check_box\":{\"is_required\":true,\"text\":{\"cdata\":\"Terms\"},\"error_text\":{\"cdata\":\"Needed\"}}},"
                        + "{\"check_box\":{\"is_required\":false,\"text\":{\"cdata\":\"Offers\"},\"error_text\":{\"cdata\":\"\"}}}]}}")))
                .answer("funnel/step/set", FunnelStepsTest.OK)
                .answerWhole("account/terms/set", 500, "{}").start();
        Sessions.logIn(server);
        controller = Robolectric.buildActivity(FunnelActivity.class).setup();
        FunnelActivity funnel = controller.get();
        Fragment page = funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(page instanceof GdprComplianceFragment);

        ViewGroup consent = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.frameLayoutChildContainer)).getChildAt(0);
        for (int i = 0; i < consent.getChildCount(); i++) {
            if (consent.getChildAt(i) instanceof CompoundButton && "Terms".equals(((CompoundButton) consent.getChildAt(i)).getText().toString())) {
                ((CompoundButton) consent.getChildAt(i)).setChecked(true);
            }
        }
        // Submit's state, which colours its bar (gray while a consent is being sent)
        ObservableBoolean submitEnabled = ((GdprComplianceBinding) DataBindingUtil.getBinding(consent)).getViewModel().getSubmitEnabled();
        consent.getChildAt(7).performClick();
        assertFalse(submitEnabled.get());
        server.awaitCall("account/terms/set");
        RpcServer.await(submitEnabled::get);
        assertTrue(funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof GdprComplianceFragment);
        assertFalse(server.calls("funnel/step/set").stream().anyMatch(c -> "completed".equals(c.params.get("action"))));
    }
}
