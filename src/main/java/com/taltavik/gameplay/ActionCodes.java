package com.taltavik.gameplay;

/**
 * Boxed constants made with new Integer. Each is a distinct object, so compare them with equals(),
 * not ==.
 */
public class ActionCodes {

    public static Integer actionCode1 = new Integer(1);
    public static Integer actionCode2 = new Integer(2);
    public static Integer actionCode3 = new Integer(3);
    public static Integer actionCode4 = new Integer(4);
    public static Integer actionCode6 = new Integer(6);
    public static Integer actionCode7 = new Integer(7);
    public static Integer actionCode9 = new Integer(9);
    public static Integer actionCode10 = new Integer(10);
    public static Integer actionCode11 = new Integer(11);
    public static Integer actionCode12 = new Integer(12);
    public static Integer actionCode13 = new Integer(13);
    public static Integer actionCode14 = new Integer(14);
    public static Integer actionCode15 = new Integer(15);
    public static Integer actionCode16 = new Integer(16);
    public static Integer actionCode17 = new Integer(17);
    public static Integer actionCode18 = new Integer(18);
    public static Integer actionCode19 = new Integer(19);
    public static Integer actionCode20 = new Integer(20);
    public static Integer actionCode21 = new Integer(21);
    public static Integer actionCode22 = new Integer(22);
    public static Integer actionCode23 = new Integer(23);
    public static Integer actionCode24 = new Integer(24);


    /**
     * Plain ints, unlike the boxed codes above.
     */
    public static int screenCode405 = 405;
    public static int screenCode406 = 406;
    public static int overlayScreenCode = 434;
}
