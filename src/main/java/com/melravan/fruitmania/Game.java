/*
 * Runs a level as a state machine: gotoLevel fills the board from the level data, touches select
 * and swap neighbouring fruits, and update, called each frame, moves between states. A swap waits
 * MOVE_TIME and then either clears the runs it made or swaps back. Each clear makes the fruits
 * fall and refill, and the runs are looked for again until none is left; endOfMove then checks the
 * goals and the moves. The board array, the cells and bubble grids, the targets and the score are
 * shared by all these methods, and the sprites on boardLayer follow them through move modifiers.
 * updateTopBar must follow any change to score, moves or goals, and it reads the goal images that
 * buildGoals lays out.
 */
package com.melravan.fruitmania;

import android.view.KeyEvent;

import com.itxinke.util.TextSprite;
import com.melravan.fruitmania.util.FruitSprite;
import com.melravan.fruitmania.util.MultiSprite;
import com.melravan.fruitmania.util.SingleSprite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * The match-three board and its rules, from a level's start to its end.
 */
public class Game {
	// gameState; in STATE_FALL, falling or swapping back, the runs are looked for again at the end.
	public static final int STATE_SWAP = 0, STATE_FALL = 2, STATE_INPUT = 3, STATE_NOT_ENOUGH = 4, STATE_OVER = 5;
	/**
	 * Size of one board cell in pixels; fruits sit 1 px inside it.
	 */
	public static final int CELL = 58;
	/**
	 * Seconds each swap, swap-back and fall animation takes, and how long update waits before
	 * looking at the board again.
	 */
	private static final float MOVE_TIME = 0.2f;

	public Scene gameScene;
	public int gameState;
	/**
	 * While true, update returns at once and boardLayer gets no updates.
	 */
	public boolean gamePaused;
	/**
	 * Where the current touch went down; nothing in this class sets it, and touchMoveXY measures
	 * the drag from it.
	 */
	public int downX;
	public int downY;
	/**
	 * Top-left corner of the board on screen; offsetX is recomputed for each level to centre the
	 * columns.
	 */
	public int offsetX;
	public int offsetY = 140;
	/**
	 * Size of the current level, at most 8 each, since board and bubbles are 8 by 8.
	 */
	public int ROWS;
	public int COLUMNS;
	public int moves;
	public int score;
	// Per fruit kind, how many are still to clear.
	public int[] targets;
	/**
	 * How many entries of cells are still 1.
	 */
	public int cellsToClear;
	// -1 no cell, 0 cell, 1 cell still to clear.
	public int[][] cells;
	/**
	 * 1 where a bubble covers the cell: its fruit can't be selected or swapped, and falling fruits
	 * pass it.
	 */
	public int[][] bubbleArray;
	/**
	 * The fruit in each cell, null for holes and emptied cells; only the first ROWS by COLUMNS
	 * entries are used.
	 */
	public FruitSprite[][] board = new FruitSprite[8][8];
	public Sprite tipSprite;
	public Sprite noMovesSprite;
	public Sprite[] comboSprites = new Sprite[4];

	private FruitMania activity;
	private Random random = new Random();
	private SingleSprite[][] bubbles = new SingleSprite[8][8];
	private Entity boardLayer = new Entity();
	private Entity goalLayer = new Entity();
	private Sprite selectedSprite;
	/**
	 * Selected cell; selRow -1 means none.
	 */
	private int selRow = -1;
	private int selColumn;
	/**
	 * The last swap as {row, column, row, column}; exchange swaps these two again to undo, and
	 * clearRuns reads them to place a special.
	 */
	private int[] swapCells;
	/**
	 * Clears since the last swap: 1 for the swap's own runs, 2 and up for runs made by falling
	 * fruits.
	 */
	private int cascade;
	/**
	 * 10 points per fruit and cell the goals ask for; the star thresholds and the progress bar are
	 * multiples of it.
	 */
	private int goalScore;
	/**
	 * Seconds left before update checks the board in the swap, fall and not-enough states.
	 */
	private float timer;
	/**
	 * Seconds spent in input since the last touch or finished move, for the tip.
	 */
	private float idleTime;
	private TextSprite levelString;
	private TextSprite movesString;
	private TextSprite scoreString;
	private Sprite progressSprite;
	private Sprite goalCompleteSprite;
	private Sprite notEnoughSprite;
	// The kind of each goal on goalLayer; targets.length for the cells.
	private ArrayList<Integer> goalKinds = new ArrayList<Integer>();
	// Entities shown for a moment, with their seconds left.
	private HashMap<Entity, Float> flashes = new HashMap<Entity, Float>();

