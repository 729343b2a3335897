package com.melravan.fruitmania;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	// J1
	@Test
	public void levelButtonStartsFruitManiaWithThatLevel() {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		assertTrue(MainActivity.backMusic.isPlaying());
		Intent intent = Player.tapLevel(menu, 132);
		assertEquals(FruitMania.class.getName(), intent.getComponent().getClassName());
		assertEquals(132, intent.getIntExtra("level", 0));
		assertEquals(1, MainActivity.buttonSound.getPlayCount());
	}

	// J1, J12: the check boxes store the settings that FruitMania reads.
	@Test
	public void checkBoxesStoreTheSettingsTheGameFollows() {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		((CheckBox) menu.findViewById(R.id.music)).performClick();
		((CheckBox) menu.findViewById(R.id.effect)).performClick();
		SharedPreferences data = menu.getSharedPreferences("data", Context.MODE_PRIVATE);
		assertFalse(data.getBoolean("music", true));
		assertFalse(data.getBoolean("effect", true));
		assertFalse(MainActivity.backMusic.isPlaying());

		FruitMania activity = Robolectric.buildActivity(FruitMania.class, Player.tapLevel(menu, 1)).setup().get();
		assertEquals(0, MainActivity.buttonSound.getPlayCount());
		assertFalse(activity.effectState);
		assertFalse(activity.musicState);
		assertFalse(MainActivity.backMusic.isPlaying());
	}

	// J12: the music pauses and resumes with the game activity.
	@Test
	public void musicFollowsTheGameActivity() {
		Intent intent = Player.tapLevel(Robolectric.setupActivity(MainActivity.class), 1);
		ActivityController<FruitMania> controller = Robolectric.buildActivity(FruitMania.class, intent).setup();
		assertTrue(MainActivity.backMusic.isPlaying());
		controller.pause();
		assertFalse(MainActivity.backMusic.isPlaying());
		controller.resume();
		assertTrue(MainActivity.backMusic.isPlaying());
	}

	// J11: a 2:3 screen gives a 720 px camera and no banner.
	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void noBannerOnATwoToThreeScreen() {
		FruitMania activity = Player.open(1);
		assertEquals(720, FruitMania.CAMERA_HEIGHT);
		assertNull(findAdView(activity.getWindow().getDecorView()));
	}

	// J11
	@Test
	@Config(qualifiers = "w320dp-h600dp")
	public void bannerOnATallerScreen() {
		FruitMania activity = Player.open(1);
		assertEquals(900, FruitMania.CAMERA_HEIGHT);
		assertNotNull(findAdView(activity.getWindow().getDecorView()));
	}

	private static AdView findAdView(View view) {
		if (view instanceof AdView)
			return (AdView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdView found = findAdView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
