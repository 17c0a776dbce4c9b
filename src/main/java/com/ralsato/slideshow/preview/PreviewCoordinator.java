package com.ralsato.slideshow.preview;

import com.ralsato.slideshow.main.export.SlideshowExporter;
import com.ralsato.slideshow.preview.view.PreviewCallback;
import com.prirovik.funimate.effect.export.EffectExporter;

/**
 * Process-wide holder of one exporter, stored as a PreviewCallback. Calls dispatch on its runtime
 * type; other types are ignored.
 */
public class PreviewCoordinator {
    private static volatile PreviewCoordinator instance;
    private PreviewCallback listener;
    private int type;

    private PreviewCoordinator() {

    }

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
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

    public void setListener(PreviewCallback listener) {
        this.listener = listener;
    }

    /**
     * Starts the export. Only SlideshowExporter uses the stored type, so setType must come first.
     */
    public void setCallback(PreviewProActivity.ConvertListener callback) {
        if (listener != null) {
            if (listener instanceof SlideshowExporter) {
                ((SlideshowExporter) listener).exportVideo(type, callback);
            } else if (listener instanceof EffectExporter) {
                ((EffectExporter) listener).exportVideo(callback);
            }
        }
    }

    /**
     * Hands the running export's progress and result to a save screen recreated after a
     * configuration change, without starting another.
     */
    public void attach(PreviewProActivity.ConvertListener callback) {
        if (listener instanceof SlideshowExporter) {
            ((SlideshowExporter) listener).setResultListener(callback);
        } else if (listener instanceof EffectExporter) {
            ((EffectExporter) listener).setResultListener(callback);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void stop() {
        if (listener != null) {
            if (listener instanceof SlideshowExporter) {
                ((SlideshowExporter) listener).cancelExport();
            } else if (listener instanceof EffectExporter) {
                ((EffectExporter) listener).cancelExport();
            }
        }
    }

    /**
     * Clears the exporter's result listener and drops it, so the static instance no longer holds
     * it.
     */
    public void detach() {
        if (listener != null) {
            if (listener instanceof SlideshowExporter) {
                ((SlideshowExporter) listener).setResultListener(null);
            } else if (listener instanceof EffectExporter) {
                ((EffectExporter) listener).setResultListener(null);
            }
            listener = null;
        }
    }
}
