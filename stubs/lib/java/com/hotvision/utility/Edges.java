package com.hotvision.utility;

/**
 * Stand-in for the native vision library's (com.hotvision) card-edge flags: which edges of the
 * card box the detected card lines up with.
 */
public class Edges {
    public boolean left;
    public boolean top;
    public boolean right;
    public boolean bottom;

    public void setEmpty() {
        left = top = right = bottom = false;
    }

    public void setEdges(Edges other) {
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
    }
}
