/*
 * Runs one puzzle level on a grid of fruit sprites inside an AndEngine activity. The engine first
 * asks for options, then resources (one texture atlas, sound effects, level parser setup), then a
 * scene; the scene owns a Game object that gets every frame's elapsed time and the board touches.
 * Level data is parsed from asset XML into fields, which getLevel, getBubbleArray and the getters
 * turn into grid arrays for Game. Win, lose and pause overlays are built once and shown as child
 * scenes, and their buttons resume, restart, advance or close the activity. Sprite getters recycle
 * idle sprites, and a main-thread Handler shows and loads interstitial ads.
 */
package com.melravan.fruitmania;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melravan.fruitmania.util.FruitSprite;
import com.melravan.fruitmania.util.MultiSprite;
import com.melravan.fruitmania.util.SingleSprite;
import com.itxinke.util.ShakeCamera;
import com.itxinke.util.TextSprite;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

public class FruitMania extends LayoutGameActivity implements IOnSceneTouchListener{
	
	/**
	 * Both sizes are static and public. onCreateEngineOptions overwrites them with MainActivity's
	 * values, so 480 and 720 hold only until then. The overlay layouts and onCreate read whatever
	 * value is current at that moment.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 720;
	/**
	 * Created in onCreateScene. The touch, key and button handlers all dereference it, so they
	 * only work once the scene has been built.
	 */
	public Game game;
	//manage texture
	private BuildableBitmapTextureAtlas mBuildableTexture;
	// bg
	public TextureRegion bgRegion;
	public TextureRegion topRegion;
	public TextureRegion downRegion;
	public TextureRegion[] backRegions;
	public TextureRegion bottomRegion;
	//item
	public TiledTextureRegion fruitRegion;
	public TextureRegion selectedRegion;
	public TiledTextureRegion[] fontRegions;
	public TextureRegion smallStarRegion;
	public TextureRegion targetOkRegion;
	public TiledTextureRegion multipleRegion;
	public TextureRegion crossHRegion;
	public TextureRegion crossVRegion;
	public TextureRegion bonusMultipleRegion;
	public TextureRegion OkCellRegion;
	public TextureRegion tipRegion;
	//bubble
	public TextureRegion bubbleRegion;
	//dialog
	public TextureRegion pauseBgRegion;
	public TiledTextureRegion resumeRegion;
	public TiledTextureRegion menuRegion;
	public TiledTextureRegion resetRegion;
	public TiledTextureRegion pauseRegion;
	public TextureRegion winBgRegion;
	public TiledTextureRegion nextRegion;
	public TextureRegion starRegion;
	public TextureRegion goalRegion;
	public TextureRegion goalCompleteRegion;
	public TextureRegion loseBgRegion;

	public Sprite winSprite;
	public Sprite loseSprite;
	public Sprite star1Sprite;
	public Sprite star2Sprite;
	public Sprite star3Sprite;
	public MultiSprite star1Effect;
	public MultiSprite star2Effect;
	public MultiSprite star3Effect;
	public AnimatedSprite menuButton;
	public AnimatedSprite resetButton;
	public AnimatedSprite nextButton;
	public MenuScene winScene;
	public TextSprite coinString;
	public MenuScene loseScene;
	public TextSprite loseCoinString;
	//score
	public TextureRegion progressRegion;
	public TextureRegion progressBgRegion;
	
	//no moves
	public TextureRegion noMovesRegion;
	public TextureRegion[] comboRegions;
	public TextureRegion notEnoughRegion;
	//gfx
	public TiledTextureRegion coinRegion;
	public TiledTextureRegion effectRegion;
	public MenuScene pauseScene;
	
	//music
	public Sound[] fruitSounds;
	public Sound buttonDisSound;
	public Sound bubbleSound;
	public Sound itemSound;
	public Sound[] starOKSounds;
	public Sound crossSound;
	public Sound swapSound;
	public Sound swapBackSound;
	public Sound loseSound;
	public Sound winSound;
	public Sound shuffleSound;
	public boolean musicState;
	public boolean effectState;
	
	public int currLevel;
	
