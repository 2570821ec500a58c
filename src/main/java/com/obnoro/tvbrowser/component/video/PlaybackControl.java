/*
 * Interface for a playback overlay: callers push duration, position, buffer level, title and
 * play-button visibility, then show or reset it.
 */
package com.obnoro.tvbrowser.component.video;

public interface PlaybackControl
{
	public void setDuration(int duration);
	
	public void setCurrentPosition(int position);
	
	public void show();
	
	public void setPlayButtonVisible(boolean visible);

	public void setBufferPosition(int percent);
	
	public void setTitle(String playerTitle);
	
	public void reset();

	public boolean hasDuration();
}
