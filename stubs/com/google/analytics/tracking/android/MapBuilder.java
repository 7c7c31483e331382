// Stand-in for Google Analytics v3's event builder: the event's fields as a map.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder
{
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value)
	{
		MapBuilder b = new MapBuilder();
		b.fields.put("type", "event");
		b.fields.put("category", category);
		b.fields.put("action", action);
		b.fields.put("label", label);
		b.fields.put("value", String.valueOf(value));
		return b;
	}

	public Map<String, String> build()
	{
		return fields;
	}
}
