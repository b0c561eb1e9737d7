package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.Easing;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;
import com.taltavik.platform.Prefs;

/**
 * Finger hint that plays a timed point, press and move sequence, or, once tutsFinished is set,
 * repeats a swipe from startPoint to endPoint.
 */
public class FoodTutorial  extends SceneObject{ 
	
	/**
	 * Static, so these flags are shared by all instances.
	 */
	public static boolean foodTutsPending, tutsFinished, flipped;
	float moveThreshold, moveSpeed, distanceLeft, distanceToTarget;
	private int frameTicks, arrivalCount;
	boolean finished;
	Vector3 startPoint, endPoint;
	Image fingerImage,swipeFingerImage, pressedFingerImage;
	Image[] fingerFrames;
	int bounceCount;
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	// Setup start and end point locations
				//  x, y, end x, end y, number of passes 
	//-------------------------------------------------------------------------------------------------------------------------------------------
	public FoodTutorial(int x, int y, int x2, int y2, int p) {
	
		//initial state
		state = 431;
		
		startPoint = new Vector3(x,y);
		endPoint = new Vector3(x2,y2);
		position = new Vector3(startPoint.x, startPoint.y);
		
		// all unique Images for init
		fingerImage = new Image("finger");
		swipeFingerImage = new Image("swipeFinger");
		pressedFingerImage = new Image ("pressedFinger");
		
		// Add all to the finger render list
		fingerFrames = new Image[] { fingerImage, pressedFingerImage, swipeFingerImage }  ;
		
		//Add all images of the pointing finger to the object
		animation = new Animation(this);
		animation.addFrames(fingerFrames, 1000);
		
		// p is the number of passes in the first swipe cycle; later cycles use 2.
		bounceCount = p; 
		//check flags
		loadReadyFlag();
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	// Eases the finger towards the end point, snapping to it once close enough
	//-------------------------------------------------------------------------------------------------------------------------------------------
	public void moveToTarget()
	{
		// The snap test measures to endPoint, against a threshold of 10% of the Manhattan distance
		// still left to it. For example, 100 and 50 pixels away gives a threshold of 15.
		distanceToTarget = Easing.distance(position.x,position.y,endPoint.x, endPoint.y);
		moveThreshold = (float) ((Math.abs(position.x - endPoint.x) + Math.abs(position.y - endPoint.y)) * 0.1) ;
		
		if (distanceToTarget < moveThreshold)
		{
			position.x = endPoint.x;
			position.y = endPoint.y;
		}
		else
		{
			// Results are truncated to int each frame.
			position.y = (int) Easing.lerp(position.y,endPoint.y, 0.3f);
			position.x = (int) Easing.lerp(position.x,endPoint.x, 0.3f);
		}
		animation.currentFrame = 2;
	}
	

	/**
	 * Runs the pointing sequence, or the repeated swipe once the tutorial is finished
	 */
	public void update() {
	
		if (tutsFinished)
		{ 
			
			swipeAnimate();
		}
		else
		{
			// Timeline in updates: below 80 shows frame 0, 81 to 149 frame 1, 151 to 199 moves
			// toward endPoint, and above 200 finishes. Exactly 80, 150 and 200 match no branch, so
			// the frame is left unchanged on those ticks.
			frameTicks++; 
			
			if (frameTicks > 150 && frameTicks < 200)
			{
				moveToTarget();
			}
			if (frameTicks < 150 && frameTicks > 80)
			{
				animation.currentFrame = 1;
			}
			if (frameTicks < 80)
			{
				animation.currentFrame = 0;
			}
			if (frameTicks > 200 && finished == false)
			{
				// frameTicks restarts at 0, so the sequence plays again, but finished keeps this
				// block to one run per instance.
				finished = true;
				frameTicks = 0;
				GameObjectManager.isRemoving = true;
				// Once this key is stored, loadReadyFlag sets foodTutsPending false in later
				// instances.
				Prefs.put("ReadyFoodTuts", "true");
				foodTutsPending = true;
			}
		}
	}

	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	// Reads the stored ready flag
	//-------------------------------------------------------------------------------------------------------------------------------------------
	public void loadReadyFlag() {
		
		String temp = Prefs.get("ReadyFoodTuts");
		if (temp == null)
		{
			foodTutsPending = true;
		} 
		else {
			foodTutsPending = false;
		}

	}

	public void render(PolygonSpriteBatch batch) {

	}

	public boolean checkCollision(SceneObject other) {
	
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

	public void renderForeground(PolygonSpriteBatch batch) {

	}

	public void renderBackground(PolygonSpriteBatch batch) {
	
		Image.draw(batch, animation.frameSets[animation.currentSet][animation.currentFrame], (int) position.x - (animation.getFrameWidth()/2), (int)(position.y - (animation.getFrameHeight()/2)), flipped);
	}
	
	
	//---------------------------------------------------------------------------------------------
	// Repeats the swipe from the start point to the end point					
	//---------------------------------------------------------------------------------------------
	public void swipeAnimate()
	{	
		distanceLeft = Easing.distance(position.x,position.y,endPoint.x,endPoint.y);
		// The arrival margin is 0.3% of the full swipe length: a 500-pixel swipe counts as arrived
		// within 1.5 pixels.
		moveSpeed =  (float) (Easing.distance(startPoint.x,startPoint.y,endPoint.x,endPoint.y) * 0.003);
		if (distanceLeft < moveSpeed)
		{
			// Each arrival uses up one pass; while passes remain, the finger jumps back to the
			// start.
			bounceCount--;
			if (bounceCount > 0)
			{
				position.x = startPoint.x;
				position.y = startPoint.y;
			}
			else
			{
				position.x = endPoint.x;
				position.y = endPoint.y;
				// Each cycle after the first runs 2 passes. Removal is requested once arrivals
				// exceed 50.
				bounceCount = 2;
				arrivalCount++;
				if (arrivalCount > 50)
				{
					GameObjectManager.isRemoving = true;
				}
			}
		}
		else
		{
			position.y = Easing.lerp(position.y,endPoint.y, 0.1f);
			position.x = Easing.lerp(position.x,endPoint.x, 0.1f);
		}
		animation.currentFrame = 2;
	}
	
}
