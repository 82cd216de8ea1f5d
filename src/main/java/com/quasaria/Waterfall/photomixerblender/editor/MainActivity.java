/*
 * Starts the app by loading the bundled drawables v1 as the background and v2 as the front photo
 * into Const, then opens the mixer and finishes itself.
 */
package com.quasaria.Waterfall.photomixerblender.editor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quasaria.Waterfall.photomixerblender.editor.activities.MixtureActivity;

/** The launcher: opens the mixer with a bundled background and front photo. */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Const.background_view = BitmapFactory.decodeResource(getResources(), R.drawable.v1);
        // The start background is kept so that backing out of the mixer can put it back.
        Const.reset_background_view = Const.background_view;
        Const.bmp_view = BitmapFactory.decodeResource(getResources(), R.drawable.v2);
        startActivity(new Intent(this, MixtureActivity.class));
        finish();
    }
}
