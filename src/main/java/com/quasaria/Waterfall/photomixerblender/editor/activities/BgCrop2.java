package com.quasaria.Waterfall.photomixerblender.editor.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasaria.Waterfall.photomixerblender.editor.Const;
import com.quasaria.Waterfall.photomixerblender.editor.MultiTouchListener;
import com.quasaria.Waterfall.photomixerblender.editor.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image at Const.imguri: the user moves and zooms it inside the frame, and done puts what
 * the frame shows into Const.bmp_view and returns result code 888, which the mixer reads as a new
 * front photo.
 */
public class BgCrop2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picked = null;
        try (InputStream in = getContentResolver().openInputStream(Const.imguri)) {
            picked = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        if (picked == null) {
            finish();
            return;
        }
        setContentView(R.layout.bg_crop2);
        View frame = findViewById(R.id.crop_frame);
        ImageView image = findViewById(R.id.crop_img);
        image.setImageBitmap(picked);
        image.setOnTouchListener(new MultiTouchListener());
        findViewById(R.id.crop_done).setOnClickListener(v -> {
            Bitmap cropped = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            frame.draw(new Canvas(cropped));
            Const.bmp_view = cropped;
            setResult(888);
            finish();
        });
    }
}
