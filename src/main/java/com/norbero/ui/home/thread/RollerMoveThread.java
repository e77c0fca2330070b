/*
 * Animates the roller entries held in the shared RollerContext map by shifting each entry's window
 * x one pixel per tick and, in mode 1, setting y along a sine wave. The loop ends when the service
 * stops. After each tick it asks the Handler to redraw with WHAT_MOVE, and the tick interval
 * follows the configured roller speed.
 */
package com.norbero.ui.home.thread;

import com.norbero.commom.DictCache;
import com.norbero.commom.LogUtils;
import com.norbero.commom.ScreenUtils;
import com.norbero.commom.ThreadUtils;
import com.norbero.entity.RollerEntity;
import com.norbero.entity.UserConfig;
import com.norbero.interfaces.RollerContext;
import com.norbero.services.RollerService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class RollerMoveThread implements Runnable{
	RollerContext rollerContext=null;
	UserConfig userConfig=null;
	double speed=0;
	int sleep=50;
	int centerY=0;
	public RollerMoveThread(RollerContext rollerContext)
	{
		this.rollerContext=rollerContext;
		int height=ScreenUtils.getHeight(this.rollerContext.getContext());
        userConfig=(UserConfig)DictCache.getInstance().get("KEY_USERCONFIG");
        // The wave is centred midway between the new-word start and height rows, e.g. (400+1400)/2
        // = 900 for a 2000-pixel screen with 20 and 70.
        centerY=(int)((userConfig.newDictScreenStart/100f*height+userConfig.newDictScreenHeight/100f*height)/2);
        calcSpeed();
	}
	
	@Override
	public void run() {
		// The map is fetched once and iterated live on every tick, so entries added or removed
		// elsewhere show up on the next pass; an exception thrown during iteration is caught
		// below.
		HashMap<String, RollerEntity> mapRoller=rollerContext.getCurrentRoller();
		Random rand=new Random();
		while(true)
		{
			if(rollerContext.isStopService()) 
				return;
			try {
				if(mapRoller.size()==0)
				{
					Thread.sleep(1000);
					continue;
				}
				if(rollerContext.isPauseRoller())
				{
					Thread.sleep(500);					
					continue;
				}
				Iterator<String> keys=mapRoller.keySet().iterator();
				while(keys.hasNext()){
					String key=keys.next();
					RollerEntity rollerEntity=mapRoller.get(key);
					// Entries that are being touched, stopped or fixed keep their position.
					if(rollerEntity.isTouching || rollerEntity.isStop || rollerEntity.isFixed) continue;
		            if(userConfig.runingMode==0)
		            {
		            	rollerEntity.wmParams.x--;
		            }
		            else if(userConfig.runingMode==1)
		            {
		            	rollerEntity.wmParams.x--;
		            	// x doubles as the angle in degrees, so x=90 puts the entry at centerY+200
		            	// and x=270 at centerY-200.
		            	double angle=rollerEntity.wmParams.x;
		            	double sinY=Math.sin(angle * Math.PI / 180);
		            	LogUtils.debug("SinY="+sinY);
		            	rollerEntity.wmParams.y=centerY+(int)(200*sinY);
		            }
				}
				//通知刷新视图
				rollerContext.getHandler().sendEmptyMessage(RollerService.WHAT_MOVE);
				calcSpeed();
				Thread.sleep(sleep);
			} catch (Exception e) {
				LogUtils.debug("RollerMoveThread", e.toString());
				ThreadUtils.sleep(sleep);
			}
		}
	}
	
	void calcSpeed()
	{
		if(speed!=userConfig.rollerSpeed)
		{
			speed=userConfig.rollerSpeed;
			// This works out to roughly 165 minus the speed, e.g. speed 2 gives a 163 ms tick; the
			// recalculation runs only when the setting has changed.
			sleep=55-(int)(speed/100*100)+110;
		}
	}
	
}
