/*
 * A draggable brush. A press inside it arms dragging. Each drag then moves it to the pointer: over
 * GymPlayer's body area it sets brushingStarted and calls resumeIdle, and off the body it calls
 * forceIdleState. A release once brushingStarted is set finishes the brushing: the player goes
 * back to set 0 in idle, GameScene.dialogueId advances, and each later update sets
 * GameObjectManager.isRemoving.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Collision;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;
import com.taltavik.platform.Log2;

/**
 * Brush that is dragged over the player in the bathroom;
 * releasing it after touching the player's body ends the brushing.
 */
public class BrushingScreen extends SceneObject{
	/**
	 * Static, so the flag outlives this screen; each new brush starts it false.
	 */
	public static boolean brushingStarted = false;
	private boolean finishedBrushing;
	private boolean touchingBrush;
	final int brushCount = 3;
	SwipeTrail hintTrail;
	public BrushingScreen(){
		state=433;
		brushingStarted = false;
		// Starts at half the screen width and 30% of its height, e.g. (400, 144) on 800x480. The
		// hint trail runs from there toward a point offset from the player by minus 0.26 frame
		// width and minus one frame height.
		position=new Vector3((int)(GameManager.screenWidth*0.5f),(int)(GameManager.screenHeight*0.3f));
		animation=new Animation(this);
		animation.addFrames(RoomAssets.brushImages, 500);
		velocity=new Vector3((int)(GameManager.screenWidth*0.0084f),(int)(GameManager.screenHeight*0.01f));
		collision=new Collision(this,width,height);
		hintTrail=new SwipeTrail((int)(position.x),(int)(position.y),
				(int)(GymPlayer.instance.position.x-(animation.getFrameWidth()*0.26f)),
				(int)(GymPlayer.instance.position.y-(animation.getFrameHeight())));
		GameObjectManager.objects.add(hintTrail);
	}
	
	@Override
	public void update(){
		if(finishedBrushing){
			GameObjectManager.isRemoving = true;
		}	
	}
	@Override
	public void render(PolygonSpriteBatch parentBatch){
		// Position is the brush center, so half the current frame's size is subtracted to get the
		// draw corner.
		Image.draw(parentBatch, animation.frameSets[animation.currentSet][animation.currentFrame], (int)(position.x-animation.getFrameWidth()/2), (int)(position.y - animation.getFrameHeight()/2));
	}

	@Override
	public void renderBackground(PolygonSpriteBatch parentBatch) {

	}

	@Override
	public boolean checkCollision(SceneObject otherObj){
		return false;
	}
	
	@Override
	public void onMessage(int message){
		switch(message){
		default: break;
		}
	}
	
	@Override
	public void onPointerDown(int x,int y){
		// Checked again on every press, so a drag that began outside the brush never moves it.
		if(isInBrushArea(x, y))
			touchingBrush = true;
		else
			touchingBrush = false;
	}
	
	@Override
	public void onPointerUp(int x,int y){
		// A release before the brush has reached the body does nothing, leaving the brush in place
		// for another try.
		if(brushingStarted){
			finishedBrushing = true;
			GymPlayer.instance.animation.setSet(0,true,-1);
			GymPlayer.instance.setIdleState();
			GameScene.dialogueId++;
		}	
	}

	@Override
	public void onPointerDragged(int x,int y){
		if(touchingBrush){
			position.x = x;
			position.y = y;
			if(GymPlayer.instance.isInBodyArea(x,y)){
				Log2.log("inside.........................");
				GymPlayer.instance.resumeIdle();
				brushingStarted = true;
			}
			else{
				Log2.log("done with brushing");
				GymPlayer.instance.forceIdleState();
			}
		}
	}
	
	private boolean isInBrushArea(int x,int y){
		// Strict bounds from brushImage's size, the single brush frame: a 100x60 image at
		// (400,144) accepts x 351..449 and y 115..173.
		if(x > position.x - RoomAssets.brushImage.getWidth()/2 &&
		   x < position.x + RoomAssets.brushImage.getWidth()/2 &&
		   y > position.y-RoomAssets.brushImage.getHeight()/2  &&
		   y < position.y+RoomAssets.brushImage.getHeight()/2 ){
				return true;
		}else{
			return false;
		}
	}

	@Override
	public void renderForeground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch parentBatch) {

	}
}