	public Game(Scene scene, FruitMania activity) {
		this.gameScene = scene;
		this.activity = activity;
	}

	public void init() {
		// Backgrounds come first because children draw in the order they are attached; the board
		// and goal layers then go above them.
		add(gameScene, 0, 0, activity.bgRegion);
		add(gameScene, 0, 0, activity.topRegion);
		add(gameScene, 0, offsetY - 10, activity.downRegion);
		add(gameScene, 0, FruitMania.CAMERA_HEIGHT - activity.bottomRegion.getHeight(), activity.bottomRegion);
		gameScene.attachChild(boardLayer);
		gameScene.attachChild(goalLayer);
		// Both are attached to boardLayer in gotoLevel, after the fruits, so they draw over them.
		selectedSprite = new Sprite(0, 0, activity.selectedRegion, activity.getVertexBufferObjectManager());
		tipSprite = new Sprite(0, 0, activity.tipRegion, activity.getVertexBufferObjectManager());
		// Level, moves and score counters; the second argument picks the digit font.
		levelString = text(gameScene, 3, 0, 10, 10);
		movesString = text(gameScene, 3, 1, 10, 48);
		scoreString = text(gameScene, 6, 3, 200, 10);
		Sprite progressBg = add(gameScene, 150, 50, activity.progressBgRegion);
		// Lies over progressBg at the same place and is scaled by updateTopBar.
		progressSprite = add(gameScene, 150, 50, activity.progressRegion);
		// Star marks at 1, 2 and 3 times the goal score.
		for (int i = 1; i <= 3; i++)
			add(gameScene, 140 + progressBg.getWidth() * i / 3, 42, activity.smallStarRegion);
		goalCompleteSprite = centred(activity.goalCompleteRegion, 80);
		AnimatedSprite pauseButton = new AnimatedSprite(410, 8, activity.pauseRegion, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The same as the Back key.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				// Every touch on the button is consumed, not only the press.
				return true;
			}
		};
		gameScene.attachChild(pauseButton);
		gameScene.registerTouchArea(pauseButton);
		noMovesSprite = centred(activity.noMovesRegion, 300);
		notEnoughSprite = centred(activity.notEnoughRegion, 300);
		for (int i = 0; i < 4; i++)
			comboSprites[i] = centred(activity.comboRegions[i], 300);
		// Spinning coins beside the coin counts of the win and lose dialogs.
		coin(activity.winSprite, activity.coinString);
		coin(activity.loseSprite, activity.loseCoinString);
		// The loading image goes only after the board is built.
		gotoLevel();
		activity.hideLoadingImage();
	}

	private Sprite add(Entity parent, float x, float y, TextureRegion region) {
		Sprite sprite = new Sprite(x, y, region, activity.getVertexBufferObjectManager());
		parent.attachChild(sprite);
		return sprite;
	}

	/**
	 * A left-aligned number of up to length digits, each 20 px wide and 24 high, in
	 * fontRegions[font].
	 */
	private TextSprite text(Entity parent, int length, int font, float x, float y) {
		TextSprite text = new TextSprite(length, 20 * length, 24, false, activity.fontRegions[font], gameScene, activity);
		text.attach(parent);
		text.setPosition(x, y);
		return text;
	}

	/**
	 * A hidden, horizontally centred message that flash shows.
	 */
	private Sprite centred(TextureRegion region, float y) {
		Sprite sprite = add(gameScene, (FruitMania.CAMERA_WIDTH - region.getWidth()) / 2, y, region);
		sprite.setVisible(false);
		return sprite;
	}

	/**
	 * Placed 36 px left of and 4 px above the counter, animated at 60 ms a frame and looping; each
	 * coin gets its own copy of the region.
	 */
	private void coin(Sprite dialog, TextSprite coinString) {
		AnimatedSprite coin = new AnimatedSprite(coinString.getX() - 36, coinString.getY() - 4, activity.coinRegion.deepCopy(),
				activity.getVertexBufferObjectManager());
		coin.animate(60, true, null);
		dialog.attachChild(coin);
	}

	public void gotoLevel() {
		// Detaching shrinks the child list, so taking index 0 until it is empty removes
		// everything, selectedSprite and tipSprite too; pooled fruits and bubbles go back to their
		// pools.
		while (boardLayer.getChildCount() > 0)
			remove(boardLayer.getChildByIndex(0));
		flashes.clear();
		resumeGame();

		activity.loadLevel(activity.currLevel);
		ROWS = activity.getLevelRow();
		COLUMNS = activity.getLevelColumn();
		cells = activity.getLevel(activity.currLevel);
		bubbleArray = activity.getBubbleArray();
		// Centres the board: a width of 480 and 7 columns give (480 - 406) / 2 = 37.
		offsetX = (FruitMania.CAMERA_WIDTH - COLUMNS * CELL) / 2;
		moves = activity.getMoveNum();
		score = 0;
		cellsToClear = 0;
		targets = new int[activity.getFruitMax()];
		// Space-separated counts, one per fruit kind: with 5 kinds, "8 0 8" gives {8, 0, 8, 0, 0},
		// and extra counts are ignored; a piece that is not a number, such as the empty one
		// between two spaces, makes parseInt throw NumberFormatException.
		String[] targetStrings = activity.getTargetArray().split(" ");
		for (int i = 0; i < targets.length && i < targetStrings.length; i++)
			targets[i] = Integer.parseInt(targetStrings[i]);
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				// Cleared before holes are skipped, so holes stay null.
				board[r][c] = null;
				bubbles[r][c] = null;
				if (cells[r][c] == -1)
					continue;
				// Each cell adds 1 if it must be cleared, else 0.
				cellsToClear += cells[r][c];
				// The two back regions alternate as a chequerboard.
				add(boardLayer, cellX(c), cellY(r), activity.backRegions[(r + c) % 2]);
				// Starting at its own cell, so the fruit appears without falling.
				putFruit(r, c, cellY(r));
				if (bubbleArray[r][c] == 1)
					bubbles[r][c] = place(activity.getBubbleSprite(), cellX(c), cellY(r));
			}
		}
		// Ensures a possible swap at the start; newKind already kept the fill free of runs where
		// it could.
		shuffle();
		// Reattached after the cells and fruits so they draw on top.
		boardLayer.attachChild(selectedSprite);
		boardLayer.attachChild(tipSprite);
		deselect();
		hideTip();
		// Needs the counted cells and parsed targets: 8 cells and targets {8, 0, 8} give 10 * 24 =
		// 240.
		goalScore = 10 * (cellsToClear + java.util.Arrays.stream(targets).sum());
		gameState = STATE_INPUT;
		// Must run before updateTopBar, which fills the goal counters by index.
		buildGoals();
		updateTopBar();
		activity.loadAd();
	}

	// Off the board, and back to its pool if it has one.
	private void remove(Entity entity) {
		if (entity instanceof FruitSprite)
			((FruitSprite) entity).setInUse(false);
		else if (entity instanceof SingleSprite)
			((SingleSprite) entity).setInUse(false);
		entity.detachSelf();
	}

	private int cellX(int column) {
		// 1 px inside the cell, so the selection frame at cellX - 1 covers the cell's corner.
		return offsetX + column * CELL + 1;
	}

	private int cellY(int row) {
		return offsetY + row * CELL + 1;
	}

	// A new fruit, of a kind that starts no run, falling from startY.
	private void putFruit(int row, int column, float startY) {
		FruitSprite fruit = activity.getFruitSprite(newKind(row, column));
		fruit.setInUse(true);
		fruit.setPosition(cellX(column), startY);
		boardLayer.attachChild(fruit);
		board[row][column] = fruit;
		// board already holds the fruit, so matching treats it as in place while it still moves
		// for MOVE_TIME.
		moveTo(fruit, row, column);
	}

	private void moveTo(FruitSprite fruit, int row, int column) {
		// Starts from wherever the fruit is now, so a moving fruit is sent on without a jump.
		fruit.registerEntityModifier(new MoveModifier(MOVE_TIME, fruit.getX(), cellX(column), fruit.getY(), cellY(row)));
	}

	/**
	 * Tries the kinds in turn from a random one and takes the first with no run of three across or
	 * down through the cell, given the fruits now on the board; if every kind would make one, the
	 * random kind is used anyway.
	 */
	private int newKind(int row, int column) {
		int first = random.nextInt(targets.length);
		for (int i = 0; i < targets.length; i++) {
			int kind = (first + i) % targets.length;
			if (runLength(row, column, kind, 0, 1) < 3 && runLength(row, column, kind, 1, 0) < 3)
				return kind;
		}
		return first;
	}

	private int typeAt(int row, int column) {
		// Off the board, a hole or an empty cell all give -1, so neighbour checks need no bounds
		// tests.
		if (row < 0 || row >= ROWS || column < 0 || column >= COLUMNS || board[row][column] == null)
			return -1;
		return board[row][column].getType();
	}

	// The length of the run of kind through (row, column) along (dRow, dColumn).
	private int runLength(int row, int column, int kind, int dRow, int dColumn) {
		// Counts the cell itself plus matching neighbours both ways, whatever the cell holds: two
		// 2s to the left and one to the right give 4.
		int length = 1;
		for (int s = -1; s <= 1; s += 2) {
			for (int k = 1; typeAt(row + s * k * dRow, column + s * k * dColumn) == kind; k++)
				length++;
		}
		return length;
	}

	private boolean movable(int row, int column) {
		// bubbleArray is indexed only after typeAt has ruled out off-board cells.
		return typeAt(row, column) != -1 && bubbleArray[row][column] == 0;
	}

	/**
	 * A tap on a hole does nothing and on a bubble plays the refusal sound; at Manhattan distance
	 * 1 from the selected cell it swaps, and anywhere else, the selected cell included, it selects
	 * the tapped cell.
	 */
	public void touchDownRowColumn(int row, int column) {
		hideTip();
		if (cells[row][column] == -1)
			return;
		if (bubbleArray[row][column] == 1) {
			play(activity.buttonDisSound);
		} else if (selRow >= 0 && Math.abs(selRow - row) + Math.abs(selColumn - column) == 1) {
			swap(row, column);
		} else {
			selRow = row;
			selColumn = column;
			selectedSprite.setPosition(cellX(column) - 1, cellY(row) - 1);
			selectedSprite.setVisible(true);
		}
	}

	// A drag of half a cell swaps the selected fruit with that neighbour.
	public void touchMoveXY(float x, float y) {
		float dx = x - downX;
		float dy = y - downY;
		// CELL / 2 is integer division, 29 px; dx = 31 and dy = 5 pick the next column to the
		// right.
		if (selRow < 0 || Math.max(Math.abs(dx), Math.abs(dy)) < CELL / 2)
			return;
		// Equal distances count as vertical.
		boolean across = Math.abs(dx) > Math.abs(dy);
		int row = selRow + (across ? 0 : dy > 0 ? 1 : -1);
		int column = selColumn + (across ? dx > 0 ? 1 : -1 : 0);
		// Off the board, a hole or an empty cell: the selection stays.
		if (typeAt(row, column) == -1)
			return;
		if (bubbleArray[row][column] == 1) {
			play(activity.buttonDisSound);
			// Deselecting ends the drag, as later move events return while selRow is -1.
			deselect();
		} else {
			swap(row, column);
		}
	}

	private void deselect() {
		selRow = -1;
		selectedSprite.setVisible(false);
	}

	private void swap(int row, int column) {
		// Taken before deselect, which resets selRow.
		swapCells = new int[]{selRow, selColumn, row, column};
		deselect();
		exchange();
		play(activity.swapSound);
		// update waits MOVE_TIME for the animation, then looks for runs.
		gameState = STATE_SWAP;
		timer = MOVE_TIME;
	}

	/**
	 * Swaps the two board entries and animates both; a second call with the same swapCells undoes
	 * the first.
	 */
	private void exchange() {
		int[] s = swapCells;
		FruitSprite fruit = board[s[0]][s[1]];
		board[s[0]][s[1]] = board[s[2]][s[3]];
		board[s[2]][s[3]] = fruit;
		moveTo(board[s[0]][s[1]], s[0], s[1]);
		moveTo(fruit, s[2], s[3]);
	}

	public void resumeGame() {
		gamePaused = false;
		// Removes the dialog shown as a child scene, if any.
		gameScene.clearChildScene();
		if (MainActivity.musicState && MainActivity.backMusic != null)
			MainActivity.backMusic.play();
	}

	public void update(float pSecondsElapsed) {
		// The board's sprites and their modifiers stand still while paused.
		boardLayer.setIgnoreUpdate(gamePaused);
		if (gamePaused)
			return;
		// Iterates a copy because expired entries are removed inside the loop.
		for (Entity entity : new ArrayList<Entity>(flashes.keySet())) {
			flashes.put(entity, flashes.get(entity) - pSecondsElapsed);
			if (flashes.get(entity) <= 0) {
				flashes.remove(entity);
				entity.setVisible(false);
				// Only pooled sprites go back to the pool; fixed messages are just hidden.
				if (entity instanceof SingleSprite)
					remove(entity);
			}
		}
		if (gameState == STATE_INPUT) {
			// With no possible swap the fruits are shuffled; after five idle seconds the tip marks one.
			idleTime += pSecondsElapsed;
			int[] move = findMove();
			if (move == null) {
				flash(noMovesSprite, 1.2f);
				play(activity.shuffleSound);
				// If 100 tries leave no move, the check repeats next frame.
				shuffle();
			} else if (idleTime >= 5 && !tipSprite.isVisible()) {
				// Placed once, on the first cell of the move found; hideTip resets both the timer
				// and the tip.
				tipSprite.setPosition(cellX(move[1]) - 1, cellY(move[0]) - 1);
				tipSprite.setVisible(true);
			}
		} else if (gameState != STATE_OVER && (timer -= pSecondsElapsed) <= 0) {
			// runs is null only in STATE_NOT_ENOUGH, which the next branch takes first, so isEmpty
			// never sees null.
			ArrayList<int[]> runs = gameState <= STATE_FALL ? findRuns() : null;
			if (gameState == STATE_NOT_ENOUGH) {
				play(activity.loseSound);
				// Coins are a tenth of the score.
				activity.loseCoinString.setNumber(score / 10);
				gameScene.setChildScene(activity.loseScene);
				gameState = STATE_OVER;
			} else if (!runs.isEmpty()) {
				if (gameState == STATE_SWAP) {
					// A move is spent only by a swap that made a run.
					moves--;
					cascade = 0;
				}
				clearRuns(runs);
			} else if (gameState == STATE_SWAP) {
				// No run: the fruits go back and the move is not spent.
				exchange();
				play(activity.swapBackSound);
				gameState = STATE_FALL;
				timer = MOVE_TIME;
			} else {
				// The fall ended with no run left.
				endOfMove();
			}
		}
	}

	/** Every run of three or more as {row, column, length, 1 if across else 0}, rows first. */
	public ArrayList<int[]> findRuns() {
		ArrayList<int[]> runs = new ArrayList<int[]>();
		// across 1 walks rows with step (0, 1) and checks (r, c - 1) before; across 0 walks
		// columns with step (1, 0) and checks (r - 1, c).
		for (int across = 1; across >= 0; across--) {
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLUMNS; c++) {
					int kind = typeAt(r, c);
					// A run starts where the cell before it holds another kind.
					if (kind == -1 || typeAt(r - 1 + across, c - across) == kind)
						continue;
					int n = 1;
					while (typeAt(r + n * (1 - across), c + n * across) == kind)
						n++;
					if (n >= 3)
						runs.add(new int[]{r, c, n, across});
				}
			}
		}
		return runs;
	}

	private void clearRuns(ArrayList<int[]> runs) {
		// cascade 1, the swap's own clear, shows no combo and plays fruitSounds[0]; cascade 3
		// shows comboSprites[1] and plays fruitSounds[2]; both indexes are capped.
		cascade++;
		if (cascade >= 2)
			flash(comboSprites[Math.min(cascade - 2, 3)], 0.8f);
		play(activity.fruitSounds[Math.min(cascade - 1, 5)]);
		boolean[][] clear = new boolean[ROWS][COLUMNS];
		ArrayList<FruitSprite> kept = new ArrayList<FruitSprite>();
		for (int[] run : runs) {
			// Default is the middle: index 2 for runs of 4 and of 5.
			int keep = run[2] / 2;
			for (int i = 0; i < run[2]; i++) {
				int r = run[0] + i * (1 - run[3]);
				int c = run[1] + i * run[3];
				clear[r][c] = true;
				// A special is left at the moved cell, or at the run's middle in a cascade.
				if (cascade == 1 && (r == swapCells[0] && c == swapCells[1] || r == swapCells[2] && c == swapCells[3]))
					keep = i;
			}
			// Kept fruits stay on the board although their cells are marked.
			FruitSprite fruit = board[run[0] + keep * (1 - run[3])][run[1] + keep * run[3]];
			// A run of 4 leaves a cross fruit for its row (across) or column, a longer one a multiple of 2.
			if (run[2] >= 4 && !kept.contains(fruit)) {
				kept.add(fruit);
				if (run[2] == 4)
					fruit.setFruitCate(1 - run[3]);
				else
					fruit.setMultiple(2);
				play(activity.itemSound);
			}
		}
		// A cleared cross fruit clears its line, which may reach other cross fruits.
		for (boolean more = true; more; ) {
			more = false;
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLUMNS; c++) {
					FruitSprite fruit = board[r][c];
					// Kept fruits don't fire; setting the category to -1 stops a fruit from firing
					// again, and the loop ends after a pass in which none fires.
					if (clear[r][c] && fruit != null && !kept.contains(fruit) && fruit.getFruitCate() != -1) {
						crossLine(clear, r, c, fruit.getFruitCate() == 0);
						fruit.setFruitCate(-1);
						more = true;
					}
				}
			}
		}
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (clear[r][c] && board[r][c] != null && !kept.contains(board[r][c]))
					clearFruit(r, c);
			}
		}
		updateTopBar();
		// fall sets STATE_FALL, so update checks again after MOVE_TIME.
		fall();
	}

	private void crossLine(boolean[][] clear, int row, int column, boolean across) {
		// Marks every cell of the line, holes included; clearFruit is reached only for cells
		// holding a fruit.
		for (int i = 0; i < (across ? COLUMNS : ROWS); i++)
			clear[across ? row : i][across ? i : column] = true;
		// The line image starts at the board edge, 16 px into the cell on the other axis, and goes
		// back to its pool after 0.5 s.
		flash(place(across ? activity.getCrossH() : activity.getCrossV(), across ? offsetX : cellX(column) + 16, across ? cellY(row) + 16 : offsetY), 0.5f);
		play(activity.crossSound);
		// Shakes the camera for 0.4 s by up to 6 px.
		activity.mCamera.shake(0.4f, 6);
	}

	private void clearFruit(int row, int column) {
		FruitSprite fruit = board[row][column];
		// 10 points times the multiple, at least 10: a multiple of 2 gives 20.
		score += 10 * Math.max(1, fruit.getMultiple());
		if (fruit.getMultiple() > 1)
			flash(place(activity.getBonusMultiple(), cellX(column), cellY(row)), 0.5f);
		// Counts only down to 0, and kinds beyond targets count for nothing.
		if (fruit.getType() < targets.length && targets[fruit.getType()] > 0)
			targets[fruit.getType()]--;
		if (cells[row][column] == 1) {
			cells[row][column] = 0;
			cellsToClear--;
			add(boardLayer, cellX(column), cellY(row), activity.OkCellRegion);
		}
		if (bubbles[row][column] != null) {
			// Popping frees the cell for falling fruits.
			bubbleArray[row][column] = 0;
			remove(bubbles[row][column]);
			bubbles[row][column] = null;
			play(activity.bubbleSound);
		}
		remove(fruit);
		board[row][column] = null;
	}

	// Fruits fall past holes and bubbles to the lowest free cells, then new ones fill the top.
	private void fall() {
		for (int c = 0; c < COLUMNS; c++) {
			// to starts below the column and steps up past holes and bubbles, so each movable
			// fruit, bottom first, lands on the next free cell above the last one placed; bubbled
			// fruits stay put.
			for (int r = ROWS - 1, to = ROWS; r >= 0; r--) {
				if (!movable(r, c))
					continue;
				do
					to--;
				while (cells[to][c] == -1 || bubbleArray[to][c] == 1);
				FruitSprite fruit = board[r][c];
				// Null first, so when to == r the next line puts the fruit back.
				board[r][c] = null;
				board[to][c] = fruit;
				moveTo(fruit, to, c);
			}
		}
		for (int c = 0; c < COLUMNS; c++) {
			// Bottom-up with above growing per new fruit: the lowest empty cell's fruit starts one
			// cell above the board, the next two cells above, so they keep their order while
			// falling.
			for (int r = ROWS - 1, above = 1; r >= 0; r--) {
				if (cells[r][c] != -1 && bubbleArray[r][c] == 0 && board[r][c] == null)
					putFruit(r, c, offsetY - CELL * above++);
			}
		}
		gameState = STATE_FALL;
		timer = MOVE_TIME;
	}

	private void endOfMove() {
		// The goals are checked first, so a last move that meets them wins.
		gameState = STATE_INPUT;
		idleTime = 0;
		if (goalsMet()) {
			win();
		} else if (moves <= 0) {
			flash(notEnoughSprite, 1.5f);
			gameState = STATE_NOT_ENOUGH;
			// The lose dialog follows after notEnough has shown for 1.5 s.
			timer = 1.5f;
		}
	}

	public boolean goalsMet() {
		for (int target : targets) {
			if (target > 0)
				return false;
		}
		return cellsToClear == 0;
	}

	/** Stars for a won level: 1, 2 from twice the goal score, 3 from three times. */
	public int getStars() {
		// With goalScore 240: 479 gives 1 star, 480 gives 2, 720 gives 3.
		return score >= 3 * goalScore ? 3 : score >= 2 * goalScore ? 2 : 1;
	}

	private void win() {
		// STATE_OVER stops update's board checks.
		gameState = STATE_OVER;
		play(activity.winSound);
		Sprite[] stars = {activity.star1Sprite, activity.star2Sprite, activity.star3Sprite};
		MultiSprite[] effects = {activity.star1Effect, activity.star2Effect, activity.star3Effect};
		// Stars up to getStars() show with their effect and sound; the rest are hidden.
		for (int i = 0; i < 3; i++) {
			stars[i].setVisible(i < getStars());
			if (i < getStars()) {
				effects[i].play();
				play(activity.starOKSounds[i]);
			}
		}
		activity.coinString.setNumber(score / 10);
		gameScene.setChildScene(activity.winScene);
		activity.showIMAd();
	}

	/** A swap of two movable neighbours that makes a run, as {row, column, row, column}, or null. */
	public int[] findMove() {
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				// d 0 tries the right neighbour and d 1 the one below, so each pair is tried once.
				for (int d = 0; d < 2; d++) {
					int r2 = r + d;
					int c2 = c + 1 - d;
					if (!movable(r, c) || !movable(r2, c2))
						continue;
					FruitSprite fruit = board[r][c];
					// Only the array entries are swapped to test, then put back; no sprite moves.
					board[r][c] = board[r2][c2];
					board[r2][c2] = fruit;
					boolean run = makesRun(r, c) || makesRun(r2, c2);
					board[r2][c2] = board[r][c];
					board[r][c] = fruit;
					if (run)
						return new int[]{r, c, r2, c2};
				}
			}
		}
		return null;
	}

	private boolean makesRun(int row, int column) {
		int kind = typeAt(row, column);
		return runLength(row, column, kind, 0, 1) >= 3 || runLength(row, column, kind, 1, 0) >= 3;
	}

	// While no swap makes a run, deals the movable fruits new kinds (100 tries at most).
	private void shuffle() {
		for (int i = 0; i < 100 && findMove() == null; i++) {
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLUMNS; c++) {
					// Only the kinds change, through setType; the sprites keep their cells.
					if (movable(r, c))
						board[r][c].setType(newKind(r, c));
				}
			}
		}
	}

	private void hideTip() {
		// Any touch restarts the five idle seconds.
		idleTime = 0;
		tipSprite.setVisible(false);
	}

	// Shows an entity for the given seconds; a pooled one then goes back to its pool.
	private void flash(Entity entity, float seconds) {
		entity.setVisible(true);
		// Flashing an entity again restarts its time.
		flashes.put(entity, seconds);
	}

	// A pooled sprite put on the board.
	private SingleSprite place(SingleSprite sprite, float x, float y) {
		sprite.setInUse(true);
		sprite.setPosition(x, y);
		boardLayer.attachChild(sprite);
		return sprite;
	}

	// A goal image for each kind, then the cells, to clear: icon, targetOk, count.
	private void buildGoals() {
		goalLayer.detachChildren();
		goalKinds.clear();
		// kind == targets.length stands for the cells to clear; goals already at 0 get no image.
		for (int kind = 0; kind <= targets.length; kind++) {
			if (goalLeft(kind) <= 0)
				continue;
			// 68 px apart in the order of goalKinds, so goal i is goalLayer child i.
			Sprite goal = add(goalLayer, 10 + goalKinds.size() * 68, 80, activity.goalRegion);
			AnimatedSprite fruit = new AnimatedSprite(2, 4, 36, 36, activity.fruitRegion, activity.getVertexBufferObjectManager());
			fruit.setCurrentTileIndex(kind);
			// Child order 0 icon, 1 targetOk, 2 count is what updateTopBar reads by index.
			goal.attachChild(kind < targets.length ? fruit : new Sprite(2, 4, 36, 36, activity.OkCellRegion, activity.getVertexBufferObjectManager()));
			add(goal, 38, 6, activity.targetOkRegion);
			text(goal, 2, 2, 40, 10);
			goalKinds.add(kind);
		}
	}

	private int goalLeft(int kind) {
		return kind < targets.length ? targets[kind] : cellsToClear;
	}

	private void updateTopBar() {
		levelString.setNumber(activity.currLevel);
		movesString.setNumber(moves);
		scoreString.setNumber(score);
		// Full at three times goalScore; with goalScore 0 the bar is full, avoiding 0 / 0.
		float scale = goalScore == 0 ? 1 : Math.min(1, score / (3f * goalScore));
		progressSprite.setScaleX(scale);
		// Scaled about its centre: moved to keep its left end.
		progressSprite.setPosition(150 - progressSprite.getWidth() * (1 - scale) / 2, 50);
		for (int i = 0; i < goalKinds.size(); i++) {
			int left = goalLeft(goalKinds.get(i));
			Entity goal = goalLayer.getChildByIndex(i);
			((TextSprite) goal.getChildByIndex(2)).setNumber(left);
			// Once a goal reaches 0 its count hides and the OK mark shows.
			goal.getChildByIndex(2).setVisible(left > 0);
			goal.getChildByIndex(1).setVisible(left <= 0);
		}
		goalCompleteSprite.setVisible(goalsMet());
	}

	private void play(Sound sound) {
		// Plays only with sound effects on.
		if (activity.effectState && sound != null)
			sound.play();
	}
}
