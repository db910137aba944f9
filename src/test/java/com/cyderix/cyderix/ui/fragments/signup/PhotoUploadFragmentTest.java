package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.ActionButtonsBinding;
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
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** A photo is added to the own profile from the phone's gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadFragmentTest {

    static final String CONFIG = "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":0},"
            + "\"misc\":{\"photo_limit\":6,\"minimum_photo_upload_dimension\":200,\"maximum_photo_upload_dimension\":1280,"
            + "\"maximum_photo_upload_ratio\":1.5}}}";

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + Sessions.USER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\",\"interested_in\":\"m\","
            + "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"original_id\":\"o1\",\"is_primary\":true,"
            + "\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}}},\"user_pending\":{}}}";

    /**
     * Forgets the file provider's roots: androidx's FileProvider keeps them in a static cache, which here would
     * still name the data folder of an earlier test's application, so a camera capture's file would be refused.
     */
    public static void forgetFileProviderRoots() {
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }

    static final String UPLOADED = "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},"
            + "\"data\":{\"original_id\":\"o2\",\"photo_ref\":{\"id\":\"p2\"},\"gallery_ref\":{\"guid\":\"" + Sessions.USER_GUID + "\"}}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("config/get", CONFIG).answer("profile/me/get_v42", PROFILE_ME).start();
        Sessions.logIn(server);
        CyderixApplication app = CyderixApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** The own profile's add-photos row opens the photo step in its profile-edit form. */
    private Fragment openPhotoUpload() {
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        server.awaitCall("affinity/me/get");
        main.findViewById(R.id.layoutAddPhotos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment upload = main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
        assertEquals(PhotoUploadFragment.class, upload.getClass());
        return upload;
    }

    /** A JPEG of the given size in the app's files, as a gallery app hands it over. */
    private static Uri photo(int width, int height) throws Exception {
        File file = new File(CyderixApplication.getInstance().getFilesDir(), "picked_" + width + ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsUploadedAndTheStepCloses() throws Exception {
        server.answer("gallery/photo/upload", UPLOADED);
        Fragment upload = openPhotoUpload();
        MainActivityV2 main = controller.get();

        // the library button asks the gallery for an image
        binding(upload).primaryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the gallery picker was started", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // the gallery answers with a photo: it goes up as the multipart "photoup" with the token
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(800, 600)));
        server.awaitCall("gallery/photo/upload");
        RpcServer.Call call = server.calls("gallery/photo/upload").get(0);
        assertEquals("1", call.params.get("v_rpc"));
        assertEquals("token1", call.params.get("zs"));
        assertEquals("1", call.params.get("publish_flag"));
        assertTrue(call.params.get("photoup"), call.params.get("photoup").endsWith(".jpg"));
        assertTrue(Integer.parseInt(call.params.get("photoup.bytes")) > 0);

        // the upload refreshes the own gallery and profile, and the step closes
        server.awaitCall("gallery/me/get");
        RpcServer.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) == null);
    }

    @Test
    public void aPhotoBelowTheMinimumSizeIsNotUploadedAndTheStepSaysSoOnReturn() throws Exception {
        Fragment upload = openPhotoUpload();
        MainActivityV2 main = controller.get();
        binding(upload).primaryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();

        // the picker was in front: the main screen pauses, gets the photo (150 px, under the 200 of the config) and resumes
        controller.pause();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(150, 150)));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
        assertTrue(shows(alert.getWindow().getDecorView(), upload.getString(R.string.choose_better_photo)));
        assertTrue(server.calls("gallery/photo/upload").isEmpty());
        // the step stays, its buttons given back
        assertEquals(upload, main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer));
        assertTrue(binding(upload).primaryButton.isEnabled());
    }

    /** A gallery app that answers OK with no photo: back on the step, an alert says the photo could not be uploaded. */
    @Test
    public void aPickAnsweredWithoutAPhotoSaysSoOnReturn() throws Exception {
        Fragment upload = openPhotoUpload();
        MainActivityV2 main = controller.get();
        binding(upload).primaryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        controller.pause();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This photo could not be uploaded. Please try again."));
    }

    /** A refused upload gives the profile-edit step's buttons back (it kept them disabled under the spinner). */
    @Test
    public void aRefusedUploadGivesTheButtonsBack() throws Exception {
        Fragment upload = openPhotoUpload();
        binding(upload).primaryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(800, 600)));
        server.awaitCall("gallery/photo/upload");
        RpcServer.await(() -> binding(upload).primaryButton.isEnabled());
    }

    /** On a phone without a camera the photo step offers the gallery and no Take Photo (it hid the gallery and kept the camera). */
    @Test
    public void aPhoneWithoutACameraIsOfferedTheGalleryAndNoCamera() {
        shadowOf(CyderixApplication.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(CyderixApplication.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
        Fragment upload = openPhotoUpload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, binding(upload).primaryButton.getVisibility());
        assertEquals(View.GONE, binding(upload).secondaryButton.getVisibility());
    }

    /** With a Facebook import pending, a cancelled pick leaves its "Pending" option disabled (the step enabled it with the rest). */
    @Test
    public void aCancelledPickLeavesThePendingFacebookImportDisabled() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m3852\":true}}")
                .replace("\"user_status\":{", "\"user_status\":{\"fb_photo_import\":{\"is_pending\":true},"));
        CyderixApplication.getInstance().getUserSession().restartPing();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getPing().getHasPendingFBPhotoImport() == Boolean.TRUE);
        controller = Sessions.startMain();
        MainActivityBase.launchOverlayWithArgs(PhotoUploadFragment.class, FunnelBaseFragment.newArguments(false, false, true));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment upload = controller.get().getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
        binding(upload).primaryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(upload.getString(R.string.Pending), binding(upload).tertiaryButton.getText().toString());
        assertFalse(binding(upload).tertiaryButton.isEnabled());
    }

    /** A Google Photos pick may not be on the phone: its bytes are copied into the cache, and that copy goes up. */
    @Test
    public void aPhotoPickedFromGooglePhotosIsCopiedAndUploaded() throws Exception {
        Uri picked = Uri.parse("content://com.google.android.apps.photos.content/0/photo");
        byte[] jpeg = Files.readAllBytes(new File(photo(800, 600).getPath()).toPath());
        shadowOf(CyderixApplication.getInstance().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        assertTrue(Integer.parseInt(pickAndUpload(picked).params.get("photoup.bytes")) > 0);
    }

    /** A picked photo whose provider names no file is read through the provider, scaled, and goes up. */
    @Test
    public void aPhotoWithoutAFilePathIsReadThroughItsProviderAndUploaded() throws Exception {
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        byte[] jpeg = Files.readAllBytes(new File(photo(800, 600).getPath()).toPath());
        shadowOf(CyderixApplication.getInstance().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        shadowOf(CyderixApplication.getInstance().getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        assertTrue(Integer.parseInt(pickAndUpload(picked).params.get("photoup.bytes")) > 0);
    }

    /**
     * A gallery photo is read at the file path its provider names (the first test). On Android 10 that path is closed
     * to an app of the manifest's target (30) unless it asks for the legacy storage view: the pick ended in "could not
     * be uploaded". Robolectric enforces no scoped storage, so this reads the flag of the built manifest.
     */
    @Test
    public void aGalleryPhotosPathStaysReadableOnAndroid10() {
        assertTrue(CyderixApplication.getInstance().getApplicationInfo().hasRequestedLegacyExternalStorage());
    }

    /** Opens the photo step, picks the photo in the gallery and returns the upload that follows. */
    private RpcServer.Call pickAndUpload(Uri picked) {
        server.answer("gallery/photo/upload", UPLOADED);
        Fragment upload = openPhotoUpload();
        binding(upload).primaryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        server.awaitCall("gallery/photo/upload");
        return server.calls("gallery/photo/upload").get(0);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static ActionButtonsBinding binding(Fragment fragment) {
        try {
            java.lang.reflect.Field field = PhotoUploadFragment.class.getDeclaredField("binding");
            field.setAccessible(true);
            return (ActionButtonsBinding) field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The photo page's guidelines link shows the primary photo guidelines over the page; their close image closes them. */
    @Test
    public void theGuidelinesLinkShowsThePrimaryPhotoGuidelinesAndTheirCloseImageClosesThem() {
        Fragment upload = openPhotoUpload();
        binding(upload).subtitleText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup popOver = upload.getView().findViewById(R.id.frameLayoutPopOver);
        assertEquals(View.VISIBLE, popOver.getVisibility());
        java.util.List<String> shown = com.cyderix.cyderix.ui.activities.StoreActivitiesTest.texts(popOver);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(upload.getString(R.string.Primary_Photo_Guidelines),
                upload.getString(R.string.cyderix_reviews_all_photos), "\u2022 " + upload.getString(R.string.Do_Not_Include_Nudity))));

        // their close image is the binding's first view, as on the display name's guidelines
        ((ViewGroup) ((ViewGroup) popOver.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(View.GONE, popOver.getVisibility());
    }

    /** Without the storage permission the library button asks for it; granted, the gallery picker opens. */
    @Test
    public void theLibraryAsksForTheStoragePermissionAndOpensTheGalleryOnceGranted() {
        shadowOf(CyderixApplication.getInstance()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment upload = openPhotoUpload();
        MainActivityV2 main = controller.get();

        binding(upload).primaryButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(null, nextPick(main));

        shadowOf(CyderixApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the gallery picker was started", nextPick(main));
    }

    /** The next gallery pick started, the other activities started before it passed over. */
    private static Intent nextPick(Activity activity) {
        for (ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult(); next != null;
                next = shadowOf(activity).getNextStartedActivityForResult()) {
            if (Intent.ACTION_PICK.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        return null;
    }
}
