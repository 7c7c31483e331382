/*
 * Settings screen for the reflections wallpaper that binds seek bars, spinners and a checkbox to
 * fields of the engine's settings object e.s, calling saveSettings after each change. initControls
 * wires each listener once, because a block is skipped when its widget is already set, then hides
 * the controls whose setting is locked and toggles the main section when settings are locked.
 * setValues pushes the current settings back into the widgets. registerEngine must run before
 * initControls, since the spinner adapters and lock checks read e.
 */
package com.fenrovo.reflections;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.glwallpaper.GLWallpaperEngine;
import com.fenrovo.landscapewallpaper.LandscapeActivity;

public class ReflectionsActivity extends LandscapeActivity
{
	/**
	 * Set in registerEngine by a cast, so the engine must be a ReflectionsEngine.
	 */
	public ReflectionsEngine e;

	public CheckBox cbShowForeground;
	public TextView txtForegroundModel;
	public TextView txtBackgroundModel;
	public TextView txtFlowerModels;
	public Button btnMainSettings;
	public SeekBar sbBackgroundDistance;
	public TextView txtBackgroundDistance;
	public SeekBar sbFlowerCount;
	public TextView txtFlowerCount;
	public SeekBar sbWaveSize;
	public TextView txtWaveSize;
	public SeekBar sbRippleCount;
	public TextView txtRippleCount;
	public SeekBar sbFlowerSize;
	public TextView txtFlowerSize;
	public LinearLayout llMainSettings;

	public Spinner spnFlowerModels;
	public Spinner spnBackgroundModel;
	public Spinner spnForegroundModel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void registerEngine(GLWallpaperEngine glwe)
	{
		super.registerEngine(glwe);
		e = (ReflectionsEngine) glwe;
	}

