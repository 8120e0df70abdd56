/*
 * Runs the app under Robolectric as an interactive text session. The one test launches the
 * launcher activity, then reads standard input line by line and taps the visible text or link that
 * matches each line. After the start and after every line, settle drives the main looper until it
 * is quiet, follows any activity the app started, and prints the current screen. The controller
 * field holds the single activity on screen; main exits with 0 only if the test passed.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.cocos2dx.javascript.keannConfig.ads.AdParamUtils;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动应用，Robolectric 充当手机：打印屏幕上的文字，标准输入的每一行点击显示该文字的控件或链接。
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private ActivityController<? extends Activity> controller;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // A -DadParamUrl system property overrides the ad config address; without it, the built-in
        // address stays.
        AdParamUtils.AD_PARAM_URL = System.getProperty("adParamUrl", AdParamUtils.AD_PARAM_URL);
        Context context = RuntimeEnvironment.getApplication();
        // Starts the activity the manifest marks as launcher; start needs a non-null intent that
        // names a component.
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = input.readLine()) != null) {
            // The line is matched after trimming. settle runs even when nothing matched, so the
            // screen is printed again.
            if (!tap(line.trim())) {
                System.out.println("屏幕上没有“" + line.trim() + "”");
            }
            settle();
        }
    }

    private void start(Intent intent) throws Exception {
        // The old screen is paused and stopped, but close destroys it only if it already called
        // finish.
        if (this.controller != null) {
            close(this.controller.pause().stop());
        }
        // The class is taken from the intent's component, so only explicit intents can be followed
        // here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        this.controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
    }

    /** 让主线程运行，直到应用不再有事要做，再打印屏幕 */
    private void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop exits when quiet reaches 20. A pass that finds queued or scheduled work resets
        // it to 0 before the increment, so at least 19 quiet passes must follow the last busy one.
        // Each pass advances the clock 100 ms and sleeps 50 ms of real time so background threads
        // can post.
        for (int quiet = 0; quiet < 20; quiet++) {
            if (!looper.isIdle() || !looper.getNextScheduledTaskTime().isZero()) {
                quiet = 0;
            }
            looper.idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // View intents, such as policy links, are only printed. Any other intent replaces the
            // screen, and the settle inside start prints it, so this pass returns without
            // printing.
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                System.out.println("打开网址: " + started.getData());
            } else if (started != null) {
                start(started);
                return;
            }
            Thread.sleep(50);
        }
        close(this.controller);
        System.out.println("---- 屏幕: " + this.controller.get().getClass().getSimpleName() + " ----");
        for (TextView view : visibleTexts()) {
            System.out.println(view.getText());
        }
    }

    /** 已结束的界面关闭它的窗口 */
    private void close(ActivityController<? extends Activity> finished) {
        if (finished.get().isFinishing() && !finished.get().isDestroyed()) {
            finished.destroy();
        }
    }

    /** 所有窗口（包括弹窗）中可见且有文字的控件 */
    private List<TextView> visibleTexts() {
        List<TextView> views = new ArrayList<>();
        // Roots are visited in the order WindowManagerGlobal lists them, which sets both the print
        // order and the order tap searches.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            collect(WindowManagerGlobal.getInstance().getRootView(name), views);
        }
        return views;
    }

    private void collect(View view, List<TextView> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are collected and can be tapped too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private boolean tap(String text) {
        for (TextView view : visibleTexts()) {
            // The first view whose whole text equals the line wins. A view with no click listener
            // makes performClick return false, which reports the text as not found.
            if (view.getText().toString().equals(text)) {
                return view.performClick();
            }
            // Otherwise each clickable span is matched by the exact text it covers, so a link
            // inside a longer paragraph is tapped by its label alone.
            if (view.getText() instanceof Spanned) {
                Spanned spanned = (Spanned) view.getText();
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                        span.onClick(view);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