	/**
	 * Sprite pools. Each getter below hands out the first entry not marked in use and adds a new
	 * sprite only when every existing one is busy.
	 */
	private ArrayList<FruitSprite> fruits;
	private ArrayList<SingleSprite> bubbles;
	private ArrayList<SingleSprite> bonusMultiples;
	private ArrayList<SingleSprite> crossHs;
	private ArrayList<SingleSprite> crossVs;
	private LevelLoader levelLoader;
	/**
	 * Raw attribute strings from the most recently parsed level file. The Label loader writes
	 * them, and getLevel, getBubbleArray and the getters read them later.
	 */
	private String dataArray;
	private String targetArray;
	private String bubbleString;
	private int moveNum;
	private int levelRow;
	private int levelColumn;
	private int maxFruit;
	/**
	 * Both arrays are allocated once at 8x8 and returned directly rather than copied. Each
	 * getLevel or getBubbleArray call therefore overwrites the contents that earlier callers still
	 * hold.
	 */
	private int[][] levelArray;
	private int[][] bubbleArray;
	
	/**
	 * The interstitial and its request are created in onCreate; adView stays null unless a banner
	 * was added there.
	 */
	private AdRequest interAdRequest;
	private AdView adView;
	private InterstitialAd interstitial;
	
	/**
	 * Adds nothing to the scene, because all content is built in onCreateScene. It only reports
	 * completion so the engine can go on to the next step.
	 */
	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	public EngineOptions onCreateEngineOptions() {
		
		// The camera and the static sizes take MainActivity's dimensions, so every layout in this
		// activity works in those scene units.
		CAMERA_WIDTH = MainActivity.CAMERA_WIDTH;
		CAMERA_HEIGHT= MainActivity.CAMERA_HEIGHT;
		mCamera = new ShakeCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument asks for full screen. The fill policy stretches the camera to the
		// whole surface, and the orientation is locked to portrait.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		
		// Both must be enabled here, or the engine has no sound manager for SoundFactory to use in
		// loadSounds.
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return engineOptions;
	}
	/**
	 * Field declared after the method that assigns it. All three overlay MenuScenes are built on
	 * this same camera.
	 */
	public ShakeCamera mCamera;
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback)throws Exception {
		// The pools and arrays must exist before Game is created in onCreateScene, because its
		// calls to the sprite getters and level methods use them.
		levelArray = new int[8][8];
		bubbleArray = new int[8][8];
		
		fruits = new ArrayList<FruitSprite>();
		crossHs = new ArrayList<SingleSprite>();
		crossVs = new ArrayList<SingleSprite>();
		
		bonusMultiples = new ArrayList<SingleSprite>();
		bubbles = new ArrayList<SingleSprite>();
		
		// Textures, then sounds, then level parsing; the engine waits for the callback before
		// asking for the scene.
		loadTextures();
		loadSounds();
		loadLevels();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	private void loadSounds() {
		// Sound and music switches are read from the "data" preferences and default to on. The
		// button handlers check MainActivity's flags rather than these fields.
		SharedPreferences sharedPre=getSharedPreferences("data", Context.MODE_APPEND);
		effectState=sharedPre.getBoolean("effect", true);
		musicState=sharedPre.getBoolean("music", true);
		
		try{
			// The base path must be set before any createSoundFromAsset call, since every file
			// name below is relative to "audio/".
			SoundFactory.setAssetBasePath("audio/");
			
			fruitSounds = new Sound[6];
			// Loads fruit0.ogg to fruit5.ogg into indexes 0 to 5.
			for(int i = 0 ; i < fruitSounds.length ; i++){
				fruitSounds[i] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
						"fruit"+i+".ogg");
			}
			buttonDisSound=SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"buttoninvalid.ogg");
			
			itemSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"item.ogg");
			starOKSounds = new Sound[3];
			// Loads star0.ogg to star2.ogg, one per index of starOKSounds.
			for(int i = 0 ; i < starOKSounds.length ; i++){
				starOKSounds[i] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
						"star"+i+".ogg");
			}
			crossSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "cross.ogg"); 
			loseSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "lose.ogg"); 
			winSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "win.ogg"); 
			shuffleSound=SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"shuffle.ogg");
			bubbleSound=SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"bubbleblast.ogg");
			swapBackSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"swapback.ogg");
			swapSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"swap.ogg");
			
		}catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void loadTextures() {
		// Every region below is packed into this single 2048x2048 atlas with bilinear filtering,
		// so all the images together have to fit in it.
		mBuildableTexture = new BuildableBitmapTextureAtlas(this.getEngine().getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
		//loadTextures
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		//bg
		bgRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "bg.tex");
		//top
		topRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "top.tex");
		//down
		downRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "down.tex");
		//bottom
		bottomRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "bottom.tex");
		//backRegion
		backRegions=new TextureRegion[2];
		for (int i = 0 ; i < backRegions.length ; i++) {
			backRegions[i]= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "back"+i+".tex");
		}
		//fruits
		fruitRegion= BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "fruit.tex", 6 , 3);
		//selected
		selectedRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "selected.tex");
		//font
		fontRegions=new TiledTextureRegion[4];
		for (int i = 0 ; i < fontRegions.length ; i++) {
			// Each of the four font images is split into 10 tiles in a single row.
			fontRegions[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "font"+i+".tex", 10 , 1);
		}
		//targetok
		targetOkRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "targetok.tex");
		//okcell
		OkCellRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "okcell.tex");
		//multiple
		multipleRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "multiple.tex", 10 , 2);
		//crossh
		crossHRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "crossh.tex");
		//crossv
		crossVRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "crossv.tex");
		//bonusmultiple
		bonusMultipleRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "bonusmultiple.tex");
		//tip
		tipRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "tip.tex");
		//goal
		goalRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "goal.tex");
		goalCompleteRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "goalcomplete.tex");
		//coin
		coinRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "coin.tex", 8 , 6);
		//smallstar
		smallStarRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "smallstar.tex");
		//progress
		progressRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "progress.tex");
		//progress bg
		progressBgRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "progressbg.tex");
		//nomoves
		noMovesRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "nomove.tex");
		//combo
		comboRegions=new TextureRegion[4];
		for (int i = 0 ; i < comboRegions.length ; i++) {
			comboRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "combo"+i+".tex");
		}
		//not enough
		notEnoughRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "notenough.tex");
		//effect
		effectRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "effect.tex", 5 , 4);
		//bubble
		bubbleRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "bubble.tex");
		
		
		//pause and dialogs
		pauseBgRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "pausebg.tex");
		// Each button image holds two tiles. The touch handlers below animate through frames 0, 1,
		// 0, so tile 1 is shown briefly as the pressed state.
		resumeRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "resume.tex", 2 , 1);
		menuRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "menu.tex", 2 , 1);
		resetRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "reset.tex", 2 , 1);
		pauseRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "pause.tex", 2 , 1);
		winBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "winbg.tex");
		nextRegion= BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "next.tex", 2, 1);
		starRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "star.tex");
		loseBgRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "losebg.tex");
		
		
		try {
			// Region positions are only decided when the atlas is built, so the build has to come
			// after the last createFromAsset call and before load. If the build fails the trace is
			// printed and the atlas is still loaded.
			this.mBuildableTexture.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		// Hands the built atlas to the texture manager; sprites can use the regions only after
		// this.
		this.mBuildableTexture.load();
		
		
		
	}
	
	private void loadLevels() {
		// The level to start on comes from the launching intent, and defaults to 1 when the extra
		// is missing.
		currLevel=this.getIntent().getIntExtra("level", 1);
		levelLoader = new LevelLoader();
		levelLoader.setAssetBasePath("level/");
		// The root tag gets its own handler so the parser has something to call for it. That
		// handler builds nothing.
		levelLoader.registerEntityLoader("level", new IEntityLoader(){
			
			public IEntity onLoadEntity(String pEntityName,
					Attributes pAttributes) {
				
				return null;
			}
		});
		levelLoader.registerEntityLoader("Label", new IEntityLoader(){
			
			public IEntity onLoadEntity(String pEntityName,
					Attributes pAttributes) {
				// Every missing attribute falls back to an empty string or 0. A file without a
				// Label element leaves all fields as the previous level set them.
				dataArray = SAXUtils.getAttribute(pAttributes, "data", "");
				targetArray = SAXUtils.getAttribute(pAttributes, "target", "");
				levelRow=SAXUtils.getIntAttribute(pAttributes, "r", 0);
				levelColumn=SAXUtils.getIntAttribute(pAttributes, "c", 0);
				maxFruit=SAXUtils.getIntAttribute(pAttributes, "top", 0);
				moveNum=SAXUtils.getIntAttribute(pAttributes, "m", 0);
				// Only levels above 131 read the bubble attribute. Every other level gets an empty
				// string, so getBubbleArray marks no cells for it.
				if(currLevel>131)
					bubbleString = SAXUtils.getAttribute(pAttributes, "bubble", "");
				else {
					bubbleString="";
				}
				
				return null;
			}
		});
	}
	
	/**
	 * Parses the file synchronously, and the Label loader fills the fields while it runs. Level 7,
	 * for example, reads "level/levels7.odx". On an IOException the trace is printed and the
	 * previous level's values stay in place.
	 */
	public void loadLevel(int level){
		try {
			this.levelLoader.loadLevelFromAsset(this.getAssets(), "levels"+level+".odx");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This getter and the four after it return values from the last loadLevel call, so that call
	 * has to come first.
	 */
	public int getLevelRow() {
		return levelRow;
	}
	
	public int getLevelColumn() {
		return levelColumn;
	}
	
	public int getFruitMax() {
		return maxFruit;
	}
	
	public int getMoveNum() {
		return moveNum;
	}
	
	public String getTargetArray(){
		return targetArray;
	}
	
	/**
	 * Clears all 64 cells, then marks bubbles from a comma-separated list of one-based "row
	 * column" pairs. For example, "1 2,3 4" sets [0][1] and [2][3] to 1.
	 */
	public int[][] getBubbleArray(){
		for(int i = 0 ; i < bubbleArray.length ; i++){
			for(int j = 0 ; j < bubbleArray[i].length ; j++){
				bubbleArray[i][j] = 0;
			}
		}
		// An empty string, which every level at or below 131 gets, leaves the grid all zeros.
		if(!bubbleString.equals("")){
			String[] arrayRCS = bubbleString.split(",");
			for(int i = 0 ; i<arrayRCS.length ; i++){
				String[] rowCol = arrayRCS[i].split(" ");
				// The pairs are one-based, so 1 is subtracted before indexing. A value of 0 or
				// above 8 would throw ArrayIndexOutOfBoundsException.
				int row = Integer.parseInt(rowCol[0])-1;
				int column = Integer.parseInt(rowCol[1])-1;
				bubbleArray[row][column] = 1;
			}
		}
		
		return bubbleArray;
	}
	
	/**
	 * Reads the space-separated data string in row-major order, taking index i * COLUMNS + j.
	 * Game's ROWS and COLUMNS must be at most 8 to fit levelArray, and the string needs at least
	 * ROWS * COLUMNS numbers.
	 */
	public int[][] getLevel(int level){
		String[] arrayRCS = dataArray.split(" ");
		for(int i = 0 ; i < game.ROWS ; i++){
			for(int j = 0 ; j < game.COLUMNS ; j++){
				levelArray[i][j] = Integer.parseInt(arrayRCS[i * game.COLUMNS + j]);
				// A stored 0 becomes -1 and any other n becomes n - 1. For example, data "0 3"
				// with two columns yields row 0 as {-1, 2}.
				levelArray[i][j] = levelArray[i][j] == 0 ? -1 : levelArray[i][j]-1;
			}
		}
		return levelArray;
	}
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)throws Exception {
		// The overlays are built before Game is created, so they already exist when Game is
		// constructed and its init runs.
		Scene scene = new Scene();
		
		initWinScene();
		initLoseScene();
		initPauseScene();
		
		game = new Game(scene, this);
		game.init();
		// Forwards each frame's elapsed seconds to Game. All game logic advances from this update
		// thread.
		scene.registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
				
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				game.update(pSecondsElapsed);
			}
		});
		
		scene.setOnSceneTouchListener(this);
		// With down-binding on, a touch area that takes ACTION_DOWN keeps getting that pointer's
		// later events even after the finger leaves it.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		pOnCreateSceneCallback.onCreateSceneFinished(scene);
	}
	
	private void initWinScene(){
		// The background is switched off so the paused game stays visible under a full-screen
		// black rectangle at 60 percent alpha.
		winScene = new MenuScene(mCamera);
		winScene.setBackgroundEnabled(false);
		
		Rectangle grayBg =new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,getVertexBufferObjectManager());
		grayBg.setPosition(0, 0);
		winScene.attachChild(grayBg);
		grayBg.setColor(0, 0, 0);
		grayBg.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		grayBg.setAlpha(0.6f);
		
		winSprite = new Sprite(0, 0, winBgRegion,getVertexBufferObjectManager());
		// Centres the panel horizontally, and vertically within a 464-unit band starting at y 120.
		// A panel 300 units tall, for example, lands at y 202.
		winSprite.setPosition((CAMERA_WIDTH-winSprite.getWidthScaled())/2, 120+(464-winSprite.getHeightScaled())/2);
		winScene.attachChild(winSprite);
		
		// Each effect sits 70 units left of and 62 units above its star (54 - 16, 129 - 59 and 202
		// - 132 all equal 70), and is drawn at twice its size.
		star1Effect = new MultiSprite(0, 0,effectRegion.deepCopy(), getVertexBufferObjectManager());
		winSprite.attachChild(star1Effect);
		star1Effect.setPosition(-16, -62);
		star1Effect.setScale(2.0f);
		
		// Each star gets its own region copy, so one star's settings don't carry over to the
		// others.
		star1Sprite = new Sprite(0, 0, starRegion.deepCopy(),getVertexBufferObjectManager());
		winSprite.attachChild(star1Sprite);
		star1Sprite.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		star1Sprite.setPosition(54, 0);
		
		star2Effect = new MultiSprite(0, 0,effectRegion.deepCopy(), getVertexBufferObjectManager());
		winSprite.attachChild(star2Effect);
		star2Effect.setPosition(59, -62);
		star2Effect.setScale(2.0f);
		
		star2Sprite = new Sprite(0, 0, starRegion.deepCopy(),getVertexBufferObjectManager());
		winSprite.attachChild(star2Sprite);
		star2Sprite.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		star2Sprite.setPosition(129, 0);

		star3Effect = new MultiSprite(0, 0,effectRegion.deepCopy(), getVertexBufferObjectManager());
		winSprite.attachChild(star3Effect);
		star3Effect.setPosition(132, -62);
		star3Effect.setScale(2.0f);
		
		star3Sprite = new Sprite(0, 0, starRegion.deepCopy(),getVertexBufferObjectManager());
		winSprite.attachChild(star3Sprite);
		star3Sprite.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		star3Sprite.setPosition(202, 0);
		
		// The three buttons share one row at y 256, at x 26, 122 and 220 within the panel. Each is
		// registered as a touch area, or it would receive no touches.
		resetButton = initResetButton();
		resetButton.setPosition(26, 256);
		winSprite.attachChild(resetButton);
		winScene.registerTouchArea(resetButton);
		
		menuButton = initBackMenuButton(menuRegion);
		menuButton.setPosition(122, resetButton.getY());
		winSprite.attachChild(menuButton);
		winScene.registerTouchArea(menuButton);
		
		nextButton = initNextButton();
		nextButton.setPosition(220, resetButton.getY());
		winSprite.attachChild(nextButton);
		winScene.registerTouchArea(nextButton);
		
		// Attached to the panel, so it moves and hides with it.
		coinString = new TextSprite(6, 120, 24, true, fontRegions[2], winScene, this);
		coinString.attach(winSprite);
		coinString.setPosition(100, 186);
	}
	
	private void initLoseScene(){
		// Built the same way as the win overlay, but with only two buttons. The buttons are kept
		// in locals, since nothing outside this method refers to them.
		loseScene = new MenuScene(mCamera);
		loseScene.setBackgroundEnabled(false);
		Rectangle grayBg =new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,getVertexBufferObjectManager());
		grayBg.setPosition(0, 0);
		loseScene.attachChild(grayBg);
		grayBg.setColor(0, 0, 0);
		grayBg.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		grayBg.setAlpha(0.6f);
		
		loseSprite = new Sprite(0, 0, loseBgRegion,getVertexBufferObjectManager());
		loseSprite.setPosition((CAMERA_WIDTH-loseSprite.getWidthScaled())/2, (464-loseSprite.getHeightScaled())/2+120);
		loseScene.attachChild(loseSprite);
		
		AnimatedSprite rstBtn =initResetButton();
		rstBtn.setPosition(46, 222);
		loseSprite.attachChild(rstBtn);
		loseScene.registerTouchArea(rstBtn);
		
		AnimatedSprite loseMenuButton = initBackMenuButton(menuRegion);
		loseMenuButton.setPosition(200, rstBtn.getY());
		loseSprite.attachChild(loseMenuButton);
		loseScene.registerTouchArea(loseMenuButton);
		
		loseCoinString = new TextSprite(6, 120, 24, true, fontRegions[2], loseScene, this);
		loseCoinString.attach(loseSprite);
		loseCoinString.setPosition(100, 146);
	}
	
	private void initPauseScene(){
		// The third overlay. onKeyDown shows it when back is pressed, and its resume button hands
		// control back to Game.
		pauseScene = new MenuScene(mCamera);
		pauseScene.setBackgroundEnabled(false);
		Rectangle grayBg =new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,getVertexBufferObjectManager());
		grayBg.setPosition(0, 0);
		pauseScene.attachChild(grayBg);
		grayBg.setColor(0, 0, 0);
		grayBg.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		grayBg.setAlpha(0.6f);
		
		
		Sprite backBg=new Sprite(0, 0, pauseBgRegion, getVertexBufferObjectManager());
		backBg.setPosition((CAMERA_WIDTH-backBg.getWidthScaled())/2, 120+(464-backBg.getHeightScaled())/2);
		pauseScene.attachChild(backBg);
		
		AnimatedSprite resumeButton=initResumeButton();
		AnimatedSprite backMenuButton=initBackMenuButton(menuRegion);
		AnimatedSprite resetButton=initResetButton();
		backBg.attachChild(resumeButton);
		backBg.attachChild(backMenuButton);
		backBg.attachChild(resetButton);
		// Centred horizontally, with its top at the panel height minus half its own height, so the
		// button straddles the panel's bottom edge.
		resumeButton.setPosition((backBg.getWidthScaled()-resumeButton.getWidthScaled())/2, backBg.getHeightScaled()-resumeButton.getHeightScaled()/2);
		backMenuButton.setPosition(50, 102);
		resetButton.setPosition(240, 102);
		pauseScene.registerTouchArea(resumeButton);
		pauseScene.registerTouchArea(backMenuButton);
		pauseScene.registerTouchArea(resetButton);
		// Scaling comes after the children are placed, so the buttons scale with the panel and
		// keep their relative positions.
		backBg.setScale(1.2f);
	}
	
	/**
	 * Reacts only to ACTION_DOWN, and always returns true so the touch does not reach the game
	 * scene.
	 */
	private AnimatedSprite initResumeButton(){
		AnimatedSprite resumeButton=new AnimatedSprite(0, 0, resumeRegion.deepCopy(), mEngine.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					if(MainActivity.effectState)
						MainActivity.buttonSound.play();
					// Shows frame 0 for 50 ms, frame 1 for 100 ms, then frame 0 for 50 ms, 200 ms
					// in all. The action waits in onAnimationFinished until the press animation is
					// over.
					animate(new long[]{50,100,50}, new int[]{0,1,0}, 0, new IAnimationListener() {
						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {
						}
						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {
						}
						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
						}
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							resumeGame();
						}
					});
				}
				return true;
			};
		};
		return resumeButton;
	}
	
	/**
	 * Posts the call to the update thread, where game.update also runs, so resuming never happens
	 * partway through a frame.
	 */
	private void resumeGame() {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				game.resumeGame();
			}
		});
	}
	
	/**
	 * Every caller passes menuRegion. Each button still gets its own copy of the region, so
	 * animating one doesn't change the frames the others show.
	 */
	private AnimatedSprite initBackMenuButton(TiledTextureRegion backRegion){
		AnimatedSprite backMenuButton = new AnimatedSprite(0, 0, backRegion.deepCopy(), mEngine.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				// The visibility check makes a hidden button ignore taps even though it is still
				// registered as a touch area.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && this.isVisible())
				{
					if(MainActivity.effectState)
						MainActivity.buttonSound.play();
					animate(new long[]{50,100,50}, new int[]{0,1,0}, 0, new IAnimationListener() {
						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {
							
						}
						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {
							
						}
						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
							
						}
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							// Background music is restarted if it is enabled and stopped. Then
							// finish() closes this activity, which returns to the screen that
							// launched it.
							if(MainActivity.musicState&&MainActivity.backMusic!=null&&!MainActivity.backMusic.isPlaying())
								MainActivity.backMusic.play();
							finish();
						}
					});
				}
				return true;
			};
		};
		return backMenuButton;
	}
	
	/**
	 * Restarts through game.gotoLevel and leaves currLevel unchanged.
	 */
	private AnimatedSprite initResetButton(){
		AnimatedSprite resetButton = new AnimatedSprite(0, 0, resetRegion.deepCopy(),
				mEngine.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && this.isVisible())
				{
					if(MainActivity.effectState)
						MainActivity.buttonSound.play();
					animate(
							new long[]{50,100,50},
							new int[]{0,1,0},
							0,
							new IAnimationListener() {

								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {
									
								}
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									// Queued on the update thread so the level change runs between
									// frames and not alongside game.update.
									FruitMania.this.runOnUpdateThread(new Runnable() {
										
										@Override
										public void run() {
											game.gotoLevel();
										}
									});
								}
							}
							);
				}
				return true;
			};
		};
		return resetButton;
	} 
	
	/**
	 * Same press handling as reset, but it raises currLevel by one before going to the level.
	 */
	private AnimatedSprite initNextButton(){
		AnimatedSprite nextButton = new AnimatedSprite(0, 0, nextRegion.deepCopy(),
				mEngine.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && this.isVisible())
				{
					if(MainActivity.effectState)
						MainActivity.buttonSound.play();
					animate(
							new long[]{50,100,50},
							new int[]{0,1,0},
							0,
							new IAnimationListener() {

								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {
									
								}
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									FruitMania.this.runOnUpdateThread(new Runnable() {
										
										@Override
										public void run() {
											currLevel++;
											// After level 180 play wraps around, so 181 becomes 1.
											if(currLevel>180){
												currLevel=1;
											}
											game.gotoLevel();
										}
									});
								}
							}
							);
				}
				return true;
			};
		};
		return nextButton;
	}

	/**
	 * Board input is taken only while Game is in its input state and no overlay is showing. Always
	 * returns true, so the scene counts every touch as handled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {
		if (game.gameState == Game.STATE_INPUT && !game.gameScene.hasChildScene()) {
			if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				int x = (int) pTouchEvent.getX();
				int y = (int) pTouchEvent.getY();
				game.downX = x;
				game.downY = y;
				// The check is needed because integer division truncates toward zero. Without it,
				// a touch 30 units left of the board would give -30 / CELL = 0 and select column
				// 0.
				if (x >= game.offsetX && y >= game.offsetY) {
					// If CELL were 56 with offsets (20, 150), a touch at (100, 300) would give row
					// (300 - 150) / 56 = 2 and column (100 - 20) / 56 = 1.
					int row = (y - game.offsetY) / Game.CELL;
					int column = (x - game.offsetX) / Game.CELL;
					if (row >= 0 && row < game.ROWS && column >= 0 && column < game.COLUMNS)
						game.touchDownRowColumn(row, column);
				}
			}else if (pTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
				// Moves are passed as raw float coordinates, and Game compares them with downX and
				// downY stored on ACTION_DOWN.
				game.touchMoveXY(pTouchEvent.getX(), pTouchEvent.getY());
			}
		}
		return true;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.game;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.andengine_surface;
	}
	
	/**
	 * Views may only be changed on the UI thread. The Thread object serves here only as a
	 * Runnable: its run() is called on the UI thread and no new thread is started.
	 */
	public void hideLoadingImage(){
		this.runOnUiThread(new Thread(){
			public void run(){
				ImageView ivLoading=findViewById(R.id.loadingImage);
				ivLoading.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * When the engine resumes, background music is restarted if it is enabled, exists and is not
	 * already playing.
	 */
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		if(MainActivity.musicState&&MainActivity.backMusic!=null&&!MainActivity.backMusic.isPlaying())
			MainActivity.backMusic.play();
	}

	/**
	 * The mirror of onResumeGame: music is paused only when it is enabled, exists and is playing.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if(MainActivity.musicState&&MainActivity.backMusic!=null&&MainActivity.backMusic.isPlaying())
			MainActivity.backMusic.pause();
	}
	
	/**
	 * The first idle fruit is reset completely (modifiers, alpha, scale, state, type, multiple,
	 * category) so nothing from its last use remains. Nothing here marks it in use, so the next
	 * call returns the same sprite until the caller does.
	 */
	public FruitSprite getFruitSprite(int type){
		for (int i = 0; i < fruits.size(); i++) {
			FruitSprite fruit = fruits.get(i);
			if (!fruit.isInUse()) {
				fruit.clearEntityModifiers();
				fruit.setAlpha(1);
				fruit.setScale(1f);
				fruit.setFruitState(FruitSprite.FRUIT_NORMAL);
				fruit.setType(type);
				fruit.setMultiple(0);
				fruit.setFruitCate(-1);
				return fruit;
			}
		}
		// A new fruit is 56x56 with its own copy of the fruit region, plus the shared multiple
		// region. It is added to the pool but not attached to any scene.
		FruitSprite fruit = new FruitSprite(0, 0, 56, 56, fruitRegion.deepCopy(), multipleRegion,
				getVertexBufferObjectManager());
		fruit.setType(type);
		fruit.setInUse(false);
		fruits.add(fruit);
		fruit.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		fruit.setFruitState(FruitSprite.FRUIT_NORMAL);
		fruit.setMultiple(0);
		fruit.setFruitCate(-1);
		return fruit;
	}
	
	/**
	 * Only the scale is reset on reuse. Like every getter here, it relies on the caller to set the
	 * in-use flag.
	 */
	public SingleSprite getCrossV(){
		for (int i = 0; i < crossVs.size(); i++) {
			SingleSprite crossV = crossVs.get(i);
			if (!crossV.isInUse()) {
				crossV.setScale(1f);
				return crossV;
			}
		}
		SingleSprite crossV = new SingleSprite(0, 0,crossVRegion.deepCopy(),
				getVertexBufferObjectManager());
		crossV.setInUse(false);
		crossVs.add(crossV);
		return crossV;
	}
	
	public SingleSprite getCrossH(){
		for (int i = 0; i < crossHs.size(); i++) {
			SingleSprite crossH = crossHs.get(i);
			if (!crossH.isInUse()) {
				crossH.setScale(1f);
				return crossH;
			}
		}
		SingleSprite crossH = new SingleSprite(0, 0,crossHRegion.deepCopy(),
				getVertexBufferObjectManager());
		crossH.setInUse(false);
		crossHs.add(crossH);
		return crossH;
	}
	
	/**
	 * Only new sprites get the 0.6 scale. A reused one is returned unchanged and keeps whatever
	 * scale it had last.
	 */
	public SingleSprite getBonusMultiple(){
		for (int i = 0; i < bonusMultiples.size(); i++) {
			SingleSprite bm = bonusMultiples.get(i);
			if (!bm.isInUse()) {
				return bm;
			}
		}
		SingleSprite bm = new SingleSprite(0, 0,bonusMultipleRegion.deepCopy(),
				getVertexBufferObjectManager());
		bm.setInUse(false);
		bonusMultiples.add(bm);
		bm.setScale(0.6f);
		return bm;
	}
	
	/**
	 * New bubbles get alpha blending so their transparent pixels blend with what is behind them;
	 * reused ones have their scale reset to 1.
	 */
	public SingleSprite getBubbleSprite(){
		for (int i = 0; i < bubbles.size(); i++) {
			SingleSprite bubble=bubbles.get(i);
			if (!bubble.isInUse()) {
				bubble.setScale(1f);
				return bubble;
			}
		}
		SingleSprite bubble = new SingleSprite(0, 0, bubbleRegion.deepCopy(), getVertexBufferObjectManager());
		bubble.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		bubble.setInUse(false);
		bubbles.add(bubble);
		return bubble;
	}
	
	/**
	 * Back is always consumed here. While an overlay is showing it does nothing; otherwise it
	 * pauses Game, pauses music, opens the pause overlay and asks for an interstitial. Every other
	 * key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		boolean keyDown = true;
		if (pKeyCode == KeyEvent.KEYCODE_BACK&&pEvent.getAction()==KeyEvent.ACTION_DOWN) {
			if(!game.gameScene.hasChildScene()){
				game.gamePaused = true;
				if(MainActivity.musicState&&MainActivity.backMusic!=null)
					MainActivity.backMusic.pause();
				game.gameScene.setChildScene(pauseScene);
				showIMAd();
			}
		} else {
			keyDown = super.onKeyDown(pKeyCode, pEvent);
		}
		return keyDown;
	}
	
	/**
	 * The banner is paused before the superclass pauses the activity, and resumed after it
	 * resumes.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	
	/**
	 * The banner is destroyed before the activity tears down; adView is null when no banner was
	 * added.
	 */
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Everything here runs on the main thread, because the ad views and the Handler below need it.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// A banner is added only when the camera height is not 720. It sits bottom-centre over the
		// game layout and loads its first ad right away.
		if(CAMERA_HEIGHT!=720){
			adView = new AdView(this);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			params.gravity = Gravity.BOTTOM|Gravity.CENTER;
			
			addContentView(adView, params);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		
		// The interstitial request is built here, but nothing is fetched until loadAd sends
		// message 1.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		interAdRequest = new AdRequest.Builder().build();
	}
	
	/**
	 * The Handler is created with the activity, so messages are handled on the main thread where
	 * the interstitial must be used. Message 0 shows an ad only if one has loaded; any other value
	 * starts a load.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}else {
				interstitial.loadAd(interAdRequest);
			}
		}
	};
	
	/**
	 * Safe to call from the update thread; the show itself happens on the main thread. If nothing
	 * has loaded yet, no ad appears.
	 */
	public void showIMAd(){
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Sends message 1, which loads a fresh interstitial on the main thread for a later showIMAd
	 * call.
	 */
	public void loadAd(){
		handler.sendEmptyMessage(1);
	}
}
