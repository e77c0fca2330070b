package com.norbero.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbero.LoadingActivity;
import com.norbero.LoginActivity;
import com.norbero.R;
import com.norbero.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does, under Robolectric: the stand-in servers, the Application and
 * LoadingActivity, then each activity that the shown one starts. Every screen's views are printed with
 * their texts and saved as a PNG under target/start/. On the login screen it registers a user made up
 * for the run and signs in.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    int screen = 0;

    @Test
    public void start() throws Exception {
        StubServers.startAll();
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show(activity);
        Intent next;
        while ((next = nextStarted(activity)) != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            show(activity);
            if (activity instanceof LoginActivity) {
                register(activity);
            }
        }
    }

    /** Registers a user made up for the run through the login screen's views; the screen then signs in. */
    static void register(Activity login) {
        String name = "start" + System.currentTimeMillis();
        System.out.println("   register " + name + " (password 123456, nickname Starter) and sign in");
        // the link under the buttons switches the screen to register mode
        login.findViewById(R.id.activity_login_lb_gotoreg).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((TextView) login.findViewById(R.id.et_login_username)).setText(name);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText("123456");
        ((TextView) login.findViewById(R.id.et_login_nickname)).setText("Starter");
        login.findViewById(R.id.activity_login_bnt_reg).performClick();
    }

    /** Runs the main looper until the activity starts another one; null after 20 s without one. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, (++screen) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
