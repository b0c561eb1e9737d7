/*
 * A tutorial hint that stays idle until startSwipe gives it a direction, end points and a pass
 * count. On each update, checkCrossing tests the end point and may call advanceStep, which counts
 * down a pass and sends the finger back to the start; after that the finger moves and spawnPathDot
 * may lay a dot. When no passes remain, update stamps finishTime once and checkTimeout then
 * watches the clock. Drawing is split between render and renderBackground by GameScene.sceneState.
 * Construction also sets fixed score tiers and reads seven Prefs keys into tutorial flags, six of
 * them shared statics.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.SceneObject;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Image;
import com.taltavik.platform.Log2;
import com.taltavik.platform.Prefs;

/**
 * Moves a finger sprite along a straight swipe from startPoint to endPoint for a set number of
 * passes, leaves a dot trail on the last pass, and sets done 1500 ms after the passes run out.
 */
public class SwipeHint extends SceneObject{ 
	
	/**
	 * Static, so these flags are shared by all instances and are set again from Prefs each time
	 * one is constructed.
	 */
	static boolean kitchenTuts, bathroomTuts, cakeTuts, partyAccessories, clothesTuts, playgroundTuts;
	
	//speed multiplier, increase to speed up swipes
	private int speedScale = 4;
	
	//initialise the swipe finger cursor...
	final Image swipeFingerImage = new Image("swipeFinger.png") ; 	
	
	//..and the path dot
	Image pathDotImage  = new Image("images/pathDot.png");
	
	//the finger is a 1-frame animation
	private final Image[] fingerImages = { swipeFingerImage }; 
	
	/**
	 * Fixed at 20 slots; only the first dotCount entries are set and drawn, so a long last pass
	 * lays no dots past the 20th.
	 */
	Vector3[] pathDots  = new Vector3[20]; 
	/**
	 * Filled by copying startSwipe's coordinates, so later changes to the caller's vectors do not
	 * move the swipe.
	 */
	Vector3 startPoint, endPoint;
	/**
	 * Latches on the first update with no passes left, so finishTime is stamped only once.
	 */
	private boolean endReached;
	private long finishTime;
	private long currentTime;

	private boolean flipped;
	private int pathIndex;
	/**
	 * Counts updates between dots on the final pass. It carries over between passes and between
	 * swipes.
	 */
	private int stepCounter;
	/**
	 * Set by startSwipe and not cleared anywhere here; drawPathDots draws only while it is true.
	 */
	boolean pathVisible;
	int dotCount;
	private boolean gymAccessories;
	/**
	 * Set by startSwipe; until then update never moves the finger and neither render method draws
	 * it.
	 */
	boolean active;
	/**
	 * Passes remaining. It is 0 before startSwipe, so an unstarted hint goes straight to the
	 * timeout and sets done after 1500 ms.
	 */
	int stepsLeft;
	
	
	//---------------------------------------------
	// Score System
	//---------------------------------------------
	public boolean done;

	public int bronzeScore, silverScore, goldScore, maxScore;
	public long lastUpdateTime;			
	public int starThresholdOne;
	public int starThresholdTwo;


	/***********************************************************************************************************
	 * Constructs a new SwipeHint object
	 *********************************************************************************************************/
	public SwipeHint() {

		//initial state
		position = new Vector3();
		// startPoint and endPoint must exist before startSwipe writes into their fields.
		startPoint = new Vector3();
		endPoint = new Vector3();
		
		//Make the animation
		animation = new Animation(this);
		// A single frame shown for 500 ms.
		animation.addFrames(fingerImages, 500);
		// Runs on every construction, so each new hint reads Prefs again and overwrites the shared
		// static flags.
		resetScores();
		initTutorialFlags();
	}
	
	//---------------------------------------------------------------------------------------------
	// Setup tutorial flags
	//---------------------------------------------------------------------------------------------	
	private void initTutorialFlags() {
	
		// Order does not matter: each check reads its own key and writes only its own flag.
		checkKitchenTuts();
		checkBathroomTuts();
		checkPartyTuts();
		checkCakeTuts();
		checkClothesTuts();
		checkPlaygroundTuts();
		checkGymTuts();
	}
	
	
	/**
	 * partyAccessories is true only while the PARTY_ACCESORIES key is absent from Prefs.
	 */
	private void checkPartyTuts() {
	
		String temp = Prefs.get("PARTY_ACCESORIES");
		if (temp == null)
		{
			partyAccessories = true;
		} 
		else
		{
			partyAccessories = false;
		}
	}

