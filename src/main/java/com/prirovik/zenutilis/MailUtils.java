/*
 * Opens a mail composer with a mailto SENDTO intent and prefilled extras.
 */
package com.prirovik.zenutilis;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MailUtils {

    /**
     * Opens a mail app with the recipients, subject and body filled in.
     */
    public static void sendMail(Context context, String[] to, String subject, String body) {
        // The bare mailto: URI limits resolution to mail apps; the recipients go in the extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.log("no mail app: %s", e.getMessage());
        }
    }
}
