package com.prirovik.videorecorder.bitmaprecorder.timeline;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.timeline.callback.FrameCallback;
import com.prirovik.videorecorder.bitmaprecorder.timeline.callback.FrameObserver;
import com.prirovik.videorecorder.bitmaprecorder.timeline.callback.FrameSink;
import com.prirovik.videorecorder.bitmaprecorder.timeline.producer.FrameProducer;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>Collects the frames of the leading, middle and trailing sections into a target.</h1>
 *
 */

public class FrameComposer implements FrameSink, FrameStrategy {

    /**
     * Must be set before compose is called.
     */
    FrameSchedule schedule;

    public FrameComposer(FrameSchedule schedule) {
        this.schedule = schedule;
    }

    public void compose(FrameTarget target, FrameSequenceLoader loader) {
        // One callback wrapping this composer is shared by every observed frame in all three
        // sections.
        FrameSink sink = new FrameCallback(this);
        final int paths = loader.countPaths();
        // Throws when the path count is below getMinPaths. When the count equals getMinPaths, the
        // middle section is skipped.
        if (paths < schedule.getMinPaths()) {//fewer paths than the schedule requires
            throw new IllegalArgumentException();
        }

        // leading section
        List<Frame> frames;
        int start, end;
        start = 0;
        // clamp to the number of paths
        end = schedule.getLeadingCount() > paths ? paths : schedule.getLeadingCount();
        frames = collectFrames(sink, target.getBitmap(), schedule.getLeadingFrames(), loader, start, end);
        target.addFrames(frames);
        // When the leading count reaches paths, the leading section covers everything, e.g. 3 with
        // 3 paths, and nothing else runs.
        if (schedule.getLeadingCount() >= paths) {//all paths fit into the leading section
            return;
        }
        // trailing section start
        boolean slideWindow = schedule.getTrailingCount() != 0;
        int tailIdx = paths - schedule.getTrailingCount();
        // The tail never starts before the last index of the leading section.
        tailIdx = tailIdx < end - 1 ? end - 1 : tailIdx;
        // middle section, collected step by step
        if (paths > schedule.getMinPaths()) {
            // Each window begins on the previous window's last index, and with a tail the last
            // one ends on the tail's first index. Example: leading end 3, step 4, paths 10,
            // trailing count 2 gives windows [2,6), [5,9), then tail [8,10).
            start = end == 0 ? 0 : end - 1;
            int windowEnd = start + schedule.getStep();
            if (slideWindow) {
                windowEnd = windowEnd > tailIdx + 1 ? tailIdx + 1 : windowEnd;
            } else {
                windowEnd = windowEnd > paths ? paths : windowEnd;
            }
            do {
                frames = collectFrames(sink, target.getBitmap(), schedule.getMiddleFrames(), loader, start, windowEnd);
                target.addFrames(frames);
                start = windowEnd - 1;
                windowEnd = start + schedule.getStep();
                if (slideWindow) {
                    windowEnd = windowEnd > tailIdx + 1 ? tailIdx + 1 : windowEnd;
                } else {
                    windowEnd = windowEnd > paths ? paths : windowEnd;
                }

                // Stops once the next window would hold one index or fewer.
                if (start >= windowEnd - 1) {
                    break;
                }
            } while (true);
        }

        // trailing section
        frames = collectFrames(sink, target.getBitmap(), schedule.getTrailingFrames(), loader, tailIdx, paths);
        // The tail always runs, even if middle windows already reached paths.
        target.addFrames(frames);
    }

    /**
     * Produces one frame per producer for the given range; stops at the first failure.
     * @param sink    set on the observer of each {@link ObservedFrame}
     * @param bitmap  set on the observer of each {@link ObservedFrame}
     * @param producers the producers
     * @param loader  for {@link FrameRange}
     * @param start   for {@link FrameRange}
     * @param end     for {@link FrameRange}
     * @return the frames produced so far
     */
    private List<Frame> collectFrames(FrameSink sink, Bitmap bitmap, List<FrameProducer> producers, FrameSequenceLoader loader, int start, int end) {
        ArrayList<Frame> collection = new ArrayList<>();
        FrameRange range = new FrameRange(loader, start, end);
        for (FrameProducer producer : producers) {
            try {
                Frame frame = producer.produce(range);
                // sink and bitmap are set after produce and before the frame is collected.
                if (frame instanceof ObservedFrame) {
                    FrameObserver observer = ((ObservedFrame) frame).getListener();
                    observer.setSink(sink);
                    observer.setBitmap(bitmap);
                }
                collection.add(frame);
            } catch (Exception e) {
                e.printStackTrace();
                return collection;
            }

        }

        return collection;
    }
}
