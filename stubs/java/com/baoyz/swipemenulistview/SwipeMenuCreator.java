// Stand-in for the SwipeMenuListView library's SwipeMenuCreator (not served by any registry): only what this app calls, written from its calls.
package com.baoyz.swipemenulistview;

/**
 * 打开某一行的菜单时调用，往 menu 里加菜单项。
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
