/*
 * Tests MainActivity, the slideshow editor, opened as EditPhotoActivity's Next would open it, with
 * solid-colour photos and FIT_TYPE 1. The preview is checked in two ways: by drawing
 * mock_recorder_view and reading its centre pixel, and by parsing the duration label. Music
 * players are tracked through ShadowMediaPlayer's create listener. Edits made on other screens run
 * in their own activities, and their results are handed back. The export test runs
 * PreviewCoordinator's export to an MJPEG AVI and reads frames back to find the frame, sticker and
 * text where the editor placed them. Timings follow from three photos lasting 660 + 2 × 1980 =
 * 4620 ms.
 */
package com.ralsato.slideshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.prirovik.music.beans.Music;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.PhotoSelection;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StartProgram;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.main.edit.EditMainPhotoActivity;
import com.ralsato.slideshow.main.edit.EditSizeActivity;
import com.ralsato.slideshow.main.sticker.RangeSeekBar;
import com.ralsato.slideshow.main.sticker.TextStickerView;
import com.ralsato.slideshow.preview.PreviewCoordinator;
import com.ralsato.slideshow.preview.PreviewProActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import devicecodec.MjpegAvi;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Made absolute against the working directory, so the tests must run from the directory that
     * holds stubs.
     */
    private static final String TONE = new File("stubs/stubserver/music/tone-up.wav").getAbsolutePath();
    /**
     * Every MediaPlayer created during a test, in creation order. The last one is the player in
     * current use.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // recentStickers is static, so without clearing it would carry stickers from an earlier
        // test into the recent category.
        MainActivity.recentStickers.clear();
        // Every music file plays for 10 s; the players are kept in the order they are made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static ArrayList<Photo> photos(int... colors) throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        for (int color : colors) {
            // Each colour gets a file in the cache directory named by its hex value, for example
            // ffff0000.png for red. The same colour in a later call rewrites the same file.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), Integer.toHexString(color) + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(new Photo().setFolderName(file.getPath()));
        }
        return photos;
    }

    /** The editor as EditPhotoActivity's Next opens it, its preview started (100 ms after resume). */
    private static MainActivity open(int... colors) throws Exception {
        MainActivity editor = StartProgram.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PHOTO", photos(colors)).putExtra("FIT_TYPE", 1));
        idle(100);
        return editor;
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Draws the preview view into a bitmap of its own size and reads the centre pixel, where a
     * full-frame photo shows its colour. The view must already be laid out, since createBitmap
     * rejects a zero size.
     */
    private static int preview(MainActivity editor) {
        View view = editor.findViewById(R.id.mock_recorder_view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    /**
     * A RecyclerView only has holders for attached items, so the position is scrolled into view
     * first. A 16 ms frame of looper time lets that scroll lay out.
     */
    private static RecyclerView.ViewHolder item(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        view.scrollToPosition(position);
        idle(16);
        return view.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void thePreviewPlaysThePhotosAndPausesOnATap() throws Exception {
        MainActivity editor = open(Color.RED, Color.GREEN, Color.BLUE);
        // 2 s a photo: 660 ms of the first, then two transitions of 1320 ms each holding their
        // photo for 660 ms.
        assertEquals("Total 00:04.6", text(editor, R.id.total_text));
        // At 300 ms the show is still within the first photo's 660 ms.
        idle(300);
        assertEquals(Color.RED, preview(editor));
        idle(2000);
        // After 300 + 2000 ms the show is at 2300 ms, past the first photo's 660 ms and the 1320
        // ms transition, so the green photo is being held.
        assertEquals("00:02.3", text(editor, R.id.duration_text));
        assertEquals(Color.GREEN, preview(editor));

        tap(editor, R.id.mock_recorder_view);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.play_button).getVisibility());
        // While paused, a full second passes and the label stays at 00:02.3.
        idle(1000);
        assertEquals("00:02.3", text(editor, R.id.duration_text));
        tap(editor, R.id.mock_recorder_view);
        assertEquals(View.GONE, editor.findViewById(R.id.play_button).getVisibility());
        idle(2000);
        // Resumed at 2300 ms, the show is at 4300 ms two seconds later. That is past the second
        // transition's end at 660 + 1980 + 1320 = 3960 ms, so blue is held.
        assertEquals(Color.BLUE, preview(editor));
    }

    @Test
    public void eachTransitionAndSpeedRebuildsTheTimeline() throws Exception {
        MainActivity editor = open(Color.RED, Color.GREEN, Color.BLUE);
        // Type 6 is the one selected when the editor opens.
        assertTrue(selected(editor, 6));
        for (int type = 0; type < 7; type++) {
            // Each of the seven types is clicked in turn. Each must become selected, restart the
            // preview at 00:00.1 and leave the total at 4.6 s, so the transition type does not
            // change durations.
            item(editor, R.id.transition_list, type).itemView.findViewById(R.id.container).performClick();
            assertTrue(selected(editor, type));
            // The preview starts again on the new clips.
            idle(150);
            assertEquals("00:00.1", text(editor, R.id.duration_text));
            assertEquals("Total 00:04.6", text(editor, R.id.total_text));
        }
        // Halfway through the first cross-fade the two photos mix.
        item(editor, R.id.transition_list, 5).itemView.findViewById(R.id.container).performClick();
        // 1320 ms after the restart is 660 ms into the first 1320 ms transition, where red and
        // green must both exceed 64.
        idle(1320);
        int colour = preview(editor);
        assertTrue(Color.red(colour) > 64 && Color.green(colour) > 64);

        editor.onSpeed(null);
        ((SeekBar) editor.findViewById(R.id.speed_seek_bar)).setProgress(3);
        assertEquals(editor.getString(R.string.speed_text, 3, 9), text(editor, R.id.current_speed));
        // 990 ms of the first photo and two transitions of 2970 ms.
        idle(150);
        assertEquals("00:00.1", text(editor, R.id.duration_text));
        assertEquals("Total 00:06.9", text(editor, R.id.total_text));
    }

    private static boolean selected(MainActivity editor, int type) {
        // The border view's visibility marks the selected transition item.
        return item(editor, R.id.transition_list, type).itemView.findViewById(R.id.border).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aFrameAStickerWithItsRangeATextAndMusicReachTheExport() throws Exception {
        MainActivity editor = open(Color.BLUE, Color.GREEN, Color.YELLOW);
        editor.onFrame(null);
        // Frame 1 is chosen from the frame list. Its border is what the export's left-edge pixel
        // must keep to the last frame.
        item(editor, R.id.frame_list, 1).itemView.findViewById(R.id.container).performClick();

        editor.onSticker(null);
        ((GridView) editor.findViewById(R.id.editor_sticker_grid_view)).performItemClick(null, 0, 0);
        idle(16);
        // The sticker is on screen for the first half of the show.
        RangeSeekBar range = editor.editorRangeContainer.getChildAt(0).findViewById(R.id.item_sticker_range_seek_bar);
        float edge = 10 * editor.getResources().getDisplayMetrics().density;
        float middle = range.getHeight() / 2f;
        // edge is 10 dp in pixels. The drag runs from width minus edge to the midpoint between the
        // two edges. For example, a 300 px bar at density 2 gives edges of 20 px and a drag from
        // 280 to 150.
        drag(range, range.getWidth() - edge, middle, edge + (range.getWidth() - 2 * edge) / 2, middle);
        // The sticker's rect in editor coordinates, scaled later to find it in the exported
        // frames.
        Rect sticker = editor.stickerViews.get(0).getStickerRect();
        // Back to the categories: the recent ones hold that sticker, kept in the preferences.
        tap(editor, R.id.button_item_add);
        tap(editor, R.id.button_item_s2);
        tap(editor, R.id.button_item_recent);
        assertEquals(1, ((GridView) editor.findViewById(R.id.editor_sticker_grid_view)).getAdapter().getCount());
        assertEquals("images/sticker/s1/s1_1.png", PreferenceManager.getDefaultSharedPreferences(editor).getString("recentSticker0", null));

        editor.onText(null);
        editor.onTextAdd(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_edit)).setText("Hello");
        dialog.findViewById(R.id.ok).performClick();
        idle(16);

        editor.onMusic(null);
        tap(editor, R.id.music_add_layout);
        pickMusic(editor, TONE);
        tap(editor, R.id.music_submit_iv);

        tap(editor, R.id.operate);
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewProActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("FROM_PHOTO_VIDEO", save.getStringExtra("FROM"));
        // export waits for the conversion's outcome and returns the file path, which the Reader
        // opens.
        MjpegAvi.Reader video = new MjpegAvi.Reader(export());
        // A 320 px screen exports 480 px.
        assertEquals(480, video.getWidth());
        assertTrue(video.hasAudio());
        // The picked song: three seconds of 16-bit sound.
        assertEquals(3 * video.getSampleRate() * video.getChannels() * 2, video.readAudio().length);
        int frames = video.getFrameCount();
        // Frame 15 lies in the first half of the show, frames − 30 near its end, and frames − 1 is
        // the last.
        Bitmap first = frame(video, 15);
        Bitmap late = frame(video, frames - 30);
        Bitmap last = frame(video, frames - 1);
        // The frame's border stays to the end.
        assertEquals(frame(video, 0).getPixel(2, 240), last.getPixel(2, 240));
        assertNotEquals(Color.YELLOW, last.getPixel(2, 240));
        // The sticker, above the text, shows in the first half only.
        float scale = 480f / editor.editorMainView.getWidth();
        int x = (int) (sticker.centerX() * scale);
        int y = (int) ((sticker.top + sticker.height() / 4) * scale);
        assertTrue(Color.red(first.getPixel(x, y)) > 200 && Color.green(first.getPixel(x, y)) < 60);
        // The point lies a quarter of the sticker's height below its top. Early on it must be
        // strongly red with little green. Late in the show it shows the third photo's yellow
        // instead.
        assertEquals(Color.YELLOW, late.getPixel(x, y));
        // The white text shows all along, as large as in the editor: within its rect.
        Rect text = ((TextStickerView) editor.textMainView.getChildAt(0)).getStickerRect();
        int row = (int) (text.exactCenterY() * scale);
        for (Bitmap frame : new Bitmap[]{first, late}) {
            // On the text's centre row, some near-white pixels must fall within the rect's scaled
            // bounds and none to its left. This shows the text is present in both frames and not
            // drawn larger or shifted left.
            assertTrue(whites(frame, row, (int) (text.left * scale), (int) (text.right * scale)) > 0);
            assertEquals(0, whites(frame, row, 0, (int) (text.left * scale)));
        }
    }

    /**
     * Counts the pixels on row y from column from up to, but not including, to whose red, green
     * and blue all exceed 220.
     */
    private static int whites(Bitmap frame, int y, int from, int to) {
        int count = 0;
        for (int x = from; x < to; x++) {
            int c = frame.getPixel(x, y);
            count += Color.red(c) > 220 && Color.green(c) > 220 && Color.blue(c) > 220 ? 1 : 0;
        }
        return count;
    }

    private static Bitmap frame(MjpegAvi.Reader video, int index) throws Exception {
        byte[] jpeg = video.readFrame(index);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** Runs the export as the save screen starts it and gives the video's path. */
    private static String export() throws Exception {
        // A one-element array lets the anonymous listener store the outcome. Null means the export
        // has not reported yet.
        String[] result = new String[1];
        PreviewCoordinator.getInstance().startExport(new PreviewProActivity.ConvertListener() {
            public void onConvertStart() {
            }

            public void onConvertProgress(int progress) {
            }

            public void onConvertFinished(MyVideo video) {
                result[0] = video.getVideoFilePath();
            }

            public void onConvertFailed() {
                result[0] = "failed";
            }
        });
        // Polls up to 3000 times, about 30 s of wall time. Each round sleeps for work on other
        // threads and idles the main looper for callbacks posted there. A failure ends the wait
        // with the string failed in place of a path.
        for (int i = 0; i < 3000 && result[0] == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertNotNull(result[0]);
        return result[0];
    }

    /** A slow drag, in steps of 10 px, that leaves no fling. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = hold(view, fromX, fromY, toX);
        // The up comes 500 ms after the last move, at the end point, so the final moves carry no
        // fling velocity.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The same drag with the finger kept down; gives the last move's time. */
    private static long hold(View view, float fromX, float fromY, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Steps of at most 10 px, 100 ms apart, keep the speed near 100 px/s, and only x changes.
        // For example, a 90 px drag takes 9 steps and ends 900 ms after the down.
        int steps = (int) Math.ceil(Math.abs(toX - fromX) / 10);
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY, 0));
        }
        // The returned time lets the caller send its own up within the same gesture.
        return t + steps * 100;
    }

    private static void pickMusic(MainActivity editor, String path) {
        // The music picker must already have been started for result. Its intent is answered with
        // RESULT_OK and a Music parcelable for the given path.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("MUSIC", (Parcelable) new Music("song", "", path, 3)));
    }

    @Test
    public void pickedMusicPlaysWithThePreviewUntilRemoved() throws Exception {
        MainActivity editor = open(Color.RED, Color.GREEN, Color.BLUE);
        // The editor starts a player for its own music when it opens, and that player is the last
        // one created so far.
        MediaPlayer custom = players.get(players.size() - 1);
        assertEquals(State.STARTED, state(custom));
        editor.onMusic(null);
        tap(editor, R.id.music_add_layout);
        pickMusic(editor, TONE);
        idle(10);
        MediaPlayer song = players.get(players.size() - 1);
        // Picking the song ends that player and starts a new one for the song.
        assertEquals(State.END, state(custom));
        assertEquals(State.STARTED, state(song));

        tap(editor, R.id.mock_recorder_view);
        assertEquals(State.PAUSED, state(song));
        tap(editor, R.id.mock_recorder_view);
        assertEquals(State.STARTED, state(song));
        // The show ends: the music stops, and plays again with the next start.
        idle(5000);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.play_button).getVisibility());
        tap(editor, R.id.mock_recorder_view);
        assertEquals(State.STARTED, state(song));

        tap(editor, R.id.music_edit_layout);
        // Edit opens the modify panel, and submitting it brings back the music panel's submit
        // button.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.music_modify_container).getVisibility());
        tap(editor, R.id.music_modify_submit_iv);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.music_submit_iv).getVisibility());

        tap(editor, R.id.music_remove_layout);
        // Removing the music ends the last player created.
        assertEquals(State.END, state(players.get(players.size() - 1)));
    }

    @Test
    public void musicWhoseFileIsMissingIsLeftOutOfARebuiltPreview() throws Exception {
        MainActivity editor = open(Color.RED, Color.GREEN, Color.BLUE);
        editor.onMusic(null);
        tap(editor, R.id.music_add_layout);
        pickMusic(editor, new File("stubs/stubserver/music/gone.wav").getAbsolutePath());
        // onNewIntent with a PHOTO extra rebuilds the preview. With the song's file missing, the
        // show keeps playing to the blue photo past 3 s.
        editor.onNewIntent(new Intent().putExtra("PHOTO", photos(Color.RED, Color.GREEN, Color.BLUE)));
        // The show plays on past the 3 s the song would have lasted.
        idle(4000);
        assertEquals(Color.BLUE, preview(editor));
    }

    @Test
    public void theEditScreensResultsComeBackIntoTheStrip() throws Exception {
        MainActivity editor = open(Color.RED, Color.GREEN, Color.BLUE);
        // One photo copied: the preview moves on to the copy, the third of four photos.
        item(editor, R.id.photo_list, 1).itemView.performClick();
        edit(editor, 4, EditMainPhotoActivity.class, R.id.copy_layout, R.id.submit_iv);
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.photo_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mock_recorder_view).getVisibility());
        // Half of 660 ms and three transitions of 1980 ms.
        assertEquals(3300, time(editor), 150);
        assertEquals(Color.GREEN, preview(editor));

        // The canvas: the story ratio, 1:2, shapes the preview's overlays.
        editor.onCanvas(null);
        edit(editor, 6, EditSizeActivity.class, R.id.size_story_layout, R.id.apply_iv);
        View frame = editor.findViewById(R.id.frame_main_view);
        // The story canvas is 1:2, so the frame overlay's height is twice its width, allowing 1 px
        // of rounding.
        assertEquals(frame.getWidth() * 2, frame.getHeight(), 1);
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.photo_list)).getAdapter().getItemCount());
    }

    private static int time(MainActivity editor) {
        String[] parts = text(editor, R.id.duration_text).split("[:.]");
        // Splitting mm:ss.t on colons and dots gives three parts. For example, 00:02.3 gives 0 +
        // 2000 + 300 = 2300 ms.
        return Integer.parseInt(parts[0]) * 60000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]) * 100;
    }

    /** Opens the edit screen the editor started, taps the given views, hands its result back. */
    private static void edit(MainActivity editor, int requestCode, Class<? extends Activity> type, int... taps) {
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The editor is paused while the edit screen is in front. The result is delivered before
        // the resume, the order a real return uses.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        idle(50);
        for (int id : taps) {
            tap(screen, id);
        }
        // The screen's result code and intent are the ones it passed to setResult. They return
        // under the started intent's request code.
        shadowOf(editor).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        // 200 ms lets the editor rebuild its strip and preview from the result.
        idle(200);
    }

    @Test
    public void addedPhotosComeBackThroughTheEditScreenAndBackKeepsThem() throws Exception {
        MainActivity editor = open(Color.RED, Color.GREEN);
        // pickPhoto opens the picker with request code 2. Its PHOTO result is passed on to
        // EditPhotoActivity, whose Next intent comes back through onNewIntent.
        editor.pickPhoto(null);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("PHOTO", photos(Color.RED, Color.GREEN, Color.BLUE)));
        Activity order = Robolectric.buildActivity(EditPhotoActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // The story canvas, 1:2, chosen there shapes the overlays.
        tap(order, R.id.canvas_layout);
        tap(order, R.id.size_story_layout);
        tap(order, R.id.next);
        editor.onNewIntent(shadowOf(order).getNextStartedActivity());
        idle(150);
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.photo_list)).getAdapter().getItemCount());
        assertEquals("Total 00:04.6", text(editor, R.id.total_text));
        View frame = editor.findViewById(R.id.frame_main_view);
        assertEquals(frame.getWidth() * 2, frame.getHeight(), 1);

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // Back leaves the three photos in PhotoSelection, with fit type 3 from the story canvas
        // chosen on the ordering screen.
        assertEquals(3, PhotoSelection.getInstance().getPhotos().size());
        assertEquals(3, PhotoSelection.getInstance().getFitType());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xxhdpi")
    public void aLargeScreenExportsAtTheQualityChosen() throws Exception {
        MainActivity editor = open(Color.RED, Color.GREEN);
        tap(editor, R.id.operate);
        ShadowDialog.getLatestDialog().findViewById(R.id.low_layout).performClick();
        // 250 ms for the dialog's choice to start the save screen.
        idle(250);
        assertEquals(PreviewProActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(640, new MjpegAvi.Reader(export()).getWidth());
    }

    @Test
    public void draggingThePhotoStripOrTheMusicStripMovesThePreview() throws Exception {
        MainActivity editor = open(Color.RED, Color.GREEN, Color.BLUE);
        // The strips are three photos of 40 dp; the show lasts 4620 ms.
        float strip = 3 * 40 * editor.getResources().getDisplayMetrics().density;
        RecyclerView photos = editor.findViewById(R.id.photo_list);
        // While the finger is down the preview is at the photo under the strip's edge.
        long t = hold(photos, 200, photos.getHeight() / 2f, 110);
        Thread.sleep(200);
        idle(16);
        // The index of the photo under the strip's left edge is the scroll offset divided by one
        // photo's width. For example, 150 px at density 2, with 80 px photos, gives index 1. The
        // preview must then sit at that photo's share of 4620 ms, within 100 ms.
        int photo = (int) (photos.computeHorizontalScrollOffset() / (strip / 3));
        assertTrue(photo > 0);
        assertEquals(photo * 4620 / 3, time(editor), 100);
        photos.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 110, photos.getHeight() / 2f, 0));
        idle(50);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.play_button).getVisibility());
        // Once released, the preview pauses at the scrolled fraction of the strip times 4620 ms.
        assertEquals(photos.computeHorizontalScrollOffset() / strip * 4620, time(editor), 100);

        editor.onMusic(null);
        View music = editor.findViewById(R.id.music_content_scroll_view);
        // A 50 px leftward drag of the music strip. Its scrollX, as a fraction of the strip, sets
        // the preview time in the same way.
        drag(music, 250, 10, 200, 10);
        idle(400);
        assertEquals(music.getScrollX() / strip * 4620, time(editor), 100);
    }
}
