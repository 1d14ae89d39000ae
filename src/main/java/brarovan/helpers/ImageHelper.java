package brarovan.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import brarovan.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper class for image manipulation
 */
public class ImageHelper {
    /**
     * Passed to both the save and the read, so both sides build the same file name.
     */
    private static final String INTENT_BITMAP_EXTENSION = ".jpg";

    /**
     * Compresses a image file and saves it to the same path again
     * @param path : String : File path
     * @param quality : quality of compression in percent
     * @return true if the compressed image was saved
     */
    public static boolean compressImage(String path, int quality) {
        // The image is decoded before the file is deleted. If writing then fails, the file is left
        // missing or partial and false is returned.
        boolean saved = false;
        File file = new File(path);
        if (!file.exists() || file.isDirectory())
            return false;

        Bitmap bitMap = BitmapFactory.decodeFile(path);
        if (bitMap == null) {
            return false;
        }
        if (file.exists()) file.delete();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The output is always JPEG, whatever the input format was. Quality runs from 0 to
            // 100.
            bitMap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();

            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeFailure) {
                    closeFailure.printStackTrace();
                }
            }
        }

        return saved;
    }

    /**
     * Creates a bitmap from file path
     * @param path : String : File path
     * @return Bitmap
     */
    public static Bitmap loadBitmapFromStorage(String path) {
        File file = new File(path);
        if (!file.exists() || file.isDirectory())
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // A sample size of 2 halves each side, so 4000x3000 decodes as 2000x1500. RGB_565 uses 2
        // bytes per pixel and has no alpha.
        options.inSampleSize = 2;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Creates bitmap but compresses it down by given amount
     * @param path : String : File path
     * @param amountToCompress : Compression level in percent
     * @return Bitmap
     */
    public static Bitmap loadBitmapFromStorageForLowMemory(String path, int amountToCompress) {
        File file = new File(path);
        if (!file.exists() || file.isDirectory())
            return null;

        // The JPEG round trip only lowers quality. The result keeps the full width and height, so
        // memory use is not reduced.
        Bitmap fullSizedBitmap = BitmapFactory.decodeFile(path);
        if (fullSizedBitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        fullSizedBitmap.compress(Bitmap.CompressFormat.JPEG, amountToCompress, baos);
        Bitmap b = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));

        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
        }

        return b;
    }

    /**
     * Creates a bitmap from path string that's size is changed by the given percentage,
     * then compresses it in order to optimize performance and memory usage
     * @param path : String : File path
     * @param amountNewSize : Changes the size of the bitmap by given percentage
     * @param amountToCompress : Compresses the bitmap
     * @return Bitmap
     */
    public static Bitmap createScaledBitmapFromStorage(String path, int amountNewSize, int amountToCompress) {
        //We decode bitmap without flipping and sizing so we can get the width and height
        Bitmap fullSizedBitmap = handleRotation(path);
        Bitmap finalBitmap = null;

        if (fullSizedBitmap != null) {
            // Multiplies before dividing, so a width of 4031 at 50 gives 2015; a side is at least 1
            // px, which createScaledBitmap needs.
            int bmWidth = Math.max(1, fullSizedBitmap.getWidth() * amountNewSize / 100);
            int bmHeight = Math.max(1, fullSizedBitmap.getHeight() * amountNewSize / 100);

            //Start with scaling bitmap before compressing for maximum performance and memory optimization
            Bitmap bitmapScaled = Bitmap.createScaledBitmap(fullSizedBitmap, bmWidth, bmHeight, false);
            // At the same size createScaledBitmap hands back the source itself, which is kept
            if (bitmapScaled != fullSizedBitmap) {
                fullSizedBitmap.recycle();
            }

            // At 100 the JPEG step is skipped, so amountToCompress has no effect.
            if (amountNewSize == 100) {
                return bitmapScaled; //No need to compress bitmap if we keep the initial size
            }

            //Compress bitmap
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmapScaled.compress(Bitmap.CompressFormat.JPEG, amountToCompress, baos);
            finalBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
            bitmapScaled.recycle();

        }
        return finalBitmap;
    }

    /**
     * Inserts a bitmap created via createScaledBitmapFromStorage method into a view
     * @param path : String : File path
     * @param view : target ImageView
     * @param amountNewSize : Changes the size of the bitmap by given percentage
     * @param amountToCompress : Compresses the bitmap
     * @param context; Calling context
     */
    public static void loadImageFileToViewAsync(final String path, final ImageView view, final int amountNewSize, final int amountToCompress, final Context context) {
        // Decoding runs on a worker thread. The view is only touched in a post to the main looper.
        // A null bitmap leaves the view unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap scaledBitmap = createScaledBitmapFromStorage(path, amountNewSize, amountToCompress);
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {

                    public void run() {
                        if (scaledBitmap != null) {
                            view.setImageBitmap(scaledBitmap);
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_animation);
                            view.startAnimation(animation);
                        }
                    }
                });
            }
        }).start();
    }

    //Same as loadImageFileToViewAsync but with a progress dialog
    public static void loadImageFileToViewAsyncProgress(final String path, final ImageView view, final int amountNewSize, final int amountToCompress, final Context context, final ProgressDialog prog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap scaledBitmap = createScaledBitmapFromStorage(path, amountNewSize, amountToCompress);
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {

                    public void run() {
                        // The dialog is dismissed whether or not a bitmap was produced.
                        prog.dismiss();
                        if (scaledBitmap != null) {
                            view.setImageBitmap(scaledBitmap);
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_animation);
                            view.startAnimation(animation);
                        }
                    }
                });
            }
        }).start();
    }

    //Decodes bitmap without flipping or sizing considerations so we can get the width and height
    public static Bitmap getBitmap(String path) {
        Bitmap bitmap = null;

        File imgFile = new File(path);
        if (imgFile.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inDither = true;

            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opts);
        }
        return bitmap;
    }

    //Scales bitmap to a size that is not higher than the given value
    public static Bitmap scaleBitmap(Bitmap image, int maxSize) {
        // Caps the longer side at maxSize and keeps the aspect ratio. For example, 4000x3000 with
        // 1000 gives a ratio of 0.25, so 1000x750. A square takes the portrait branch. Smaller
        // images keep their size.
        float width = image.getWidth();
        float height = image.getHeight();
        int maxHeight = maxSize;
        int maxWidth = maxSize;

        float ratio = 1.0f;

        if (width > height) {
            // landscape
            if (width > maxWidth)
                ratio = (float) maxWidth / width;

        } else {
            // portrait
            if (height > maxHeight) {
                ratio = (float) maxHeight / height;
            }
        }

        width = ratio * width;
        height = ratio * height;
        return Bitmap.createScaledBitmap(image, Math.round(width), Math.round(height), false);
    }

    //Encodes a bitmap to base64 string representation
    public static String getBase64(Bitmap bitmap) {
        String imgString = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored. DEFAULT inserts line breaks into
            // the Base64 output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();

            imgString = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        }
        return imgString;
    }

    //Gets correct orientation of a picture and straightens it
    public static Bitmap handleRotation(String path) {
        //We decode bitmap without flipping and sizing so we can get the width and height
        Bitmap bitmap = getBitmap(path);
        try {
            ExifInterface ei = new ExifInterface(path);
            // A missing tag reads as normal. Only 90 and 180 are corrected, so other
            // orientations, including mirrored ones, stay as decoded. If EXIF cannot be read, the
            // unrotated bitmap is returned.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            //We check orientation and flip if needed
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    //Rotates a bitmap by a given degree
    public static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering smooths the rotated pixels. The source bitmap is not recycled.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    //Decodes a bitmap to a file, adds the file path to a intent
    public static void addBitmapToIntent(Intent intent, Bitmap bitmap, String extrasKey, String fileName) {

        // Uses fileName when it is not empty, otherwise the extras key, as the file name in the
        // external storage root. The extra carries that name, not the image. The same name
        // overwrites an earlier file.
        String key = TextUtils.isEmpty(fileName) ? extrasKey : fileName;
        ImageHelper.saveBitmapToDiskPNG(key, bitmap, INTENT_BITMAP_EXTENSION);
        intent.putExtra(extrasKey, key);
    }

    //Gets a bitmap from a file, which was previously added via addBitmapToIntent
    public static Bitmap getBitmapFromIntent(Intent intent, String extrasKey) {
        if (intent.hasExtra(extrasKey)) {
            String filename = intent.getStringExtra(extrasKey);
            Bitmap bitmap = ImageHelper.readFromDisk(filename, INTENT_BITMAP_EXTENSION);

            // The file is deleted after reading, so a second call with the same intent gets no
            // image.
            ImageHelper.deleteFileFromDisk(filename, INTENT_BITMAP_EXTENSION);
            return bitmap;
        }
        return null;
    }

    public static void deleteFileFromDisk(String filename, String extension) {
        File file = new File(getPath(filename, extension));
        if (file != null) {
            file.delete();
        }
    }

    public static Bitmap readFromDisk(String filename, String extension) {
        String path = getPath(filename, extension);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    // save bitmap as PNG to disk with given extension
    public static void saveBitmapToDiskPNG(String filename, Bitmap bitmap, String extension) {

        File file = new File(getPath(filename, extension));

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // filename has no extension
    private static String getPath(String filename, String extension) {

        return Environment.getExternalStorageDirectory().toString() + "/" + filename + handleExtension(extension);
    }

    public static String getPathThroughUri(String uriString) {
        Uri imageUri = Uri.parse(uriString);
        return imageUri.getPath();
    }

    private static String handleExtension(String extension) {
        // A null or empty extension adds no suffix.
        return !TextUtils.isEmpty(extension) ? "." + extension : "";
    }

    //Updates the file scanner so a changed file is propagated to non private space
    public static void notifyGallery(String uri, Context context) {
        File imgFile = new File(uri);
        if (!imgFile.exists() || imgFile.isDirectory())
            return;

        // Only starts the scan. The completion callback does nothing with the result.
        MediaScannerConnection.scanFile(context, new String[]{imgFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    public static String getRealPathFromURI(Uri contentUri, Activity activity) {
        String[] proj = {"_data"};
        CursorLoader loader = new CursorLoader(activity, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Keeps the size and redraws the image into a new bitmap with the given config.
     */
    protected Bitmap scaleBitmap(Bitmap bitmap, Bitmap.Config config) {
        return scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), config);
    }


    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight, Bitmap.Config config) {
        if (bitmap == null || wantedWidth <= 0 || wantedHeight <= 0) {
            return null;
        }

        String model = Build.MODEL;
        // For the listed models, a width above 2000 is capped at 2000 and the height is kept in
        // ratio, so 4000x3000 becomes 2000x1500.
        if ((model.equals("GT-I9500") || model.equals("GT-I9505") || model.equals("SM-G900H")) && wantedWidth > 2000) {
            // Limit the width on these devices, keeping the aspect ratio

            float ratio = (float) wantedHeight / wantedWidth;

            int newWidth = 2000;
            int newHeight = (int) (newWidth * ratio);

            wantedWidth = newWidth;
            wantedHeight = newHeight;
        }

        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, config);

        // X and Y are scaled independently, so a target with a different aspect ratio stretches
        // the image. The pivot at 0,0 makes the drawing fill the output from its top-left corner.
        float xScale = (float) wantedWidth / bitmap.getWidth();
        float yScale = (float) wantedHeight / bitmap.getHeight();
        float pivotX = 0;
        float pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(xScale, yScale, pivotX, pivotY);

        Canvas canvas = new Canvas(output);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return output;
    }
}
