/*
 * Watches accessibility events and adds on-screen text to the user's word list when that text is
 * one English word: the source node's text is matched, passed to UserWordBLL.addUserWord, and a
 * success toast is shown. processBaiCiZan and ThreadProcess use a looser pattern that takes the
 * first word of text such as "apple n.", and they only log it. ThreadProcess drains listStr from
 * its head and never exits.
 */
package com.norbero.services;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.norbero.bll.UserWordBLL;
import com.norbero.commom.LogUtils;
import com.norbero.commom.RegexEx;
import com.norbero.commom.ThreadUtils;
import com.norbero.data.ResultEntity;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;

public class WatchActivityService extends AccessibilityService {

    /**
     * 将事件来源中的单个英文单词加入用户单词
     *
     * @param event
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // getSource can return null, so both the log line and the check below guard against it.
        AccessibilityNodeInfo source = event.getSource();
        LogUtils.debug("onAccessibilityEvent " + event.getClassName() + "---" + (source != null ? source.getText() : null) + "---" + (source != null ? source.getViewIdResourceName() : null));

        if(source!=null) {
            CharSequence text = source.getText();
            if(text!=null) {
                // Anchored at both ends, so the whole text must be 3 to 30 ASCII letters: "apple"
                // matches, while "ab", "apple pie" and "café" do not.
                String matchStr = "(^[a-zA-Z]{3,30}$)";
                String word = RegexEx.matchGroup1(matchStr, text.toString());
                // An empty string from matchGroup1 means the text did not match.
                if(!"".equals(word)) {
                    ResultEntity resultEntity = UserWordBLL.addUserWord(this.getApplicationContext(), word, "");
                    // Only a successful add shows a toast; a failed add is dropped without
                    // feedback.
                    if(resultEntity.isOk){
                        XToast.success(this.getApplicationContext(),resultEntity.msg).show();
                    }
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
        LogUtils.debug("onInterrupt");
    }

    void processBaiCiZan(AccessibilityEvent event) {
        AccessibilityNodeInfo source = event.getSource();
        if(source==null) return;

        if (source.getClassName().equals("android.widget.TextView")) {
            CharSequence text = event.getSource().getText();

            if (text != null&&!text.toString().equals("")) {
                // Unanchored, so the first "letters, space, letters, dot" run wins: "apple n. 苹果"
                // yields "apple".
                String word = RegexEx.matchGroup1("([a-zA-Z]+)\\s[a-zA-Z]+\\.", text.toString());
                if(!word.equals("")) {
                    LogUtils.debug("匹配单词 " + word);
                }
            }
        }
    }

    Thread thread=null;
    ArrayList<String> listStr = null;

    class ThreadProcess implements Runnable {
        @Override
        public void run() {
            while (true) {
                // Takes and removes the head item, so items are handled in insertion order; when
                // the list is empty it sleeps 500 ms before polling again.
                if(listStr.size()>0){
                    String str = listStr.get(0);
                    listStr.remove(0);
                    String word = RegexEx.matchGroup1("([a-zA-Z]+)\\s[a-zA-Z]+\\.", str);
                    if (!word.equals("")) {
                        LogUtils.debug("匹配单词 " + word);
                    }
                }
                else{
                    ThreadUtils.sleep(500);
                }
            }
        }
    }
}
