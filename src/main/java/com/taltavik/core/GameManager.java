/*
 * Dispatches the game loop's update, paint, lifecycle and input callbacks to one current Screen
 * and its overlay list, keeping shared state in static fields. The constructor reads the screen
 * size and sprite batch from Tracker and sizes the stateEnabled flags. initGame must follow it to
 * set the cursor, font and loading image that the key handlers and the loading display use. Each
 * handler checks its own stateEnabled slot: when set, the work runs inside a try that logs and
 * reports any exception; when clear, much the same work runs and exceptions propagate. Key codes
 * and pointer positions are also appended to keySequence until it is long enough to derive and
 * store a UUID.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.ScreenManager;
import com.taltavik.gameplay.TouchInput;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Image;
import com.taltavik.platform.Log2;
import com.taltavik.platform.Prefs;
import com.taltavik.platform.SoundInstance;
import com.taltavik.platform.Tracker;

public class GameManager {
    /**
     * One flag per STATE_ index; a set flag makes the matching handler catch, log and report
     * exceptions instead of letting them propagate. The array is static, so its flags survive a
     * new instance unless its length is not 17.
     */
    public static boolean[] stateEnabled;
    public static boolean running = true;
    public static boolean active = true;
    public static boolean initialized = false;

    /**
     * Indices into stateEnabled, from 0 through 16; each handler reads only its own slot.
     */
    public static int STATE_UPDATE = 0;
    public static int STATE_PAINT = 1;
    public static int STATE_PAINT_GUI = 2;
    public static int STATE_INIT = 3;
    public static int STATE_PAUSE = 4;
    public static int STATE_RESUME = 5;
    public static int STATE_KEY_PRESSED = 6;
    public static int STATE_KEY_RELEASED = 7;
    public static int STATE_RESERVED = 8;
    public static int STATE_POINTER_PRESSED = 9;
    public static int STATE_POINTER_RELEASED = 10;
    public static int STATE_POINTER_DRAGGED = 11;
    public static int STATE_HANDLE_SWIPE = 12;
    public static int STATE_BACK_KEY = 13;
    public static int STATE_USER_INPUT = 14;
    public static int STATE_USER_SELECTION = 15;
    public static int STATE_SPARE = 16;
    /**
     * Set by the constructor and cleared by reset; initGame writes the cursor through it, so a
     * GameManager must be constructed first.
     */
    public static GameManager instance;

    /**
     * Assigned in initGame; keyPressed and keyReleased read it to turn certain key codes into
     * pointer events at its position.
     */
    public Vector3 cursor;
    public static int screenHeight, screenWidth;
    public static boolean musicEnabled;

    public static int clickSoundId;
    public static DualViewport viewports;
    public static int lastScreen;
    public static boolean uuidSaved;
    /**
     * Decimal digits of recorded key codes and pointer coordinates, collected only while uuidSaved
     * is false.
     */
    public static String keySequence;
    public static String uuid;

    Image loadingImage;
    SpriteFont font;
    /**
     * Starting at Long.MAX_VALUE makes the elapsed time in paintGUI negative until a screen has
     * been painted once; each paintGUI with a screen refreshes it.
     */
    long lastPaintTime = Long.MAX_VALUE;
    /**
     * Counts paintGUI calls made while no screen is set; divided by 30 it gives the number of dots
     * after Loading.
     */
    int loadingFrame;
    /**
     * The screen that all callbacks go to; its overlays are walked in list order, and the last
     * element is treated as topmost for input.
     */
    public static Screen currentScreen;


    
    /**
     * Returns the statics to start values before a new GameManager is built, re-reading the size
     * from Tracker.instance. stateEnabled, lastScreen and the running, active and initialized
     * flags are left unchanged.
     */
    public static void reset() {
        instance = null;
        screenWidth = Tracker.instance.getScreenWidth();
        screenHeight = Tracker.instance.getScreenHeight();

        musicEnabled = false;
        clickSoundId = 1;

        currentScreen = null;
        viewports = null;

        uuidSaved = false;
        keySequence = "";
        uuid = "";
    }

    
    /**
     * Tracker.instance must already exist, since the screen size and sprite batch come from it.
     * The cursor, font and loading image stay unset until initGame runs.
     */
    public GameManager() {
        instance = this;
        screenWidth = Tracker.instance.getScreenWidth();
        screenHeight = Tracker.instance.getScreenHeight();
        clickSoundId = SoundInstance.load("/Audio/click.ogg");
        musicEnabled = Clock.isMusicEnabled();

        // A stored UUID means one was already derived, so recordKeyCode stops collecting input.
        uuidSaved = Prefs.get("UUID") != null;

        viewports = new DualViewport(Tracker.instance.batch);

        loadingFrame = 0;
        lastScreen = -1;
        /**
         * Create the states array
         */
        if (stateEnabled == null) {
            // Seventeen slots cover STATE_UPDATE (0) through STATE_SPARE (16). A fresh array has
            // every flag false, so every handler starts without exception catching, while an
            // existing array of the right length keeps its flags.
            stateEnabled = new boolean[17];
        } else if (stateEnabled.length != 17) {
            stateEnabled = new boolean[17];
        }
    }


    /**
     * Updates the current canvas.
     */
    public void update() {
        // The screen updates before its overlays, and the overlays update in list order.
        if (stateEnabled[STATE_UPDATE]) {
            try {
                if (currentScreen != null) {
                    currentScreen.update();

                    for (int i = 0; i < currentScreen.overlays.size(); i++) {
                        currentScreen.overlays.get(i).update();
                    }
                } else {
                    Log2.log("Game.update:->currentCanvas null", (short) 1);
                }
            } catch (Exception ex) {
                // An exception from the screen or any overlay ends the rest of this frame's update
                // after it is logged and reported.
                Log2.logException("GAME_MANAGER_UPDATE",ex);
                Clock.reportException("GAME_MANAGER_UPDATE",ex);
            }
        } else {
            if (currentScreen != null) {
                currentScreen.update();

                for (int i = 0; i < currentScreen.overlays.size(); i++) {
                    currentScreen.overlays.get(i).update();
                }
            } else {
                Log2.log("Game.update:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Paints the current canvas.
     */
    public void paint(PolygonSpriteBatch gl, float viewportWidth) {
        if (stateEnabled[STATE_PAINT]) {
            try {
                if (currentScreen != null) {
                    currentScreen.paint(gl, viewportWidth);
                    for (int i = 0; i < currentScreen.overlays.size(); i++) {
                        currentScreen.overlays.get(i).paint(gl, viewportWidth);
                    }
                } else {
                    Log2.log("Game.paint:->currentCanvas null", (short) 1);
                    Image.setColor(ColorRgba.BLACK);
                    Image.clearScreen();
                    // Centres the text with integer division: with screenWidth 480 and a string
                    // width of 100, x is 240 - 50 = 190.
                    Image.drawString(gl, "Please wait", GameManager.screenWidth / 2 - Image.getStringWidth("Please wait") / 2, GameManager.screenHeight / 2, 255, 255, 255, 255);
                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_PAINT",ex);
                Clock.reportException("GAME_MANAGER_PAINT",ex);
            }
        } else {
            // Unlike the guarded branch, this path paints only the screen, not its overlays.
            if (currentScreen != null) {
                currentScreen.paint(gl, viewportWidth);
            } else {
                Log2.log("Game.paint:->currentCanvas null", (short) 1);
                Image.setColor(ColorRgba.BLACK);
                Image.clearScreen();
                Image.drawString(gl, "Please wait", GameManager.screenWidth / 2 - Image.getStringWidth("Please wait") / 2, GameManager.screenHeight / 2 ,255,255,255,255);
            }
        }
    }

    /**
     * Paints the current screen's GUI.
     */
    public void paintGUI(PolygonSpriteBatch gl) {
        if (stateEnabled[STATE_PAINT_GUI]) {
            try {
                if (currentScreen != null) {
                    /**
                     * Reset the last paint timer.
                     */
                    lastPaintTime = Clock.currentTimeMillis();

                    // Overlays are painted after the screen in list order, so later overlays
                    // appear on top.
                    currentScreen.paintGUI(gl);
                    for (int i = 0; i < currentScreen.overlays.size(); i++) {
                        currentScreen.overlays.get(i).paintGUI(gl);
                    }
                    // This inner try turns a failure in GuiOverlay.paint into a printed stack
                    // trace, so it never reaches the outer handler and is not reported. GuiOverlay
                    // is painted only when ScreenManager.soundEnabled is false, the same condition
                    // under which initGame initializes it.
                    try {
                        if (!ScreenManager.soundEnabled) {
                            GuiOverlay.paint(gl);
                        }
                    } catch (Exception c) {
                        c.printStackTrace();
                    }
                } else {

                    if (Clock.currentTimeMillis() - lastPaintTime > 30000) {
                    }

                    Log2.log("Game.paintGUI:->currentCanvas null", (short) 1);
                    // loadingImage and font are assigned only in initGame, so the loading display
                    // depends on initGame having run.
                    Image.draw(gl, loadingImage, 0, 0);
                    loadingFrame++;
                    // Resets once the quotient exceeds 3: frame 119 gives 3 dots, and frame 120
                    // becomes 0 and gives none. The dots therefore cycle from 0 to 3, each count
                    // held for 30 calls.
                    if (loadingFrame / 30 > 3) {
                        loadingFrame = 0;
                    }
                    
                    String dots = "";
                    for (int i = 0; i < (loadingFrame / 30); i++) {
                        dots = dots + ".";
                    }
                    // The x position is centred on the width of Loading alone, so the word stays
                    // put while the dots grow to the right.
                    font.drawTinted("Loading" + dots, gl, screenWidth / 2 - font.measureWidth("Loading") / 2, screenHeight / 2 , 255,255,255,255);

                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_PAINT_GUI",ex);
                Clock.reportException("GAME_MANAGER_PAINT_GUI",ex);
            }
        } else {
            if ( currentScreen != null ) {

                /**
                 * Reset the last paint timer.
                 */
                lastPaintTime = Clock.currentTimeMillis();

                currentScreen.paintGUI(gl);
                // Skips the overlay pass when overlays is null.
                if ( currentScreen != null && currentScreen.overlays != null)
                {
                    for (int i = 0; i < currentScreen.overlays.size(); i++) {
                        currentScreen.overlays.get(i).paintGUI(gl);
                    }
                }
                try {
                    if (!ScreenManager.soundEnabled) {
                        GuiOverlay.paint(gl);
                    }
                } catch (Exception c) {
                    c.printStackTrace();
                }

            } else {

                if (Clock.currentTimeMillis() - lastPaintTime > 30000) {
                }

                Log2.log("Game.paintGUI:->currentCanvas null", (short) 1);
                Image.draw(gl, loadingImage, 0, 0);
                loadingFrame++;
                if (loadingFrame / 30 > 3) {
                    loadingFrame = 0;
                }
                
                String dots = "";
                for (int i = 0; i < (loadingFrame / 30); i++) {
                    dots = dots + ".";
                }
                font.drawTinted("Loading" + dots, gl, screenWidth / 2 - font.measureWidth("Loading") / 2, screenHeight / 2 ,255,255,255,255);
            }

        }
    }

    /**
     * Pauses the current Canvas.
     */
    public void pause() {
        // Only the screen is paused; overlays receive no pause call.
        if (stateEnabled[STATE_PAUSE]) {
            try {
                if (currentScreen != null) {
                    currentScreen.pause();
                } else {
                    Log2.log("Game.pause:->currentCanvas null", (short) 1);
                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_PAUSE",ex);
                Clock.reportException("GAME_MANAGER_PAUSE",ex);
            }
        } else {
            if (currentScreen != null) {
                currentScreen.pause();
            } else {
                Log2.log("Game.pause:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Resumes the current Canvas.
     */
    public void resume() {
        // As with pause, only the screen is resumed, not its overlays.
        if (stateEnabled[STATE_RESUME]) {
            try {
                if (currentScreen != null) {
                    currentScreen.resume();
                } else {
                    Log2.log("Game.resume:->currentCanvas null", (short) 1);
                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_RESUME",ex);
                Clock.reportException("GAME_MANAGER_RESUME",ex);
            }
        } else {
            if (currentScreen != null) {
                currentScreen.resume();
            } else {
                Log2.log("Game.resume:->currentCanvas null", (short) 1);
            }
        }
    }

    public void userInputReceived(String message) {
        // This handler does not consult stateEnabled: it always catches, logs and reports
        // exceptions, and drops the message without logging when no screen is set.
        try {
            if (currentScreen != null) {
                currentScreen.userInputReceived(message);
            }
        } catch (Exception ex) {
            Log2.logException("GameManager->userInputReceived",ex);
            Clock.reportException("GameManager->userInputReceived",ex);
        }
    }

    /**
     * Handles a selection made by the user.
     */
    public void onUserSelection(int selection, int identifier) {
        // Selections go to the screen only, never to overlays.
        if (stateEnabled[STATE_USER_SELECTION]) {
            try {
                if (currentScreen != null) {
                    currentScreen.onUserSelection(selection, identifier);
                } else {
                    Log2.logMessage("Game.onBackKey:->currentCanvas null");
                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_USER_SELECTION",ex);
                Clock.reportException("GAME_MANAGER_USER_SELECTION",ex);
            }
        } else {
            if (currentScreen != null) {
                currentScreen.onUserSelection(selection, identifier);
            } else {
                Log2.logMessage("Game.onBackKey:->currentCanvas null");
            }
        }
    }

    /**
     * Captures the key press input from the user
     */
    public void keyPressed(int keyCode) {
        // With the flag set, only code 157 gets extra handling; the key-to-pointer and overlay
        // back mappings run only in the unguarded branch below.
        if (stateEnabled[STATE_KEY_PRESSED]) {
            try {
                if (currentScreen != null) {
                    currentScreen.keyPressed(keyCode);
                    // Code 157 calls onBackKey after the screen has seen the key, and onBackKey
                    // goes straight to the screen, passing over any overlays.
                    if (keyCode == 157) {
                        onBackKey();
                    }
                } else {
                    Log2.log("Game.keyPressed:->currentCanvas null", (short) 1);
                }
                // The key is recorded even when no screen is set, and it is passed as both
                // arguments, so each press appends its digits twice: code 66 appends 6666.
                recordKeyCode(keyCode, keyCode);
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_KEY_PRESSED",ex);
                Clock.reportException("GAME_MANAGER_KEY_PRESSED",ex);
            }
        } else {
            if (currentScreen != null) {
                currentScreen.keyPressed(keyCode);
                // These four codes are forwarded as a press at the cursor position after the
                // screen's own keyPressed; cursor stays null until initGame runs.
                switch (keyCode) {
                    case 150:
            		case  156:
        			case 118:
        			case 23:
                        this.pointerPressed(0, (int) cursor.x, (int) cursor.y);
                        break;
                     case 179:
        			case 123:

        				// The back action goes to the topmost overlay when any exist, and
        				// otherwise to the screen.
        				if (currentScreen.overlays.size() > 0) {
        						currentScreen.overlays.get(currentScreen.overlays.size() - 1).onBackKey();
        				} else {
                                currentScreen.onBackKey();
        				}
        				break;

            		default:
                }
                if (keyCode == 157) {
                    onBackKey();
                }
            } else {
                Log2.log("Game.keyPressed:->currentCanvas null", (short) 1);
            }
            recordKeyCode(keyCode, keyCode);
        }
    }

    /**
     * Captures the key release input from the user
     */
    public void keyReleased(int keyCode) {
        if (stateEnabled[STATE_KEY_RELEASED]) {
            try {
                if (currentScreen != null) {
                    currentScreen.keyReleased(keyCode);
                } else {
                    Log2.log("Game.keyReleased:->currentCanvas null", (short) 1);
                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_KEY_RELEASED",ex);
                Clock.reportException("GAME_MANAGER_KEY_RELEASED",ex);
            }
        } else {
            if (currentScreen != null) {
                currentScreen.keyReleased(keyCode);
                
                
                // The same four codes that produce a press in keyPressed produce a release here at
                // the cursor, so a key press and release reach the pointer handlers as a pair.
                switch (keyCode) {

                    case 150:
            		case  156:
        			case 118:
        			case 23:
                        this.pointerReleased(0, (int) cursor.x, (int) cursor.y);
                        break;
            		default:
                }
            } else {
                Log2.log("Game.keyReleased:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Handles the pointer dragging by the user
     */
    public void pointerDragged(int id, int x, int y) {
        if (stateEnabled[STATE_POINTER_DRAGGED]) {
            try {
                if (currentScreen != null) {
                    currentScreen.pointerDragged(id, x, y);
                } else {
                    Log2.log("Game.pointerDragged:->currentCanvas null", (short) 1);
                }

            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_POINTER_DRAGGED",ex);
                Clock.reportException("GAME_MANAGER_POINTER_DRAGGED",ex);
            }
        } else {
            if (currentScreen != null) {
                currentScreen.pointerDragged(id, x, y);
            } else {
                Log2.log("Game.pointerDragged:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Handles the pointer press pressed by the user
     */
    public void pointerPressed(int id, int x, int y) {
        if (stateEnabled[STATE_POINTER_PRESSED]) {
            try {
                // When GuiOverlay claims the point, nothing else sees the press and it is not
                // recorded.
                if (!GuiOverlay.consumesPointer(x, y)) {
                    if (currentScreen != null) {
                        // Only the topmost overlay receives the press, and the screen is skipped
                        // while any overlay is open.
                        if (currentScreen.overlays.size() > 0) {
                                currentScreen.overlays.get(currentScreen.overlays.size() - 1).pointerPressed(id, x, y);
                        } else {
                            currentScreen.pointerPressed(id, x, y);
                        }
                    }
                    // Coordinates are recorded even when no screen is set.
                    recordKeyCode(x, y);
                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_POINTER_PRESSED",ex);
                Clock.reportException("GAME_MANAGER_POINTER_PRESSED",ex);
            }
        } else {
            if (!GuiOverlay.consumesPointer(x, y)) {
                if (currentScreen != null) {
                    if (currentScreen.overlays.size() > 0) {
                            currentScreen.overlays.get(currentScreen.overlays.size() - 1).pointerPressed(id, x, y);
                    } else {
                        currentScreen.pointerPressed(id, x, y);
                    }
                }
                recordKeyCode(x, y);
            }
        }
    }

    /**
     * Handles the pointer pressed released from the user
     */
    public void pointerReleased(int id, int x, int y) {
        if (stateEnabled[STATE_POINTER_RELEASED]) {
            try {
                if (currentScreen != null) {
                    // Unlike a press, a release goes to the topmost overlay and then to the screen
                    // as well, so the screen also sees releases whose presses went to an overlay.
                    if (currentScreen.overlays.size() > 0) {
                        currentScreen.overlays.get(currentScreen.overlays.size() - 1).pointerReleased(id, x, y);
                    }
                    currentScreen.pointerReleased(id, x, y);
                } else {
                    Log2.logMessage("Game.pointerReleased:->currentCanvas null");
                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_POINTER_RELEASED",ex);
                Clock.reportException("GAME_MANAGER_POINTER_RELEASED",ex);
            }
        } else {
            if (currentScreen != null) {
                if (currentScreen.overlays.size() > 0) {
                    currentScreen.overlays.get(currentScreen.overlays.size() - 1).pointerReleased(id, x, y);
                }
                currentScreen.pointerReleased(id, x, y);
            } else {
                Log2.logMessage("Game.pointerReleased:->currentCanvas null");
            }
        }
    }

    /**
     * Handles the swipe from the user
     */
    public void handleSwipe(int x, int y) {
        if (stateEnabled[STATE_HANDLE_SWIPE]) {
            try {
                if (currentScreen != null) {
                    currentScreen.handleSwipe(x, y);
                } else {
                    Log2.log("Game.handleSwipe:->currentCanvas null", (short) 1);
                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_HANDLE_SWIPE",ex);
                Clock.reportException("GAME_MANAGER_HANDLE_SWIPE",ex);
            }
        } else {
            if (currentScreen != null) {
                currentScreen.handleSwipe(x, y);
            } else {

                Log2.log("Game.handleSwipe:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Handles the back key input from the user
     */
    public void onBackKey() {
        if (stateEnabled[STATE_BACK_KEY]) {
            try {
                if (currentScreen != null) {
                    // Goes to the screen only; routing to the topmost overlay happens only in
                    // keyPressed's unguarded branch.
                    currentScreen.onBackKey();
                } else {
                    Log2.log("Game.onBackKey:->currentCanvas null", (short) 1);
                }
            } catch (Exception ex) {
                Log2.logException("GAME_MANAGER_BACK_KEY",ex);
                Clock.reportException("GAME_MANAGER_BACK_KEY",ex);
            }
        } else {
            if (currentScreen != null) {
                currentScreen.onBackKey();
            } else {
                Log2.log("Game.onBackKey:->currentCanvas null", (short) 1);
            }
        }
    }

    public void recordKeyCode(int k1, int k2) {
        // Both values are appended as decimal strings. Example: keyPressed(66) adds 6666 (length
        // 4), a press at (120, 45) adds 12045 (length 9), and one at (300, 50) adds 30050 (length
        // 14), which exceeds 13 and triggers saveUuid.
        if (!uuidSaved) {
            keySequence += k1;
            keySequence += k2;
        }

        if (!uuidSaved && keySequence.length() > 13) {
            saveUuid();
        }
    }

    /**
     * Derives the UUID from the collected sequence through Clock.toUuid and stores it under the
     * UUID key that the constructor checks. Setting uuidSaved stops further recording.
     */
    public static void saveUuid() {
        uuid = Clock.toUuid(keySequence);
        uuidSaved = true;
        Prefs.save("UUID", uuid);
    }
    public void initGame()
	{

		// Must run after the constructor, since it writes through instance. cursor holds the same
		// object as TouchInput.position, so the key handlers see the latest touch position.
		instance.cursor = TouchInput.position;

	// GuiOverlay is reset and initialized only when ScreenManager.soundEnabled is false, the same
	// condition under which paintGUI paints it.
	if(!ScreenManager.soundEnabled)
	{
		GuiOverlay.current = null;
		GuiOverlay.initialize();
	}
	
	/**
	 * Stores last launch count of the Game.
	 */
	if(Prefs.getOrDefault("launchCount", null) == null)
	{
		// Seeds launchCount with 0 only when it is absent, so an existing count is kept.
		Prefs.save("launchCount", "0");
	}
	
	ScreenManager.preloadAssets();
	// font and loadingImage, assigned here, are what paintGUI draws while no screen is set.
	font = ScreenManager.orangeFont;
	loadingImage = new Image("images/play/bg.png");
	
	}

}
