/*
 * Reads the device's OpenGL renderer, vendor, version and extension strings by attaching a tiny GL
 * surface to the Unity player. GpuViewRender fills the static fields on the GL thread once the
 * surface is created, and callers read them through the static getters. Until then each getter
 * returns an empty string.
 */
package com.velrara.tool;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class GpuView extends GLSurfaceView {

	private GpuViewRender _myRender;

	/**
	 * These fields are static so the values outlive the view, and each setter maps null to an
	 * empty string so the getters never return null.
	 */
	private static String _render = "";
	private static String _vender = "";
	private static String _version = "";
	private static String _exts = "";

	public static String getGpuType() {
		return _render;
	}

	public static void setGpuType(String r) {
		if (r == null) {
			_render = "";
		} else {
			_render = r;
		}

	}

	public static String getGpuVender() {
		return _vender;
	}

	public static void setGpuVender(String v) {
		if (v == null) {
			_vender = "";
		} else {
			_vender = v;
		}

	}

	public static String getGpuVersion() {
		return _version;
	}

	public static void setGpuVersion(String v) {
		if (v == null) {
			_version = "";
		} else {
			_version = v;
		}

	}

	public static String getGpuExtension() {
		return _exts;
	}

	public static void setGpuExtension(String e) {
		if (e == null) {
			_exts = "";
		} else {
			_exts = e;
		}

	}

	public GpuView(Context context) {
		super(context);
		// The config asks for 8-bit RGBA with no depth or stencil buffer, since the surface only
		// needs a GL context and does no real drawing.
		this.setEGLConfigChooser(8, 8, 8, 8, 0, 0);

		_myRender = new GpuViewRender();
		this.setRenderer(_myRender);

	}

	public static void InitGpu(final UnityPlayer unityPlayer) {
		final Activity activity = UnityPlayer.currentActivity;
		// Views must be added on the UI thread, so this method returns before the view exists, and
		// the strings are filled even later on the GL thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FrameLayout frameLayout = new FrameLayout(activity);
				// The 10x10 layout keeps the surface tiny while it still gets a GL context.
				frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
				frameLayout.addView(new GpuView(activity));
				unityPlayer.addView(frameLayout);
			}
		});
	}

}
