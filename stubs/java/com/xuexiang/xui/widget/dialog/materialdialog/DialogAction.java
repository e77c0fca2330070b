// Stand-in for the XUI library's DialogAction (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.dialog.materialdialog;

/**
 * 对话框按钮
 */
public enum DialogAction {
    POSITIVE
}
