package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.GameScene;
import com.taltavik.platform.Clock;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.Prefs;

public abstract class Screen 
{
	public int timeInSeconds;
    public ObjectList<Screen> children;
    /**
     * The default layer is -1; subclasses override it to change it.
     */
    public int getLayer(){return -1;};
    public abstract void render(PolygonSpriteBatch spriteBatch, float deltaTime);
    public abstract void renderOverlay(PolygonSpriteBatch spriteBatch);
    public abstract void dispose();
    public abstract void init();
    public abstract void pause();
    public abstract void resume();
    public abstract void onPointerDown(int x, int y);
    public abstract void onPointerDrag(int x, int y,int pointer);
    public abstract void onPointerUp(int x, int y);
    public abstract void keyPressed(int keyCode);
    public abstract void keyReleased(int keyCode);
    public abstract void onBackKey();
    public abstract void refresh();
    public abstract void onPointerPress(int x, int y,int index);

    public abstract void onPointerRelease(int x, int y, int index);



    public Screen()
    {
        children = new ObjectList<Screen>();
    }

    public void addChild(Screen s)
    {
        children.add(s);
    }

    /**
     * Only whole numbers from 5 to 10 are accepted. The value is stored in
     * GameScene.talkDurationMs, saved as a string under "catListemTime", and the screen is
     * refreshed.
     */
    public void setTimeFromText(String timeText)
    {
        try
        {
            int time = Integer.parseInt(timeText);

            if (time >= 5 && time <= 10)
            {
                GameScene.talkDurationMs = time;
                Prefs.putString("catListemTime", "" + GameScene.talkDurationMs);
                refresh();
            }
            else
            {
                Clock.showAlert("Error", "Please enter Valid Value between 5 to 10 seconds");
            }
        } catch (NumberFormatException e)
        {
            // Non-numeric or null text lands here and gets the same alert as an out-of-range
            // value. The stored time stays unchanged.
            Clock.showAlert("Error", "Please enter Valid Value between 5 to 10 seconds");
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ObjectList<Screen> getChildren()
    {
        return children;
    }

    public void removeChild(Screen s)
    {
        children.remove(s);
    }

}
