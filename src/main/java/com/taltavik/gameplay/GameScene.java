/*
 * Runs every room of the pet game on one screen. sceneState picks which background, update step
 * and press handler apply. Each open method rebuilds the buttons array, loads that room's images
 * and GymPlayer animations, and resets the static flags it owns. Presses go first to the room's
 * own buttons in a fixed order, and only then to the GameObjectManager or the pet, so a button
 * always wins over what lies under it. The gym adds a second level, gymScreen, for the main gym
 * and each game. backToLivingRoom is the one way out of a room: it unloads every room's images and
 * clears their flags before it reopens the living room.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameObject;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Screen;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Image;
import com.taltavik.platform.Prefs;

/**
 * The play screen (201): the rooms with the pet. Its statics are the room state that the play
 * objects read; sceneState picks the room (1 living room, 2 bathroom, 3 kitchen, 5 bedroom, 6 gym).
 */
public class GameScene extends Screen {

    /**
     * sceneState is read by update, paint, paintGUI and pointerPressed, and every open method here
     * sets activeState to the same value. gymScreen is 11 in the main gym, 7 to 10 during a game,
     * and 0 once the gym is left.
     */
    public static int sceneState, activeState, gymScreen, dialogueId, nextScene, bathCount;
    /** Listen time of the mic, in seconds (5 to 10). */
    public static int talkDurationMs = 5;
    public static boolean feedAlertSent, playAlertSent, bathAlertSent, sleepAlertSent;
    public static boolean isLoadingScene, touchEnabled = true, paused, canDragPlate = true;
    public static boolean eventActive, menuOpen, bathing, toolActive, lightsOff, shopOpen, settingsOpen,
            dialogOpen, shadowHidden, skipTapped, pullupHeld;
    /**
     * These are built once in the constructor from screen fractions. foodSpawnPos is the same
     * object as leftSpawn, so changing the coordinates of one changes both.
     */
    public static Vector3 spawnPoint, leftSpawn, centerSpawn, rightSpawn, foodSpawnPos, shelfTop, shelfBottom,
            bestLabelPos, scoreLabelPos, missLabelPos, hudAnchor, topLabelPos, cyclingRange, barPosition,
            bathPosition;
    public static ScoreBoard pullupsScore, skippingScore, cyclingScore, treadmillScore;
    /** Taps inside it are not pull-ups taps. */
    public static GameObject touchBlocker;
    /** The bathroom tool the pet turns to. */
    public static SceneObject bathTool;

    GameObjectManager objects;
    /**
     * Each open method rebuilds only its own room's buttons, and the kitchen, bathroom and gym all
     * reassign the shared backButton. pointerPressed reads these fields only while sceneState
     * names their room, so stale or null fields from other rooms are not touched.
     */
    TouchSprite settingsButton, micButton, hungryButton, showerButton, bedroomButton, gymButton;
    TouchSprite backButton, repeatButton, plateButton, brushButton, soapButton, bathShowerButton, shampooButton, duckButton;
    /** When the pet, listening at the mic, starts to talk; 0 while it does not listen. */
    long listenEnd;
    TouchSprite gamesButton, treadmillButton, cyclingButton, pullUpButton, skippingButton, glassButton;
    /** The board of the gym game played last. */
    ScoreBoard board;

    /** The room's buttons, drawn by paintGUI; in the bedroom back, lights, alarm clock, horn, gramophone, shadow, dog. */
    TouchSprite[] buttons;
    IntroHint alarm;
    IdleAnimation notes;
    /**
     * Bedroom-only flags, cleared each time openBedroom runs.
     */
    boolean hornBlowing, shadowShown;

