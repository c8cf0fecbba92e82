/*
 * Classifies text by a case-insensitive substring search for image or album marks. A null text
 * matches neither.
 */
package com.obvevik.postgraph.utils;

/**
 * Tells what a link or a comment body holds.
 */
public class ContentType {
    /**
     * The marks match anywhere, so a link that merely contains ".png" in its path or query also
     * counts as an image.
     */
    private static final String[] IMAGE_MARKS = {".jpg", ".jpeg", ".png", ".gif", "i.imgur.com"};
    private static final String[] ALBUM_MARKS = {"imgur.com/a/", "/gallery/"};

    public static boolean isImage(String text) {
        return containsAny(text, IMAGE_MARKS);
    }

    public static boolean isAlbum(String text) {
        return containsAny(text, ALBUM_MARKS);
    }

    private static boolean containsAny(String text, String[] marks) {
        if (text == null) {
            return false;
        }
        // Lowercasing the text once lets the lowercase marks also match spellings such as "PNG".
        String lowercaseText = text.toLowerCase();
        for (String mark : marks) {
            if (lowercaseText.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
