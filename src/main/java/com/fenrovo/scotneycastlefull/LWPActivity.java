/*
 * Names its wallpaper service before the castle GLActivity's onCreate runs.
 */
package com.fenrovo.scotneycastlefull;

import android.os.Bundle;

import com.fenrovo.scotneycastle.GLActivity;

public class LWPActivity extends GLActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		serviceName = "com.fenrovo.scotneycastlefull.LWPService";
		super.onCreate(savedInstanceState);
	}
}
