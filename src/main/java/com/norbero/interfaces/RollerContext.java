/*
 * Gives roller components one handle on what they share: the RollerEntity items keyed by string
 * and the one in focus, the pause, stop and fixed flags, screen dimensions, and the Handler,
 * WindowManager and Context used to post work and place windows, plus actions for adding or
 * reviewing a word.
 */
package com.norbero.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import com.norbero.entity.RollerEntity;
import com.norbero.spirit4.model.MyNoteBook;

import java.util.HashMap;

public interface RollerContext {
     HashMap<String,RollerEntity> getCurrentRoller();
     RollerEntity getCurrentRollerEntity() ;
     boolean testNextPracticeDict() ;
     void removeCurrentRollerEntity();
     void changeCurrentRollerFixedStatus(boolean isFixed);
     boolean getCurrentRollerFixedStatus() ;
     Handler getHandler();
     WindowManager getWindowManager() ;
     int getScreenWidth() ;
     int getScreenHeight() ;
     boolean isStopService();
     void setPauseRoller(boolean pause) ;
     boolean isPauseRoller();
     int getCurrentVisibleNum();
     Context getContext();
     void onAddWord(String dictName,MyNoteBook selectNoteBook);
     void onReviewUserDict(String dictName);
}
