/*
 * Checks Util's colour blending, range, distance and digit-padding maths, and its emptiness and
 * random-pick helpers, against hand-worked values.
 */
package com.fenrovo.scotneycastlefull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.zenmevia.game.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Random;

/**
 * The Util calls behave as their comments say.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
	@Test
	public void colours()
	{
		// Halfway from alpha 0 to 255 is 127.5, which comes out as 127; factors above 1 or below 0
		// clamp to the end colours.
		assertEquals(Color.argb(127, 10, 20, 30), Util.colorTransition(Color.argb(0, 10, 20, 30), Color.argb(255, 10, 20, 30), .5f));
		assertEquals(Color.RED, Util.colorTransition(Color.BLUE, Color.RED, 3f));
		assertEquals(Color.BLUE, Util.colorTransition(Color.BLUE, Color.RED, -1f));
		// Channels are multiplied and divided by 255: alpha 255*128/255 = 128, red 128*128/255 =
		// 64.25 giving 64, green 255, blue 0.
		assertEquals(Color.argb(128, 64, 255, 0), Util.colorMultiply(Color.argb(255, 128, 255, 0), Color.argb(128, 128, 255, 255)));
		assertEquals(255, Color.alpha(Util.getRandomColor(new Random(1))));
	}

	@Test
	public void numbers()
	{
		assertEquals(.5f, Util.rangePercent(15, 10, 20), 0);
		assertEquals(0f, Util.rangePercent(5, 10, 20), 0);
		assertEquals(1f, Util.rangePercent(25, 10, 20), 0);
		// A range of zero width divides 0 by 0 and gives NaN rather than a clamped value.
		assertTrue(Float.isNaN(Util.rangePercent(10, 10, 10)));
		assertEquals(5f, Util.dist(0, 0, 3, 4), 1e-6);
		assertEquals(3f, Util.dist(0, 0, 0, 1, 2, 2), 1e-6);

		char[] text = "ab____cd".toCharArray();
		// The number is written zero-padded into 4 places from index 2; 1050 fills all four, and a
		// negative number writes zeros.
		Util.insert(text, 2, 42, 4);
		assertEquals("ab0042cd", new String(text));
		Util.insert(text, 2, 1050, 4);
		assertEquals("ab1050cd", new String(text));
		Util.insert(text, 2, -5, 4);
		assertEquals("ab0000cd", new String(text));
	}

	@Test
	public void emptinessAndPicks()
	{
		assertTrue(Util.isEmpty(null));
		assertTrue(Util.isEmpty(""));
		assertTrue(Util.isEmpty(" \t"));
		assertFalse(Util.isEmpty(" a "));
		assertEquals("only", Util.getRandom(Collections.singletonList("only"), new Random()));
		try
		{
			Util.getRandom(Collections.emptyList(), new Random());
			// This is thrown outside the catch, so the test fails when no exception comes.
			throw new AssertionError("no exception");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
}
