package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject2;

/**
 * Popup added each time the pet finishes falling asleep in the bedroom.
 */
public class GymPopup extends GameObject2 {

	public void update() {}
	public void render(PolygonSpriteBatch batch) {}
	public void renderForeground(PolygonSpriteBatch batch) {}
	public void renderBackground(PolygonSpriteBatch batch) {}
	public void onPointerDown(int x, int y) {}
	public void onPointerUp(int x, int y) {}
	public void onPointerDragged(int x, int y) {}
	public boolean checkCollision(GameObject2 other) { return false; }
	public void onMessage(int message) {}
}
