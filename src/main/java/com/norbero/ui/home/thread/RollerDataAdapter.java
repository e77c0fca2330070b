/*
 * Runs as a background loop that feeds word entries to the UI through the Handler given to the
 * constructor, while the RollerContext reports that the service is not stopped. Each pass first
 * sends the words still to be learned today from review-enabled notebooks, then the review plans
 * that are due. Each batch is preceded by a WHAT_SCREEN_AREA message listing candidate rows. Each
 * word goes out as a ReviewPlan in msg.obj with its Y coordinate in arg1. After each batch the
 * loop blocks until getCurrentVisibleNum() reaches zero, so a new batch never starts while earlier
 * entries are still on screen.
 */
package com.norbero.ui.home.thread;

import android.os.Handler;
import android.os.Message;

import com.norbero.bll.UserWordBLL;
import com.norbero.commom.AppUtils;
import com.norbero.commom.DictCache;
import com.norbero.commom.RandomUtils;
import com.norbero.commom.ScreenUtils;
import com.norbero.commom.ThreadUtils;
import com.norbero.entity.JoinPoint;
import com.norbero.entity.UserConfig;
import com.norbero.interfaces.RollerContext;
import com.norbero.model.MdUserDict;
import com.norbero.res.dao.WordDescribeDAL;
import com.norbero.services.RollerService;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.ReviewPlanDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.ReviewPlan;
import com.norbero.spirit4.model.UserWord;
import com.norbero.spirit4.model.WordLibraryItem;

import java.util.ArrayList;

public class RollerDataAdapter implements Runnable{
	Handler handle=null;
	RollerContext rollerContext=null;
	//任务操作类
	MyNoteBookDAL learnPlanDAL=null;
	ReviewPlanDAL reviewPlanDAL=null;
	WordDescribeDAL wordDescribeDAL=null;
	//词典列表
	ArrayList<WordLibraryItem> listNewDict=new ArrayList<WordLibraryItem>();
	ArrayList<ReviewPlan> listReviewPlan=new ArrayList<ReviewPlan>();
	ArrayList<MdUserDict> listPracticeDict=new ArrayList<MdUserDict>();
	UserWordDAL userWordDAL=null;
	/**
	 * Read from DictCache once at construction, so later changes to the cached object's fields are
	 * seen only if the cache still holds this same instance; getRowPositionY and getRandomPosition
	 * re-read the cache on every call instead.
	 */
	UserConfig userConfig=null;
	
	public RollerDataAdapter(Handler handle,RollerContext rollerContext)
	{
		this.handle=handle;
		this.rollerContext=rollerContext;
		learnPlanDAL=new MyNoteBookDAL(this.rollerContext.getContext());
		reviewPlanDAL=new ReviewPlanDAL(this.rollerContext.getContext());
		wordDescribeDAL=new WordDescribeDAL(this.rollerContext.getContext());
		userWordDAL=new UserWordDAL(this.rollerContext.getContext());
		userConfig=(UserConfig)DictCache.getInstance().get("KEY_USERCONFIG");
	}

