// Stand-in for MPAndroidChart's Description (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
