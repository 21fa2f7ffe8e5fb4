/*
 * Stand-in for StarWars (not served by any registry): told when the tiles animation has ended.
 */
package com.yalantis.starwars.interfaces;

public interface TilesFrameLayoutListener {
    void onAnimationFinished();
}
