package com.miredor.mathtsumex;

import android.content.Context;

/**
 * Helpers for the saved-game file that GameFragment writes to the app's private storage.
 */
public class GameDataUtil {

    /**
     * Deletes the app-private file fileName. A missing file is left as it is.
     */
    public static void deleteGameData(Context context, String fileName) {
        context.deleteFile(fileName);
    }
}
