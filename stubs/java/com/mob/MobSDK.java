// Stand-in for MobSDK (the sharing service's core, not rebuilt): it keeps the application
// context that the app initialises it with.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
