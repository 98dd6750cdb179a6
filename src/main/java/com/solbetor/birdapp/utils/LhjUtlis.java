package com.solbetor.birdapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.solbetor.birdapp.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LhjUtlis {

    /**
     * Directory for temporary pictures, ending in "/": the app's external files directory, which
     * the FileProvider shares.
     */
    public static String SDPATH = tempDir();

    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Falls back to internal storage when external storage is not available. mkdirs makes sure the
     * directory exists before copies are written into it.
     */
    private static String tempDir() {
        File dir = App.getInstance().getExternalFilesDir(null);
        if (dir == null) dir = App.getInstance().getFilesDir();
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Parses a dateTimeFormat text; text that does not parse gives the current time.
     */
    public static Date str2Date(String str) {
        try {
            return dateTimeFormat.parse(str);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * The file path of a picked picture: the path of a file Uri, or the MediaStore data column of a
     * content Uri, or a copy of its content; none for no Uri (an image that is only on the server).
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is taken as a plain path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // getColumnIndex gives -1 when the provider has no such column, and then the content
            // is copied instead.
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path != null ? path : copyToTemp(context, uri);
    }

    /**
     * A content Uri without a data column (e.g. from a FileProvider) is copied to a file in SDPATH.
     */
    private static String copyToTemp(Context context, Uri uri) {
        // The millisecond stamp in the name keeps successive copies apart.
        File file = new File(SDPATH + "pick" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // A failed copy gives null, the same as no Uri.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Decodes the picture scaled down by powers of two until both sides are at most 1000 pixels.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int scale = 1;
        // For example, 3000x2000 needs scale 4, which decodes at 750x500.
        while ((options.outWidth / scale) > 1000 || (options.outHeight / scale) > 1000) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        // The stream is opened again because the bounds pass has consumed the first one.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
