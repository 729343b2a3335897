package com.melravan.fruitmania;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.andengine.entity.Entity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Plays the game as a person would: the menu's level button, touches on the surface view, the clock. */
class Player {
	static Intent tapLevel(MainActivity menu, int level) {
		LinearLayout levels = menu.findViewById(R.id.levels);
		for (int i = 0; i < levels.getChildCount(); i++) {
			TextView button = (TextView) levels.getChildAt(i);
			if (button.getText().toString().equals(menu.getString(R.string.level, level)))
				button.performClick();
		}
		return shadowOf(menu).getNextStartedActivity();
	}

	static FruitMania open(int level) {
		FruitMania activity = Robolectric.buildActivity(FruitMania.class,
				tapLevel(Robolectric.setupActivity(MainActivity.class), level)).setup().get();
		idle(0.5f);
		return activity;
	}

	static void idle(float seconds) {
		ShadowLooper.idleMainLooper(Math.round(seconds * 1000), TimeUnit.MILLISECONDS);
	}

	/** One touch action at a point of the camera, through the surface view. */
	static void touch(FruitMania activity, int action, float x, float y) {
		View view = activity.findViewById(R.id.andengine_surface);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / FruitMania.CAMERA_WIDTH,
				y * view.getHeight() / FruitMania.CAMERA_HEIGHT, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(FruitMania activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	static void tapCell(FruitMania activity, int row, int column) {
		Game game = activity.game;
		tap(activity, game.offsetX + column * 58 + 29, game.offsetY + row * 58 + 29);
	}

	/** Taps an entity of a dialog or the top bar in its middle and waits for its press animation. */
	static void tap(FruitMania activity, Entity entity) {
		float[] point = entity.convertLocalToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2);
		tap(activity, point[0], point[1]);
		idle(0.5f);
	}

	/** Sets the kinds of a board's top rows, one string a row: a digit a cell, '.' leaves it. */
	static void setKinds(Game game, String... rows) {
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length(); c++) {
				if (rows[r].charAt(c) != '.')
					game.board[r][c].setType(rows[r].charAt(c) - '0');
			}
		}
	}
}
