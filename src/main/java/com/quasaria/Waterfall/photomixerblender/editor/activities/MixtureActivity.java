/*
 * Runs the photo-mixing screen, where a front photo sits over a background bitmap and the user
 * fades it, softens its edges, erases, swaps backgrounds or adds a new photo before saving. Most
 * image state lives in static fields of Const: bmp_view is the front source, mCBit is its
 * processed copy shown on screen, and background_view is the backdrop, which close and back
 * restore from reset_background_view. Each toolbar button hands off to another activity through
 * those fields. A new photo from camera or gallery goes to BgCrop2 first, and a later result code
 * of 888 refreshes the front layer. Camera and gallery open only once both storage read and camera
 * permissions are granted.
 */
package com.quasaria.Waterfall.photomixerblender.editor.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quasaria.Waterfall.photomixerblender.editor.ColorsView;
import com.quasaria.Waterfall.photomixerblender.editor.Const;
import com.quasaria.Waterfall.photomixerblender.editor.EraseActivity;
import com.quasaria.Waterfall.photomixerblender.editor.MultiTouchListener;
import com.quasaria.Waterfall.photomixerblender.editor.R;
import com.quasaria.Waterfall.photomixerblender.editor.inneroffbgActivity;
import com.quasaria.Waterfall.photomixerblender.editor.newitem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The bitmaps this screen edits are not owned here but shared through Const, so changes made here
 * are what the screens it launches read.
 */
public class MixtureActivity extends AppCompatActivity implements View.OnTouchListener, OnClickListener {
    /**
     * Held statically, so they refer to the views of the most recently created instance.
     */
    public static ImageView mBackgroundImage, mFrontImage;
    private Animation mScaleAnim;
    private ImageView sAdjustIv;
    private TextView sAdjustTv;
    /**
     * Screen size in pixels, read in onCreate and shared by all instances as statics.
     */
    static int mScreenHeight, mScreenWidth;
    private Bitmap newbit;
    private RelativeLayout mRelAllDraw;
    private Dialog dialog1;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PERMISSIONS = 112;
    private AdView adView;

    private TextView adtextEf1;
    /**
     * Keeps the add-photo dialog from opening twice; set when the dialog opens and cleared by
     * camera, gallery or dismissal.
     */
    private boolean cam_select;

    /**
     * Built once in onCreate to scale by mScaleFactor and centre the front drawable on (mFocusX,
     * mFocusY).
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Focus starts at the origin and is replaced in onCreate by the horizontal screen centre and
     * 1/2.4 of the height, a point above the middle.
     */
    private float mScaleFactor = 1.0f, mFocusX = 0.0f, mFocusY = 0.0f;
    private int mImageWidth, mImageHeight;
    private LinearLayout erase, adjust, backgrounds, mAddphoto, close, save, first;
    public static RelativeLayout seekbarlayout1;
    private newitem menuItem;
    private FrameLayout adContainerView;
    /**
     * Filled by loadImagesown with one entry per background drawable.
     */
    private List<Object> mownItems = new ArrayList<>();

    private final String TAG = "MainActivity";
    /**
     * Last progress read from a seek bar; onCreate seeds it from barOpacity and the image-opacity
     * listener overwrites it from barimgOpacity.
     */
    int alpha;
    private SeekBar barOpacity, barimgOpacity;

    private List<Object> mRecyclerViewItems = new ArrayList<>();

    AlertDialog.Builder mAlertBuilder;
    /**
     * Cleared whenever the backgrounds screen is launched from here.
     */
    public static boolean colorclick=false;

    /**
     * Twenty bundled background drawables; the array index doubles as the item id in
     * loadImagesown.
     */
    public static int[] mBackgroundDrawables = {R.drawable.v1, R.drawable.v2,
            R.drawable.v3, R.drawable.v4, R.drawable.v5, R.drawable.v6,
            R.drawable.v7, R.drawable.v8, R.drawable.v9, R.drawable.v10,
            R.drawable.v11, R.drawable.v12, R.drawable.v13, R.drawable.v14,
            R.drawable.v15, R.drawable.v16, R.drawable.v17, R.drawable.v18,
            R.drawable.v19, R.drawable.v20, };

    /**
     * Runs before onCreate for each new instance; System.loadLibrary ignores repeat loads of a
     * library already loaded in the same class loader.
     */
    public MixtureActivity() {
        // Native library used by the image filters
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Wires the whole screen. Const.bmp_view must already hold a bitmap, since the front layer is
     * built from it here and its width and height are read without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixture_activity);

