package com.valdalix.gtbluetooth.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Battery photo picker: takes a picture with the camera or picks one from the gallery, crops
 * its centre to the aspect ratio, scales it to the output size and saves it as a JPEG in the
 * photo cache (getCacheFiles lists those files).
 */
public class BitmapUtil {

    /**
     * onActivityResult acts only on these two codes, so the host can forward every result it gets.
     */
    public static final int REQUEST_CAMERA = 0x3A1;
    public static final int REQUEST_ALBUM = 0x3A2;

    public static final int ERROR_NO_APP = 1;
    public static final int ERROR_DECODE = 2;
    public static final int ERROR_SAVE = 3;

    public interface PhotoPickerListener {
        void onPhotoPicked(boolean isCamera, File saveFile, Uri sourceFileUri);

        void onError(int errorCode);
    }

    private final Fragment fragment;
    private PhotoPickerListener listener;
    /**
     * Defaults give a 350 x 350 square. crop divides by aspectX and aspectY, so neither may be
     * zero.
     */
    private int aspectX = 1, aspectY = 1, outputX = 350, outputY = 350;
    /** Full-size camera output, used below Android 7 where a file:// EXTRA_OUTPUT is allowed. */
    private File cameraFile;

    public BitmapUtil(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setCropParams(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setListener(PhotoPickerListener listener) {
        this.listener = listener;
    }

    /** From Android 7 on, the camera returns its preview bitmap in the result's "data" extra. */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Reset so that on Android 7 and later an earlier capture's file is never read.
        cameraFile = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Kept in the parent of the photos directory, so getCacheFiles never lists it.
            cameraFile = new File(photoDir(fragment.getActivity()).getParentFile(), "camera.jpg");
            // Deleted first, so the length check in onActivityResult only sees this capture.
            cameraFile.delete();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        start(intent, REQUEST_CAMERA);
    }

    public void chooseFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) || resultCode != Activity.RESULT_OK) {
            return;
        }
        boolean isCamera = requestCode == REQUEST_CAMERA;
        Context context = fragment.getActivity();
        Bitmap picture = null;
        Uri source = null;
        try {
            // The full-size file is tried first. If the camera wrote nothing, the "data" thumbnail
            // is used, which leaves source null.
            if (isCamera && cameraFile != null && cameraFile.length() > 0) {
                source = Uri.fromFile(cameraFile);
                final File file = cameraFile;
                picture = decodeSampled(() -> new FileInputStream(file));
            } else if (isCamera && data != null) {
                picture = data.getParcelableExtra("data");
            } else if (data != null && data.getData() != null) {
                final Uri uri = source = data.getData();
                picture = decodeSampled(() -> context.getContentResolver().openInputStream(uri));
            }
        } catch (IOException | RuntimeException e) {
            picture = null;
        }
        if (picture == null) {
            error(ERROR_DECODE);
            return;
        }
        File saved = new File(photoDir(context), "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(saved)) {
            if (!crop(picture).compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            // Remove the partial file so getCacheFiles does not list it.
            saved.delete();
            error(ERROR_SAVE);
            return;
        }
        if (listener != null) {
            listener.onPhotoPicked(isCamera, saved, source);
        }
    }

    /** Decodes the picture at path; throws when it is missing or not an image. */
    public static Bitmap loadBitmap(String path) throws IOException {
        Bitmap bitmap;
        // A stream rather than decodeFile, whose descriptor handling needs java.io opened to
        // reflection under Robolectric on Java 17.
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return bitmap;
    }

    /** The photos saved by the picker; empty when there are none. */
    public static List<File> getCacheFiles(Context context) {
        // listFiles returns null when the directory cannot be read.
        File[] files = photoDir(context).listFiles(File::isFile);
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    private static File photoDir(Context context) {
        File base = context.getExternalCacheDir();
        // Falls back to internal cache when external storage is unavailable.
        File dir = new File(base != null ? base : context.getCacheDir(), "photos");
        dir.mkdirs();
        return dir;
    }

    private interface StreamOpener {
        InputStream open() throws IOException;
    }

    /** Decodes at the largest power-of-two reduction that still covers the output size. */
    private Bitmap decodeSampled(StreamOpener opener) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = opener.open()) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Example: 4000 x 3000 for a 350 x 350 output. The sample size doubles to 8 (500 x 375
        // decoded) and stops there, because 16 would give 250 x 187.
        while (options.outWidth / (options.inSampleSize * 2) >= outputX
                && options.outHeight / (options.inSampleSize * 2) >= outputY) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = opener.open()) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The centre of the picture at aspectX:aspectY, scaled to outputX x outputY. */
    private Bitmap crop(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int cropW = w, cropH = h;
        // Long products avoid int overflow. Example: 500 x 375 at 1:1 keeps a 375 x 375 square
        // starting at x = 62.
        if ((long) w * aspectY > (long) h * aspectX) {
            // Math.max keeps the width at least 1 for extreme aspect ratios.
            cropW = Math.max(1, h * aspectX / aspectY);
        } else {
            cropH = Math.max(1, w * aspectY / aspectX);
        }
        Bitmap centre = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(centre, outputX, outputY, true);
    }

    private void start(Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No app can handle the intent; this is reported as ERROR_NO_APP instead of crashing.
            error(ERROR_NO_APP);
        }
    }

    private void error(int code) {
        if (listener != null) {
            listener.onError(code);
        }
    }
}
