/*
 * One MoveQueue step: target shifts by velocity until remainingTime, in ms, runs out.
 */
package com.taltavik.core;

public class TimedMove
{
    Vector3 target;
    Vector3 velocity;
    long startTime;
    int remainingTime;
}
