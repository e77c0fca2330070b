/*
 * getRandom yields an int from start to end, and getRandomList draws up to count items without
 * repetition by removing each picked item from the given list, so the caller's list shrinks.
 */
package com.norbero.commom;

import java.util.ArrayList;
import java.util.Random;

public class RandomUtils {

    public static int getRandom(int start, int end) {
        Random random = new Random();
        return random.nextInt(end) % (end - start + 1) + start;
    }

    /***
     * 获取随机数列过程
     * @param list
     * @param count
     * @return
     * @param <T>
     */
    public static <T>  ArrayList<T> getRandomList(ArrayList<T> list, int count) {
        int i1 = 0;
        ArrayList<T> listUnit = new ArrayList<>();
        for (i1 = list.size() - 1; i1 > -1; i1--) {
            if (listUnit.size() >= count) {
                break;
            }
            // Here getRandom(0, size) stays within 0..size-1, because nextInt(size) already lies
            // in that range and the modulus by size+1 leaves it unchanged.
            int i = getRandom(0, list.size() );
            listUnit.add(list.get(i));
            list.remove(i);
        }
        return listUnit;
    }

}
