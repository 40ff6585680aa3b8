/*
 * Checks that GpuView.InitGpu adds a GL view to the Unity player, and that GpuViewRender stores
 * the driver strings it reads when its surface is created, which the static GpuView getters then
 * return.
 */
package com.velrara.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.velrara.sdkmgr.TmskActivity;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GpuViewTest {

    @Test
    public void initGpuAddsTenByTenFrameHoldingTheGlView() {
        TmskActivity act = Robolectric.buildActivity(TmskActivity.class).setup().get();
        // The cast holds because the activity's content view has the UnityPlayer as its first
        // child.
        UnityPlayer player = (UnityPlayer) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        GpuView.InitGpu(player);
        // The frame is looked for only after pending main-looper work has run, and is expected as
        // the player's last child.
        ShadowLooper.idleMainLooper();
        FrameLayout frame = (FrameLayout) player.getChildAt(player.getChildCount() - 1);
        assertEquals(10, frame.getLayoutParams().width);
        assertEquals(10, frame.getLayoutParams().height);
        assertTrue(frame.getChildAt(0) instanceof GpuView);
    }

    @Test
    public void rendererStoresDriverStringsAndNullAsEmpty() {
        // The proxy answers every GL10 call by its first argument, cast to an Integer name
        // constant, and gives null for any name not listed, so the empty extension string shows
        // that a null answer is stored as "".
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    switch ((Integer) args[0]) {
                        case GL10.GL_RENDERER: return "Mali-G78";
                        case GL10.GL_VENDOR: return "ARM";
                        case GL10.GL_VERSION: return "OpenGL ES 3.2";
                        default: return null;
                    }
                });
        new GpuViewRender().onSurfaceCreated(gl, null);
        assertEquals("Mali-G78", GpuView.getGpuType());
        assertEquals("ARM", GpuView.getGpuVender());
        assertEquals("OpenGL ES 3.2", GpuView.getGpuVersion());
        assertEquals("", GpuView.getGpuExtension());
    }
}
