package com.melravan.fruitmania;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	// J2: level 2 is 7 x 7 with holes in its corners, five kinds, 20 moves and two goals.
	@Test
	public void shippedLevelOpensAsItsFileSays() {
		FruitMania activity = Player.open(2);
		Game game = activity.game;
		assertEquals(View.GONE, activity.findViewById(R.id.loadingImage).getVisibility());
		assertEquals(7, game.ROWS);
		assertEquals(7, game.COLUMNS);
		assertEquals(20, game.moves);
		assertArrayEquals(new int[]{8, 0, 8, 0, 0}, game.targets);
		for (int r = 0; r < 7; r++) {
			for (int c = 0; c < 7; c++) {
				boolean hole = (r == 0 || r == 6) && (c == 0 || c == 6);
				assertEquals(hole ? -1 : 0, game.cells[r][c]);
				assertEquals(0, game.bubbleArray[r][c]);
				if (hole)
					assertNull(game.board[r][c]);
				else
					assertTrue(game.board[r][c].getType() < 5 && game.board[r][c].hasParent());
			}
		}
		assertTrue(game.findRuns().isEmpty());
		assertNotNull(game.findMove());
		assertEquals(Game.STATE_INPUT, game.gameState);
	}

	// getLevel: 0 is no cell, 1 a cell, 2 a cell to clear.
	@Test
	public void cellsToClearComeFromTheLevelData() {
		Game game = Player.open(3).game;
		assertEquals(16, game.cellsToClear);
		assertEquals(1, game.cells[2][2]);
		assertEquals(0, game.cells[1][2]);
	}

	// getBubbleArray: bubbles only above level 131, and a later level starts without the earlier ones.
	@Test
	public void bubblesOnlyAboveLevel131() {
		FruitMania activity = Player.open(132);
		int[][] bubbles = activity.game.bubbleArray;
		assertEquals(1, bubbles[1][2]);
		assertEquals(1, bubbles[4][0]);
		assertEquals(1, bubbles[3][3]);
		assertEquals(0, bubbles[0][0]);

		activity.currLevel = 131;
		activity.loadLevel(132);
		for (int[] row : activity.getBubbleArray()) {
			assertArrayEquals(new int[8], row);
		}
	}
}
