/*
 * Draws the pull-up target sprite at 80% of screen width. It keeps a public vertical band, from
 * topY to one pullUpsImage height further, matched to its position.y. update refreshes the band
 * each frame, so a change to position.y appears in topY and bottomY after the next update.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

public class SideHudSprite extends SceneObject {

    Image[] frames;
    private int labelHeight, labelY, labelBottomY;
    public int topY, bottomY;

    public SideHudSprite() {
        this.state = 430;
        this.position = new Vector3();
        this.position.x = (int) (GameManager.screenWidth * 0.8);
        this.position.y = (int) (GameManager.screenHeight * 0.9f);

        // The sprite is drawn with pullUpsDuplicateImage, but the band height comes from
        // pullUpsImage.
        frames = new Image[]{RoomAssets.pullUpsDuplicateImage};

        this.velocity = new Vector3();
        this.animation = new Animation(this);

        this.animation.addFrames(frames, 1000);

        // labelHeight holds the gui image's height, so labelBottomY lies one image
        // height past hudAnchor.y.
        labelHeight = RoomAssets.pullUpsGuiImage.getHeight();
        labelY = (int) (GameScene.hudAnchor.y);
        labelBottomY = (int) (GameScene.hudAnchor.y + labelHeight);

        // With position.y 648 and an image height of 60, the band is 648..708.
        topY = (int) (this.position.y);
        bottomY = (int) (this.position.y + RoomAssets.pullUpsImage.getHeight());
    }

    @Override
    public void render(PolygonSpriteBatch g) {

    }


    @Override
    public void renderForeground(PolygonSpriteBatch g) {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {
        // Drawn centred on its position, in the background layer.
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
        topY = (int) (this.position.y);
        // If pullUpsImage is null, bottomY keeps its last value while topY still follows
        // position.y.
        if(RoomAssets.pullUpsImage != null) {
            bottomY = (int) (this.position.y + RoomAssets.pullUpsImage.getHeight());
        }
        this.animation.update();

    }
}
