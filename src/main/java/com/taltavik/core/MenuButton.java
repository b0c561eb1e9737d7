package com.taltavik.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.platform.Tracker;

/**
 * One option button inside a MenuScreen. It fades in, and when picked it fades out for 10 frames,
 * then reports its index and removes the owning menu.
 */
public class MenuButton extends Screen {

    public GameObject sprite;
    int index;

    private int alpha;
    private NinePatchDrawable background;
    private Label label;
    private float offsetX = 0;
    private float offsetY = 0;
    private boolean selected = false;
    private MenuScreen owner;
    private int frameCount = 0;
    private float scale = 1f;
    Color tint = new Color(Color.WHITE);


    public MenuButton(int index, String label, GameObject sprite, NinePatchDrawable background, MenuScreen owner) {
        super();
        this.index = index;
        this.sprite = sprite;
        this.background = background;
        this.label = new Label(DialogBoxAssets.scoreFont, sprite.width, label, 1, 1, 1f, 5, null, null);
        this.owner = owner;
    }

    public void drawButton(PolygonSpriteBatch polygonSpriteBatch) {

        // update runs first, so offset easing and fade-in are applied before this frame's fade-out
        // step.
        update();
        if(selected) {
            frameCount++;
            // While selected, update stops raising alpha, so it falls 15 per frame: 255 drops to
            // 105 after 10 frames.
            alpha -= 15;
        }

        // remove the menu once the fade-out has run for 10 frames
        if(frameCount == 10) {
            // The choice is reported before the menu is removed. selected stays true, so if the
            // button is drawn again it reports again 10 frames later.
            frameCount = 0;
            recordSelection();
            GameManager.currentScreen.removeChild(owner);
        }

        // Converts the 0 to 255 alpha into the 0 to 1 range the tint expects.
        tint.a = alpha / 255f;

        background.tint(tint)
                .draw(
                polygonSpriteBatch,
                sprite.getX() - sprite.width / 2,
                sprite.getY() - sprite.height / 2,
                sprite.width / 2,
                sprite.height / 2,
                sprite.width,
                sprite.height,
                offsetX,
                offsetY,
                0);

        // The label is drawn at full opacity and does not follow the fade.
        label.draw( polygonSpriteBatch, sprite.getX(), sprite.getY(), scale, 255, 255, 255, 255);
    }

    public void onTick() {

    }

    @Override
    public void update() {
        // The offset grows until it reaches 1. startBounce sets 1.2, which is already past the
        // limit, so a bounced offset stays fixed.
        if (offsetX < 1) {
            offsetX += Easing.lerp(0, 0.95f, 0.09f);
        }
        if (offsetY > -1) {
            offsetY += Easing.lerp(0, -0.95f, 0.09f);
        }

        // Fades in 15 per frame: from 0 it reaches 255 after 17 frames. Fading in stops once the
        // button is selected.
        if (alpha < 255 && !selected) {
            alpha += 15;
        }
    }

    private void recordSelection() {
        Tracker.instance.listener.onOptionSelected(
                owner.id,
                index);
    }

    /**
     * Repeated calls only reset the offsets. The frame count keeps running.
     */
    public void startBounce() {
        selected =  true;
        offsetX = 1.2f;
        offsetY = -1.2f;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float alpha) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    /**
     * @param x x-position on screen
     * @param y y-position on screen
     */
    @Override
    public void pointerPressed(int button, int x, int y) {

    }

    /**
     * @param x x-position on screen
     * @param y y-position on screen
     */
    @Override
    public void pointerReleased(int button, int x, int y) {
    }

    @Override
    public void pointerDragged(int button, int x, int y) {
    }

    public void enterPressed() {
    }

    public void accelerometerChanged(int x, int y) {
    }

    public void accelerometerReset(int x, int y) {
    }

    public void onActivated() {
    }

    public void onDeactivated() {
    }

    @Override
    public void dispose() {

    }
}
