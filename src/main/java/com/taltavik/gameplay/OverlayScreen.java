/*
 * Extends the draggable tool with dripping. Each update tips the bottle while it is held over the
 * pet's body, adds a drop every tenth tipped update, then moves every drop down and drops any that
 * leave the body; render draws the matching bottle frame and the drops.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;
import com.taltavik.platform.ObjectList;

/**
 * The pet shampoo, stacked over the bath tools already there for ActionCodes.overlayScreenCode.
 * The user drags the bottle (as the duck, but the pet does not turn to it); over the pet it tips
 * (shampooImages[1]) and drops fall on the pet.
 */
public class OverlayScreen extends ResetScreen {
	private boolean tipped;
	private int ticks;
	final ObjectList<Vector3> drops = new ObjectList<>();

	public OverlayScreen() {
		// Uses the package constructor, so unlike the duck it neither registers as
		// GameScene.bathTool nor sets toolActive.
		super(RoomAssets.shampooImage, 0.3f);
	}

	public void update() {
		GymPlayer pet = GymPlayer.instance;
		tipped = held && pet.isInBodyArea((int) position.x, (int) position.y);
		// ticks counts only tipped updates and is never reset, so drops appear at the 10th, 20th,
		// 30th tipped update, and so on.
		if (tipped && ++ticks % 10 == 0)
			drops.add(new Vector3(position.x, position.y));
		// A drop falls 1% of the screen height an update, and is gone once it leaves the pet.
		for (int i = drops.size() - 1; i >= 0; i--) {
			drops.get(i).y += GameManager.screenHeight * 0.01f;
			if (!pet.isInBodyArea((int) drops.get(i).x, (int) drops.get(i).y))
				drops.remove(i);
		}
	}
	public void render(PolygonSpriteBatch batch) {
		Image bottle = RoomAssets.shampooImages[tipped ? 1 : 0];
		// Centred on position like the base class, but sized by the frame currently shown.
		Image.draw(batch, bottle, position.x - bottle.getWidth() / 2, position.y - bottle.getHeight() / 2);
		for (Vector3 drop : drops)
			Image.draw(batch, RoomAssets.shampooDropImage, drop.x, drop.y);
	}
}
