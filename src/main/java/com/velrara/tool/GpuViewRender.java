/*
 * This renderer does all its work in onSurfaceCreated, where it reads the four GL identity strings
 * once a context exists, stores them through GpuView's static setters and logs them. Drawing and
 * resizing do nothing.
 */
package com.velrara.tool;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GpuViewRender implements GLSurfaceView.Renderer {

	@Override
	public void onDrawFrame(GL10 gl) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// glGetString needs a current context, which this callback has on the GL thread.
		GpuView.setGpuType(gl.glGetString(GL10.GL_RENDERER));
		GpuView.setGpuVender(gl.glGetString(GL10.GL_VENDOR));
		GpuView.setGpuVersion(gl.glGetString(GL10.GL_VERSION));
		GpuView.setGpuExtension(gl.glGetString(GL10.GL_EXTENSIONS));

		TMUtils.Log("---set GpuView----GL_RENDERER="
				+ gl.glGetString(GL10.GL_RENDERER));
		TMUtils.Log("---set GpuView----GL_VENDOR="
				+ gl.glGetString(GL10.GL_VENDOR));
		TMUtils.Log("---set GpuView----GL_VERSION="
				+ gl.glGetString(GL10.GL_VERSION));
		TMUtils.Log("---set GpuView----GL_EXTENSIONS="
				+ gl.glGetString(GL10.GL_EXTENSIONS));

	}
}
