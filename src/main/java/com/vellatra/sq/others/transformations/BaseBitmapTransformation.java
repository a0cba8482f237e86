/*
 * Base for Glide bitmap transformations. transform checks the target size, resolves SIZE_ORIGINAL
 * to the source bitmap's own dimensions, and hands the bitmap and pool to the subclass's
 * transformBitmap before wrapping the result. The subclass's getKey string feeds the disk cache
 * key, so transformations with different output need different keys.
 */
package com.vellatra.sq.others.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public abstract class BaseBitmapTransformation implements Transformation<Bitmap> {

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                    + " or height: " + outHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();

        Bitmap toTransform = resource.get();
        // E.g. an outWidth of SIZE_ORIGINAL on a 640x480 source gives width 640.
        final int width = outWidth == Target.SIZE_ORIGINAL ? toTransform.getWidth() : outWidth;
        final int height = outHeight == Target.SIZE_ORIGINAL ? toTransform.getHeight() : outHeight;

        Bitmap transformed = transformBitmap(context.getApplicationContext(), bitmapPool, toTransform, width, height);

        final Resource<Bitmap> result;
        // When the subclass returns the input bitmap, the original resource is reused. A new
        // bitmap is wrapped with the pool so Glide can recycle it later.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = BitmapResource.obtain(transformed, bitmapPool);
        }
        return result;
    }

    protected abstract Bitmap transformBitmap(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        digest.update(getKey().getBytes());
    }

    public abstract String getKey();
}
