package com.taltavik.platform;

/** The type of GameObject's renderer field; the game sets it to null and calls nothing on it. */
public class Renderer {
}
