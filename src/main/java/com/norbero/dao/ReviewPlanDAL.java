/*
 * Reads and edits review plans in ReviewPlan, each an offset of days, hours and minutes with a
 * sort position. ReviewName identifies each plan for deletion and update, all through the shared
 * BaseDAL handle.
 */
package com.norbero.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbero.model.MdReviewPlan;

import java.util.ArrayList;

public class ReviewPlanDAL extends BaseDAL{
    public ReviewPlanDAL(Context context) {
        super(context);
    }

    public ArrayList<MdReviewPlan> getReviewPlanList(){
        // Plans come back ordered by Sort ascending; ties have no set order.
        Cursor cursor = db.rawQuery("Select * from ReviewPlan Order by Sort ",null);
        ArrayList<MdReviewPlan> listPlan = new ArrayList<>();
        while (cursor.moveToNext()){
            MdReviewPlan plan = new MdReviewPlan();
            plan.AfterDay = cursor.getInt(cursor.getColumnIndex("AfterDay"));
            plan.AfterHour = cursor.getInt(cursor.getColumnIndex("AfterHour"));
            plan.AfterMinute = cursor.getInt(cursor.getColumnIndex("AfterMinute"));
            plan.ReviewName = cursor.getString(cursor.getColumnIndex("ReviewName"));
            plan.Sort = cursor.getInt(cursor.getColumnIndex("Sort"));
            listPlan.add(plan);
        }
        cursor.close();
        return listPlan;
    }

    //添加复习计划
    public void addReviewPlan(MdReviewPlan plan){
        ContentValues cv = new ContentValues();
        cv.put("ReviewName",plan.ReviewName);
        cv.put("AfterDay",plan.AfterDay);
        cv.put("AfterHour",plan.AfterHour);
        cv.put("AfterMinute",plan.AfterMinute);
        cv.put("Sort",plan.Sort);
        // insert returns the new row id, or -1 on error, and that result is not passed back to the
        // caller.
        db.insert("ReviewPlan","",cv);
    }
    //删除复习计划
    public void delete(String ReviewName){
        // Removes every plan with this name; an unknown name changes nothing.
        db.execSQL("Delete from ReviewPlan where ReviewName = ? ",new Object[]{ReviewName});
    }
    //更新复习计划
    public void update(MdReviewPlan plan){
        ContentValues cv = new ContentValues();
        cv.put("AfterDay",plan.AfterDay);
        cv.put("AfterHour",plan.AfterHour);
        cv.put("AfterMinute",plan.AfterMinute);
        cv.put("Sort",plan.Sort);
        String[] strParms = {plan.ReviewName};
        // ReviewName acts as the key and is not changed. Every row with that name gets the new
        // offsets and Sort, and no match changes nothing.
        db.update("ReviewPlan",cv,"ReviewName=?",strParms);
    }
}
