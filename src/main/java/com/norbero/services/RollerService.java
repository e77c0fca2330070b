/*
 * Runs the floating word display: a data thread posts display rows and words to a main-thread
 * Handler, and a move thread posts ticks that re-apply each word's layout and drop words that have
 * left the screen. Here, mapRoller and the overlay windows are changed from that handler and from
 * touch callbacks. Tapping a word opens the card overlay; dragging shows the short-meaning view
 * and the floating menu, whose selection acts on the word through currentKey. stopService tears
 * down threads, windows and cache entries in one pass.
 */
package com.norbero.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.bll.UserWordBLL;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.DictCache;
import com.norbero.commom.ScreenUtils;
import com.norbero.entity.JoinPoint;
import com.norbero.entity.RollerEntity;
import com.norbero.entity.RollerType;
import com.norbero.interfaces.IFloatMenu;
import com.norbero.interfaces.RollerContext;
import com.norbero.rolleritems.ReviewDictRoller;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.ReviewPlan;
import com.norbero.spirit4.model.UserWord;
import com.norbero.ui.home.thread.RollerDataAdapter;
import com.norbero.ui.home.thread.RollerMoveThread;
import com.norbero.uicontrols.FloatMenuView;
import com.norbero.uicontrols.MiniDictInfoView;
import com.norbero.uicontrols.MiniTouchWordView;
import com.norbero.uicontrols.PracticeDictView;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 单词漫游服务：数据线程按批送来要学和要复习的单词，每个单词作为悬浮窗从屏幕右边移到左边。
 * 点击单词打开单词卡片，拖动单词时显示简要释义和悬浮菜单（练习、熟词、固定）。
 * 运行时把自己放在 DictCache 的 KEY_ROLLER_SERVICE 下，单词表放在 KEY_DICT_ROLLER 下。
 */
public class RollerService extends Service implements RollerContext, IFloatMenu {
    /**
     * Message codes shared with the data and move threads; handleMessage switches on them and
     * ignores any other code.
     */
    public static final int WHAT_SCREEN_AREA = 513;
    public static final int WHAT_NEW_DICT = 16;
    public static final int WHAT_REVIEW_DICT = 32;
    public static final int WHAT_MOVE = 17;
    //悬浮菜单项的 id
    static final int MENU_PRACTICE = 1;
    static final int MENU_KNOWN = 2;
    static final int MENU_FIXED = 3;

    Context context = null;
    WindowManager windowManager = null;
    Handler handler = null;
    UserWordDAL userWordDAL = null;
    //屏幕上的单词，以单词为键
    HashMap<String, RollerEntity> mapRoller = new HashMap<String, RollerEntity>();
    //数据线程给出的显示行
    ArrayList<JoinPoint> listArea = new ArrayList<JoinPoint>();
    /**
     * Word that the card, practice view or menu action applies to; the RollerContext methods named
     * Current read it, and removeCurrentRollerEntity resets it to null.
     */
    String currentKey = null;
    /**
     * Volatile so writes made on the main thread become visible to other threads that read these
     * through the RollerContext getters.
     */
    volatile boolean isStop = false;
    volatile boolean isPause = false;
    volatile int visibleNum = 0;
    Thread dataThread = null;
    Thread moveThread = null;

    MiniDictInfoView miniDictInfoView = null;
    PracticeDictView practiceDictView = null;
    FloatMenuView floatMenuView = null;
    MiniTouchWordView miniTouchWordView = null;

