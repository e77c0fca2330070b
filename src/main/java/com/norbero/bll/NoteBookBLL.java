/*
 * Business-layer wrapper that passes reviewed note ids to MyNoteBookDAL.clearRollerPool through a
 * DAO built from the given context.
 */
package com.norbero.bll;

import android.content.Context;

import com.norbero.spirit.dao.MyNoteBookDAL;

import java.util.ArrayList;

public class NoteBookBLL {

    public static void clearRollerPool(Context context, ArrayList<String> reviewedNotes) {

        MyNoteBookDAL myNoteBookDAL = new MyNoteBookDAL(context);
        myNoteBookDAL.clearRollerPool(reviewedNotes);
    }
}
