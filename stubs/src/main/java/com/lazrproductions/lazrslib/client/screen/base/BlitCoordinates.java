// Stand-in for lazrslib's BlitCoordinates: a rectangle on screen.
package com.lazrproductions.lazrslib.client.screen.base;

public record BlitCoordinates(int x, int y, int width, int height) {}
