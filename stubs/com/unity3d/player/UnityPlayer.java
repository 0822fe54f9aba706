// Stand-in for the Unity engine's player, which draws the wallpaper's scene: it draws nothing,
// keeps whether it runs and records each message sent to the scene, so that a run or a test can
// read them.
package com.unity3d.player;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fmod.FMODAudioDevice;

public class UnityPlayer {

	/** Every message sent to the scene, as "object.method(arg)". */
	public static final List<String> messages = new CopyOnWriteArrayList<String>();

	private final FMODAudioDevice s = new FMODAudioDevice();
	private final Bundle settings = new Bundle();
	public boolean running;

	public UnityPlayer(ContextWrapper context) {
	}

	public Bundle getSettings() {
		return settings;
	}

	public void resume() {
		running = true;
	}

	public void pause() {
		running = false;
	}

	public void quit() {
		running = false;
	}

	public static void UnitySendMessage(String object, String method, String arg) {
		String message = object + "." + method + "(" + arg + ")";
		Log.i("Unity", message);
		messages.add(message);
	}
}
