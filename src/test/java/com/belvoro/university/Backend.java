package com.belvoro.university;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import com.belvoro.university.activity.LoginActivity;

import server.Api;
import server.BackendServer;
import server.Reply;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in for the tests, and what they share: waiting on the main looper, server calls. */
public final class Backend {
    /**
     * Started once when the class loads, on a free port (0); its URL goes into snsbang.url so the
     * app's requests reach it.
     */
    public static final BackendServer SERVER = start();

    private static BackendServer start() {
        try {
            BackendServer server = BackendServer.start(0);
            System.setProperty("snsbang.url", server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A stand-in answer that fails the request (HTTP 500), for answer. */
    public static final Api DOWN = r -> {
        throw new IllegalStateException("down");
    };
    /** A stand-in answer that no bean can read (its data is a string), for answer. */
    public static final Api BROKEN = r -> Reply.ok("成功", "维护中");

    /** Makes the stand-in answer the path with api (e.g. DOWN or BROKEN) until the result is run. */
    public static Runnable answer(String path, Api api) {
        // Keeps the previous handler so that the returned Runnable puts it back; run it even when
        // the test fails.
        Api was = SERVER.api(path);
        SERVER.on(path, api);
        return () -> SERVER.on(path, was);
    }

    /** Runs the main looper until done says so; fails after ten seconds. */
    public static void until(Callable<Boolean> done) {
        // Ten seconds of wall time. Each round idles the main looper for 100 ms of its clock and
        // sleeps 10 ms for background threads.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the toast with this text. */
    public static void toast(final String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the AsyncTasks started so far (e.g. FinishRefresh's late refresh end) have run their ends on the main looper. */
    public static void afterBackgroundTasks() {
        AtomicBoolean reached = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks in order, so this marker runs after every task queued before
        // it; the final idle then delivers their onPostExecute.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> reached.set(true));
        until(reached::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another, and returns that intent. */
    public static Intent started(final Activity activity) {
        // peek leaves the intent queued, so the get below removes that same one.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start, post-create, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** Posts form fields to the stand-in as the app does, and returns its answer. */
    public static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Fields alternate name and value, and only values are URL-encoded; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // getInputStream throws IOException on an HTTP error status, e.g. the 500 from DOWN.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
        }
        return JSON.parseObject(answer.toString("UTF-8"));
    }

    /** The SMS code the stand-in last sent to the mobile. */
    public static String sms(String mobile) {
        synchronized (SERVER.store()) {
            return SERVER.store().lastSms(mobile);
        }
    }

    /** Registers an account at school 1 through the stand-in's register calls. */
    public static void register(String mobile, String password) throws Exception {
        post("api/register/getCaptcha", "mobile", mobile);
        // The code can be read only after getCaptcha has sent it.
        post("api/register/validateCaptcha", "mobile", mobile, "validateNum", sms(mobile));
        // The username uses the digits after the seventh, e.g. 13800001234 gives user1234; the
        // mobile needs at least seven characters.
        post("api/register/register", "mobile", mobile, "username", "user" + mobile.substring(7),
                "password", password, "schoolId", "1", "address", "Dorm 1");
    }

    /** Registers a member (password abc123) through the stand-in and returns its session id. */
    public static String member(String mobile) throws Exception {
        register(mobile, "abc123");
        return post("api/login/login", "accountNo", mobile, "password", "abc123")
                .getJSONObject("data").getString("sessionId");
    }

    /** A member moved to school 2 (江城理工学院) as ChooseSchoolActivity does; returns its session id. */
    public static String memberElsewhere(String mobile) throws Exception {
        String session = member(mobile);
        post("api/member/updateSchool", "sessionId", session, "sId", "2");
        return session;
    }

    /** A want-buy or transfer (type 2) by the session's member, with comma-joined images; returns its id. */
    public static String addPost(String session, boolean buy, String images) throws Exception {
        return post(buy ? "api/wantBuy/addWantBuy" : "api/transfer/addTransfer", "sessionId", session,
                "description", "九成新的书", "typeid", "2", "price", "25", "images", images)
                .getJSONObject("data").getString("id");
    }

    /** A part-time job (type ptid, at address) by the session's member; returns its id. */
    public static int job(String session, String ptid, String address) throws Exception {
        return post("api/partJob/addPartJob", "sessionId", session, "ptid", ptid,
                "linkman", "Li", "linkphone", "13912345678", "wages", "100元/天", "needcount", "3",
                "worktime", "周末", "address", address, "introduce", "Intro").getJSONObject("data").getIntValue("id");
    }

    /** The text of the TextView with this id in the activity or view. */
    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Drags the view by dy (down when positive) as a finger would. */
    public static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Touches at x 10, y 400, with down, move and up 50 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
    }

    /** Drags the refreshable view by dy while the stand-in fails the path (DOWN), until its header (dy > 0) or footer is hidden again. */
    public static void dragFailing(View pull, float dy, String path) {
        Runnable back = answer(path, DOWN);
        drag(pull, dy);
        // Child 0 is taken as the header and child 2 as the footer of the refreshable view.
        until(() -> ((ViewGroup) pull).getChildAt(dy > 0 ? 0 : 2).getVisibility() == View.GONE);
        back.run();
    }

    /** Registers the mobile (password abc123) and logs in through LoginActivity, as a user would. */
    public static void login(String mobile) throws Exception {
        register(mobile, "abc123");
        signIn(mobile, "abc123");
    }

    /** Logs in through LoginActivity; returns the intent of the screen it opens. */
    public static Intent signIn(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_psd)).setText(password);
        login.findViewById(R.id.tv_login_login).performClick();
        // Waits up to ten seconds for LoginActivity to start the next screen.
        return started(login);
    }
}
