package com.cyderix.cyderix.ui.fragments.profile.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** With the photo organizer on, the own profile's photos are reordered and the order saved. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoOrganizerFragmentTest {

    /** The ping's user config turns the photo organizer (mission m9156) on. */
    static final String PING = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"missions\":{\"m9156\":true}},"
            + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0}}}}";

    static String photo(String id, boolean primary) {
        return "{\"public_id\":\"p" + id + "\",\"original_id\":\"o" + id + "\",\"is_primary\":" + primary
                + ",\"is_verified\":false,\"is_moderated\":true,\"width\":600,\"height\":800,\"type\":\"photo\",\"url_base\":\"http://localhost/photo/\"}";
    }

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + Sessions.USER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\",\"interested_in\":\"m\","
            + "\"photos\":{\"count\":2,\"photo_set\":" + photo("1", true) + "}}},\"user_pending\":{}}}";

    /** v5 gallery/me/get (v_rpc 1): the own photos with their sort keys. */
    static final String GALLERY_ME = "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{\"photo_list\":{\"list_item\":["
            + "{\"sort_key\":1,\"photo\":" + photo("1", true) + "},{\"sort_key\":2,\"photo\":" + photo("2", false) + "}]}}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", PING).answer("profile/me/get_v42", PROFILE_ME).answer("gallery/me/get", GALLERY_ME).start();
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
    public void aPhotoMovedFirstIsSavedInItsNewOrder() throws Exception {
        server.answer("gallery/photo/reorder", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}");
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        server.awaitCall("affinity/me/get");

        // the organizer takes the profile's image area and lists the own photos in their order
        RpcServer.await(() -> organizer(main.getSupportFragmentManager()) != null);
        ProfilePhotoOrganizerFragment organizer = organizer(main.getSupportFragmentManager());
        server.awaitCall("gallery/me/get");
        ProfilePhotoAdapter adapter = adapter(organizer);
        RpcServer.await(() -> adapter.getPhotoSetCount() == 2);
        assertEquals("o1", adapter.getPhotoSet(0).getOriginalId());

        // the second photo is dropped on the first slot (the drag manager's move); the order is saved a moment later
        adapter.onMoveItem(1, 0);
        assertEquals("o2", adapter.getPhotoSet(0).getOriginalId());
        server.awaitCall("gallery/photo/reorder");
        JSONObject order = new JSONObject(server.calls("gallery/photo/reorder").get(0).params.get("photo_order"));
        assertEquals(1, order.getInt("o2"));
        assertEquals(2, order.getInt("o1"));
    }

    /**
     * A photo moved back while the first move's save is out is saved in its new order: the first save's answer marked
     * the order clean and reloaded the server's order over the second move, which its own save then sent again.
     */
    @Test
    public void aPhotoMovedWhileTheLastOrderIsSavingIsSavedInItsNewOrder() throws Exception {
        server.answer("gallery/photo/reorder", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoAdapter adapter = adapter(openOrganizer(main));
        server.hold("gallery/photo/reorder");
        adapter.onItemDragStarted(1);
        adapter.onMoveItem(1, 0);
        server.awaitCall("gallery/photo/reorder");
        // the server holds the first move's order
        server.answer("gallery/me/get", GALLERY_ME.replace(photo("1", true), photo("0", true))
                .replace(photo("2", false), photo("1", false)).replace(photo("0", true), photo("2", true)));

        adapter.onItemDragStarted(1);
        adapter.onMoveItem(1, 0);
        server.release();
        RpcServer.await(() -> server.calls("gallery/photo/reorder").size() == 2);
        JSONObject order = new JSONObject(server.calls("gallery/photo/reorder").get(1).params.get("photo_order"));
        assertEquals(1, order.getInt("o1"));
    }

    /**
     * A photo's remove button (its slot's x) opens the picker with "Remove photo" for that photo; after Back, an empty
     * slot's + opens it for the first free slot, without the remove.
     */
    @Test
    public void aSlotsButtonsOpenThePickerForThatSlot() throws Exception {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizer(main);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = org.robolectric.util.ReflectionHelpers
                .<com.cyderix.cyderix.databinding.BasePresenterListBinding>getField(organizer, "mBinding").list;

        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(slot(list, 1), "superLikeButton")).performClick();
        ListView rows = pickPhotoActions(organizer);
        assertEquals(main.getString(R.string.remove_photo), rows.getAdapter().getItem(rows.getAdapter().getCount() - 1));
        assertEquals(1, (int) org.robolectric.util.ReflectionHelpers.getField(organizer, "selectedPosition"));
        ((DialogFragment) organizer.getFragmentManager().findFragmentByTag("PickPhoto")).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(slot(list, 4), "likeButton")).performClick();
        ListView offered = pickPhotoActions(organizer);
        assertTrue(java.util.stream.IntStream.range(0, offered.getAdapter().getCount())
                .noneMatch(i -> main.getString(R.string.remove_photo).equals(offered.getAdapter().getItem(i))));
        assertEquals(2, (int) org.robolectric.util.ReflectionHelpers.getField(organizer, "selectedPosition"));
    }

    /** The binding of the organizer's slot at the given place. */
    private static com.cyderix.cyderix.databinding.ProfileActionsBinding slot(androidx.recyclerview.widget.RecyclerView list, int position) {
        return androidx.databinding.DataBindingUtil.findBinding(((android.view.ViewGroup) list.getChildAt(position)).getChildAt(0));
    }

    /**
     * A photo's remove button offers the picker's actions (ActionsDialogFragment) under "replace or remove", the
     * remove action last; confirmed, the photo is deleted with gallery/photo/delete. The presenter sent the photo's
     * own slot to gallery/photo/reorder instead, so a removed photo stayed.
     */
    @Test
    public void aPhotoRemovedFromItsSlotIsDeleted() throws Exception {
        server.answer("gallery/photo/delete", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizer(main);

        organizer.onPhotoDeleted(1);
        ListView rows = pickPhotoActions(organizer);
        int last = rows.getAdapter().getCount() - 1;
        assertEquals(main.getString(R.string.remove_photo), rows.getAdapter().getItem(last));
        rows.performItemClick(null, last, last);
        shadowOf(Looper.getMainLooper()).idle();
        // the written question held its name, "Are you sure remove photo"
        assertEquals("Are you sure you want to remove this photo?",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        server.awaitCall("gallery/photo/delete");
        assertEquals("o2", server.calls("gallery/photo/delete").get(0).params.get("original_id"));
        assertEquals(0, server.calls("gallery/photo/reorder").size());
    }

    /**
     * A photo whose removal is confirmed while another's is still out is the one deleted: the confirm read the photo
     * at the slot's place when it was pressed, and the first removal's answer had reloaded the slots under it, so the
     * photo after it went instead.
     */
    @Test
    public void aPhotoRemovedWhileAnotherRemovalIsOutIsTheOneDeleted() throws Exception {
        server.answer("gallery/photo/delete", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}")
                .answer("gallery/me/get", galleryOf("1", "2", "3"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchProfile(null);
        RpcServer.await(() -> organizer(main.getSupportFragmentManager()) != null);
        ProfilePhotoOrganizerFragment organizer = organizer(main.getSupportFragmentManager());
        RpcServer.await(() -> adapter(organizer).getPhotoSetCount() == 3);
        server.hold("gallery/photo/delete");
        removeAndConfirmLater(organizer, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        server.awaitCall("gallery/photo/delete");

        // the second photo's removal is asked; the first's answer reloads the slots before it is confirmed
        android.app.AlertDialog confirm = removeAndConfirmLater(organizer, 1);
        server.answer("gallery/me/get", galleryOf("2", "3"));
        server.release();
        RpcServer.await(() -> adapter(organizer).getPhotoSetCount() == 2);
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RpcServer.await(() -> server.calls("gallery/photo/delete").size() == 2);
        assertEquals("o2", server.calls("gallery/photo/delete").get(1).params.get("original_id"));
    }

    /** Opens the slot's picker, chooses Remove photo and returns the confirmation. */
    private static android.app.AlertDialog removeAndConfirmLater(ProfilePhotoOrganizerFragment organizer, int slot) {
        organizer.onPhotoDeleted(slot);
        ListView rows = pickPhotoActions(organizer);
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A removal the server refuses says so on the own profile's banner (its written words read their names, "Couldn't connect Cyderix remove failed"). */
    @Test
    public void aRefusedRemovalSaysSoOnTheBanner() throws Exception {
        server.answerWhole("gallery/photo/delete", 500, "");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizer(main);

        organizer.onPhotoDeleted(1);
        ListView rows = pickPhotoActions(organizer);
        int last = rows.getAdapter().getCount() - 1;
        rows.performItemClick(null, last, last);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        server.awaitCall("gallery/photo/delete");

        android.widget.TextView banner = main.findViewById(R.id.text_profile_status);
        RpcServer.await(banner::isShown);
        assertEquals("Couldn't connect to Cyderix. Your photo was not removed.", banner.getText().toString());
    }

    /** An empty slot's Take Photo asks for the camera permission; once it is granted the camera opens. */
    @Test
    public void takePhotoAsksForTheCameraAndOpensItWhenGranted() throws Exception {
        com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragmentTest.forgetFileProviderRoots();
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizer(main);

        organizer.onPhotoClicked(2);
        ListView rows = pickPhotoActions(organizer);
        int takePhoto = rows.getAdapter().getCount() - 1;
        assertEquals(main.getString(R.string.Take_Photo), rows.getAdapter().getItem(takePhoto));
        rows.performItemClick(null, takePhoto, takePhoto);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        shadowOf(CyderixApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        boolean cameraOpened = false;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            cameraOpened |= MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction());
        }
        assertTrue(cameraOpened);
    }

    /**
     * Back on the camera's permission request (a denial) leaves the slots working: a slot tapped again offers the
     * picker. Its guard against a second picker stayed up, as no camera opened, so no slot opened anything again.
     */
    @Test
    public void aSlotTappedAfterADeniedCameraOffersThePickerAgain() throws Exception {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizer(main);
        organizer.onPhotoClicked(2);
        ListView rows = pickPhotoActions(organizer);
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

        organizer.onPhotoClicked(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(organizer.getFragmentManager().findFragmentByTag("PickPhoto") != null);
    }

    /** The own photos' organizer, opened once Facebook uploads (mission m9432) came with the next ping. */
    private ProfilePhotoOrganizerFragment openOrganizerWithFacebookUploads(MainActivityV2 main) {
        server.answer("ping/get_v41", PING.replace("\"m9156\":true", "\"m9156\":true,\"m9432\":true"));
        int pings = server.calls("ping/get_v41").size();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        RpcServer.await(() -> server.calls("ping/get_v41").size() > pings);
        shadowOf(Looper.getMainLooper()).idle();
        return openOrganizer(main);
    }

    /**
     * With Facebook uploads on (mission m9432) an empty slot's picker offers Facebook first: it opens the Facebook
     * albums, and the photo downloaded from them opens in the photo editor.
     */
    @Test
    public void facebookOpensTheAlbumsAndTheirPhotoOpensInTheEditor() throws Exception {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizerWithFacebookUploads(main);

        organizer.onPhotoClicked(2);
        ListView rows = pickPhotoActions(organizer);
        assertEquals(main.getString(R.string.facebook), rows.getAdapter().getItem(0));
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // what the main screen started before
        }
        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent albums = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumListFragment.class,
                albums.getSerializableExtra(com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));

        shadowOf(main).receiveResult(albums, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("EXTRA_DOWNLOADED_IMAGE_PATH", "file:///sdcard/fb.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent editor = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(com.cyderix.cyderix.ui.fragments.editgallery.PhotoEditFragment.class,
                editor.getSerializableExtra(com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));
        assertEquals(android.net.Uri.parse("file:///sdcard/fb.jpg"), editor.getBundleExtra(
                com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity.fragmentArgsExtra).getParcelable("ARG_ORIGINAL_PHOTO_URI"));
    }

    /**
     * A Facebook photo chosen after a photo taken with the camera opens in the editor as itself. The downloaded file's
     * path, a Uri without a scheme that no provider answers, was read as the camera's capture (whose path stayed from the
     * earlier photo), so the editor showed, and saved, the camera's photo again.
     */
    @Test
    public void aFacebookPhotoAfterACameraPhotoOpensInTheEditorAsItself() throws Exception {
        com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragmentTest.forgetFileProviderRoots();
        server.answer("gallery/photo/checks", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":"
                + "{\"restriction_set\":{\"restriction\":[]},\"recommendation_set\":{\"recommendation\":[]}}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizerWithFacebookUploads(main);

        // a 1000 x 700 photo taken with the camera for the third slot, then left in the editor
        organizer.onPhotoClicked(2);
        ListView rows = pickPhotoActions(organizer);
        int takePhoto = rows.getAdapter().getCount() - 1;
        assertEquals(main.getString(R.string.Take_Photo), rows.getAdapter().getItem(takePhoto));
        rows.performItemClick(null, takePhoto, takePhoto);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(CyderixApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction()) ? next : camera;
        }
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1000, 700, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg",
                new java.io.File(com.cyderix.cyderix.CyderixPreferences.getInstance().getPhotoLastTakenUri().getPath()));
        shadowOf(main).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);

        // then an 800 x 600 Facebook photo, handed back by the albums as their grid downloads it (the file's path)
        organizer.onPhotoClicked(2);
        rows = pickPhotoActions(organizer);
        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        java.io.File download = new java.io.File(CyderixApplication.getInstance().getCacheDir(), "facebook.0");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", download);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("EXTRA_DOWNLOADED_IMAGE_PATH", download.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();

        // the editor opens on it, and its Save hands back the Facebook photo
        ActivityController<com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity> editor = editorStarted(main);
        try {
            server.awaitCall("gallery/photo/checks");
            // the checks are handled once the editor's crop has no dialog pending
            Object crop = org.robolectric.util.ReflectionHelpers.getField(editor.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.cyderix.cyderix.ui.fragments.editgallery.PhotoEditFragment).findFirst().get(), "mViewModel");
            RpcServer.await(() -> org.robolectric.util.ReflectionHelpers.getField(crop, "mode") == null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("800 x 600", savedSize(editor));
        } finally {
            editor.pause().stop().destroy();
        }
    }

    /**
     * A photo picked from a documents provider, which names no file for it, opens in the editor and its Save hands it
     * back: the editor's photo check, which needs the file, is skipped (its null path was caught as Kotlin's own
     * exception, which `!!` no longer throws, so the editor crashed).
     */
    @Test
    public void aPhotoFromADocumentsProviderOpensInTheEditorAndIsSaved() throws Exception {
        shadowOf(CyderixApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizer(main);
        organizer.onPhotoClicked(2);
        pickPhotoActions(organizer).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick;
        while (!android.content.Intent.ACTION_PICK.equals((pick = shadowOf(main).getNextStartedActivityForResult()).intent.getAction())) { }
        android.net.Uri picked = android.net.Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(main.getContentResolver()).setCursor(picked, new org.robolectric.fakes.BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        shadowOf(main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picked));
        ActivityController<com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity> editor = editorStarted(main);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("800 x 600", savedSize(editor));
        } finally {
            editor.pause().stop().destroy();
        }
    }

    /** The photo editor the main screen started last, set up. */
    private static ActivityController<com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity> editorStarted(MainActivityV2 main) {
        return org.robolectric.Robolectric.buildActivity(com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
    }

    /** Taps the editor's Save; the size of the photo it hands back, as "width x height". */
    private static String savedSize(ActivityController<com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity> editor) throws Exception {
        shadowOf(editor.get()).clickMenuItem(R.id.menu_save_photo);
        java.awt.image.BufferedImage saved = javax.imageio.ImageIO.read(new java.io.File(shadowOf(editor.get()).getResultIntent()
                .getStringExtra(com.cyderix.cyderix.ui.fragments.editgallery.PhotoEditFragment.EXTRA_SELECTED_PHOTO_PATH)));
        return saved.getWidth() + " x " + saved.getHeight();
    }

    /**
     * The hint stands above the six slots, each with room for its photo (they lay flat under the hint). A slot whose
     * photo fails to load after the profile closed draws the default image: onLoadFailed read the context that the
     * slot's detach had cleared (destroy()) and crashed; the round default, a shape without a size, drew as one pixel.
     */
    @Test
    public void theSlotsShowUnderTheHintAndALateFailedLoadShowsTheDefaultImage() throws Exception {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizer(main);
        android.view.ViewGroup root = (android.view.ViewGroup) com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(organizer.getView());
        android.view.ViewGroup slots = (android.view.ViewGroup) root.getChildAt(1);
        android.view.View[] views = {root.getChildAt(0), null, null, null, null, null, null};
        for (int i = 0; i < 6; i++) views[i + 1] = ((android.view.ViewGroup) slots.getChildAt(i)).getChildAt(1);
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(views);

        java.lang.reflect.Field field = ProfilePhotoOrganizerItem.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        PhotoSlotViewModel slot = (PhotoSlotViewModel) field.get(slots.getChildAt(0));
        controller.pause().stop().destroy();
        controller = null;
        slot.onLoadFailed();
        assertTrue(slot.getPhotoBitmap().get().getWidth() > 1);
    }

    /**
     * The remove question open as the phone turned came back as an empty box, with no text and no button
     * (ConfirmationDialogFragment's texts and listener are fields the restore does not keep); it now goes.
     */
    @Test
    public void theRemoveQuestionTurnedLeavesNoEmptyDialog() throws Exception {
        ProfilePhotoOrganizerFragment organizer = openOrganizer((controller = Sessions.startMain()).get());
        organizer.onPhotoDeleted(1);
        ListView rows = pickPhotoActions(organizer);
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ProfilePhotoOrganizerFragment turned = organizer(controller.get().getSupportFragmentManager());
        for (Fragment fragment : turned.getFragmentManager().getFragments()) {
            assertTrue(fragment + " still open", !(fragment instanceof DialogFragment));
        }
    }

    /**
     * The picker open as the phone turned came back with its rows but without the organizer's listener, so a tap on
     * "Remove photo" only closed it and no question followed; it now goes, as the remove question does.
     */
    @Test
    public void thePickerTurnedLeavesNoDeadRows() throws Exception {
        ProfilePhotoOrganizerFragment organizer = openOrganizer((controller = Sessions.startMain()).get());
        organizer.onPhotoDeleted(1);
        pickPhotoActions(organizer);

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, organizer(controller.get().getSupportFragmentManager()).getFragmentManager().findFragmentByTag("PickPhoto"));
    }

    /** A photo still awaiting approval puts the under-review banner over the own profile, its words once each. */
    @Test
    public void aPhotoAwaitingApprovalShowsTheUnderReviewBanner() throws Exception {
        server.answer("gallery/me/get", GALLERY_ME.replace("\"is_moderated\":true", "\"is_moderated\":false"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        openOrganizer(main);
        android.widget.TextView banner = main.findViewById(R.id.text_profile_status);
        RpcServer.await(banner::isShown);
        assertEquals("Profile under review: it can take up to 24 hours", banner.getText().toString());
    }

    /**
     * After a photo is replaced, a slot the removal of another empties opens the picker from its whole face: the
     * replaced photo's slot, disabled while the new photo went up, came back for the emptied slot still disabled (its
     * photo area gone, so a tap beside its + did nothing), as only the slot at the upload's position was enabled again.
     */
    @Test
    public void aSlotEmptiedAfterAPhotoWasReplacedIsEnabled() throws Exception {
        shadowOf(CyderixApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.answer("gallery/photo/delete", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizer(main);
        upload(main, organizer, 2, "3", "1", "2", "3");
        upload(main, organizer, 3, "4", "1", "2", "3", "4");
        upload(main, organizer, 1, "5", "1", "5", "3", "4");
        server.answer("gallery/me/get", galleryOf("5", "3", "4"));
        organizer.onPhotoDeleted(0);
        ListView rows = pickPhotoActions(organizer);
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RpcServer.await(() -> adapter(organizer).getPhotoSetCount() == 3);

        // a tap on the emptied fourth slot's face, beside its +, opens the picker
        androidx.recyclerview.widget.RecyclerView slots = (androidx.recyclerview.widget.RecyclerView) ((android.view.ViewGroup)
                com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(organizer.getView())).getChildAt(1);
        android.view.View slot = slots.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(null, organizer.getFragmentManager().findFragmentByTag("PickPhoto"));
        long now = android.os.SystemClock.uptimeMillis();
        float x = slot.getWidth() / 4f, y = slot.getHeight() * 3 / 4f;
        slot.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        slot.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(organizer.getFragmentManager().findFragmentByTag("PickPhoto") != null);
    }

    /** A slot's Camera roll chosen while the last cropped photo still goes up says to wait (it read "Upload in progress"). */
    @Test
    public void aPickWhileAPhotoUploadsSaysToWait() throws Exception {
        shadowOf(CyderixApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePhotoOrganizerFragment organizer = openOrganizer(main);
        server.hold("gallery/photo/upload");
        organizer.onPhotoClicked(2);
        pickPhotoActions(organizer).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick;
        while (!android.content.Intent.ACTION_PICK.equals((pick = shadowOf(main).getNextStartedActivityForResult()).intent.getAction())) { }
        java.io.File file = new java.io.File(CyderixApplication.getInstance().getFilesDir(), "picked.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("EXTRA_TRANSFORM_DATA", new java.util.HashMap<String, Object>()).putExtra("EXTRA_SELECTED_PHOTO_PATH", file.getPath()));
        server.awaitCall("gallery/photo/upload");

        organizer.onPhotoClicked(3);
        pickPhotoActions(organizer).performItemClick(null, 0, 0);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        java.util.List<String> texts = com.cyderix.cyderix.ui.activities.StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("A photo is still uploading. Please wait until it is done, then try again."));
        server.release();
    }

    static String galleryOf(String... ids) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            items.append(i > 0 ? "," : "").append("{\"sort_key\":").append(i + 1).append(",\"photo\":").append(photo(ids[i], i == 0)).append('}');
        }
        return GALLERY_ME.replaceFirst("\\[.*\\]", "[" + items + "]");
    }

    /** A photo picked from the gallery for a slot, cropped and uploaded; the gallery then lists the given photos. */
    private void upload(MainActivityV2 main, ProfilePhotoOrganizerFragment organizer, int slot, String id, String... gallery) throws Exception {
        server.answer("gallery/photo/upload", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{\"original_id\":\"o" + id + "\"}}}")
                .answer("gallery/me/get", galleryOf(gallery));
        organizer.onPhotoClicked(slot);
        pickPhotoActions(organizer).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick;
        while (!android.content.Intent.ACTION_PICK.equals((pick = shadowOf(main).getNextStartedActivityForResult()).intent.getAction())) { }
        java.io.File file = new java.io.File(CyderixApplication.getInstance().getFilesDir(), "picked" + id + ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        java.util.HashMap<String, Object> crop = new java.util.HashMap<>();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("EXTRA_TRANSFORM_DATA", crop).putExtra("EXTRA_SELECTED_PHOTO_PATH", file.getPath()));
        RpcServer.await(() -> adapter(organizer).getPhotoSetCount() == gallery.length
                && ("o" + id).equals(adapter(organizer).getPhotoSet(slot).getOriginalId()));
    }

    private static ProfilePhotoOrganizerFragment openOrganizer(MainActivityV2 main) {
        MainActivityBase.launchProfile(null);
        RpcServer.await(() -> organizer(main.getSupportFragmentManager()) != null);
        ProfilePhotoOrganizerFragment organizer = organizer(main.getSupportFragmentManager());
        RpcServer.await(() -> adapter(organizer).getPhotoSetCount() == 2);
        return organizer;
    }

    /** The picker's actions (ActionsDialogFragment "PickPhoto") that a slot's tap opened. */
    private static ListView pickPhotoActions(ProfilePhotoOrganizerFragment organizer) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment actions = (DialogFragment) organizer.getFragmentManager().findFragmentByTag("PickPhoto");
        return ((androidx.appcompat.app.AlertDialog) actions.getDialog()).getListView();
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

    public static ProfilePhotoAdapter adapter(ProfilePhotoOrganizerFragment fragment) {
        try {
            java.lang.reflect.Field field = ProfilePhotoOrganizerFragment.class.getDeclaredField("mAdapter");
            field.setAccessible(true);
            return (ProfilePhotoAdapter) field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
