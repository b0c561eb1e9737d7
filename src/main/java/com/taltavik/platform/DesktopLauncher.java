/*
 * Desktop entry point and input bridge. main opens a fixed-size LWJGL3 window capped at 60 fps;
 * create hands the batch and the dialog listener to Tracker and then builds the GameManager. Each
 * render updates the game once and draws it in two passes with separate cameras. Lifecycle events
 * go straight to GameManager.instance, and touches are converted through the UI viewport before
 * they are forwarded. Key and touch handlers return true to mark the event handled, while mouse
 * moves, scrolls and typed characters return false.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.taltavik.core.DualViewport;
import com.taltavik.core.GameManager;

/**
 * The start: opens the 1280x720 window, hands the game its batch and the listener for dialog
 * choices, then runs one frame of the GameManager per render (update, paint through
 * the world camera, paintGUI through the UI camera) and hands it the touches and keys.
 */
public class DesktopLauncher extends ApplicationAdapter implements InputProcessor, Tracker.Listener {

    PolygonSpriteBatch batch;
    /**
     * One reused vector: toGame writes into it, and the touch handlers read point rather than
     * toGame's return value.
     */
    final Vector2 point = new Vector2();

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Taltavik");
        config.setWindowedMode(1280, 720);
        config.setResizable(false);
        // Caps the frame rate, so update runs at most 60 times a second while the window has
        // focus.
        config.setForegroundFPS(60);
        new Lwjgl3Application(new DesktopLauncher(), config);
    }

    @Override
    public void create() {
        batch = new PolygonSpriteBatch();
        // Set before the GameManager exists, so both are in place by the time initGame runs.
        Tracker.instance.batch = batch;
        Tracker.instance.listener = this;
        Gdx.input.setInputProcessor(this);
        // The new object is not kept here; later calls reach the game only through
        // GameManager.instance.
        new GameManager().initGame();
    }

    @Override
    public void render() {
        GameManager game = GameManager.instance;
        DualViewport views = GameManager.viewports;
        // Update runs before the clear and both draws, so each frame shows the state after this
        // update.
        game.update();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Each pass applies its own viewport and camera before begin, so the world and the GUI can
        // scale independently.
        views.worldViewport.apply();
        batch.setProjectionMatrix(views.worldCamera.combined);
        batch.begin();
        // paint also receives the seconds since the last frame.
        game.paint(batch, Gdx.graphics.getDeltaTime());
        batch.end();
        views.uiViewport.apply();
        batch.setProjectionMatrix(views.uiCamera.combined);
        batch.begin();
        // The GUI is drawn after the world, so it lies on top.
        game.paintGUI(batch);
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Both viewports follow the window's size.
        GameManager.viewports.worldViewport.update(width, height);
        GameManager.viewports.uiViewport.update(width, height);
    }

    @Override
    public void pause() {
        GameManager.instance.pause();
    }

    @Override
    public void resume() {
        GameManager.instance.resume();
    }

    @Override
    public void dispose() {
        batch.dispose();
    }

    /** A dialog's choice goes to the screen as (option, menu id). */
    public void onOptionSelected(int menuId, int option) {
        GameManager.instance.onUserSelection(option, menuId);
    }

    public boolean keyDown(int keycode) {
        GameManager.instance.keyPressed(keycode);
        return true;
    }

    public boolean keyUp(int keycode) {
        GameManager.instance.keyReleased(keycode);
        return true;
    }

    public boolean keyTyped(char character) {
        return false;
    }

    /** The window's point in the game's coordinates (y down). */
    Vector2 toGame(int x, int y) {
        // unproject rewrites point in place through the UI camera, so touches match the
        // coordinates paintGUI draws in.
        return GameManager.viewports.uiViewport.unproject(point.set(x, y));
    }

    public boolean touchDown(int x, int y, int pointer, int button) {
        toGame(x, y);
        // Coordinates are truncated to int before they reach the game.
        GameManager.instance.pointerPressed(pointer, (int) point.x, (int) point.y);
        return true;
    }

    public boolean touchUp(int x, int y, int pointer, int button) {
        toGame(x, y);
        GameManager.instance.pointerReleased(pointer, (int) point.x, (int) point.y);
        return true;
    }

    public boolean touchCancelled(int x, int y, int pointer, int button) {
        // A cancelled touch is passed on as a release, so the game always sees the touch end.
        return touchUp(x, y, pointer, button);
    }

    public boolean touchDragged(int x, int y, int pointer) {
        toGame(x, y);
        GameManager.instance.pointerDragged(pointer, (int) point.x, (int) point.y);
        return true;
    }

    public boolean mouseMoved(int x, int y) {
        // Hover is ignored; only presses, drags and releases reach the game.
        return false;
    }

    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
