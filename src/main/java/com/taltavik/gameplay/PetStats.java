/*
 * Tracks how long ago the pet was fed, bathed and put to sleep, and turns each span into a level
 * that falls from 1 toward 0 and below. The constructor loads the timestamps from Prefs, or sets
 * them to now and stores them when absent. Each setter updates both the field and Prefs. While
 * GameScene.activeState is 1, update recomputes the levels and fires at most one GymPlayer
 * reaction per call, using static flags in GameScene and here so that each alert fires once.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Prefs;

public class PetStats {

    /**
     * These flags are static, so they are shared across instances, and nothing in this class
     * resets them.
     */
    public static boolean feedAlerted, feedDepleted, bathDepleted, sleepDepleted;

    private int feedElapsed, bathElapsed, sleepElapsed;

    final int marginX = (int) (GameManager.screenWidth * 0.1f);
    final int marginY = (int) (GameManager.screenHeight * 0.1f);

    // Durations in seconds until a level drops to zero
    final float sleepDuration = 1200f * 2;
    /**
     * Feed empties after 5400 s, bath after 3600 s and sleep after 2400 s.
     */
    final float feedDuration = 900f * 6;
    final float bathDuration = 600f * 6;

    private int feedIconX = (int) (GameManager.screenWidth * 0.1f);
    private int feedIconY = (int) (GameManager.screenHeight * 0.2f);

    private int bathIconX = (int) (GameManager.screenWidth * 0.5f);
    private int bathIconY = (int) (GameManager.screenHeight * 0.2f);

    private int sleepIconX = (int) (GameManager.screenWidth * 0.5f);
    private int sleepIconY = (int) (GameManager.screenHeight * 0.2f);

    private float feedLevel, playLevel, bathLevel, sleepLevel;

    Vector3 playIcon;
    Vector3 feedIcon;
    Vector3 bathIcon;
    Vector3 sleepIcon;

    long lastFeedTime;
    long lastBathTime;
    long lastPlayTime;
    long lastSleepTime;

    public PetStats() {
        // Prefs stores strings, so times are saved as decimal text and parsed back; a stored value
        // that is not a number makes parseLong throw.
        if ((Prefs.getString("LastFeedTime")) == null) {
            setLastFeedTime(Clock.currentTimeMillis());
        } else {
            lastFeedTime = Long.parseLong(Prefs.getString("LastFeedTime"));
        }

        if ((Prefs.getString("LastBathTime")) == null) {
            setLastBathTime(Clock.currentTimeMillis());
        } else {
            lastBathTime = Long.parseLong(Prefs.getString("LastBathTime"));
        }

        if ((Prefs.getString("LastPlayTime")) == null) {
            setLastPlayTime(Clock.currentTimeMillis());
        } else {
            lastPlayTime = Long.parseLong(Prefs.getString("LastPlayTime"));
        }

        // The sleep key is spelled LastSleeptime here and in setLastSleepTime; both must keep the
        // same spelling, or the stored time is never found.
        if ((Prefs.getString("LastSleeptime")) == null) {
            setLastSleepTime(Clock.currentTimeMillis());
        } else {
            lastSleepTime = Long.parseLong(Prefs.getString("LastSleeptime"));
        }

        // The feed, bath and sleep levels are overwritten from the stored times on the first
        // active update, so a long absence shows up at once.
        feedLevel = 1;
        playLevel = 1;
        bathLevel = 1;
        sleepLevel = 1;

        playIcon = new Vector3();
        playIcon.x = marginX;
        playIcon.y = marginY;

        feedIcon = new Vector3();
        feedIcon.x = feedIconX;
        feedIcon.y = feedIconY;

        bathIcon = new Vector3();
        bathIcon.x = bathIconX;
        bathIcon.y = bathIconY;

        sleepIcon = new Vector3();
        sleepIcon.x = sleepIconX;
        sleepIcon.y = sleepIconY;

    }

    void setLastFeedTime(long time) {
        lastFeedTime = time;
        Prefs.putString("LastFeedTime", Long.toString(time));
    }

    public void setLastBathTime(long time) {
        lastBathTime = time;
        Prefs.putString("LastBathTime", Long.toString(time));
    }

    public void setLastSleepTime(long time) {
        lastSleepTime = time;
        Prefs.putString("LastSleeptime", Long.toString(time));
    }

    public void setLastPlayTime(long time) {
        lastPlayTime = time;
        Prefs.putString("LastPlayTime", Long.toString(time));

    }

    long now;

    public void update() {


        if (GameScene.activeState == 1) {
            if (GameScene.activeState == 1) {

                now = Clock.currentTimeMillis();
                updateLevels();
                // The else-if chain lets only the first matching branch run per call, giving feed
                // priority over bath and bath over sleep; any other alert waits for a later
                // update.
                if (feedLevel < 0.3f && GameScene.activeState == 1 && !GameScene.feedAlertSent) {
                    GymPlayer.instance.startHeadSequence();
                    GameScene.feedAlertSent = true;
                } else if (GameScene.feedAlertSent && feedLevel <= 0 && !feedDepleted) {
                    GymPlayer.instance.startHeadSequence();
                    feedDepleted = true;
                } else if (playLevel < 0.3f && GameScene.activeState == 1 && !GameScene.playAlertSent) {
                    // Play alerts trigger no action
                } else if (GameScene.playAlertSent && playLevel <= 0 && !feedAlerted) {
                    // Play alerts trigger no action
                } else if (bathLevel < 0.3f && GameScene.activeState == 1 && !GameScene.bathAlertSent) {
                    GymPlayer.instance.playHappyAnimation();
                    GameScene.bathAlertSent = true;
                } else if (GameScene.bathAlertSent && bathLevel <= 0 && !bathDepleted) {
                    GymPlayer.instance.playHappyAnimation();
                    bathDepleted = true;
                } else if (sleepLevel < 0.3f && GameScene.activeState == 1 && !GameScene.sleepAlertSent) {
                    GymPlayer.instance.playShortReaction();
                    GameScene.sleepAlertSent = true;
                } else if (GameScene.sleepAlertSent && sleepLevel <= 0 && !sleepDepleted) {
                    sleepDepleted = true;
                    GymPlayer.instance.playShortReaction();
                }
            }
        }
    }

    public void render(PolygonSpriteBatch batch) {
    }

    private void updateLevels() {
        updateFeedLevel();

        updateBathLevel();
        updateSleepLevel();
    }

    private void updateSleepLevel() {
        // Elapsed time is in whole seconds, since integer division drops the remainder.
        sleepElapsed = (int) ((now - lastSleepTime) / 1000L);
        // Example: 1200 s after the last sleep, the level is (2400 - 1200) / 2400 = 0.5. There is
        // no clamp, so after 3600 s it is -0.5.
        sleepLevel = (sleepDuration - sleepElapsed) / sleepDuration;
    }

    private void updateFeedLevel() {
        feedElapsed = (int) ((now - lastFeedTime) / 1000L);
        // Feed drops below 0.3 once more than 3780 s have passed: (5400 - 3781) / 5400 is about
        // 0.2998.
        feedLevel = (feedDuration - feedElapsed) / feedDuration;

    }

    private void updateBathLevel() {
        bathElapsed = (int) ((now - lastBathTime) / 1000L);
        bathLevel = (bathDuration - bathElapsed) / bathDuration;
    }
}
