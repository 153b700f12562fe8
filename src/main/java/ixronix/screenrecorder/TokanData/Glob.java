/*
 * Holds the app's name and store link as shared static strings, which the player's share text
 * joins.
 */
package ixronix.screenrecorder.TokanData;

public class Glob {

    public static String app_name = "Screen Recorder";
    public static String app_link = "https://play.google.com/store/apps/details?id=ixronix.screenrecorder";
}
