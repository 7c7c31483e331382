/*
 * A wallpaper service whose init selects FinalEngine as the engine class.
 */
package com.fenrovo.scotneycastlefull;

import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.scotneycastle.FinalEngine;

public class LWPService extends GLLWPService
{
	@Override
	public void init()
	{
		engineClass = FinalEngine.class;
	}
}
