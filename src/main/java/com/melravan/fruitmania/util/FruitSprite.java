package com.melravan.fruitmania.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A pooled fruit. Its tile is column type, row fruitCate + 1 of the 6 x 3 fruit image: row 0 plain, row 1 a
 * cross fruit that clears its row, row 2 one that clears its column. A multiple above 1 shows that tile of the
 * multiple image over the fruit.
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
		multipleSprite = new AnimatedSprite(0, 0, pMultipleRegion, pVertexBufferObjectManager);
		multipleSprite.setPosition(pWidth - multipleSprite.getWidth(), pHeight - multipleSprite.getHeight());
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
		setType(type);
	}
}
