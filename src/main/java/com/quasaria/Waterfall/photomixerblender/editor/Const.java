package com.quasaria.Waterfall.photomixerblender.editor;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State that the screens hand to each other: the photos of the mix, the picked image's URI and the
 * guards against starting a screen twice.
 */
public class Const {
    public static Bitmap bmp_view, tempbitmap, d_bmpview, mCBit, background_view, reset_background_view;
    public static boolean text_select, bg_select, save_select;
    public static int bgs1val, fr1val, position, tab1position, imgsts;
    public static Uri imguri;
}
