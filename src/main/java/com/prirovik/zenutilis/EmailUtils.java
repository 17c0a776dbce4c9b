/*
 * Builds an intent that sends several attachments with a subject and a body, and starts it through
 * the system chooser.
 */
package com.prirovik.zenutilis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class EmailUtils {

    /**
     * Sends the attachments by mail through the system chooser. Empty recipient or chooser title
     * are left out.
     */
    public static void sendEmail(Context context, String mimeType, String subject, String body,
                                 String recipient, String chooserTitle, ArrayList<Uri> attachments) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (!TextUtils.isEmpty(recipient)) {
            // EXTRA_EMAIL takes an array, so the single recipient is wrapped in one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        // Grants the receiving app read access to the attachment URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser's title to the system.
        Intent chooser = Intent.createChooser(intent, TextUtils.isEmpty(chooserTitle) ? null : chooserTitle);
        // NEW_TASK lets a context that is not an activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