    public GameScene() {
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        // Example: on a 1280 by 720 screen spawnPoint is (1024, 518.4) and leftSpawn is (320,
        // 590.4).
        spawnPoint = new Vector3(w * 0.8f, h * 0.72f);
        leftSpawn = new Vector3(w * 0.25f, h * 0.82f);
        centerSpawn = new Vector3(w * 0.5f, h * 0.85f);
        rightSpawn = new Vector3(w * 0.75f, h * 0.82f);
        foodSpawnPos = leftSpawn;
        shelfTop = new Vector3(0, h * 0.3f);
        shelfBottom = new Vector3(0, h * 0.35f);
        bestLabelPos = new Vector3(w * 0.25f, h * 0.08f);
        scoreLabelPos = new Vector3(w * 0.5f, h * 0.08f);
        missLabelPos = new Vector3(w * 0.75f, h * 0.08f);
        // The gym games' bars: pull-ups from hudAnchor down, cycling and treadmill from x rightward.
        hudAnchor = new Vector3(w * 0.8f, h * 0.4f);
        topLabelPos = new Vector3(w * 0.3f, h * 0.16f);
        cyclingRange = new Vector3(w * 0.3f, h * 0.93f);
        barPosition = new Vector3(w * 0.3f, h * 0.94f);
        bathPosition = new Vector3(w * 0.5f, h * 0.5f);
        // The stored catListemTime string must parse as an integer, or Integer.parseInt throws out
        // of the constructor; when nothing is stored, the default of 5 stays.
        if (Prefs.getString("catListemTime") != null)
            talkDurationMs = Integer.parseInt(Prefs.getString("catListemTime"));
        // objects must exist before openLivingRoom, because that method ends with
        // objects.changeScreen(0).
        objects = new GameObjectManager();
        openLivingRoom();
    }

    void openLivingRoom() {
        sceneState = 1;
        activeState = 1;
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        RoomAssets.loadLivingRoomImages();
        // facePunchSound serves as the sign that the hall sounds are loaded, so reopening the
        // living room reloads them only after something has removed them.
        if (SoundManager.sounds == null || !SoundManager.sounds.containsKey(ActionCodes.facePunchSound)) SoundManager.loadHallSounds();
        settingsButton = new TouchSprite(w * 0.06f, h * 0.1f, RoomAssets.settingButton);
        micButton = new TouchSprite(w * 0.06f, h * 0.88f, RoomAssets.mikeButtonImage);
        hungryButton = new TouchSprite(w * 0.94f, h * 0.16f, RoomAssets.hungryButton);
        showerButton = new TouchSprite(w * 0.94f, h * 0.38f, RoomAssets.showerButton);
        bedroomButton = new TouchSprite(w * 0.94f, h * 0.6f, RoomAssets.bedroomButton);
        gymButton = new TouchSprite(w * 0.94f, h * 0.82f, RoomAssets.gymButton);
        // The array order is the draw order in paintGUI; the living-room hit tests use the
        // separate fields in pointerPressed.
        buttons = new TouchSprite[]{settingsButton, micButton, hungryButton, showerButton, bedroomButton, gymButton};
        GymPlayer.instance.forceIdleState();
        // Just out of the shower (bathCount counts baths), the pet shivers with cold.
        if (bathCount > 0) {
            bathCount = 0;
            eventActive = true;
            GymPlayer.instance.playEventAnimation();
        }
        objects.changeScreen(0);
    }

    /** The kitchen: the table and three foods (TutorialOverlay loads its images and sounds). */
    void openKitchen() {
        sceneState = 3;
        activeState = 3;
        // Turned back on for every kitchen visit; kitchenPressed launches a plate only while it is
        // true.
        canDragPlate = true;
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        GymPlayer.instance.loadKitchenAnimations();
        GymPlayer.instance.forceIdleState();
        objects.changeScreen(3);
        backButton = new TouchSprite(w * 0.06f, h * 0.1f, RoomAssets.backButton);
        repeatButton = new TouchSprite(w * 0.94f, h * 0.16f, RoomAssets.repeatButton);
        plateButton = new TouchSprite(w * 0.94f, h * 0.38f, RoomAssets.plateButton);
        buttons = new TouchSprite[]{backButton, repeatButton, plateButton};
    }

