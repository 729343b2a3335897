package com.melravan.fruitmania;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start launcher, the host's part: under Robolectric it opens MainActivity, taps the button of level
 * -Dlevel (1 if none), follows the intent into FruitMania, runs the engine three seconds and prints the game.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		String label = menu.getString(R.string.level, Integer.getInteger("level", 1));
		ArrayList<View> buttons = new ArrayList<>();
		menu.getWindow().getDecorView().findViewsWithText(buttons, label, View.FIND_VIEWS_WITH_TEXT);
		for (View button : buttons) {
			if (((TextView) button).getText().toString().equals(label))
				button.performClick();
		}
		FruitMania activity = Robolectric.buildActivity(FruitMania.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Game game = activity.game;
		System.out.println("Level " + activity.currLevel + ": " + game.moves + " moves, score " + game.score
				+ "\nGoals left, per fruit kind " + Arrays.toString(game.targets) + ", cells to clear " + game.cellsToClear
				+ "\nBoard (fruit kind, # no cell, * under a bubble, + cell to clear):");
		for (int r = 0; r < game.ROWS; r++) {
			StringBuilder row = new StringBuilder();
			for (int c = 0; c < game.COLUMNS; c++) {
				row.append(game.cells[r][c] == -1 ? " # " : " " + game.board[r][c].getType()
						+ (game.bubbleArray[r][c] == 1 ? "*" : game.cells[r][c] == 1 ? "+" : " "));
			}
			System.out.println(row);
		}
	}
}
