/*
 * Drives the on-screen pet in each scene numbered by GameScene.sceneState: the room, bathroom,
 * kitchen, bedroom and gym handlers below, with GameScene.gymScreen choosing the gym activity.
 * Each update runs the branches for the current scene and screen, then advances the current
 * animation unless that screen's gate holds it. The public reaction methods each pick an animation
 * set and usually clear canIdle; onMessage passes a finished set to a per-scene handler, which
 * chains to the next set or returns to idle through setIdleState or forceIdleState. Set numbers
 * only mean something for the loader that built the current Animation, so the scene's load method
 * must run before its reactions are used. State is shared through static fields such as instance,
 * petStats and canIdle, and through GameScene's static flags, which this class both reads and
 * writes.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.Collision;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Utility;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;
import com.taltavik.platform.Log2;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Prefs;

/**
 * The constructor points the static instance and petStats at the new object, and update reads
 * instance.animation on gymScreen 9, so that branch looks at the most recently built player's
 * animation.
 */
public class GymPlayer extends SceneObject {
    public static PetStats petStats;
    static boolean sleeping;
    /**
     * Gates onBedTapped and, in the bedroom handler, the move to sleep when set 2 completes.
     */
    public static boolean tapEnabled;
    /**
     * While true in sceneState 2 with neither the tool nor the bath flag up, update parks the
     * player and runs updateBathFinish each frame; render also hides the shadow, and setIdleState
     * will not switch to set 0. followTool and updateBathFinish clear it.
     */
    public static boolean counting;
    /**
     * Skips drawing the body frame only; the shadow and stats are still drawn. The bedroom set 4
     * handler toggles it while the lights are off.
     */
    public static boolean hidden;
    /**
     * Bedroom-only frame timer: while timerActive, update counts timerTicks and clears both on
     * frame 201 (200 itself passes neither test).
     */
    public static boolean timerActive;
    public static int timerTicks;
    /**
     * onBedroomAnimationComplete removes popup and clears popupShown at the start of every
     * completion.
     */
    public static GymPopup popup;
    public static boolean popupShown;
    /**
     * True for one update in every 50 on sceneState 6, toggled through musicTimer.
     */
    public static boolean musicPaused;
    /**
     * Built once on first need and reused; update adds it to GameObjectManager.objects when absent
     * and removes it when the tutorial ends or a jump starts.
     */
    public static TapTutorial skipHint;
    /**
     * While true the skipping screen's animation does not advance, which holds the rope tutorial
     * frame.
     */
    public static boolean skippingActive;
    public static GymPlayer instance;
    /**
     * Static: cleared by most reaction methods and set again by the idle and completion handlers.
     * resumeIdle and startHeadSequence do nothing while it is false, and the shiver event holds it
     * false.
     */
    static boolean canIdle;
    public static boolean paused;
    public static boolean debugMode = false;
    /**
     * Timestamp for the room idle roll: tryRoomIdleAnimation waits until idleIntervalMs has passed
     * since it.
     */
    long lastSoundTime;
    /**
     * Frames counted by updateBathFinish; back to 0 once the bath finishes.
     */
    public int holdFrames;
    /**
     * Timestamp for the gym idle roll in tryGymIdleAnimation; restamped when main-gym sets return
     * to 0, so the next roll waits another idleIntervalMs.
     */
    long lastMusicTime;
    public long lastJugglingTime;
    float dragStartX;
    float dragStartY;
    float dragEndX;
    float dragEndY;
    float dragDeltaX;
    float dragDeltaY;
    /**
     * While true on gymScreen 9 the animation does not advance at all. loadPullupsAnimations sets
     * it; jumpOffBar and the pullups set 0 completion clear it.
     */
    public boolean jumpReady;
    /**
     * While true on gymScreen 10 the animation does not advance. The main-gym and skipping loaders
     * leave it set; setIdleState, startTreadmill and stopTreadmill clear it.
     */
    boolean transitioning;
    /**
     * One-shot guards for the landing sound at frame 3 of each gym activity; each start method
     * clears its own guard so the next attempt plays the sound once again.
     */
    private boolean pullupsCueDone;
    private boolean cyclingCueDone;
    private boolean treadmillCueDone;
    /**
     * While true on gymScreen 8 the animation is frozen; loadCyclingAnimations sets it and
     * stopCycling clears it.
     */
    private boolean sessionStarted;
    /**
     * Copied from the food's needsDoubleTap; decides the branch when kitchen set 2 completes.
     */
    boolean foodDisliked;
    /**
     * Passed to Image.draw as the last argument; only playLookAround and the right-side pokes and
     * slaps set it true.
     */
    private boolean flipSprite;
    /**
     * Hits since the last lieDown; onHit and onHitFlipped collapse from 3 on.
     */
    private int hitCount;
    /**
     * Frames spent on sceneState 2, set 2, frame 2; playTickle resets it.
     */
    private int tickleTicks;
    /**
     * One-shot guards for the two fall sounds in playFallSounds; collapse clears both.
     */
    private boolean collapseSoundPlayed;
    private boolean thudSoundPlayed;
    private boolean treadmillStarted;
    private long treadmillStartTime;
    /**
     * Frames since the room set 3 completion started the collapse countdown.
     */
    private int idleFrameCount;
    private boolean careTouched;
    private int musicTimer;
    private float angleToTool;
    /**
     * Frames the pull-up has been held on frame 1. It is only reset when it passes 10, so separate
     * short holds add up.
     */
    private int holdCounter;
    /**
     * Time of the last treadmill point from stopTreadmill; starting at 0 lets the first eligible
     * call score at once.
     */
    private long lastDragTime;
    private boolean careTouchedScreen;
    /**
     * Private and never cleared in this class, so once the 61st stopTreadmill call sets it, it
     * stays true; waitFrames counts the calls up to that point.
     */
    private boolean timerReady;
    private int waitFrames;
    /**
     * Taps completed under the rope tutorial; at 3 the tutorial is switched off.
     */
    private int skipCount;
    /**
     * Makes the TAPTUTSSKIPPING save and the skipCount reset happen once per player object.
     */
    private boolean tapTutorialDone;
    private boolean skippingCueDone;
    /**
     * Counts bedroom set 4 completions while the lights are off, for the hidden toggle.
     */
    private int hideFrames;
    /**
     * Shadow draw point: resetPosition sets both, and updateShadowPosition only moves shadowY.
     */
    int shadowX;
    int shadowY;
    /**
     * Room frames counted while waitingForRun; read when set 1 completes.
     */
    int idleTicks;
    long currentTime;
    /**
     * The screen's centre, written to position in resetPosition. Both are fixed at construction,
     * so a later change to the screen size is not picked up.
     */
    final int centerY = (int) (GameManager.screenHeight * 0.5F);
    final int centerX = (int) (GameManager.screenWidth * 0.5F);
    /**
     * Set only by onTapped; with idleTicks it turns the end of room set 1 into set 21 once 20
     * frames have passed.
     */
    boolean waitingForRun = false;
    /**
     * Set when room set 3 completes; update then runs the 45-frame countdown to lieDown.
     */
    private boolean countdownActive = false;
    public boolean hasLeft = false;
    // Squared drag distance a rub has to exceed
    final int minDragDistanceSq;
    private Image shadowSprite;
    /**
     * Where the current press began, written by onPointerDown and used as the origin of the drag
     * distance.
     */
    Vector3 touchPoint;
    public Vector3 lastPosition;
    /**
     * Frames of the current shiver event (GameScene.eventActive) in the room.
     */
    private int idleFrames;
    /**
     * Minimum milliseconds between idle-animation rolls in the room and the gym.
     */
    private int idleIntervalMs;

