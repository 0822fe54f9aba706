// Replacement for the GL wallpaper library's context factory: creates an EGL context of the
// given OpenGL ES version.
package com.mirage.livewallpaper.glLibrary;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ContextFactory implements GLSurfaceView.EGLContextFactory {

	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private final int glesVersion;

	public ContextFactory(int glesVersion) {
		this.glesVersion = glesVersion;
	}

	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attributes = { EGL_CONTEXT_CLIENT_VERSION, glesVersion, EGL10.EGL_NONE };
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
	}

	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
