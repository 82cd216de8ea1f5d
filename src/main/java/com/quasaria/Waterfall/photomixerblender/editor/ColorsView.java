/*
 * Shows the mix held in Const.background_view and writes it as a PNG into the app's external
 * Pictures folder, then reports the file's path or the error in a toast; closing the screen clears
 * Const.save_select.
 */
package com.quasaria.Waterfall.photomixerblender.editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Shows the finished mix from Const.background_view and saves it as a new PNG file. */
public class ColorsView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colors_view);
        ((ImageView) findViewById(R.id.colors_img)).setImageBitmap(Const.background_view);
        try {
            // createTempFile puts a unique part between "mix" and ".png", so each visit writes a
            // new file and never overwrites an earlier save.
            File file = File.createTempFile("mix", ".png", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            try (OutputStream out = new FileOutputStream(file)) {
                // The quality value 100 is ignored for PNG, which is lossless.
                Const.background_view.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the mixer's save button works again
        Const.save_select = false;
    }
}