    public GymPlayer() {
        // A final field with no initializer must be assigned in the constructor, before anything
        // reads it.
        minDragDistanceSq = 100000;
        debugMode = false;
        petStats = new PetStats();
        state = 301;
        shadowSprite = new Image("images/shadowParrot.png");
        canIdle = true;
        // instance is static, so other code reaches the most recently constructed player.
        // Construction also replaces petStats with a fresh PetStats.
        instance = this;
        touchPoint = new Vector3();
        lastPosition = new Vector3();
        // loadRoomAnimations below replaces this Animation with the room set list, so a new player
        // starts with room set numbering.
        animation = new Animation(this);
        idleFrames = 0;
        loadRoomAnimations();
        position = new Vector3();
        collision = new Collision(this, width, height);
        idleIntervalMs = 10000;
    }

    /**
     * Each loader unloads every player asset before loading its own set, so only one set is
     * resident. Animation indices refer to the order of the addFrames calls below.
     */
    void loadKitchenAnimations() {
        RoomAssets.releasePlayerStates();
        RoomAssets.loadEatingPaths();
        animation = null;
        animation = new Animation(this);
        animation.addFrames(RoomAssets.loadPlayerState(0), 2000);
        animation.addFrames(RoomAssets.loadPlayerState(1), 500);
        animation.addFrames(RoomAssets.loadPlayerState(2), 500);
        animation.addFrames(RoomAssets.loadPlayerState(3), 500);
        animation.addFrames(RoomAssets.loadPlayerState(4), 300);
        animation.addFrames(RoomAssets.loadPlayerState(5), 500);
        animation.addFrames(RoomAssets.loadPlayerState(6), 300);
        animation.addFrames(RoomAssets.loadPlayerState(7), 500);
        animation.addFrames(RoomAssets.loadPlayerState(8), 1000);
        animation.addFrames(RoomAssets.loadPlayerState(9), 600);
    }

    void loadMainGymAnimations() {
        // transitioning is left true, so on gymScreen 10 the animation is held until setIdleState
        // or a treadmill start or stop clears it.
        transitioning = true;
        RoomAssets.releasePlayerStates();
        RoomAssets.loadMainGymPaths();
        animation = null;
        animation = new Animation(this);
        animation.addFrames(RoomAssets.loadPlayerState(0), 2000);
        animation.addFrames(RoomAssets.loadPlayerState(1), 500);
        animation.addFrames(RoomAssets.loadPlayerState(2), 500);
        animation.addFrames(RoomAssets.loadPlayerState(3), 5);
        animation.addFrames(RoomAssets.loadPlayerState(4), 1000);
        animation.addFrames(RoomAssets.loadPlayerState(5), 700);
        animation.addFrames(RoomAssets.loadPlayerState(6), 500);
        animation.addFrames(RoomAssets.loadPlayerState(7), 500);
        animation.addFrames(RoomAssets.loadPlayerState(8), 500);
        animation.addFrames(RoomAssets.loadPlayerState(9), 500);
        animation.addFrames(RoomAssets.loadPlayerState(10), 500);
    }

    void loadSkippingAnimations() {
        // The skipping sets start frozen: update will not advance them until transitioning is
        // cleared, for example by setIdleState.
        transitioning = true;
        RoomAssets.releasePlayerStates();
        RoomAssets.loadSkippingPaths();
        animation = null;
        animation = new Animation(this);
        animation.addFrames(RoomAssets.loadPlayerState(0), 700);
        animation.addFrames(RoomAssets.loadPlayerState(1), 700);
    }

    void loadPullupsAnimations() {
        // jumpReady keeps the pull-up animation frozen until jumpOffBar or a set 0 completion
        // clears it.
        jumpReady = true;
        RoomAssets.releasePlayerStates();
        RoomAssets.loadPullUpPaths();
        animation = null;
        animation = new Animation(this);
        animation.addFrames(RoomAssets.loadPlayerState(0), 500);
        animation.addFrames(RoomAssets.loadPlayerState(1), 10000);
        animation.addFrames(RoomAssets.loadPlayerState(2), 700);
    }

    void loadCyclingAnimations() {
        // sessionStarted freezes the cycling animation until stopCycling.
        sessionStarted = true;
        RoomAssets.releasePlayerStates();
        RoomAssets.loadCyclingPaths();
        animation = null;
        animation = new Animation(this);
        animation.addFrames(RoomAssets.loadPlayerState(0), 1000);
        animation.addFrames(RoomAssets.loadPlayerState(1), 700);
    }

    void loadTreadmillAnimations() {
        transitioning = true;
        RoomAssets.releasePlayerStates();
        RoomAssets.loadTreadmillPaths();
        animation = null;
        animation = new Animation(this);
        animation.addFrames(RoomAssets.loadPlayerState(0), 1000);
        animation.addFrames(RoomAssets.loadPlayerState(1), 500);
        // transitioning is cleared again before returning, so it ends false after this loader.
        transitioning = false;
    }

    void loadRoomAnimations() {
        RoomAssets.releasePlayerStates();
        RoomAssets.loadRoomPaths();
        animation = null;
        animation = new Animation(this);
        animation.addFrames(RoomAssets.loadPlayerState(0), 1000);
        animation.addFrames(RoomAssets.loadPlayerState(1), 400);
        animation.addFrames(RoomAssets.loadPlayerState(2), 800);
        animation.addFrames(RoomAssets.loadPlayerState(3), 500);
        animation.addFrames(RoomAssets.loadPlayerState(4), 1000);
        animation.addFrames(RoomAssets.loadPlayerState(5), 500);
        animation.addFrames(RoomAssets.loadPlayerState(6), 300);
        animation.addFrames(RoomAssets.loadPlayerState(7), 500);
        animation.addFrames(RoomAssets.loadPlayerState(8), 700);
        animation.addFrames(RoomAssets.loadPlayerState(9), 700);
        animation.addFrames(RoomAssets.loadPlayerState(10), 700);
        animation.addFrames(RoomAssets.loadPlayerState(11), 500);
        animation.addFrames(RoomAssets.loadPlayerState(12), 500);
        animation.addFrames(RoomAssets.loadPlayerState(13), 700);
        animation.addFrames(RoomAssets.loadPlayerState(14), 500);
        animation.addFrames(RoomAssets.loadPlayerState(15), 500);
        animation.addFrames(RoomAssets.loadPlayerState(16), 2000);
        animation.addFrames(RoomAssets.loadPlayerState(17), 1500);
        animation.addFrames(RoomAssets.loadPlayerState(18), 600);
        animation.addFrames(RoomAssets.loadPlayerState(19), 1200);
        animation.addFrames(RoomAssets.loadPlayerState(20), 600);
        animation.addFrames(RoomAssets.loadPlayerState(21), 300);
        animation.addFrames(RoomAssets.loadPlayerState(22), 500);
        animation.addFrames(RoomAssets.loadPlayerState(23), 500);
    }

