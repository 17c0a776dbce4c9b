/*
 * Renders each of the seven registered transitions between a red and a blue photo into a 300 by
 * 300 bitmap at the start, middle and end, and measures how much of each picture is red or blue.
 * DefaultClipSource turns the photos and a transition into clips. FrameTarget lays those clips on
 * a timeline and draws the frame for a given time, and shares counts the colour fractions. Each
 * case then checks the pattern expected of its transition at the middle.
 */
package com.ralsato.slideshow.photo.video.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.photo.video.presenter.DefaultClipSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitionsTest {
    private static final int SIZE = 300;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachTransitionComposesItsPicturesOverTheClip() throws Exception {
        // Photo A (red) goes to photo B (blue); 3000 ms per photo gives 1980 ms of transition,
        // then B held for 990 ms.
        List<Photo> photos = Arrays.asList(photo(Color.RED), photo(Color.BLUE));
        // Types 0 to 6 are all the registry makes, and the switch below names each one.
        for (int type = 0; type < 7; type++) {
            // As the exporter's setRange builds them: shuffle picks a transition per pair.
            DefaultClipSource source = new DefaultClipSource(photos, SIZE, SIZE);
            Transition transition = TransitionRegistry.createTransition(type);
            transition.setDuration(3000);
            // Shuffle chooses a transition per pair, so it builds its own clips from the photos
            // and the duration instead of taking a single transition.
            if (transition instanceof ShuffleTransition) {
                source.buildClips(photos, 3000);
            } else {
                source.createClips(transition, photos);
            }
            FrameTarget target = new FrameTarget();
            target.addFrames(source.getClips());
            // 1980 ms of transition plus 990 ms of B held gives 2970.
            assertEquals(2970, target.getDuration());
            String name = transition.getClass().getSimpleName();

            float[] start = shares(draw(target, 0));
            assertEquals(name + " starts on A", 1f, start[0], 0.001f);
            float[] end = shares(draw(target, 2970));
            assertEquals(name + " ends on B", 1f, end[1], 0.001f);

            // 990 ms is half of the 1980 ms transition.
            Bitmap middle = draw(target, 990);
            float[] mid = shares(middle);
            int centre = middle.getPixel(SIZE / 2, SIZE / 2);
            switch (type) {
                case 0: // Push: A pushed half out by B.
                case 4: // Slide: A slid half off B.
                    assertEquals(name, 0.5f, mid[0], 0.03f);
                    assertEquals(name, 0.5f, mid[1], 0.03f);
                    break;
                case 1: // Circle in: A inside a circle of 0.7 half-diagonals, B around it.
                    // The radius is 0.7 times half the diagonal, 0.7 × 212 ≈ 148.5 px, just under
                    // half the side, so the whole circle lies inside. Its area is π × 148.5² ≈
                    // 69,300 of 90,000 pixels, about 0.77.
                    assertEquals(name, 0.77f, mid[0], 0.03f);
                    assertTrue(name, isA(centre) && mid[1] > 0.1f);
                    break;
                case 3: // Fence: six strips of A at half width over B.
                    assertEquals(name, 0.5f, mid[0], 0.03f);
                    assertTrue(name, mid[1] > 0.4f);
                    break;
                case 2: // Dynamic and cross fade: A at half opacity over B.
                case 5:
                    // A blend of both colours fails both isA and the B test, so the centre pixel
                    // is read directly rather than through shares.
                    assertTrue(name, Color.red(centre) > 90 && Color.blue(centre) > 90);
                    break;
                default: // Shuffle: some transition between the two.
                    // Whichever transition was chosen, all that can be checked is that neither
                    // photo fills the frame.
                    assertTrue(name, mid[0] < 0.95f && mid[1] < 0.95f);
            }
        }
    }

    private Bitmap draw(FrameTarget target, int time) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        target.draw(new Canvas(bitmap), time);
        return bitmap;
    }

    /** Shares of A (red) and B (blue) pixels. */
    private static float[] shares(Bitmap bitmap) {
        // Pixels that are neither clearly red nor clearly blue count for neither side, so the two
        // shares can sum to less than 1.
        int a = 0;
        int b = 0;
        int[] pixels = new int[SIZE * SIZE];
        bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        for (int pixel : pixels) {
            if (isA(pixel)) {
                a++;
            } else if (Color.blue(pixel) > 200 && Color.red(pixel) < 60) {
                b++;
            }
        }
        return new float[]{a / (float) pixels.length, b / (float) pixels.length};
    }

    private static boolean isA(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private Photo photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // PNG is lossless, so the decoded photo keeps the exact colour the thresholds test. The
        // hex colour gives each file its own name.
        File file = folder.newFile(Integer.toHexString(color) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Photo().setFolderName(file.getAbsolutePath());
    }
}
