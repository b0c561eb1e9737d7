/*
 * Keeps a static cache of sound instances keyed by ActionCodes ids, loaded one room at a time.
 * Each room loader disposes every loaded sound through unloadAll and then loads that room's set
 * with loadSound, which creates the cache on demand and skips ids already present. playSound needs
 * a loaded cache; if the id is not in it, loadKnownSound throws away the current set and loads
 * just that one sound. pauseAll, resumeAll, resumeSound and stop act only on what is loaded.
 */
package com.taltavik.gameplay;

import com.taltavik.platform.Log2;
import com.taltavik.platform.ObjectCache;
import com.taltavik.platform.SoundInstance;

public class SoundManager {

    /**
     * Raw cache of SoundInstance values; null means nothing is loaded, and unloadAll sets it back
     * to null.
     */
    public static ObjectCache sounds;
    /**
     * Checked only by playSound and resumeAll; pauseAll, stop and resumeSound ignore it.
     */
    public static boolean muted = false;

    /**
     * A duplicate id returns without replacing anything, so the first path loaded for an id stays.
     * A failure from the SoundInstance constructor reaches the caller, and every caller in this
     * class catches it.
     */
    public static void loadSound(Object id, int priority, String path, int loops) throws Exception {
        if (sounds == null) {
            sounds = new ObjectCache<>();
        } else if (sounds.containsKey(id))
            return;

        sounds.put(id, new SoundInstance(priority, path, loops));
    }

