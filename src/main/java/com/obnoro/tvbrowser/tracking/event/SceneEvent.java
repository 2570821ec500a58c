/*
 * Reports a scene change: the raw scene name and whether it was entered.
 */
package com.obnoro.tvbrowser.tracking.event;

/**
 * 
 *         上下文切换上报
 * 
 */
public class SceneEvent extends UiEvent {
    public SceneEvent(String scene, boolean show) {
        super();
        putRaw("scene", scene);
        putBoolean("enter", show);
    }
	
	@Override
	public String getType() {
		return "scene";
	}
}
