package com.cyderix.cyderix.ui.fragments.editgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerFragmentTest;
import com.cyderix.cyderix.ui.photocrop.PhotoCropDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Crop and photo checks: in the own profile's photo organizer a photo picked from the
 * gallery opens the crop screen (PhotoEditFragment), which checks it against the server's
 * gallery/photo/checks; a photo that passes is saved with its crop and goes up from the organizer,
 * one under the server's minimum is refused and the refusal's button ends the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditFragmentTest {

    /** The ping's user config: the photo organizer (m9156) on, taking photos hidden (m8904), so a slot opens the gallery. */
    static final String PING = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"missions\":{\"m9156\":true,\"m8904\":true}},"
            + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0}}}}";

    static final String PHOTO = "{\"public_id\":\"p1\",\"original_id\":\"o1\",\"is_primary\":true,\"is_verified\":false,\"is_moderated\":true,"
            + "\"width\":600,\"height\":800,\"type\":\"photo\",\"url_base\":\"http://localhost/photo/\"}";

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + Sessions.USER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\",\"interested_in\":\"m\","
            + "\"photos\":{\"count\":1,\"photo_set\":" + PHOTO + "}}},\"user_pending\":{}}}";

    static final String GALLERY_ME = v5("{\"photo_list\":{\"list_item\":[{\"sort_key\":1,\"photo\":" + PHOTO + "}]}}");

    static String v5(String data) {
        return "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":" + data + "}}";
    }

    /** gallery/photo/checks: a photo narrower than the given width is refused. */
    static String checks(int minWidth) {
        return v5("{\"restriction_set\":{\"restriction\":[{\"attribute_name\":\"width\",\"min_value\":" + minWidth + "}]},"
                + "\"recommendation_set\":{\"recommendation\":[]}}");
    }

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;
    private ActivityController<SimpleFullscreenFragmentActivity> cropController;

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", PING).answer("profile/me/get_v42", PROFILE_ME).answer("gallery/me/get", GALLERY_ME).start();
        Sessions.logIn(server);
        shadowOf(CyderixApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (cropController != null) {
            cropController.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Taps the organizer's empty slot, picks an 800 x 600 photo and opens the crop screen the organizer starts. */
    private SimpleFullscreenFragmentActivity pickAndOpenCrop() throws Exception {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchProfile(null);
        RpcServer.await(() -> organizer(main.getSupportFragmentManager()) != null);
        ProfilePhotoOrganizerFragment organizer = organizer(main.getSupportFragmentManager());
        server.awaitCall("gallery/me/get");
        // the organizer holds the own photo once the gallery answer is handled: only then is slot 1 the empty one
        RpcServer.await(() -> ProfilePhotoOrganizerFragmentTest.adapter(organizer).getPhotoSetCount() == 1);

        // the empty second slot is tapped (its slot view model calls the organizer): the gallery opens
        organizer.onPhotoClicked(1);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the gallery picker was started", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File file = new File(CyderixApplication.getInstance().getFilesDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the crop screen was started", crop);
        assertEquals(PhotoEditFragment.class, crop.intent.getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));
        pending = crop;
        return (cropController = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, crop.intent).setup()).get();
    }

    private ShadowActivity.IntentForResult pending;

    @Test
    public void aPhotoThatPassesTheChecksIsSavedWithItsCropAndUploaded() throws Exception {
        server.answer("gallery/photo/checks", checks(200)).answer("gallery/photo/upload", v5("{\"original_id\":\"o2\"}"));
        SimpleFullscreenFragmentActivity crop = pickAndOpenCrop();
        server.awaitCall("gallery/photo/checks");
        // the checks are handled once the crop's view model has no dialog pending (nothing refused, nothing recommended)
        Object model = field(PhotoEditFragment.class, crop.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhotoEditFragment).findFirst().get(), "mViewModel");
        RpcServer.await(() -> field(PhotoCropDialog.class, model, "mode") == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Save hands the crop back to the organizer, which uploads the photo with it
        shadowOf(crop).clickMenuItem(R.id.menu_save_photo);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertNotNull(result.getSerializableExtra(PhotoEditFragment.EXTRA_TRANSFORM_DATA));

        shadowOf(controller.get()).receiveResult(pending.intent, Activity.RESULT_OK, result);
        server.awaitCall("gallery/photo/upload");
        RpcServer.Call upload = server.calls("gallery/photo/upload").get(0);
        assertNotNull(upload.params.get("photoup"));
        assertNotNull(upload.params.toString(), upload.params.get("xoffset"));
    }

    @Test
    public void aPhotoUnderTheServersMinimumIsRefused() throws Exception {
        server.answer("gallery/photo/checks", checks(1000));
        SimpleFullscreenFragmentActivity crop = pickAndOpenCrop();
        server.awaitCall("gallery/photo/checks");
        // the refusal names the resolution (PhotoDialogs' error dialog)
        RpcServer.await(() -> crop.getSupportFragmentManager().findFragmentByTag("PhotoRestriction") != null);
        Dialog refusal = ((androidx.fragment.app.DialogFragment) crop.getSupportFragmentManager().findFragmentByTag("PhotoRestriction")).getDialog();
        assertTrue(refusal.isShowing());
        assertTrue(shows(refusal.getWindow().getDecorView(), crop.getString(R.string.photo_check_error_resolution)));
        // built not cancelable, Back leaves it up (the flag reached only the dialog, which its fragment set back)
        refusal.onBackPressed();
        assertTrue(refusal.isShowing());

        // its button ends the crop screen with RESULT_ALL_VIEWS_CLEARED, the organizer's sign to pick again
        ((android.app.AlertDialog) refusal).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
        assertEquals(PhotoEditFragment.RESULT_ALL_VIEWS_CLEARED, shadowOf(crop).getResultCode());
    }

    /**
     * Back on a new photo's crop screen asks before the crop is dropped; Discard ends the screen with
     * RESULT_ALL_VIEWS_CLEARED, the organizer's sign to pick again.
     */
    @Test
    public void backOnANewPhotosCropAsksAndDiscardEndsTheScreen() throws Exception {
        server.answer("gallery/photo/checks", checks(200));
        SimpleFullscreenFragmentActivity crop = pickAndOpenCrop();
        server.awaitCall("gallery/photo/checks");
        shadowOf(Looper.getMainLooper()).idle();

        crop.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!crop.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), crop.getString(R.string.are_you_sure_discard_changes)));
        ((android.app.AlertDialog) ask).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
        assertEquals(PhotoEditFragment.RESULT_ALL_VIEWS_CLEARED, shadowOf(crop).getResultCode());
    }

    /**
     * A photo tapped in the organizer opens the crop screen on that photo, at the crop stored with it
     * (a crop 50 wide and 40 high from 10, 20 shows at twice the size, centred at 0.35, 0.4). On a phone's
     * screen the photo is asked at the crop view's size: the crop view was 0 high when it asked, so the smallest
     * rendition (a320) came, shown in a strip above the crop frame.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void aPhotoTappedInTheOrganizerOpensAtItsStoredCrop() throws Exception {
        HttpServer images = RpcServer.pngServer();
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        images.createContext("/photo/o1/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Location", "/photo.png");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        try {
            String photo = PHOTO.replace("http://localhost/", "http://localhost:" + images.getAddress().getPort() + "/")
                    .replace("}", ",\"current_transforms\":{\"xoffset\":10,\"yoffset\":20,\"width\":50,\"height\":40,"
                            + "\"rotation\":0,\"square_offset\":0}}");
            server.answer("gallery/me/get", v5("{\"photo_list\":{\"list_item\":[{\"sort_key\":1,\"photo\":" + photo + "}]}}"));
            MainActivityV2 main = (controller = Sessions.startMain()).get();
            MainActivityBase.launchProfile(null);
            RpcServer.await(() -> organizer(main.getSupportFragmentManager()) != null);
            ProfilePhotoOrganizerFragment organizer = organizer(main.getSupportFragmentManager());
            RpcServer.await(() -> ProfilePhotoOrganizerFragmentTest.adapter(organizer).getPhotoSetCount() == 1);

            // the photo of the first slot is tapped
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup slot = (ViewGroup) first((ViewGroup) organizer.getView(), androidx.recyclerview.widget.RecyclerView.class).getChildAt(0);
            first(slot, android.widget.ImageView.class).performClick();
            ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(PhotoEditFragment.class, opened.intent.getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));
            SimpleFullscreenFragmentActivity crop = (cropController = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                    opened.intent).setup()).get();
            PhotoCropDialog model = (PhotoCropDialog) field(PhotoEditFragment.class, crop.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PhotoEditFragment).findFirst().get(), "mViewModel");
            assertEquals("o1", model.getPhotoSet().get().getOriginalId());
            server.awaitTelling(() -> model.getScale().get() > 0);
            assertEquals(2.0f, model.getScale().get(), 0.001f);
            assertEquals(0.35f, model.getCenterX().get(), 0.001f);
            assertEquals(0.4f, model.getCenterY().get(), 0.001f);
            // the 600 x 800 original at its 640 rendition, for a crop view of the whole 1233 x 2025 page
            assertEquals(java.util.List.of("/photo/o1/a640.jpg"), asked);
        } finally {
            images.stop(0);
            // Glide is one for the JVM and gives its bitmaps the density it started at: started here, the
            // photos of the tests after this one would come a third of their size
            com.bumptech.glide.Glide.tearDown();
        }
    }

    /** The first view of the type under the group, depth first. */
    private static <T extends android.view.View> T first(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            T found = type.isInstance(child) ? type.cast(child) : child instanceof ViewGroup ? first((ViewGroup) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static Object field(Class<?> type, Object owner, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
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

    /**
     * The photo checks answered while the crop screen is in the background (the member switched away) show their
     * refusal on return: the refusal's dialog was committed to the stopped screen, which crashed the app.
     */
    @Test
    public void checksAnsweredWhileTheCropScreenIsAwayShowTheRefusalOnReturn() throws Exception {
        server.answer("gallery/photo/checks", checks(1000)).hold("gallery/photo/checks");
        SimpleFullscreenFragmentActivity crop = pickAndOpenCrop();
        server.awaitCall("gallery/photo/checks");
        cropController.pause().stop();
        server.release();
        int[] steps = {10};
        RpcServer.await(() -> --steps[0] < 0);

        cropController.start().resume();
        RpcServer.await(() -> crop.getSupportFragmentManager().findFragmentByTag("PhotoRestriction") != null);
    }
}