    void kitchenPressed(int x, int y) {
        // Buttons are tested before objects, so a press on a button never reaches the kitchen's
        // objects.
        if (backButton.isHit(x, y)) {
            backToLivingRoom();
        } else if (repeatButton.isHit(x, y)) {
            // Repeat runs the same changeScreen(3) that opened the kitchen, so the foods are set
            // up again.
            objects.changeScreen(3);
        } else if (canDragPlate && plateButton.isHit(x, y)) {
            // The plate flies toward the shelf above the pet, breaks there and falls.
            BrokenPlateItem plate = new BrokenPlateItem(plateButton.x, plateButton.y);
            // The target x is the pet's current x and the target y is shelfTop.y, 0.3 of the
            // height: 216 on a 720-high screen.
            plate.launch(new Vector3(GymPlayer.instance.position.x, shelfTop.y));
            GameObjectManager.objects.add(plate);
        } else {
            objects.onPointerDown(x, y);
        }
    }

    /** The bathroom (2): the pet at bathPosition, the shower and the tool buttons; no tool until one is picked. */
    void openBathroom() {
        sceneState = 2;
        activeState = 2;
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        RoomAssets.loadBathroomImages();
        GymPlayer.instance.loadBathroomAnimations();
        GymPlayer.instance.forceIdleState();
        // Unlike the other rooms, the bathroom clears the object list without calling
        // changeScreen, so it holds no objects until useBathTool runs.
        GameObjectManager.objects.clear();
        backButton = new TouchSprite(w * 0.06f, h * 0.1f, RoomAssets.backButton);
        brushButton = new TouchSprite(w * 0.94f, h * 0.1f, RoomAssets.brushButton);
        soapButton = new TouchSprite(w * 0.94f, h * 0.28f, RoomAssets.soapButton);
        bathShowerButton = new TouchSprite(w * 0.94f, h * 0.46f, RoomAssets.bathShowerButton);
        shampooButton = new TouchSprite(w * 0.94f, h * 0.64f, RoomAssets.petShampooButton);
        duckButton = new TouchSprite(w * 0.94f, h * 0.82f, RoomAssets.duckButton);
        buttons = new TouchSprite[]{backButton, brushButton, soapButton, bathShowerButton, shampooButton, duckButton};
    }

    void bathroomPressed(int x, int y) {
        if (backButton.isHit(x, y)) {
            backToLivingRoom();
        } else if (brushButton.isHit(x, y)) {
            // Each tool button passes its own code to useBathTool, which hands it on to
            // changeScreen.
            useBathTool(433);
        } else if (soapButton.isHit(x, y)) {
            useBathTool(431);
        } else if (shampooButton.isHit(x, y)) {
            useBathTool(ActionCodes.overlayScreenCode);
        } else if (duckButton.isHit(x, y)) {
            useBathTool(432);
        } else if (bathShowerButton.isHit(x, y)) {
            // The shower is the room's own; while it runs, the soap's bubbles rinse off (DrawLevel).
            ShowerState.rinsing = playOrStop(!ShowerState.rinsing, ActionCodes.showerSound);
        } else {
            objects.onPointerDown(x, y);
        }
    }

    /** The duck goes (the pet stops following it), so does the soap's hint; then GameObjectManager builds the tool of the code. */
    void useBathTool(int code) {
        // toolActive gates this reset, so picking the first tool leaves the pet's current
        // animation alone.
        if (toolActive) GymPlayer.instance.forceIdleState();
        GameObjectManager.objects.remove(bathTool);
        // The chained assignment sets all three flags to false.
        toolActive = GameObjectManager.swipeHint.pathVisible = GameObjectManager.swipeHint.active = false;
        // changeScreen runs last, so the old tool and its hint are gone before the new tool is
        // built.
        objects.changeScreen(code);
    }

