/*
 * Checks that a member whose ping lists a prerequisite task or a flirt restriction, or whose
 * relationship stops text to a free member, cannot send a chat message. Each test first answers
 * `ping/get_v41` (usually through `pingWith`) and starts the server, then opens a chat, types a
 * message and taps Send. It then waits for `convo/intention/send` or the refused
 * `convo/send/flirt` before looking for the gate. `gate` finds the `FlirtRestrictionFragment`
 * among the activity's top-level fragments, and `passwordForm` and `emailScreens` look among that
 * gate's child fragments for the screen it shows. The answers registered in `setUp` let any send
 * that got past a gate go through and be recorded, so an empty `convo/send/flirt` call list proves
 * that the gate held.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.EmailFlirtRestrictionFragment;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.FlirtRestrictionFragment;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.PasswordResetFlirtRestrictionFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.settings.EmailSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Action gating: a member whose ping says the email or mobile must be validated first, or who has a flirt restriction, cannot message; the gate's screen shows and no message goes out. */
@RunWith(RobolectricTestRunner.class)
public class MessageGateTest {

    /**
     * A relationship that allows plain text (`friend_status` none, `can_message_text` true, all
     * counts zero), so that in these tests only the gate under test can stop the message. It is
     * package-visible, not private.
     */
    static final String RELATIONSHIP = "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"none\","
            + "\"convo_info\":{\"can_message_text\":true,\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}";


    /** The ping of Sessions with these prerequisite tasks and flirt restrictions. */
    static String pingWith(String tasks, String restrictions) {
        // Splices a `prerequisites` object in after the coin count by text replacement, so
        // `Sessions.PING` must contain `"coin_count":0`, or the ping goes out unchanged and no
        // gate shows. For example, `pingWith("{\"type\":\"www_login\"}", "")` gives
        // `"coin_count":0,"prerequisites":{"task":[{"type":"www_login"}],"eligible_flirt_restriction":[]}`.
        // An empty argument leaves its array empty.
        return Sessions.PING.replace("\"coin_count\":0",
                "\"coin_count\":0,\"prerequisites\":{\"task\":[" + tasks + "],\"eligible_flirt_restriction\":[" + restrictions + "]}");
    }

    /**
     * JUnit builds a fresh instance for each test method, so each test gets its own server and its
     * own record of calls.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // Successful answers for the send and its intention are ready before each test. A message
        // that slipped past a gate would therefore be sent and would show up in
        // `server.calls("convo/send/flirt")`. Each test adds its own ping answer and starts the
        // server itself.
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("convo/intention/send", "{\"timestamp\":1700000000,\"data\":{}}");
    }

    @After
    public void tearDown() {
        // Chats are closed first, then the application's session is logged out so no logged-in
        // state carries into the next test, and only then is the server stopped.
        ChatFragmentTest.closeChats();
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void aMemberWhoMustValidateTheEmailSeesTheGateAndNothingIsSent() throws Exception {
        // Only the email task is pending, and the restriction list is empty.
        server.answer("ping/get_v41", pingWith("{\"type\":\"validated_email\"}", "")).start();
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        EditText input = chat.findViewById(R.id.editTextMessage);
        input.setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // The send reports its intention first; the gate is looked for only after that call has
        // reached the server.
        server.awaitCall("convo/intention/send");
        // the gate's popover shows the email validation screen
        RpcServer.await(() -> gate(chat) != null && gate(chat).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EmailFlirtRestrictionFragment && f.getView() != null));
        // No `convo/send/flirt` call was made, so the gate stopped the message before it went out.
        assertTrue(server.calls("convo/send/flirt").isEmpty());
        // The typed text is left in the box rather than cleared.
        assertEquals("Hello Bea", input.getText().toString());

        // Okay leaves the chat for the email settings, opened over the main screen
        Fragment email = gate(chat).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EmailFlirtRestrictionFragment).findFirst().get();
        com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest.assertWorded(email.getView(), R.id.buttonOkay);
        email.getView().findViewById(R.id.buttonOkay).performClick();
        // Okay finishes the chat and starts `MainActivityV2`. The email settings fragment's class
        // rides in the intent under `EXTRA_OVERLAY_CLASS`.
        assertTrue(chat.isFinishing());
        Intent main = shadowOf(chat).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), main.getComponent().getClassName());
        assertEquals(EmailSettingsFragment.class, main.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
    }

    /** The email gate, open when the chat turns (rotation), shows its screen once (the restored one and a new one lay one over the other). */
    @Test
    public void theEmailGateTurnedWithTheChatShowsItsScreenOnce() throws Exception {
        // The controller is kept, not just the activity, so that the chat can be recreated as on a
        // rotation.
        ActivityController<ChatActivity> controller = sendWithTheTaskPending("validated_email");
        server.awaitCall("convo/intention/send");
        // The wait checks that the gate exists before counting, because `emailScreens` reads the
        // gate without a null check.
        RpcServer.await(() -> gate(controller.get()) != null && emailScreens(controller.get()) == 1);

        // `recreate` tears the activity down and restores it from its saved state. Idling the main
        // looper runs the pending fragment transactions before the count.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A count of 1 means the restored gate did not end up with a second email screen laid over
        // the first.
        assertEquals(1, emailScreens(controller.get()));
    }

