package com.quasaria.Waterfall.photomixerblender.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MixerTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActivityController<MixtureActivity> controller;
    private MixtureActivity mixer;

    /** Starts the app from its launcher, as a user does. */
    private void startApp() {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        controller = Robolectric.buildActivity(MixtureActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        mixer = controller.get();
    }

    @Before
    public void setUp() {
        startApp();
    }

    private void startAppWithPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        startApp();
    }

    private void click(int id) {
        assertTrue(mixer.findViewById(id).performClick());
    }

    /** The screen that {@code from} started, created and shown. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Bitmap shown(ImageView view) {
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
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void startShowsFeatheredFrontPhotoOverBackground() {
        Bitmap front = shown(MixtureActivity.mVoolImg1);
        assertSame(Const.mCBit, front);
        assertNotSame(Const.bmp_view, front);
        assertEquals(Const.bmp_view.getWidth(), front.getWidth());
        assertEquals(Const.bmp_view.getHeight(), front.getHeight());
        assertSame(Const.background_view, shown(MixtureActivity.mVoolImage));
        assertEquals(View.VISIBLE, MixtureActivity.seekbarlayout1.getVisibility());
        ViewGroup banner = mixer.findViewById(R.id.adView_container_eff1);
        assertTrue(banner.getChildAt(1) instanceof AdView);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void adjustTogglesSliderPanelAndMarksItsButton() {
        TextView label = mixer.findViewById(R.id.sAdjustTV);
        ImageView icon = mixer.findViewById(R.id.sAdjustIV);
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
        assertEquals(0.75f, MixtureActivity.mVoolImg1.getAlpha(), 1e-6);
        bar.setProgress(100);
        assertEquals(0.75f, MixtureActivity.mVoolImg1.getAlpha(), 1e-6);
    }

    @Test
    public void edgeSliderRefeathersAndShowsPlainPhotoAtZero() {
        SeekBar bar = mixer.findViewById(R.id.opacity);
        Bitmap before = Const.mCBit;
        bar.setProgress(40);
        assertNotSame(before, Const.mCBit);
        assertSame(Const.mCBit, shown(MixtureActivity.mVoolImg1));
        bar.setProgress(0);
        assertSame(Const.bmp_view, shown(MixtureActivity.mVoolImg1));
        assertNotSame(Const.bmp_view, Const.mCBit);
    }

    @Test
    public void touchMovesWithOneFingerScalesAndRotatesWithTwo() {
        View front = MixtureActivity.mVoolImg1;
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, front.getTranslationX(), 1e-3);
        assertEquals(20, front.getTranslationY(), 1e-3);
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 30, 140, 30));
        front.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30, 40, 230));
        assertEquals(2, front.getScaleX(), 1e-3);
        assertEquals(2, front.getScaleY(), 1e-3);
        assertEquals(90, front.getRotation(), 1e-3);
        assertEquals(30, front.getTranslationX(), 1e-3);
    }

    @Test
    public void bannerLoadsAndHidesItsPlaceholder() {
        assertEquals(View.GONE, mixer.findViewById(R.id.adtextEf1).getVisibility());
        ViewGroup banner = mixer.findViewById(R.id.adView_container_eff1);
        assertEquals(50, banner.getChildAt(1).getHeight());
    }

    @Test
    public void landscapeRecomputesFocusPoint() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(mixer, controller.get());
        java.lang.reflect.Field focusX = MixtureActivity.class.getDeclaredField("mFocusX");
        focusX.setAccessible(true);
        assertEquals(470 / 2.0f, focusX.getFloat(mixer), 1e-3);
    }
}
