/*
 * Draws a photo into a bitmap of exactly w by h, using two levels of the shared BitmapCache. One
 * level holds the finished result, keyed by the photo and the size. The other holds the decoded
 * source, keyed by folder name, size, rotation and scale type. On a miss, the source is decoded
 * with a fit mode chosen from the scale type. transform then rotates it, centers it and optionally
 * mirrors it onto a new canvas filled with the background color.
 */
package com.prirovik.videorecorder.bitmaprecorder.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.quatatro.common.photo.Photo;
import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCache;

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

        Bitmap result;
        String key = buildCacheKey(w, h);
        result = BitmapCache.getInstance().get(key);
        // A cached result that has been recycled counts as a miss and is rebuilt.
        if (result != null && !result.isRecycled()) {
            return result;
        }

        String sourceKey = buildKey(photo, w, h);
        Bitmap source = BitmapCache.getInstance().get(sourceKey);
        if(source == null || source.isRecycled()){
            BitmapLoader selector = selectStrategy();
            // Any rotation that is not a multiple of 360, including 180, takes the swapped branch.
            // For example, rotation 90 with w 1280 and h 720 loads 720 by 1280.
            if ( photo.getRotation()%360 == 0) {
                source = selector.load(path, w, h);
            } else {
                // rotated photos are loaded with swapped dimensions
                source = selector.load(path, h, w);
            }

            // A failed decode is not cached, so the next call tries to decode again.
            if(source != null) {
                BitmapCache.getInstance().put(sourceKey, source);
            }
        }

        if (source != null) {
            result = transform(source, w, h);
            if(result != null){
                BitmapCache.getInstance().put(key, result);
            }
            return  result;
        }

        return null;
    }

    private String buildKey(Photo photo, int w, int h) {
        StringBuilder sb = new StringBuilder();
        sb.append(photo.getFolderName());
        // The rotated key lists h before w, matching the swapped load size: w 1280 and h 720 give
        // "_rotate_720_1280". This keeps it apart from an unrotated 720 by 1280 entry.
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

    /**
     * The result key depends on photo.toString(), so two photos share a result only when their
     * strings and sizes match.
     */
    private String buildCacheKey(int w, int h) {
        StringBuilder sb = new StringBuilder();
        sb.append(photo.toString());
        sb.append("_").append(w).append("_").append(h);
        return sb.toString();
    }

    /**
     * Every scale type other than CENTER_INSIDE, including fit-center, decodes with the
     * transparent center-crop mode.
     */
    private BitmapLoader selectStrategy() {
        if (photo.getScaleType() == Photo.ScaleType.CENTER_INSIDE) {
            return FitMode.CENTER_INSIDE;
        }
        return FitMode.CENTER_CROP_TRANSPARENT;
    }

    private Bitmap transform(Bitmap source, int w, int h) {
        if (source == null) {
            return source;
        }

        if (photo == null) {
            return source;
        }

        Matrix matrix = new Matrix();
        if (photo.getRotation() % 360 != 0) {
            int bw = source.getWidth();
            int bh = source.getHeight();
            // Rotates about the source's own center and then shifts it so that this center lands
            // on the target's center.
            matrix.postRotate(photo.getRotation(), bw / 2, bh / 2);
            // The integer division happens before the float conversion, so an odd difference is
            // truncated: w 101 with bw 100 gives 0, not 0.5.
            float translateX = (w - bw) / 2;
            float translateY = (h - bh) / 2;
            matrix.postTranslate(translateX, translateY);
        } else {
            matrix.postTranslate((w - source.getWidth()) / 2, (h - source.getHeight()) / 2);
        }

        if (photo.isMirror()) {
            // Mirroring comes after rotation and centering, flipping horizontally about the
            // target's center.
            matrix.postScale(-1, 1, w / 2, h / 2);
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(photo.getBackgroundColor());
        canvas.drawBitmap(source, matrix, null);
        return bitmap;
    }

}
