package com.gv.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name, so the SDK needs no generated R class of its own.
 */
public class GameResUtils {

    /**
     * The id of the resource of the given type ("layout", "id", "style", "drawable"...) and name
     * in the app's package, or 0 when there is none.
     */
    public static int getResId(Context context, String name, String type) {
        // Searches the app's package, so the SDK's resources must be merged into the app under
        // these names.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
