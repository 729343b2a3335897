package com.melravan.fruitmania;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	// J1: the check boxes store "music" and "effect"; a level button starts FruitMania with its level.
	@Test
	public void menu() {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		assertTrue(MainActivity.backMusic.isPlaying());
		((CheckBox) menu.findViewById(R.id.music)).performClick();
		((CheckBox) menu.findViewById(R.id.effect)).performClick();
		SharedPreferences data = menu.getSharedPreferences("data", Context.MODE_PRIVATE);
		assertFalse(data.getBoolean("music", true) || data.getBoolean("effect", true));
		assertFalse(MainActivity.backMusic.isPlaying());
		Intent intent = Player.tapLevel(menu, 132);
		assertEquals(FruitMania.class.getName(), intent.getComponent().getClassName());
		assertEquals(132, intent.getIntExtra("level", 0));
	}

	// J12: sounds follow the effect setting; the music pauses and resumes with the game.
	@Test
	public void soundAndMusic() {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		Intent intent = Player.tapLevel(menu, 1);
		assertEquals(1, MainActivity.buttonSound.getPlayCount());
		ActivityController<FruitMania> game = Robolectric.buildActivity(FruitMania.class, intent).setup();
		assertTrue(MainActivity.backMusic.isPlaying());
		game.pause();
		assertFalse(MainActivity.backMusic.isPlaying());
		game.resume();
		assertTrue(MainActivity.backMusic.isPlaying());
		((CheckBox) menu.findViewById(R.id.effect)).performClick();
		Player.tapLevel(menu, 1);
		assertEquals(1, MainActivity.buttonSound.getPlayCount());
	}

	// J11: a banner where the screen is not 2:3; the interstitial loads at the level start and shows on pause.
	@Test
	public void ads() throws Exception {
		FruitMania activity = Player.open(1);
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1) instanceof AdView);
		Field field = FruitMania.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		InterstitialAd interstitial = (InterstitialAd) field.get(activity);
		assertTrue(interstitial.isLoaded());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Player.idle(0.1f);
		assertFalse(interstitial.isLoaded());
	}

	// J2: level 2 is 7 x 7 with holes in its corners, no bubbles, 20 moves; the loading image is gone.
	@Test
	public void levelStart() {
		FruitMania activity = Player.open(2);
		Game game = activity.game;
		assertEquals(View.GONE, activity.findViewById(R.id.loadingImage).getVisibility());
		assertEquals(7, game.ROWS);
		assertEquals(7, game.COLUMNS);
		assertArrayEquals(new int[]{8, 0, 8, 0, 0}, game.targets);
		for (int r = 0; r < 7; r++) {
			for (int c = 0; c < 7; c++) {
				boolean hole = r % 6 == 0 && c % 6 == 0;
				assertEquals(hole ? -1 : 0, game.cells[r][c]);
				assertEquals(0, game.bubbleArray[r][c]);
				assertTrue(hole ? game.board[r][c] == null : game.board[r][c].getType() < 5);
			}
		}
		assertTrue(game.findRuns().isEmpty());
	}

	// getLevel: data 2 is a cell to clear; getBubbleArray: bubbles only above level 131, none left from before.
	@Test
	public void levelRules() {
		FruitMania activity = Player.open(3);
		assertEquals(16, activity.game.cellsToClear);
		assertEquals(1, activity.game.cells[2][2]);
		activity.currLevel = 132;
		activity.game.gotoLevel();
		int[][] bubbles = activity.game.bubbleArray;
		assertEquals(3, bubbles[1][2] + bubbles[4][0] + bubbles[3][3]);
		assertEquals(0, bubbles[0][2]);
		activity.currLevel = 131;
		activity.loadLevel(132);
		for (int[] row : activity.getBubbleArray())
			assertArrayEquals(new int[8], row);
	}
}
