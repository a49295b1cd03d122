/*
 * Mutable int holder, starting at zero, shared by reference between callers.
 */
package com.game.extensions;

public class Box {
    public int value = 0;
}
