/*
 * Resolves resource ids from their names at run time through getIdentifier, within the app's own
 * package.
 */
package brasaria.android.pay;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class Brasaria_GetResId {

    /**
     * Returns 0 when no resource has that name and type; GetString then throws
     * Resources.NotFoundException.
     */
    public static int GetId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String GetString(Context context, String name) {
        return context.getString(GetId(context, name, "string"));
    }

    public static String GetString(String name) {
        return GetString(Brasaria_Entry_Model.mActivity, name);
    }
}
