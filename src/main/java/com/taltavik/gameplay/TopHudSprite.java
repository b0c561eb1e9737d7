/*
 * Draws the cycling HUD sprite centred at 60% of screen width and 92.5% of screen height. It
 * publishes horizontal marks: the label edges, from GameScene.topLabelPos and the cycling gui
 * image width, plus leftX and timerX from its own position. update recomputes leftX and timerX
 * each frame, so they follow changes to position.x.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

public class TopHudSprite extends SceneObject {
    Image[] frames;
    public int labelWidth;
    public int labelX;
    public int labelRightX;
    public int leftX;
    public int timerX;


    public TopHudSprite() {
        this.state = 429;
        this.position = new Vector3();
        this.position.x =(int)(0.6f * GameManager.screenWidth);
        this.position.y = (int)(0.925f* GameManager.screenHeight);

        frames = new Image[]{RoomAssets.cyclingDuplicateImage};
        this.velocity = new Vector3();
        this.animation = new Animation(this);

        this.animation.addFrames(frames, 1000);

        labelWidth = RoomAssets.cyclingGuiImage.getWidth();
        labelX = (int) GameScene.topLabelPos.x;
        // labelRightX is one gui-image width to the right of the label's x.
        labelRightX = (int) (GameScene.topLabelPos.x + labelWidth);
        leftX = (int) (this.position.x);
        // timerX is half a cyclingImage width to the right of position.x, e.g. x 600 and width 200
        // give 700.
        timerX = (int) (this.position.x + RoomAssets.cyclingImage.getWidth()/2);
    }

    @Override
    public void render(PolygonSpriteBatch g) {

    }


    @Override
    public void renderForeground(PolygonSpriteBatch g) {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {
        Image.draw(g, this.animation.frameSets[this.animation.currentSet][this.animation.currentFrame], (int) (this.position.x - this.animation.getFrameWidth() / 2), (int) (this.position.y - this.animation.getFrameHeight() / 2));
    }

    @Override
    public boolean checkCollision(SceneObject g) {
        return false;
    }

    @Override
    public void onMessage(int message) {

    }

    @Override
    public void onPointerDown(int x, int y) {

    }

    @Override
    public void onPointerUp(int x, int y) {

    }

    @Override
    public void onPointerDragged(int x, int y) {

    }

    @Override
    public void update() {
        leftX = (int) (this.position.x);
        // If cyclingImage is null, timerX keeps its last value while leftX still follows
        // position.x.
        if(RoomAssets.cyclingImage != null) {
            timerX = (int) (this.position.x + RoomAssets.cyclingImage.getWidth()/2);
        }
        this.animation.update();

    }
}
