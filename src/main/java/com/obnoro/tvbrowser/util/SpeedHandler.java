/*
 * Runs LoadingIndicator's messages. It samples traffic and time, writes the speed and the new
 * baseline back into the indicator's fields, and reposts itself.
 */
package com.obnoro.tvbrowser.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class SpeedHandler extends Handler {
	
	final LoadingIndicator loadingIndicator;

	SpeedHandler(LoadingIndicator loadingIndicator) {
		super();
		this.loadingIndicator = loadingIndicator;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// 1: refresh the speed text, 2: show the indicator
		switch (msg.what) {
		case 1:
			
			long endTraffic = CommonUtils.getTrafficKb();
			long endTime = SystemClock.uptimeMillis();
			
			// Equal timestamps would divide by zero, so the elapsed time falls back to endTime.
			// Example: 300 kb more over 600 ms gives 300 * 1000 / 600 = 500 kb/s, truncated.
			long time = endTime == loadingIndicator.startTime ? endTime : endTime - loadingIndicator.startTime;

			long traffic = endTraffic - loadingIndicator.startTraffic;
			long speed = traffic * 1000 / time;
			
			loadingIndicator.speedText.setText(String.valueOf(speed) + " kb/s");
			
			loadingIndicator.startTime = endTime;
			loadingIndicator.startTraffic = endTraffic;
			loadingIndicator.speed = speed;
			
			loadingIndicator.handler.sendEmptyMessageDelayed(1, 600);
			
			break;
		case 2:
			loadingIndicator.show();
			break;
		default:
			break;
		}
	}

}
