/*
 * Shows an image in a dialog with no title, sized as a square whose side is the shorter screen
 * dimension. loadImage fills it through Glide, and a tap on the image's parent layout or the back
 * key closes it.
 */
package com.ralsato.slideshow.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralsato.slideshow.R;
import com.prirovik.common.dialog.DisplayUtils;

public class PhotoPreviewDialog extends Dialog implements View.OnClickListener {

    private ImageView imageView;

    /**
     * The square's side is computed once here, from the screen size at construction time.
     */
    public PhotoPreviewDialog(Context context) {
        super(context, R.style.PhotoPreviewDialogStyle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.widget_photo_preview_dialog);
        imageView = findViewById(R.id.content);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = Math.min(DisplayUtils.getScreenWidth(),
                DisplayUtils.getScreenHeight());
        imageView.requestLayout();
        ((LinearLayout)imageView.getParent()).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Hands the path to Glide, bound to the dialog's context, which loads it into the square view.
     */
    public void loadImage(String path) {
        Glide.with(getContext()).load(path).into(imageView);
    }

    /**
     * Replaces the default back handling: it only dismisses, and only while the dialog is showing.
     */
    @Override
    public void onBackPressed() {
        if (isShowing())
            dismiss();
    }
}