	@Override
	public void initControls()
	{
		super.initControls();

		btnMainSettings = (Button)findViewById(R.id.btnMainSettings);
		llMainSettings = (LinearLayout)findViewById(R.id.llMainSettings);
		
		cbShowForeground = (CheckBox) findViewById(R.id.cbShowForeground);
		
		txtWaveSize = (TextView)findViewById(R.id.txtWaveSize);
		// The null check stops repeated initControls calls from adding the listener again, while
		// the label is looked up on every call.
		if( sbWaveSize == null )
		{
			sbWaveSize = (SeekBar) findViewById(R.id.sbWaveSize);
			sbWaveSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					// Wave size is gated on unlockSettings. When locked, a toast appears and
					// setValues puts the bar back to the stored value, so the dragged value is
					// dropped.
					if (((ReflectionsEngine) e).s.unlockSettings)
					{
						e.s.waveSize = seekBar.getProgress();
						saveSettings();
					}
					else
					{
						Toast.makeText(ReflectionsActivity.this, getString(R.string.lockedSettings), Toast.LENGTH_LONG).show();
						setValues();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// Updates the label on every move, including moves made by setProgress in
					// setValues; the setting itself is written only when the touch ends.
					txtWaveSize.setText(getString(R.string.waveSize) + ": " + progress);
				}
			});
		}

		txtRippleCount = (TextView)findViewById(R.id.txtRippleCount);
		if( sbRippleCount == null )
		{
			sbRippleCount = (SeekBar) findViewById(R.id.sbRippleCount);
			sbRippleCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					// Ripple count is gated by the parent's isAvailable check instead of the
					// unlock flag used for wave size.
					if( isAvailable( sbRippleCount ) )
					{
						e.s.rippleCount = seekBar.getProgress();
						saveSettings();
					}
					else
					{
						Toast.makeText(ReflectionsActivity.this, getString(R.string.lockedSettings), Toast.LENGTH_LONG).show();
						setValues();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar){}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					txtRippleCount.setText( getString(R.string.rippleCount) + ": " + progress);
				}
			});
		}

		txtBackgroundDistance = (TextView)findViewById(R.id.txtBackgroundDistance);
		if( sbBackgroundDistance == null )
		{
			sbBackgroundDistance = (SeekBar) findViewById(R.id.sbBackgroundDistance);
			sbBackgroundDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar){
					// Has no unlock check, unlike wave size and ripple count;
					// lockedBackgroundDistance only hides this bar further down.
					e.s.backgroundDistance = seekBar.getProgress();
					 saveSettings();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar){}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					txtBackgroundDistance.setText( getString(R.string.backgroundDistance) + ": " + progress);
				}
			});
		}

		txtFlowerCount = (TextView)findViewById(R.id.txtFlowerCount);
		if( sbFlowerCount == null )
		{
			sbFlowerCount = (SeekBar) findViewById(R.id.sbFlowerCount);
			sbFlowerCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onStopTrackingTouch(SeekBar seekBar){
					// Also unchecked; the bar's progress is stored as the count as it is.
					e.s.flowerCount = seekBar.getProgress();
					saveSettings();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar){}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					txtFlowerCount.setText(getString(R.string.flowerCount) + ": " + progress);
				}
			});
		}

		txtFlowerModels = (TextView)findViewById(R.id.txtFlowerModels);
		if (spnFlowerModels == null)
		{
			// Entries come from e.h, so their order defines the index stored in flowerModels.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_closed_item, e.h.getFlowerStrings());
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnFlowerModels = (Spinner) findViewById(R.id.spnFlowerModels);
			spnFlowerModels.setPrompt("Select Foreground");
			spnFlowerModels.setAdapter(adapter);
			spnFlowerModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
				{
					// ignore the selection the spinner fires by itself right after the activity starts
					if( activityStartTime > SystemClock.uptimeMillis()-600 )
						Log.d("flowers", "spinner auto select");
					else
					{
						// Clamps an out-of-range position to the last entry, e.g. with 5 entries
						// position 7 becomes index 4.
						int i = position;
						if (position >= e.h.getFlowerStrings().length)
							i = e.h.getFlowerStrings().length - 1;
						
						e.s.flowerModels = i;
						saveSettings();
						
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView)
				{}
			});
		}

		txtFlowerSize = (TextView)findViewById(R.id.txtFlowerSize);
		if( sbFlowerSize == null )
		{
			sbFlowerSize = (SeekBar) findViewById(R.id.sbFlowerSize);
			sbFlowerSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onStopTrackingTouch(SeekBar seekBar){
					e.s.flowerSize = seekBar.getProgress();
					saveSettings();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar){}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					txtFlowerSize.setText(getString(R.string.flowerSize) + ": " + progress);
				}
			});
		}
		
		
		txtBackgroundModel = (TextView)findViewById(R.id.txtBackgroundModel);
		if (spnBackgroundModel == null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_closed_item, e.h.getBackgroundStrings());
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnBackgroundModel = (Spinner)findViewById(R.id.spnBackgroundModel);
			spnBackgroundModel.setPrompt("Select Background");
			spnBackgroundModel.setAdapter(adapter);
			spnBackgroundModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
				{
					// Same 600 ms start-up window as the flower spinner, so the selection fired
					// while setValues runs is not saved.
					if( activityStartTime > SystemClock.uptimeMillis()-600 )
						Log.d("reflections", "spinner auto select");
					else
					{
						int i = position;
						if (position >= e.h.getBackgroundStrings().length)
							i = e.h.getBackgroundStrings().length - 1;
						// Unlike the other spinners, this stores the chosen image's imageId rather
						// than the list index, and saves through setBackground.
						setBackground(e.h.getBackgroundImageFromIndex(i).imageId);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView)
				{ }
			});
		}
		
		txtForegroundModel = (TextView)findViewById(R.id.txtForegroundModel);
		if (spnForegroundModel == null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.spinner_closed_item, e.h.getForegroundStrings() );
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spnForegroundModel = (Spinner) findViewById(R.id.spnForegroundModel);
			spnForegroundModel.setPrompt("Select Foreground");
			spnForegroundModel.setAdapter(adapter);
			spnForegroundModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
				{
					if( activityStartTime > SystemClock.uptimeMillis()-600 )
						Log.d("flowers", "spinner auto select");
					else
					{
						int i = position;
						if (position >= e.h.getForegroundStrings().length)
							i = e.h.getForegroundStrings().length - 1;
						
						// Stores the clamped list index, so it matches what setValues passes to
						// setSelection.
						e.s.foregroundModel = i;
						saveSettings();
						
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView)
				{}
			});
		}
		
		// Locked settings are hidden rather than disabled; their widgets are still found and wired
		// above, because setValues uses all of them.
		if (e.s.lockedFlowerModels)
		{
			txtFlowerModels.setVisibility(View.GONE);
			spnFlowerModels.setVisibility(View.GONE);
		}
		if (e.s.lockedBackgroundModel)
		{
			txtBackgroundModel.setVisibility(View.GONE);
			spnBackgroundModel.setVisibility(View.GONE);
		}
		if (e.s.lockedForegroundModel)
		{
			txtForegroundModel.setVisibility(View.GONE);
			spnForegroundModel.setVisibility(View.GONE);
		}
		if (e.s.lockedFlowerCount)
		{
			txtFlowerCount.setVisibility(View.GONE);
			sbFlowerCount.setVisibility(View.GONE);
		}
		if (e.s.lockedFlowerSize)
		{
			txtFlowerSize.setVisibility(View.GONE);
			sbFlowerSize.setVisibility(View.GONE);
		}
		if (e.s.lockedBackgroundDistance)
		{
			txtBackgroundDistance.setVisibility(View.GONE);
			sbBackgroundDistance.setVisibility(View.GONE);
		}
		if (e.s.lockedShowForeground)
		{
			cbShowForeground.setVisibility(View.GONE);
		}
		// With settings locked, the main section is toggled once through expandCollapse, the same
		// call the button uses.
		if( !((ReflectionsEngine) e).s.unlockSettings )
		{
			expandCollapse( btnMainSettings, llMainSettings );
		}
	}
	
	/**
	 * Stores the checkbox state right away and saves, with no lock check.
	 */
	public void cbShowForegroundClick( View v )
	{
		e.s.showForeground = cbShowForeground.isChecked();
		saveSettings();
	}

	public void btnMainSettingsClick( View v )
	{
		expandCollapse( btnMainSettings, llMainSettings );
	}
	
	@Override
	public void setValues()
	{
		// Every widget used below must already be set, so initControls has to run before this.
		super.setValues();
		cbShowForeground.setChecked(e.s.showForeground);
		// The background goes through the helper because the setting holds an image id, not a
		// spinner position.
		e.h.setBackgroundSelection(spnBackgroundModel, e.s.backgroundModel);
		// The foreground and flower settings are list indices, so they map straight to spinner
		// positions.
		spnForegroundModel.setSelection(e.s.foregroundModel);
		spnFlowerModels.setSelection(e.s.flowerModels);
		sbWaveSize.setProgress( e.s.waveSize );
		sbRippleCount.setProgress( e.s.rippleCount );
		sbBackgroundDistance.setProgress( e.s.backgroundDistance );
		sbFlowerCount.setProgress( e.s.flowerCount );
		sbFlowerSize.setProgress( e.s.flowerSize );
	}
	
	/**
	 * Takes an image id, as the background spinner passes it, stores it as backgroundModel and
	 * saves.
	 */
	public void setBackground( int bgModelId )
	{
		e.s.backgroundModel = bgModelId;
		saveSettings();
	}
}