    void loadBedroomAnimations() {
        RoomAssets.releasePlayerStates();
        RoomAssets.loadBedroomPaths();
        animation = null;
        animation = new Animation(this);
        animation.addFrames(RoomAssets.loadPlayerState(0), 3000);
        animation.addFrames(RoomAssets.loadPlayerState(1), 1000);
        animation.addFrames(RoomAssets.loadPlayerState(2), 1500);
        animation.addFrames(RoomAssets.loadPlayerState(3), 2000);
        animation.addFrames(RoomAssets.loadPlayerState(4), 2000);
        animation.addFrames(RoomAssets.loadPlayerState(5), 2000);
        animation.addFrames(RoomAssets.loadPlayerState(6), 700);
        // The bedroom starts on set 1, not set 0.
        setRestingAnimation();
    }

    void loadBathroomAnimations() {
        RoomAssets.releasePlayerStates();
        RoomAssets.loadBathroomPaths();
        animation = null;
        animation = new Animation(this);
        animation.addFrames(RoomAssets.loadPlayerState(0), 2000);
        animation.addFrames(RoomAssets.loadPlayerState(1), 1000);
        animation.addFrames(RoomAssets.loadPlayerState(2), 1000);
        animation.addFrames(RoomAssets.loadPlayerState(3), 50);
        animation.addFrames(RoomAssets.loadPlayerState(4), 600);
        animation.addFrames(RoomAssets.loadPlayerState(5), 2780);
    }

    @Override
    public void update() {
        // Fall sounds and shadow are handled before any scene logic, so they see the set and frame
        // left by the previous frame's advance.
        playFallSounds();
        updateShadowPosition();
        if (GameScene.sceneState == 2 && animation.currentSet == 2 && animation.currentFrame == 2) {
            tickleTicks++;
        }
        currentTime = Clock.currentTimeMillis();
        // petStats is updated every frame in every scene, not only where it is drawn.
        petStats.update();
        if (GameScene.sceneState == 1) {
            // Collapse countdown: frames 1 to 14 wait, frames 15 to 45 request set 23 each frame,
            // and frame 45 then calls lieDown (set 4, hitCount back to 0) and ends the countdown.
            if (countdownActive) {
                idleFrameCount++;
                // The pre-fall sound is stopped on every countdown frame.
                SoundManager.stop(ActionCodes.beforeFallingSound);
                if (idleFrameCount >= 15) {
                    animation.setSet(23, false, -1);
                }
                if (idleFrameCount >= 45) {
                    lieDown();
                    countdownActive = false;
                    idleFrameCount = 0;
                }
            }
            if (waitingForRun) {
                idleTicks++;
            }
            if (animation.currentSet != 8 || animation.currentSet != 9) {
                tryRoomIdleAnimation();
            }
            // Shiver event: on idle frames 1 to 129 canIdle is held false and the shivering sound
            // requested each frame; on frame 130 the event flag, sound and counter are cleared,
            // other sounds resume and forceIdleState returns to set 0.
            if (GameScene.eventActive) {
                idleFrames++;
                if (idleFrames < 130) {
                    canIdle = false;
                    SoundManager.playSound(ActionCodes.shiveringSound);
                } else {
                    GameScene.eventActive = false;
                    canIdle = true;
                    idleFrames = 0;
                    SoundManager.stop(ActionCodes.shiveringSound);
                    SoundManager.resumeAll();
                    forceIdleState();
                }
            }
        }
        if (GameScene.sceneState == 6) {
            tryGymIdleAnimation();
            // musicTimer runs from 1 to 49 with musicPaused false; at 50 it sets musicPaused true
            // and restarts, so the flag is true for one update in 50.
            musicTimer++;
            if (musicTimer < 50) {
                musicPaused = false;
            } else {
                musicPaused = true;
                musicTimer = 0;
            }
        }
        // Each gym activity plays the landing sound once when its set reaches frame 3; cycling and
        // treadmill also stop their running sound first.
        if (GameScene.gymScreen == 9 && animation.currentSet == 2 && animation.currentFrame == 3 && !pullupsCueDone) {
            SoundManager.playSound(ActionCodes.fallOnCarpetSound);
            pullupsCueDone = true;
        }
        if (GameScene.gymScreen == 8 && animation.currentSet == 1 && animation.currentFrame == 3 && !cyclingCueDone) {
            SoundManager.stop(ActionCodes.bicycleSound);
            SoundManager.playSound(ActionCodes.fallOnCarpetSound);
            cyclingCueDone = true;
        }
        if (GameScene.gymScreen == 7 && animation.currentSet == 1 && animation.currentFrame == 3 && !treadmillCueDone) {
            SoundManager.stop(ActionCodes.treadmillSound);
            SoundManager.playSound(ActionCodes.fallOnCarpetSound);
            treadmillCueDone = true;
        }
        if (GameScene.gymScreen == 10 && animation.currentSet == 1 && animation.currentFrame == 3 && !skippingCueDone) {
            SoundManager.playSound(ActionCodes.fallOnCarpetSound);
            skippingCueDone = true;
        }
        // On set 0 frames 0 and 1 the player goes to resetPosition's spot, which also moves the
        // shadow; other frames use the centre of the current screen size and leave the shadow
        // alone.
        if (GameScene.gymScreen == 9) {
            if (instance.animation.currentSet == 0) {
                if (instance.animation.currentFrame != 0 && instance.animation.currentFrame != 1) {
                    position.x = (int) (GameManager.screenWidth * 0.5);
                    position.y = (int) (GameManager.screenHeight * 0.5);
                } else {
                    resetPosition();
                }
            }
            if (animation.currentSet == 1) {
                // A hit marker is consumed once: it adds one point and shows frame 1, then is
                // cleared so the same hit is not scored again.
                if (PullupsGame.hitMarker) {
                    GameScene.pullupsScore.addScore();
                    animation.currentFrame = 1;
                    PullupsGame.hitMarker = false;
                }
                // While the bar is held on frame 1, frame 0 comes back on the 11th counted frame.
                if (GameScene.pullupHeld && animation.currentSet == 1 && animation.currentFrame == 1) {
                    holdCounter++;
                    if (holdCounter > 10) {
                        animation.currentFrame = 0;
                        holdCounter = 0;
                    }
                }
            }
        }
        if (animation.currentSet == 0 && GameScene.gymScreen == 10) {
            // The rope tutorial covers the first three taps; when skipCount reaches 3,
            // skipTutsNeeded is cleared and the else branch runs from then on.
            if (TapTutorial.skipTutsNeeded && skipCount < 3) {
                if (animation.currentFrame == 3) {
                    // Setting skippingActive holds the animation on frame 3 through the update
                    // gate at the end of this method. The one rope tutorial, added back each time
                    // it removes itself, therefore stays up until GameScene.skipTapped arrives.
                    skippingActive = true;
                    if (!GameObjectManager.objects.contains(skipHint)) {
                        if (skipHint == null) skipHint = new TapTutorial((int) position.x + 50, (int) (position.y - 10.0F));
                        GameObjectManager.objects.add(skipHint);
                    }
                    if (GameScene.skipTapped) {
                        skippingActive = false;
                        skipCount++;
                        if (!skippingActive) {
                            GameObjectManager.objects.remove(skipHint);
                        }
                        if (skipCount == 3) {
                            TapTutorial.skipTutsNeeded = false;
                        }
                    }
                }
            } else {
                // Once tutorials are not needed the hint is removed every frame; the preference
                // save and the skipCount reset happen only on the first such frame.
                skippingActive = false;
                GameObjectManager.objects.remove(skipHint);
                if (!tapTutorialDone) {
                    Prefs.save("TAPTUTSSKIPPING", "false");
                    skipCount = 0;
                    tapTutorialDone = true;
                }
            }
            // Reaching frame 4 with no tap starts a jump through startSkipping.
            if (animation.currentFrame == 4 && !GameScene.skipTapped) {
                startSkipping();
                GameObjectManager.objects.remove(skipHint);
            }
            // A pending tap is consumed here, after the tutorial branch has seen it: the animation
            // jumps to frame 5 and a point is added.
            if (GameScene.skipTapped) {
                animation.currentFrame = 5;
                GameScene.skipTapped = false;
                GameScene.skippingScore.addScore();
            }
        }
        if (GameScene.sceneState == 2) {
            // Bath finish: the player is parked at 40% across and 38% down while counting, with
            // neither the tool nor the bath active.
            if (counting && !GameScene.toolActive && !GameScene.bathing) {
                position.x = (int) (GameManager.screenWidth * 0.4F);
                position.y = (int) (GameManager.screenHeight * 0.38);
                updateBathFinish();
            }
            // While the tool is active the player is switched to set 5 each frame and its frame is
            // chosen from the angle, because set 5 is not advanced in this scene.
            if (GameScene.toolActive && !counting) {
                dragStartX = position.x;
                dragStartY = position.y;
                dragEndX = GameScene.bathTool.position.x;
                dragEndY = GameScene.bathTool.position.y;
                dragDeltaX = dragEndX - dragStartX;
                dragDeltaY = dragEndY - dragStartY;
                // angleToTool holds the value of Utility.angle, in the same units as the 80,
                // 110 and 135 thresholds below.
                angleToTool = (float) Utility.angle(GameScene.bathTool.position, position);
                followTool();
                if (animation.currentSet == 5) {
                    // Pick the frame that faces the tool
                    if (angleToTool <= 135.0F && angleToTool >= 110.0F) {
                        animation.currentFrame = 1;
                    } else if (angleToTool < 110.0F && angleToTool >= 80.0F) {
                        animation.currentFrame = 2;
                    } else if (angleToTool < 80.0F) {
                        animation.currentFrame = 0;
                    }
                }
            }
        }
        if (GameScene.sceneState == 5 && timerActive) {
            timerTicks++;
            if (timerTicks < 200) {}
            if (timerTicks > 200) {
                timerTicks = 0;
                timerActive = false;
            }
        }
        // Advancing comes last and is gated per screen: bathroom set 5 is picked by angle; pullups
        // set 1 is driven by hits and holds, and every pullups set waits on jumpReady; skipping
        // waits on a pending tap, the tutorial hold or transitioning; cycling waits on
        // sessionStarted. Outside the bathroom, gymScreen alone picks the branch.
        if (GameScene.sceneState == 2) {
            if (animation.currentSet != 5) {
                animation.update();
            }
        } else if (GameScene.gymScreen == 9) {
            if (animation.currentSet == 0) {}
            if (animation.currentSet != 1 && !jumpReady) {
                animation.update();
            }
        } else if (GameScene.gymScreen == 10) {
            if (!GameScene.skipTapped && !skippingActive && !transitioning) {
                animation.update();
            }
        } else if (GameScene.gymScreen == 8) {
            if (!sessionStarted) {
                animation.update();
            }
        } else {
            animation.update();
        }
    }