    /** Soaped (DrawLevel's dialogueId 1004) and rinsed: the pet is scrubbed, then holds still while the bath is counted (GymPlayer.counting). */
    void updateBathroom() {
        // dialogueId is zeroed and bathing is set, so the scrub starts only once per bath even if
        // the trigger comes again.
        if (LevelResult.triggered && !bathing && dialogueId == 1004) {
            dialogueId = 0;
            bathing = GymPlayer.counting = true;
            GymPlayer.instance.onScrubbed();
        }
        // The trigger is used up on every bathroom update, so one that arrives while the
        // conditions fail is dropped, not kept for later.
        LevelResult.triggered = false;
    }

    /** The bedroom (bedroom button): the pet rests in bed; the props are off and the lights on. */
    void openBedroom() {
        sceneState = activeState = 5;
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        RoomAssets.loadBedroomImages();
        Image[] images = {RoomAssets.backButton, RoomAssets.lightsOffImage, RoomAssets.alarmClockImage,
                RoomAssets.hornButton, RoomAssets.gramophoneImage, RoomAssets.shadowButton, RoomAssets.dogButton};
        buttons = new TouchSprite[images.length];
        buttons[0] = new TouchSprite(w * 0.06f, h * 0.1f, images[0]);
        // Example: button i sits at y = h * (0.16i - 0.06), so on a 720-high screen i = 1 gives 72
        // and i = 6 gives 648, a step of 115.2.
        for (int i = 1; i < images.length; i++)
            buttons[i] = new TouchSprite(w * 0.94f, h * (0.16f * i - 0.06f), images[i]);
        // New prop instances are made on each visit, so the first toggleProp on each prop finds it
        // absent and adds it.
        alarm = new IntroHint();
        notes = new IdleAnimation();
        hornBlowing = shadowShown = lightsOff = GymPlayer.hidden = GymPlayer.timerActive = false;
        GameObjectManager.objects.clear();
        // Before the bedroom set, whose pose 0 is sleep: the set leaves the pet resting.
        GymPlayer.instance.forceIdleState();
        GymPlayer.instance.loadBedroomAnimations();
        objects.changeScreen(0);
    }

    void bedroomPressed(int x, int y) {
        GymPlayer pet = GymPlayer.instance;
        // hit stops at the first button that contains the press, or at buttons.length (7) when
        // none does, and that value falls to default.
        int hit = 0;
        while (hit < buttons.length && !buttons[hit].isHit(x, y)) hit++;
        switch (hit) {
            case 0:
                backToLivingRoom();
                break;
            case 1: // the pet falls asleep in the dark; the bed answers taps once the timer is out
                lightsOff = !lightsOff;
                GymPlayer.hidden = false;
                if (lightsOff) {
                    // The timer starts from 0 with taps off; updateBedroom keeps tapEnabled off
                    // for as long as timerActive holds.
                    GymPlayer.timerActive = true;
                    GymPlayer.timerTicks = 0;
                    GymPlayer.tapEnabled = false;
                    pet.setSleepState();
                }
                break;
            case 2: // the alarm clock rings and disturbs the pet's sleep, until pressed again
                if (toggleProp(alarm, ActionCodes.alarmClockSound)) disturb(2, 1);
                break;
            case 3: // the horn blows and disturbs the pet's sleep, until pressed again
                hornBlowing = playOrStop(!hornBlowing, ActionCodes.airhornSound);
                if (hornBlowing) disturb(2, 1);
                break;
            case 4: // the pet dances in its sleep while the gramophone plays
                // Stopping the gramophone sends a pet that is still in set 6 back to sleep; any
                // other pose is left alone.
                if (toggleProp(notes, ActionCodes.gramophoneSound)) disturb(6, -1);
                else if (pet.animation.currentSet == 6) pet.setSleepState();
                break;
            case 5: // the evil shadow scares the pet awake (scared sound)
                shadowShown = true;
                pet.wakeUp();
                break;
            case 6: // the dog: nothing in the code says what it does
                break;
            default:
                // Only presses that miss every button reach the bed tap.
                if (pet.isInBodyArea(x, y)) pet.onBedTapped();
        }
    }

