/*
 * Lets the user rub out parts of the front photo on a mutable copy. The touch listener maps each
 * finger position to bitmap pixels, and erase clears discs from the previous position to the new
 * one. Done hands the copy to the mixer; going back without done leaves Const.bmp_view unchanged.
 */
package com.quasaria.Waterfall.photomixerblender.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasaria.Waterfall.photomixerblender.editor.activities.MixtureActivity;

/**
 * Erases, to transparent, a round brush along the finger's path on a copy of Const.bmp_view; done
 * makes the copy the mixer's front photo.
 */
public class EraseActivity extends AppCompatActivity {
    private static final int BRUSH_RADIUS = 20;
    private Bitmap erased;
    private float[] last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erase);
        // A mutable ARGB_8888 copy is needed because setPixel fails on an immutable bitmap and
        // transparency needs an alpha channel.
        erased = Const.bmp_view.copy(Bitmap.Config.ARGB_8888, true);
        ImageView image = findViewById(R.id.erase_img);
        image.setImageBitmap(erased);
        image.setOnTouchListener((v, event) -> {
            // from the view's coordinates to the bitmap's
            Matrix toBitmap = new Matrix();
            image.getImageMatrix().invert(toBitmap);
            float[] point = {event.getX(), event.getY()};
            toBitmap.mapPoints(point);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A new touch starts its own stroke, so erase gets a zero-length segment and
                // clears one disc rather than joining the end of the last stroke.
                last = point;
            }
            erase(last, point);
            last = point;
            image.invalidate();
            return true;
        });
        findViewById(R.id.erase_done).setOnClickListener(v -> {
            Const.bmp_view = erased;
            Const.mCBit = erased;
            MixtureActivity.mFrontImage.setImageBitmap(erased);
            finish();
        });
    }

    /** Clears the brush's disc at steps of half its radius along the segment from a to b. */
    private void erase(float[] a, float[] b) {
        // The cast covers only the distance, and the rest is integer maths: a 60-pixel segment
        // gives 60*2/20+1 = 7 steps, about 8.6 pixels apart, while a zero-length one gives 1.
        int steps = (int) Math.hypot(b[0] - a[0], b[1] - a[1]) * 2 / BRUSH_RADIUS + 1;
        for (int s = 0; s <= steps; s++) {
            float cx = a[0] + (b[0] - a[0]) * s / steps, cy = a[1] + (b[1] - a[1]) * s / steps;
            // Rows are clamped to the bitmap, so a disc centred at cy = 5 covers rows 0 to 25
            // only.
            for (int y = Math.max(0, (int) (cy - BRUSH_RADIUS)); y <= Math.min(erased.getHeight() - 1, cy + BRUSH_RADIUS); y++) {
                for (int x = Math.max(0, (int) (cx - BRUSH_RADIUS)); x <= Math.min(erased.getWidth() - 1, cx + BRUSH_RADIUS); x++) {
                    if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= BRUSH_RADIUS * BRUSH_RADIUS) {
                        erased.setPixel(x, y, Color.TRANSPARENT);
                    }
                }
            }
        }
    }
}
