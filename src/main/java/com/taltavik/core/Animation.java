/*
 * Plays frame animations built from sets of frames. Each addFrames call adds one set together with
 * its total duration. frameSets and frameDurations stay aligned index for index, so a set index
 * selects both its frames and its time. setSet chooses the playing set and its loop count, and
 * update moves one frame forward once that frame's share of the time has passed. When the last
 * loop ends, update holds the final frame and passes the set index to listener.onMessage.
 */
package com.taltavik.core;

import com.taltavik.platform.FrameSet;
import com.taltavik.platform.Image;

public class Animation {
    /**
     * Starts with one empty slot, which the first addFrames fills. Each later call first runs
     * Easing.expand(…, 1) on both this array and frameDurations.
     */
    public FrameSet[][] frameSets;

    public int currentSet;
    public int currentFrame;

    /**
     * Decremented each time the set wraps, and update stops advancing at 0. Starting from the
     * default -1, it counts down away from 0, so the set repeats.
     */
    public int loopsLeft;
    /**
     * Wall-clock ms of the last frame change, set at construction so the first frame gets its full
     * time.
     */
    public long lastFrameTime;

    /**
     * Total ms for each set, at the same index as its frames. A value of -1 keeps update from
     * advancing that set.
     */
    public int[] frameDurations;

    public SceneObject listener;

    public Animation(SceneObject listener) {

        this.frameSets = new FrameSet[1][];

        this.frameDurations = new int[1];

        this.lastFrameTime = System.currentTimeMillis();

        this.loopsLeft = -1;

        this.listener = listener;
    }

    public void addFrames(Image[] images, int time)
    {
        if (frameSets[frameSets.length - 1] != null)
        {
            frameSets = Easing.expand(frameSets, 1);
            frameDurations = Easing.expand(frameDurations, 1);
        }

        // The new set goes into the last slot, whether that is the original empty slot or the one
        // just added.
        frameSets[frameSets.length - 1] = buildFrames(images);

        int frameDurations[] = new int[images.length];

        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < images.length; i++)
        {
            try{
                frameDurations[i] = time / images.length;
                int w = images[i].getWidth();

                if (w > maxWidth){
                    maxWidth = w;
                }

                int h = images[i].getHeight();

                if (h > maxHeight){
                    maxHeight = h;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The whole time is stored for the set. getFrameDuration divides it by the frame count
        // when needed.
        this.frameDurations[this.frameDurations.length - 1] = time;
    }

    /**
     * Wraps each image as a frame that covers the whole image from (0,0), with its size taken from
     * the image.
     */
    FrameSet[] buildFrames(Image[] images)
    {
        FrameSet[] frames = new FrameSet[images.length];

        for (int i = 0; i < images.length; i++)
        {
            frames[i] = new FrameSet();
            frames[i].image = images[i];
            frames[i].x = 0;
            frames[i].y = 0;
            frames[i].width = images[i].getWidth();
            frames[i].height = images[i].getHeight();
        }

        return frames;
    }

    /**
     * Works like the image overload, but keeps each FrameSet's own x, y, width and height instead
     * of building full-image frames.
     */
    public void addFrames(FrameSet[] frames, int time)
    {
        if (frameSets[frameSets.length - 1] != null)
        {
            frameSets = Easing.expand(frameSets, 1);
            frameDurations = Easing.expand(frameDurations, 1);
        }

        frameSets[frameSets.length - 1] = frames;

        int frameDurations[] = new int[frames.length];

        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < frames.length; i++)
        {
            try{
                frameDurations[i] = time / frames.length;
                int w = frames[i].image.getWidth();

                if (w > maxWidth){
                    maxWidth = w;
                }

                int h = frames[i].image.getHeight();

                if (h > maxHeight){
                    maxHeight = h;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        this.frameDurations[this.frameDurations.length - 1] = time;
    }

    /**
     * Resets the frame and loop count only when the set changes or restart is true. While set 2 is
     * playing, setSet(2, false, 3) changes nothing, not even the loops.
     */
    public void setSet(int index, boolean restart, int loops)
    {
        if (currentSet != index || restart)
        {
            currentFrame = 0;
            loopsLeft = loops;
        }

        currentSet = index;
    }

    /**
     * Integer division spreads the set's total evenly, so frame has no effect. For example, 1000
     * ms over 3 frames gives 333 ms per frame.
     */
    public int getFrameDuration(int set, int frame)
    {
        return frameDurations[set] / frameSets[set].length;
    }

    public void update()
    {
        long now = System.currentTimeMillis();

        // Moves at most one frame per call, even if several frames' worth of time has passed. It
        // needs a duration other than -1, strictly more elapsed time than the frame's share, and
        // loops left.
        if (frameDurations[currentSet] != -1 && now - lastFrameTime > getFrameDuration(currentSet, currentFrame) && loopsLeft != 0)
        {
            currentFrame++;
            lastFrameTime = now;

            if (currentFrame >= frameSets[currentSet].length)
            {
                // Running past the last frame counts as one finished loop.
                loopsLeft--;

            // After the final loop the set rests on its last frame, then the listener is told which
            // set ended; another set that it starts, or a restart, begins at frame 0.
            if (loopsLeft == 0)
            {
                currentFrame = frameSets[currentSet].length - 1;

                listener.onMessage(currentSet);
            }
            else
            {
                // Loops remain, so playback wraps back to the first frame.
                currentFrame = 0;
            }
        }
        }
    }

    /**
     * Size of the current frame's region, which follows whatever set and frame setSet and update
     * have chosen.
     */
    public int getFrameWidth()
    {
        return frameSets[currentSet][currentFrame].width;
    }

    public int getFrameHeight()
    {
        return frameSets[currentSet][currentFrame].height;
    }

}
