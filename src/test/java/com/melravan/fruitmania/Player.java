/*
 * Drives the game through Robolectric as a player would: open goes from the menu to a running
 * FruitMania activity, touch and the tap methods send surface touches given in camera coordinates,
 * and idle advances the main looper's clock so delayed work posted there runs. Open and the button
 * tap idle afterwards, so callers read a settled state.
 */
package com.melravan.fruitmania;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.andengine.entity.Entity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Plays as a person would: the menu, touches on the surface view, the clock. */
class Player {
	/**
	 * Clicks every button labelled with the level's string; returns the started intent, or null if
	 * none matched.
	 */
	static Intent tapLevel(MainActivity menu, int level) {
		LinearLayout levels = menu.findViewById(R.id.levels);
		for (int i = 0; i < levels.getChildCount(); i++) {
			TextView button = (TextView) levels.getChildAt(i);
			if (button.getText().toString().equals(menu.getString(R.string.level, level)))
				button.performClick();
		}
		return shadowOf(menu).getNextStartedActivity();
	}

	// Opens a level from the menu and sets kinds of its top rows, a digit a cell ('.' leaves one).
	static FruitMania open(int level, String... rows) {
		Intent intent = tapLevel(Robolectric.setupActivity(MainActivity.class), level);
		FruitMania activity = Robolectric.buildActivity(FruitMania.class, intent).setup().get();
		idle(0.5f);
		setKinds(activity.game, rows);
		return activity;
	}

	/**
	 * Rounds to whole milliseconds: 0.5 gives 500.
	 */
	static void idle(float seconds) {
		ShadowLooper.idleMainLooper(Math.round(seconds * 1000), TimeUnit.MILLISECONDS);
	}

	/**
	 * Scales camera coordinates to view pixels: x 100 on a view twice the camera's width becomes
	 * 200.
	 */
	static void touch(FruitMania activity, int action, float x, float y) {
		View view = activity.findViewById(R.id.andengine_surface);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * view.getWidth() / FruitMania.CAMERA_WIDTH,
				y * view.getHeight() / FruitMania.CAMERA_HEIGHT, 0));
	}

	static void tap(FruitMania activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Takes row, column pairs and taps each cell's centre; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static void tapCells(FruitMania activity, int... rowColumns) {
		for (int i = 0; i < rowColumns.length; i += 2)
			tap(activity, activity.game.offsetX + rowColumns[i + 1] * Game.CELL + Game.CELL / 2, activity.game.offsetY + rowColumns[i] * Game.CELL + Game.CELL / 2);
	}

	// Taps a button and waits out its press.
	static void tap(FruitMania activity, Entity button) {
		float[] point = button.convertLocalToSceneCoordinates(button.getWidth() / 2, button.getHeight() / 2);
		tap(activity, point[0], point[1]);
		idle(0.5f);
	}

	/**
	 * Each digit sets that cell's kind ('3' gives 3); cells past the strings keep theirs.
	 */
	static void setKinds(Game game, String... rows) {
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length(); c++) {
				if (rows[r].charAt(c) != '.')
					game.board[r][c].setType(rows[r].charAt(c) - '0');
			}
		}
	}
}
