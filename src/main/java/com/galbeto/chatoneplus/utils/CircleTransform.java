package com.galbeto.chatoneplus.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/*
 * Picasso transformation that crops a picture to a circle
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // getCircularBitmap always draws into a newly created bitmap.
        Bitmap circle = BitmapManager.getCircularBitmap(source);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (circle != source) {
            source.recycle();
        }
        return circle;
    }

    @Override
    public String key() {
        // Picasso uses this key in its cache keys, so it must stay distinct from every other
        // transformation's key.
        return "circle";
    }
}
