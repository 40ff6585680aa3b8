/*
 * Looks up resource ids by type and name in the package of the application context that init
 * stores, so init must run before any getId call.
 */
package com.obbedex.services.activity;

import android.content.Context;

/**
 * Looks up the SDK's resources by type and name in the package of the context it was given.
 */
public class ResourceUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getId(String type, String name) {
        // Returns 0 when no resource of that type and name exists, as Resources.getIdentifier
        // does.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
