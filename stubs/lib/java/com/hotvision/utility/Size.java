package com.hotvision.utility;

/**
 * Stand-in for the native vision library's (com.hotvision) frame size: a plain width/height pair.
 */
public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
