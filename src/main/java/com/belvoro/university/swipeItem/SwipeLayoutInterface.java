/*
 * The contract for a swipeable layout: open it, close it, and report its current
 * SwipeLayout.Status.
 */
package com.belvoro.university.swipeItem;

public interface SwipeLayoutInterface {

    void open();

    void close();
    SwipeLayout.Status getCurrentStatus();
}
