// Stand-in for MPAndroidChart's XAxis (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    protected XAxisPosition mPosition = XAxisPosition.BOTTOM;
    protected float mLabelRotationAngle = 0f;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
