// Stand-in for the platform SDK's customer-service chat library (brasaria.android.qiyu), not part
// of this project: it is not present (ishasQiYu_SDK false); open logs and keeps its arguments.
package brasaria.android.qiyu;

import android.content.Context;
import android.util.Log;

public class Brasaria_Base_Qiyu {

    private static final String TAG = "Brasaria_Qiyu";

    public static boolean ishasQiYu_SDK = false;

    public static String lastTitle;
    public static int openCount = 0;

    public static void openServiceActivityForQiYu(Context context, String title, String a, String b) {
        Log.i(TAG, "openServiceActivityForQiYu " + title + ", " + a + ", " + b);
        lastTitle = title;
        openCount++;
    }
}
