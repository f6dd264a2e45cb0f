package com.hotvision;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Stand-in for the native vision library's (com.hotvision) face record: box, eyes and pose codes
 * in frame coordinates, plus the tracking fields the SDK keeps on it.
 */
public class FaceEyesFeature {
    public Rect facert = new Rect();
    public Point lefteye = new Point();
    public Point righteye = new Point();
    /** 1 upright, 2 turned 90, 3 turned 270, 4 turned 180 degrees. */
    public int faceorient;
    /** 1 frontal; 2..4 turned left (more to 4); 5..7 turned right (more to 7). */
    public int faceyaw;
    /** 1 for 0 degrees (the codes up to 12 name other roll angles). */
    public int faceroll;
    public int frameId;
    public int trackId;
    public int faultCount;
    public int faceArea;
    public int radius;
    public float faceScore;
}
