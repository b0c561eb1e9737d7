/*
 * Moves a plate sprite along a launch velocity; once its y is less than either shelf's y, it
 * switches to the broken frame and calls GymPlayer.hideBelowScreen and the break sound. It then
 * falls straight down at a fixed speed. launch sets the first velocity and clears
 * GameScene.canDragPlate. render draws only the intact frame and renderForeground draws only the
 * broken one, so breaking moves the plate into the foreground layer. Reaching 87% of screen height
 * raises the shared GameObjectManager.isRemoving flag.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

public class BrokenPlateItem extends SceneObject {
    boolean hasBroken;
    Image brokenImage,plateImage;
    Image[] frames;
    float speedScale;
    private final float fallSpeed;

    public BrokenPlateItem(int x, int y) {
        this.state = 415;
        this.position = new Vector3();
        this.position.x = x;
        this.position.y = y;
        this.brokenImage = new Image("images/kitchen/brokenplate");
        this.plateImage = new Image("images/kitchen/singlePlate.png");
        this.frames = new Image[]{plateImage,brokenImage};
        this.animation = new Animation(this);
        // Frame 0 is the intact plate and frame 1 the broken one; update and both render methods
        // choose the frame by this index.
        this.animation.addFrames(this.frames, 1000);
        // Both speeds are 3% of screen height, e.g. 30 pixels per update on a 1000-pixel screen.
        this.speedScale = (float) (GameManager.screenHeight * 0.03);
        this.fallSpeed = (float) (GameManager.screenHeight * 0.03);
        this.velocity = new Vector3(0,0);

    }

    @Override
    public void render(PolygonSpriteBatch g) {
        if(this.animation.currentFrame == 0)Image.draw(g, this.animation.frameSets[this.animation.currentSet][this.animation.currentFrame], this.position.x - this.animation.getFrameWidth() / 2, this.position.y - this.animation.getFrameHeight() / 2);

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
        this.position.x += this.velocity.x;
        this.position.y += this.velocity.y;
        // Because either shelf counts, the test passes whenever y is below the larger of the two
        // shelf y values.
        if ((this.position.y < GameScene.shelfTop.y)||(this.position.y < GameScene.shelfBottom.y)) {
            // hasBroken makes the scare, the break sound and the horizontal stop happen once. The
            // fall speed is set on every update while the condition holds.
            if(!this.hasBroken){
                this.hasBroken = true;
                GymPlayer.instance.hideBelowScreen();
                SoundManager.playSound(ActionCodes.brokenPlateSound);
                this.velocity.x = 0;
            }
            this.animation.currentFrame = 1;
            // The int cast drops the fraction, so a 720-pixel screen gives 21.6 and a fall step of
            // 21.
            this.velocity.y =(int)fallSpeed;
        }
        if(this.position.y >= GameManager.screenHeight * 0.87){
            GameObjectManager.isRemoving = true;
        }

    }

    @Override
    public void renderForeground(PolygonSpriteBatch g) {
        if(this.animation.currentFrame == 1)Image.draw(g, this.animation.frameSets[this.animation.currentSet][this.animation.currentFrame], this.position.x - this.animation.getFrameWidth() / 2, this.position.y - this.animation.getFrameHeight() / 2);
    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {

    }

    public void launch(Vector3 target) {
        Direction direction = Direction.normalize(Direction.between(this.position, target));
        // Each axis is truncated separately, so a unit direction (0.6, -0.8) with speedScale 30
        // gives a velocity of (18, -24).
        this.velocity = new Vector3((int)(direction.dx * this.speedScale), (int)(direction.dy * this.speedScale));
        GameScene.canDragPlate = false;
    }

}
