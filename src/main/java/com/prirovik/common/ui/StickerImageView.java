/*
 * Wraps a bitmap in an ImageView inside StickerView and sizes that child as a base size times a
 * running scale.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirovik.collage.MainActivity;
import com.ralsato.slideshow.main.sticker.StickerView;

/**
 * A collage sticker: the picture, first a quarter of the screen wide at most, moved, scaled and
 * turned with the slideshow's sticker handles. A tap makes it the only active sticker; the delete
 * handle removes it.
 */
public class StickerImageView extends StickerView {
    private final ImageView imageView;
    private final int baseWidth;
    private final int baseHeight;
    private float scale = 1;

    public StickerImageView(Context context, Bitmap bitmap) {
        super(context, new ImageView(context));
        imageView = (ImageView) getChildAt(0);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        // fit makes the longer side a quarter of the screen width: a width of 1080 and a 540×270
        // bitmap give 0.5 and a 270×135 base.
        float fit = MainActivity.screenWidth / 4f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        baseWidth = Math.round(bitmap.getWidth() * fit);
        baseHeight = Math.round(bitmap.getHeight() * fit);
        // scaleBy(1) applies the base size before any gesture scaling.
        scaleBy(1);
    }

    @Override
    protected void scaleBy(float factor) {
        // Factors multiply, so calls with 2 and then 0.5 return to the base size; each side is
        // kept at least 1 px.
        scale *= factor;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = Math.max(1, Math.round(baseWidth * scale));
        params.height = Math.max(1, Math.round(baseHeight * scale));
        imageView.setLayoutParams(params);
    }

    @Override
    protected void onTap() {
        MainActivity.instance.clearStickerActive();
        setActive(true);
    }

    /**
     * Removes the sticker from its parent, which must be a ViewGroup.
     */
    @Override
    protected void onDelete() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
