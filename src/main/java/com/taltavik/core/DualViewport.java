package com.taltavik.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * Holds two cameras sized to the screen, one for the world and one for the UI, each wrapped in a
 * stretch viewport.
 */
public class DualViewport {

    private Batch batch;

    public OrthographicCamera worldCamera;

    public OrthographicCamera uiCamera;


    public StretchViewport worldViewport;

    public StretchViewport uiViewport;

    /**
     * The position of the camera.
     */
    private Vector2 position;

    /**
     * The rotation of the camera.
     */
    public float rotation;

    /**
     * The zoom level of the camera.
     */
    public float zoom;

    boolean dirty = false;


    public DualViewport(Batch batch) {
        this.batch = batch;

        zoom = 1.0f;
        rotation = 0.0f;
        position = Vector2.Zero;

        //world camera
        worldCamera = new OrthographicCamera(GameManager.screenWidth, GameManager.screenHeight);
        worldCamera.setToOrtho(true);

        //ui camera
        uiCamera = new OrthographicCamera(GameManager.screenWidth, GameManager.screenHeight);
        uiCamera.setToOrtho(true);


        worldViewport = new StretchViewport(GameManager.screenWidth, GameManager.screenHeight, worldCamera);
        uiViewport = new StretchViewport(GameManager.screenWidth, GameManager.screenHeight, uiCamera);


        // Only the world camera receives the zoom, position and rotation. The UI camera keeps its
        // initial setup.
        applyCameraSettings();
    }


    private void applyCameraSettings() {
        // The reciprocal of zoom is written here, so zoom 2 gives 0.5. A zoom of 0 gives float
        // infinity rather than an exception.
        worldCamera.zoom = 1 / zoom;
        worldCamera.translate(position);
        worldCamera.rotate(rotation);
        worldCamera.update(false);
    }


}
