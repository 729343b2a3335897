/*
 * Runs as a JUnit test only to print a level's state; nothing is asserted, so it fails only if
 * something throws.
 */
package com.melravan.fruitmania;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start launcher, the host's part: opens level -Dlevel (1) from the menu, runs it 3 s, prints it. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// Integer.getInteger gives 1 when the property is unset or not an integer.
		FruitMania activity = Player.open(Integer.getInteger("level", 1));
		Player.idle(2.5f);
		Game game = activity.game;
		System.out.println("Level " + activity.currLevel + ": " + game.moves + " moves, score " + game.score
				+ "\nGoals left, per fruit kind " + Arrays.toString(game.targets) + ", cells to clear " + game.cellsToClear
				+ "\nBoard (fruit kinds; # no cell, * bubble, + cell to clear):");
		for (int r = 0; r < game.ROWS; r++) {
			for (int c = 0; c < game.COLUMNS; c++) {
				// A bubble's star takes precedence over the clear mark on the same cell.
				System.out.print(game.cells[r][c] == -1 ? " # " : " " + game.board[r][c].getType()
						+ (game.bubbleArray[r][c] == 1 ? "*" : game.cells[r][c] == 1 ? "+" : " "));
			}
			System.out.println();
		}
	}
}