    public void playHappyAnimation() {
        animation.setSet(18, false, 3);
    }

    public void setSkippingIdle() {
        animation.setSet(0, false, -1);
    }

    /**
     * The guard keeps a jump already on set 1 from being restarted or recorded again; otherwise it
     * records a miss, starts the jump and re-arms the frame 3 landing sound.
     */
    public void startSkipping() {
        if (animation.currentSet != 1) {
            GameScene.skippingScore.recordMiss();
            animation.setSet(1, false, 1);
            skippingCueDone = false;
        }
    }

    /**
     * Clearing sessionStarted lets the cycling animation advance again, from set 0 at 53% across
     * and half-way down.
     */
    public void stopCycling() {
        sessionStarted = false;
        position.y = (int) (GameManager.screenHeight * 0.5);
        position.x = (int) (0.53F * GameManager.screenWidth);
        animation.setSet(0, false, -1);
        SoundManager.playSound(ActionCodes.bicycleSound);
    }

    /**
     * Only acts with the lights off and taps enabled; the completion of set 3 then leads to
     * wakeUp.
     */
    public void onBedTapped() {
        if (GameScene.lightsOff && tapEnabled) {
            animation.setSet(3, false, 1);
        }
    }

    /**
     * Clearing jumpReady lets the pull-up animation advance again.
     */
    public void jumpOffBar() {
        animation.setSet(0, true, 1);
        jumpReady = false;
        Log2.debug("playerrrr jumped");
    }

    public void hangOnBar() {
        position.x = (int) (GameManager.screenWidth * 0.5);
        position.y = (int) (GameManager.screenHeight * 0.5);
        animation.setSet(1, false, -1);
    }

    /**
     * Does nothing while set 2 is already running; otherwise it recentres, re-arms the landing
     * sound and records a miss.
     */
    public void startPullups() {
        if (animation.currentSet != 2) {
            resetPosition();
            animation.setSet(2, false, 1);
            pullupsCueDone = false;
            GameScene.pullupsScore.recordMiss();
        }
    }

    /**
     * Only acts when not already on set 1: it lowers the player to 45% of the height, re-arms the
     * landing sound, clears transitioning and records a miss.
     */
    public void startTreadmill() {
        if (animation.currentSet != 1) {
            position.y = (int) (GameManager.screenHeight * 0.45);
            animation.setSet(1, false, 1);
            treadmillCueDone = false;
            transitioning = false;
            GameScene.treadmillScore.recordMiss();
        }
    }

    public void startCycling() {
        if (animation.currentSet != 1) {
            position.x = (int) (GameManager.screenWidth * 0.5);
            position.y = (int) (GameManager.screenHeight * 0.45);
            animation.setSet(1, false, 1);
            cyclingCueDone = false;
            GameScene.cyclingScore.recordMiss();
        }
    }

    /**
     * Each call restarts set 0 at 45% height along with the treadmill sound. Points need
     * timerReady: calls 1 to 60 only count, the 61st sets it and can already score, and from then
     * on a call scores when more than 1000 ms have passed since the last point and GymOverlay is
     * not visible.
     */
    public void stopTreadmill() {
        resetPosition();
        position.y = (int) (GameManager.screenHeight * 0.45);
        animation.setSet(0, false, -1);
        transitioning = false;
        SoundManager.stop(ActionCodes.fallOnCarpetSound);
        SoundManager.playSound(ActionCodes.treadmillSound);
        if (!timerReady) {
            waitFrames++;
            if (waitFrames > 60) {
                waitFrames = 0;
                timerReady = true;
            }
        }
        if (Clock.currentTimeMillis() - lastDragTime > 1000L && !GymOverlay.visible && timerReady) {
            GameScene.treadmillScore.addScore();
            lastDragTime = Clock.currentTimeMillis();
        }
    }

    public void playLookAround() {
        flipSprite = true;
        animation.setSet(16, false, 1);
    }

    public void playDance() {
        animation.setSet(6, false, -1);
    }

    public void playEventAnimation() {
        animation.setSet(14, false, -1);
    }

