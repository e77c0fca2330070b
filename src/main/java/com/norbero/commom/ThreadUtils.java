/*
 * Sleeps the current thread for the given number of milliseconds and ignores any interruption or
 * other exception.
 */
package com.norbero.commom;

public class ThreadUtils
{
    public static void sleep(int time)
    {
        try {
            Thread.sleep(time);
        }
        catch (Exception exx) {

        }
    }
}
