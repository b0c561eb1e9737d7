/*
 * Runs TimedMoves one after another. Each update adds the current move's velocity to its target,
 * subtracts the elapsed time, and once that time is used up drops the head of the queue and starts
 * the next move.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.util.Vector;

public class MoveQueue
{
    Vector queue;
    TimedMove current;

    MoveQueue()
    {
        current = null;

        queue = new Vector();
    }

    public void update()
    {
        if (current != null)
        {
            // The step is applied per update call, not per millisecond, so the distance covered
            // depends on how often update runs.
            current.target.x += current.velocity.x;
            current.target.y += current.velocity.y;

            long now = System.currentTimeMillis();

            // Subtracts the time since the last call, then resets startTime so each interval
            // counts only once. For example, 100 ms left and a 40 ms gap leaves 60.
            current.remainingTime -= now - current.startTime;
            current.startTime = now;

            if (current.remainingTime <= 0)
            {
                queue.removeElementAt(0);

                if (queue.size() <= 0)
                {
                    current = null;
                }
                else
                {
                    current = (TimedMove) queue.elementAt(0);
                }
            }
        }
    }

    public void render(PolygonSpriteBatch spriteBatch)
    {
        if (current == null){

        }
    }
}
