/*
 * Queries MediaStore for external images, newest first, and turns each row whose file and parent
 * folder still exist on disk into a Photo. Rows with an empty path, a missing file or a missing
 * parent are skipped. Any exception is logged, and the photos gathered up to that point are
 * returned.
 */
package com.quatatro.common.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prirovik.zenutilis.log.ExceptionLogger;

import java.io.File;
import java.util.ArrayList;

/**
 * 扫描媒体库中的图片
 */

public class PhotoScanner {
    public ArrayList<Photo> queryImages(Context context) {
        ArrayList<Photo> list = new ArrayList<>();
        String[] cols = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        // The MIME filter keeps rows whose type contains "image", such as image/jpeg; DATE_ADDED
        // descending puts the newest rows first.
        String selection = MediaStore.Images.Media.MIME_TYPE + " like ?";
        String[] args = new String[]{"%image%"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (null == cursor) {
                // A null cursor yields an empty list rather than an error.
                return list;
            }
            while (cursor.moveToNext()) {
                String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (TextUtils.isEmpty(imgPath)) {
                    continue;
                }
                File imgFile = new File(imgPath);
                if (!imgFile.exists()) {
                    continue;
                }
                File parentFile = imgFile.getParentFile();

                if (null != parentFile) {
                    if (parentFile.exists()) {
                        Photo photo = new Photo();
                        // The full file path is stored through setFolderName and the parent
                        // directory's name through setPath; for example, /x/DCIM/a.jpg gives
                        // folderName /x/DCIM/a.jpg and path DCIM.
                        photo.setFolderName(imgPath);
                        photo.setPath(parentFile.getName());
                        list.add(photo);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        } finally {
            // Closing the cursor in finally covers the early return, normal completion and any
            // caught exception.
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }
}
