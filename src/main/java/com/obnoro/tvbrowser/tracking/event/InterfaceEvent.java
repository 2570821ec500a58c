/*
 * Reports an interface call by name. result defaults to true, and time and error are optional.
 */
package com.obnoro.tvbrowser.tracking.event;

public class InterfaceEvent extends NamedEvent {
    public InterfaceEvent(String name) {
        super();
        putRaw("name", name);
        putBoolean("result", true);
    }
	
	@Override
	public String getType() {
		return "interface";
	}
	
	public void setTime(long time){
        putLong("time", time);
	}
	
	public void setError(String error){
        putEncoded("error", error);
	}
	
	/**
	 * Overwrites the result value that the constructor set to true.
	 */
	public void setResult(boolean result){
        putBoolean("result", result);
	}
}
