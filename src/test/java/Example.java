/*
 * A Robolectric test that starts the game activity and drives the plugin the way Unity would. It
 * prints what each step produced instead of asserting on it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.velrara.sdkmgr.TmskActivity;
import com.velrara.tool.GpuView;
import com.velrara.tool.OpenApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start: the game activity comes up and Unity makes the plugin's calls, as the game would. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        TmskActivity act = Robolectric.buildActivity(TmskActivity.class).setup().get();
        System.out.println("started " + act.getComponentName().flattenToShortString());

        // Takes the first child of the content frame, which the cast requires to be the
        // UnityPlayer.
        UnityPlayer player = (UnityPlayer) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        GpuView.InitGpu(player);
        // Runs any tasks the call posted to the main looper before the child count is read.
        ShadowLooper.idleMainLooper();
        System.out.println("GpuView.InitGpu: the UnityPlayer now holds " + player.getChildCount() + " view(s)");

        // The url has spaces around it, and the printed data string shows what superVIPFunc does
        // with them.
        OpenApplicationUtils.superVIPFunc(act, " https://vip.example/qq ", "QQ");
        ShadowLooper.idleMainLooper();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("superVIPFunc QQ: toast \"" + ShadowToast.getTextOfLatestToast() + "\", opened "
                + shadowOf(act).getNextStartedActivity().getDataString() + ", clipboard \"" + cm.getText() + "\"");

        ExampleUnity.run(act);
    }
}
