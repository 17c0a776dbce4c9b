/*
 * Maps a package name to a new handler for it; any unmatched name, including the others sentinel,
 * gets a ChooserShareHandler, and a null name throws NullPointerException from the string switch.
 * Facebook gets the no-argument constructor, so that instance never uses the share dialog.
 */
package com.prirovik.common.share;

public class ShareHandlerFactory {
    public static ShareHandler forPackage(String packageName) {
        switch (packageName) {
            case "com.facebook.katana":
                return new FacebookShareHandler();

            case "com.twitter.android":
                return new TwitterShareHandler();

            case "com.whatsapp":
                return new WhatsAppShareHandler();

            case "com.facebook.orca":
                return new MessengerShareHandler();

            case "com.instagram.android":
                return new InstagramShareHandler();

            case "com.google.android.apps.plus":
                return new GooglePlusShareHandler();

            case "com.tencent.mm":
                return new WeChatShareHandler();

            default:
                return new ChooserShareHandler();
        }
    }
}
