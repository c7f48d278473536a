/*
 * Plain holder of a rectangle's position X, Y and size WIDTH, HEIGHT as floats.
 */
package com.bribezo.pdfbot.utils;

public class RectangleF {
    public float X, Y, WIDTH, HEIGHT;

    public RectangleF(float x, float y, float width, float height) {
        this.X = x;
        this.Y = y;
        this.WIDTH = width;
        this.HEIGHT = height;
    }
}
