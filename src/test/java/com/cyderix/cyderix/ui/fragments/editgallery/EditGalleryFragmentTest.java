package com.cyderix.cyderix.ui.fragments.editgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.FacebookPhotoChooserFragment;
import com.cyderix.cyderix.ui.fragments.FacebookSelectPrimaryPhotoFragment;
import com.facebook.AccessToken;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The own photo gallery, opened from the own profile's edit-photos button. */
@RunWith(RobolectricTestRunner.class)
public class EditGalleryFragmentTest {

    static final String CONFIG = "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":0},"
            + "\"misc\":{\"photo_limit\":6}}}";

    static String photo(String id, boolean primary) {
        return "{\"public_id\":\"p" + id + "\",\"original_id\":\"o" + id + "\",\"is_primary\":" + primary
                + ",\"is_verified\":false,\"is_moderated\":true,\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}";
    }

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + Sessions.USER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\",\"interested_in\":\"m\","
            + "\"photos\":{\"count\":2,\"photo_set\":" + photo("1", true) + "}}},\"user_pending\":{}}}";

    /** The own gallery: two photos, the first primary, with their photo sets in the opt bag. */
    static final String GALLERY_ME = "{\"timestamp\":1700000000,\"data\":{\"original_photo_set\":{\"original_photo\":["
            + "{\"original_id\":\"o1\",\"width\":600,\"height\":800},{\"original_id\":\"o2\",\"width\":600,\"height\":800}]}},"
            + "\"opt\":{\"gallery_set\":{\"gallery\":[{\"guid\":\"" + Sessions.USER_GUID + "\",\"photo_set\":[{\"public_id\":\"p1\"},{\"public_id\":\"p2\"}]}]},"
            + "\"photo_set\":{\"photo\":[" + photo("1", true) + "," + photo("2", false) + "]}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("config/get", CONFIG).answer("profile/me/get_v42", PROFILE_ME).answer("gallery/me/get", GALLERY_ME).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        if (chooser != null) {
            chooser.pause().stop().destroy();
        }
        if (images != null) {
            images.stop(0);
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    private Fragment openGallery() {
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        server.awaitCall("affinity/me/get");
        main.findViewById(R.id.layoutEditPhotos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment gallery = main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
        assertEquals(EditGalleryFragment.class, gallery.getClass());
        server.awaitCall("gallery/me/get");
        return gallery;
    }

    @Test
    public void aSecondPhotoIsMadePrimary() {
        server.answer("gallery/photo/primary/set", "{\"timestamp\":1700000000,\"data\":{}}");
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);

        // the gallery shows both photos after the add-photo frame, the primary one selected and labelled
        ViewGroup thumbnails = root.findViewById(R.id.linearLayoutUserImageThumbnails);
        // laid out, the thumbnails, the label, the actions button, the photo and its verify button stand apart (all lay at
        // the top left, under a retry view that covered the screen); the inline editor stays hidden (shown, it took every Back)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(root);
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(thumbnails,
                root.findViewById(R.id.textViewPrimaryPhotoLabel), root.findViewById(R.id.imageViewActionOverflow),
                root.findViewById(R.id.userImageView), root.findViewById(R.id.layoutVerifyPhotoButton));
        org.junit.Assert.assertFalse(root.findViewById(R.id.layoutRetry).isShown() || root.findViewById(R.id.relativeLayoutEditPhoto).isShown());
        assertEquals(View.VISIBLE, thumbnails.getChildAt(2).getVisibility());
        assertEquals(View.GONE, thumbnails.getChildAt(3).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textViewPrimaryPhotoLabel).getVisibility());

        // the second photo is chosen and made primary from its actions
        thumbnails.getChildAt(2).performClick();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.textViewPrimaryPhotoLabel).getVisibility());
        root.findViewById(R.id.imageViewActionOverflow).performClick();
        Spinner actions = root.findViewById(R.id.spinnerPhotoActions);
        assertEquals("MAKE_PRIMARY, EDIT, DELETE offered", 3, actions.getAdapter().getCount());
        actions.setSelection(0);
        server.awaitCall("gallery/photo/primary/set");
        assertEquals("o2", server.calls("gallery/photo/primary/set").get(0).params.get("original_id"));
        assertEquals("sent once per choice", 1, server.calls("gallery/photo/primary/set").size());
        // it shows at once as the primary photo
        assertEquals(View.VISIBLE, root.findViewById(R.id.textViewPrimaryPhotoLabel).getVisibility());
    }

    /** A refused make-primary shows the server's message and puts the photos back: the second is still the one to make primary. */
    @Test
    public void aRefusedMakePrimaryShowsTheServersMessageAndPutsThePhotosBack() {
        server.answer("gallery/photo/primary/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"field\":\"\",\"cdata\":\"This photo cannot be primary\"}}");
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);

        makeSecondPhotoPrimary(root);
        server.awaitCall("gallery/photo/primary/set");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This photo cannot be primary"));

        makeSecondPhotoPrimary(root);
        RpcServer.await(() -> server.calls("gallery/photo/primary/set").size() >= 2);
        assertEquals("o2", server.calls("gallery/photo/primary/set").get(server.calls("gallery/photo/primary/set").size() - 1)
                .params.get("original_id"));
    }

    private static void makeSecondPhotoPrimary(View root) {
        ((ViewGroup) root.findViewById(R.id.linearLayoutUserImageThumbnails)).getChildAt(2).performClick();
        root.findViewById(R.id.imageViewActionOverflow).performClick();
        ((Spinner) root.findViewById(R.id.spinnerPhotoActions)).setSelection(0);
    }

    /** The own gallery with photo 1 only, as the server's opt bag gives it after a delete. */
    static final String DELETED = "{\"timestamp\":1700000000,\"data\":{},"
            + "\"opt\":{\"gallery_set\":{\"gallery\":[{\"guid\":\"" + Sessions.USER_GUID + "\",\"photo_set\":[{\"public_id\":\"p1\"}]}]},"
            + "\"photo_set\":{\"photo\":[" + photo("1", true) + "]}}}";

    /** Chooses the second photo and its DELETE action (the third, after MAKE_PRIMARY and EDIT). */
    private static void deleteSecondPhoto(View root) {
        ViewGroup thumbnails = root.findViewById(R.id.linearLayoutUserImageThumbnails);
        thumbnails.getChildAt(2).performClick();
        root.findViewById(R.id.imageViewActionOverflow).performClick();
        ((Spinner) root.findViewById(R.id.spinnerPhotoActions)).setSelection(2);
    }

    @Test
    public void aSecondPhotoIsDeleted() {
        server.answer("gallery/photo/delete", DELETED);
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);

        deleteSecondPhoto(root);
        server.awaitCall("gallery/photo/delete");
        assertEquals("o2", server.calls("gallery/photo/delete").get(0).params.get("original_id"));
        // only the primary photo is left, and it is selected
        ViewGroup thumbnails = root.findViewById(R.id.linearLayoutUserImageThumbnails);
        RpcServer.await(() -> thumbnails.getChildAt(2).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, thumbnails.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textViewPrimaryPhotoLabel).getVisibility());
    }

    @Test
    public void aRefusedDeleteShowsTheServersMessageAndKeepsThePhoto() {
        server.answer("gallery/photo/delete", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"field\":\"\",\"cdata\":\"This photo cannot be removed now\"}}");
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);

        deleteSecondPhoto(root);
        server.awaitCall("gallery/photo/delete");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This photo cannot be removed now"));
        ViewGroup thumbnails = root.findViewById(R.id.linearLayoutUserImageThumbnails);
        assertEquals(View.VISIBLE, thumbnails.getChildAt(2).getVisibility());
    }

    /**
     * Sideways with the largest text and one photo, the photo's actions lie whole on the screen (the add-photo square and
     * the photo took half the width each, and as much height: the actions were 0 px high and Verify photo below the screen).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w731dp-h411dp-land-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextOnePhotosActionsAreOnTheScreen() {
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        server.answer("gallery/me/get", gallery(1));
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).isShown() && !root.isLayoutRequested());
        for (int id : new int[] {R.id.spinnerPhotoActions, R.id.imageViewActionOverflow, R.id.layoutVerifyPhotoButton}) {
            View action = root.findViewById(id);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(action.getResources().getResourceEntryName(id) + " shows " + shown + " of " + action.getHeight() + " px",
                    action.getGlobalVisibleRect(shown) && action.getHeight() > 0 && shown.height() == action.getHeight());
        }
    }

    /** A gallery answered empty (its photos removed since the login) offers no photo: the first stayed large with its actions and verify button. */
    @Test
    public void aGalleryAnsweredEmptyOffersNoPhoto() {
        server.answer("gallery/me/get", gallery(0));
        View root = openGallery().getView();
        RpcServer.await(() -> ((ViewGroup) root.findViewById(R.id.linearLayoutUserImageThumbnails)).getChildAt(1).getVisibility() == View.GONE);
        org.junit.Assert.assertFalse(root.findViewById(R.id.imageViewActionOverflow).isShown() || root.findViewById(R.id.layoutVerifyPhotoButton).isShown());
    }

    /** A refused gallery with none kept from the login offers a retry that fetches it (the retry was blank, under the gallery's empty slots). */
    @Test
    public void aRefusedGalleryOffersARetry() {
        server.answer("gallery/me/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"server\",\"code\":\"unknown\",\"field\":\"\",\"cdata\":\"\"}}");
        // as after a login whose gallery fetch was refused too
        CyderixApplication.getInstance().getUserSession().getGalleryManager().getGalleries().reset();
        View root = openGallery().getView();
        View retry = root.findViewById(R.id.layoutRetry);
        RpcServer.await(retry::isShown);
        org.junit.Assert.assertFalse(root.findViewById(R.id.linearLayoutEditPhotoGallery).isShown());
        assertTrue(shows(retry, retry.getContext().getString(R.string.Tap_To_Retry)));

        server.answer("gallery/me/get", GALLERY_ME);
        Sessions.tap(retry);
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).isShown());
    }

    private HttpServer images;

    /** Opens the gallery with its photos served by a local image server, and the second photo in the inline editor. */
    private View openSecondPhotoInTheEditor() throws Exception {
        images = RpcServer.pngServer();
        server.answer("gallery/me/get", GALLERY_ME.replace("http://localhost/", "http://localhost:" + images.getAddress().getPort() + "/"));
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);
        ((ViewGroup) root.findViewById(R.id.linearLayoutUserImageThumbnails)).getChildAt(2).performClick();
        root.findViewById(R.id.imageViewActionOverflow).performClick();
        ((Spinner) root.findViewById(R.id.spinnerPhotoActions)).setSelection(1);
        // once the photo is in the editor it can be rotated and saved
        View editor = root.findViewById(R.id.relativeLayoutEditPhoto);
        server.awaitTelling(() -> editor.getVisibility() == View.VISIBLE && root.findViewById(R.id.progressButtonSave).isEnabled());
        return root;
    }

    /**
     * Without the zoom cropper (mission m8784) EDIT opens the inline editor on the photo; a rotation saved goes out
     * with gallery/photo/publish and the editor closes.
     */
    @Test
    public void anEditedPhotoIsPublishedWithItsRotation() throws Exception {
        server.answer("gallery/photo/publish", GALLERY_ME);
        View root = openSecondPhotoInTheEditor();
        root.findViewById(R.id.layoutRotateButton).performClick();
        root.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("gallery/photo/publish");
        RpcServer.Call publish = server.calls("gallery/photo/publish").get(0);
        assertEquals("o2", publish.params.get("original_id"));
        assertEquals("90", publish.params.get("rotation"));
        RpcServer.await(() -> root.findViewById(R.id.relativeLayoutEditPhoto).getVisibility() == View.INVISIBLE);
    }

    /**
     * In the inline editor a finger drags the crop frame's right edge in, then moves the frame right (and down, which the photo's edge holds); Save
     * publishes the crop as the frame's share of the photo (the photo lies at 43..277 x 0..312 of the editor).
     */
    @Test
    public void aCropDraggedInTheEditorIsPublishedWithItsFrame() throws Exception {
        server.answer("gallery/photo/publish", GALLERY_ME);
        View root = openSecondPhotoInTheEditor();
        View crop = root.findViewById(R.id.editPhotoView);
        drag(crop, 277, 156, 177, 156);
        drag(crop, 110, 156, 140, 186);
        root.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("gallery/photo/publish");
        RpcServer.Call publish = server.calls("gallery/photo/publish").get(0);
        assertEquals("o2", publish.params.get("original_id"));
        assertEquals(30 / 234f * 100, Float.parseFloat(publish.params.get("xoffset")), 0.01f);
        // as high as the photo, the frame stays inside it
        assertEquals(0f, Float.parseFloat(publish.params.get("yoffset")), 0.01f);
        assertEquals(134 / 234f * 100, Float.parseFloat(publish.params.get("width")), 0.01f);
        assertEquals(100f, Float.parseFloat(publish.params.get("height")), 0.01f);
    }

    /** A finger put down at one point, moved to another and lifted there. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A refused publish shows the server's message; the editor stays open with its rotation, ready to save again. */
    @Test
    public void aRefusedPublishShowsTheServersMessageAndKeepsTheEditor() throws Exception {
        server.answer("gallery/photo/publish", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"field\":\"\",\"cdata\":\"This photo cannot be changed now\"}}");
        View root = openSecondPhotoInTheEditor();
        root.findViewById(R.id.layoutRotateButton).performClick();
        root.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("gallery/photo/publish");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This photo cannot be changed now"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.relativeLayoutEditPhoto).getVisibility());
        assertTrue(root.findViewById(R.id.layoutRotateButton).isEnabled());
    }

    /**
     * With the zoom cropper (mission m8784) EDIT opens the crop screen on the chosen photo, whose Save is published with
     * gallery/photo/publish. The screen was given the photo's public id where the crop looks photos up by their original
     * one, so it never showed the photo; and it opened over the main screen, whose activity its Save then ended. The crop
     * asks for its photo set when it opens; one that came after the screen's first layout was never loaded.
     */
    @Test
    public void withTheZoomCropperACroppedPhotoIsPublished() throws Exception {
        assertEquals("o2", saveInTheZoomCropper(photo("2", false), page -> { }).get("original_id"));
    }

    /** The zoom cropper saved untouched on a photo stored cropped to its lower right quarter publishes that quarter. */
    @Test
    public void theZoomCropperKeepsAStoredCropWhereItWas() throws Exception {
        java.util.Map<String, String> crop = saveInTheZoomCropper(QUARTER_CROPPED, page -> { });
        assertEquals(50f, Float.parseFloat(crop.get("xoffset")), 0.5f);
        assertEquals(50f, Float.parseFloat(crop.get("yoffset")), 0.5f);
        assertEquals(50f, Float.parseFloat(crop.get("width")), 0.5f);
    }

    static final String QUARTER_CROPPED = photo("2", false).replace("}", ",\"current_transforms\":"
            + "{\"xoffset\":50,\"yoffset\":50,\"width\":50,\"height\":50,\"rotation\":0,\"square_offset\":0}}");

    /** A finger dragging the zoomed photo across the zoom cropper's frame to the right moves the crop to the photo's left edge. */
    @Test
    public void aDragInTheZoomCropperMovesTheCrop() throws Exception {
        java.util.Map<String, String> crop = saveInTheZoomCropper(QUARTER_CROPPED, page -> {
            int y = page.getHeight() / 2;
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, y, 0));
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, page.getWidth(), y, 0));
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, page.getWidth(), y, 0));
        });
        assertEquals(0f, Float.parseFloat(crop.get("xoffset")), 0.5f);
        assertEquals(50f, Float.parseFloat(crop.get("yoffset")), 0.5f);
    }

    /** Opens the zoom cropper (mission m8784) on the second photo, whose set is given, touches its page, saves it and gives what was published. */
    private java.util.Map<String, String> saveInTheZoomCropper(String secondPhoto, java.util.function.Consumer<View> touch) throws Exception {
        images = RpcServer.pngServer();
        // gallery/me/get as the gallery manager and the crop's photo cache (v5) each read it
        server.answer("ping/get_v41", "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"missions\":{\"m8784\":true}},"
                + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0}}}}")
                .answer("gallery/me/get", (GALLERY_ME.substring(0, GALLERY_ME.length() - 1) + ",\"response\":{\"info\":{\"type\":\"success\","
                + "\"timestamp\":1700000000},\"data\":{\"photo_list\":{\"list_item\":[{\"sort_key\":1,\"photo\":" + photo("1", true)
                + "},{\"sort_key\":2,\"photo\":" + secondPhoto + "}]}}}}").replace("http://localhost/", "http://localhost:"
                + images.getAddress().getPort() + "/"))
                .answer("gallery/photo/publish", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}");
        CyderixApplication.getInstance().getUserSession().restartPing();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getUserConfig().isPhotoCroppingWithZoomEnabled());
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);
        ((ViewGroup) root.findViewById(R.id.linearLayoutUserImageThumbnails)).getChildAt(2).performClick();
        root.findViewById(R.id.imageViewActionOverflow).performClick();
        ((Spinner) root.findViewById(R.id.spinnerPhotoActions)).setSelection(1);

        ShadowActivity.IntentForResult opened = shadowOf(controller.get()).getNextStartedActivityForResult();
        server.hold("gallery/me/get");
        SimpleFullscreenFragmentActivity crop = (chooser = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, opened.intent).setup()).get();
        RpcServer.await(() -> server.calls("gallery/me/get").size() == 3);
        server.release();
        com.cyderix.cyderix.databinding.CropOverlayBinding binding = androidx.databinding.DataBindingUtil.getBinding(
                crop.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView());
        server.awaitTelling(() -> binding.getViewModel().getProgressVisibility().get() == View.GONE);
        touch.accept(binding.getRoot());
        shadowOf(crop).clickMenuItem(R.id.menu_save_photo);
        shadowOf(controller.get()).receiveResult(opened.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        server.awaitCall("gallery/photo/publish");
        return server.calls("gallery/photo/publish").get(0).params;
    }

    /** The own gallery with that many photos, the first primary. */
    static String gallery(int count) {
        StringBuilder ids = new StringBuilder(), photos = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            ids.append(i > 1 ? "," : "").append("{\"public_id\":\"p").append(i).append("\"}");
            photos.append(i > 1 ? "," : "").append(photo(String.valueOf(i), i == 1));
        }
        return "{\"timestamp\":1700000000,\"data\":{\"original_photo_set\":{\"original_photo\":[]}},"
                + "\"opt\":{\"gallery_set\":{\"gallery\":[{\"guid\":\"" + Sessions.USER_GUID + "\",\"photo_set\":[" + ids + "]}]},"
                + "\"photo_set\":{\"photo\":[" + photos + "]}}}";
    }

    /** With as many photos as the config's limit (6) the add-photo frame is gone. */
    @Test
    public void atThePhotoLimitNoPhotoCanBeAdded() {
        server.answer("gallery/me/get", gallery(6));
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.frameLayoutAddPhoto).getVisibility());
    }

    /** Back in the editor with an unsaved rotation asks first; confirmed, the editor closes and nothing is published. */
    @Test
    public void backWithAnUnsavedRotationAsksBeforeClosingTheEditor() throws Exception {
        View root = openSecondPhotoInTheEditor();
        root.findViewById(R.id.layoutRotateButton).performClick();
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.relativeLayoutEditPhoto).getVisibility());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), controller.get().getString(R.string.unsaved_changes)));
        ((android.app.AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.relativeLayoutEditPhoto).getVisibility());
        assertTrue(server.calls("gallery/photo/publish").isEmpty());
    }

    /**
     * A publish answered after its editor was discarded and the first photo's editor opened leaves that editor open:
     * the answer closed whichever editor showed then.
     */
    @Test
    public void aPublishAnsweredWhileAnotherPhotosEditorIsOpenLeavesThatEditorOpen() throws Exception {
        server.answer("gallery/photo/publish", GALLERY_ME).hold("gallery/photo/publish");
        View root = openSecondPhotoInTheEditor();
        root.findViewById(R.id.layoutRotateButton).performClick();
        root.findViewById(R.id.progressButtonSave).performClick();
        server.awaitCall("gallery/photo/publish");
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewGroup) root.findViewById(R.id.linearLayoutUserImageThumbnails)).getChildAt(1).performClick();
        root.findViewById(R.id.imageViewActionOverflow).performClick();
        ((Spinner) root.findViewById(R.id.spinnerPhotoActions)).setSelection(0);
        View editor = root.findViewById(R.id.relativeLayoutEditPhoto);
        assertEquals(View.VISIBLE, editor.getVisibility());
        server.release();
        RpcServer.await(() -> server.calls("gallery/me/get").size() >= 3 && !((com.cyderix.cyderix.ui.widgets.ProgressButton)
                root.findViewById(R.id.progressButtonSave)).getShowProgressIndicator());
        assertEquals(View.VISIBLE, editor.getVisibility());
    }

    @Test
    public void withoutACameraTheAddFrameOpensTheGalleryPickerOnlyWhenTapped() {
        CyderixApplication app = CyderixApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);
        ShadowActivity main = shadowOf(controller.get());
        assertEquals("opening the gallery starts no picker", 0, galleryPicks(main));

        root.findViewById(R.id.frameLayoutAddPhoto).performClick();
        assertEquals(1, galleryPicks(main));
    }

    /**
     * A photo picked from the phone's gallery goes up with gallery/photo/upload; a refused upload says so. The
     * screen listened for upload events on the old de.greenrobot bus while the upload manager posts them on
     * org.greenrobot's, so no upload error ever showed here.
     */
    @Test
    public void aPickedPhotoIsUploadedAndARefusedUploadSaysSo() throws Exception {
        server.answer("gallery/photo/upload", "{\"response\":{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"error\":{\"type\":\"invalid\"}}}}");
        CyderixApplication app = CyderixApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
        Fragment gallery = openGallery();
        View root = gallery.getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.frameLayoutAddPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        File file = new File(app.getFilesDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        server.awaitCall("gallery/photo/upload");
        assertTrue(server.calls("gallery/photo/upload").get(0).params.get("photoup").endsWith(".jpg"));

        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gallery.getString(R.string.photo_upload_error)));
    }

    /** The only photo is deleted only once the member confirms it. */
    @Test
    public void theOnlyPhotoIsDeletedAfterAConfirmation() {
        server.answer("gallery/me/get", DELETED).answer("gallery/photo/delete", DELETED);
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);

        // its actions are EDIT and DELETE; DELETE asks first
        root.findViewById(R.id.imageViewActionOverflow).performClick();
        Spinner actions = root.findViewById(R.id.spinnerPhotoActions);
        assertEquals(2, actions.getAdapter().getCount());
        actions.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.calls("gallery/photo/delete").isEmpty());
        // the written question held its name, "Remove last photo prompt"
        assertEquals("This is your only photo. Remove it anyway?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        server.awaitCall("gallery/photo/delete");
        assertEquals("o1", server.calls("gallery/photo/delete").get(0).params.get("original_id"));
    }

    /** Take Photo asks for the camera permission; once it is granted the camera opens. */
    @Test
    public void takePhotoAsksForTheCameraAndOpensItWhenGranted() {
        com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragmentTest.forgetFileProviderRoots();
        CyderixApplication app = CyderixApplication.getInstance();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);
        MainActivityV2 main = controller.get();

        ((Spinner) root.findViewById(R.id.spinnerUploadActions)).setSelection(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertEquals(0, startedForResult(shadowOf(main), MediaStore.ACTION_IMAGE_CAPTURE));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, startedForResult(shadowOf(main), MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /** With no verification pending, an unverified photo offers Verify photo: the info says the photo will be verified, the button opens video verification. */
    @Test
    public void anUnverifiedPhotosVerifyButtonOpensVideoVerification() {
        Fragment gallery = openGallery();
        RpcServer.await(() -> gallery.getView().findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);
        com.cyderix.cyderix.databinding.AbstractPhotoEditBinding binding = androidx.databinding.DataBindingUtil.getBinding(gallery.getView());
        assertEquals(View.VISIBLE, binding.verifyPhotoButtonLayout.getVisibility());
        assertEquals("Verify photo", binding.verifyPhotoText.getText().toString());

        binding.whatIsVerificationImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your photo will be verified"));
        ShadowDialog.getLatestDialog().dismiss();

        binding.verifyPhotoButtonLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment overlay = controller.get().getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
        assertEquals(com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment.class, overlay.getClass());
    }

    /** While the member's verification is pending, the verify button is off and says so, and the info says the photo is pending. */
    @Test
    public void aPendingVerificationTurnsTheVerifyButtonOff() {
        server.answer("profile/me/get_v42", PROFILE_ME.replace("\"basic_info\"", "\"private_info\":{\"photo_verification_state\":\"pending\"},\"basic_info\""));
        Fragment gallery = openGallery();
        RpcServer.await(() -> gallery.getView().findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);
        com.cyderix.cyderix.databinding.AbstractPhotoEditBinding binding = androidx.databinding.DataBindingUtil.getBinding(gallery.getView());
        assertEquals("Photo verification pending", binding.verifyPhotoText.getText().toString());
        assertEquals(false, binding.verifyPhotoButtonLayout.isEnabled());

        binding.whatIsVerificationImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your photo is pending"));
    }

    /** On a phone with no app to pick a photo or take one, choosing either says so; so does a camera photo with no storage for it. */
    @Test
    public void withoutAPickerOrCameraAppChoosingEitherSaysSo() throws Exception {
        com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragmentTest.forgetFileProviderRoots();
        CyderixApplication app = CyderixApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).checkActivities(true); // no activity answers the picker's or the camera's intent
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);

        ((Spinner) root.findViewById(R.id.spinnerUploadActions)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No app was found to choose a photo with."));
        ShadowDialog.getLatestDialog().dismiss();

        ((Spinner) root.findViewById(R.id.spinnerUploadActions)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No camera app was found to take a photo with."));
        ShadowDialog.getLatestDialog().dismiss();

        // the storage can't take the camera's file (a file stands where its Pictures folder goes)
        File pictures = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        for (File made : pictures.listFiles()) made.delete();
        assertTrue(pictures.delete() && pictures.createNewFile());
        ((Spinner) root.findViewById(R.id.spinnerUploadActions)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) root.findViewById(R.id.spinnerUploadActions)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "There is no storage on this phone to keep a photo in."));
    }

    /** facebook/photos/get: the recommended album with two photos. */
    static final String FB_PHOTOS = "{\"timestamp\":1700000000,\"data\":{\"require_photo_permission\":false,"
            + "\"album_list\":{\"list_item\":[{\"sort_key\":\"1\",\"album\":{\"album_enum\":\"Cyderix_Recommended\","
            + "\"fb_photo_ref_list\":{\"list_item\":[{\"sort_key\":\"1\",\"fb_photo_ref\":{\"id\":\"fb1\"}},"
            + "{\"sort_key\":\"2\",\"fb_photo_ref\":{\"id\":\"fb2\"}}]}}}]},"
            + "\"fb_photo_set\":{\"fb_photo\":[{\"id\":\"fb1\",\"created_time\":1600000000},{\"id\":\"fb2\",\"created_time\":1600000001}]}}}";

    /** The own profile of a member linked to Facebook. */
    static final String LINKED_PROFILE_ME = PROFILE_ME.replace("\"basic_info\":{", "\"basic_info\":{\"mappings\":{\"facebook\":true},");

    private ActivityController<SimpleFullscreenFragmentActivity> chooser;

    /**
     * With the better Facebook photo import (mission m3852, on from the next ping), a camera and a Facebook token
     * with photo permission, the gallery's third source opens the Facebook photo chooser of the member whose own
     * profile is that one; returns its grid once facebook/photos/get has listed the two photos.
     */
    private GridView openFacebookChooser(String profileMe) {
        GridView grid = startFacebookChooser(profileMe).findViewById(R.id.gridViewPhotos);
        server.awaitTelling(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        return grid;
    }

    /** Opens the chooser as openFacebookChooser does, without waiting for the photos (FB_PHOTOS unless the test answers otherwise). */
    private SimpleFullscreenFragmentActivity startFacebookChooser(String profileMe) {
        server.answer("profile/me/get_v42", profileMe).answerIfUnset("facebook/photos/get", FB_PHOTOS).answer("facebook/photos/import", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m3852\":true}}"));
        int pings = server.calls("ping/get_v41").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        RpcServer.await(() -> server.calls("ping/get_v41").size() > pings);
        shadowOf(Looper.getMainLooper()).idle();
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("user_photos"),
                null, null, null, null, null));
        shadowOf(CyderixApplication.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        View root = openGallery().getView();
        RpcServer.await(() -> root.findViewById(R.id.linearLayoutEditPhotoGallery).getVisibility() == View.VISIBLE);

        ((Spinner) root.findViewById(R.id.spinnerUploadActions)).setSelection(2);
        Intent started = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(FacebookPhotoChooserFragment.class, started.getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));
        return (chooser = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, started).setup()).get();
    }

    /** A refused facebook/photos/get offers a retry; the retry asks again and lists the photos. */
    @Test
    public void aRefusedFacebookPhotoListOffersARetry() {
        server.answer("facebook/photos/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"field\":\"\",\"cdata\":\"Facebook is not available\"}}");
        SimpleFullscreenFragmentActivity screen = startFacebookChooser(LINKED_PROFILE_ME);
        server.awaitTelling(() -> screen.findViewById(R.id.retryView).getVisibility() == View.VISIBLE);

        server.answer("facebook/photos/get", FB_PHOTOS);
        screen.findViewById(R.id.retryView).performClick();
        GridView grid = screen.findViewById(R.id.gridViewPhotos);
        server.awaitTelling(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, server.calls("facebook/photos/get").size());
    }

    /** A member not linked to Facebook is linked with facebook/add and the token sent before the photos are listed. */
    @Test
    public void anUnlinkedMemberIsLinkedBeforeThePhotosAreListed() {
        server.answer("facebook/add", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("facebook/token/update", "{\"timestamp\":1700000000,\"data\":{}}");
        openFacebookChooser(PROFILE_ME.replace("\"basic_info\":{", "\"basic_info\":{\"mappings\":{\"facebook\":false},"));
        assertEquals("fbtoken1", server.calls("facebook/add").get(0).params.get("access_token"));
        server.awaitCall("facebook/token/update");
        assertEquals("fbtoken1", server.calls("facebook/token/update").get(0).params.get("access_token"));
    }

    /** The chooser's filter names the album of the photos most talked about (it read "Most talked photos"). */
    @Test
    public void theMostTalkedAboutAlbumIsNamedSo() {
        server.answer("facebook/photos/get", FB_PHOTOS.replace("Cyderix_Recommended", "Most_Talked_About"));
        openFacebookChooser(LINKED_PROFILE_ME);
        assertEquals("Most talked-about photos", ((TextView) chooser.get().findViewById(R.id.textViewSelectedFilter)).getText().toString());
    }

    /** A Facebook photo chosen in the chooser is imported with facebook/photos/import, and the chooser closes. */
    @Test
    public void aFacebookPhotoChosenInTheChooserIsImported() {
        GridView grid = openFacebookChooser(LINKED_PROFILE_ME);
        SimpleFullscreenFragmentActivity screen = chooser.get();
        assertEquals(false, screen.findViewById(R.id.textViewImport).isEnabled());
        // the grid leaves the worded Import and the row of chosen photos their room on screen (it pushed the row off)
        View chosenRow = screen.findViewById(R.id.linearLayoutUserImageThumbnails);
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(screen.getWindow().getDecorView());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(screen.findViewById(R.id.textViewImport), grid, chosenRow);
        assertTrue(com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.onScreen(chosenRow).bottom <= screen.getWindow().getDecorView().getHeight());

        grid.performItemClick(null, 1, 1);
        String chosen = ((com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem) grid.getAdapter().getItem(1)).getId();
        screen.findViewById(R.id.textViewImport).performClick();
        server.awaitCall("facebook/photos/import");
        assertEquals(chosen, server.calls("facebook/photos/import").get(0).params.get("photo_id_list"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * With no Facebook photos the chooser offers the phone's library; a photo picked there goes up and the chooser
     * closes (it never listened on the bus the upload answers on, and stayed spinning, every control off).
     */
    @Test
    public void aLibraryPhotoPickedInAnEmptyChooserIsUploadedAndClosesIt() throws Exception {
        server.answer("facebook/photos/get", "{\"timestamp\":1700000000,\"data\":{\"album_list\":{\"list_item\":[]}}}")
                .answer("gallery/photo/upload", "{\"timestamp\":1700000000,\"data\":{}}");
        CyderixApplication app = CyderixApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimpleFullscreenFragmentActivity screen = startFacebookChooser(LINKED_PROFILE_ME);
        server.awaitTelling(() -> screen.findViewById(R.id.layoutNoPhotos).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.progressButtonChooseFromLibrary).performClick();
        File file = new File(app.getFilesDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        server.awaitCall("gallery/photo/upload");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** With one slot left under the photo limit (6, five own photos), a second Facebook photo is refused with the import limit. */
    @Test
    public void aFacebookPhotoPastThePhotoLimitIsRefused() {
        server.answer("gallery/me/get", gallery(5));
        GridView grid = openFacebookChooser(LINKED_PROFILE_ME);
        SimpleFullscreenFragmentActivity screen = chooser.get();
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.photo_import_limit)));

        screen.findViewById(R.id.textViewImport).performClick();
        server.awaitCall("facebook/photos/import");
        assertEquals(((com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem) grid.getAdapter().getItem(0)).getId(),
                server.calls("facebook/photos/import").get(0).params.get("photo_id_list"));
    }

    /**
     * A member without a main photo picks the main one among the chosen photos first: Import opens that page, a
     * thumbnail makes its photo the main one, and Finish imports the chosen photos with the main one first. The page
     * lay under the chooser's photo list with no height and its Finish was a bare view, so no tap reached either.
     */
    @Test
    public void withoutAMainPhotoTheChosenPhotosAreImportedAfterPickingTheMainOne() {
        GridView grid = openFacebookChooser(LINKED_PROFILE_ME.replace("\"public_id\":\"p1\"", "\"is_default\":true,\"public_id\":\"p1\""));
        SimpleFullscreenFragmentActivity screen = chooser.get();
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        String first = ((com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem) grid.getAdapter().getItem(1)).getId();
        String second = ((com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem) grid.getAdapter().getItem(0)).getId();
        screen.findViewById(R.id.textViewImport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.calls("facebook/photos/import").isEmpty());
        androidx.fragment.app.Fragment primary = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentById(R.id.selectPrimaryPhotoFragmentContainer);
        assertEquals(FacebookSelectPrimaryPhotoFragment.class, primary.getClass());

        // the second chosen photo's thumbnail makes it the main one
        shadowOf(Looper.getMainLooper()).idle();
        Sessions.tap(thumbnail(primary.getView().findViewById(R.id.linearLayoutUserImageThumbnailsSelectPrimaryPhoto), 1));
        Sessions.tap(primary.getView().findViewById(R.id.textViewFinish));
        server.awaitCall("facebook/photos/import");
        assertEquals(second + "," + first, server.calls("facebook/photos/import").get(0).params.get("photo_id_list"));
    }

    /**
     * The main-photo page open over photos Facebook lists with their image sizes, the member leaves the app: Android
     * writes the chooser's saved state to a Parcel as it stops, and the page comes back from it (the photos' sizes,
     * kept as android.util.Pair, could not be written, and the app crashed).
     */
    @Test
    public void theMainPhotoPageIsSavedAndRestoredWhenTheAppIsLeft() {
        server.answer("facebook/photos/get", FB_PHOTOS.replace("\"created_time\":1600000000}",
                "\"created_time\":1600000000,\"fb_image_set\":{\"fb_image\":[{\"size\":\"thumbnail\",\"image_url\":\"http://localhost/fb1.jpg\"}]}}"));
        GridView grid = openFacebookChooser(LINKED_PROFILE_ME.replace("\"public_id\":\"p1\"", "\"is_default\":true,\"public_id\":\"p1\""));
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        chooser.get().findViewById(R.id.textViewImport).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bundle saved = new Bundle();
        chooser.pause().stop().saveInstanceState(saved);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        chooser.destroy();

        chooser = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, chooser.getIntent()).setup(restored);
        SimpleFullscreenFragmentActivity screen = chooser.get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment primary = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentById(R.id.selectPrimaryPhotoFragmentContainer);
        assertEquals(FacebookSelectPrimaryPhotoFragment.class, primary.getClass());
        Sessions.tap(thumbnail(primary.getView().findViewById(R.id.linearLayoutUserImageThumbnailsSelectPrimaryPhoto), 1));
        Sessions.tap(primary.getView().findViewById(R.id.textViewFinish));
        server.awaitCall("facebook/photos/import");
        String imported = server.calls("facebook/photos/import").get(0).params.get("photo_id_list");
        assertTrue(imported, imported.equals("fb1,fb2") || imported.equals("fb2,fb1"));
    }

    /** A chosen Facebook photo shows in the chooser's first thumbnail; tapping it takes the photo back, and nothing is left to import. */
    @Test
    public void aChosenFacebookPhotosThumbnailTakesItBack() {
        GridView grid = openFacebookChooser(LINKED_PROFILE_ME);
        SimpleFullscreenFragmentActivity screen = chooser.get();
        grid.performItemClick(null, 0, 0);
        ViewGroup thumbnails = screen.findViewById(R.id.linearLayoutUserImageThumbnails);
        assertEquals(View.VISIBLE, ((ViewGroup) thumbnails.getChildAt(0)).getChildAt(1).getVisibility());
        assertTrue(screen.findViewById(R.id.textViewImport).isEnabled());

        thumbnail(thumbnails, 0).performClick();
        assertEquals(View.GONE, ((ViewGroup) thumbnails.getChildAt(0)).getChildAt(1).getVisibility());
        assertEquals(false, screen.findViewById(R.id.textViewImport).isEnabled());
    }

    /** The photo of a thumbnail slot: its frame holds a square frame holding the photo. */
    private static View thumbnail(ViewGroup thumbnails, int slot) {
        return ((ViewGroup) ((ViewGroup) thumbnails.getChildAt(slot)).getChildAt(0)).getChildAt(0);
    }

    /** How many activities with the action the activity has started for a result since the last look. */
    private static int startedForResult(ShadowActivity activity, String action) {
        int started = 0;
        for (ShadowActivity.IntentForResult next; (next = activity.getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) started++;
        }
        return started;
    }

    /** How many gallery pickers the activity has started since the last look. */
    private static int galleryPicks(ShadowActivity activity) {
        int picks = 0;
        for (Intent started; (started = activity.getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_PICK.equals(started.getAction())) picks++;
        }
        return picks;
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

    /**
     * The first time (the better_photo_importing_tutorial module, set here as the server's sets it) the chooser shows a
     * tip under the photo filter; its OK says OK (the written layout's OK had no word), closes it and marks it shown.
     */
    @Test
    public void theFirstChooserShowsAFilterTipWhoseOkClosesIt() {
        server.answer("userexperience/markshown", "{\"timestamp\":1700000000,\"data\":{}}");
        CyderixApplication.getInstance().getUserSession().getUserExperienceManager().setBetterPhotoImportingTutorial(true);
        openFacebookChooser(LINKED_PROFILE_ME);
        android.widget.PopupWindow tip = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        android.widget.TextView ok = tip.getContentView().findViewById(R.id.textViewOK);
        assertEquals(chooser.get().getString(R.string.OK), ok.getText().toString());
        // the tip's window draws nothing, so its OK lay over the photos (nothing opaque behind)
        assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(ok) >= 4.5);

        ok.performClick();
        assertFalse(tip.isShowing());
        server.awaitCall("userexperience/markshown");
        assertEquals("better_photo_importing_tutorial", server.calls("userexperience/markshown").get(0).params.get("experience_name"));
    }
}
