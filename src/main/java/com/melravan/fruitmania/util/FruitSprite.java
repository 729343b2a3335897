/*
 * Keeps a fruit's kind, cross category and score multiple and shows them: setType and setFruitCate
 * pick the tile, setMultiple the overlay. Game reads these while matching and clearing, and the
 * pool uses inUse.
 */
package com.melravan.fruitmania.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A pooled fruit: tile type in row fruitCate + 1 of the fruit image (plain, then cross fruits clearing their row,
 * then their column), with tile multiple of the multiple image over it when above 1.
 */
public class FruitSprite extends AnimatedSprite {
	public static final int FRUIT_NORMAL = 0;
	private boolean inUse;
	private int fruitState;
	private int type;
	private int multiple;
	private int fruitCate = -1;
	private AnimatedSprite multipleSprite;

	public FruitSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pFruitRegion,
			TiledTextureRegion pMultipleRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pFruitRegion, pVertexBufferObjectManager);
		// Overlay in the bottom-right corner, hidden until the multiple is above 1.
		multipleSprite = new AnimatedSprite(pWidth - pMultipleRegion.getWidth(), pHeight - pMultipleRegion.getHeight(),
				pMultipleRegion, pVertexBufferObjectManager);
		multipleSprite.setVisible(false);
		attachChild(multipleSprite);
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public void setFruitState(int fruitState) {
		this.fruitState = fruitState;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		// Six tiles per category row: kind 3 is tile 3 plain, 9 as a row cross (category 0), 15 as
		// a column cross.
		setCurrentTileIndex((fruitCate + 1) * 6 + type);
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
		multipleSprite.setCurrentTileIndex(multiple);
		multipleSprite.setVisible(multiple > 1);
	}

	public int getFruitCate() {
		return fruitCate;
	}

	public void setFruitCate(int fruitCate) {
		this.fruitCate = fruitCate;
		// Redraws the tile for the new category.
		setType(type);
	}
}
