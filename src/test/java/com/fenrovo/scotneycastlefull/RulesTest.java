/*
 * Checks FinalSettings loading, saving and resetting through the "opengl" shared preferences,
 * FinalHelper's image lookups on null and unknown ids, and the output form of Crypto.SHA1.
 * Robolectric gives each test a fresh application, so every test starts with empty preferences and
 * a locked FinalSettings.
 */
package com.fenrovo.scotneycastlefull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenrovo.opengl.Image;
import com.fenrovo.scotneycastle.FinalHelper;
import com.fenrovo.scotneycastle.FinalSettings;
import com.zenmevia.game.util.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the jobs rest on: settings, image lookups, the promo code's digest.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the preferences FinalSettings reads and writes; the tests seed them or inspect
	 * them directly.
	 */
	SharedPreferences prefs = app.getSharedPreferences("opengl", Context.MODE_PRIVATE);

	@Test
	public void unlockingPermanentlyOutlastsTheResourceDefault()
	{
		FinalSettings s = new FinalSettings(app);
		assertFalse(s.unlockSettings);
		// unlockPermanently stores both flags, so FinalSettings objects built afterwards read both
		// back as true.
		s.unlockPermanently();
		assertTrue(new FinalSettings(app).unlockSettings);
		assertTrue(new FinalSettings(app).unlockSettingsOverride);
	}

	@Test
	public void storedValuesLoadUnlessTheirFieldIsLocked()
	{
		prefs.edit().putBoolean("true_color", false).putBoolean("show_foreground", false).putInt("background_distance", 12)
				.putInt("background_model", 5).putInt("flower_models", 3).putInt("scroll_speed", 90).putInt("wallpaper_performance", 12).commit();
		FinalSettings s = new FinalSettings(app);
		assertFalse(s.trueColor);
		assertFalse(s.showForeground);
		assertEquals(12, s.backgroundDistance);
		assertEquals(12, s.wallpaperPerformance);
		// The stored 5, 3 and 90 are ignored for the locked background model, flower models and
		// scroll speed, which keep 1, 0 and 50, while the other stored values load.
		assertEquals(1, s.backgroundModel);
		assertEquals(0, s.flowerModels);
		assertEquals(50, s.scrollSpeed);
	}

	@Test
	public void lockedFieldsAreNotSaved()
	{
		FinalSettings s = new FinalSettings(app);
		s.backgroundModel = 5;
		s.scrollSpeed = 80;
		s.rippleCount = 9;
		s.lowClouds = false;
		s.save();
		// Locked fields are skipped on save, so their keys never appear; unlocked ones such as
		// ripple count and low clouds are written and read back.
		assertFalse(prefs.contains("background_model"));
		assertFalse(prefs.contains("scroll_speed"));
		assertEquals(9, prefs.getInt("ripple_count", 0));
		assertFalse(new FinalSettings(app).lowClouds);
	}

	@Test
	public void loadDefaultsResetsWhatFreeControlsDoesNotName()
	{
		FinalSettings s = new FinalSettings(app);
		s.showForeground = false;
		s.backgroundDistance = 3;
		s.waveSize = 77;
		// showForeground and backgroundDistance return to true and 50, while waveSize keeps its
		// 77.
		s.loadDefaults();
		assertTrue(s.showForeground);
		assertEquals(50, s.backgroundDistance);
		assertEquals(77, s.waveSize);
	}

	@Test
	public void imageLookupsTakeNullAndUnknownIds()
	{
		FinalHelper h = new FinalHelper(app);
		Image[] images = h.getBackgroundImages();
		assertEquals(R.drawable.castle, h.getBackgroundImageFromId(1).resourceId);
		// Among the background images only id 1 and index 0 exist, so id 2 and index 1 both give
		// null.
		assertNull(h.getBackgroundImageFromId(2));
		assertNull(h.getBackgroundImageFromIndex(1));
		assertArrayEquals(new String[] {images[0].name}, h.getBackgroundStrings());
		// A null image array gives an empty name list and null lookups rather than throwing.
		assertEquals(0, h.getImageStrings(null).length);
		assertNull(h.getImageFromId(1, null));
		assertNull(h.getImageFromIndex(0, null));

		Spinner spinner = new Spinner(app);
		spinner.setAdapter(new ArrayAdapter<String>(app, R.layout.spinner_closed_item, new String[] {"a", "b"}));
		Image[] two = {new Image(4, "a", 0, 1, 1), new Image(9, "b", 0, 1, 1)};
		// Id 9 is the second entry, so position 1 is selected; an unknown id or a null array
		// afterwards leaves that selection as it was.
		h.setImageSelection(9, spinner, two);
		assertEquals(1, spinner.getSelectedItemPosition());
		h.setImageSelection(7, spinner, two);
		h.setImageSelection(9, spinner, null);
		assertEquals(1, spinner.getSelectedItemPosition());
	}

	@Test
	public void sha1IsLowercaseHex() throws Exception
	{
		// Each expected digest is 40 lowercase hex digits, and the empty-string case shows that
		// empty input still gives a full-length result.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Crypto.SHA1("abc"));
		assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", Crypto.SHA1(""));
	}
}
