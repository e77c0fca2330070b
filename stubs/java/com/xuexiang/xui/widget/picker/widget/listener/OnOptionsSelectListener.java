// Stand-in for the XUI library's OnOptionsSelectListener (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.picker.widget.listener;

import android.view.View;

/**
 * 条件选择器确认回调
 */
public interface OnOptionsSelectListener {
    /**
     * @param v        被点击的确认按钮
     * @param options1 第一列选中位置
     * @param options2 第二列选中位置
     * @param options3 第三列选中位置
     * @return true 不关闭选择器，false 关闭
     */
    boolean onOptionsSelect(View v, int options1, int options2, int options3);
}
