/*
 * Draws a fixed text over the pet on every render, placed from GymPlayer.instance's current
 * position, so the bubble follows the pet as it moves. It has no update logic, ignores all pointer
 * input and messages, and never collides.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.SceneObject;
import com.taltavik.core.SpriteFont;
import java.io.IOException;

/**
 * The sleep bubble: added each time the pet finishes falling asleep in the bedroom, it shows "Zzz"
 * over the pet's head until the pet's next bedroom pose ends (GymPlayer).
 */
public class GymPopup extends SceneObject {
	/**
	 * Shared by every instance and loaded by the first constructor call; a failed load leaves it
	 * null, so a later construction tries again.
	 */
	static SpriteFont font;

	public GymPopup() {
		try {
			if (font == null) font = new SpriteFont("fonts/orangeFont");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void update() {}
	public void render(PolygonSpriteBatch batch) {
		GymPlayer pet = GymPlayer.instance;
		// The text sits 60 to the right of the pet's position and 180 lower in y, cast to int for
		// the font.
		font.drawString("Z z z", batch, (int) pet.position.x + 60, (int) pet.position.y - 180);
	}
	public void renderForeground(PolygonSpriteBatch batch) {}
	public void renderBackground(PolygonSpriteBatch batch) {}
	public void onPointerDown(int x, int y) {}
	public void onPointerUp(int x, int y) {}
	public void onPointerDragged(int x, int y) {}
	public boolean checkCollision(SceneObject other) { return false; }
	public void onMessage(int message) {}
}
