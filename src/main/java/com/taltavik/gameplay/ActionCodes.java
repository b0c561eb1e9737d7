/*
 * Holds shared numeric codes as public static fields: boxed Integer codes from 1 to 24 (skipping 5
 * and 8), most named as sounds, plus three plain int screen codes. None of the fields is final, so
 * any class can reassign them.
 */
package com.taltavik.gameplay;

public class ActionCodes {

    /**
     * Each code is its own new Integer object, so comparing two of these boxes with == tests
     * identity; compare values with equals or after unboxing.
     */
    public static Integer actionCode1 = new Integer(1);
    public static Integer beforeFallingSound = new Integer(2);
    public static Integer bodyFallsSound = new Integer(3);
    public static Integer chewingSound = new Integer(4);
    public static Integer facePunchSound = new Integer(6);
    public static Integer footHurtSound = new Integer(7);
    public static Integer slapSound = new Integer(9);
    public static Integer swallowSound = new Integer(10);
    public static Integer actionCode11 = new Integer(11);
    public static Integer actionCode12 = new Integer(12);
    public static Integer actionCode13 = new Integer(13);
    public static Integer actionCode14 = new Integer(14);
    public static Integer showerSound = new Integer(15);
    public static Integer fallOnCarpetSound = new Integer(16);
    public static Integer shiveringSound = new Integer(17);
    public static Integer airhornSound = new Integer(18);
    public static Integer alarmClockSound = new Integer(19);
    public static Integer bicycleSound = new Integer(20);
    public static Integer brokenPlateSound = new Integer(21);
    public static Integer gramophoneSound = new Integer(22);
    public static Integer scaredSound = new Integer(23);
    public static Integer treadmillSound = new Integer(24);


    /**
     * These three are primitive ints, so == compares their values directly.
     */
    public static int screenCode405 = 405;
    public static int screenCode406 = 406;
    public static int overlayScreenCode = 434;
}