    /** Adds the prop and plays its sound, or takes both away when the prop is there; true when added. */
    boolean toggleProp(SceneObject prop, Integer sound) {
        // on is true when remove did not find the prop, so one call adds an absent prop and the
        // next call removes it.
        boolean on = !GameObjectManager.objects.remove(prop);
        if (on) GameObjectManager.objects.add(prop);
        return playOrStop(on, sound);
    }

    /** Plays the sound when on, else stops it; returns on. */
    boolean playOrStop(boolean on, Integer sound) {
        if (on) SoundManager.playSound(sound);
        else SoundManager.stop(sound);
        return on;
    }

    /** Plays a bedroom pose (2 disturbed in sleep, 6 dancing in sleep) on a sleeping pet (pose 0), not while the lights-off timer runs (tapEnabled). */
    void disturb(int pose, int loops) {
        // Both checks must hold, so a pet that is already disturbed or dancing is not restarted by
        // another prop.
        if (GymPlayer.tapEnabled && GymPlayer.instance.animation.currentSet == 0) GymPlayer.instance.animation.setSet(pose, false, loops);
    }

    void updateBedroom(Animation pet) {
        // Worked out again on every bedroom update from timerActive, so disturb does nothing while
        // the lights-off timer runs.
        GymPlayer.tapEnabled = !GymPlayer.timerActive;
        // The scared pet hides as long as GymPlayer counts; when it shows again the lights come on.
        if (pet.currentSet == 4 && pet.loopsLeft == 0) {
            if (!GymPlayer.hidden) lightsOff = false;
            // Set 4 restarts for one more loop each time it runs out, so the scared pose holds
            // until another set replaces it.
            pet.setSet(4, true, 1);
        }
    }

    /** The props and the dark, over the pet. */
    void paintBedroom(PolygonSpriteBatch batch) {
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        if (hornBlowing) {
            Image.draw(batch, RoomAssets.airhornImage, w * 0.1f, h * 0.8f);
            // The horn image alternates every 250 ms: in each 500 ms, 0 to 249 shows hornImage and
            // 250 to 499 shows horn2Image.
            Image horn = Clock.currentTimeMillis() / 250 % 2 == 0 ? RoomAssets.hornImage : RoomAssets.horn2Image;
            Image.draw(batch, horn, w * 0.1f + RoomAssets.airhornImage.getWidth(), h * 0.8f);
        }
        if (shadowShown) Image.draw(batch, RoomAssets.shadowEvilImage, w * 0.66f, h * 0.2f);
        // Drawn after the horn and the shadow, so the dark covers them too.
        if (lightsOff) Image.fillRect(batch, 0, 0, w, h, 0, 0, 20, 150);
    }

    public void update() {
        // Objects update first, so flags they set this frame reach the room checks below in the
        // same update.
        objects.update();
        if (sceneState == 2) updateBathroom();
        if (sceneState == 5) updateBedroom(GymPlayer.instance.animation);
        // The fourth miss of a gym game ends it (ScoreBoard.recordMiss).
        if (sceneState == 6 && nextScene == 4) {
            // nextScene is cleared before the gym reopens, so this check fires only once.
            nextScene = 0;
            openMainGym();
        }
        // The pet says back, for as long, what it heard at the mic (nothing records sound); the
        // listening ends with the living room (another room's pose 8 is another pose).
        Animation pet = GymPlayer.instance.animation;
        // Any room other than the living room cancels a pending listen.
        if (sceneState != 1) listenEnd = 0;
        if (listenEnd != 0 && Clock.currentTimeMillis() > listenEnd) {
            listenEnd = 0;
            // The third argument is talkDurationMs * 1000 / frameDurations[9]: with 5 and 100 that
            // is 50. The integer division drops any remainder, and frameDurations[9] must not be
            // 0.
            if (pet.currentSet == 8)
                pet.setSet(9, true, talkDurationMs * 1000 / pet.frameDurations[9]);
        }
    }

