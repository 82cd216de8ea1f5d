/*
 * Drives the app under Robolectric as a user would: each test starts from the launcher, follows
 * the intents each screen starts into the next screen, and checks the mixer's views and the
 * bitmaps and flags shared through Const. Helpers start the app, click by id, build the screen an
 * activity started, read an ImageView's bitmap and build multi-finger MotionEvents. Const and
 * MixtureActivity's image views are static, so tests read them directly rather than through the
 * activity.
 */
package com.quasaria.Waterfall.photomixerblender.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.quasaria.Waterfall.photomixerblender.editor.activities.BgCrop2;
import com.quasaria.Waterfall.photomixerblender.editor.activities.MixtureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MixerTest {
    /**
     * Granting these in setUp lets the chooser buttons start the camera and gallery intents
     * directly; the permission test denies the camera to reach the request path instead.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActivityController<MixtureActivity> controller;
    private MixtureActivity mixer;

    /** Starts the app from its launcher, as a user does. */
    private void startApp() {
        // setup runs create, start and resume; the launcher finishes itself, and the intent it
        // started is the one used to build the mixer.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        controller = Robolectric.buildActivity(MixtureActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        mixer = controller.get();
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        startApp();
    }

    private void click(int id) {
        // performClick returns false when no click listener is set, so this assert also catches a
        // button that is not wired.
        assertTrue(mixer.findViewById(id).performClick());
    }

    /** The screen that {@code from} started, created and shown. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a second follow reads the next
        // one; a wrong screen fails here rather than later.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Bitmap shown(ImageView view) {
        // setImageBitmap wraps the given bitmap in a BitmapDrawable, so tests can compare the
        // result by identity with the bitmaps in Const.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The pointer index for pointer-down or pointer-up must already be encoded in action.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void startShowsFeatheredFrontPhotoOverBackground() {
        Bitmap front = shown(MixtureActivity.mFrontImage);
        assertSame(Const.mCBit, front);
        // The front photo on screen is a new bitmap derived from Const.bmp_view, with the same
        // size.
        assertNotSame(Const.bmp_view, front);
        assertEquals(Const.bmp_view.getWidth(), front.getWidth());
        assertEquals(Const.bmp_view.getHeight(), front.getHeight());
        assertSame(Const.background_view, shown(MixtureActivity.mBackgroundImage));
        assertEquals(View.VISIBLE, MixtureActivity.seekbarlayout1.getVisibility());
        ViewGroup banner = mixer.findViewById(R.id.adView_container_eff1);
        // The banner container holds the placeholder label at index 0 and the ad view at index 1.
        assertTrue(banner.getChildAt(1) instanceof AdView);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void adjustTogglesSliderPanelAndMarksItsButton() {
        TextView label = mixer.findViewById(R.id.sAdjustTV);
        ImageView icon = mixer.findViewById(R.id.sAdjustIV);
        // Opening the backgrounds list sets the adjust button to its grey look and hides the
        // panel, so the clicks below start from a known state.
        click(R.id.backgroundsOwn);
        assertEquals(mixer.getColor(R.color.graytextcolor), label.getCurrentTextColor());
        assertEquals(R.drawable.adjustng, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, MixtureActivity.seekbarlayout1.getVisibility());
        click(R.id.adjust);
        assertEquals(mixer.getColor(R.color.btntextcolor2), label.getCurrentTextColor());
        assertEquals(R.drawable.adjustnc, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, MixtureActivity.seekbarlayout1.getVisibility());
        click(R.id.adjust);
        assertEquals(View.GONE, MixtureActivity.seekbarlayout1.getVisibility());
    }

    @Test
    public void opacitySliderFadesInvertedAndIgnoresFullProgress() {
        SeekBar bar = mixer.findViewById(R.id.imgopacity);
        bar.setProgress(25);
        assertEquals(0.75f, MixtureActivity.mFrontImage.getAlpha(), 1e-6);
        // Progress 25 gave alpha 1 - 25/100 = 0.75; progress 100 would give 0, but it is skipped
        // and the view keeps 0.75.
        bar.setProgress(100);
        assertEquals(0.75f, MixtureActivity.mFrontImage.getAlpha(), 1e-6);
    }

    @Test
    public void edgeSliderRefeathersAndShowsPlainPhotoAtZero() {
        SeekBar bar = mixer.findViewById(R.id.opacity);
        Bitmap before = Const.mCBit;
        // Each non-zero edge value builds and shows a new bitmap; at zero the plain Const.bmp_view
        // is shown while Const.mCBit keeps the last derived one.
        bar.setProgress(40);
        assertNotSame(before, Const.mCBit);
        assertSame(Const.mCBit, shown(MixtureActivity.mFrontImage));
        bar.setProgress(0);
        assertSame(Const.bmp_view, shown(MixtureActivity.mFrontImage));
        assertNotSame(Const.bmp_view, Const.mCBit);
    }

    @Test
    public void touchMovesWithOneFingerScalesAndRotatesWithTwo() {
        View front = MixtureActivity.mFrontImage;
        // One finger moving from (10, 10) to (40, 30) moves the view by the difference, 30 and 20.
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, front.getTranslationX(), 1e-3);
        assertEquals(20, front.getTranslationY(), 1e-3);
        // The second pointer goes down with index 1 in the action's index bits; the start distance
        // is 100, from x 40 to 140, and the start angle is 0 degrees.
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 30, 140, 30));
        // Moving finger 1 to (40, 230) makes the distance 200 and the angle atan2(200, 0) = 90
        // degrees, so scale becomes 2 and rotation 90 while translation stays at 30.
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30, 40, 230));
        assertEquals(2, front.getScaleX(), 1e-3);
        assertEquals(2, front.getScaleY(), 1e-3);
        assertEquals(90, front.getRotation(), 1e-3);
        assertEquals(30, front.getTranslationX(), 1e-3);
        // the finger that stays moves the view on from where it is
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 40, 30, 40, 230));
        // A one-finger move to (50, 240) then adds 10 and 10, giving 40 and 30; measuring from
        // finger 0's (40, 30) would make the view jump.
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 240));
        assertEquals(40, front.getTranslationX(), 1e-3);
        assertEquals(30, front.getTranslationY(), 1e-3);
    }

    @Test
    public void bannerLoadsAndHidesItsPlaceholder() {
        // After setup the ad has loaded, so the placeholder label is gone and the ad view is
        // measured at a height of 50.
        assertEquals(View.GONE, mixer.findViewById(R.id.adtextEf1).getVisibility());
        ViewGroup banner = mixer.findViewById(R.id.adView_container_eff1);
        assertEquals(50, banner.getChildAt(1).getHeight());
    }

    @Test
    public void landscapeRecomputesFocusPoint() throws Exception {
        // configurationChange either calls onConfigurationChanged on the same activity or
        // recreates it; the assert below requires the first.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(mixer, controller.get());
        java.lang.reflect.Field focusX = MixtureActivity.class.getDeclaredField("mFocusX");
        focusX.setAccessible(true);
        assertEquals(470 / 2.0f, focusX.getFloat(mixer), 1e-3);
    }

    /** Opens the add-photo chooser and taps one of its buttons. */
    private void choose(int button) {
        // The add-photo button opens a dialog, and a choice must close it whether or not an intent
        // is started.
        click(R.id.own);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(button).performClick();
        assertTrue(!chooser.isShowing());
    }

    @Test
    public void galleryPickIsCroppedAndBecomesFrontPhoto() {
        choose(R.id.gallery);
        IntentForResult pick = shadowOf(mixer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 500 by 700 PNG is served for the picked URI, so BgCrop2 can decode it.
        Bitmap.createBitmap(500, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(mixer.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The result is delivered with the pick's own request code; the mixer must store the URI
        // in Const.imguri and start BgCrop2 for a result.
        shadowOf(mixer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, Const.imguri);

        // peek only reads the request; its intent is passed back below with code 888, as the
        // finished crop screen would.
        IntentForResult crop = shadowOf(mixer).peekNextStartedActivityForResult();
        BgCrop2 cropper = follow(mixer, BgCrop2.class).get();
        View frame = cropper.findViewById(R.id.crop_frame);
        // The image was not moved, so done snapshots the frame as it is, and the front photo takes
        // the frame's pixel size.
        cropper.findViewById(R.id.crop_done).performClick();
        assertTrue(cropper.isFinishing());
        assertEquals(888, shadowOf(cropper).getResultCode());
        // Result code 888 is what makes the mixer take Const.bmp_view as the new front photo.
        shadowOf(mixer).receiveResult(crop.intent, 888, null);
        Bitmap front = shown(MixtureActivity.mFrontImage);
        assertSame(Const.mCBit, front);
        assertEquals(frame.getWidth(), front.getWidth());
        assertEquals(frame.getHeight(), front.getHeight());
    }

    @Test
    public void cameraCapturesIntoProviderFileAndGoesToCrop() {
        choose(R.id.camera);
        IntentForResult capture = shadowOf(mixer).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture is written through the app's own provider authority into img.jpg under the
        // external-files path, and that same URI becomes Const.imguri.
        assertEquals("com.quasaria.Waterfall.photomixerblender.editor.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("external_files/img.jpg"));
        shadowOf(mixer).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(output, Const.imguri);
        assertEquals(BgCrop2.class.getName(), shadowOf(mixer).getNextStartedActivity().getComponent().getClassName());

        // The second capture checks recreation: the new mixer receives the old request code
        // straight through onActivityResult and must still start BgCrop2.
        choose(R.id.camera); // the screen is rebuilt while the camera is open
        capture = shadowOf(mixer).getNextStartedActivityForResult();
        mixer = controller.recreate().get();
        mixer.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        assertEquals(BgCrop2.class.getName(), shadowOf(mixer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionsChooserAsksForThemAndStartsNothing() {
        assertNull(shadowOf(mixer).getLastRequestedPermission());
        // Only the camera is denied; storage stays granted from setUp. Every intent started must
        // be a permission request, and the last request lists READ_EXTERNAL_STORAGE and then
        // CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        choose(R.id.gallery);
        choose(R.id.camera);
        for (Intent started; (started = shadowOf(mixer).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
        assertEquals(java.util.Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                java.util.Arrays.asList(shadowOf(mixer).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void cropBackOrUnreadableImageLeavesFrontPhoto() {
        Bitmap front = shown(MixtureActivity.mFrontImage);
        Const.imguri = Uri.parse("content://media/external/images/media/8");
        shadowOf(mixer.getContentResolver()).registerInputStream(Const.imguri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // With invalid data disallowed, decoding the three bytes fails, so BgCrop2 finishes in
        // onCreate without showing anything.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device
        assertTrue(Robolectric.buildActivity(BgCrop2.class).setup().get().isFinishing());
        // An unknown request code with a cancelled result must leave the front photo alone.
        mixer.onActivityResult(999, Activity.RESULT_CANCELED, null);
        assertSame(front, shown(MixtureActivity.mFrontImage));
    }

    @Test
    public void pickedBackgroundBecomesTheMixBackground() {
        for (int pick : new int[]{4, 9}) {
            click(R.id.backgroundsOwn);
            ActivityController<inneroffbgActivity> list = follow(mixer, inneroffbgActivity.class);
            ViewGroup items = list.get().findViewById(R.id.bg_list);
            assertEquals(20, items.getChildCount());
            items.getChildAt(pick).performClick();
            assertTrue(list.get().isFinishing());
            // Destroying the list runs its onDestroy, which clears Const.bg_select; otherwise the
            // second pass's tap on backgroundsOwn would start nothing.
            list.pause().stop().destroy();
            // Item and array indexes match, so tapping item 4 sets a background decoded from
            // mBackgroundDrawables[4].
            assertEquals(MixtureActivity.mBackgroundDrawables[pick], shadowOf(Const.background_view).getCreatedFromResId());
            assertSame(Const.background_view, shown(MixtureActivity.mBackgroundImage));
        }
        // Closing the mixer puts back the start background, v1, whatever was picked.
        click(R.id.close);
        assertTrue(mixer.isFinishing());
        assertEquals(R.drawable.v1, shadowOf(Const.background_view).getCreatedFromResId());
    }

    @Test
    public void backFromBackgroundsChangesNothingAndGuardsRepeatedTaps() {
        Bitmap background = Const.background_view;
        click(R.id.backgroundsOwn);
        // The second tap lands while Const.bg_select is set, so only one list starts and the queue
        // is empty after follow.
        click(R.id.backgroundsOwn);
        ActivityController<inneroffbgActivity> list = follow(mixer, inneroffbgActivity.class);
        assertNull(shadowOf(mixer).getNextStartedActivity());
        // Back closes the list without a tap, so neither Const.background_view nor the mixer's
        // view changes.
        list.get().onBackPressed();
        list.pause().stop().destroy();
        assertSame(background, Const.background_view);
        assertSame(background, shown(MixtureActivity.mBackgroundImage));
    }

    @Test
    public void erasedStrokeBecomesFrontPhoto() {
        click(R.id.erase);
        ActivityController<EraseActivity> eraser = follow(mixer, EraseActivity.class);
        ImageView image = eraser.get().findViewById(R.id.erase_img);
        // The eraser works on its own copy, so Const.bmp_view is untouched until done.
        Bitmap copy = shown(image);
        assertNotSame(Const.bmp_view, copy);
        // Robolectric's default graphics mode does not render the snapshot: paint the copy to see the brush
        copy.eraseColor(Color.RED);
        // The stroke runs 60 view pixels through the image's centre, and the centre is mapped to
        // bitmap pixels the same way the eraser maps touches.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 30, y));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y));
        float[] centre = {x, y};
        android.graphics.Matrix toBitmap = new android.graphics.Matrix();
        image.getImageMatrix().invert(toBitmap);
        toBitmap.mapPoints(centre);
        assertEquals(Color.TRANSPARENT, copy.getPixel((int) centre[0], (int) centre[1]));
        assertEquals(Color.RED, copy.getPixel(0, 0));
        eraser.get().findViewById(R.id.erase_done).performClick();
        assertTrue(eraser.get().isFinishing());
        // Done puts the same object into Const.bmp_view and Const.mCBit and shows it.
        assertSame(copy, Const.bmp_view);
        assertSame(copy, Const.mCBit);
        assertSame(copy, shown(MixtureActivity.mFrontImage));
    }

    @Test
    public void backFromEraseChangesNothing() {
        Bitmap front = shown(MixtureActivity.mFrontImage);
        click(R.id.erase);
        Bitmap snapshot = Const.bmp_view;
        follow(mixer, EraseActivity.class).get().onBackPressed();
        assertSame(front, shown(MixtureActivity.mFrontImage));
        // Back without done keeps both the shown front photo and the Const.bmp_view the eraser
        // copied from.
        assertSame(snapshot, Const.bmp_view);
    }

    @Test
    public void saveShowsTheMixAndWritesANewPngEachTime() {
        View mix = mixer.findViewById(R.id.relAllDraw);
        File pictures = mixer.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (int saves = 1; saves <= 2; saves++) {
            // Each save stores the mix in Const.background_view, the bitmap ColorsView shows, and
            // writes one more PNG: 1 file, then 2, each sized as the relAllDraw view.
            click(R.id.save);
            ActivityController<ColorsView> shown = follow(mixer, ColorsView.class);
            assertSame(Const.background_view, shown((ImageView) shown.get().findViewById(R.id.colors_img)));
            File[] files = pictures.listFiles();
            assertEquals(saves, files.length);
            for (File file : files) {
                Bitmap saved = BitmapFactory.decodeFile(file.getPath());
                assertEquals(mix.getWidth(), saved.getWidth());
                assertEquals(mix.getHeight(), saved.getHeight());
            }
            shown.get().onBackPressed();
            // Destroying ColorsView clears Const.save_select; otherwise the second save click
            // would start nothing and follow would fail.
            shown.pause().stop().destroy();
        }
    }

    @Test
    public void backRestoresTheStartBackgroundAndCloses() {
        Bitmap start = Const.reset_background_view;
        click(R.id.save);
        // Saving replaced Const.background_view with the mix, so back must restore the start
        // background kept in Const.reset_background_view.
        assertNotSame(start, Const.background_view);
        mixer.onBackPressed();
        assertTrue(mixer.isFinishing());
        assertSame(start, Const.background_view);
    }
}
