/*
 * Shows the menu: two checkboxes for music and sound effects, stored in the "data" preferences,
 * and one button per file in the level assets, which starts FruitMania with that level number. Its
 * static fields carry the camera height, the two settings and the shared sounds for the other
 * screens. The looping music plays while this activity is resumed and music is on.
 */
package com.melravan.fruitmania;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;

/**
 * The menu: settings and a button per level file. It holds the camera size, settings and sounds FruitMania reads.
 */
public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * onCreate replaces CAMERA_HEIGHT with the height matching the screen's shape.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 720;
	/**
	 * Read elsewhere too: Game checks musicState before playing backMusic.
	 */
	public static boolean musicState;
	public static boolean effectState;
	public static Sound buttonSound;
	public static Music backMusic;
	private SharedPreferences sharedPre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// 480 px wide in the screen's shape: only a 2:3 screen gives 720.
		CAMERA_HEIGHT = CAMERA_WIDTH * getResources().getDisplayMetrics().heightPixels / getResources().getDisplayMetrics().widthPixels;
		sharedPre = getSharedPreferences("data", MODE_PRIVATE);
		// Both settings default to on when nothing is stored.
		musicState = sharedPre.getBoolean("music", true);
		effectState = sharedPre.getBoolean("effect", true);
		ArrayList<Integer> levels = new ArrayList<Integer>();
		try {
			SoundFactory.setAssetBasePath("audio/");
			buttonSound = SoundFactory.createSoundFromAsset(new SoundManager(), this, "button.ogg");
			MusicFactory.setAssetBasePath("audio/");
			backMusic = MusicFactory.createMusicFromAsset(new MusicManager(), this, "backmusic.ogg");
			backMusic.setLooping(true);
			// File names lose every non-digit, so level12 gives 12; a name with no digit throws
			// NumberFormatException, which this catch doesn't take.
			for (String name : getAssets().list("level"))
				levels.add(Integer.parseInt(name.replaceAll("\\D", "")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int id : new int[]{R.id.music, R.id.effect}) {
			CheckBox box = findViewById(id);
			box.setChecked(id == R.id.music ? musicState : effectState);
			box.setOnCheckedChangeListener(this);
		}
		// Numeric sort, so 2 comes before 10.
		Collections.sort(levels);
		for (final int level : levels) {
			Button button = new Button(this);
			button.setText(getString(R.string.level, level));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (effectState)
						buttonSound.play();
					startActivity(new Intent(MainActivity.this, FruitMania.class).putExtra("level", level));
				}
			});
			((LinearLayout) findViewById(R.id.levels)).addView(button);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		boolean music = buttonView.getId() == R.id.music;
		// commit writes the setting at once.
		sharedPre.edit().putBoolean(music ? "music" : "effect", isChecked).commit();
		// Effects only change the flag; music stores musicState inside the condition and plays or
		// pauses at once.
		if (!music)
			effectState = isChecked;
		else if (musicState = isChecked)
			backMusic.play();
		else
			backMusic.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (musicState)
			backMusic.play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		backMusic.pause();
	}
}
