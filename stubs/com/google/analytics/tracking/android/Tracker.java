// Stand-in for Google Analytics v3's tracker: logs each event under the tag "Analytics" and sends
// nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker
{
	private final String trackingId;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> event)
	{
		Log.i("Analytics", trackingId + " " + event);
	}
}
