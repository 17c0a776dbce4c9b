/*
 * Reads the device's music in one MediaStore query, wrapped in an Observable so the query runs
 * only when AudioListPresenter subscribes.
 */
package com.prirovik.music.presenters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prirovik.music.beans.Music;
import com.prirovik.music.beans.Tracks;
import com.prirovik.music.views.AudioLoadView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The device's music from MediaStore, in one page. Each track has no media name and its file path
 * as download address. No answer from MediaStore reads as an empty list.
 */
public class LocalAudioPresenter extends AudioListPresenter {
    private final Context context;

    public LocalAudioPresenter(Context context, AudioLoadView view) {
        super(view);
        // Keeping the application context means the presenter holds no Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Observable<Tracks> fetch(int page) {
        // The page number is ignored because one query returns every track.
        return Observable.fromCallable(this::query);
    }

    private Tracks query() {
        List<Music> tracks = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        // Only entries whose IS_MUSIC flag is not 0 are kept, ordered by title.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE)) {
            // A null cursor gives an empty list, and try-with-resources skips closing a null
            // resource.
            while (cursor != null && cursor.moveToNext()) {
                // Indexes follow the columns array: 0 title, 1 file path, 2 duration; MediaStore
                // durations are milliseconds, so 215500 becomes 215.5 seconds.
                tracks.add(new Music(cursor.getString(0), "", cursor.getString(1), cursor.getLong(2) / 1000f));
            }
        }
        return new Tracks(tracks);
    }
}
