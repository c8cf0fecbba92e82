/*
 * Loads a raw resource of subreddit names into an array. It reads the resource as UTF-8 line by
 * line, trims each line and drops the blank ones, reading the file afresh on every call.
 */
package com.obvevik.postgraph;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled list of NSFW subreddits, one upper-case name a line.
 */
public class SubredditListReader {

    public static String[] read(Context context) throws IOException {
        List<String> names = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.nsfw_subreddits), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Whitespace-only lines are skipped, so a trailing newline or a blank separator
                // adds no empty name.
                if (!line.trim().isEmpty()) {
                    names.add(line.trim());
                }
            }
        }
        return names.toArray(new String[0]);
    }
}
