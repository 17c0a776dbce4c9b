/*
 * Horizontal strip of six output size choices, each a clickable row whose background, text color
 * and icons switch between a selected and an unselected look. Each row's views and drawables are
 * bundled into a SizeOption by its Builder. Each click handler passes a fixed index from 0 to 5 to
 * setCheckedPosition, which repaints the old and the new choice and tells the listener. SizeHelper
 * maps the same indices to a ratio number and a name, so the indices must stay in step across the
 * click handlers, the switches and SizeHelper.
 */
package com.ralsato.slideshow.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralsato.slideshow.R;
import com.ralsato.slideshow.SlideShowApplication;

public class SizeOptionsView extends HorizontalScrollView {

    /**
     * The view groups below follow index order: origin 0, square 1, rectangle 2, story 3, youtube
     * 4, tiktok 5.
     */
    private LinearLayout originLayout;
    private ImageView originIcon;
    private TextView originText;
    private SizeOption originOption;
    private LinearLayout squareLayout;
    private ImageView squareIcon;
    private TextView squareText;
    private SizeOption squareOption;
    private LinearLayout rectangleLayout;
    private ImageView rectangleIcon;
    private TextView rectangleText;
    private SizeOption rectangleOption;
    private LinearLayout storyLayout;
    private ImageView storyIcon;
    private TextView storyText;
    /**
     * Only the story row has this second image, which is swapped between its own selected and
     * unselected drawables.
     */
    private ImageView storyFillIcon;
    private SizeOption storyOption;
    private LinearLayout youtubeLayout;
    private ImageView youtubeIcon;
    private TextView youtubeText;
    private SizeOption youtubeOption;
    private LinearLayout tiktokLayout;
    private ImageView tiktokIcon;
    private TextView tiktokText;
    private SizeOption tiktokOption;

    /**
     * Index of the chosen row; it starts at 0.
     */
    private int checkedPosition;
    private OnCheckedPositionListener checkedListener;

    public SizeOptionsView(Context context) {
        this(context, null);
    }

