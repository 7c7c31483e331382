/*
 * Runs the settings screen of an OpenGL live wallpaper: a preview view at the back, plus seek
 * bars, spinners and a checkbox that read and write the settings object `s` of the engine `e`.
 * Changes go back through saveSettings. When settings are not unlocked, moveFreeControls moves the
 * free controls into their own section and disables the rest. Presets from assets or saved .lwp
 * files can be previewed, with oldSettings holding the real settings until the next change reverts
 * them. Background tasks fetch a promo entry and its images, download, resize and store images,
 * and save settings. initControls needs `e` and `e.s`, so onResume skips it until registerEngine
 * has supplied the engine.
 */
package com.fenrovo.glwallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLEngine;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.zenmevia.game.Util;
import com.zenmevia.game.util.Crypto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GLWallpaperActivity extends Activity implements View.OnTouchListener {

	/**
	 * Request code passed to startActivityForResult by btnImagePathClick and matched again in
	 * onActivityResult.
	 */
	public static final int SELECT_IMAGE = 10001;
	
	public LinearLayout llMainLayout;
	public LinearLayout llFreeSettings;
	public LinearLayout llInfo;
	public ProgressBar pbInfo;
	public LinearLayout llWallpaperSettings;
	
	public TextView txtFreeSettings;
	public TextView txtPremiumSettings;
	public TextView txtUnlockSettings;
	public TextView txtImagePathDescription;
	public TextView txtPresets;
	public TextView txtInfo;
	public TextView txtWallpaperPerformance;
	public TextView txtScrollSpeed;
	public TextView txtScrollType;
	public TextView txtScrollDelay;
	public Button btnUnlockSettings;
	public Button btnSetWallpaper;
	public Button btnImagePath;
	public Button btnPromoCode;
	public Button btnWallpaperSettings;
	public Button btnPromo;
	public CheckBox cbTrueColor;
	public SeekBar sbWallpaperPerformance;
	public SeekBar sbScrollSpeed;
	public Spinner spnScrollType;
	public Spinner spnPresets;
	public SeekBar sbScrollDelay;
	
	/**
	 * Engine whose settings object `s` every control reads and writes; it is null until
	 * registerEngine runs, and onResume skips control setup while it or its settings are null.
	 */
	public GLWallpaperEngine e;
	public GLWallpaperView glview;
	
	/**
	 * Real settings kept aside while a preset is previewed in locked mode; saveSettings puts them
	 * back on the next change, and onPause clears the reference.
	 */
	public GLWallpaperSettings oldSettings;
	/**
	 * Set just before the live wallpaper chooser opens, so onResume can tell that the user is
	 * coming back from it.
	 */
	public boolean leftForWallpaperSelection;
	
	/**
	 * Resource ids of controls usable without unlocking; filled lazily from getFreeControls by
	 * moveFreeControls or btnImagePathClick before isFree reads it.
	 */
	public int[] freeControls;
	
	public Class<? extends OpenGLEngine> engineClass;
	public Class<? extends GLWallpaperSettings> settingsClass;
	public int type;
	public String serviceName;
	public String fullVersionURL;
	public int width;
	public int height;
	public float density;
	
	public boolean billingSupported;
	
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it from background tasks touch
	 * views on that thread.
	 */
	public Handler handler;
	
	public Bitmap promoBmpLeft;
	public Bitmap promoBmpRight;
	
	/**
	 * Link and label of the promo button; both start as the promoUrl string resource and
	 * ReadPromoFileTask replaces them from the fetched entry.
	 */
	public String promoUrl;
	public String promoText;
	public boolean promoFetched;
	
	/**
	 * Stamped by setValues; spinner callbacks arriving within 600 ms of it are treated as
	 * programmatic and ignored.
	 */
	public long activityStartTime;
	
	public boolean showMoreWallpapers = true;
	
	public void onCreate(Bundle savedInstanceState) {
		Log.d("glwallpaper", "onCreate()");
		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		width = getWindow().getAttributes().width;
		height = getWindow().getAttributes().height;
		
		setContentView(R.layout.main); 		
		density = getResources().getDisplayMetrics().density;
		 
		
		glview = (GLWallpaperView)findViewById(R.id.glview);

		// use a simple settings instance, just to read the truecolor setting
		GLWallpaperSettings settings = new GLWallpaperSettings(this);
		settings.load();
		
		// The pixel format comes from the stored truecolor flag and is applied before the view is
		// initialised; cbTrueColorClick repeats this order on a fresh view.
		setEGLConfig(settings.trueColor);
		glview.init(this);
	    
	    handler = new Handler();
	    
	    // Touches on the scroll view are passed to the GL preview through onTouch.
	    findViewById(R.id.scrollView).setOnTouchListener(this);
		
	    track("Settings Screen", "Start");
	    
	}

	public void registerEngine(GLWallpaperEngine glwe) {
		this.e = glwe;
	}
	
	/**
	 * Reads comma-separated id names from the freeControls string resource, always adds txtPresets
	 * and spnPresets, and resolves each name with getIdentifier, which gives 0 for an unknown
	 * name. Example: "cbTrueColor,sbScrollSpeed" becomes four names and four ids, the last two
	 * being the preset label and spinner.
	 */
	public int[] getFreeControls() {
		String freeControls = getResources().getString(R.string.freeControls);
		if (freeControls != "")
			freeControls += ",";
		String[] sFreeControls = (freeControls + "txtPresets,spnPresets").split(",");
		int[] fc = new int[sFreeControls.length];
		for (int i = 0; i < sFreeControls.length; i++)
			fc[i] = getResources().getIdentifier(sFreeControls[i], "id", getPackageName());
		return fc;
	
	}

	/**
	 * Walks the view tree recursively. A free container moves as a whole, and other containers are
	 * searched further. A free leaf moves and sets hasFreeControls, while a non-free leaf is
	 * disabled unless it is a plain button. Only leaf moves show the free and premium headers.
	 */
	public void moveFreeControls(ViewGroup vg) {
		ArrayList<View> viewsToMove = new ArrayList<View>();
		boolean hasFreeControls = false;
		if (freeControls == null)
			freeControls = getFreeControls();
		int n = vg.getChildCount();
		for (int i = 0; i < n; i++) {
			View child = vg.getChildAt(i);
			// The preset label and spinner are in the free list but are skipped here, so they stay
			// where they are in the layout.
			if (child == null || child.getId() == R.id.txtPresets || child.getId() == R.id.spnPresets)
				continue;
			// Spinner is an AdapterView and therefore a ViewGroup, so it is excluded here to be
			// handled as a single control rather than searched for children.
			if (child instanceof ViewGroup && !(child instanceof Spinner)) {
				if (isFree(child))
					viewsToMove.add(child);
				else
					moveFreeControls((ViewGroup)child);
			} else {
				if (child instanceof Spinner) {
					Log.d("glwallpaper", "spinner!");
				}
				if (isFree(child)) {
					viewsToMove.add(child);
					hasFreeControls = true;
				} else {
					// CheckBox is itself a Button subclass, so the extra test is what makes locked
					// checkboxes get disabled while other buttons stay clickable.
					if (child instanceof Button && !(child instanceof CheckBox)) {
						// buttons other than checkboxes are left enabled
					} else {
						child.setEnabled(false);
					}
				}
			}
		}
		// Moves are applied only after the walk, because removing children inside the loop would
		// shift the indexes used by getChildAt.
		for (View v : viewsToMove) {
			((ViewGroup)v.getParent()).removeView(v);
			llFreeSettings.addView(v);
		}
		if (hasFreeControls) {
			txtFreeSettings.setVisibility(View.VISIBLE);
			txtPremiumSettings.setVisibility(View.VISIBLE);
		}
		return;
	}


	/**
	 * Linear scan of freeControls; it expects that array to be filled already and returns false
	 * for a null view.
	 */
	public boolean isFree(View v) {
		boolean free = false;
		for (int id : freeControls) {
			if (v != null && v.getId() == id) {
				free = true;
				break;
			}
		}
		return free;
	}

	/**
	 * With unlocked settings every control counts as available; otherwise only the free list
	 * decides.
	 */
	public boolean isAvailable(View v) {
		if (((GLWallpaperEngine)e).s.unlockSettings)
			return true;
		return isFree(v);
	}
	
	public void track(String action) {
		
		track(action, "", 0);
	}
	
	public void track(String action, String label) {
		track(action, label, 0);
	}

	/**
	 * Sends one analytics event with the package name as category; the shorter overloads pass an
	 * empty label and a value of 0.
	 */
	public void track(String action, String label, long value) {
	    Tracker tr = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		tr.send(MapBuilder.createEvent(getPackageName(), action, label, value).build());

	}

	
	/**
	 * Coming back from the chooser with this wallpaper now active closes the screen. Any other
	 * return clears the flag and rebuilds the controls from the engine's current settings.
	 */
	protected void onResume() {
		super.onResume();

		track("Settings Screen", "Open");
		Log.d("wallpaper", "onResume()");
		
		if (leftForWallpaperSelection && wallpaperIsActive()) {
			leftForWallpaperSelection = false;
			finish();
		} else {
			leftForWallpaperSelection = false;
			if (e != null && e.s != null) {
				initControls();
				if (e.bt != null)
					e.bt.unpause();
			}
		}
	}

	
	/**
	 * saveSettings runs before the reference is dropped, so a preset still being previewed is
	 * reverted and the real settings are stored when the screen is left.
	 */
	protected void onPause() {
		if (e != null && e.bt != null)
			e.bt.pause();
		saveSettings();
		oldSettings = null;
		super.onPause();
	}

	
	protected void onDestroy() {
		super.onDestroy();
		Log.d("glwallpaper", "OpenGLActivity.onDestroy()");
	}
	
	protected void onRestart() {
		super.onRestart();
		Log.d("wallpaper", "onRestart()");
	}
	
	/**
	 * Matches the current live wallpaper's service name against serviceName; when a static
	 * wallpaper is set, getWallpaperInfo returns null and this gives false.
	 */
	public boolean wallpaperIsActive() {
		WallpaperManager wm = WallpaperManager.getInstance(this);
		WallpaperInfo wi = wm.getWallpaperInfo();
		if (wi != null && wi.getServiceName() != null && wi.getServiceName().equals(serviceName)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Views are looked up again on every call, but each spinner and seek bar gets its adapter and
	 * listener only the first time, guarded by its field being null. Locked controls are then
	 * hidden, and lock or unlock mode is applied, which in locked mode also resets the settings to
	 * defaults.
	 */
	public void initControls() {
		

		llMainLayout = (LinearLayout)findViewById(R.id.llMainLayout);
		llFreeSettings = (LinearLayout)findViewById(R.id.llFreeSettings);
		txtFreeSettings = (TextView)findViewById(R.id.txtFreeSettings);
		txtPremiumSettings = (TextView)findViewById(R.id.txtPremiumSettings);
		txtUnlockSettings = (TextView)findViewById(R.id.txtUnlockSettings);
		txtImagePathDescription = (TextView)findViewById(R.id.txtImagePathDescription);
		txtPresets = (TextView)findViewById(R.id.txtPresets);
		btnUnlockSettings = (Button)findViewById(R.id.btnUnlockSettings);
		btnSetWallpaper = (Button)findViewById(R.id.btnSetWallpaper);
		btnImagePath = (Button)findViewById(R.id.btnImagePath);
		btnPromoCode = (Button)findViewById(R.id.btnPromoCode);
		cbTrueColor = (CheckBox)findViewById(R.id.cbTrueColor);
		llInfo = (LinearLayout)findViewById(R.id.llInfo);
		pbInfo = (ProgressBar)findViewById(R.id.pbInfo);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		txtWallpaperPerformance = (TextView)findViewById(R.id.txtWallpaperPerformance);
		txtScrollSpeed = (TextView)findViewById(R.id.txtScrollSpeed);
		txtScrollType = (TextView)findViewById(R.id.txtScrollType);
		txtScrollDelay = (TextView)findViewById(R.id.txtScrollDelay);
		llWallpaperSettings = (LinearLayout)findViewById(R.id.llWallpaperSettings);
		btnWallpaperSettings = (Button)findViewById(R.id.btnWallpaperSettings);
		btnPromo = (Button)findViewById(R.id.btnPromo);
		btnPromo.setVisibility(View.VISIBLE);
	
		if (!e.s.unlockSettings) {
			// Marks the presets as preview-only when settings are locked.
			txtPresets.setText(getText(R.string.presets) + " (PREVIEW)");
		}
		
		
		promoUrl = getString(R.string.promoUrl);
		promoText = promoUrl;
		
		//makes sure we can always scroll down
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds a 20 dp top margin (40 px at density 2) and a bottom margin of a full display
		// height, so the last settings can be scrolled up to the top of the screen.
		lp.setMargins(0, (int)(density*20), 0, getWindowManager().getDefaultDisplay().getHeight());
		findViewById(R.id.txtScrollDown).setLayoutParams(lp);
		
		// The promo entry is fetched only once for each instance of this activity, even though
		// onResume calls initControls again.
		if (!promoFetched) {
			new ReadPromoFileTask().execute();
			promoFetched = true;
		}
		
		if (spnScrollType == null) {
			spnScrollType = (Spinner)findViewById(R.id.spnScrollType);
			spnScrollType.setPrompt("Select Location");
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_closed_item, getStringArray(GLWallpaperHelper.scroll_type_texts));
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnScrollType.setAdapter(adapter);
			spnScrollType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,	long id) {
					// auto select
					if (activityStartTime > SystemClock.uptimeMillis() - 600) {
						Log.d("wallpaper", "spinner auto select");
					} else {
						// Positions above 2 are clamped to 2, so scrollType stays in 0..2 whatever
						// the length of the adapter's list.
						if (position >= 2) 
							position = 2;
						e.s.scrollType = position;
						saveSettings();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
	        });
			
		}
		if (spnPresets == null) {
			spnPresets = (Spinner)findViewById(R.id.spnPresets);
			spnPresets.setPrompt(getString(R.string.selectPreset));
			populatePresets();
			spnPresets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,	long id) {
					// auto select
					if (activityStartTime > SystemClock.uptimeMillis() - 600) {
						Log.d("wallpaper", "spinner auto select");
					} else {
						// The chosen item is read first, then the spinner goes back to the header
						// entry so the same preset can be picked again. The header's empty tag
						// makes loadPreset ignore any callback that this reset triggers.
						Item preset = (Item)spnPresets.getSelectedItem();
						spnPresets.setSelection(0);
						loadPreset(preset);
						
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
	        });
		}
		
		
		if (sbScrollSpeed == null) {
			sbScrollSpeed = (SeekBar)findViewById(R.id.sbScrollSpeed);
			sbScrollSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
					// The setting is stored once, when the drag ends; onProgressChanged only
					// refreshes the label, which shows at least 1 while the stored value is the
					// raw progress.
					e.s.scrollSpeed = seekBar.getProgress();
					saveSettings();
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}	

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress < 1)
						progress = 1;
					txtScrollSpeed.setText(getString(R.string.scrollSpeed) + ": " + progress);
				}
	        });
		}
		if (sbScrollDelay == null) {
			sbScrollDelay = (SeekBar)findViewById(R.id.sbScrollDelay);
			sbScrollDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
					e.s.scrollDelay = seekBar.getProgress();
					saveSettings();
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}	

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress < 1)
						progress = 1;
					txtScrollDelay.setText(getString(R.string.scrollDelay) + ": " + progress);
				}
	        });
		}
		if (sbWallpaperPerformance == null) {
			sbWallpaperPerformance = (SeekBar)findViewById(R.id.sbWallpaperPerformance);
			sbWallpaperPerformance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
					e.s.wallpaperPerformance = seekBar.getProgress();
					saveSettings();
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}	

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress < 1)
						progress = 1;
					txtWallpaperPerformance.setText(getString(R.string.wallpaperPerformance) + ": " + progress);
				}
	        });
		}
		
		// Each locked flag hides its label and control completely, whatever the unlock state.
		if (e.s.lockedImagePath) {
			txtImagePathDescription.setVisibility(View.GONE);
			btnImagePath.setVisibility(View.GONE);
		}
		if (e.s.lockedWallpaperPerformance) {
			txtWallpaperPerformance.setVisibility(View.GONE);
			sbWallpaperPerformance.setVisibility(View.GONE);
		}
		if (e.s.lockedScrollSpeed) {
			txtScrollSpeed.setVisibility(View.GONE);
			sbScrollSpeed.setVisibility(View.GONE);
		}
		if (e.s.lockedScrollDelay) {
			txtScrollDelay.setVisibility(View.GONE);
			sbScrollDelay.setVisibility(View.GONE);
		}
		if (e.s.lockedScrollType) {
			txtScrollType.setVisibility(View.GONE);
			spnScrollType.setVisibility(View.GONE);
		}
		// The promo code entry is hidden once settings are unlocked or when that option is locked.
		if (e.s.lockedPromoCode || e.s.unlockSettings) {
			btnPromoCode.setVisibility(View.GONE);
		}
		
		if (e.s.unlockSettings) {
			unlockSettings();
		} else {
			lockSettings();
		}
		
		// The set-wallpaper button is hidden when this wallpaper is already the active one.
		if (wallpaperIsActive()) {
			btnSetWallpaper.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Opens fullVersionURL with ACTION_VIEW, leaving the choice of app to the system.
	 */
	public void btnUnlockSettingsClick(View v) {
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(fullVersionURL));
    	startActivity(i);

	}
	
	public void btnPromoClick(View v) {
		track("Promo Button Click", promoText);
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(promoUrl));
    	startActivity(i);

	}
	
	/**
	 * The toast names the entry to choose in the chooser. The flag is set before startActivity so
	 * onResume can detect the return. If no activity handles the chooser intent, the exception is
	 * caught and a not-supported message is shown.
	 */
	public void btnSetWallpaperClick(View v) {
		
		Log.d("wallpaper", "locale: " + getResources().getConfiguration().locale.getLanguage());
		
		Toast.makeText(this, getString(R.string.pleaseSelect) + " '" + getString(R.string.name) + "' " + getString(R.string.fromTheList) + ".",  Toast.LENGTH_LONG).show();
		
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        try { 
                leftForWallpaperSelection = true;
                startActivity(intent);
        } catch (Exception e) {
                Toast.makeText(this, getString(R.string.liveWallpaperNotSupported),  Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Serialises the current settings with Gson into SavedSettings.lwp in private storage,
	 * replacing any earlier save. The file list is then reloaded so the file shows up as the
	 * preset "Saved Settings": the extension is dropped and a space goes between each lower-case
	 * and upper-case letter pair.
	 */
	public void btnSaveSettingsClick(View v) {
		

		Gson gson = new Gson();
		
		
		String json = gson.toJson(e.s);
		Log.i("glwallpaper", json);
		
		try {
			FileOutputStream fos = openFileOutput("SavedSettings.lwp", MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
			toast("saved settings");
			populatePresets();
		} catch (Exception ex) {
			ex.printStackTrace();
			toast("error writing settings file");
			return;
		}
	}
	
	public void btnWallpaperSettingsClick(View v) {
		expandCollapse(btnWallpaperSettings, llWallpaperSettings);	
	}

	public void btnImagePathClick(View v) {
		
		// In unlocked mode lockSettings never runs, so the free list may still be empty here and
		// is loaded before isFree reads it.
		if (freeControls == null)
			freeControls = getFreeControls();

		// Picking an image opens the gallery; the result comes back in onActivityResult with
		// SELECT_IMAGE.
		if (e.s.unlockSettings || isFree(v)) {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SELECT_IMAGE);
		} else {
			toast(getString(R.string.lockedSelectImageMessage));
		}
	}
	
	
	
	/**
	 * Stores the flag, then swaps the preview for a new view set up like the one in onCreate.
	 * Adding it at index 0 puts it first among the frame's children, so it is drawn behind the
	 * other content.
	 */
	public void cbTrueColorClick(View v) {
		
		e.s.trueColor = cbTrueColor.isChecked();
		saveSettings();
		if (e.s.trueColor) {
			Toast.makeText(this, getString(R.string.trueColorSelectedMessage) + " '" + getString(R.string.name) + "'",  Toast.LENGTH_LONG).show();	
		}
		FrameLayout fl = (FrameLayout)findViewById(R.id.frameLayout);
		fl.removeView(glview);
		
		glview = new GLWallpaperView(this);
		saveSettings();
		setEGLConfig(e.s.trueColor);
		glview.init(this);
		fl.addView(glview,0);
	    
	}
	
	/**
	 * The entered text is lower-cased, hashed with Crypto.SHA1 and compared with a fixed hex
	 * digest. Any exception while hashing is treated like a wrong code.
	 */
	public void btnPromoCodeClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Unlock " + getString(R.string.name));
        alert.setMessage("Enter Promo Code");

        // Set an EditText view to get user input 
        final EditText input = new EditText(this);
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          try {
        	  if (Crypto.SHA1(input.getText().toString().toLowerCase()).equals("019ab9696909d2310c57996ccf17bc3688696664")) {
		        	// unlockFromPromoCode restarts the activity, so the toast is posted through
		        	// the handler rather than shown directly.
		        	unlockFromPromoCode();
					toast("unlocked!");
        	  } else {
        		  toast("Sorry, wrong promo code!");
        	  }
          } catch (Exception ex) {
        	  ex.printStackTrace();
        	  toast("Sorry, wrong promo code!");
          }
        }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          // Canceled.
        }
        });

        alert.show();
	}

    /**
     * True colour asks for 8 bits per channel with alpha, otherwise 5-6-5 without alpha; depth and
     * stencil sizes are 0 in both cases.
     */
    public void setEGLConfig(boolean trueColor) {
        // change the format of our surfaceView
        if (trueColor) {
            glview.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            glview.getHolder().setFormat(PixelFormat.RGBA_8888);
        } else {
            glview.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
            glview.getHolder().setFormat(PixelFormat.RGB_565);
        }

    }
    
    /**
     * Items tagged "preset" are read from assets/presets and items tagged "save" from private
     * files. The header item's empty tag matches neither branch, so it does nothing.
     */
    public void loadPreset(Item preset) {
    	if (preset.info.equals("preset")) {
	    	try {
			    InputStream is = getAssets().open("presets/" + preset.value);
			    loadPreset(is);
		    	
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
    	} else if (preset.info.equals("save")) {
	    	try {
			    InputStream is = openFileInput(preset.value);
			    loadPreset(is);
		    	
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
    	}
    }
    
    /**
     * Reads the whole stream as text and replaces the engine's settings with the parsed object,
     * but keeps both unlock flags from the current settings so a preset file cannot change them.
     * In locked mode only the first preview stores the real settings, so reverting after several
     * previews returns to the state before any of them.
     */
    public void loadPreset(InputStream is) {
		
		try {
			StringBuffer buffer = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
			       buffer.append(line + "\n");	    	
			}
			is.close();
			String json = buffer.toString();
			
			boolean oldUnlockSettings = e.s.unlockSettings;
			boolean oldUnlockSettingsOverride = e.s.unlockSettingsOverride;
			
			if (!e.s.unlockSettings && oldSettings == null)
				oldSettings = e.s;
			
			e.registerSettings(new Gson().fromJson(json, settingsClass));
			e.s.unlockSettings = oldUnlockSettings;
			e.s.unlockSettingsOverride = oldUnlockSettingsOverride;
			// Moves the controls to the preset's values; setValues also stamps the time so the
			// resulting spinner callbacks are ignored.
			setValues();
			if (!e.s.unlockSettings) {
				toast("You are previewing a preset. It will revert back when you change anything. Please get the full version to use all settings.");
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

    	
    }
	
	/**
	 * Collects the asset presets first and the saved .lwp files second. Display names drop the
	 * extension and gain a space at each lower-to-upper case boundary, so "StormyNight.txt" shows
	 * as "Stormy Night". A name without a dot makes substring throw, which ends that source's loop
	 * but keeps the entries already added.
	 */
	public void populatePresets() {
		ArrayList<Item> presets = new ArrayList<Item>();
		
		// assets presets
		try {
			String[] presetFiles = getAssets().list("presets");
			for (int i = 0; i < presetFiles.length; i++) {
				presets.add(new Item(presetFiles[i].substring(0, presetFiles[i].lastIndexOf('.')).replaceAll("(\\p{Ll})(\\p{Lu})","$1 $2"), presetFiles[i], "preset"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// saved presets
		try {
			File dir = getFilesDir();
			String[] savedFiles = dir.list(new FilenameFilter() {
				  public boolean accept(File dir, String filename)
				     { return filename.endsWith(".lwp"); }
				} );

			for (int i = 0; i < savedFiles.length; i++) {
				presets.add(new Item(savedFiles[i].substring(0, savedFiles[i].lastIndexOf('.')).replaceAll("(\\p{Ll})(\\p{Lu})","$1 $2"), savedFiles[i], "save"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
    	// The header entry goes in at index 0 to act as the prompt that the selection listener
    	// returns to after every pick.
    	if (presets.size() > 0) {
			spnPresets.setVisibility(View.VISIBLE);
			txtPresets.setVisibility(View.VISIBLE);
			// add select preset text
			presets.add(0, new Item(getString(R.string.selectPreset), "", ""));
			
			ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(this, R.layout.spinner_closed_item, presets.toArray(new Item[presets.size()]));
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    	spnPresets.setAdapter(adapter);
    	} else {
    		spnPresets.setVisibility(View.GONE);
    		txtPresets.setVisibility(View.GONE);
    	}
		
	}
	
	/**
	 * The timestamp is set first so the spinner callback from setSelection is ignored. setProgress
	 * refreshes the seek bar labels through onProgressChanged, but onStopTrackingTouch does not
	 * fire, so nothing is saved here.
	 */
	public void setValues() {
		activityStartTime = SystemClock.uptimeMillis();
		
		cbTrueColor.setChecked(e.s.trueColor);
		sbWallpaperPerformance.setProgress(e.s.wallpaperPerformance);
		sbScrollSpeed.setProgress(e.s.scrollSpeed);
		sbScrollDelay.setProgress(e.s.scrollDelay);
		spnScrollType.setSelection(e.s.scrollType);
		return;
	}
	
	/**
	 * During a locked preview any change puts the stored settings back, saves them at once and
	 * resets the controls, which drops the change just made. Otherwise the current settings are
	 * saved on a background task.
	 */
	public void saveSettings() {
		if (oldSettings != null && !e.s.unlockSettings)  {
			e.registerSettings(oldSettings);
			oldSettings = null;
			e.s.save();
			setValues();
		} else {
			oldSettings = null;
			new SaveSettingsTask().execute();
		}
	}

	/**
	 * Unlocked mode hides the unlock button and the free-settings section and shows the unlocked
	 * text.
	 */
	public void unlockSettings() {
		e.s.unlockSettings = true;
		((Button)findViewById(R.id.btnUnlockSettings)).setVisibility(View.GONE);
		txtUnlockSettings.setText(getString(R.string.settingsUnlockedText));
		((LinearLayout)findViewById(R.id.llFreeSettings)).setVisibility(View.GONE);
		
	}
	
	
	/**
	 * Marks the settings as permanently unlocked, then restarts the activity with the same intent
	 * so every control is rebuilt in unlocked mode.
	 */
	public void unlockFromPromoCode() {
		((GLWallpaperEngine)e).s.unlockPermanently();
		
		Intent intent = getIntent();
        finish();
        startActivity(intent);
	}
	

	/**
	 * Locked mode moves the free controls into their own section and resets the settings to
	 * defaults with the unlock flag cleared, so only free values survive each rebuild.
	 */
	public void lockSettings() {
		

		moveFreeControls(llMainLayout);
		e.s.loadDefaults();
		e.s.unlockSettings = false;
		((LinearLayout)findViewById(R.id.llFreeSettings)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btnUnlockSettings)).setVisibility(View.VISIBLE);
		txtUnlockSettings.setText(getString(R.string.settingsLockedText));
		return;
	}
	
	public void showInfoMessage(final String message) {
		showInfoMessage(message, false);
	}
	/**
	 * Posts through the handler so background tasks can call it; the progress bar shows only when
	 * asked for.
	 */
	public void showInfoMessage(final String message, final boolean showProgress) {
		
		handler.post(new Runnable() {
			public void run() {
				llInfo.setVisibility(View.VISIBLE);
				txtInfo.setVisibility(View.VISIBLE);
				txtInfo.setText(message);
				if (showProgress) {
					pbInfo.setVisibility(View.VISIBLE);
				} else {
					pbInfo.setVisibility(View.GONE);
				}
			}
		});
		
	}

	public void hideInfoMessage() {
		
		handler.post(new Runnable() {
			public void run() {
				
				llInfo.setVisibility(View.GONE);
				txtInfo.setVisibility(View.GONE);
				pbInfo.setVisibility(View.GONE);
			}
		});
		
	}

	/**
	 * Turns milliseconds into "HH:MM" and drops the seconds. Example: 5,430,000 ms is 5430 s,
	 * giving hour 1 and minute (5430 − 3600) / 60 = 30, so the result is "01:30". Hours above 99
	 * produce three digits.
	 */
	public String getTimeString(int progress) {
		int time = progress / 1000;
		int hour = time / 60 / 60;
		int minute = (time - hour * 60 * 60) / 60;
		String h = String.valueOf(hour);
		if (hour < 10)
			h = "0" + h;
		String m = String.valueOf(minute);
		if (minute < 10)
			m = "0" + m;
		return h + ":" + m;
	}


	/**
	 * Scans every installed package; packages with a null versionName are skipped and never
	 * counted as installed.
	 */
	public boolean isInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		boolean isInstalled = false;
        for (int i=0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if ((p.versionName == null)) {
                continue ;
            }
            if (p.packageName.equals(packageName)) {
            	isInstalled = true;
            	break;
            }
        }
        return isInstalled;
	}
    
	/**
	 * Resolves each string resource id in order into a plain array for the spinner adapter.
	 */
	public String[] getStringArray(int[] stringResources) {
		ArrayList<String> strings = new ArrayList<String>();
		for (int r : stringResources)
			strings.add(getString(r));
		String[] s = new String[strings.size()];
		return strings.toArray(s);
	}
	
	
	/**
	 * Queries the DATA column of the picked content URI and returns null when there is no cursor,
	 * no row or no such column.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null || !cursor.moveToFirst())
        	return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        return column_index < 0 ? null : cursor.getString(column_index);
 }
	
	/**
	 * Background pipeline: the dialog is shown through the handler, then the image is downloaded,
	 * scaled to the engine's getMaxSize() and written to private storage, with each stage's
	 * message published. A failed download returns null, and onPostExecute still dismisses the
	 * dialog and passes that null to downloadComplete.
	 */
	public class DownloadImageTask extends AsyncTask<Image, String, Image> {

		public ProgressDialog progressDialog = new ProgressDialog(GLWallpaperActivity.this);

		@Override
        protected void onPreExecute() {
        }
		@Override
        protected Image doInBackground(final Image... images) {
			final Image image = images[0];
			handler.post(new Runnable() {
				public void run() {

					progressDialog.setCancelable(false);
					progressDialog.setTitle("Downloading");
					progressDialog.setMessage("Fetching " + getImageName(image));
			        progressDialog.show();
				}
			});


			Bitmap bmp = downloadImage(image);
			if (bmp == null)
				return null;
			
			publishProgress("Resizing image");
			
			bmp = resizeImage(bmp, e.getMaxSize());
			publishProgress("Saving image");
			saveImage(bmp, image);
			
			return image;
        }

	    protected void onProgressUpdate(String... values) {
	    	progressDialog.setMessage(values[0]);
	    }
		@Override
		protected void onPostExecute(final Image downloaded) {
	    	if (progressDialog != null)
	    		progressDialog.dismiss();

			downloadComplete(downloaded);
		}
	}
	
	
	/**
	 * Runs the settings object's save on a background thread, so saving from seek bar and spinner
	 * callbacks does not block the UI.
	 */
	public class SaveSettingsTask extends AsyncTask<Void, Void, Void> {
		
	    protected Void doInBackground(Void... args) {
	    	e.s.save();
			return null;
	    }


		protected void onPostExecute(final String result) {
			Log.d("glwallpaper", "SaveSettingsTask.onPostExecute");
		}
	}
	
	public boolean isReachable(String url) {
		return isReachable(url, 0);
	}
	
	/**
	 * Makes a blocking GET and returns true only on status 200. Only exceptions are retried,
	 * recursively, while retries is at most 3, so a call starting at 0 makes up to four attempts;
	 * other status codes return false at once.
	 */
	public boolean isReachable(String url, int retries) {
		boolean success = false;
		if (retries <= 3) {
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				 
				// prepare the get
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpclient.execute(httpGet);
				response.getEntity();
				if (response.getStatusLine().getStatusCode() == 200) {
					success = true;
				}
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ex) {
				ex.printStackTrace();
				// retry up to three more times
				success = isReachable(url, retries + 1);
			}
		}
		return success;
	}
	
	
	
	/**
	 * Fetches one promo entry on a background thread and styles the promo button from it; leftUrl
	 * and rightUrl are filled in doInBackground and handed to FetchPromoImagesTask afterwards.
	 */
	public class ReadPromoFileTask extends AsyncTask<Void, Void, String> {

		String leftUrl = null, rightUrl = null;
		public ProgressDialog progressDialog;
	    protected String doInBackground(Void... args) {
	    	String res = null;
	    	try {

				// The file name is the package name with its dots and a fixed prefix removed. A
				// trailing "full" or "free" is cut with "full".length(), which works for both
				// because each has four letters, so "...cloudsfree" becomes "...clouds.txt". If
				// that file is not reachable, the general promo file is used.
				String pUrl = "http://www.promo-server.example/juicyclouds/" + getPackageName().replace(".", "").replace("comadermark", "");
				if (pUrl.endsWith("full") || pUrl.endsWith("free"))
					pUrl = pUrl.substring(0, pUrl.length() - "full".length() );
				pUrl += ".txt";
				if (!isReachable(pUrl))
					pUrl = "http://www.promo-server.example/juicyclouds/promo.txt"; 
				DefaultHttpClient httpclient = new DefaultHttpClient();
	
		        // prepare the get
		        HttpGet httpGet = new HttpGet(pUrl);
		        HttpResponse response = httpclient.execute(httpGet);
		        HttpEntity ht = response.getEntity();
	
		        BufferedHttpEntity buf = new BufferedHttpEntity(ht);
	
		        InputStream is = buf.getContent();
	
		        BufferedReader r = new BufferedReader(new InputStreamReader(is));
	
		        StringBuilder total = new StringBuilder();
		        String line;
		        while ((line = r.readLine()) != null) {
		            total.append(line);
		        }
		        r.close();
		        httpclient.getConnectionManager().shutdown();
		        res = total.toString();
		        // Lines are joined with no separator. Entries are split at '*' and one is picked
		        // at random through the engine's rand. The fields of an entry are text, link, top
		        // colour, bottom colour, border colour, left image and right image.
		        res = res.replace("\n", "").replace("\r", "");
		        // promo entries are separated by '*', their fields by ';'
		        String lines[] = res.split("\\*");
		        
		        res = lines[e.rand.nextInt(lines.length)];
		        String[] split = res.split(";");
				
		        // Image links are optional: a sixth field gives the left image and a seventh the
		        // right one.
		        if (split.length > 5) {
			        leftUrl  = split[5];
			        if (split.length > 6)
			        	rightUrl = split[6];

				}
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	
			return res;
	    }


		/**
		 * res is null only when doInBackground failed. Once there are more than two fields, fields
		 * 2 to 4 must all be valid colours; a missing or malformed one throws, and the catch skips
		 * the padding and the image fetch as well.
		 */
		protected void onPostExecute(final String res) {
			if (res == null)
				return;
			try {
				
				String[] split = res.split(";");
				promoText = split[0]; 
				promoUrl = split[1];
				btnPromo.setText(promoText);
				if (split.length > 2) {
					int gradTop = Color.parseColor(split[2]);
			        int gradBottom = Color.parseColor(split[3]);
			        int border = Color.parseColor(split[4]);
			        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {gradTop, gradBottom});
			        grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			        float r = dpToPx(6);
			        // Rounds all four corners by 6 dp, each given as an x and a y radius, and
			        // draws a 2 dp border.
			        grad.setCornerRadii(new float[] {r, r, r, r, r, r, r, r   });
			        grad.setStroke(dpToPx(2 ), border);
			        btnPromo.setBackgroundDrawable(grad);
				}
				btnPromo.setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4));
				// The image fetch starts only after the text and colours are applied.
				new FetchPromoImagesTask(leftUrl, rightUrl).execute();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Rounds density times dp; at density 1.5, 6 dp becomes 9 px and 10 dp becomes 15 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = Math.round(displayMetrics.density * dp);       
		return px;
	}
	
	
	
	/**
	 * Loads the optional side images into the activity's bitmap fields on a background thread. If
	 * the left image fails, the exception skips the right one as well, leaving it null.
	 */
	public class FetchPromoImagesTask extends AsyncTask<Void, Void, Void> {
		
		String  leftUrl, rightUrl;
		
		public FetchPromoImagesTask(String leftUrl, String rightUrl) {
			this.leftUrl = leftUrl;
			this.rightUrl = rightUrl;
		}
	    protected Void doInBackground(Void... args) {
	    	
	    	try {
	    		promoBmpLeft = null;
	    		promoBmpRight = null;
	    		if (leftUrl != null) {
			    	URL uLeft = new URL(leftUrl);
			    	InputStream isLeft = uLeft.openConnection().getInputStream();
			    	promoBmpLeft = BitmapFactory.decodeStream(isLeft);
			    	isLeft.close();
	    		}
	    		if (rightUrl != null) {
	    			URL uRight = new URL(rightUrl);
	    			InputStream isRight = uRight.openConnection().getInputStream();
	    			promoBmpRight = BitmapFactory.decodeStream(isRight);
	    			isRight.close();
	    		}
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
			return null;
	    }
	    
		protected void onPostExecute(final Void res) {
			BitmapDrawable imgLeft = null, imgRight = null;
			
			try {
				// setCompoundDrawables uses the drawables' own bounds, so each one is set to a 42
				// dp square first; a null side leaves that side empty.
				int imgSize = dpToPx(42);
				if (promoBmpLeft != null) {
					imgLeft = new BitmapDrawable(promoBmpLeft);
					imgLeft.setBounds(0, 0, imgSize, imgSize);
				}
				if (promoBmpRight != null) {
					imgRight = new BitmapDrawable(promoBmpRight);
					imgRight.setBounds(0, 0, imgSize, imgSize);
				}
				btnPromo.setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4));
				btnPromo.setCompoundDrawables(imgLeft, null, imgRight, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	
	/**
	 * Posts through the handler so background tasks can show toasts.
	 */
	public void toast(final String text) {
		handler.post(new Runnable() {
			public void run() {

				Toast.makeText(GLWallpaperActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Prefers the string resource id, then a non-empty name, and otherwise returns an empty
	 * string.
	 */
	public String getImageName(Image img) {
		return img.nameStringId != 0 ? getString(img.nameStringId) : !Util.isEmpty(img.name) ? img.name : "";
	}
	
	public void downloadComplete(Image downloaded) {
		
	}
	
	
	
	/**
	 * Connects with a 10 s timeout and decodes the response as a bitmap. It returns null when the
	 * request fails or the data cannot be decoded, and on an exception it posts "download error"
	 * to the info text. The connection is always closed in finally.
	 */
	public Bitmap downloadImage(Image image) {
		Bitmap immutable = null;
		HttpURLConnection connection = null;
		try {
			Log.d("glwallpaper", "downloading " + image.downloadUrl + "...");
			
			
			URL url = new URL(image.downloadUrl);
			
			connection = (HttpURLConnection)url.openConnection();
		    connection.setDoInput(true);
		    connection.setConnectTimeout(10000);
		    connection.connect();
		    InputStream is = connection.getInputStream();
		    
		    immutable = BitmapFactory.decodeStream(is);
		    is.close();
			
			
		    Log.d("glwallpaper", "download done");
		    
		} catch (Exception ex) {
			Log.d("fireworks", "error!");
			handler.post(new Runnable() {
				public void run() {
			        txtInfo.setText("download error");
				}
			});
			
			ex.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		
		return immutable;
	}

	/**
	 * Shrinks only when the longer side is over maxSize, scaling that side to maxSize and keeping
	 * the aspect ratio; the float results are truncated to ints. Example: 4000×3000 with maxSize
	 * 2048 uses factor 0.512 and gives 2048×1536. Smaller bitmaps are returned as the same object.
	 */
	public Bitmap resizeImage(Bitmap bmp, int maxSize) {
		
		
		if (Math.max(bmp.getWidth(), bmp.getHeight()) > maxSize) {
			int newWidth;
			int newHeight;
			if (bmp.getWidth() >= bmp.getHeight()) {
				float resize = (float)maxSize / (float)bmp.getWidth();
				newWidth = (int)(bmp.getWidth() * resize);
				newHeight = (int)(bmp.getHeight() * resize);	
			} else {
				float resize = (float)maxSize / (float)bmp.getHeight();
				newWidth = (int)(bmp.getWidth() * resize);
				newHeight = (int)(bmp.getHeight() * resize);	
			}
			bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
		}
		return bmp;
	}
	
	public void saveImage(Bitmap bmp, Image image)  {
		FileOutputStream fos = null;
		try {
			fos = openFileOutput(image.filePath, MODE_PRIVATE);
			Log.d("glwallpaper", "writing image to device: " + image.filePath);
	        
			// PNG is lossless, so the quality argument has no effect; the file goes to private
			// storage under the image's filePath.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The base name is the text before the first '_'. Every private file that contains it is
	 * deleted, except the exact name given. Example: for "clouds_3.png" the base is "clouds", so
	 * "clouds_2.png" is deleted, and so is "bigclouds.png".
	 */
	public void cleanPreviousVersions(String fileName) {
		String baseName = fileName.split("_")[0];
		for (String fn : getApplicationContext().fileList())
		{
	        if (!fn.equals(fileName) && fn.contains(baseName)) {
	        	deleteFile(fn);
	        }
		}
	}
	
	/**
	 * Toggles the section between shown and gone and swaps the button's left icon to match the new
	 * state.
	 */
	public void expandCollapse(Button btn, View v) {
		if (v.getVisibility() == View.GONE) {
			Drawable img = getResources().getDrawable(R.drawable.expanded);
			v.setVisibility(View.VISIBLE);
			btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		} else {
			Drawable img = getResources().getDrawable(R.drawable.collapsed);
			v.setVisibility(View.GONE);
			btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		}
	}
	
	
	public boolean xxonTouch(View v, MotionEvent event) {
		Log.d("wallpaper", "touch");
		return false;
	}
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	/**
	 * Passes scroll view touches to the GL preview and returns false, so the scroll view still
	 * handles them and keeps scrolling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		glview.onTouchEvent(event);
		return false;
	}
	
	
	/**
	 * For a picked image, the path resolved from the media store (possibly null) goes into the
	 * settings, which are saved before the controls are refreshed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			
            if (requestCode == SELECT_IMAGE) {
            	
            	Uri uri = data.getData();
            	e.s.imagePath = getRealPathFromURI(uri);
            	saveSettings();
				setValues();
            }
        }
	}
	
}
