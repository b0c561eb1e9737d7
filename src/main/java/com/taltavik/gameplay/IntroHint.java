/*
 * Shows an animated alarm marker at a fixed point on the left of the screen. The constructor sets
 * the state code, takes its two frames from RoomAssets and places the marker at 10% of the screen
 * width and 54% of its height. Each update advances the animation, and render draws the current
 * frame centred on that point.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

public class IntroHint extends SceneObject {
	
	Image[] alarmImages;
	
	public IntroHint () {
		
		this.state = ActionCodes.screenCode406;
		
		this.position = new Vector3 (); 
		this.velocity = new Vector3 (); 
		alarmImages = new Image [] {RoomAssets.alarmImage, RoomAssets.alarm2Image}; 
		
		// Both coordinates come from the screen size. For example, a 1280 by 720 screen puts the
		// marker at x 128, y 388.
		position.y = (int)(GameManager.screenHeight * 0.54);
		position.x = (int)(GameManager.screenWidth * 0.1);
		
		//Make the animation
		animation = new Animation (this);	
		animation.addFrames (alarmImages, 1000);
		animation.setSet (0, false, 1);
	}
	
	public void update() {
		
		animation.update();
	}

	public void render(PolygonSpriteBatch batch) {
		
		// Subtracting half the frame size centres the image on position rather than putting its
		// corner there.
		Image.draw(batch, animation.frameSets[animation.currentSet][animation.currentFrame], position.x - animation.getFrameWidth() /2, position.y - animation.getFrameHeight() / 2);
	}

	public boolean checkCollision(SceneObject obj) {
		return false;
	}

	public void onMessage(int message) {

	}

	public void onPointerDown(int x, int y) {

	}

	public void onPointerUp(int x, int y) {

	}

	public void onPointerDragged(int x, int y) {

	}

	@Override
	public void renderForeground(PolygonSpriteBatch batch) {
		
	}

	@Override
	public void renderBackground(PolygonSpriteBatch batch) {
		
	}

}