    public void paint(PolygonSpriteBatch batch, float delta) {
        // Any sceneState other than 2, 3, 5 or 6, including 1, draws the living room.
        Image.draw(batch, sceneState == 2 ? RoomAssets.bathroomBg : sceneState == 3 ? RoomAssets.kitchenBg
                : sceneState == 5 ? RoomAssets.bedroomBg : sceneState == 6 ? RoomAssets.gymBg : RoomAssets.livingRoomImage, 0, 0);
        // The shower is centred horizontally at the top: a 400-wide image on a 1280-wide screen is
        // drawn at x 440.
        if (sceneState == 2)
            Image.draw(batch, RoomAssets.bathroomShower, (GameManager.screenWidth - RoomAssets.bathroomShower.getWidth()) / 2, 0);
        if (sceneState == 6) paintGym(batch);
        // The layer order is background, then gym equipment, then objects, then the bedroom props
        // and dark on top.
        objects.render(batch);
        if (sceneState == 5) paintBedroom(batch);
    }

    public void paintGUI(PolygonSpriteBatch batch) {
        for (TouchSprite button : buttons) button.draw(batch);
        if (sceneState == 6) paintGymGUI(batch);
    }

    public void pointerPressed(int id, int x, int y) {
        // Room handlers come first; the living-room button tests below run only when sceneState is
        // none of 6, 3, 2 or 5.
        if (sceneState == 6) {
            gymPressed(x, y);
        } else if (sceneState == 3) {
            kitchenPressed(x, y);
        } else if (sceneState == 2) {
            bathroomPressed(x, y);
        } else if (sceneState == 5) {
            bedroomPressed(x, y);
        } else if (settingsButton.isHit(x, y)) {
            ScreenManager.changeView(202);
        } else if (bedroomButton.isHit(x, y)) {
            openBedroom();
        } else if (micButton.isHit(x, y)) {
            GymPlayer.instance.animation.setSet(8, true, -1);
            // The 1000L makes the product a long before it is added to the clock value.
            listenEnd = Clock.currentTimeMillis() + talkDurationMs * 1000L;
        } else if (hungryButton.isHit(x, y)) {
            openKitchen();
        } else if (showerButton.isHit(x, y)) {
            openBathroom();
        } else if (gymButton.isHit(x, y)) {
            openGym();
        } else {
            // Objects get the press before the pet reacts to it.
            objects.onPointerDown(x, y);
            touchPet(GymPlayer.instance, x, y);
        }
    }

    /** The part of the pet a press lands on picks its reaction; a rub is a drag (GymPlayer). */
    void touchPet(GymPlayer pet, int x, int y) {
        // The areas are tested in order, so a point inside both the face and body areas counts as
        // a hit on the face.
        if (pet.isInFaceArea(x, y)) {
            pet.onHit();
        } else if (pet.isInLeftFootArea(x, y)) {
            pet.onPokedLeft();
        } else if (pet.isInRightFootArea(x, y)) {
            pet.onPokedRight();
        } else if (pet.isInUpperBodyArea(x, y)) {
            // A press exactly at the pet's x counts as the right side.
            if (x < pet.position.x) pet.onSlappedLeft();
            else pet.onSlappedRight();
        } else if (pet.isInBellyArea(x, y) || pet.isInBodyArea(x, y)) {
            pet.onTapped();
        }
    }

    public void pointerReleased(int id, int x, int y) {
        objects.onPointerUp(x, y);
    }

    public void pointerDragged(int id, int x, int y) {
        // A rub is for the main gym; the games' pet has no such pose.
        if (sceneState == 6 && gymScreen != 11) return;
        objects.onPointerDragged(x, y);
    }