    public SizeOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the rows into this view. For each row it then finds the layout, icon and label,
     * wraps them in a SizeOption, and wires the layout's click to a handler carrying that row's
     * index.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_size_options, this, true);
        originLayout = findViewById(R.id.size_origin_layout);
        originIcon = findViewById(R.id.size_origin_iv);
        originText = findViewById(R.id.size_origin_tv);
        originOption = new SizeOptionsView.SizeOption.Builder()
                .setLayout(originLayout)
                .setIcon(originIcon)
                .setText(originText)
                .setSelectedIcon(R.drawable.ic_size_origin_selected)
                .setUnselectedIcon(R.drawable.ic_size_original_unselected)
                .build();
        originLayout.setOnClickListener(this::onOriginClick);

        squareLayout = findViewById(R.id.size_square_layout);
        squareIcon = findViewById(R.id.size_square_iv);
        squareText = findViewById(R.id.size_square_tv);
        squareOption = new SizeOptionsView.SizeOption.Builder()
                .setLayout(squareLayout)
                .setIcon(squareIcon)
                .setText(squareText)
                .setSelectedIcon(R.drawable.ic_size_square_selected)
                .setUnselectedIcon(R.drawable.ic_size_square_unselected)
                .build();
        squareLayout.setOnClickListener(this::onSquareClick);

        rectangleLayout = findViewById(R.id.size_rectangle_layout);
        rectangleIcon = findViewById(R.id.size_rectangle_iv);
        rectangleText = findViewById(R.id.size_rectangle_tv);
        rectangleOption = new SizeOptionsView.SizeOption.Builder()
                .setLayout(rectangleLayout)
                .setIcon(rectangleIcon)
                .setText(rectangleText)
                .setSelectedIcon(R.drawable.ic_size_rectangle_selected)
                .setUnselectedIcon(R.drawable.ic_size_rectangle_unselected)
                .build();
        rectangleLayout.setOnClickListener(this::onRectangleClick);

        storyLayout = findViewById(R.id.size_story_layout);
        storyIcon = findViewById(R.id.size_story_iv);
        storyText = findViewById(R.id.size_story_tv);
        storyFillIcon = findViewById(R.id.size_story_fill_iv);
        storyOption = new SizeOptionsView.SizeOption.Builder()
                .setLayout(storyLayout)
                .setIcon(storyIcon)
                .setText(storyText)
                .setSelectedIcon(R.drawable.ic_size_story_selected)
                .setUnselectedIcon(R.drawable.ic_size_story_unselected)
                .setFillIcon(storyFillIcon)
                .setSelectedFill(R.drawable.ic_size_story_fill_selected)
                .setUnselectedFill(R.drawable.ic_size_story_fill_unselected)
                .build();
        storyLayout.setOnClickListener(this::onStoryClick);

        youtubeLayout = findViewById(R.id.size_youtube_layout);
        youtubeIcon = findViewById(R.id.size_youtube_iv);
        youtubeText = findViewById(R.id.size_youtube_tv);
        youtubeOption = new SizeOptionsView.SizeOption.Builder()
                .setLayout(youtubeLayout)
                .setIcon(youtubeIcon)
                .setText(youtubeText)
                .setSelectedIcon(R.drawable.ic_size_youtube_selected)
                .setUnselectedIcon(R.drawable.ic_size_youtube_unselected)
                .build();
        youtubeLayout.setOnClickListener(this::onYoutubeClick);

        tiktokLayout = findViewById(R.id.size_tiktok_layout);
        tiktokIcon = findViewById(R.id.size_tiktok_iv);
        tiktokText = findViewById(R.id.size_tiktok_tv);
        tiktokOption = new SizeOptionsView.SizeOption.Builder()
                .setLayout(tiktokLayout)
                .setIcon(tiktokIcon)
                .setText(tiktokText)
                .setSelectedIcon(R.drawable.ic_size_tiktok_selected)
                .setUnselectedIcon(R.drawable.ic_size_tiktok_unseleted)
                .build();
        tiktokLayout.setOnClickListener(this::onTiktokClick);
    }

    /**
     * Each handler ignores the clicked view and passes only its row's index.
     */
    private void onOriginClick(View v) {
        setCheckedPosition(0);
    }

    private void onSquareClick(View v) {
        setCheckedPosition(1);
    }

    private void onRectangleClick(View v) {
        setCheckedPosition(2);
    }

    private void onStoryClick(View v) {
        setCheckedPosition(3);
    }

    private void onYoutubeClick(View v) {
        setCheckedPosition(4);
    }

    private void onTiktokClick(View v) {
        setCheckedPosition(5);
    }

    /**
     * Once the view has a non-zero size, shrinks the story label to 9 scaled pixels if its first
     * line is cut with an ellipsis. The label's layout can still be null at this point, and then
     * nothing changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (w != 0 && h != 0) {
            if (storyText.getLayout() != null && storyText.getLayout().getEllipsisCount(0) > 0) {
                storyText.setTextSize(9);
            }
        }
    }

    /**
     * Does nothing when position already equals checkedPosition, so a first call with 0 neither
     * repaints nor notifies. Otherwise it unselects the old row, selects the new one, stores the
     * index and calls the listener with it.
     */
    public void setCheckedPosition(int position) {
        if (position != checkedPosition) {
            // An old index outside 0 to 5 falls to the default branch, which unselects every row
            // so that at most one highlight remains.
            switch (checkedPosition) {
                case 0: {
                    if (originOption != null) {
                        originOption.setSelected(false);
                    }
                    break;
                }
                case 1: {
                    if (squareOption != null) {
                        squareOption.setSelected(false);
                    }
                    break;
                }
                case 2: {
                    if (rectangleOption != null) {
                        rectangleOption.setSelected(false);
                    }
                    break;
                }
                case 3: {
                    if (storyOption != null) {
                        storyOption.setSelected(false);
                    }
                    break;
                }
                case 4: {
                    if (youtubeOption != null) {
                        youtubeOption.setSelected(false);
                    }
                    break;
                }
                case 5: {
                    if (tiktokOption != null) {
                        tiktokOption.setSelected(false);
                    }
                    break;
                }
                // Example: after setCheckedPosition(7), checkedPosition is 7. A later call with 3
                // comes here, clears all six rows, and then selects story.
                default: {
                    if (originOption != null) {
                        originOption.setSelected(false);
                    }
                    if (squareOption != null) {
                        squareOption.setSelected(false);
                    }
                    if (rectangleOption != null) {
                        rectangleOption.setSelected(false);
                    }
                    if (storyOption != null) {
                        storyOption.setSelected(false);
                    }
                    if (youtubeOption != null) {
                        youtubeOption.setSelected(false);
                    }
                    if (tiktokOption != null) {
                        tiktokOption.setSelected(false);
                    }
                    break;
                }
            }
            // There is no default here, so an index outside 0 to 5 selects no row but is still
            // stored and reported to the listener.
            switch (position) {
                case 0: {
                    if (originOption != null) {
                        originOption.setSelected(true);
                    }
                    break;
                }
                case 1: {
                    if (squareOption != null) {
                        squareOption.setSelected(true);
                    }
                    break;
                }
                case 2: {
                    if (rectangleOption != null) {
                        rectangleOption.setSelected(true);
                    }
                    break;
                }
                case 3: {
                    if (storyOption != null) {
                        storyOption.setSelected(true);
                    }
                    break;
                }
                case 4: {
                    if (youtubeOption != null) {
                        youtubeOption.setSelected(true);
                    }
                    break;
                }
                case 5: {
                    if (tiktokOption != null) {
                        tiktokOption.setSelected(true);
                    }
                    break;
                }
            }
            // The index is stored after repainting and before notifying, so a listener calling
            // getCheckedPosition gets the new index.
            this.checkedPosition = position;
            if (this.checkedListener != null) {
                this.checkedListener.onChecked(checkedPosition);
            }
        }
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setOnCheckedListener(OnCheckedPositionListener listener) {
        this.checkedListener = listener;
    }

    /**
     * Receives the new index from setCheckedPosition, including values outside 0 to 5.
     */
    public interface OnCheckedPositionListener {
        void onChecked(int position);
    }

    /**
     * Holds one row's views and the drawable ids for both looks. When painting, a null view or a
     * drawable id of 0 is skipped.
     */
    static class SizeOption {
        LinearLayout layout;
        ImageView icon;
        ImageView fillIcon;
        TextView text;
        int selectedIconRes;
        int unselectedIconRes;
        int selectedFillRes;
        int unselectedFillRes;

        public SizeOption(LinearLayout layout, ImageView icon, ImageView fillIcon, TextView text, int selectedIconRes, int unselectedIconRes, int selectedFillRes, int unselectedFillRes) {
            this.layout = layout;
            this.icon = icon;
            this.fillIcon = fillIcon;
            this.text = text;
            this.selectedIconRes = selectedIconRes;
            this.unselectedIconRes = unselectedIconRes;
            this.selectedFillRes = selectedFillRes;
            this.unselectedFillRes = unselectedFillRes;
        }

        /**
         * The background drawable and text color are shared by every row; only the icon and fill
         * drawables differ. Colors are read through the application instance's resources, so that
         * instance must be set before any call.
         */
        public void setSelected(boolean value) {
            if (value) {
                if (layout != null)
                    layout.setBackgroundResource(R.drawable.ic_size_bg_selected);
                if (text != null)
                    text.setTextColor(ResourcesCompat.getColor(SlideShowApplication.instance.getResources(), R.color.size_selected, null));
                // An id of 0 leaves the current image in place, which is how rows built without
                // fill drawables keep their fill view untouched.
                if (icon != null && selectedIconRes != 0) {
                    icon.setImageResource(selectedIconRes);
                }
                if (fillIcon != null && selectedFillRes != 0) {
                    fillIcon.setImageResource(selectedFillRes);
                }
            } else {
                if (layout != null)
                    layout.setBackgroundResource(R.drawable.ic_size_bg_unselected);
                if (text != null)
                    text.setTextColor(ResourcesCompat.getColor(SlideShowApplication.instance.getResources(), R.color.size_unselected, null));
                if (icon != null && unselectedIconRes != 0) {
                    icon.setImageResource(unselectedIconRes);
                }
                if (fillIcon != null && unselectedFillRes != 0) {
                    fillIcon.setImageResource(unselectedFillRes);
                }
            }
        }

        /**
         * Fluent setters that each return the builder. Anything not set stays null or 0, which
         * setSelected treats as absent.
         */
        static class Builder {
            LinearLayout layout;
            ImageView icon;
            ImageView fillIcon;
            TextView text;
            int selectedIconRes;
            int unselectedIconRes;
            int selectedFillRes;
            int unselectedFillRes;

            public Builder setLayout(LinearLayout layout) {
                this.layout = layout;
                return this;
            }

            public Builder setIcon(ImageView icon) {
                this.icon = icon;
                return this;
            }

            public Builder setFillIcon(ImageView fillIcon) {
                this.fillIcon = fillIcon;
                return this;
            }

            public Builder setText(TextView text) {
                this.text = text;
                return this;
            }

            public Builder setSelectedIcon(int iconId) {
                this.selectedIconRes = iconId;
                return this;
            }

            public Builder setUnselectedIcon(int iconId) {
                this.unselectedIconRes = iconId;
                return this;
            }

            public Builder setSelectedFill(int iconId) {
                this.selectedFillRes = iconId;
                return this;
            }

            public Builder setUnselectedFill(int iconId) {
                this.unselectedFillRes = iconId;
                return this;
            }

            public SizeOption build() {
                return new SizeOption(
                        layout,
                        icon,
                        fillIcon,
                        text,
                        selectedIconRes,
                        unselectedIconRes,
                        selectedFillRes,
                        unselectedFillRes);
            }
        }
    }

    /**
     * Maps a row index to a number and a name; any index outside 0 to 5 is treated like square.
     */
    public static class SizeHelper {
        /**
         * Index 0 and square both give 1; rectangle gives 0.8, story 0.5, youtube about 1.778 and
         * tiktok 0.5625.
         */
        public static float getRatio(int position) {
            switch (position) {
                case 0:
                case 1:
                default:
                    return 1;
                case 2:
                    return 4f / 5f;
                case 3:
                    return 1f / 2f;
                case 4:
                    return 16f / 9f;
                case 5:
                    return 9f / 16f;
            }
        }

        /**
         * Uses the same indices as getRatio; the fallthrough makes any unknown index read as
         * square.
         */
        public static String getName(int position) {
            switch (position) {
                case 0:
                    return "original";
                case 1:
                default:
                    return "square";
                case 2:
                    return "rec";
                case 3:
                    return "story";
                case 4:
                    return "youtube";
                case 5:
                    return "tiktok";
            }
        }
    }
}
