/*
 * Builds one activity under Robolectric with native graphics, drains the main looper, prints its
 * shown views and renders the decor view to a PNG under target. The JUnit entry point readies the
 * local servers, takes the activity class from the activity system property and hands an explicit
 * intent to the static start overload. Other tests call start directly with their own intents and
 * extras, so every screen they open is also printed and captured. start returns the created
 * activity for further assertions.
 */
package com.ralsato.slideshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StorePageServer;
import stubserver.WebPageServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.MusicServer;

/**
 * Starts a program in its host: builds the activity a launcher would start (LoadActivity, or the
 * class given by -Dactivity=...) with the app's manifest, application and resources, runs the main
 * looper, prints the visible views and writes target/<Activity>.png. Not part of the test run:
 * mvn test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // The stand-in servers the settings point at: the store publishes the app's own version.
        StorePageServer.publish("com.ralsato.slideshow", "2.3.0");
        WebPageServer.start();
        // Without -Dactivity the class is LoadActivity. An unknown name makes Class.forName throw
        // ClassNotFoundException, which fails the run before anything is built.
        String name = System.getProperty("activity", "com.ralsato.slideshow.main.LoadActivity");
        start(new Intent(RuntimeEnvironment.getApplication(), Class.forName(name)));
    }

    /**
     * Starts the activity of the intent, prints its visible views and writes its screenshot.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name an explicit class.
        // For an implicit intent getComponent() is null and this line throws a
        // NullPointerException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // MusicServer is started on every call, including calls from other tests that never pass
        // through the JUnit entry point above.
        MusicServer.start();
        // setup() takes the activity through create, start, post-create, resume and post-resume
        // and makes its window visible, so the decor view is attached and laid out before it is
        // printed.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the main-looper tasks already due, such as work posted during setup, so the tree
        // reflects them. Delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + type.getName());
        print(root, "");
        screenshot(root, new File("target", type.getSimpleName() + ".png"));
        return activity;
    }

    /**
     * Prints one line per shown view, depth first, indenting each child two spaces more than its
     * parent. isShown is false when the view or any ancestor is hidden, so a hidden view is
     * skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids with no resource entry, such as ids generated at runtime. Those ids are
                // printed as their raw number.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // A view that has not been laid out has zero width or height, and createBitmap rejects a
        // zero size. The floor of 1 turns that case into a 1×1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target when the run starts from a clean tree. The result is ignored, so an
        // existing directory is fine.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + file.getAbsolutePath());
    }
}
