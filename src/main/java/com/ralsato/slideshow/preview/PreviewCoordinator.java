/*
 * A process-wide singleton that holds one exporter and forwards start, cancel and result-listener
 * changes to it, choosing the call by whether it is a SlideshowExporter or an EffectExporter.
 * Exporters of any other type are ignored by every method. Callers set the exporter and the
 * resolution before startExport. attach hands a running export to a new listener, and detach
 * clears the listener and drops the exporter, after which every call does nothing until
 * setExporter runs again.
 */
package com.ralsato.slideshow.preview;

import com.ralsato.slideshow.main.export.SlideshowExporter;
import com.ralsato.slideshow.preview.view.PreviewCallback;
import com.prirovik.funimate.effect.export.EffectExporter;

public class PreviewCoordinator {
    /**
     * volatile so that the double-checked locking in getInstance never shows another thread a
     * partly built instance.
     */
    private static volatile PreviewCoordinator instance;
    private PreviewCallback exporter;
    private int resolution;

    private PreviewCoordinator() {

    }

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the second check
     * stops two threads from each creating one.
     */
    public static PreviewCoordinator getInstance() {
        if (instance == null) {
            synchronized (PreviewCoordinator.class) {
                if (instance == null) {
                    instance = new PreviewCoordinator();
                }
            }
        }
        return instance;
    }

    public void setExporter(PreviewCallback exporter) {
        this.exporter = exporter;
    }

    /**
     * Starts the export. Only SlideshowExporter uses the stored resolution, so setResolution must
     * come first.
     */
    public void startExport(PreviewProActivity.ConvertListener callback) {
        if (exporter != null) {
            if (exporter instanceof SlideshowExporter) {
                ((SlideshowExporter) exporter).exportVideo(resolution, callback);
            } else if (exporter instanceof EffectExporter) {
                ((EffectExporter) exporter).exportVideo(callback);
            }
        }
    }

    /**
     * Hands the running export's progress and result to a save screen recreated after a
     * configuration change, without starting another.
     */
    public void attach(PreviewProActivity.ConvertListener callback) {
        // There is no null check here, but instanceof is false for null, so with no exporter this
        // does nothing.
        if (exporter instanceof SlideshowExporter) {
            ((SlideshowExporter) exporter).setResultListener(callback);
        } else if (exporter instanceof EffectExporter) {
            ((EffectExporter) exporter).setResultListener(callback);
        }
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void stop() {
        if (exporter != null) {
            // Cancels only. The exporter stays stored until detach.
            if (exporter instanceof SlideshowExporter) {
                ((SlideshowExporter) exporter).cancelExport();
            } else if (exporter instanceof EffectExporter) {
                ((EffectExporter) exporter).cancelExport();
            }
        }
    }

    public void detach() {
        if (exporter != null) {
            if (exporter instanceof SlideshowExporter) {
                ((SlideshowExporter) exporter).setResultListener(null);
            } else if (exporter instanceof EffectExporter) {
                ((EffectExporter) exporter).setResultListener(null);
            }
            // Clearing the field also ends attach, stop and startExport for this exporter.
            exporter = null;
        }
    }
}