	/**
	 * Unlike the other checks, this one writes an instance field, so each SwipeHint keeps its own
	 * copy.
	 */
	private void checkGymTuts() {
	
		String temp = Prefs.get("GYM_ACCESORIES");
		if (temp == null)
		{
			gymAccessories = true;
		} 
		else
		{
			gymAccessories = false;
		}
	}

	private void checkBathroomTuts() {
		
		String temp = Prefs.get("BATHROOM_TUTS");
		if (temp == null)
		{
			bathroomTuts = true;
		} 
		else
		{
			bathroomTuts = false;
		}
	}
	
	private void checkKitchenTuts() {
	
		// null means the key was never stored, which sets the flag; any stored value clears it.
		String temp = Prefs.get("KITCHEN_TUTS");
		if (temp == null)
		{
			kitchenTuts = true;
		} 
		else
		{
			kitchenTuts = false;
		}
	}
	
	
	private void checkCakeTuts() {

		String temp = Prefs.get("CAKE_TUTS");		
		if (temp == null)
		{
			cakeTuts = true;
		} 
		else
		{
			cakeTuts = false;
		}
	}
			

	private void checkClothesTuts() {
		
		String temp = Prefs.get("CLOTHES_TUTS");	

		if (temp == null)
		{
			clothesTuts = true;
		} 
		else
		{
			clothesTuts = false;
		}		
	}
			
	private void checkPlaygroundTuts() {

		String temp = Prefs.get("PLAYGROUND_TUTS");		
		if (temp == null)
		{
			playgroundTuts = true;
		} 
		else
		{
			playgroundTuts = false;
		}
	}

	/**
	 * Moves the finger along the swipe and checks for the end of the swipe
	 */
	public void update() {

			// Stamped on every call, even when the swipe is inactive.
			this.lastUpdateTime = Clock.getTime();

			// The finger moves only during a started swipe with passes left.
			if (active && stepsLeft != 0)
			{
				// The crossing test runs before the move, so a frame that passes the end point is
				// still drawn there, and the reset to the start happens on the next update.
				checkCrossing();
				if (active)
				{
					// Adds the whole-number velocity from startSwipe, for example 4 px down per
					// update on a vertical swipe.
					position.x += (int) velocity.x;
					position.y += (int) velocity.y;	
					spawnPathDot();
				}
			}

			// This is reached on the update after the last advanceStep, or on the first update if
			// no swipe was started.
			if (stepsLeft <= 0)
			{
				if (endReached == false)
				{
					// Latched so that finishTime keeps the first update with no passes left, not
					// the latest one.
					endReached = true;
					finishTime = Clock.getTime();
				}
			}
			
			if (endReached)
			{
				// Runs on every update after the end, including the update that stamped
				// finishTime.
				checkTimeout();
			}
	}

	private void spawnPathDot() {

		// Dots are laid only on the last pass, one every 7th update: the counter counts up to 6,
		// then a dot is placed and it restarts at 0.
		if (stepsLeft == 1 && dotCount < pathDots.length)
		{
			if (stepCounter > 5)
			{
				Log2.log("counter..." + dotCount);
				stepCounter = 0;
				// Each dot gets a new Vector3, and a new swipe overwrites the slots from 0 up.
				pathDots[dotCount] = new Vector3();
				// x is shifted left by half the finger width; y is used as is.
				pathDots[dotCount].x = position.x - swipeFingerImage.getWidth()/2;
				pathDots[dotCount].y = position.y;
				// On a vertical swipe at 4 px per update, a dot every 7 updates spaces the dots 28
				// px apart, so the 20 slots cover 560 px.
				dotCount++;
			}
			
			else 
			
			{
				stepCounter++;
			}
		}
	
	}

	private void checkTimeout() {

		// Holds the finger on frame 0 while waiting to finish.
		animation.currentFrame = 0;
		currentTime =  Clock.getTime();
		
		// Once done is set, render stops drawing the finger but keeps drawing the dots.
		if (currentTime - finishTime > 1500)
		{
			// done stays true until the next startSwipe clears it.
			done = true;
		}
	}

	
	//---------------------------------------------------------------------------------------------
	// Scoring System
	//---------------------------------------------------------------------------------------------
	public void resetScores() {

		// maxScore = 10000 + 20000 + 30000 = 60000.
		bronzeScore = 10000;	
		silverScore = 20000;
		goldScore = 30000;
		maxScore = bronzeScore + silverScore + goldScore;
		// The star thresholds fall inside the tier range: 10000 equals bronze, and 15000 lies
		// between bronze and silver.
		starThresholdOne = 10000;
		starThresholdTwo = 15000;
	}
	

