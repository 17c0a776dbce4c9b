/*
 * Queries MediaStore's external images through one shared, stateless instance. loadAlbums gives
 * the bucket ids that loadImages filters by, and the uris loadImages returns feed thumbnail and
 * getPath. Every query closes its cursor and gives an empty list or null when the resolver returns
 * no cursor.
 */
package com.prirovik.common.dialog;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's photos from MediaStore: the albums (buckets), the photos of an album, a
 * photo's file path and a small copy of it.
 */
public class MediaLoader {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static MediaLoader instance;

    public static class Album {
        public int id;
        public String name;
    }

    public static synchronized MediaLoader getInstance() {
        if (instance == null) {
            instance = new MediaLoader();
        }
        return instance;
    }

    /**
     * Each bucket once, by name.
     */
    public List<Album> loadAlbums(Context context) {
        List<Album> albums = new ArrayList<>();
        // Sorted by bucket name, so albums come out alphabetical; the query returns one row per
        // photo, hence the dedupe below.
        Cursor cursor = context.getContentResolver().query(IMAGES,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if (cursor == null) {
            return albums;
        }
        List<Integer> seen = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            // Keeps the first row of each bucket id and skips the other photos of the same bucket.
            if (!seen.contains(id)) {
                seen.add(id);
                Album album = new Album();
                album.id = id;
                album.name = cursor.getString(1);
                albums.add(album);
            }
        }
        cursor.close();
        return albums;
    }

    /**
     * The album's photos, newest first.
     */
    public List<Uri> loadImages(Context context, int albumId) {
        List<Uri> uris = new ArrayList<>();
        // albumId is bound as a string to the BUCKET_ID=? selection; each _ID is then appended to
        // IMAGES to form the photo's content uri.
        Cursor cursor = context.getContentResolver().query(IMAGES, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{String.valueOf(albumId)},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return uris;
        }
        while (cursor.moveToNext()) {
            uris.add(ContentUris.withAppendedId(IMAGES, cursor.getLong(0)));
        }
        cursor.close();
        return uris;
    }

    /**
     * The photo decoded at 1/sampleSize of its size, or null.
     */
    public Bitmap thumbnail(Context context, Uri uri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory rounds the sample down to a power of two, and a value of 1 or less decodes
        // at full size.
        options.inSampleSize = sampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file of a file: uri, or the DATA column of a MediaStore uri; null if unknown.
     */
    public String getPath(Context context, Uri uri) {
        // A file uri already carries its path; only other uris need the query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Takes the first row; an empty result gives null.
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }
}
