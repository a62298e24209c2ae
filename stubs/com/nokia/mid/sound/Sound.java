/*
 * Stand-in for the handset's tone player from the Nokia UI API, which no package registry serves.
 * It keeps only whether a tone is playing and makes no sound.
 */
package com.nokia.mid.sound;

public class Sound
{
	public static final int FORMAT_TONE = 1;
	private static final int PLAYING = 0, STOPPED = 1;
	private int state = STOPPED;

	public Sound(byte[] data, int type)
	{
	}

	public void setGain(int gain)
	{
	}

	/**
	 * Sets state only, where Nokia's Sound plays the tone.
	 */
	public void play(int loop)
	{
		state = PLAYING;
	}

	public void stop()
	{
		state = STOPPED;
	}

	public void release()
	{
		state = STOPPED;
	}

	/** 0 while playing. */
	public int getState()
	{
		return state;
	}
}