        // Each flag acts as a one-shot latch: the background and save buttons set theirs when they
        // launch, so clearing them here re-enables those actions.
        Const.text_select = false;
        Const.bg_select = false;
        Const.save_select = false;
        cam_select = false;

        // Keeps a reference to the incoming front bitmap before any edit replaces Const.bmp_view.
        Const.tempbitmap = Const.bmp_view;
        loadImagesown();

        // This requests storage read and write. The request below asks for read and camera under
        // the same request code REQUEST_PERMISSIONS.
        requestAppPermissions();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Log.d("Permision granted", "permissioon granted");
            } else {
                requestPermission();
            }
        }
        // Empties the app cache directory and asks for garbage collection before the large bitmaps
        // below are created.
        deleteCache(this);
        freeMemory();
        sAdjustIv = findViewById(R.id.sAdjustIV);
        sAdjustTv = findViewById(R.id.sAdjustTV);
        mAddphoto = findViewById(R.id.own);
        barimgOpacity = findViewById(R.id.imgopacity);
        first = findViewById(R.id.first);
        mRelAllDraw = findViewById(R.id.relAllDraw);
        adtextEf1 = findViewById(R.id.adtextEf1);
        adContainerView = findViewById(R.id.adView_container_eff1);
        // The AdView is built in code and placed in its container before loadBanner sets its size
        // and requests an ad.
        adView = new AdView(MixtureActivity.this);
        adView.setAdUnitId(getString(R.string.bannerid));
        adContainerView.addView(adView);
        loadBanner();

        // Example: a 1080 x 2160 screen gives mFocusX 540 and mFocusY 900.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        Log.d("mScreenWidth" + mScreenWidth, "mScreenHeight" + mScreenHeight);
        mFocusX = mScreenWidth / 2.0f;
        mFocusY = mScreenHeight / 2.4f;
        Log.d("mFocusX:value: " + mFocusX, "mFocusX: mFocusY " + mFocusY);
        seekbarlayout1 = findViewById(R.id.seekbarlayout1);
        adjust = findViewById(R.id.adjust);
        mBackgroundImage = findViewById(R.id.iv_effect_img);
        save = findViewById(R.id.save);
        close = findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the saved background so edits made here are not left in
                // Const.background_view for the previous screen.
                Const.background_view = Const.reset_background_view;
                finish();
            }
        });
        erase = findViewById(R.id.erase);
        backgrounds = findViewById(R.id.backgroundsOwn);
        mFrontImage = findViewById(R.id.iv_back_img);
        barOpacity = findViewById(R.id.opacity);
        mBackgroundImage.setImageBitmap(Const.background_view);
        mFrontImage.setOnTouchListener(new MultiTouchListener());


        mAlertBuilder = new AlertDialog.Builder(this);

        Const.d_bmpview = Const.bmp_view;
        alpha = barOpacity.getProgress();
        // The front layer on screen is the processed copy, with edges softened by an amount taken
        // from the starting progress of barOpacity.
        Const.mCBit = getRoundedCornerBitmap(Const.bmp_view, barOpacity.getProgress());

        mFrontImage.setImageBitmap(Const.mCBit);
        seekbarlayout1.setVisibility(View.VISIBLE);
        Drawable frontDrawable = mFrontImage.getDrawable();
        // Example: a 600 x 800 drawable at scale 1 centred on (540, 900) gives a translation of
        // (240, 500).
        mImageHeight = frontDrawable.getIntrinsicHeight();
        mImageWidth = frontDrawable.getIntrinsicWidth();
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        // Shrinks to 90% around the centre in 150 ms steps; three reverse repeats make four
        // passes, in and out twice, about 600 ms in all.
        mScaleAnim = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnim.setDuration(150);
        mScaleAnim.setInterpolator(new LinearInterpolator());
        mScaleAnim.setRepeatCount(3);
        mScaleAnim.setRepeatMode(Animation.REVERSE);
        // The highlighted adjust icon and label mark the adjust panel as open, matching
        // seekbarlayout1 being visible.
        sAdjustTv.setTextColor(getResources().getColor(R.color.btntextcolor2));
        sAdjustIv.setImageDrawable(getResources().getDrawable(R.drawable.adjustnc));

        barimgOpacity.setOnSeekBarChangeListener(barimgOpacityOnSeekBarChangeListener);
        barOpacity.setOnSeekBarChangeListener(barOpacityOnSeekBarChangeListener);

        mAddphoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a dialog from an earlier tap is still open.
                if (!cam_select) {
                    // Greys the adjust button, as every other tool does when it takes over.
                    sAdjustTv.setTextColor(getResources().getColor(R.color.graytextcolor));
                    sAdjustIv.setImageDrawable(getResources().getDrawable(R.drawable.adjustng));

                    cam_select = true;
                    dialog1 = new Dialog(MixtureActivity.this);

                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog1.setContentView(R.layout.getphoto);
                    dialog1.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    ImageView cam = dialog1.findViewById(R.id.camera);
                    ImageView gallery = dialog1.findViewById(R.id.gallery);

                    cam.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cam_select = false;


                            // A fresh MultiTouchListener is attached to the front layer before
                            // leaving for the camera.
                            mFrontImage.setOnTouchListener(new MultiTouchListener());
                            OpenCamera();
                            dialog1.dismiss();
                        }
                    });


                    gallery.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFrontImage.setOnTouchListener(new MultiTouchListener());
                            cam_select = false;
                            OpenGallery();


                            dialog1.dismiss();
                        }
                    });
                    // Any way the dialog closes clears cam_select, so the next tap can open it
                    // again.
                    dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            cam_select = false;
                            dialog1.dismiss();
                        }
                    });


                    dialog1.show();
                }
            }
        });

        // Toggles the seek bar panel and re-highlights the adjust button; cache cleanup runs on
        // every tap.
        adjust.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                sAdjustTv.setTextColor(getResources().getColor(R.color.btntextcolor2));
                sAdjustIv.setImageDrawable(getResources().getDrawable(R.drawable.adjustnc));
                deleteCache(MixtureActivity.this);
                freeMemory();
                if (seekbarlayout1.getVisibility() == View.VISIBLE) {
                    seekbarlayout1.setVisibility(View.GONE);
                } else {
                    seekbarlayout1.setVisibility(View.VISIBLE);
                }

            }

        });
        backgrounds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // bg_select stays true after launch, so further taps do nothing until it is reset
                // to false, as onCreate does.
                if (!Const.bg_select) {
                    Const.bg_select = true;

                    sAdjustTv.setTextColor(getResources().getColor(R.color.graytextcolor));
                    sAdjustIv.setImageDrawable(getResources().getDrawable(R.drawable.adjustng));
                    deleteCache(MixtureActivity.this);
                    freeMemory();
                    colorclick=false;
                    seekbarlayout1.setVisibility(View.GONE);
                    // Values for the background picker, written before startActivity so they are
                    // in place when it starts.
                    Const.bgs1val = 1;
                    Const.fr1val = 0;
                    Const.position = 2;
                    Const.tab1position = 2;



                    Intent mixture1 = new Intent(MixtureActivity.this, inneroffbgActivity.class);
                    startActivity(mixture1);
                }
            }
        });
        erase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                sAdjustTv.setTextColor(getResources().getColor(R.color.graytextcolor));
                sAdjustIv.setImageDrawable(getResources().getDrawable(R.drawable.adjustng));
                // Takes a snapshot of the front view as drawn, so the eraser works on what the
                // user sees; the copy is made before the cache is destroyed on the next step.
                mFrontImage.setDrawingCacheEnabled(true);
                mFrontImage.buildDrawingCache();
                Bitmap testbit = mFrontImage.getDrawingCache();
                Const.bmp_view = Bitmap.createBitmap(testbit, 0, 0, testbit.getWidth(), testbit.getHeight());
                mFrontImage.destroyDrawingCache();
                Intent i6 = new Intent(MixtureActivity.this, EraseActivity.class);
                startActivity(i6);

            }
        });
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // save_select latches, so a second tap does not launch ColorsView again.
                if (!Const.save_select) {
                    Const.save_select = true;
                    // Puts the processed bitmap back on the front layer, since at opacity progress
                    // 0 the view shows the raw bmp_view instead.
                    mFrontImage.setImageBitmap(Const.mCBit);

                    sAdjustTv.setTextColor(getResources().getColor(R.color.graytextcolor));
                    sAdjustIv.setImageDrawable(getResources().getDrawable(R.drawable.adjustng));
                    // Captures the whole composed layout, background plus front layer at its
                    // current position and alpha, as the new Const.background_view for ColorsView.
                    mRelAllDraw.setDrawingCacheEnabled(true);
                    mRelAllDraw.buildDrawingCache();
                    Bitmap bmTemp = mRelAllDraw.getDrawingCache();
                    Const.background_view = Bitmap.createBitmap(bmTemp, 0, 0, bmTemp.getWidth(), bmTemp.getHeight());
                    mRelAllDraw.destroyDrawingCache();
                    mRelAllDraw.setDrawingCacheEnabled(false);


                    Intent i2 = new Intent(MixtureActivity.this, ColorsView.class);
                    startActivity(i2);
                }
            }
        });
    }

    /**
     * Image-opacity bar: higher progress makes the front layer more transparent.
     */
    SeekBar.OnSeekBarChangeListener barimgOpacityOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {


        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            alpha = barimgOpacity.getProgress();
            // Example: max 100 and progress 25 give alpha 0.75; progress equal to max gives 0.
            float ftemp = 1.0f - ((float) alpha / barimgOpacity.getMax());
            System.out.println("alpha" + ftemp);
            // A zero result is not applied, so at the far end the layer keeps its last alpha
            // instead of vanishing.
            if (ftemp == 0) {
            } else {

                mFrontImage.setAlpha(ftemp);
            }
            System.out.println("aaaimg" + mFrontImage.getAlpha());
        }
    };




    /**
     * Edge bar: rebuilds the processed front bitmap from the untouched Const.bmp_view on every
     * change, so the effect does not stack on itself.
     */
    SeekBar.OnSeekBarChangeListener barOpacityOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Const.mCBit = getRoundedCornerBitmap(Const.bmp_view, seekBar.getProgress());
            // Progress 0 shows the source bitmap itself, although mCBit is still rebuilt above.
            if (seekBar.getProgress() == 0) {
                mFrontImage.setImageBitmap(Const.bmp_view);
            } else {
                mFrontImage.setImageBitmap(Const.mCBit);
            }
            Log.d("sdfggg", "onProgressChanged: " + String.valueOf(seekBar.getProgress()));
        }
    };





    /**
     * Same as the close button: restores the saved background before finishing.
     */
    @Override
    public void onBackPressed() {
        Const.background_view = Const.reset_background_view;
        finish();
    }

    /**
     * Empty; each button uses its own anonymous listener set in onCreate.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Adds one newitem per drawable, passing the index as both the first and last argument;
     * nothing here clears the list, so a second call would add duplicates.
     */
    private void loadImagesown() {
        for (int k = 0; k < mBackgroundDrawables.length; k++) {
            int add = mBackgroundDrawables[k];
            Log.d("contdada " + k, "k:asasas " + add);
            menuItem = new newitem(k, "BACKGROUNDS", add, k);
            mownItems.add(menuItem);
        }
    }

    /**
     * These are only hints to the VM, and finalization and collection may not run at once.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Failures are swallowed, so a partly deleted cache raises no error.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, children before parents, since File.delete removes only empty
     * directories. The first failing child stops the walk and returns false, leaving the rest in
     * place. Given getCacheDir, it removes that directory itself as well. Null or missing paths
     * return false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * Returning false leaves touch events unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public List<Object> getRecyclerViewItems() {
        return mRecyclerViewItems;
    }


    /**
     * Opens the system image picker under REQUEST_TAKE_PHOTO when both read-storage and camera
     * permissions are granted; otherwise it asks for both under REQUEST_PERMISSIONS and opens
     * nothing.
     */
    public void OpenGallery() {
        if (checkPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)

                ) {
                    startActivityForResult(getPickImageIntent(), REQUEST_TAKE_PHOTO);
                } else {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            REQUEST_PERMISSIONS);

                }
            } else {
                startActivityForResult(getPickImageIntent(), REQUEST_TAKE_PHOTO);

            }


        } else {
            requestPermission();

        }
    }


    /**
     * Uses the same permission gate as OpenGallery but launches camera capture into the
     * FileProvider file; both results share REQUEST_TAKE_PHOTO and are told apart in
     * getPickImageResultUri.
     */
    private void OpenCamera() {
        if (checkPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)

                ) {
                    startActivityForResult(getCaptureImageIntent(), REQUEST_TAKE_PHOTO);
                } else {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            REQUEST_PERMISSIONS);

                }
            } else {
                startActivityForResult(getCaptureImageIntent(), REQUEST_TAKE_PHOTO);

            }


        } else {
            requestPermission();

        }

    }

    /**
     * Camera apps write the full-size photo to the EXTRA_OUTPUT uri, so the result intent may
     * carry no data.
     */
    public Intent getCaptureImageIntent() {
        // Determine Uri of camera image to  save.
        Uri outputFileUri = getCaptureImageOutputUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        return intent;
    }

    public Intent getPickImageIntent() {
        // The result of ACTION_PICK carries the content uri of the chosen image.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Log.d("sdfg", "getPickImageIntent");
        return intent;
    }

    /**
     * Always resolves to external_files/img.jpg under the files directory, so each capture
     * overwrites the last one and the result reader can rebuild the same uri. The authority must
     * match a FileProvider covering that directory, or getUriForFile throws.
     */
    private Uri getCaptureImageOutputUri() {

        File imagePath = new File(getFilesDir(), "external_files");
        imagePath.mkdir();
        Uri uriForFile = FileProvider.getUriForFile(MixtureActivity.this,
                "com.quasaria.Waterfall.photomixerblender.editor.provider", new File(imagePath.getPath(), "img.jpg"));
        Log.d("sdfg", "getCaptureImageOutputUri");
        return uriForFile;
    }

    /**
     * Asks for read storage and camera together under REQUEST_PERMISSIONS.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(MixtureActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
    }

    /**
     * True only when both read storage and camera are granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(MixtureActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(MixtureActivity.this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED
                && result2 == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * A missing intent or missing data counts as a camera result and returns the fixed capture
     * uri. With data present, it counts as camera only if the action is ACTION_IMAGE_CAPTURE.
     * Example: a gallery pick with a null action returns data.getData().
     */
    public Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        Log.d("sdfg", "getPickImageResultUri");
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }


    /**
     * Handles both the picker or camera result and later results; only the result code is checked,
     * never the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a new photo, stores its uri and status for BgCrop2, then waits for that activity's
        // result under request 999.
        if (resultCode == RESULT_OK) {
            Log.d("sdfg", "OnactivityResult");
            deleteCache(this);
            Const.imguri = getPickImageResultUri(data);
            Const.imgsts = 1;
            Intent intent = new Intent(MixtureActivity.this, BgCrop2.class);
            startActivityForResult(intent, 999);
            if (dialog1 != null) {
                dialog1.dismiss();
            }

        } else if (resultCode == 888) {
            // Result 888 rebuilds the front layer from Const.bmp_view at the current barOpacity
            // progress.
            seekbarlayout1.setVisibility(View.VISIBLE);
            newbit = Const.bmp_view;
            mRelAllDraw.invalidate();
            Const.mCBit = getRoundedCornerBitmap(newbit, barOpacity.getProgress());
            mFrontImage.setImageBitmap(Const.mCBit);



        } else {
            // Cancelled or other results leave the screen unchanged.
            return;
        }


    }


    /**
     * Draws a rounded rectangle through a 100-pixel normal blur as a mask, then paints the bitmap
     * with SRC_ATOP so pixels appear only where the mask has alpha, which fades the edges. The
     * output always matches the input size, and the source must be non-null.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(100.0f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        // The small offset keeps the radius above zero at progress 0. Example: progress 10 gives
        // 10.05; the cast applies before multiplying, so insets are 20 pixels left and right and
        // 30 top and bottom, and a 500 x 800 bitmap gets rect (20, 30, 480, 770).
        roundPx = roundPx + 0.05f;
        Log.d("sdfggg", "getRoundedCornerBitmap: " + String.valueOf(roundPx));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        final Rect rect = new Rect((int) roundPx * 2, (int) roundPx * 3, w - (int) roundPx * 2, h - (int) roundPx * 3);
        final RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Source and destination use the same rect, so the bitmap keeps its position and scale
        // while everything outside the rect stays transparent.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    /**
     * Skipped below Lollipop; otherwise requests read and write storage when either is missing,
     * using the same request code as the camera request.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (hasReadPermissions() && hasWritePermissions()) {

            return; // already have permission
        }

        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSIONS);
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Only landscape updates the focus point, from the deprecated display size; going back to
     * portrait keeps the landscape values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Code for Landscape mode

            Display display = getWindowManager().getDefaultDisplay();
            @SuppressWarnings("deprecation")
            int width = display.getWidth();// deprecated
            @SuppressWarnings("deprecation")
            int height = display.getHeight();// deprecated
            mFocusX = width / 2.0f;
            mFocusY = height / 2.4f;
            Log.d("mFocusX:Landscape: " + mFocusX, "mFocusX: Landscape " + mFocusY);
        }


    }

    /**
     * Clearing after super drops the saved view state, so a recreated activity gets an empty
     * bundle and rebuilds from Const.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();

    }

    /**
     * Requests collection after teardown; the static view fields still reference this instance's
     * views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }

    /**
     * Sets the adaptive size before loadAd, since the AdView needs a size before it loads; the
     * placeholder text is hidden once an ad loads.
     */
    private void loadBanner() {

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adtextEf1.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Anchored adaptive banner for a fixed width of 360 dp in the current orientation.
     */
    private AdSize getAdSize() {
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360);
    }


}
