/*
 * Splits a list into consecutive batches of count items, with the last batch holding the remainder
 * (5 items with count 2 give [a,b],[c,d],[e]), or copies at most the first count items.
 */
package com.norbero.commom;

import java.util.ArrayList;

public class ListUtils {

	public static <T> ArrayList<ArrayList<T>> listToBatch(ArrayList<T> list, int count) {
		ArrayList<ArrayList<T>> listOfList = new ArrayList<>();
		
		ArrayList<T> unit = new ArrayList<>();
		for (int i = 0 ; i < list.size(); i++) {
			// A batch is closed just before index count, 2·count and so on, so an empty input
			// yields an empty result.
			if (i > 0 && i % count == 0) {
				listOfList.add(unit);
				unit = new ArrayList<>();					
			} 
			T t = list.get(i);
			unit.add(t);					
		}
		
		if (unit.size() > 0){
			listOfList.add(unit);
		}
		return listOfList;
	}

	public static <T> ArrayList<T> takeTop(ArrayList<T> list, int count) {
		ArrayList<T> listUnit = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			// Stops once count items are taken.
			if (i >= count) {
				break;
			}
			listUnit.add(list.get(i));			
		}		
		return listUnit;
	}


}
