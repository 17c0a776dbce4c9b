/*
 * Returns a content URI from FileProvider on Android N and later, and a plain file URI on older
 * versions.
 */
package com.ralsato.slideshow.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUris {

	public static Uri getUriForFile(Context context, File file){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			// FileProvider throws IllegalArgumentException if the file lies outside the paths
			// configured for this authority.
			return FileProvider.getUriForFile(context, "com.ralsato.slideshow.FileProvider", file);
		}else {
			return Uri.fromFile(file);
		}
	}
}
