// Stand-in for the renderer in which the Unity engine draws its scene each frame; without the
// engine it draws nothing.
package com.mirage.livewallpaper.glLibrary;

import android.opengl.GLSurfaceView;

import com.unity3d.player.UnityPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLES20Unity implements GLSurfaceView.Renderer {

	public GLES20Unity(UnityPlayer player, int glesVersion) {
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	public void onDrawFrame(GL10 gl) {
	}
}
