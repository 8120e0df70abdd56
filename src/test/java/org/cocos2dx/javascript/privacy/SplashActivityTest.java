/*
 * Tests the splash screen's first-run flow against a local HTTP server that serves the ad config.
 * Tests cover the privacy dialog, its links, and agreeing, which saves the flag, syncs ads, tries
 * a splash ad and starts the game. They also cover disagreeing, which exits, failed syncs, and
 * returning users, who skip the dialog. The sync runs on a real thread, so tests poll the looper
 * until an activity starts. The status and body fields decide what each sync receives.
 */
package org.cocos2dx.javascript.privacy;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.keann.pulltongue.vivo.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.keannConfig.ads.AdParam;
import org.cocos2dx.javascript.keannConfig.ads.AdParamUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Turns ads on with both ids set, so the stubbed SDK init succeeds and a splash ad is
     * requested.
     */
    private static final String ADS_ON = "{\"enabled\": true, \"adAppId\": \"media\", \"splashId\": \"splash\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * The handler reads status and body on every request, so a test sets them before launching;
     * the default body turns ads off.
     */
    private int status = 200;
    private String body = "{\"enabled\": false}";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/adparam.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        this.server.start();
        AdParamUtils.AD_PARAM_URL = "http://127.0.0.1:" + this.server.getAddress().getPort() + "/adparam.json";
        // Cleared so that assertGameStarted sees isInit set by this test's own launch.
        AdParamUtils.isInit = false;
    }

    @After
    public void stopServer() {
        this.server.stop(0);
    }

    private SplashActivity launch() {
        Intent intent = this.app.getPackageManager().getLaunchIntentForPackage(this.app.getPackageName());
        // Checks that the manifest makes the splash screen the launcher, then runs it through
        // create, start and resume.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private DialogFragment privacyDialog(SplashActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("permission");
    }

    private TextView dialogView(SplashActivity activity, int id) {
        return privacyDialog(activity).getDialog().findViewById(id);
    }

    /** 主线程运行到应用启动下一个界面为止（广告参数在后台线程同步） */
    private Intent awaitStartedActivity() throws InterruptedException {
        // Runs up to 250 passes; each advances the looper 100 ms and sleeps 20 ms of real time so
        // the sync thread can post. It returns null if nothing started in about 5 s of sleep.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(this.app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void assertGameStarted(SplashActivity activity) throws InterruptedException {
        Intent started = awaitStartedActivity();
        assertNotNull(started);
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        // The splash screen must finish itself after starting the game.
        assertTrue(activity.isFinishing());
        assertTrue(AdParamUtils.isInit);
    }

    private boolean logged(String message) {
        // Matches by prefix among messages logged under the oppoads tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("oppoads")) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstLaunchShowsPrivacyDialog() {
        SplashActivity activity = launch();
        DialogFragment dialog = privacyDialog(activity);
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(dialog.isCancelable());
        assertEquals("我舌头贼长", dialogView(activity, R.id.dialog_title).getText().toString());
        assertTrue(dialogView(activity, R.id.dialog_links).getText().toString().contains("《隐私政策》、《个人信息收集清单》和《用户协议》"));
        // Gone here, whereas the permission dialog test shows it visible when items are listed.
        assertEquals(View.GONE, dialogView(activity, R.id.permission_desc_title).getVisibility());
    }

    @Test
    public void linksOpenTheirUrls() {
        SplashActivity activity = launch();
        TextView links = dialogView(activity, R.id.dialog_links);
        Spanned text = (Spanned) links.getText();
        String[] urls = {AppConstants.PRIVACY_URL, AppConstants.PERSONAL_INFORMATION_URL, AppConstants.USER_URL};
        String[] names = {"《隐私政策》", "《个人信息收集清单》", "《用户协议》"};
        for (int i = 0; i < urls.length; i++) {
            int start = text.toString().indexOf(names[i]);
            // Takes the span that covers the first character of each link label.
            ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
            spans[0].onClick(links);
            Intent opened = shadowOf(this.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(urls[i], opened.getDataString());
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void agreeSavesAndShowsSplashAdThenGame() throws Exception {
        // With ads on, agreeing passes through SDK init, which logs suceess, and a splash load
        // answered with onNoAD before the game starts.
        this.body = ADS_ON;
        SplashActivity activity = launch();
        dialogView(activity, R.id.grant_permissions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharePreferenceUtils.getBoolean(activity, AppConstants.PRIVACY_AGREED, false));
        assertNull(privacyDialog(activity));
        assertGameStarted(activity);
        assertEquals("media", AdParamUtils.getAdParam().getAdAppId());
        assertEquals("splash", AdParamUtils.getAdParam().getSplashId());
        assertTrue(logged("suceess"));
        assertTrue(logged("onNoAD"));
    }

    @Test
    public void disagreeExitsWithoutSaving() {
        SplashActivity activity = launch();
        // Traps System.exit with a manager whose checkExit throws, so the test survives and can
        // read the status. checkPermission allows everything else, and finally restores the
        // previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialogView(activity, R.id.disagree_exit).performClick();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertFalse(SharePreferenceUtils.getBoolean(activity, AppConstants.PRIVACY_AGREED, false));
    }

    @Test
    public void failedSyncKeepsParamsAndStartsGame() throws Exception {
        SharePreferenceUtils.saveBoolean(this.app, AppConstants.PRIVACY_AGREED, true);
        // Fails the sync two ways in turn: status 500, whose body cannot be read, and status 200
        // with a body that is not JSON.
        String[] bodies = {ADS_ON, "not json"};
        int[] statuses = {500, 200};
        for (int i = 0; i < bodies.length; i++) {
            this.body = bodies[i];
            this.status = statuses[i];
            AdParam before = AdParamUtils.getAdParam();
            SplashActivity activity = launch();
            assertGameStarted(activity);
            // The very same AdParam object must remain, and no splash ad may be fetched.
            assertSame(before, AdParamUtils.getAdParam());
            assertFalse(logged("fetchSplashAD"));
            // Reset so the second launch's check covers its own init.
            AdParamUtils.isInit = false;
        }
    }

    @Test
    public void failedAdInitStartsGame() throws Exception {
        SharePreferenceUtils.saveBoolean(this.app, AppConstants.PRIVACY_AGREED, true);
        // Ads are on but adAppId is missing, so the SDK init fails and the game still starts.
        this.body = "{\"enabled\": true}";
        assertGameStarted(launch());
        assertTrue(logged("init failed"));
    }

    @Test
    public void returningUserSkipsDialog() throws Exception {
        SharePreferenceUtils.saveBoolean(this.app, AppConstants.PRIVACY_AGREED, true);
        SplashActivity activity = launch();
        assertNull(privacyDialog(activity));
        assertGameStarted(activity);
        assertFalse(AdParamUtils.getAdParam().isEnabled());
        assertFalse(logged("fetchSplashAD"));

        // A second launch, with no intent and with isInit still true, starts the game within
        // setup, finishes at once and starts nothing later.
        SplashActivity relaunched = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = shadowOf(this.app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(relaunched.isFinishing());
        assertNull(awaitStartedActivity());
    }
}
