package com.melravan.fruitmania;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melravan.fruitmania.util.FruitSprite;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	// A level button starts its level; sounds and music follow the stored settings and the game.
	@Test
	public void menuAndSettings() {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		Intent intent = Player.tapLevel(menu, 132);
		assertEquals(FruitMania.class.getName(), intent.getComponent().getClassName());
		assertEquals(132, intent.getIntExtra("level", 0));
		assertEquals(1, MainActivity.buttonSound.getPlayCount());
		var game = Robolectric.buildActivity(FruitMania.class, intent).setup();
		assertTrue(MainActivity.backMusic.isPlaying());
		game.pause();
		assertFalse(MainActivity.backMusic.isPlaying());
		game.resume();
		assertTrue(MainActivity.backMusic.isPlaying());
		menu.findViewById(R.id.music).performClick();
		SharedPreferences data = menu.getSharedPreferences("data", MainActivity.MODE_PRIVATE);
		assertTrue(!data.getBoolean("music", true) && data.getBoolean("effect", true));
		assertFalse(MainActivity.backMusic.isPlaying());
		menu.findViewById(R.id.effect).performClick();
		assertFalse(data.getBoolean("effect", true));
		Player.tapLevel(menu, 1);
		assertEquals(1, MainActivity.buttonSound.getPlayCount());
	}

	// Level 2, 7 x 7 with holes in its corners; fruits fall past them. Data 2 is a cell to clear (level 3);
	// bubbles only above level 131.
	@Test
	public void levelStart() {
		FruitMania activity = Player.open(2);
		Game game = activity.game;
		assertEquals(View.GONE, activity.findViewById(R.id.loadingImage).getVisibility());
		assertArrayEquals(new int[]{8, 0, 8, 0, 0}, game.targets);
		for (int r = 0; r < 7; r++) {
			for (int c = 0; c < 7; c++) {
				boolean hole = r % 6 == 0 && c % 6 == 0;
				assertEquals(hole ? -1 : 0, game.cells[r][c] + game.bubbleArray[r][c]);
				assertTrue(hole ? game.board[r][c] == null : game.board[r][c].getType() < 5);
			}
		}
		Player.setKinds(game, ".24130.", "3302413", "2433024", "3024130", "4130241", "0241302", ".30241.");
		FruitSprite falling = game.board[0][1];
		Player.tapCells(activity, 1, 2, 2, 2);
		Player.idle(1);
		assertEquals(30, game.score);
		assertSame(falling, game.board[1][1]);
		assertTrue(game.board[0][0] == null && game.board[1][0].isInUse());
		activity.currLevel = 3;
		game.gotoLevel();
		assertEquals(8, game.cellsToClear);
		assertEquals(1, game.cells[2][2]);
		activity.currLevel = 132;
		game.gotoLevel();
		assertEquals(3, game.bubbleArray[1][2] + game.bubbleArray[4][0] + game.bubbleArray[3][3]);
		activity.currLevel = 131;
		activity.loadLevel(132);
		for (int[] row : activity.getBubbleArray())
			assertArrayEquals(new int[8], row);
	}

	// Level 1 where only swapping (0,1) and (1,1) makes a run.
	private static final String[] ONE_MOVE = {"020202", "101313", "202020", "313131", "020202", "131313"};

	// A touch off the board does nothing; a swap making no run swaps back, costing no move.
	@Test
	public void swapBack() {
		FruitMania activity = Player.open(1, ONE_MOVE);
		Game game = activity.game;
		FruitSprite fruit = game.board[4][4];
		Player.tapCells(activity, 4, 4);
		Player.tap(activity, 5, 300);
		Player.tapCells(activity, 4, 5);
		Player.idle(1);
		assertSame(fruit, game.board[4][4]);
		assertEquals(15, game.moves);
		assertEquals(1, activity.swapBackSound.getPlayCount());
	}

	// A drag swaps; row 4's run clears, column 0 falls into a run, which clears as a combo.
	@Test
	public void matchAndCascade() {
		FruitMania activity = Player.open(1, "020202", "131313", "302020", "313131", "020202", "301313");
		Game game = activity.game;
		FruitSprite cleared = game.board[4][0];
		Player.touch(activity, MotionEvent.ACTION_DOWN, game.offsetX + 87, game.offsetY + 261);
		Player.touch(activity, MotionEvent.ACTION_MOVE, game.offsetX + 87, game.offsetY + 292);
		Player.idle(0.5f);
		assertTrue(game.comboSprites[0].isVisible());
		Player.idle(1.5f);
		assertEquals(14, game.moves);
		assertEquals(60, game.score);
		assertArrayEquals(new int[]{3, 6, 0, 0}, game.targets);
		assertTrue(game.findRuns().isEmpty());
		assertTrue(cleared.isInUse());
	}

	// One star and 3 coins; 2 stars from twice the goals' 420 points, 3 from thrice; Next from 180 opens 1.
	@Test
	public void win() {
		FruitMania activity = Player.open(180, "020424", "105135", "240240", "351351", "402402", "513513");
		Game game = activity.game;
		game.targets = new int[6];
		game.cellsToClear = 0;
		Player.tapCells(activity, 0, 1, 1, 1);
		Player.idle(0.8f);
		assertTrue(activity.star1Sprite.isVisible() && activity.star1Effect.isVisible());
		assertFalse(activity.star2Sprite.isVisible());
		assertEquals("3", activity.coinString.getText());
		int[] scores = {839, 840, 1259, 1260};
		for (int i = 0; i < 4; i++) {
			game.score = scores[i];
			assertEquals(i == 0 ? 1 : i == 3 ? 3 : 2, game.getStars());
		}
		Player.tap(activity, activity.nextButton);
		assertEquals(1, activity.currLevel);
		assertFalse(game.gameScene.hasChildScene());
	}

	// No moves left, goals unmet: notEnough, then the lose dialog; Reset replays.
	@Test
	public void lose() {
		FruitMania activity = Player.open(1, ONE_MOVE);
		Game game = activity.game;
		game.moves = 1;
		Player.tapCells(activity, 0, 1, 1, 1);
		Player.idle(0.5f);
		assertEquals(Game.STATE_NOT_ENOUGH, game.gameState);
		Player.idle(1.5f);
		assertEquals("3", activity.loseCoinString.getText());
		assertEquals(90, activity.loseSprite.getX(), 0);
		Player.tap(activity, activity.loseSprite.getChildByIndex(0));
		assertEquals(15, game.moves);
		assertFalse(game.gameScene.hasChildScene());
	}

	// A banner (not a 2:3 screen); Back pauses mid-swap, nothing moves, the interstitial shows; Resume
	// goes on; the pause button pauses, Menu leaves.
	@Test
	public void pauseAndAds() throws Exception {
		FruitMania activity = Player.open(1, ONE_MOVE);
		Game game = activity.game;
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1) instanceof AdView);
		Field field = FruitMania.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		InterstitialAd interstitial = (InterstitialAd) field.get(activity);
		assertTrue(interstitial.isLoaded());
		Player.tapCells(activity, 0, 1, 1, 1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.gamePaused && game.gameScene.hasChildScene());
		assertFalse(MainActivity.backMusic.isPlaying());
		float y = game.board[0][1].getY();
		Player.idle(1);
		assertFalse(interstitial.isLoaded());
		assertEquals(y, game.board[0][1].getY(), 0);
		Player.tap(activity, activity.pauseScene.getChildByIndex(1).getChildByIndex(0));
		assertFalse(game.gamePaused || game.gameScene.hasChildScene());
		Player.idle(1);
		assertEquals(14, game.moves);
		Player.tap(activity, 440, 38);
		assertTrue(game.gamePaused);
		Player.tap(activity, activity.pauseScene.getChildByIndex(1).getChildByIndex(1));
		assertTrue(activity.isFinishing());
	}

	// A run of 4 leaves a cross fruit, which clears its row; a run of 5 a multiple of 2, worth 20.
	@Test
	public void specials() {
		FruitMania activity = Player.open(1, "020012", "101313", "202020", "313131", "020202", "131313");
		Game game = activity.game;
		Player.tapCells(activity, 0, 1, 1, 1);
		Player.idle(1);
		assertEquals(0, game.board[0][1].getFruitCate());
		Player.setKinds(game, "103121", "203232", "032020", "313131", "020202", "131313");
		Player.tapCells(activity, 2, 0, 2, 1);
		Player.idle(0.4f);
		assertTrue(activity.mCamera.isShaking());
		Player.idle(1);
		assertEquals(110, game.score);
		Player.setKinds(game, "002002", "130313", "202020", "313131", "020202", "131313");
		Player.tapCells(activity, 0, 2, 1, 2);
		Player.idle(1);
		assertEquals(2, game.board[0][2].getMultiple());
		Player.setKinds(game, "120313", "310231", "201020", "313131", "020202", "131313");
		Player.tapCells(activity, 2, 2, 2, 3);
		Player.idle(1);
		assertEquals(190, game.score);
	}

	// A fruit under a bubble can't be selected or swapped into; a run through it pops the bubble.
	@Test
	public void bubbles() {
		FruitMania activity = Player.open(132, ".2402.", "155135", "240540", "351351", "402402", "513513");
		Game game = activity.game;
		FruitSprite fruit = game.board[1][1];
		Player.tapCells(activity, 1, 2, 1, 1);
		Player.touch(activity, MotionEvent.ACTION_DOWN, game.offsetX + 87, game.offsetY + 87);
		Player.touch(activity, MotionEvent.ACTION_MOVE, game.offsetX + 118, game.offsetY + 87);
		assertEquals(2, activity.buttonDisSound.getPlayCount());
		assertSame(fruit, game.board[1][1]);
		Player.tapCells(activity, 1, 3, 2, 3);
		Player.idle(1);
		assertEquals(0, game.bubbleArray[1][2]);
	}

	// With no possible swap the board is shuffled; the tip shows after idle seconds.
	@Test
	public void stuckBoardAndTip() {
		FruitMania activity = Player.open(1, "020202", "131313", "202020", "313131", "020202", "131313");
		Game game = activity.game;
		assertNull(game.findMove());
		Player.idle(0.1f);
		assertTrue(game.noMovesSprite.isVisible());
		assertNotNull(game.findMove());
		Player.idle(5);
		assertTrue(game.tipSprite.isVisible());
		Player.tapCells(activity, 0, 0);
		assertFalse(game.tipSprite.isVisible());
	}
}