    /**
     * 启动弹幕服务，param1、param2 目前未使用
     */
    public static void startRoller(Context context, String param1, String param2) {
        Intent intent = new Intent(context, RollerService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 悬浮窗里的控件按应用主题创建
        context = new ContextThemeWrapper(this, R.style.AppTheme);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        userWordDAL = new UserWordDAL(context);
        initHandler();
        initViews();

        // Put in the cache before the threads start, so code reading the cache finds this service
        // and the live word map.
        DictCache.getInstance().put("KEY_ROLLER_SERVICE", this);
        DictCache.getInstance().put("KEY_DICT_ROLLER", mapRoller);

        // Both workers get this service; the data worker also gets the handler so it can post to
        // the main thread.
        dataThread = new Thread(new RollerDataAdapter(handler, this));
        moveThread = new Thread(new RollerMoveThread(this));
        dataThread.start();
        moveThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 进程被杀后不自动重启：用户配置只在 LoadingActivity 里放进缓存
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // 被系统停止时同样收起悬浮窗
        if (!isStop) {
            // The isStop check keeps stopService, which ends with stopSelf, from removing the
            // windows a second time.
            stopService();
        }
        super.onDestroy();
    }

    void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 停止后数据线程可能还在送消息
                if (isStop) return;
                switch (msg.what) {
                    case WHAT_SCREEN_AREA:
                        // Replaces the row list as a whole; the new rows' Num counters start from
                        // whatever the sender set.
                        listArea = (ArrayList<JoinPoint>) msg.obj;
                        break;
                    case WHAT_NEW_DICT:
                        // arg1 carries the fallback y used when no display rows are known.
                        addRoller((ReviewPlan) msg.obj, msg.arg1, RollerType.NewDict);
                        break;
                    case WHAT_REVIEW_DICT:
                        addRoller((ReviewPlan) msg.obj, msg.arg1, RollerType.ReviewDict);
                        break;
                    case WHAT_MOVE:
                        updateRollerLayout();
                        break;
                }
            }
        };
    }

    //单词卡片、练习、悬浮菜单和简要释义各占一个悬浮窗，先隐藏着加入
    void initViews() {
        miniDictInfoView = new MiniDictInfoView(context);
        miniDictInfoView.setRollerContext(this);
        miniDictInfoView.setVisibility(View.GONE);
        // Full width, content height, anchored at the top-left corner.
        windowManager.addView(miniDictInfoView, createParams(0, 0, WindowManager.LayoutParams.MATCH_PARENT));
        //"查看全部"展开卡片的全部页
        miniDictInfoView.findViewById(R.id.mini_layout_show_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miniDictInfoView.setShowAllVisibleFlag(false);
                miniDictInfoView.setShowMoreContent(true);
            }
        });

        practiceDictView = new PracticeDictView(context);
        practiceDictView.setRollerContext(this);
        practiceDictView.setVisibility(View.GONE);
        windowManager.addView(practiceDictView, createParams(0, 0, WindowManager.LayoutParams.MATCH_PARENT));

        floatMenuView = new FloatMenuView(context);
        floatMenuView.setOnFloatMenuEvent(this);
        LinearLayout layoutMenu = floatMenuView.findViewById(R.id.fast_floatmenu_layout);
        addFloatMenu(layoutMenu, MENU_PRACTICE, "练习");
        addFloatMenu(layoutMenu, MENU_KNOWN, "熟词");
        addFloatMenu(layoutMenu, MENU_FIXED, "固定");
        // INVISIBLE 也会布局，第一次 show() 时菜单项的位置才是对的
        floatMenuView.setVisibility(View.INVISIBLE);
        // Centers the 120 dp wide menu and puts it a third of the way down, e.g. 1080 px width at
        // density 3 gives (1080-360)/2 = 360.
        int menuX = (getScreenWidth() - DensityUtil.dip2px(context, 120)) / 2;
        windowManager.addView(floatMenuView, createParams(menuX, getScreenHeight() / 3, WindowManager.LayoutParams.WRAP_CONTENT));

        miniTouchWordView = new MiniTouchWordView(context);
        miniTouchWordView.setVisibility(View.GONE);
        windowManager.addView(miniTouchWordView, createParams(0, 0, WindowManager.LayoutParams.WRAP_CONTENT));
    }

    //菜单项大小与 FloatMenuView 的命中区域一致：120x60dp
    void addFloatMenu(LinearLayout layoutMenu, int menuId, String text) {
        TextView item = new TextView(context);
        item.setId(menuId);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setBackground(getResources().getDrawable(R.drawable.floatmenu_shape1));
        layoutMenu.addView(item, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 60)));
    }

    WindowManager.LayoutParams createParams(int x, int y, int width) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 8.0 起悬浮窗只能用 TYPE_APPLICATION_OVERLAY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE leaves key input with the app underneath; LAYOUT_NO_LIMITS lets a window
        // sit partly off screen, as words do when entering at x = screen width and leaving past x
        // = 0.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner of the screen.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = x;
        params.y = y;
        return params;
    }

    /**
     * 新词（没有 ReviewId）和复习词都用 ReviewDictRoller 显示，新词带“新”标记。
     * 从屏幕右边进入，放在词数最少的显示行；没有显示行时用数据线程给的 y。
     */
    void addRoller(ReviewPlan plan, int y, RollerType rollerType) {
        // 同一个单词已在屏幕上
        if (mapRoller.containsKey(plan.Word)) return;
        ReviewDictRoller roller = new ReviewDictRoller(context);
        roller.windowManager = windowManager;
        roller.bindModel(plan);
        // Measured before attaching so width and height are known for the row layout and for the
        // off-screen test in updateRollerLayout.
        roller.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        RollerEntity entity = new RollerEntity();
        entity.roller = roller;
        entity.rollerType = rollerType;
        entity.width = roller.getMeasuredWidth();
        entity.height = roller.getMeasuredHeight();
        JoinPoint row = null;
        // Picks the row with the fewest words, the first one winning ties, and counts the new word
        // against it; e.g. rows with Num 2, 0, 0 put it on the second row.
        for (JoinPoint point : listArea) {
            if (row == null || point.Num < row.Num) row = point;
        }
        if (row != null) {
            row.Num++;
            y = row.Y;
        }
        // x = screen width puts the word just past the right edge so it slides in.
        entity.wmParams = createParams(getScreenWidth(), y, WindowManager.LayoutParams.WRAP_CONTENT);

        roller.setOnTouchListener(new RollerTouchListener(plan.Word));
        windowManager.addView(roller, entity.wmParams);
        // 加入窗口后才能应用穿透设置
        roller.notifyRollerConfig();
        // Keyed by the word, so the containsKey check at the top keeps one window per word.
        mapRoller.put(plan.Word, entity);
        updateVisibleNum();
    }

    //移动线程每走一步：刷新位置，移出屏幕左边的单词去掉
    void updateRollerLayout() {
        // An explicit iterator is needed so finished entries can be removed during the loop.
        Iterator<RollerEntity> items = mapRoller.values().iterator();
        while (items.hasNext()) {
            RollerEntity entity = items.next();
            // A word goes only once its right edge passes 0, e.g. x = -150 with width 120 gives
            // -30 < 0.
            if (entity.wmParams.x + entity.width < 0) {
                windowManager.removeView(entity.roller);
                items.remove();
                continue;
            }
            // Re-applies wmParams so position changes written to it take effect on screen.
            windowManager.updateViewLayout(entity.roller, entity.wmParams);
        }
        updateVisibleNum();
    }

    /**
     * Counts entities not marked isHide; the volatile write publishes the count to readers of
     * getCurrentVisibleNum.
     */
    void updateVisibleNum() {
        int num = 0;
        for (RollerEntity entity : mapRoller.values()) {
            if (!entity.isHide) num++;
        }
        visibleNum = num;
    }

    //后加入的悬浮窗在上层，显示前重新加入以盖住漂浮的单词
    void addToTop(View view) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // removeViewImmediate detaches at once, so the same view can be added again right away
        // with its old params.
        windowManager.removeViewImmediate(view);
        windowManager.addView(view, params);
    }

    //点击单词：打开单词卡片，卡片的 hide() 恢复漫游
    void showDictInfo(String key) {
        currentKey = key;
        // Pausing first stops the words moving while the card is open.
        setPauseRoller(true);
        addToTop(miniDictInfoView);
        miniDictInfoView.loadDict(key);
        miniDictInfoView.setShowMoreContent(false);
        miniDictInfoView.setShowAllVisibleFlag(true);
    }

    //用屏幕上的单词做练习，练习窗的 show() 暂停漫游
    void showPractice(String key) {
        currentKey = key;
        // key must be on screen, since the mapRoller entry is used without a null check.
        practiceDictView.loadDict(((ReviewDictRoller) mapRoller.get(key).roller).userDict, 0);
        practiceDictView.show();
    }

    //拖到悬浮菜单上松开时执行对应操作
    void onFloatMenuSelected(String key, int menuId) {
        switch (menuId) {
            case MENU_PRACTICE:
                // Raised above the floating words before showPractice loads and shows it.
                addToTop(practiceDictView);
                showPractice(key);
                break;
            case MENU_KNOWN:
                currentKey = key;
                // Marks the word known, then drops its window through currentKey.
                UserWordBLL.setUserWordSimilar(context, key);
                removeCurrentRollerEntity();
                break;
            case MENU_FIXED:
                currentKey = key;
                // Flips isFixed on this word's entity; for an unknown key the getter reads false
                // and the setter changes nothing.
                changeCurrentRollerFixedStatus(!getCurrentRollerFixedStatus());
                break;
        }
    }

    /**
     * 按住单词时它停住；不动就松开算点击，拖动时显示简要释义和悬浮菜单，在菜单项上松开执行该项。
     */
    class RollerTouchListener implements View.OnTouchListener {
        String key;
        int downX = 0;
        int downY = 0;
        boolean isDrag = false;

        RollerTouchListener(String key) {
            this.key = key;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Looked up on every event, so the listener always acts on the map's current entry for
            // its word.
            RollerEntity entity = mapRoller.get(key);
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    entity.isTouching = true;
                    downX = x;
                    downY = y;
                    isDrag = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isDrag) {
                        // Movement below the touch slop, measured as x plus y distance, still
                        // counts as a tap, e.g. 10 px right and 8 px down with slop 24 stays a
                        // tap.
                        if (Math.abs(x - downX) + Math.abs(y - downY) < ViewConfiguration.get(context).getScaledTouchSlop()) {
                            break;
                        }
                        isDrag = true;
                        addToTop(miniTouchWordView);
                        miniTouchWordView.loadWord(key);
                        miniTouchWordView.show();
                        // 菜单不重新加入：show() 要按已附着窗口里的位置记下各菜单项
                        floatMenuView.show();
                    }
                    // Runs on each move once dragging, so the menu follows which item lies under
                    // the finger.
                    floatMenuView.matchFloatMenuHolder(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    entity.isTouching = false;
                    if (isDrag) {
                        miniTouchWordView.hide();
                        floatMenuView.hide();
                        // An id outside the three MENU_ constants matches no case, so releasing
                        // away from the items does nothing.
                        onFloatMenuSelected(key, floatMenuView.getSelectedMenuId());
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDictInfo(key);
                    }
                    break;
            }
            // Consuming every event keeps the MOVE and UP events for this gesture coming to this
            // listener.
            return true;
        }
    }

    /**
     * 结束两个线程，去掉所有悬浮窗，清掉缓存并停止服务
     */
    public void stopService() {
        // Set first so messages still arriving from the threads are ignored by handleMessage.
        isStop = true;
        dataThread.interrupt();
        moveThread.interrupt();
        // Drops messages already queued, so no add or move runs after the windows are gone.
        handler.removeCallbacksAndMessages(null);
        for (RollerEntity entity : mapRoller.values()) {
            windowManager.removeView(entity.roller);
        }
        mapRoller.clear();
        updateVisibleNum();
        windowManager.removeView(miniDictInfoView);
        windowManager.removeView(practiceDictView);
        windowManager.removeView(floatMenuView);
        windowManager.removeView(miniTouchWordView);
        // Null values overwrite the entries, so later get calls return null, the same as for a
        // missing key.
        DictCache.getInstance().put("KEY_ROLLER_SERVICE", null);
        DictCache.getInstance().put("KEY_DICT_ROLLER", null);
        stopSelf();
    }

    @Override
    public void onTouchIn(int position) {
        // 拖到新的菜单项上时轻震一下
        floatMenuView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    @Override
    public HashMap<String, RollerEntity> getCurrentRoller() {
        return mapRoller;
    }

    @Override
    public RollerEntity getCurrentRollerEntity() {
        return mapRoller.get(currentKey);
    }

    //练习下一个：取屏幕上的另一个单词，没有了返回 false
    @Override
    public boolean testNextPracticeDict() {
        // Takes the first key in HashMap iteration order, which is unrelated to position on
        // screen.
        Iterator<String> keys = mapRoller.keySet().iterator();
        if (!keys.hasNext()) return false;
        showPractice(keys.next());
        return true;
    }

    @Override
    public void removeCurrentRollerEntity() {
        // A null or missing currentKey removes nothing but still resets it and recounts.
        RollerEntity entity = mapRoller.remove(currentKey);
        if (entity != null) {
            windowManager.removeView(entity.roller);
        }
        currentKey = null;
        updateVisibleNum();
    }

    @Override
    public void changeCurrentRollerFixedStatus(boolean isFixed) {
        RollerEntity entity = getCurrentRollerEntity();
        if (entity != null) {
            entity.isFixed = isFixed;
        }
    }

    @Override
    public boolean getCurrentRollerFixedStatus() {
        RollerEntity entity = getCurrentRollerEntity();
        // No current entity reads as not fixed.
        return entity != null && entity.isFixed;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public WindowManager getWindowManager() {
        return windowManager;
    }

    @Override
    public int getScreenWidth() {
        // Both sizes come from display metrics, so the height leaves out system bar areas.
        return ScreenUtils.getWidth(context);
    }

    @Override
    public int getScreenHeight() {
        return ScreenUtils.getHeight(context);
    }

    @Override
    public boolean isStopService() {
        return isStop;
    }

    @Override
    public void setPauseRoller(boolean pause) {
        isPause = pause;
    }

    @Override
    public boolean isPauseRoller() {
        return isPause;
    }

    @Override
    public int getCurrentVisibleNum() {
        return visibleNum;
    }

    @Override
    public Context getContext() {
        return context;
    }

    //单词卡片里加入单词本
    @Override
    public void onAddWord(String dictName, MyNoteBook selectNoteBook) {
        // Shows the text returned by addWordToDefaultNote as a toast.
        XToast.info(context, UserWordBLL.addWordToDefaultNote(context, dictName, selectNoteBook, null)).show();
    }

    //单词卡片里记一次复习
    @Override
    public void onReviewUserDict(String dictName) {
        // Looks up the stored record by word text, then records a review by its id and shows the
        // returned text as a toast.
        UserWord userWord = userWordDAL.getUserWordByWord(dictName);
        XToast.info(context, UserWordBLL.reviewWord(context, userWord.UserWordId)).show();
    }
}
