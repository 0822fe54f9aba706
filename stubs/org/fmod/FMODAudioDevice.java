// Stand-in for the FMOD audio device that plays the Unity scene's music: it plays nothing and
// keeps whether it was stopped.
package org.fmod;

public class FMODAudioDevice {

	public boolean playing = true;

	public void stop() {
		playing = false;
	}
}