	//---------------------------------------------------------------------------------------------
	// Advances a step when the movement reaches or passes the end point on either axis it moves on
	//---------------------------------------------------------------------------------------------
	private void checkCrossing() {

		//y axis - check for under or over shoot	
		if (startPoint.y < endPoint.y)
		{
			// Uses >= so that overshooting still counts. With an end at y 100, a finger moving
			// from 98 by 4 lands on 102, and the next update's test fires. An axis on which start
			// and end are equal is never tested.
			if (position.y >= endPoint.y)
			{
				advanceStep();
			}
		} 
		else if (startPoint.y > endPoint.y)
		{
			if (position.y <= endPoint.y)
			{
				advanceStep();
			}
		}
		
		// The last pass ended on y: x must not count it again
		if (stepsLeft == 0)
		{
			return;
		}

		//x axis - check for under or over shoot	
		if (startPoint.x < endPoint.x)
		{
			// After a y crossing with passes left, advanceStep has already put the finger back at
			// the start, so this x test fails and one crossing counts only once.
			if (position.x >= endPoint.x)
			{
				advanceStep();
			}
		} 
		else if (startPoint.x > endPoint.x)
		{
			if (position.x <= endPoint.x)
			{
				advanceStep();
			}
		}	
	}


	//---------------------------------------------------------------------------------------------
	// Counts down the remaining passes and restarts from the start point if any are left
	//---------------------------------------------------------------------------------------------
	private void advanceStep() 
	{
		stepsLeft--;
		
		// On the final pass the finger stays where it crossed the end point instead of returning
		// to the start.
		if (stepsLeft != 0)
		{	
			// The finger returns to the start for the next pass, while stepCounter keeps running,
			// so dot timing continues across passes.
			position.x = startPoint.x;
			position.y = startPoint.y;
		}
	}


	/**
	 * Draws the swipe finger and its path unless the scene state is 3
	 */
	public void render(PolygonSpriteBatch batch) {

		// render and renderBackground test opposite sceneState values, so only one of them draws
		// the finger and dots.
		if (GameScene.sceneState != 3)
		{
			// The finger shows from startSwipe until done, and the dots are drawn either way.
			if (active && !done)
			{
				//draw the swipe finger
				Image.draw(batch, animation.frameSets[animation.currentSet][animation.currentFrame], position.x - animation.getFrameWidth()/2, position.y - animation.getFrameHeight()/2);
			}
			//draw the path so far
			drawPathDots(batch);
		}
	}
	

	private void drawPathDots(PolygonSpriteBatch batch) {

		//draw the path so far
		if (pathVisible)
		{
			// Only the first dotCount slots have been filled, so the loop never reaches an empty
			// slot.
			for (int i = 0; i < dotCount; i++)
			{ 
				// Each dot is drawn from its stored top-left, which lies half a finger width left
				// of where the finger's centre was.
				Image.draw(batch, pathDotImage, pathDots[i].x, pathDots[i].y);
			}	
		}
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
		
		if (GameScene.sceneState == 3)
		{
			// This draws swipeFingerImage directly rather than the animation's frame; with a
			// single frame, both are the same image.
			if (active && !done)
			{
				//draw the swipe finger
				Image.draw(batch, swipeFingerImage, position.x - swipeFingerImage.getWidth()/2, position.y - swipeFingerImage.getHeight()/2);
			}
			//draw the path so far
			drawPathDots(batch);
		}
	}

	//---------------------------------------------------------------------------------------------
	// Animates a swipe between two given points (Vector3's)					
	//---------------------------------------------------------------------------------------------
	public void startSwipe(Vector3 from, Vector3 to, int passes, boolean flipped) 
	{
		this.flipped = flipped;
	
		//get the direction vector between and set the speed based on it
		Direction direction  = Direction.normalize(Direction.between(from, to));
		
		// Components are truncated to int: with speedScale 4, a direction of (0.6, 0.8) gives a
		// velocity of (2, 3). If from equals to, the direction is NaN and the cast gives 0.
		velocity = ((new Vector3((int)(speedScale * direction.dx), (int) (speedScale * direction.dy))));

		// The finger starts at from, with the coordinates copied rather than the vector kept.
		position.x = from.x;
		position.y = from.y;
				
		startPoint.x = from.x;
		endPoint.x = to.x;
		startPoint.y = from.y;
		endPoint.y = to.y;

		// These clear every end-of-swipe flag, so one SwipeHint can be started again after it is
		// done.
		active = true;
		endReached = false;
		done = false;
		// passes is the number of start-to-end runs before the swipe ends.
		stepsLeft = passes;
		pathIndex = 0;
		
		animation.currentFrame = 0;
		
		pathVisible = true;
		// Resetting dotCount clears the trail; stepCounter is not reset, so the first dot's timing
		// carries over from the last swipe.
		dotCount = 0;
	}
}
