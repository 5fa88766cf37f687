// Small stand-in for the SwipeActionAdapter library's SwipeDirection, written for the calls this
// app makes. It is not the SwipeActionAdapter library itself.
package com.wdullaer.swipeactionadapter;

/** How far, and to which side, a list row was dragged. RIGHT means the finger moved right. */
public enum SwipeDirection {
    DIRECTION_FAR_LEFT,
    DIRECTION_NORMAL_LEFT,
    DIRECTION_NEUTRAL,
    DIRECTION_NORMAL_RIGHT,
    DIRECTION_FAR_RIGHT;

    public boolean isLeft() {
        return this == DIRECTION_FAR_LEFT || this == DIRECTION_NORMAL_LEFT;
    }

    public boolean isRight() {
        return this == DIRECTION_FAR_RIGHT || this == DIRECTION_NORMAL_RIGHT;
    }
}
