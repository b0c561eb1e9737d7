/*
 * Runs the main menu screen: it builds its buttons, draws them and sends taps to other views or to
 * the sound and timer controls. The constructor must load images first, because the layout reads
 * image widths, and it must lay out before creating buttons, because each TouchSprite takes its
 * position. A tap on credits, back or help drops the button and image references before
 * ScreenManager switches view. A timer tap only raises listenTimePending, which the next update
 * consumes, and key presses are turned into pointer presses at the TouchInput position.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.Screen;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Image;

public class MainMenu extends Screen {
	
	TouchSprite spareButtonE;

	/**
	 * Set by a timer tap in pointerPressed and cleared by update once the listen time text has
	 * been shown.
	 */
	public boolean listenTimePending; 
	
	Image timerImage;
	Vector3 timerPos;
	TouchSprite timerButton;
	
	Image tutsImage;
	Image tutsSecondImage;
	Vector3 tutsPos;
	private TouchSprite tutsButton;
	private TouchSprite tutsSecondButton;
	
	Image bgImage; 
	
	Image backImage;
	TouchSprite backButton;
	Vector3 backPos;
	
	Image creditsImage;
	TouchSprite creditsButton;
	Vector3 creditsPos;
		
	Image helpImage;
	TouchSprite helpButton;
	Vector3 helpPos;
	
	Image soundOnImage;
	TouchSprite soundOnButton;
	Vector3 soundOnPos;
	
	Image soundOffImage;
	TouchSprite soundOffButton;
	Vector3 soundOffPos;
	
	Image spareImageA;
	TouchSprite spareButtonC;
	
	Image spareImageB;
	TouchSprite spareButtonD;
	
	Image spareImageC;
	Image spareImageD;
	Image spareImageE;
	
	TouchSprite spareButtonA;
	TouchSprite spareButtonB;
	
	static boolean soundFlag;
	
	public static MainMenu instance;
	
	/**
	 * A menu spacing of 100.
	 */
	public final int menuSpacing = 100;
	
	public MainMenu () {
		
		MainMenu.instance = this;
		
		loadImages ();
		layoutButtons();
		createButtons();
		onHide ();
	}
	
	private void createButtons () {
		backButton = new TouchSprite(backPos.x, backPos.y, backImage);
		creditsButton = new TouchSprite(creditsPos.x, creditsPos.y, creditsImage);
		helpButton = new TouchSprite(helpPos.x, helpPos.y, helpImage);	
		timerButton = new TouchSprite(timerPos.x, timerPos.y, timerImage);
		
		tutsButton = new TouchSprite(tutsPos.x, tutsPos.y, tutsImage);
		// Both tutorial buttons share tutsPos, so they sit at the same spot and cover each other.
		tutsSecondButton = new TouchSprite(tutsPos.x, tutsPos.y, tutsSecondImage);
		
		soundOnButton = new TouchSprite(soundOnPos.x, soundOnPos.y, soundOnImage);
		soundOffButton = new TouchSprite(soundOffPos.x, soundOffPos.y, soundOffImage);
	}

	public void clearButtons () {

		backButton = null;
		creditsButton = null;
		spareButtonC= null;
		spareButtonD = null;	
		helpButton = null;
		spareButtonA = null;
		spareButtonE = null;
		spareButtonB = null;
		timerButton = null;
		tutsButton = null;
		tutsSecondButton = null;
		soundOnButton = null;
		soundOffButton = null;

	}
	
	//------------------------------------------------------	
	// Load images
	//------------------------------------------------------	
	private void loadImages () {
		
		bgImage = new Image("images/play/bg.png");
				
		backImage = new Image("images/menuButtons/back.png");
		creditsImage = new Image("images/menuButtons/credits.png");
		helpImage = new Image("images/menuButtons/help.png");
		timerImage = new Image("images/menuButtons/timer.png");
		tutsSecondImage = new Image("images/menuButtons/tutsOn.png");
		tutsImage = new Image("images/menuButtons/tutsOn.png");
		soundOnImage = new Image("images/buttons/soundOn.png");
		soundOffImage = new Image("images/buttons/soundOff.png");
	}
	
	public void unloadImages () {
		
		bgImage = null;

		backImage = null;
		creditsImage = null;
		spareImageA = null;
		spareImageB = null;	
		helpImage = null;
		spareImageC = null;
		spareImageE = null;
		spareImageD = null;
		timerImage = null;
		tutsSecondImage = null;
		tutsImage = null;
		soundOnImage = null;
		soundOffImage = null;
	}
	
	public void update() {
		
		TouchInput.update();
	
		// A timer tap sets listenTimePending, and it is consumed on the next update, so the text is set
		// once per tap.
		if (listenTimePending) {
			showListenTimeText ();
			listenTimePending = false;
		}
	}
	

	public void showListenTimeText () {
		Clock.setTimeFromText (100, "Listen Time (5-10 sec):");
	}

	
	public void paint(PolygonSpriteBatch batch, float delta) {

		// The background goes down first, and TouchInput.render comes last, so it draws on top of
		// every button.
		Image.draw(batch, bgImage, 0,0);

		backButton.draw(batch);
		creditsButton.draw(batch);
		helpButton.draw(batch);
	
		timerButton.draw(batch);		
		
		// Only one sound button is drawn each frame, chosen by SoundManager.muted.
		if (!SoundManager.muted) {
			soundOnButton.draw(batch);
		} else {
			soundOffButton.draw(batch);
		}
		TouchInput.render(batch);
	}
	
	public void renderBackground(PolygonSpriteBatch batch) {
		
	
	}
	
	public void keyPressed (int key) {
		
		TouchInput.keyPressed (key);
		
		// Key codes 108 and 103 act as a tap at the current TouchInput position, unless a game
		// scene is loading.
		if (key == 108 || key == 103) {
			
			if (!GameScene.isLoadingScene) pointerPressed (key, (int) TouchInput.position.x, (int) TouchInput.position.y);
		}
	}
	
	public void keyReleased (int key) {

		TouchInput.keyReleased (key);
		
		if (key == 108 || key == 103) {
			
			// A key release over soundOffButton is not passed on to pointerReleased.
			if (!soundOffButton.isHit((int) TouchInput.position.x, (int) TouchInput.position.y)) {
				
				if (!GameScene.isLoadingScene) pointerReleased (key, (int) TouchInput.position.x, (int) TouchInput.position.y);
			}
		}
	}	
	
	public void pointerPressed(int pointer, int x, int y) {

		// Only the first button hit in this chain acts, so overlapping buttons cannot both fire
		// from one tap.
		if (creditsButton.isHit(x,y)) {

			// References are dropped before changeView, so this screen holds no buttons or images
			// once the new view is chosen.
			clearButtons();
			unloadImages ();
			
			ScreenManager.changeView(203);
			
		} else if (backButton.isHit(x,y)) {

			clearButtons();
			unloadImages ();
		
			ScreenManager.changeView(201);

		} else if (helpButton.isHit(x,y)) {
		
			unloadImages ();
			clearButtons ();

			ScreenManager.changeView(204);			
			
		} else if (timerButton.isHit(x,y)) {
			// The text is not set here but on the next update.
			listenTimePending = true;
			
		} else if (soundOffButton.isHit(x,y)) {
		
			// Each tap flips SoundManager.muted: muting pauses the sounds, un-muting resumes them.
			if (!SoundManager.muted) {
			
				SoundManager.pauseAll ();
				SoundManager.muted = true;
			} else {
				
				SoundManager.muted = false;
				SoundManager.resumeAll ();
			}
		}	
	}

	public void pointerReleased(int pointer, int x, int y) {

	}

	public void pointerDragged(int pointer, int x, int y) {

	}

	public void onEnter () {
		
	}
	
	public void onPointerMove(int screenX, int screenY) {
	
	}
	
	public void onPointerRelease(int screenX, int screenY) {
	
	}	

	public void onExit() {

	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
	
	}
	
	public void onHide() {
	}
	
	/**
	 * The back, help and credits buttons share one x, 0.855 of the back image width, and are
	 * stacked by screen height. For example, a 1000-pixel-high screen puts help at 300, credits at
	 * 450 and back at 600.
	 */
	private void layoutButtons() {

		backPos = new Vector3((int)(backImage.getWidth() * 0.855f), (int)(GameManager.screenHeight * 0.6f));
		helpPos = new Vector3((int)(backImage.getWidth() * 0.855f), (int)(GameManager.screenHeight * 0.3f));
		creditsPos = new Vector3((int)(backImage.getWidth() * 0.855f), (int)(GameManager.screenHeight * 0.45f));
	
		// Half the timer image width is subtracted so the image is centred on 70% of the width.
		// For example, an 800-pixel screen and a 100-pixel image give x = 560 - 50 = 510.
		timerPos = new Vector3((int)(GameManager.screenWidth * 0.7f - timerImage.getWidth() / 2), (int)(GameManager.screenHeight * 0.8f));
		// Unlike the other buttons, tutsPos takes no image-width offset, so its x is exactly half
		// the screen width.
		tutsPos = new Vector3(GameManager.screenWidth / 2, (int)(GameManager.screenHeight * 0.8f));
		
		soundOnPos = new Vector3((int)(GameManager.screenWidth * 0.5f - soundOnImage.getWidth() / 2), (int)(GameManager.screenHeight * 0.8f));
		soundOffPos = new Vector3((int)(GameManager.screenWidth * 0.5f - soundOffImage.getWidth() / 2), (int)(GameManager.screenHeight * 0.8f));
	}
}