    /** The gym (sceneState 6): its buttons and the four games' boards, kept best scores read back. */
    void openGym() {
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        RoomAssets.loadGymImages();
        backButton = new TouchSprite(w * 0.06f, h * 0.1f, RoomAssets.backButton);
        gamesButton = new TouchSprite(w * 0.94f, h * 0.16f, RoomAssets.moreGamesButton);
        treadmillButton = new TouchSprite(w * 0.38f, h * 0.38f, RoomAssets.treadmillGameButton);
        cyclingButton = new TouchSprite(w * 0.5f, h * 0.38f, RoomAssets.cyclingGameButton);
        pullUpButton = new TouchSprite(w * 0.62f, h * 0.38f, RoomAssets.pullUpGameButton);
        skippingButton = new TouchSprite(w * 0.44f, h * 0.62f, RoomAssets.skippingGameButton);
        glassButton = new TouchSprite(w * 0.56f, h * 0.62f, RoomAssets.glassGameButton);
        buttons = new TouchSprite[]{backButton, gamesButton};
        // touchBlocker sits at the back button's position and uses its image.
        touchBlocker = GameObject.createAtPosition(0, backButton.x, backButton.y, RoomAssets.backButton);
        treadmillScore = new ScoreBoard("treadmillHighScore");
        cyclingScore = new ScoreBoard("cyclingHighScore");
        pullupsScore = new ScoreBoard("pullupsHighScore");
        skippingScore = new ScoreBoard("skippingHighScore");
        // There is no board until openGame runs, so the main gym's GUI draws no score.
        board = null;
        openMainGym();
    }

    /** The main gym (11): the pet idles and can be rubbed; the games button opens the games panel. */
    void openMainGym() {
        sceneState = activeState = 6;
        gymScreen = 11;
        menuOpen = GymOverlay.visible = false;
        // Returning to the main gym unloads all sounds and the three games' images, so openGame
        // must load them again.
        SoundManager.unloadAll();
        RoomAssets.unloadTreadmillImages();
        RoomAssets.unloadCyclingImages();
        RoomAssets.unloadPullUpImages();
        GameObjectManager.objects.clear();
        GymPlayer.instance.loadMainGymAnimations();
        GymPlayer.instance.forceIdleState();
    }

    /** A gym game (7 treadmill, 8 cycling, 9 pull-ups, 10 skipping) on its board from 0. */
    void openGame(int screen, ScoreBoard score) {
        GymPlayer pet = GymPlayer.instance;
        GameObjectManager.objects.clear();
        gymScreen = screen;
        // menuOpen keeps the main gym's idles off the game's pet.
        menuOpen = true;
        // The chained assignment sets all three flags to false before the chosen game sets up its
        // own.
        GymOverlay.visible = TapTutorial.pullupsActive = TapTutorial.cyclingActive = false;
        board = score;
        score.resetScore();
        if (screen == 7) {
            RoomAssets.loadTreadmillImages();
            SoundManager.loadTreadmillSounds();
            pet.loadTreadmillAnimations();
            // Each game makes two changeScreen calls in this order; in the cycling game the second
            // one, 423, matches the state CyclingMarker gives itself.
            objects.changeScreen(420);
            objects.changeScreen(421);
        } else if (screen == 8) {
            RoomAssets.loadCyclingImages();
            SoundManager.loadCyclingSounds();
            pet.loadCyclingAnimations();
            objects.changeScreen(429);
            objects.changeScreen(423);
            pet.stopCycling();
        } else if (screen == 9) {
            RoomAssets.loadPullUpImages();
            SoundManager.loadPullupsSounds();
            pet.loadPullupsAnimations();
            objects.changeScreen(430);
            objects.changeScreen(422);
            pullupHeld = true;
            pet.jumpOffBar();
        } else {
            // The skipping fall plays the same fall sound as pull-ups.
            SoundManager.loadPullupsSounds();
            // Every screen other than 7, 8 and 9 takes this branch; it loads no images and calls
            // no changeScreen, so the object list stays empty after the clear above.
            TapTutorial.checkSkipTuts();
            GymPlayer.skippingActive = false;
            pet.loadSkippingAnimations();
            pet.setIdleState();
        }
    }

