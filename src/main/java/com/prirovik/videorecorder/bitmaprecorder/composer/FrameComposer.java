/*
 * Draws the timeline first and then, over it, each sticker whose time range contains the current
 * time. Stickers and their ranges are kept in two parallel lists filled together by add. Index i
 * of one list therefore always matches index i of the other.
 */
package com.prirovik.videorecorder.bitmaprecorder.composer;

import android.graphics.Canvas;

import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.composer.sticker.ImageSticker;
import com.prirovik.videorecorder.bitmaprecorder.composer.sticker.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.composer.sticker.TextSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * A timeline with stickers over it: each sticker is drawn, in the order added, while the time is
 * within its start and end (ms).
 */
public class FrameComposer extends FrameTarget {
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Each entry is {start, end} in ms for the sticker at the same index.
     */
    private final List<int[]> ranges = new ArrayList<>();

    public void addImageSticker(ImageSticker sticker, int start, int end) {
        add(sticker, start, end);
    }

    public void addTextSticker(TextSticker sticker, int start, int end) {
        add(sticker, start, end);
    }

    private void add(Sticker sticker, int start, int end) {
        stickers.add(sticker);
        ranges.add(new int[]{start, end});
    }

    @Override
    public void draw(Canvas canvas, int time) {
        // The timeline is drawn first so that the stickers land on top of it.
        super.draw(canvas, time);
        for (int i = 0; i < stickers.size(); i++) {
            int[] range = ranges.get(i);
            // Both ends are inclusive: a sticker with range 0..2000 shows at 0 ms and at 2000 ms.
            // A range whose end is before its start never shows.
            if (time >= range[0] && time <= range[1]) {
                stickers.get(i).draw(canvas);
            }
        }
    }
}
