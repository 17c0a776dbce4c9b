package com.prirovik.videorecorder.bitmaprecorder.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.quatatro.common.photo.Photo;
import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCache;

/**
 * Loads a photo at a target size and caches two bitmaps: the source scaled by the chosen strategy,
 * and the finished w by h result.
 */
public class PhotoBitmapLoader implements BitmapLoader {
    private Photo photo;

    public PhotoBitmapLoader(Photo photo) {
        this.photo = photo;
    }

    @Override
    public Bitmap load(String path, int w, int h) {
        if (photo == null) {
            return null;
        }

        Bitmap bm;
        // The finished result is keyed by photo.toString() and size. It is checked first so that a
        // hit skips both loading and drawing. A recycled bitmap counts as a miss.
        String key = buildCacheKey(w, h);
        bm = BitmapCache.getInstance().get(key);
        if (bm != null && !bm.isRecycled()) {
            return bm;
        }

        // Second cache level, keyed by folder, size and scale type: the source before rotation,
        // mirroring and background are applied.
        String k = buildKey(photo, w, h);
        Bitmap b = BitmapCache.getInstance().get(k);
        if(b == null || b.isRecycled()){
            BitmapLoader selector = selectStrategy();
            // Rotation is taken modulo 360, so 360 and 720 are treated as unrotated.
            if ( photo.getRotation()%360 == 0) {
                b = selector.load(path, w, h);
            } else {
                // rotated photos are loaded with swapped dimensions
                b = selector.load(path, h, w);
            }

            if(b != null) {
                BitmapCache.getInstance().put(k, b);
            }
        }

        if (b != null) {
            bm = transform(b, w, h);
            if(bm != null){
                BitmapCache.getInstance().put(key, bm);
            }
            return  bm;
        }

        return null;
    }

    /**
     * For rotated photos, h and w are swapped in the key to match the swapped load. Example:
     * folder "a", rotation 90, 640x480, fit center gives "a_rotate_480_640_fit_center".
     */
    private String buildKey(Photo photo, int w, int h) {
        StringBuilder sb = new StringBuilder();
        sb.append(photo.getFolderName());
        if (photo.getRotation()%360 != 0) {
            sb.append("_rotate_").append(h).append("_").append(w);
        } else {
            sb.append("_").append(w).append("_").append(h);
        }

        if (photo.getScaleType() == Photo.ScaleType.CENTER_CROP) {
            sb.append("_center_crop");
        }  else if (photo.getScaleType() == Photo.ScaleType.CENTER_INSIDE) {
            sb.append("_center_inside");
        } else {
            sb.append("_fit_center");
        }

        return sb.toString();
    }

    private String buildCacheKey(int w, int h) {
        StringBuilder sb = new StringBuilder();
        sb.append(photo.toString());
        sb.append("_").append(w).append("_").append(h);
        return sb.toString();
    }

    /**
     * Only CENTER_INSIDE has its own strategy. Every other scale type uses
     * CENTER_CROP_TRANSPARENT.
     */
    private BitmapLoader selectStrategy() {
        if (photo.getScaleType() == Photo.ScaleType.CENTER_INSIDE) {
            return FitMode.CENTER_INSIDE;
        }
        return FitMode.CENTER_CROP_TRANSPARENT;
    }

    private Bitmap transform(Bitmap b, int w, int h) {
        if (b == null) {
            return b;
        }

        if (photo == null) {
            return b;
        }

        // Centers the source in w by h. The offsets use integer division before widening, e.g.
        // w=640, bw=480 gives 80.
        Matrix mTran = new Matrix();
        if (photo.getRotation() % 360 != 0) {
            int bw = b.getWidth();
            int bh = b.getHeight();
            mTran.postRotate(photo.getRotation(), bw / 2, bh / 2);
            float translateX = (w - bw) / 2;
            float translateY = (h - bh) / 2;
            mTran.postTranslate(translateX, translateY);
        } else {
            mTran.postTranslate((w - b.getWidth()) / 2, (h - b.getHeight()) / 2);
        }

        // The mirror is applied after placement, flipping about the output center.
        if (photo.isMirror()) {
            mTran.postScale(-1, 1, w / 2, h / 2);
        }

        // The output is always ARGB_8888 at exactly w by h. The background is filled first so that
        // areas the source leaves uncovered show it.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(bitmap);
        cas.drawColor(photo.getBackgroundColor());
        cas.drawBitmap(b, mTran, null);
        return bitmap;
    }

}
