/*
 * Wraps a new ImageView as the StickerView's content, sized from the bitmap so its longer side
 * starts at a quarter of the screen width. It turns the base class's scale, tap and delete hooks
 * into layout changes and calls on the editor, whose stickerViews list and editorRangeContainer
 * must stay in the same order.
 */
package com.ralsato.slideshow.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsato.slideshow.main.MainActivity;

/**
 * An image sticker, first a quarter of the screen wide at most. A tap makes it the active sticker;
 * the delete handle removes it with its time-range row from the editor (MainActivity.instance),
 * where rows and stickers share their index.
 */
public class StickerImageView extends StickerView {
    private final int baseWidth;
    private final int baseHeight;
    private float scale = 1;
    private String name;

    public StickerImageView(Context context, Bitmap bitmap) {
        super(context, new ImageView(context));
        // E.g. a 1080 px wide screen and a 400x200 bitmap: fit = 270 / 400 = 0.675, giving a base
        // of 270x135.
        float fit = DisplayHelper.getDisplayMetrics(context).widthPixels / 4f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        baseWidth = Math.round(bitmap.getWidth() * fit);
        baseHeight = Math.round(bitmap.getHeight() * fit);
        getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        // Applies the base size; the ImageView already has wrap-content layout params from the
        // base constructor, so they can be edited here.
        scaleBy(1);
    }

    public ImageView getImageView() {
        return (ImageView) getChildAt(0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected void scaleBy(float factor) {
        // Factors multiply up and the size is always worked out from the base: two factors of 1.5
        // give 2.25 times the base.
        scale *= factor;
        ViewGroup.LayoutParams params = getImageView().getLayoutParams();
        // Rounded and kept at least 1 px so repeated shrinking never collapses the view to zero.
        params.width = Math.max(1, Math.round(baseWidth * scale));
        params.height = Math.max(1, Math.round(baseHeight * scale));
        getImageView().setLayoutParams(params);
    }

    @Override
    protected void onTap() {
        // All stickers are deactivated first so only this one shows its frame and handles.
        MainActivity.instance.deactivateStickers();
        setActive(true);
    }

    @Override
    protected void onDelete() {
        MainActivity activity = MainActivity.instance;
        // The index found in stickerViews is also the range row's index; if this sticker is not
        // listed, only the view itself is removed.
        int index = activity.stickerViews.indexOf(this);
        if (index >= 0) {
            activity.stickerViews.remove(index);
            activity.editorRangeContainer.removeViewAt(index);
        }
        ((ViewGroup) getParent()).removeView(this);
    }
}
