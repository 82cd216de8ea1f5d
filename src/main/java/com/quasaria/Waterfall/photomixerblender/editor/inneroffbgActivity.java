/*
 * Fills the list with one padded image for each entry of MixtureActivity.mBackgroundDrawables. A
 * tap decodes that drawable into Const.background_view, shows it in the mixer and closes the list.
 */
package com.quasaria.Waterfall.photomixerblender.editor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quasaria.Waterfall.photomixerblender.editor.activities.MixtureActivity;

/** Lists the bundled backgrounds v1..v20; the one tapped becomes the mixer's background. */
public class inneroffbgActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inneroffbg);
        LinearLayout list = findViewById(R.id.bg_list);
        for (int drawable : MixtureActivity.mBackgroundDrawables) {
            ImageView item = new ImageView(this);
            item.setImageResource(drawable);
            item.setPadding(8, 8, 8, 8);
            // Each lambda captures its own loop value, so a tapped item decodes the very drawable
            // it shows.
            item.setOnClickListener(v -> {
                Const.background_view = BitmapFactory.decodeResource(getResources(), drawable);
                MixtureActivity.mBackgroundImage.setImageBitmap(Const.background_view);
                finish();
            });
            list.addView(item);
        }
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs whether the list closes by a tap or by back, so the guard is cleared on
        // either path.
        super.onDestroy();
        // the mixer's backgrounds button works again
        Const.bg_select = false;
    }
}
