/*
 * Drives LWPActivity through Robolectric's ActivityController with the settings locked. Each test
 * presses buttons, moves seek bars or picks spinner entries, then checks the views, the preview
 * engine a.e and its settings a.e.s, toasts, started intents and the Analytics log. The main
 * looper is idled after each action, so that work posted to it has run before the checks.
 */
package com.fenrovo.scotneycastlefull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.fenrovo.glwallpaper.Item;
import com.fenrovo.opengl.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The settings screen as Android opens it, with the purchase lock in force.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest
{
	/**
	 * A new controller is built per test and is not yet created; open() takes it through setup,
	 * and the wallpaper-button test later pauses and resumes it.
	 */
	ActivityController<LWPActivity> controller = Robolectric.buildActivity(LWPActivity.class);

	LWPActivity open()
	{
		// setup takes the activity through create, start and resume, as a launch would.
		LWPActivity a = controller.setup().get();
		// past the spinners' start-up guard
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		return a;
	}

	static void idle()
	{
		// This runs only the tasks already due on the main looper and does not move its clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void stopTracking(SeekBar sb, int progress)
	{
		// setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
		// directly, as lifting a finger would.
		sb.setProgress(progress);
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
		idle();
	}

	@Test
	public void opensWithStoredValuesAndLocked()
	{
		// The value is stored before the screen opens, so the bar starts at 55 even though it is
		// disabled.
		RuntimeEnvironment.getApplication().getSharedPreferences("opengl", Context.MODE_PRIVATE).edit().putInt("wave_size", 55).commit();
		LWPActivity a = open();

		assertEquals(55, a.sbWaveSize.getProgress());
		assertEquals(20, a.sbRippleCount.getProgress());
		assertFalse(a.sbWaveSize.isEnabled());
		assertTrue(a.spnPresets.isEnabled());
		// The presets spinner stays usable while the settings are locked, and its label marks it
		// as a preview.
		assertEquals("Presets (PREVIEW)", a.txtPresets.getText().toString());
		assertEquals(View.VISIBLE, a.btnUnlockSettings.getVisibility());
		assertEquals(a.getString(R.string.settingsLockedText), a.txtUnlockSettings.getText().toString());
		// The preview view draws with the same engine object that the activity holds.
		assertSame(a.e, a.glview.engine);
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("action=Settings Screen, label=Open")));
	}

	@Test
	public void lockedSettingIsRefusedAndPutBack()
	{
		LWPActivity a = open();
		stopTracking(a.sbWaveSize, 90);
		assertEquals(a.getString(R.string.lockedSettings), ShadowToast.getTextOfLatestToast());
		// After the refusal toast, both the bar and the engine's settings hold 30, not the 90 the
		// drag set.
		assertEquals(30, a.sbWaveSize.getProgress());
		assertEquals(30, a.e.s.waveSize);

		ShadowToast.reset();
		stopTracking(a.sbRippleCount, 90);
		assertEquals(a.getString(R.string.lockedSettings), ShadowToast.getTextOfLatestToast());
		// Ripple count is locked as well, and its bar returns to 20.
		assertEquals(20, a.sbRippleCount.getProgress());
	}

	@Test
	public void presetPreviewsUntilTheNextChange()
	{
		LWPActivity a = open();
		// Preset 1 sets wave size 70 in both the engine and the bar, and a toast says the preset
		// is only being previewed.
		a.spnPresets.setSelection(1);
		idle();
		assertEquals(70, a.e.s.waveSize);
		assertEquals(70, a.sbWaveSize.getProgress());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are previewing a preset."));

		stopTracking(a.sbBackgroundDistance, 10);
		// Any later change, here background distance, ends the preview, and wave size returns to
		// 30.
		assertEquals(30, a.e.s.waveSize);
		assertEquals(30, a.sbWaveSize.getProgress());
	}

	@Test
	public void savedSettingsAreListedAndLoadBack() throws Exception
	{
		LWPActivity a = open();
		// Saving writes SavedSettings.lwp in the app's files directory, holding fields such as
		// "rippleCount":20, and adds a "Saved Settings" entry at the end of the presets list.
		a.findViewById(R.id.btnSaveSettings).performClick();
		idle();

		File saved = new File(a.getFilesDir(), "SavedSettings.lwp");
		assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("\"rippleCount\":20"));
		int last = a.spnPresets.getCount() - 1;
		assertEquals("Saved Settings", a.spnPresets.getItemAtPosition(last).toString());

		Object before = a.e.s;
		a.spnPresets.setSelection(last);
		idle();
		// Picking the saved entry replaces the engine's settings object with a new one, which
		// carries ripple count 20.
		assertNotSame(before, a.e.s);
		assertEquals(20, a.e.s.rippleCount);
	}

	@Test
	public void emptyOrWrongPromoCodeIsRefused()
	{
		LWPActivity a = open();
		for (String code : new String[] {"", "not the code"})
		{
			ShadowToast.reset();
			// Each round opens a new dialog and takes the latest one, so an earlier dialog is
			// never the one filled in.
			a.btnPromoCode.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText)shadowOf(dialog).getView()).setText(code);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("Sorry, wrong promo code!", ShadowToast.getTextOfLatestToast());
		}
		// After both refusals nothing is unlocked, and no override key is written to the
		// preferences.
		assertFalse(a.e.s.unlockSettings);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("opengl", Context.MODE_PRIVATE).contains("unlock_settings_override"));
	}

	@Test
	public void fullVersionAndSetWallpaperButtons() throws Exception
	{
		LWPActivity a = open();
		// The unlock button starts a view intent that names this app's package.
		a.btnUnlockSettings.performClick();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.fenrovo.scotneycastlefull", market.getDataString());

		a.btnSetWallpaper.performClick();
		// The set-wallpaper button shows a toast with the app's name and opens the live wallpaper
		// chooser.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(a.getString(R.string.name)));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
		WallpaperManager.getInstance(a).setWallpaperComponent(new ComponentName(a, LWPService.class));
		// Once this app's LWPService is the wallpaper, a pause and resume finishes the screen;
		// setting the component needs the permission granted above.
		controller.pause().resume();
		assertTrue(a.isFinishing());
	}

	@Test
	public void promoButtonKeepsItsDefaultLinkWithoutServer()
	{
		LWPActivity a = open();
		// With no promo data read, the button keeps the text and the link from its resources.
		a.btnPromo.performClick();
		Intent promo = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, promo.getAction());
		assertEquals(a.getString(R.string.promoUrl), promo.getDataString());
		assertEquals(a.getString(R.string.promo), a.btnPromo.getText().toString());
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("action=Promo Button Click")));
	}

	@Test
	public void sectionsOpenAndClose()
	{
		LWPActivity a = open();
		for (Button b : new Button[] {a.btnWallpaperSettings, a.btnMainSettings})
		{
			// btnWallpaperSettings toggles llWallpaperSettings, and btnMainSettings toggles
			// llMainSettings.
			View section = b == a.btnMainSettings ? a.llMainSettings : a.llWallpaperSettings;
			int shown = section.getVisibility();
			b.performClick();
			assertEquals(shown == View.GONE ? View.VISIBLE : View.GONE, section.getVisibility());
			// The left compound drawable follows the section, expanded when it is shown and
			// collapsed when it is hidden; a second click restores the first state.
			assertEquals(shown == View.GONE ? R.drawable.expanded : R.drawable.collapsed, shadowOf(b.getCompoundDrawables()[0]).getCreatedFromResId());
			b.performClick();
			assertEquals(shown, section.getVisibility());
		}
	}

	@Test
	public void imageWithoutPathOrFailedDownloadLeavesTheScreenRunning() throws Exception
	{
		LWPActivity a = open();
		// A content URI with no file path behind it leaves imagePath unset.
		shadowOf(a).callOnActivityResult(LWPActivity.SELECT_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertNull(a.e.s.imagePath);

		Image image = new Image(2, "Lake", 0, 1, 1);
		image.downloadUrl = "http://localhost:1/lake.png";
		image.filePath = "lake.png";
		// get() waits for the task to finish; a failed download returns null, shows "download
		// error" once the looper runs, and leaves no file at the target path.
		assertNull(a.new DownloadImageTask().execute(image).get());
		idle();
		assertEquals("download error", a.txtInfo.getText().toString());
		assertFalse(new File(a.getFilesDir(), image.filePath).exists());
	}
}