    /** Back from any room: the rooms' images and state go, and the pet gets its living-room set. */
    void backToLivingRoom() {
        RoomAssets.unloadKitchenImages();
        RoomAssets.unloadBathroomImages();
        RoomAssets.unloadBedroomImages();
        RoomAssets.unloadGymImages();
        // The single chained assignment sets every one of these flags to false.
        ShowerState.rinsing = toolActive = bathing = GymPlayer.counting = GymPlayer.hidden = lightsOff = menuOpen = GymOverlay.visible = false;
        GameObjectManager.swipeHint.pathVisible = GameObjectManager.swipeHint.active = false;
        // holdFrames and gymScreen both become 0.
        GymPlayer.instance.holdFrames = gymScreen = 0;
        GymPlayer.instance.loadRoomAnimations();
        openLivingRoom();
    }

    void gymPressed(int x, int y) {
        if (backButton.isHit(x, y)) {
            // Back, pressed inside a game, returns to the main gym; only from the main gym does it
            // leave the room.
            if (gymScreen == 11) backToLivingRoom();
            else openMainGym();
        } else if (gamesButton.isHit(x, y)) {
            GymOverlay.visible = !GymOverlay.visible;
        } else if (GymOverlay.visible) {
            // While the panel is visible, presses that miss the four game buttons are dropped
            // instead of being passed to objects.
            if (treadmillButton.isHit(x, y)) openGame(7, treadmillScore);
            else if (cyclingButton.isHit(x, y)) openGame(8, cyclingScore);
            else if (pullUpButton.isHit(x, y)) openGame(9, pullupsScore);
            else if (skippingButton.isHit(x, y)) openGame(10, skippingScore);
        } else {
            objects.onPointerDown(x, y);
            // skipTapped is set only during the skipping game while the pet is in set 0, and the
            // press still reaches objects first.
            if (gymScreen == 10 && GymPlayer.instance.animation.currentSet == 0) skipTapped = true;
        }
    }

    /** Under the pet and the markers, each game's bar and equipment. */
    void paintGym(PolygonSpriteBatch batch) {
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        if (gymScreen == 7) {
            // The bar is centred vertically on barPosition.y.
            Image.draw(batch, RoomAssets.treadmillBarImage, barPosition.x, barPosition.y - RoomAssets.treadmillBarImage.getHeight() / 2);
        } else if (gymScreen == 8) {
            Image.draw(batch, RoomAssets.cycleImage, w * 0.53f - RoomAssets.cycleImage.getWidth() / 2, h * 0.6f);
            // The image starts at cyclingRange.x, the x that CyclingMarker uses as minX, and its
            // width sets maxX, so the marker travels across this image.
            Image.draw(batch, RoomAssets.cyclingGuiImage, cyclingRange.x, cyclingRange.y - RoomAssets.cyclingGuiImage.getHeight() / 2);
        } else if (gymScreen == 9) {
            Image.draw(batch, RoomAssets.pullImage, w * 0.5f - RoomAssets.pullImage.getWidth() / 2, h * 0.17f);
            Image.draw(batch, RoomAssets.pullUpsGuiImage, hudAnchor.x - RoomAssets.pullUpsGuiImage.getWidth() / 2, hudAnchor.y);
        }
    }

    void paintGymGUI(PolygonSpriteBatch batch) {
        if (board != null) board.renderBoard(batch);
        if (GymOverlay.visible) {
            // The panel is centred on the screen, and the game buttons are drawn over it only
            // while it is visible.
            Image.draw(batch, RoomAssets.grayPanel, (GameManager.screenWidth - RoomAssets.grayPanel.getWidth()) / 2,
                    (GameManager.screenHeight - RoomAssets.grayPanel.getHeight()) / 2);
            treadmillButton.draw(batch);
            cyclingButton.draw(batch);
            pullUpButton.draw(batch);
            skippingButton.draw(batch);
            glassButton.draw(batch);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void dispose() {
        // Only the living-room images are unloaded here.
        RoomAssets.unloadLivingRoomImages();
    }
}
