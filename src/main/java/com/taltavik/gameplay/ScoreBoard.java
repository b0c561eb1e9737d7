/*
 * Keeps one activity's score, miss count and best score. The best score is read and written
 * through Prefs under a key the caller gives, and best, score and miss panels are drawn. The
 * checkpoint methods report when the score has grown past a step since the last report. The fourth
 * miss sets the static gameOver flag, saves the best scores of the four boards held by GameScene
 * and sets GameScene.nextScene to 4.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.SpriteFont;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;
import com.taltavik.platform.Log2;
import com.taltavik.platform.Prefs;

import java.io.IOException;

public class ScoreBoard {
     static SpriteFont smallFont;
     public static SpriteFont largeFont;

    private int lastCheckpoint;

    public static boolean gameOver;

    int scoreValue;
    Vector3 labelPosition;
    int missCount;
    int bestScore;

    public ScoreBoard(String key) {
        // The fonts are static, so each new board replaces them for all boards; on an IOException
        // the trace is printed and construction goes on.
        try {
            smallFont = new SpriteFont("fonts/orangeFont");
            largeFont = new SpriteFont("fonts/scoreFont");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.missCount = 0;

        this.scoreValue = 0;

        this.bestScore = loadBestScore(key);
        labelPosition = new Vector3();

        this.labelPosition.x = GameScene.bestLabelPos.x;
        this.labelPosition.y = GameScene.bestLabelPos.y;
    }

    public void recordMiss(){
        this.missCount++;
        // More than 3 means the fourth miss, and each miss after it repeats the saves.
        if(this.missCount > 3){
            Log2.log("missedscores&&&&&***((&%^%$#" + missCount);
            gameOver = true;
            if(gameOver){
                GameScene.skippingScore.saveBestScore("skippingHighScore");
                GameScene.pullupsScore.saveBestScore("pullupsHighScore");
                GameScene.cyclingScore.saveBestScore("cyclingHighScore");
                GameScene.treadmillScore.saveBestScore("treadmillHighScore");
                GameScene.nextScene = 4;
            }
        }
    }
    public void addScore() {
        this.scoreValue++;
    }

    /**
     * Fires only when the gain is more than 10: from checkpoint 0 it fires at score 11, then at
     * 22. It shares lastCheckpoint with checkTwentyFivePointStep, so a call to either moves the
     * other's starting point.
     */
    public boolean checkTenPointStep() {
        boolean stepped = false;
        if (scoreValue - lastCheckpoint > 10) {
            lastCheckpoint = scoreValue;
            stepped = true;
        }

        return stepped;
    }

    public boolean checkTwentyFivePointStep() {
        boolean stepped = false;
        if (scoreValue - lastCheckpoint > 25) {
            lastCheckpoint = scoreValue;
            stepped = true;
        }
        return stepped;
    }

    public void saveBestScore(String key) {
        // Only a strictly higher score is stored, written as a decimal string.
        if(scoreValue > bestScore){
            this.bestScore = scoreValue;
            Prefs.putString(key, Integer.toString(this.bestScore));
        }
    }

    public void resetScore(){
        // bestScore and gameOver keep their values.
        this.missCount = 0;
        scoreValue = 0;
        lastCheckpoint = 0;
    }
    public int loadBestScore(String key){
        int score;
        // A missing key gives 0; a stored value that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException.
        if(Prefs.getString(key) != null) score = Integer.parseInt(Prefs.getString(key));
        else score = 0;

        return score;
    }
    public void renderBoard(PolygonSpriteBatch g) {
        Image.draw(g, RoomAssets.scoreBoardButton, labelPosition.x - RoomAssets.scoreBoardButton.getWidth()/2, labelPosition.y - RoomAssets.scoreBoardButton.getHeight()/2);
        Image.draw(g, RoomAssets.scoreBoardButton, GameScene.scoreLabelPos.x - RoomAssets.scoreBoardButton.getWidth()/2, GameScene.scoreLabelPos.y - RoomAssets.scoreBoardButton.getHeight()/2);
        Image.draw(g, RoomAssets.scoreBoardButton, GameScene.missLabelPos.x - RoomAssets.scoreBoardButton.getWidth()/2, GameScene.missLabelPos.y - RoomAssets.scoreBoardButton.getHeight()/2);

        // Each label starts 45 pixels left of and 7 pixels above its panel's centre.
        largeFont.drawStringF("BEST:" + bestScore, g, labelPosition.x - 45, labelPosition.y - 7);
        largeFont.drawStringF("SCORE:" + scoreValue, g, GameScene.scoreLabelPos.x - 45, GameScene.scoreLabelPos.y - 7);
        largeFont.drawStringF("MISS:" + missCount, g, GameScene.missLabelPos.x - 45, GameScene.missLabelPos.y - 7);
    }
}
