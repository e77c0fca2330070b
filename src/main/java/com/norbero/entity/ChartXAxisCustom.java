/*
 * Axis formatter that turns an x value into the name at that list position.
 */
package com.norbero.entity;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

public class ChartXAxisCustom extends ValueFormatter {

    ArrayList<String> listName = null;

    public ChartXAxisCustom(ArrayList<String> name) {
        this.listName = name;
    }

    @Override
    public String getFormattedValue(float value) {

        // Casting truncates toward zero, so 2.7 reads index 2. An index outside the list, or a
        // null list, gives an empty label.
        int index = (int) value;
        try {
            return this.listName.get(index);
        } catch (Exception ex) {
            return "";
        }
    }
}
