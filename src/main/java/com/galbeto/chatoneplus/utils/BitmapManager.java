package com.galbeto.chatoneplus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/*
 * To Shape Bitmaps
 */
public class BitmapManager {

    /**
     * Returns a new square bitmap, as wide as the shorter side of the given one, holding the
     * centre of the picture inside a circle; the corners are transparent. The given bitmap is left
     * as it is.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 carries an alpha channel, which the transparent corners outside the circle
        // need.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Move the centre of the picture to the centre of the square.
        Matrix matrix = new Matrix();
        // Shifts by half the excess on each axis. For a 200x100 bitmap, size is 100, so x moves by
        // -50 and y by 0, and 50 pixels are cut from the left and right.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);

        // Anti-aliasing smooths the circle's edge against the transparent corners.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        // A radius of half the side makes the circle touch all four edges of the square.
        float radius = size / 2f;
        new Canvas(output).drawCircle(radius, radius, radius, paint);
        return output;
    }

    /**
     * The bitmap as a JPEG of the given quality, in Base64 text without line breaks, for the
     * upload calls that send pictures as text fields.
     */
    public static String toBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality runs from 0 to 100, as Bitmap.compress expects; the JPEG has no alpha, so
        // transparent pixels do not survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
