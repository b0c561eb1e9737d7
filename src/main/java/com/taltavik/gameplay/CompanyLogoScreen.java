/*
 * Shows a logo centred on a white background and, once more than 3000 Clock time units have passed
 * since this screen object was built, switches to view 201. paint hands drawing to render, which
 * fills the whole screen white before drawing the logo on top; the input and lifecycle hooks do
 * nothing, and dispose only drops the image reference.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.Screen;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Image;

public class CompanyLogoScreen extends Screen {

    Image logo = new com.taltavik.platform.Image("company_logo.png");
    /**
     * Captured when the object is constructed rather than in onShow, so the countdown starts at
     * construction.
     */
    long startTime = Clock.getTime();

    public void onShow() {

    }

    @Override
    public void update() {
        if (Clock.getTime() - startTime > 3000)
            ScreenManager.changeView(201);
    }

    public void render(PolygonSpriteBatch batch) {
        Image.fillRect(batch, 0.0F, 0.0F, GameManager.screenWidth, GameManager.screenHeight, 255, 255, 255, 255);
        // Centres the logo: on a screen 800 wide with a logo 200 wide, x is 400 - 100 = 300.
        Image.draw(batch, logo, GameManager.screenWidth / 2 - logo.getWidth() / 2, GameManager.screenHeight / 2 - logo.getHeight() / 2);
    }

    @Override
    public void paint(PolygonSpriteBatch batch,float dt) {
        render(batch);
    }

    @Override
    public void keyPressed(int iKeyCode) {

    }

    @Override
    public void keyReleased(int iKeyCode) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void pause() {

    }

    public void onMouseMove(int x, int y) {

    }

    public void onMouseClick(int x, int y) {

    }

    @Override
    public void resume() {

    }

    public void onHide() {

    }


    @Override
    public void dispose(){
        logo = null;
    }
}