    /** A password typed into the gate's form before the chat turns (rotation) is still there after it, in the one form. */
    @Test
    public void aPasswordTypedBeforeTheChatTurnsIsKeptInItsForm() throws Exception {
        // The `www_login` task makes the gate show the password form.
        ActivityController<ChatActivity> controller = sendWithTheTaskPending("www_login");
        RpcServer.await(() -> passwordForm(controller.get()) != null);
        ((EditText) passwordForm(controller.get()).getView().findViewById(R.id.editTextPassword)).setText("new-secret");

        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one password form with a view is left after the recreation, and it still holds
        // the typed text.
        assertEquals(1, gate(controller.get()).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PasswordResetFlirtRestrictionFragment && f.getView() != null).count());
        assertEquals("new-secret", ((EditText) passwordForm(controller.get()).getView().findViewById(R.id.editTextPassword)).getText().toString());
    }

    /** Logs in with the ping's task pending (validated_email, www_login), starts the chat (its controller, to turn it) and sends "Hello Bea". */
    private ActivityController<ChatActivity> sendWithTheTaskPending(String task) throws Exception {
        // The ping answer must be set before `start`, while the profile answer is added after it.
        server.answer("ping/get_v41", pingWith("{\"type\":\"" + task + "\"}", "")).start();
        server.answer("profile/basic/get_v42", ChatFragmentTest.basicUser(RELATIONSHIP));
        // The session is logged in before the chat starts. The test waits for the profile call
        // before typing, so the send acts on the loaded relationship.
        Sessions.logIn(server);
        ActivityController<ChatActivity> controller = ChatFragmentTest.startChat();
        server.awaitCall("profile/basic/get_v42");
        ((EditText) controller.get().findViewById(R.id.editTextMessage)).setText("Hello Bea");
        controller.get().findViewById(R.id.buttonSendMessage).performClick();
        return controller;
    }

    /**
     * Counts only email screens that have a view, since a fragment with no view shows nothing. The
     * gate must already exist, or this throws a NullPointerException.
     */
    private static long emailScreens(ChatActivity chat) {
        return gate(chat).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EmailFlirtRestrictionFragment && f.getView() != null).count();
    }

    @Test
    public void aMemberWhoMustVerifyTheMobileSeesTheMobileScreenAndNothingIsSent() throws Exception {
        // With the `human_20` task, the gate is expected to show the mobile settings screen.
        server.answer("ping/get_v41", pingWith("{\"type\":\"human_20\"}", "")).start();
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/intention/send");
        RpcServer.await(() -> gate(chat) != null && gate(chat).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MobileSettingsFragment && f.getView() != null));
        assertTrue(server.calls("convo/send/flirt").isEmpty());
    }

    @Test
    public void aMemberWithAFlirtRestrictionIsSentToTheProfileWizardAndNothingIsSent() throws Exception {
        // No task is pending, only a `requires_info` flirt restriction. Here no gate screen is
        // waited for; the chat is expected to hand over to the profile wizard.
        server.answer("ping/get_v41", pingWith("", "{\"type\":\"requires_info\"}")).start();
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/intention/send");

        // `getNextStartedActivity` removes the next intent the chat started, which must be the
        // profile wizard.
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(ProfileWizardActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(chat.isFinishing());
        assertTrue(server.calls("convo/send/flirt").isEmpty());
    }

    /**
     * A member who must set a password (the ping's `www_login` task, e.g. after a web login) gets the gate's password
     * form; the password typed twice goes out with `password/change_v41` and the form closes; the message is not sent.
     */
    @Test
    public void aMemberWhoMustSetAPasswordSetsItFromTheGateAndNothingIsSent() throws Exception {
        // A successful password change answers with a new smart session for the same user guid.
        server.answer("ping/get_v41", pingWith("{\"type\":\"www_login\"}", ""))
                .answer("password/change_v41", "{\"timestamp\":1700000000,\"data\":{\"smart_session\":{\"token\":\"token2\",\"user_guid\":\""
                        + Sessions.USER_GUID + "\"}}}")
                .start();
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        setPassword(chat, "new-secret");

        // The new password goes out as typed, and `old_password` is sent as an empty string.
        assertEquals("new-secret", server.calls("password/change_v41").get(0).params.get("new_password"));
        assertEquals("", server.calls("password/change_v41").get(0).params.get("old_password"));
        // After a successful change the gate leaves the chat entirely, yet the held message is
        // still not sent.
        RpcServer.await(() -> gate(chat) == null);
        assertTrue(server.calls("convo/send/flirt").isEmpty());
    }

    /** A password the server refuses keeps the form open with the server's message. */
    @Test
    public void aRefusedPasswordKeepsTheGateWithTheServersMessage() throws Exception {
        // The server refuses the change with a user error whose text is shown to the member.
        server.answer("ping/get_v41", pingWith("{\"type\":\"www_login\"}", ""))
                .answer("password/change_v41", "{\"timestamp\":1700000000,\"error\":{\"type\":\"user\",\"code\":\"invalid\",\"cdata\":\"Too short\"}}")
                .start();
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        // A one-character password is typed, and the server's refusal supplies the message.
        Fragment form = setPassword(chat, "a");

        // A one-element array lets the polling lambda hand the alert it found back to the test,
        // since a lambda can only capture effectively final locals.
        MessageDialogFragment[] alert = new MessageDialogFragment[1];
        // The alert's dialog must exist before its message view can be read, so both conditions
        // are awaited together.
        server.awaitTelling(() -> (alert[0] = SendUpsellPopoverTest.find(chat.getSupportFragmentManager(), MessageDialogFragment.class)) != null
                && alert[0].getDialog() != null);
        assertEquals("Too short", ((TextView) alert[0].getDialog().findViewById(android.R.id.message)).getText().toString());
        // Save is enabled again after the refusal, so the member can retry without reopening the
        // form.
        assertTrue(form.getView().findViewById(R.id.progressButtonSave).isEnabled());
        assertTrue(gate(chat) != null);
    }

    /** A message to the other member, then the password typed twice into the gate's form and saved; the form. */
    private Fragment setPassword(ChatActivity chat, String password) throws Exception {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // The form appears only after the send is gated, so it is polled for rather than looked up
        // once.
        RpcServer.await(() -> passwordForm(chat) != null);
        Fragment form = passwordForm(chat);
        // each box says what to type (both were blank)
        assertEquals("Password / Confirm password", ((EditText) form.getView().findViewById(R.id.editTextPassword)).getHint()
                + " / " + ((EditText) form.getView().findViewById(R.id.editTextConfirmPassword)).getHint());
        ((EditText) form.getView().findViewById(R.id.editTextPassword)).setText(password);
        ((EditText) form.getView().findViewById(R.id.editTextConfirmPassword)).setText(password);
        // the button says what it does (it had no word)
        assertEquals("Save", ((TextView) form.getView().findViewById(R.id.progressButtonSave)).getText().toString());
        // Save is clicked only after both boxes hold the same password. The method returns once
        // the change call has reached the server.
        form.getView().findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("password/change_v41");
        return form;
    }

    /**
     * Returns null while there is no gate or while the form has no view yet, which lets callers
     * poll it with `RpcServer.await`.
     */
    private static Fragment passwordForm(ChatActivity chat) {
        FlirtRestrictionFragment gate = gate(chat);
        return gate == null ? null : gate.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PasswordResetFlirtRestrictionFragment && f.getView() != null).findFirst().orElse(null);
    }

    @Test
    public void aSendTheServerRefusesAsNotValidatedShowsTheEmailGate() throws Exception {
        // No prerequisites are set in the ping here. Instead, the send itself goes out and the
        // server refuses it as `not_validated`.
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"not_validated\",\"cdata\":\"Validate your email\"}}")
                .start();
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // Unlike the prerequisite cases, the message does reach `convo/send/flirt`; the gate opens
        // on the refusal.
        server.awaitCall("convo/send/flirt");
        RpcServer.await(() -> gate(chat) != null && gate(chat).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EmailFlirtRestrictionFragment && f.getView() != null));
        // the gate says what it asks above its Okay, which showed alone
        ArrayList<View> words = new ArrayList<>();
        // `findViewsWithText` with `FIND_VIEWS_WITH_TEXT` collects the views whose text contains
        // the phrase, ignoring case. Exactly one visible match means the question shows once and
        // is not hidden.
        gate(chat).getView().findViewsWithText(words, "Confirm your email", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(words.size() == 1 && words.get(0).isShown());
    }

    /** A free member whose relationship neither unlocks the user nor allows text sees the pay wall; the message stays. */
    @Test
    public void aFreeMemberWhoMayNotWriteToThisUserSeesThePayWallAndNothingIsSent() throws Exception {
        // The default ping is used, so the member is not a subscriber. The server starts before
        // the profile answer is added.
        server.start();
        // The only change from the shared relationship is `can_message_text` set to false.
        server.answer("profile/basic/get_v42", ChatFragmentTest.basicUser(RELATIONSHIP.replace("\"can_message_text\":true", "\"can_message_text\":false")));
        Sessions.logIn(server);
        ActivityController<ChatActivity> shown = ChatFragmentTest.startChat();
        ChatActivity chat = shown.get();

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/intention/send");
        // The pay wall may be nested inside another fragment, so the recursive `find` is used.
        RpcServer.await(() -> SendUpsellPopoverTest.find(chat.getSupportFragmentManager(), SubscriptionPayWallFragment.class) != null);
        assertTrue(server.calls("convo/send/flirt").isEmpty());
        // the pay wall's popover, a bus subscriber, leaves with the chat
        shown.pause().stop().destroy();
    }

    /** The same relationship does not stop a subscriber: the message goes out. */
    @Test
    public void aSubscriberWritesToAUserAFreeMemberMayNot() throws Exception {
        // Same relationship as the pay-wall case, but with `is_subscriber` flipped to true in the
        // ping.
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true")).start();
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP.replace("\"can_message_text\":true", "\"can_message_text\":false"));

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // The message reaches `convo/send/flirt`, and no pay wall is found anywhere in the
        // fragment tree.
        server.awaitCall("convo/send/flirt");
        assertNull(SendUpsellPopoverTest.find(chat.getSupportFragmentManager(), SubscriptionPayWallFragment.class));
    }

    /**
     * Looks only at the activity's top-level fragments, not their children, and returns the first
     * `FlirtRestrictionFragment`, or null if there is none.
     */
    private static FlirtRestrictionFragment gate(ChatActivity chat) {
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FlirtRestrictionFragment) {
                return (FlirtRestrictionFragment) fragment;
            }
        }
        return null;
    }
}