	@Override
	public void run() {
		while(!rollerContext.isStopService())
		{
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				
			}
			// While paused, no DAL query runs and no message is sent; the loop just polls again
			// every second or so.
			if(rollerContext.isPauseRoller())
			{
				ThreadUtils.sleep(1000);
				continue;
			}
			// Any exception from either batch is swallowed so the loop keeps running and simply
			// retries on the next pass.
			try {
				provideNewDict();
				ThreadUtils.sleep(1000);
				provideReviewDict();
				ThreadUtils.sleep(1000);
			}catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 输出需要学习的词条
	 */
	void provideNewDict()
	{
		int index=0;
		
		// The configured pause in seconds runs before every batch, so it also spaces the new-word
		// batch from the review batch of the previous pass.
		ThreadUtils.sleep(userConfig.reviewDictEndSleep*1000);//结束时暂停
		
		int learnCount=0;
		for(MyNoteBook book:learnPlanDAL.getNotebookList())
		{
			// Only notebooks flagged IsReview take part; learnCount is reused to hold the
			// remaining quota, e.g. a target of 20 with 12 learned today asks for 8 words.
			if(!book.IsReview) continue;
			learnCount=learnPlanDAL.getNoteBookTodayLearnCount(book.NoteId);
			if(learnCount>=book.DayLearnTarget) continue;
			learnCount=book.DayLearnTarget-learnCount;
			// The area list is sent for each qualifying notebook before its words are fetched,
			// even when the fetch then returns none.
			ArrayList<JoinPoint> listPoint=getScreenAreaList();
			Message message1=new Message();
			message1.what=RollerService.WHAT_SCREEN_AREA;//显示区域
			message1.obj=listPoint;
			handle.sendMessage(message1);
			ArrayList<UserWord> list=UserWordBLL.getLearnWord(rollerContext.getContext(),book, learnCount);
			if(list.size()==0) continue;
			index=0;
			JoinPoint point=null;
			// At most reviewDictCount words are shown per notebook, whatever the remaining quota.
			for(int i=0;i<list.size() && i<userConfig.reviewDictCount;i++)
			{
				UserWord word=list.get(i);
				point=getRowPositionY(0,index);
				// A positive Sleep means the row position wrapped back to the top of the area, so
				// the thread waits and restarts the row index.
				if(point.Sleep>0)
				{
					ThreadUtils.sleep(point.Sleep);
					index=0;
				}
				
				ReviewPlan reviewPlan=new ReviewPlan();
				reviewPlan.NoteId=word.NoteId;
				reviewPlan.UserId="";
				reviewPlan.UserWordId=word.UserWordId;
				reviewPlan.Word=word.Word;
				reviewPlan.SimpleDesc=wordDescribeDAL.querySimpleDesc(reviewPlan.Word);
				
				Message msg=new Message();
				msg.obj=reviewPlan;
				msg.what=RollerService.WHAT_NEW_DICT;//学习词条
				msg.arg1=point.Y;
				handle.sendMessage(msg);
				index++;
				ThreadUtils.sleep(RandomUtils.getRandom(500,3000));
			}
		}
		// Returns only once no roller entries are visible, which keeps batches from overlapping on
		// screen.
		while(true)
		{
			if(rollerContext.getCurrentVisibleNum()>0)
			{
				ThreadUtils.sleep(1000);
				continue;
			}
			else
			{
				return;
			}
		}
	}
	
	/**
	 * 输出需要复习的词条
	 */
	void provideReviewDict()
	{
		int  index=0;
		
		ThreadUtils.sleep(userConfig.reviewDictEndSleep*1000);//结束时暂停

		listReviewPlan=reviewPlanDAL.getNeedReviewPlan("0");
		// With nothing due, this returns at once and skips both the area message and the wait for
		// visible entries.
		if(listReviewPlan.size()==0) return;
		
		ArrayList<JoinPoint> listArea=getScreenAreaList();
		Message message1=new Message();
		message1.what=RollerService.WHAT_SCREEN_AREA;//显示区域
		message1.obj=listArea;
		handle.sendMessage(message1);

		for(int i=0;i<listReviewPlan.size() && i<userConfig.reviewDictCount;i++)
		{
			ReviewPlan item=listReviewPlan.get(i);
			//获取简单释义
			item.SimpleDesc=wordDescribeDAL.querySimpleDesc(item.Word);
			//累加显示次数
			userWordDAL.updateShowCount(item.UserWordId);
			
			// Type 1 selects the review area settings for the row position.
			JoinPoint point1=getRowPositionY(1,index);
			if(point1.Sleep>0)
			{
				ThreadUtils.sleep(point1.Sleep);
				index=0;
			}
			Message msg=new Message();
			msg.obj=item;
			msg.what=RollerService.WHAT_REVIEW_DICT;//复习词条
			msg.arg1=point1.Y;
			handle.sendMessage(msg);
			index++;
			// Review entries are spaced more widely than new words, 2–7 s against 0.5–3 s.
			ThreadUtils.sleep(RandomUtils.getRandom(2000,7000));
		}	
		while(true)
		{
			if(rollerContext.getCurrentVisibleNum()>0)
			{
				ThreadUtils.sleep(1000);
				continue;
			}
			else
			{
				return;
			}
		}
	}
	
    //按序号获取Y坐标点，超出区域时从起点重新开始并设置暂停时间 type=0:新词典   1:复习词典   2:正念词典
	JoinPoint getRowPositionY(int type,int index)
	{
		// Rows are 120 pixels apart, counted from a start derived from the percentage settings of
		// the chosen type; any other type leaves both percentages at 0.
		JoinPoint point=new JoinPoint();
		UserConfig userConfig=(UserConfig)DictCache.getInstance().get("KEY_USERCONFIG");
		int startScreen=0;
		int screenHeight=0;
		if(type==0)
		{
			startScreen=userConfig.newDictScreenStart;
			screenHeight=userConfig.newDictScreenHeight;
		}
		else if(type==1)
		{
			startScreen=userConfig.reviewDictScreenStart;
			screenHeight=userConfig.reviewDictScreenHeight;
		}
		else if(type==2)
		{
			startScreen=userConfig.practiceDictScreenStart;
			screenHeight=userConfig.practiceDictScreenHeight;
		}
		int y=0;
		int height=ScreenUtils.getHeight(rollerContext.getContext());
		// Percentages are measured from the bottom: with a screen height of 2000, start 80 and
		// height 70, scY=400 and hgY=600, so rows fall at 400, 520, … up to 1000.
		float scY=(float)(100-startScreen)/100*height;
		float hgY=(float)(100-screenHeight)/100*height;
		int startY=(int)scY;
		y=startY+120*index;
		// In that example index 6 gives 1120, which is past 1000, so y returns to 400 and a pause
		// is attached.
		if(y>(scY+hgY))
		{
			y=startY;
			// The pause shrinks as rollerSpeed grows: speed 2 gives (22-12)*1000 = 10000 ms.
			point.Sleep=(22-userConfig.rollerSpeed*6)*1000;
		}
		point.Y=y;
		return point;
	}
	
    //随机获取X Y坐标点 type=0:新词典   1:复习词典
	JoinPoint getRandomPosition(int type,int index)
	{
		JoinPoint point=new JoinPoint();
		UserConfig userConfig=(UserConfig)DictCache.getInstance().get("KEY_USERCONFIG");
		int startScreen=0;
		int screenHeight=0;
		if(type==0)
		{
			startScreen=userConfig.newDictScreenStart;
			screenHeight=userConfig.newDictScreenHeight;
		}
		else if(type==1)
		{
			startScreen=userConfig.reviewDictScreenStart;
			screenHeight=userConfig.reviewDictScreenHeight;
		}
		
		int x=0;
		int size=150;
		int y=0;
		int height=ScreenUtils.getHeight(rollerContext.getContext());
		// X steps 150 pixels per index, while Y is drawn at random between the start and end of
		// the area computed the same way as in getRowPositionY.
		x=index*size;
		//计算准备输出的显示区域
		float scY=(float)(100-startScreen)/100*height;
		float hgY=(float)(100-screenHeight)/100*height;
		int startY=(int)scY;
		int endY=(int)(scY+hgY);
		y=RandomUtils.getRandom(startY, endY);
		point.Y=y;
		point.X=x;
		return point;
	}
	
	ArrayList<JoinPoint> getScreenAreaList()
	{
		int startScreen=0;
		int screenHeight=0;
		// Orientation 0 uses the new-word settings and any other value the review settings; here
		// the percentages are taken from the top, unlike getRowPositionY.
		if(AppUtils.getScreenOrientation(rollerContext.getContext())==0)
		{
			startScreen=userConfig.newDictScreenStart;
			screenHeight=userConfig.newDictScreenHeight;
		}
		else
		{
			startScreen=userConfig.reviewDictScreenStart;
			screenHeight=userConfig.reviewDictScreenHeight;
		}
		int step=RandomUtils.getRandom(90, 150);
		int height=ScreenUtils.getHeight(rollerContext.getContext());
		int width=ScreenUtils.getWidth(rollerContext.getContext());
		float scY=(float)startScreen/100*height;
		float hgY=(float)(screenHeight)/100*height;
		// If the height percentage does not exceed the start percentage, areaNum is zero or
		// negative and the returned list is empty.
		float areaNum=(hgY-scY)/step;
		int y=0;
		ArrayList<JoinPoint> list=new ArrayList<JoinPoint>();
		for(int index=0;index<(int)areaNum;index++)
		{
			JoinPoint joinPoint=new JoinPoint();
			// Example: height 2000, start 20, height 70 and step 100 give scY=400 and hgY=1400, so
			// 10 points at y=400, 500, … 1300, each with X at the screen's right edge.
			y=(int)scY+index*step;
			joinPoint.Y=y;
			joinPoint.X=width;
			joinPoint.Num=0;
			list.add(joinPoint);
		}
		return list;
	}
	
}
