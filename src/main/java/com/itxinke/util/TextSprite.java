package com.itxinke.util;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * A number of up to maxLength digits, tiles 0 to 9 of the font, each width / maxLength wide, left-aligned or
 * centred in the width. It shows under the entity given to attach(), in the scene given.
 */
public class TextSprite extends Entity {
	private final AnimatedSprite[] digits;
	private final boolean centred;
	private String text = "";

	public TextSprite(int maxLength, float width, float height, boolean centred, TiledTextureRegion font,
			Scene scene, BaseGameActivity activity) {
		super(0, 0, width, height);
		this.centred = centred;
		digits = new AnimatedSprite[maxLength];
		for (int i = 0; i < maxLength; i++) {
			digits[i] = new AnimatedSprite(0, 0, width / maxLength, height, font, activity.getVertexBufferObjectManager());
			digits[i].setVisible(false);
			attachChild(digits[i]);
		}
	}

	public void attach(Entity parent) {
		parent.attachChild(this);
	}

	public void setNumber(int number) {
		text = String.valueOf(number);
		float digitWidth = getWidth() / digits.length;
		float left = centred ? (getWidth() - text.length() * digitWidth) / 2 : 0;
		for (int i = 0; i < digits.length; i++) {
			digits[i].setVisible(i < text.length());
			if (i < text.length()) {
				digits[i].setCurrentTileIndex(text.charAt(i) - '0');
				digits[i].setPosition(left + i * digitWidth, 0);
			}
		}
	}

	public String getText() {
		return text;
	}
}