    /**
     * Runs only on set 0, once idleIntervalMs has passed since lastSoundTime. A roll of 0 starts
     * set 11 and restamps; any other result leaves the stamp, so the roll repeats on the next
     * frame. Set 11's completion chains to 12, then 22, then setIdleState.
     */
    private void tryRoomIdleAnimation() {
        if (animation.currentSet == 0 && Clock.currentTimeMillis() - lastSoundTime > idleIntervalMs) {
            switch (Clock.random(2)) {
                case 0:
                    animation.setSet(11, false, 1);
                    lastSoundTime = Clock.currentTimeMillis();
                    Log2.debug("timeMUSIC " + lastSoundTime);
                    break;
                default:
                    break;
            }
        }
    }

    void tryGymIdleAnimation() {
        // Results 0 to 2 each start an animation and restamp lastMusicTime.
        if (!GameScene.menuOpen && Clock.currentTimeMillis() - lastMusicTime > idleIntervalMs) {
            // No current-set check is made, so a roll can replace whatever set is running; any
            // other result leaves lastMusicTime, so the roll repeats next frame. Sets 6, 7 and 8
            // return to idle when they complete.
            switch (Clock.random(3)) {
                case 0:
                    if (!GameScene.menuOpen) {
                        animation.setSet(6, false, 5);
                    }
                    lastMusicTime = Clock.currentTimeMillis();
                    Log2.debug("timeMUSIC " + lastMusicTime);
                    break;
                case 1:
                    if (!GameScene.menuOpen) {
                        animation.setSet(7, false, 6);
                    }
                    lastMusicTime = Clock.currentTimeMillis();
                    Log2.debug("time MUSIC IN LOOP " + lastMusicTime);
                    break;
                case 2:
                    if (!GameScene.menuOpen) {
                        animation.setSet(8, false, 4);
                    }
                    lastMusicTime = Clock.currentTimeMillis();
                    Log2.debug("timeJUGGLING " + lastMusicTime);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only in the room and gym, and only for sets 2 and 3, shadowY follows per-frame offsets; for
     * example set 2 frame 1 on a 1000 px tall screen sits 267 px below position.y. Other sets keep
     * the last value, normally from resetPosition, and shadowX is not changed here.
     */
    private void updateShadowPosition() {
        if (GameScene.sceneState == 1 || GameScene.sceneState == 6) {
            if (animation.currentSet == 2) {
                if (animation.currentFrame == 0) {
                    shadowY = (int) (position.y + GameManager.screenHeight * 0.27F);
                } else if (animation.currentFrame == 1) {
                    shadowY = (int) (position.y + GameManager.screenHeight * 0.267F);
                } else if (animation.currentFrame == 2) {
                    shadowY = (int) (position.y + GameManager.screenHeight * 0.27F);
                } else if (animation.currentFrame == 3) {
                    shadowY = (int) (position.y + GameManager.screenHeight * 0.275F);
                } else if (animation.currentFrame == 4) {
                    shadowY = (int) (position.y + GameManager.screenHeight * 0.275F);
                }
            } else if (animation.currentSet == 3) {
                if (animation.currentFrame == 0) {
                    shadowY = (int) (position.y + GameManager.screenHeight * 0.16F);
                } else if (animation.currentFrame == 1) {
                    shadowY = (int) (position.y + GameManager.screenHeight * 0.1F);
                }
            } else if (animation.currentSet == 4) {}
        }
    }

    /**
     * Set 3 is the collapse: its frame 9 plays the pre-fall sound and its frame 4 the body-fall
     * sound, each at most once until collapse re-arms them.
     */
    private void playFallSounds() {
        if (animation.currentSet == 3 && animation.currentFrame == 9 && !collapseSoundPlayed) {
            SoundManager.playSound(ActionCodes.beforeFallingSound);
            collapseSoundPlayed = true;
        } else if (animation.currentSet == 3 && animation.currentFrame == 4 && !thudSoundPlayed) {
            SoundManager.playSound(ActionCodes.bodyFallsSound);
            thudSoundPlayed = true;
        }
    }

    void hideBelowScreen() {
        // Down to the ground, a little below the kitchen spot.
        position.y = GameManager.screenHeight * 0.56F;
        animation.setSet(9, false, 1);
    }

    @Override
    public void render(PolygonSpriteBatch batch) {
        // The shadow is skipped in sceneState 5, while counting, when GameScene hides it, and on
        // set 4.
        if (GameScene.sceneState != 5 && !counting && !GameScene.shadowHidden && animation.currentSet != 4) {
            Image.draw(batch, shadowSprite, shadowX, shadowY);
        }
        if (!hidden) {
            // The frame is centred on position, so position is the sprite's middle, not its
            // corner.
            Image.draw(batch, animation.frameSets[animation.currentSet][animation.currentFrame],
                    (int) position.x - animation.getFrameWidth() / 2,
                    (int) (position.y - animation.getFrameHeight() / 2), flipSprite);
        }
        if (GameScene.sceneState == 1) {
            petStats.render(batch);
        }
    }

    public void resumeIdle() {
        // Only acts when canIdle is true; set 1 is the set it resumes.
        if (canIdle) {
            animation.setSet(1, false, -1);
            flipSprite = false;
            canIdle = true;
        }
    }

    /**
     * Same as onTappedOnce except for waitingForRun, which lets room idleTicks build up so that
     * set 1's completion moves to set 21 once idleTicks reaches 20; with fewer, that completion
     * changes no set.
     */
    public void onTapped() {
        SoundManager.playSound(ActionCodes.slapSound);
        animation.setSet(1, false, 1);
        waitingForRun = true;
        flipSprite = false;
        canIdle = false;
    }

    public void onTappedOnce() {
        SoundManager.playSound(ActionCodes.slapSound);
        animation.setSet(1, false, 1);
        flipSprite = false;
        canIdle = false;
    }

    public void playTickle() {
        tickleTicks = 0;
        animation.setSet(2, false, 8);
        flipSprite = false;
        canIdle = false;
    }

    /**
     * The left variants call resetPosition before choosing the set and draw unflipped; the right
     * variants call it after and mirror the sprite.
     */
    public void onPokedLeft() {
        SoundManager.playSound(ActionCodes.footHurtSound);
        resetPosition();
        animation.setSet(10, false, 1);
        flipSprite = false;
        canIdle = false;
    }

    public void onSlappedLeft() {
        SoundManager.playSound(ActionCodes.footHurtSound);
        resetPosition();
        animation.setSet(5, false, 1);
        flipSprite = false;
        canIdle = false;
    }

    /**
     * Starts the 5 → 6 → 7 chain that the room and kitchen handlers follow (5 calls
     * continueHeadSequence, 6 calls finishHeadSequence, 7 returns to idle); it does nothing unless
     * canIdle.
     */
    public void startHeadSequence() {
        if (canIdle) {
            GameObjectManager.current.busy = false;
            animation.setSet(5, true, 1);
            flipSprite = false;
            canIdle = false;
        }
    }

    public void finishHeadSequence() {
        animation.setSet(7, true, 1);
        flipSprite = false;
        canIdle = false;
    }

    public void continueHeadSequence() {
        animation.setSet(6, true, 3);
        flipSprite = false;
        canIdle = false;
    }

    public void onPokedRight() {
        SoundManager.playSound(ActionCodes.footHurtSound);
        animation.setSet(10, false, 1);
        resetPosition();
        flipSprite = true;
        canIdle = false;
    }

    public void onSlappedRight() {
        SoundManager.playSound(ActionCodes.footHurtSound);
        animation.setSet(5, false, 1);
        resetPosition();
        flipSprite = true;
        canIdle = false;
    }

    public void onHit() {
        SoundManager.playSound(ActionCodes.facePunchSound);
        hitCount++;
        // The third hit collapses the player instead of reacting. hitCount is only reset by
        // lieDown.
        if (hitCount >= 3) {
            collapse();
        } else {
            // Worked: hits one and two play set 2 and the third collapses; because hitCount keeps
            // counting, each later hit collapses again until lieDown.
            animation.setSet(2, false, 1);
            flipSprite = false;
            canIdle = false;
        }
    }

    /**
     * Same counting as onHit; only the second argument to setSet differs.
     */
    public void onHitFlipped() {
        SoundManager.playSound(ActionCodes.facePunchSound);
        hitCount++;
        if (hitCount >= 3) {
            collapse();
        } else {
            animation.setSet(2, true, 1);
            flipSprite = false;
            canIdle = false;
        }
    }

    public void collapse() {
        // hasLeft makes every touch area test return false until room animation 4 completes or
        // forceIdleState (each room's entry) clears it.
        hasLeft = true;
        collapseSoundPlayed = false;
        thudSoundPlayed = false;
        // Room chain from here: set 3 completes → update's countdown → set 23 → lieDown (set 4) →
        // set 4 completes → idle with hasLeft cleared.
        animation.setSet(3, false, 1);
        SoundManager.playSound(ActionCodes.beforeFallingSound);
        flipSprite = false;
        canIdle = false;
    }

    /**
     * Ends a collapse: recentres, plays set 4 and resets hitCount, so three new hits are needed to
     * collapse again.
     */
    public void lieDown() {
        resetPosition();
        animation.setSet(4, false, 1);
        flipSprite = false;
        hitCount = 0;
        canIdle = false;
    }

    /**
     * Bedroom chain: set 3's completion calls this; set 4 then either toggles hidden while the
     * lights are off or moves to set 5, whose completion turns the lights back on and sleeps.
     */
    public void wakeUp() {
        canIdle = true;
        animation.setSet(4, false, 2);
        SoundManager.playSound(ActionCodes.scaredSound);
    }

    /**
     * The player never reports a collision with another object.
     */
    @Override
    public boolean checkCollision(SceneObject other) {
        return false;
    }

    /**
     * animationId is not read; the handler is chosen by GameScene.sceneState alone, and states
     * other than 1, 2, 3, 5 and 6 are ignored.
     */
    @Override
    public void onMessage(int animationId) {
        Log2.debug("GameScene.sceneState" + GameScene.sceneState);
        switch (GameScene.sceneState) {
            case 1:
                onRoomAnimationComplete();
                break;
            case 2:
                onBathroomAnimationComplete();
                break;
            case 3:
                onKitchenAnimationComplete();
                break;
            case 5:
                onBedroomAnimationComplete();
                break;
            case 6:
                onGymAnimationComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Set 2's completion depends on the food: disliked goes 8 → 4 → idle; liked goes to set 3,
     * stamps the feed time in both the field and the setter, clears the feed alert and depletion
     * flags, and set 3 then returns to idle. Exceptions are printed and not rethrown.
     */
    public void onKitchenAnimationComplete() {
        try {
            switch (animation.currentSet) {
                case 2:
                    if (foodDisliked) {
                        animation.setSet(8, true, 1);
                    } else {
                        animation.setSet(3, false, 1);
                        petStats.lastFeedTime = Clock.currentTimeMillis();
                        petStats.setLastFeedTime(Clock.currentTimeMillis());
                        GameScene.feedAlertSent = false;
                        PetStats.feedDepleted = false;
                    }
                    canIdle = true;
                    break;
                case 3:
                    setIdleState();
                    break;
                case 4:
                    setIdleState();
                    canIdle = true;
                    break;
                case 5:
                    continueHeadSequence();
                    break;
                case 6:
                    finishHeadSequence();
                    break;
                case 7:
                    {
                        // Set 7 ends the head sequence: it records treadmillStartTime, returns to
                        // idle and clears feedDepleted.
                        treadmillStarted = true;
                        treadmillStartTime = Clock.currentTimeMillis();
                        setIdleState();
                        PetStats.feedDepleted = false;
                        break;
                    }
                case 8:
                    animation.setSet(4, false, 1);
                    break;
                case 9:
                    animation.setSet(0, false, 1);
                    break;
                default:
                    setIdleState();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBedroomAnimationComplete() {
        // Every completion removes the popup and clears popupShown first, so each set 0 completion
        // adds a fresh GymPopup.
        popupShown = false;
        GameObjectManager.objects.remove(popup);
        try {
            switch (animation.currentSet) {
                case 0:
                    if (!popupShown) {
                        popupShown = true;
                        popup = new GymPopup();
                        GameObjectManager.objects.add(popup);
                    }
                    break;
                case 2:
                    // Sleep only follows when taps are enabled, the player is drawn, and no shop,
                    // settings or dialog is open.
                    if (tapEnabled && !hidden && !GameScene.shopOpen && !GameScene.settingsOpen && !GameScene.dialogOpen) {
                        setSleepState();
                    }
                    break;
                case 3:
                    wakeUp();
                    break;
                case 4:
                    // With the lights off, completions 1 to 5 hide the player and the 6th shows it
                    // and restarts the count; no new set is chosen in that case.
                    if (GameScene.lightsOff) {
                        hideFrames++;
                        hidden = true;
                        if (hideFrames > 5) {
                            hidden = false;
                            hideFrames = 0;
                        }
                        break;
                    }
                    animation.setSet(5, false, 1);
                    break;
                case 5:
                    timerActive = false;
                    GameScene.lightsOff = false;
                    setSleepState();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGymAnimationComplete() {
        Log2.debug("OnAnimationCompleteGym");
        try {
            // Treadmill (7) and cycling (8) completions are only logged.
            switch (GameScene.gymScreen) {
                case 7:
                    Log2.debug("treadmillScreen");
                    break;
                case 8:
                    Log2.debug("cyclingScreen");
                    break;
                case 9:
                    Log2.debug("pullupsScreen");
                    onPullupsAnimationComplete();
                    break;
                case 10:
                    Log2.debug("skippingScreen");
                    onSkippingAnimationComplete();
                    break;
                case 11:
                    Log2.debug("mainGymScreen");
                    onMainGymAnimationComplete();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMainGymAnimationComplete() {
        try {
            // Sets 1, 2, 4, 5 and 9 return to set 0 and restamp lastMusicTime, so the next gym
            // idle roll waits a full idleIntervalMs; set 3 goes through lieDown, whose set 4 later
            // returns to 0 here; sets 6, 7, 8 and 10 use setIdleState.
            switch (animation.currentSet) {
                case 1:
                    animation.setSet(0, false, -1);
                    canIdle = true;
                    lastMusicTime = Clock.currentTimeMillis();
                    break;
                case 2:
                    animation.setSet(0, false, -1);
                    canIdle = true;
                    lastMusicTime = Clock.currentTimeMillis();
                    break;
                case 3:
                    lieDown();
                    canIdle = true;
                    break;
                case 4:
                    animation.setSet(0, false, -1);
                    canIdle = true;
                    lastMusicTime = Clock.currentTimeMillis();
                    break;
                case 5:
                    animation.setSet(0, false, -1);
                    canIdle = true;
                    lastMusicTime = Clock.currentTimeMillis();
                    break;
                case 6:
                    setIdleState();
                    break;
                case 7:
                    setIdleState();
                    break;
                case 8:
                    setIdleState();
                    break;
                case 9:
                    animation.setSet(0, false, -1);
                    canIdle = true;
                    lastMusicTime = Clock.currentTimeMillis();
                    break;
                case 10:
                    setIdleState();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPullupsAnimationComplete() {
        try {
            switch (animation.currentSet) {
                case 0:
                    jumpReady = false;
                    break;
                case 2:
                    // Jumping off the bar after set 2 only happens when state is 422; the
                    // constructor sets it to 301.
                    if (state == 422) {
                        jumpOffBar();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSkippingAnimationComplete() {
        try {
            switch (animation.currentSet) {
                case 1:
                    setSkippingIdle();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRoomAnimationComplete() {
        try {
            // Room chains: 1 → 21 (once idleTicks reaches 20) → flipped 0; 11 → 12 → 22 → idle; 20
            // → 0 with lastJugglingTime stamped; 3 starts the collapse countdown; 9, 13 and 21
            // restamp lastSoundTime. When eventActive, sets 1, 2, 4, 10, 15, 16 and 20 go to set
            // 14 instead.
            switch (animation.currentSet) {
                case 1:
                    if (GameScene.eventActive) {
                        animation.setSet(14, false, -1);
                        canIdle = true;
                        break;
                    }
                    if (idleTicks >= 20) {
                        waitingForRun = false;
                        idleTicks = 0;
                        Log2.debug("entered.............");
                        animation.setSet(21, false, 1);
                        lastSoundTime = Clock.currentTimeMillis();
                        canIdle = true;
                    }
                    break;
                case 2:
                case 10:
                case 15:
                    if (GameScene.eventActive) {
                        animation.setSet(14, false, -1);
                        canIdle = true;
                        break;
                    }
                    setIdleState();
                    break;
                case 3:
                    countdownActive = true;
                    canIdle = true;
                    break;
                case 4:
                    if (GameScene.eventActive) {
                        animation.setSet(14, false, -1);
                        canIdle = true;
                    } else {
                        setIdleState();
                    }
                    hasLeft = false;
                    break;
                case 5:
                    continueHeadSequence();
                    break;
                case 6:
                    finishHeadSequence();
                    break;
                case 7:
                    setIdleState();
                    PetStats.feedDepleted = false;
                    break;
                case 9:
                    setIdleState();
                    lastSoundTime = Clock.currentTimeMillis();
                    break;
                case 11:
                    animation.setSet(12, false, 6);
                    break;
                case 12:
                    animation.setSet(22, false, 1);
                    break;
                case 13:
                    animation.setSet(0, false, -1);
                    lastSoundTime = Clock.currentTimeMillis();
                    break;
                case 16:
                    if (GameScene.eventActive) {
                        animation.setSet(14, false, -1);
                        break;
                    }
                    setIdleState();
                    break;
                case 17:
                case 19:
                case 22:
                    setIdleState();
                    break;
                case 20:
                    if (GameScene.eventActive) {
                        animation.setSet(14, false, -1);
                        canIdle = true;
                        break;
                    }
                    animation.setSet(0, false, -1);
                    lastJugglingTime = Clock.currentTimeMillis();
                    break;
                case 21:
                    animation.setSet(0, true, -1);
                    lastSoundTime = Clock.currentTimeMillis();
                    break;
                default:
                    break;
            }
            // canIdle ends true after every completion that does not throw, whatever the set.
            canIdle = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBathroomAnimationComplete() {
        // Unlike the other handlers, this one has no try/catch.
        switch (animation.currentSet) {
            case 1:
                forceIdleState();
                break;
            case 2:
                // setIdleState runs before finishBath, which then clears every managed object and
                // stops the shower.
                setIdleState();
                finishBath();
                GameScene.bathing = false;
                canIdle = true;
                GameScene.toolActive = false;
                break;
            default:
                break;
        }
    }

    /**
     * Worked: frames 1 to 79 keep set 4 requested, frame 80 does nothing, and frame 81 ends the
     * bath, clears the bath flags, returns to idle and stamps the bath time.
     */
    void updateBathFinish() {
        holdFrames++;
        if (holdFrames < 80) {
            Log2.debug("counter" + holdFrames);
            animation.setSet(4, false, -1);
        } else if (holdFrames > 80) {
            counting = false;
            GameScene.bathing = false;
            GameScene.toolActive = false;
            holdFrames = 0;
            setIdleState();
            petStats.lastBathTime = Clock.currentTimeMillis();
            petStats.setLastBathTime(Clock.currentTimeMillis());
            PetStats.bathDepleted = false;
            GameScene.bathAlertSent = false;
        }
    }

    @Override
    public void onPointerDown(int x, int y) {
        // On screen 1, presses leave the care flags untouched.
        if (GameScene.sceneState != 1) {
            careTouched = false;
            careTouchedScreen = false;
        }
        touchPoint.x = x;
        touchPoint.y = y;
    }

    @Override
    public void onPointerUp(int x, int y) {
        if (GameScene.sceneState != 1) {
            careTouched = false;
            careTouchedScreen = false;
        }
    }

    @Override
    public void onPointerDragged(int x, int y) {
        // 100000 is a squared distance, so the finger must move about 316 px from touchPoint (316²
        // = 99856, 317² = 100489). touchPoint is where the press began.
        if (GameScene.sceneState == 1 && isInCareArea(x, y) && !GameScene.eventActive
                && Utility.distanceSquared(touchPoint.x, touchPoint.y, x, y) >= minDragDistanceSq) {
            Log2.debug("care cat.......................");
            careTouched = true;
            startCare();
        }
        // The gym branch makes the same distance test without the eventActive check and calls
        // startGymCare.
        if (GameScene.sceneState == 6 && isInCareArea(x, y)
                && Utility.distanceSquared(touchPoint.x, touchPoint.y, x, y) >= minDragDistanceSq) {
            Log2.debug("care cat.......................");
            careTouchedScreen = true;
            startGymCare();
        }
    }

    /**
     * Restarts set 0 only when neither set 0 nor set 1 is running and counting is off, so an idle
     * set is not interrupted and the idle-roll timers restart only on a real change. Position,
     * shadow, canIdle, flipSprite and transitioning are reset in every case.
     */
    public void setIdleState() {
        Log2.debug("setIdleState");
        flipSprite = false;
        resetPosition();
        canIdle = true;
        if (animation.currentSet != 0 && animation.currentSet != 1 && !counting) {
            Log2.debug("  STATE_IDLE  ");
            animation.setSet(0, false, -1);
            lastSoundTime = Clock.currentTimeMillis();
            lastMusicTime = Clock.currentTimeMillis();
        }
        transitioning = false;
    }

    /**
     * Unlike setIdleState, it restarts set 0 whatever is playing, clears hasLeft, and leaves
     * transitioning as it is.
     */
    public void forceIdleState() {
        Log2.debug("setIdleState");
        flipSprite = false;
        resetPosition();
        canIdle = true;
        Log2.debug("  STATE_IDLE  ");
        hasLeft = false;
        animation.setSet(0, true, -1);
        lastSoundTime = Clock.currentTimeMillis();
        lastMusicTime = Clock.currentTimeMillis();
    }

    /**
     * Bedroom set 0, whose completion shows the popup. Stamps the sleep time in both the field and
     * the setter and clears the sleep alert and depletion flags.
     */
    public void setSleepState() {
        resetPosition();
        Log2.debug("  STATE_SLEEP ");
        sleeping = true;
        animation.setSet(0, false, 1);
        petStats.lastSleepTime = Clock.currentTimeMillis();
        petStats.setLastSleepTime(Clock.currentTimeMillis());
        GameScene.sleepAlertSent = false;
        PetStats.sleepDepleted = false;
    }

    public void onFoodGiven(FoodItem food) {
        foodDisliked = food.needsDoubleTap;
        resetPosition();
        animation.setSet(1, false, 2);
        canIdle = false;
    }

    public void onScrubbed() {
        GameObjectManager.current.busy = false;
        // No scrub sound: the running shower's loop goes on (another id would evict the room's sounds).
        SoundManager.playSound(ActionCodes.showerSound);
        // Set 2's bathroom completion returns to idle and calls finishBath.
        animation.setSet(2, true, 4);
        canIdle = false;
    }

    @Override
    public void renderForeground(PolygonSpriteBatch batch) {}

    /**
     * Empties GameObjectManager.objects entirely, so anything the scene had added is gone
     * afterwards; then it counts the bath and saves the bathroom tutorial flag once.
     */
    public void finishBath() {
        GameObjectManager.objects.clear();
        ShowerState.rinsing = false;
        SoundManager.stop(ActionCodes.showerSound);
        GameScene.bathCount++;
        if (SwipeHint.bathroomTuts) {
            SwipeHint.bathroomTuts = false;
            Prefs.save("BATHROOM_TUTS", "False");
        }
    }

    /**
     * Scenes 1 and 6 use the centre fixed at construction, 5 recomputes it from the current screen
     * size, 2 copies GameScene.bathPosition and 3 uses 52% across and 44% down; other states keep
     * position. The shadow is then placed from position; for example, on a 1000 × 2000 screen at
     * (500, 1000), shadowX = 500 − 166 = 334 and shadowY = 1000 + 550 = 1550.
     */
    public void resetPosition() {
        switch (GameScene.sceneState) {
            case 1:
                position.y = centerY;
                position.x = centerX;
                break;
            case 2:
                position.x = GameScene.bathPosition.x;
                position.y = GameScene.bathPosition.y;
                break;
            case 3:
                position.y = (int) (0.44F * GameManager.screenHeight);
                position.x = (int) (0.52F * GameManager.screenWidth);
                break;
            case 5:
                position.y = (int) (GameManager.screenHeight * 0.5F);
                position.x = (int) (GameManager.screenWidth * 0.5F);
                break;
            case 6:
                position.y = centerY;
                position.x = centerX;
                break;
            default:
                break;
        }
        shadowX = (int) (position.x - GameManager.screenWidth * 0.166F);
        shadowY = (int) (position.y + GameManager.screenHeight * 0.275F);
    }

    public void setRestingAnimation() {
        animation.setSet(1, false, -1);
    }

    // Touch hit areas relative to the current frame size
    public boolean isInBodyArea(int x, int y) {
        return x > (int) (position.x - animation.getFrameWidth() / 2) && x < (int) (position.x + animation.getFrameWidth() / 2)
                && y > (int) (position.y - animation.getFrameHeight() * 0.15F)
                && y < (int) (position.y + animation.getFrameHeight() * 0.15F) && !hasLeft;
    }

    /**
     * Face and belly share the ±7% width and meet at +6% of the height, a line that neither area
     * includes.
     */
    public boolean isInFaceArea(int x, int y) {
        return x > (int) (position.x - animation.getFrameWidth() * 0.07F) && x < (int) (position.x + animation.getFrameWidth() * 0.07F)
                && y > (int) (position.y - animation.getFrameHeight() * 0.12F)
                && y < (int) (position.y + animation.getFrameHeight() * 0.06F) && !hasLeft;
    }

    /**
     * The box is not centred: x runs from −35% to +25% of the frame width and y from −10% to +5%
     * of its height. Worked for a 400 × 600 frame at (500, 800): x in (360, 600), y in (740, 830).
     */
    public boolean isInUpperBodyArea(int x, int y) {
        return x > (int) (position.x - animation.getFrameWidth() * 0.35)
                && x < (int) (position.x - animation.getFrameWidth() * 0.35F) + (int) (animation.getFrameWidth() * 0.6F)
                && y > (int) (position.y - animation.getFrameHeight() * 0.1F)
                && y < (int) (position.y - animation.getFrameHeight() * 0.4F) + (int) (animation.getFrameHeight() * 0.45F)
                && !hasLeft;
    }

    public boolean isInBellyArea(int x, int y) {
        return x > (int) (position.x - animation.getFrameWidth() * 0.07F) && x < (int) (position.x + animation.getFrameWidth() * 0.07F)
                && y > (int) (position.y + animation.getFrameHeight() * 0.06F)
                && y < (int) (position.y + animation.getFrameHeight() * 0.25F) && !hasLeft;
    }

    /**
     * The feet are split at position.x: the right box spans 14% of the width at 25–32% of the
     * height below position, the left box 16% of the width at 20–34%.
     */
    public boolean isInRightFootArea(int x, int y) {
        return x > (int) position.x && x < (int) (position.x + animation.getFrameWidth() * 0.14F)
                && y > (int) (position.y + animation.getFrameHeight() * 0.25F)
                && y < (int) (position.y + animation.getFrameHeight() * 0.32F) && !hasLeft;
    }

    public boolean isInLeftFootArea(int x, int y) {
        return x > (int) (position.x - animation.getFrameWidth() * 0.16F) && x < (int) position.x
                && y > (int) (position.y + animation.getFrameHeight() * 0.2F)
                && y < (int) (position.y + animation.getFrameHeight() * 0.34F) && !hasLeft;
    }

    /**
     * The care box overlaps the face, belly and foot areas; a drag inside it counts as care once
     * it is far enough from the press.
     */
    public boolean isInCareArea(int x, int y) {
        return x > (int) (position.x - animation.getFrameWidth() * 0.13F) && x < (int) (position.x + animation.getFrameWidth() * 0.13F)
                && y > (int) (position.y - animation.getFrameHeight() * 0.12F)
                && y < (int) (position.y + animation.getFrameHeight() * 0.32F) && !hasLeft;
    }

    @Override
    public void renderBackground(PolygonSpriteBatch batch) {}

    @Override
    public String toString() {
        return "Player";
    }

    void startCare() {
        resetPosition();
        // onPointerDragged sets careTouched just before calling this on screen 1.
        if (careTouched) {
            Log2.debug("care careeeee state   " + careTouched);
            // Set 15's room completion returns to idle, or to set 14 during an event.
            animation.setSet(15, false, 2);
        }
    }

    void startGymCare() {
        resetPosition();
        // Skipped while sets 6, 7 or 8 (the gym idle rolls) play or the menu is open; set 9's
        // completion returns to set 0.
        if (animation.currentSet != 6 && animation.currentSet != 7 && animation.currentSet != 8
                && !GameScene.menuOpen) {
            animation.setSet(9, false, 2);
        }
    }

    /**
     * Called every frame while the tool is active, so it also cancels counting.
     */
    void followTool() {
        counting = false;
        animation.setSet(5, false, -1);
    }

    void playShortReaction() {
        // Room set 17 returns to idle when it completes.
        animation.setSet(17, false, 2);
    }
}
