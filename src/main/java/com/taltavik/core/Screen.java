/*
 * Base class for screens. Only paint is abstract, and every other hook is an empty default that a
 * subclass overrides as needed. Each screen holds a list of child screens. userInputReceived takes
 * a typed number and, if it is in range, stores it in GameScene.talkDurationMs and Prefs before
 * calling refresh.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.GameScene;
import com.taltavik.gameplay.TouchInput;
import com.taltavik.platform.Clock;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.Prefs;

public abstract class Screen 
{
	public int id;
    /** The overlays (dialogs) over this screen, topmost last: children and overlays are one list. */
    public ObjectList<Screen> children, overlays;
    /** The key-driven pointer, one for all screens. */
    public final TouchInput cursor = new TouchInput();
    public int getLayer(){return -1;};
    public void update() {}
    public abstract void paint(PolygonSpriteBatch spriteBatch, float deltaTime);
    public void paintGUI(PolygonSpriteBatch spriteBatch) {}
    public void dispose() {}
    public void pause() {}
    public void resume() {}
    public void pointerPressed(int id, int x, int y) {}
    public void pointerDragged(int id, int x, int y) {}
    public void pointerReleased(int id, int x, int y) {}
    public void keyPressed(int keyCode) {}
    public void keyReleased(int keyCode) {}
    public void onBackKey() {}
    public void refresh() {}
    public void onUserSelection(int selection, int identifier) {}
    public void handleSwipe(int x, int y) {}


    public Screen()
    {
        // addChild, removeChild and getChildren all work on this one shared list.
        overlays = children = new ObjectList<Screen>();
    }

    public void addChild(Screen s)
    {
        children.add(s);
    }

    public void userInputReceived(String timeText)
    {
        try
        {
            // Text that is not a number, such as "abc", throws NumberFormatException and shows the
            // same alert as an out-of-range value.
            int time = Integer.parseInt(timeText);

            // Accepts 5 through 10 inclusive. A value of 4 or 11 shows the alert and leaves the
            // stored value unchanged.
            if (time >= 5 && time <= 10)
            {
                GameScene.talkDurationMs = time;
                // The value is written through Prefs as a string under this key, and refresh lets
                // the screen show the new value.
                Prefs.putString("catListemTime", "" + GameScene.talkDurationMs);
                refresh();
            }
            else
            {
                Clock.showAlert("Error", "Please enter Valid Value between 5 to 10 seconds");
            }
        } catch (NumberFormatException e)
        {
            Clock.showAlert("Error", "Please enter Valid Value between 5 to 10 seconds");
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list itself, so changes a caller makes apply to this screen.
     */
    public ObjectList<Screen> getChildren()
    {
        return children;
    }

    public void removeChild(Screen s)
    {
        children.remove(s);
    }

}
