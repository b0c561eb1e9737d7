/*
 * Static holder for shared images and player animation paths, loaded and dropped per room. Each
 * loadXPaths method swaps in a fresh ObjectCache and points playerStatePaths at that room's list,
 * so loadPlayerState indexes whichever list was set last and needs one of them to have run.
 * loadPlayerState loads frames on demand, caches them as PlayerStateEntry records counting their
 * uses, and evicts the least used one when memory runs out. The loadXImages methods create Image
 * objects in public static fields that screens read directly, and the matching unload methods set
 * those fields to null.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.platform.Clock;
import com.taltavik.platform.FrameSet;
import com.taltavik.platform.Image;
import com.taltavik.platform.Log2;
import com.taltavik.platform.ObjectCache;

public class RoomAssets {

    public static Image	soapImage;
    public static Image[]  soapImages;
    public static Image	bubbleImage;
    public static Image	shampooTiltImage;

    //Kitchen Specific
    public static Image kitchenBg;
    public static Image kitchenTable;
    public static Image plateButton;
    public static Image unusedKitchenImage;
    public static Image spareKitchenImage;
    public static Image extraKitchenImage;
    public static Image readyFoodImage;
    public static Image repeatButton;
    public static Image leftoverKitchenImage;


    public static Image bedroomBg;
    public static Image closeButton;
    public static Image sliceButton;
    public static Image dogButton;
    public static Image grayPanel;

    //Gym Specific
    public static Image gymButton;
    public static Image gymBg;
    public static Image moreGamesButton;
    public static Image cyclingGameButton;
    public static Image skippingGameButton;
    public static Image treadmillGameButton;
    public static Image pullUpGameButton;
    public static Image glassGameButton;
    public static Image scoreBoardButton;
    /**
     * Keyed by state path string and holding PlayerStateEntry values; releasePlayerStates clears
     * it and sets it null.
     */
    public static ObjectCache stateCache;

    public static Image notes2Image;
    public static Image cyclingDuplicateImage;
    public static Image pullUpsDuplicateImage;
    public static Image treadmillImage1;
    public static TextureAtlas keyboardAtlas;
    public static SkeletonData keyboardSkeletonData;

    //Bathroom Specific
    public static Image shampooImage;
    public static Image[] shampooImages;

    //Kitchen Specific
    public static Image nonEdibleFoodImage ;
    public static Image chillyImage;

    public static Image lightsOffImage;
    public static Image alarmClockImage;
    public static Image duckButton;
    public static Image wrongCrossImage;

    public static Image hornButton;
    public static Image gramophoneImage;
    public static Image shadowEvilImage;
    public static Image shadowButton;
    public static Image airhornImage;
    public static Image treadmillImage;
    public static Image treadmillBarImage;
    public static Image pullImage;
    public static Image pullUpsGuiImage;
    public static Image cyclingGuiImage;
    public static Image cycleImage;
    public static Image pullUpsImage;
    public static Image cyclingImage;
    public static Image hornImage;
    public static Image horn2Image;
    public static Image alarmImage;
    public static Image alarm2Image;
    public static Image cyclingMarkerImage;
    public static Image notes1Image;

    /**
     * The list loadPlayerState indexes; what an index means depends on which loadXPaths method ran
     * last, e.g. index 1 is stomachPunch after loadRoomPaths but pullUpLoop after loadPullUpPaths.
     */
    public static String[] playerStatePaths;
    public static int mikeButtonWidth;

    public static void initialize(){
    }

    public static void release(){
    }

    public static void loadRoomPaths(){
        // A fresh cache per path list means counts start over and frames cached under the previous
        // list are no longer reachable from here, so they are reloaded on first use.
        stateCache = new ObjectCache();
        // Trailing numbers count positions from 1, so the entry marked 2 is index 1. Sneezing
        // appears at indexes 17 and 20; since the cache is keyed by path, both indexes share one
        // entry and one use count.
        String[] paths = new String[] {
                "player/standing/stand",
                "player/stomachPunch/stomachPunch",//2
                "player/poke/catFacePunch",
                "player/punchFalling/punchFalling",
                "player/getUp/getUp",
                "player/pointingToMouth/handUp/handUp",
                "player/pointingToMouth/pointingLoop/pointingLoop",
                "player/pointingToMouth/handDown/handDown",
                "player/catListen/catListen",
                "player/talking/talking",//10
                "player/footHurtRight/footHurtRight",
                "player/music/music_idle/music_idle",
                "player/music/music_loop/music_loop",
                "player/juggling/juggling",//14
                "player/cold/shivering",
                "player/catCare/tittlate_cat",
                "player/lookingBack/lookingBack",
                "player/FeelingSleepy/sneezing",
                "player/WantToGoToPee/Pee",//19 wantPee
                "player/Want2DoExercise/Want2DoExercise",
                "player/FeelingSleepy/sneezing",
                "player/reverseStomachPunch/reverseStomachPunch",
                "player/music/reverse_music_idle/reverse_music_idle",//23
                "player/ProhibitedAtFall/ProhibitedAtFall"
        };

        playerStatePaths = paths;
    }

    public static void loadBedroomPaths(){
        stateCache = new ObjectCache();
        // Index 0 here is catSleeping/sleep, whereas the room, main gym, eating and bathroom lists
        // all start with standing/stand.
        String[] paths = new String[] {
                "player/catSleeping/sleep",
                "player/bedroomIdol/bedroomIdol",
                "player/DisturbedinSleep/DisturbedinSleep",
                "player/scaredByNightMare/start/scaredByNightMareStart",
                "player/scaredByNightMare/Loop/scaredByNightMareEnd",
                "player/DisturbedinSleep2/DisturbedinSleep",
                "player/dancingInSleep/dancingInSleep"
                };
        playerStatePaths = paths;
    }

    public static void loadMainGymPaths(){
        stateCache = new ObjectCache();
        // Shares indexes 0 to 4 with loadRoomPaths; from index 5 on the lists diverge, e.g.
        // footHurtRight is index 5 here but 10 there.
        String[] paths = new String[] {
                "player/standing/stand",
				"player/stomachPunch/stomachPunch",//2
				"player/poke/catFacePunch",
				"player/punchFalling/punchFalling",
				"player/getUp/getUp",
				"player/footHurtRight/footHurtRight",
				"player/music/music_idle/music_idle",
				"player/music/music_loop/music_loop",
				"player/juggling/juggling",
				"player/catCare/tittlate_cat",
				"player/tired/tired"
        };
        playerStatePaths = paths;
    }

    public static void loadTreadmillPaths() {
        stateCache = new ObjectCache();
        // Treadmill and cycling both put treadmillFall at index 1, while pull-ups put it at index
        // 2, so the fall state's index differs by game.
        String[] paths = new String[] {
                "player/treadWalkCycle/treadWalkCycle",
				"player/treadmillFall/treadmillFall"
        };
        playerStatePaths = paths;
    }

    public static void loadCyclingPaths() {
        stateCache = new ObjectCache();
        String[] paths = new String[] {
                "player/cycling/cycling",
				"player/treadmillFall/treadmillFall"
        };
        playerStatePaths = paths;
    }

    public static void loadPullUpPaths() {
        stateCache = new ObjectCache();
        String[] paths = new String[] {
                "player/pullUpJump/pullUpJump",
                "player/pullUpLoop/pullUpLoop",
                "player/treadmillFall/treadmillFall"
        };
        playerStatePaths = paths;
    }

    public static void loadSkippingPaths() {
        stateCache = new ObjectCache();
        String[] paths = new String[] {
                "player/skipping/skipping",
				"player/skippingFall/skippingFall"
        };
        playerStatePaths = paths;
    }

    public static void loadEatingPaths(){
        stateCache = new ObjectCache();
        // The three pointing paths sit at indexes 5 to 7, the same indexes they hold in
        // loadRoomPaths; the other indexes differ.
        String[] paths = new String[] {
                "player/standing/stand",
				"player/mouthOpening/mouthOpening",
				"player/catChewing/catChewing",//3
				"player/swallow2/swallow2",
				"player/notLiking/notLiking",
				"player/pointingToMouth/handUp/handUp",
				"player/pointingToMouth/pointingLoop/pointingLoop",
				"player/pointingToMouth/handDown/handDown",
				"player/spicyFood/SpicyFood",
				"player/scaredInKitchen/ScareKitchen"
        };
        playerStatePaths = paths;
    }

    public static void loadBathroomPaths(){
        stateCache = new ObjectCache();
        // tittlate_cat fills indexes 2 and 3 with the same path, so loading either one reuses the
        // other's cached frames and raises the shared count.
        String[] paths = new String[] {
                "player/standing/stand",
				"player/brush/Brushing",
				"player/catCare/tittlate_cat",//3
				"player/catCare/tittlate_cat",
				"player/peeing/DoingPee",
				"player/PlayingWithduck/PlayingWithduck"
        };
        playerStatePaths = paths;
    }

    /**
     * Loads the button image only to read its width and then sets mikeButtonImage to null, so
     * after this call that field is null even if loadLivingRoomImages had filled it.
     */
    public static int loadMikeButtonWidth(){
        mikeButtonImage = new Image("images/buttons/mikebutton.png");
        mikeButtonWidth = mikeButtonImage.getWidth();
        mikeButtonImage = null;
        return mikeButtonWidth;
    }

    public static void releasePlayerStates(){
        // Does nothing when no cache exists, leaving playerStatePaths as is. Otherwise both are
        // nulled, so a loadXPaths method must run before the next loadPlayerState, which reads
        // both directly.
        if (stateCache != null){
            stateCache.clear();
            stateCache = null;
            playerStatePaths = null;
        }
    }

    //Living Room Specific
    public static Image livingRoomImage;
    public static Image mikeButtonImage;
    public static Image settingButton;
    public static Image bedroomButton;
    public static Image showerButton;
    public static Image unusedButton;
    public static Image hungryButton;
    public static Image spareButton;



    public static void loadLivingRoomImages(){
        // The loads share one try block, so an exception from any constructor skips the rest and
        // is only printed; e.g. a failure on bedroom.png leaves bedroomButton and every field
        // after it with its earlier value.
        try {
            livingRoomImage = new Image("images/Living_Room.png");
            settingButton   = new Image("images/buttons/setting.png");
            mikeButtonImage = new Image("images/buttons/mikebutton.png");
            bedroomButton   = new Image("images/buttons/bedroom.png");
            showerButton    = new Image("images/buttons/shower.png");
            closeButton     = new Image("images/buttons/closeButton.png");
            hungryButton    = new Image("images/buttons/hungry.png");
            gymButton       = new Image("images/buttons/gym.png");
            sliceButton     = new Image("images/buttons/slice1.png");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void unloadLivingRoomImages(){
        livingRoomImage = null;
        mikeButtonImage = null;
        settingButton   = null;
        bedroomButton   = null;
        showerButton    = null;
        unusedButton   = null;
        hungryButton    = null;
        spareButton    = null;
        closeButton = null;
        sliceButton = null;
    }

    /**
     * Shared by the kitchen, bathroom, bedroom and gym loaders, each assigning a new Image, and
     * nulled by each of their unload methods, so unloading one room clears it for any other that
     * loaded it.
     */
    public static Image backButton;

    public static void loadKitchenImages(){
        // With no try block here, a failing load propagates to the caller and skips the kitchen
        // sound loading at the end.
        kitchenBg = new Image("images/kitchen/bg.png");
        kitchenTable = new Image("images/kitchen/table.png");
        backButton   = new Image("images/buttons/back.png");
        repeatButton = new Image("images/buttons/repeat.png");
        plateButton  = new Image("images/buttons/plate.png");
        wrongCrossImage = new Image("images/wrongCross.png");
        SoundManager.loadKitchenSounds();
    }

    public static void unloadKitchenImages(){
        // Also clears the food fields filled by the select methods, so the next kitchen visit
        // starts with readyFoodImage, chillyImage and nonEdibleFoodImage null.
        repeatButton = null;
        backButton   = null;

        kitchenBg    = null;
        kitchenTable = null;
        unusedKitchenImage   = null;
        spareKitchenImage  = null;
        extraKitchenImage = null;
        leftoverKitchenImage = null;
        unusedKitchenImage = null;
        readyFoodImage   = null;
        chillyImage = null;
        nonEdibleFoodImage = null;
        plateButton = null;
        wrongCrossImage = null;
    }

    public static Image selectReadyFood(){
        // Each call builds a new Image for one of nine dishes, stores it in readyFoodImage and
        // returns it. A value from Clock.random outside 0 to 8 matches no case and returns
        // whatever the field held before, possibly null.
        switch (Clock.random(9)){
            case 0:
                readyFoodImage = new Image("images/kitchen/readyFood/readyBurger");
                break;
            case 1:
                readyFoodImage = new Image("images/kitchen/readyFood/readyOmelleteBread");
                break;
            case 2:
                readyFoodImage = new Image("images/kitchen/readyFood/readyPizza");
                break;
            case 3:
                readyFoodImage = new Image("images/kitchen/readyFood/readyRoundOmellteBread");
                break;
            case 4:
                readyFoodImage = new Image("images/kitchen/readyFood/readyBurgerLong");
                break;
            case 5:
                readyFoodImage = new Image("images/kitchen/nonVeg/ready/meat");
                break;
            case 6:
                readyFoodImage = new Image("images/kitchen/nonVeg/ready/frenchFries");
                break;
            case 7:
                readyFoodImage = new Image("images/kitchen/nonVeg/ready/prawns");
                break;
            case 8:
                readyFoodImage = new Image("images/kitchen/nonVeg/ready/fish");
                break;
        }
        return readyFoodImage;
    }

    public static Image selectNonEdibleFood(){
        // Same pattern with cases 0 to 2; an unmatched value returns the previous
        // nonEdibleFoodImage.
        switch (Clock.random(3)){
            case 0:
                nonEdibleFoodImage = new Image("images/kitchen/nonEdibleFood/headphones");
                break;
            case 1:
                nonEdibleFoodImage = new Image("images/kitchen/nonEdibleFood/BananaPeel");
                break;
            case 2:
                nonEdibleFoodImage = new Image("images/kitchen/nonEdibleFood/Spoon");
                break;
        }
        return nonEdibleFoodImage;
    }

    public static Image selectChilly(){
        // Cases 0 and 1 only; the chosen Image replaces chillyImage, and an unmatched value keeps
        // the old one.
        switch (Clock.random(2)){
            case 0:
                chillyImage = new Image("images/kitchen/greenchilly");
                break;
            case 1:
                chillyImage = new Image("images/kitchen/Redchilly");
                break;
        }
        return chillyImage;
    }

    //Bathroom Specific;
    public static Image bathroomBg;
    public static Image bathroomShower;
    public static Image brushButton;
    public static Image brushImage;
    /**
     * One-element array holding brushImage, used by BrushingScreen as its only animation frame.
     */
    public static Image[] brushImages;
    public static Image petShampooButton;
    public static Image shampooDropImage;
    public static Image[] shampooDropImages;
    public static Image pendingImage;
    public static Image[] pendingImages;
    public static Image bathShowerButton;
    public static Image soapButton;

    public static void loadBathroomImages(){
        bathroomBg = new Image("images/bathroom/bg.png");
        bathroomShower = new Image("images/bathroom/shower.png");
        brushButton = new Image("images/buttons/brush.png");
        backButton = new Image("images/buttons/back.png");
        petShampooButton = new Image("images/buttons/petShampoo.png");
        shampooImage = new Image("images/bathroom/shampoo.png");
        shampooTiltImage = new Image("images/bathroom/shampooTilt.png");
        shampooDropImage = new Image("images/bathroom/shampooDrop.png");
        brushImage = new Image("images/bathroom/brush.png");
        soapButton = new Image("images/buttons/soap.png");
        bathShowerButton = new Image("images/buttons/shower.png");
        soapImage = new Image("images/bathroom/soap.png");
        bubbleImage = new Image("images/bathroom/bubble.png");
        duckButton = new Image("images/buttons/duck");
        // The wrapper arrays are built after the images above, so they hold the Image objects just
        // created; built earlier they would capture the previous or null values.
        brushImages = new Image[]{brushImage};
        // Shampoo gets two frames, upright then tilted, in that order.
        shampooImages = new Image[]{shampooImage, shampooTiltImage};
        shampooDropImages= new Image[]{shampooDropImage};
        pendingImages = new Image[]{pendingImage};
        soapImages = new Image[]{soapImage};
        SoundManager.loadBathroomSounds();
    }

    public static void unloadBathroomImages(){
        bathroomBg = null;
        bathroomShower = null;
        backButton = null;
        brushButton = null;
        backButton = null;
        petShampooButton = null;
        shampooImage = null;
        shampooTiltImage = null;
        shampooDropImage = null;
        brushImage = null;
        soapButton = null;
        bathShowerButton = null;
        soapImage = null;
        bubbleImage = null;
        brushImages=null;
        shampooImages=null;
        shampooDropImages=null;
        pendingImages=null;
        soapImages=null;
        duckButton = null;
    }

    /**
     * Returns the frames of a player state, loading them on first use.
     * When loading runs out of memory, the least used cached state is evicted and loading is
     * retried; any other failure returns null.
     */
    public static FrameSet[] loadPlayerState(int stateIndex){
        // Stays null unless the cache-hit path fills it, so every failure return below yields
        // null.
        FrameSet[] states = null;
        // Indexing playerStatePaths before any cache work means an index past the current list
        // throws at once, e.g. index 2 with the two-entry treadmill list.
        Log2.log("stateIndex " + stateIndex);
        Log2.log("playerStatePath[stateIndex] " + playerStatePaths[stateIndex]);
        // On a miss the state is loaded, stored with useCount 1 and returned directly, skipping
        // the increment below. A hit adds one per call, so a state loaded once and then requested
        // twice ends at 3.
        if (stateCache.get(playerStatePaths[stateIndex]) == null){
            // Retries the load after each eviction until it succeeds, fails for a reason other
            // than memory, or the cache is empty.
            while (true){
                try {
                    Log2.log("playerStatePath[stateIndex]  " + playerStatePaths[stateIndex]);
                    FrameSet[] loadedStates = FrameSet.load(playerStatePaths[stateIndex]);
                    stateCache.put(playerStatePaths[stateIndex], new PlayerStateEntry(loadedStates, 1));
                    Log2.log("Loaded: " + playerStatePaths[stateIndex]);
                    return loadedStates;
                } catch (Throwable e){
                    // Only a shortage of memory is worth evicting for; a missing or bad file is not.
                    if (!(e instanceof OutOfMemoryError)){
                        Log2.log("COULD NOT LOAD PLAYER FRAMES " + playerStatePaths[stateIndex] + ": " + e);
                        // Nothing is cached on this path, so a later call with the same index
                        // tries the file again.
                        return states;
                    }
                    Log2.log("Memory full, trying to replace player states" + stateCache.keys().length);
                    // Strict less-than keeps the first key in keys() order on ties: counts 3, 1, 1
                    // select the second entry.
                    int minUseCount = 99999999;
                    Object[] keys = stateCache.keys();
                    String leastUsedKey = null;
                    for (int i = 0; i < keys.length; i++){
                        PlayerStateEntry entry = (PlayerStateEntry) stateCache.get(keys[i]);
                        if (entry.useCount < minUseCount){
                            minUseCount = entry.useCount;
                            leastUsedKey = (String) keys[i];
                        }
                    }
                    // An empty cache leaves leastUsedKey null, so nothing can be freed and null is
                    // returned.
                    if (leastUsedKey == null){
                        Log2.log("COULD NOT LOAD PLAYER FRAMES(PLAYER DICTIONARY ALREADY EMPTY)");
                        return states;
                    }
                    // Removing the entry drops this class's reference to the evicted frames; the
                    // loop below drops the player's.
                    PlayerStateEntry removedEntry = (PlayerStateEntry) stateCache.remove(leastUsedKey);
                    // drop the player's reference to the evicted frames so they can be collected
                    for (int i = 0; i < GymPlayer.instance.animation.frameSets.length; i++){
                        // Compared by identity with the evicted array; only the first matching
                        // slot is cleared, leaving a null set at that index of the player's
                        // animation.
                        if (GymPlayer.instance.animation.frameSets[i] == removedEntry.states){
                            GymPlayer.instance.animation.frameSets[i] = null;
                            break;
                        }
                    }
                    // Requests a collection so the freed frames can be reclaimed before the retry;
                    // the JVM may treat it only as a hint.
                    System.gc();
                }
            }
        }
        // Cache hit: the count rises, so often requested states are chosen last for eviction.
        PlayerStateEntry entry = (PlayerStateEntry) stateCache.get(playerStatePaths[stateIndex]);
        entry.useCount++;
        states = entry.states;
        return states;
    }

    public static void loadBedroomImages(){
        bedroomBg    = new Image("images/Bedroom.png");
        backButton   = new Image("images/buttons/back.png");
        lightsOffImage = new Image("images/lightsOff.png");
        alarmClockImage   = new Image("images/alarmClock.png");
        airhornImage   = new Image("images/airhorn");
        hornButton = new Image("images/buttons/horn");
        gramophoneImage   = new Image("images/gramophone");
        shadowEvilImage   = new Image("images/shadowEvil.png");
        shadowButton = new Image("images/buttons/Shadow");
        hornImage = new Image("images/horn");
        horn2Image = new Image("images/horn2");
        alarmImage = new Image("images/alarm");
        alarm2Image = new Image("images/alarm2");
        notes1Image = new Image("images/notes1");
        notes2Image = new Image("images/notes2");
        dogButton   = new Image("images/buttons/dog.png");
        SoundManager.loadBedroomSounds();
    }

    public static void unloadBedroomImages(){
        bedroomBg = null;
        backButton= null;
        lightsOffImage = null;
        alarmClockImage = null;
        airhornImage = null;
        hornButton = null;
        gramophoneImage = null;
        shadowEvilImage = null;
        shadowButton = null;
        hornImage = null;
        horn2Image = null;
        alarmImage = null;
        alarm2Image = null;
        notes1Image = null;
        notes2Image = null;
        dogButton = null;
    }

    public static void loadGymImages(){
        backButton = new Image("images/buttons/back.png");
        gymBg = new Image("images/gym/Bg.png");
        moreGamesButton = new Image("images/buttons/MoreGames/games.png");
        cyclingGameButton = new Image("images/buttons/MoreGames/cycling.png");
        pullUpGameButton = new Image("images/buttons/MoreGames/pullUp.png");
        skippingGameButton = new Image("images/buttons/MoreGames/skipping.png");
        treadmillGameButton = new Image("images/buttons/MoreGames/tredmill.png");
        glassGameButton = new Image("images/buttons/MoreGames/glass.png");
        scoreBoardButton = new Image("images/buttons/scoreBoard.png");
        grayPanel = new Image("images/play/grayPanel.png");
    }

    public static void unloadGymImages(){
        gymBg = null;
        backButton = null;
        moreGamesButton = null;
        cyclingGameButton = null;
        pullUpGameButton = null;
        skippingGameButton=null;
        treadmillGameButton = null;
        scoreBoardButton =null;
        grayPanel =null;
    }

    public static void loadTreadmillImages(){
        treadmillImage = new Image("images/gym/treadmill/Treadmill2");
        treadmillBarImage = new Image("images/gym/treadmill/TreadmillBar");
        treadmillImage1 = new Image("images/gym/treadmill/Treadmill1");
    }

    public static void unloadTreadmillImages(){
        treadmillImage = null;
        treadmillBarImage = null;
        treadmillImage1 = null;
    }

    public static void loadPullUpImages(){
        pullImage = new Image("images/gym/pullups/Pull");
        pullUpsGuiImage = new Image("images/gym/pullups/PullUps/Pullups_GUI");
        pullUpsImage = new Image("images/gym/pullups/PullUps/1");
        // Loads the same file as pullUpsImage, but into a separate Image object.
        pullUpsDuplicateImage = new Image("images/gym/pullups/PullUps/1");
    }

    public static void unloadPullUpImages(){
        pullImage = null;
        pullUpsGuiImage = null;
        pullUpsImage = null;
        pullUpsDuplicateImage = null;
    }

    public static void loadCyclingImages(){
        cyclingGuiImage = new Image("images/gym/Cycling/Cyclinggui/gui");
        cycleImage = new Image("images/gym/Cycling/Cycle");
        cyclingImage = new Image("images/gym/Cycling/Cyclinggui/1");
        cyclingMarkerImage = new Image("images/gym/Cycling/Marker");
        // Loads the same file as cyclingImage, but into a separate Image object.
        cyclingDuplicateImage = new Image("images/gym/Cycling/Cyclinggui/1");
    }

    public static void unloadCyclingImages(){
        cyclingMarkerImage = null;
        cyclingGuiImage = null;
        cycleImage = null;
        cyclingImage = null;
        cyclingDuplicateImage = null;
    }
	
	public static void loadKeyboardSkeleton(){

        // The null check makes this a one-time load: nothing in this class clears keyboardAtlas,
        // so later calls reuse the first atlas and skeleton data.
        if (keyboardAtlas == null){
            keyboardAtlas = Image.loadAtlas("images/dialogBox/keyBoardskeleton/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(keyboardAtlas);
            // Scale has to be set before readSkeletonData, which applies it while parsing, so the
            // stored data is already at 0.09 of the file's size.
            json.setScale(0.09f);
            keyboardSkeletonData = json.readSkeletonData(
                    Gdx.files.internal("images/dialogBox/keyBoardskeleton/skeleton"+ ".json"));

        }
    }

}
