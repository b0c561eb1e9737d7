/*
 * A draggable bath tool. A press inside its image's rectangle grabs it, each drag moves its centre
 * to the pointer, and a release lets go. The public constructor builds the duck and publishes it
 * through GameScene; subclasses use the package constructor, which only sets the image and the
 * start point.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

/**
 * The bath duck, built for code 432 once the bath tools are cleared. The user drags it and the pet
 * turns to it (GameScene.bathTool while toolActive: GymPlayer's PlayingWithduck pose).
 */
public class ResetScreen extends SceneObject {
	/**
	 * Set only by onPointerDown's hit test and cleared on release; subclasses read it too.
	 */
	boolean held;
	/** The image dragged; its size is where it is held. */
	final Image tool;

	public ResetScreen() {
		this(RoomAssets.duckButton, 0.7f);
		GameScene.bathTool = this;
		GameScene.toolActive = true;
	}

	/** A bath tool dragged from a quarter across the screen, at the height y (a share of it). */
	ResetScreen(Image tool, float y) {
		this.tool = tool;
		position = new Vector3(GameManager.screenWidth * 0.25f, GameManager.screenHeight * y);
	}

	public void update() {}
	public void render(PolygonSpriteBatch batch) {
		Image.draw(batch, tool, position.x - tool.getWidth() / 2, position.y - tool.getHeight() / 2);
	}
	public void renderForeground(PolygonSpriteBatch batch) {}
	public void renderBackground(PolygonSpriteBatch batch) {}
	public void onPointerDown(int x, int y) {
		// Hit test against a rectangle the image's size, centred on position: a 100-wide tool at x
		// 320 is grabbed for x from 271 to 369.
		held = Math.abs(x - position.x) < tool.getWidth() / 2 && Math.abs(y - position.y) < tool.getHeight() / 2;
	}
	public void onPointerUp(int x, int y) {
		held = false;
	}
	public void onPointerDragged(int x, int y) {
		if (held) {
			// The centre jumps to the pointer, so a grab made off-centre snaps the tool under the
			// finger.
			position.x = x;
			position.y = y;
		}
	}
	public boolean checkCollision(SceneObject other) { return false; }
	public void onMessage(int message) {}
}
