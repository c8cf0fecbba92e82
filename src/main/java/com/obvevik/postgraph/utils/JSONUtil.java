/*
 * Writes a JSON string into a private app file and reads such a file back into a SubredditInfo
 * with Gson. This lets one screen hand subreddit data to another through a shared file name.
 */
package com.obvevik.postgraph.utils;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.obvevik.postgraph.retrofitreddit.SubredditInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Keeps JSON in the app's private files.
 */
public class JSONUtil {

    public static void saveJsonToFile(String json, String fileName, Activity activity) {
        // MODE_PRIVATE replaces any earlier content of the file. An IOException is printed and
        // swallowed, so the caller gets no signal of a failed write.
        try (FileOutputStream out = activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return null when the file cannot be read
     */
    public static SubredditInfo readSubredditInfoFromFile(String fileName, Context context) {
        try (FileInputStream in = context.openFileInput(fileName)) {
            // Malformed JSON raises a Gson runtime exception, not an IOException, so it propagates
            // instead of producing null.
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), SubredditInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