    /**
     * sounds must be non-null here: only playSound calls it, after checking that.
     */
    public static void loadKnownSound(Object id) {
        if (sounds.containsKey(id))
            return;

        Log2.print("swapppp..,..");
        // unloadAll leaves sounds null and loadSound recreates it, so only the requested sound is
        // loaded afterwards; for example, playing slapSound in the kitchen drops the plate,
        // swallow and chewing sounds.
        unloadAll();

        try {
            // Ids are compared by reference; an id matching no branch loads nothing, which leaves
            // sounds null after the unload above.
            if (id == ActionCodes.beforeFallingSound)
                loadSound(id, 100, "/Audio/before falling.ogg", 1);
            else if (id == ActionCodes.bodyFallsSound)
                loadSound(id, 100, "/Audio/BodyFalls.ogg", 1);
            else if (id == ActionCodes.chewingSound)
                loadSound(id, 100, "/Audio/chewing.ogg", 1);
            else if (id == ActionCodes.facePunchSound)
                loadSound(id, 100, "/Audio/facepunch.ogg", 1);
            else if (id == ActionCodes.footHurtSound)
                loadSound(id, 100, "/Audio/foothurt.ogg", 1);
            else if (id == ActionCodes.slapSound)
                loadSound(id, 100, "/Audio/slap.ogg", 1);
            else if (id == ActionCodes.swallowSound)
                loadSound(id, 100, "/Audio/swallow.ogg", 1);
            else if (id == ActionCodes.showerSound)
                loadSound(id, 100, "/Audio/shower.ogg", -1);
            else if (id == ActionCodes.fallOnCarpetSound)
                loadSound(id, 100, "/Audio/fallOnCarpet.ogg", 1);
            else if (id == ActionCodes.shiveringSound)
                loadSound(id, 100, "/Audio/shiveringTeeth.ogg", -1);
            else if (id == ActionCodes.airhornSound)
                loadSound(id, 100, "/Audio/airhorn.ogg", -1);
            else if (id == ActionCodes.alarmClockSound)
                loadSound(id, 100, "/Audio/alarmClock.ogg", -1);
            else if (id == ActionCodes.bicycleSound)
                loadSound(id, 100, "/Audio/bicycle.ogg", -1);
            else if (id == ActionCodes.gramophoneSound)
                loadSound(id, 100, "/Audio/gramophone.ogg", -1);
            else if (id == ActionCodes.scaredSound)
                loadSound(id, 100, "/Audio/scared.ogg", 2);
            else if (id == ActionCodes.treadmillSound)
                loadSound(id, 100, "/Audio/treadmill.ogg", -1);
            else if (id == ActionCodes.brokenPlateSound)
                loadSound(id, 100, "/Audio/brokenPlate.ogg", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadKitchenSounds() {
        try {
            // The loads run in order inside one try, so if one throws, the sounds after it in this
            // method are not loaded.
            unloadAll();
            Log2.print("removed all sounds from KITCHEN");

            loadSound(ActionCodes.brokenPlateSound, 100, "/Audio/brokenPlate.ogg", 1);
            loadSound(ActionCodes.swallowSound, 100, "/Audio/swallow.ogg", 1);
            loadSound(ActionCodes.chewingSound, 100, "/Audio/chewing.ogg", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadBedroomSounds() {
        try {
            unloadAll();
            Log2.print("removed all sounds from NEW BEDROOM");

            loadSound(ActionCodes.airhornSound, 100, "/Audio/airhorn.ogg", -1);
            loadSound(ActionCodes.alarmClockSound, 100, "/Audio/alarmClock.ogg", -1);
            loadSound(ActionCodes.scaredSound, 100, "/Audio/scared.ogg", 2);
            loadSound(ActionCodes.gramophoneSound, 100, "/Audio/gramophone.ogg", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadBathroomSounds() {
        try {
            unloadAll();
            Log2.print("removed all sounds from BATHROOM");

            loadSound(ActionCodes.showerSound, 100, "/Audio/shower.ogg", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadTreadmillSounds() {
        Log2.print("is loaded - treadmill sounds - sound manager class");

        try {
            unloadAll();
            Log2.print("removed all sounds from TREADMILL");

            loadSound(ActionCodes.treadmillSound, 100, "/Audio/treadmill.ogg", -1);
            loadSound(ActionCodes.fallOnCarpetSound, 100, "/Audio/fallOnCarpet.ogg", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadCyclingSounds() {
        try {
            unloadAll();
            Log2.print("removed all sounds from CYCLING");

            loadSound(ActionCodes.fallOnCarpetSound, 100, "/Audio/fallOnCarpet.ogg", 1);
            loadSound(ActionCodes.bicycleSound, 100, "/Audio/bicycle.ogg", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadPullupsSounds() {
        try {
            unloadAll();
            Log2.print("removed all sounds from PULLUPS");

            loadSound(ActionCodes.fallOnCarpetSound, 100, "/Audio/fallOnCarpet.ogg", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loadHallSounds() {
        try {
            unloadAll();
            Log2.print("removed all sounds from HALLLLLL");

            loadSound(ActionCodes.beforeFallingSound, 100, "/Audio/before falling.ogg", 1);
            loadSound(ActionCodes.bodyFallsSound, 100, "/Audio/BodyFalls.ogg", 1);
            loadSound(ActionCodes.facePunchSound, 100, "/Audio/facepunch.ogg", 1);
            loadSound(ActionCodes.footHurtSound, 100, "/Audio/foothurt.ogg", 1);
            loadSound(ActionCodes.slapSound, 100, "/Audio/slap.ogg", 1);
            loadSound(ActionCodes.shiveringSound, 100, "/Audio/shiveringTeeth.ogg", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playSound(Object id) {
        // Returning before loadKnownSound means a muted call, or one made before any loading,
        // never swaps the room's sounds.
        if (sounds == null || muted) {
            return;
        }

        loadKnownSound(id);
        // loadKnownSound can leave sounds null for an unknown id, so the cache is checked again
        // before the lookup.
        SoundInstance soundInstance = sounds == null ? null : (SoundInstance) sounds.get(id);
        if (soundInstance != null)
            soundInstance.play();
        else Log2.print("sound is null " + id);
    }

    public static void resumeSound(Object id) {
        if (sounds == null) {
            return;
        }

        SoundInstance soundInstance = (SoundInstance) sounds.get(id);
        if (soundInstance != null)
            soundInstance.resume();
    }

    public static void stop(Object id) {
        if (sounds == null) {
            return;
        }

        SoundInstance soundInstance = (SoundInstance) sounds.get(id);
        if (soundInstance != null)
            soundInstance.stop();
    }

    public static void resumeAll() {
        if (sounds != null && !muted) {
            Object[] all = sounds.values();
            for (int i = 0; i < all.length; i++)
                ((SoundInstance) all[i]).resume();
        }
    }

    public static void pauseAll() {
        if (sounds != null) {
            Object[] all = sounds.values();
            for (int i = 0; i < all.length; i++)
                ((SoundInstance) all[i]).pause();
        }
    }


    public static void unloadAll() {
        Log2.print("REMOVED ALLL SOUNDS,,,,,,");
        if (sounds != null) {
            Object[] all = sounds.values();
            for (int i = 0; i < all.length; i++)
                ((SoundInstance) all[i]).dispose();
            // Instances are disposed before the cache is emptied and dropped; the next loadSound
            // builds a new cache.
            sounds.clear();
            sounds = null;
        }
    }
}
