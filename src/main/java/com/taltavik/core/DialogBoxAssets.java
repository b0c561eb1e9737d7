/*
 * Loads the dialog textures and wraps them in nine-patches and scene2d drawables. It also loads
 * the close image and the score font, then loads the keyboard skeleton through RoomAssets. All
 * results are static fields that stay null until load runs.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.gameplay.RoomAssets;
import com.taltavik.platform.Image;

/**
 * Dialog box textures, nine-patches, close icon and score font.
 */
public class DialogBoxAssets
{
    public static SpriteFont scoreFont;
    static Texture buttonPatchTexture;
    static NinePatch buttonPatch;
    public static Image closeImage;
    static Texture boxPatchTexture;
    static NinePatch boxPatch;

    static Texture greenButtonPatchTexture;
    static NinePatch greenButtonPatch;

    static NinePatchDrawable boxDrawable ;
    static NinePatchDrawable buttonDrawable ;
    static NinePatchDrawable greenButtonDrawable ;

    public static void load()
    {
        boxPatchTexture = new Texture("images/dialogBox/boxpatch.png");
        // NinePatch takes left, right, top and bottom edge sizes in pixels. The corners keep their
        // size and only the middle stretches.
        boxPatch = new NinePatch(boxPatchTexture, 182, 203, 90, 105);

        buttonPatchTexture = new Texture("images/dialogBox/buttonpatch.png");
        buttonPatch =  new NinePatch(buttonPatchTexture, 23, 24, 20, 19);

        greenButtonPatchTexture = new Texture("images/dialogBox/buttonpatchGreen.9.png");
        // Uses the same edge sizes as the plain button patch, so both buttons scale alike.
        greenButtonPatch =  new NinePatch(greenButtonPatchTexture, 23, 24, 20, 19);

        closeImage = new Image("images/dialogBox/close.png");

        // The drawables wrap the patches so scene2d widgets can draw them at any size.
        boxDrawable= new NinePatchDrawable(boxPatch);
        buttonDrawable= new NinePatchDrawable(buttonPatch);
        greenButtonDrawable= new NinePatchDrawable(greenButtonPatch);



        // If the font fails to load, only the stack trace is printed. scoreFont stays null and the
        // keyboard skeleton still loads.
        try
        {
            scoreFont = new SpriteFont("fonts/scoreFont");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        RoomAssets.loadKeyboardSkeleton();
    }

}
