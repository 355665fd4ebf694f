package com.ixlerel.dev300203.app853960;

import android.content.Context;

/**
 * The app's one caption store, handed to each photo page.
 */
public class CaptionStore {

    private static CaptionStore instance;

    private CaptionStore() {
    }

    public static synchronized CaptionStore getInstance(Context context) {
        if (instance == null) {
            instance = new CaptionStore();
        }
        return instance;
    }
}
