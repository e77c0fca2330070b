/*
 * Plain holder of X and Y coordinates with a count and a sleep value.
 */
package com.norbero.entity;

public class JoinPoint {
    public int X;
    public int Y;
    public int Num;
    public int Sleep;
}
