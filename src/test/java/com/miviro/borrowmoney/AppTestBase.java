package com.miviro.borrowmoney;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miviro.borrowmoney.backend.BackendServer;
import com.miviro.borrowmoney.ui.mainUI.activity.register.bean.RegisterBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.bean.UpLoadFaceBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.miviro.borrowmoney.utils.MD5Util;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests. It starts the lending backend stand-in in this process once, on a free
 * port, and points borrowmoney.server at it before URLConstant is loaded. Its helpers start
 * screens as the app does, wait for network answers on the paused main looper, and prepare a
 * user on the stand-in through its endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendServer server;
    private static int phones;

    static {
        try {
            server = BackendServer.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("borrowmoney.server", server.baseUrl());
    }

    /** Lets answers still on their way arrive within the test that asked for them. */
    @After
    public void drainNetwork() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle(0);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A provider of the phone's that answers nothing; a test's subclass answers what its screen asks. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper's due work, after moving its clock on by millis. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until done holds (network answers come through it); fails after 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(0);
        }
    }

    /** Creates, starts, resumes and shows the activity that intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(app(), cls));
    }

    /** Waits for the next activity the app starts, and returns its intent. */
    protected static Intent started() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity the app started next. */
    protected static <T extends Activity> T follow() {
        return start(started());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** Clicks the first view under root that shows text. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle(0);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Posts a form to the stand-in under /template/vhtml/ (as the app or a page would) and returns its answer. */
    protected static String call(String path, String... keysAndValues) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            return post("/template/vhtml/" + path, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Uploads bytes as the multipart part "file" to servlet, as RequestUtil does, and returns the answer. */
    protected static String upload(String servlet, byte[] file) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            body.write(file);
            body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
            return post("/" + servlet, "multipart/form-data; boundary=b", body.toByteArray());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String post(String path, String type, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A phone number that no test has used yet. */
    protected static String newPhone() {
        return String.format("1390%07d", ++phones);
    }

    /** Registers a new user on the stand-in and keeps its session as the login screen does; returns the uid. */
    protected static String logIn() {
        String phone = newPhone();
        call("registerCheckPhoneActionbak.ajax", "mobilephone", phone);
        RegisterBean.DataBean user = GsonUtils.json2Bean(call("regCheckAjaxbak.ajax", "mobilephone", phone,
                "inviteCode", server.lastSms(phone), "loginPassword", MD5Util.toMD5("123456")), RegisterBean.class).getData();
        SharedPreferencesUtils.saveString(app(), "userId", user.getId());
        SharedPreferencesUtils.saveString(app(), "mobilephone", user.getMobilePhone());
        SharedPreferencesUtils.saveString(app(), "paypassword", user.getPayPassword());
        return user.getId();
    }

    /** Certifies uid on the stand-in: uploads ID card front, back and face, then submits the certification. */
    protected static void certify(String uid) {
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            paths[i] = GsonUtils.json2Bean(upload("UploadFileServlet", new byte[]{1, 2, 3}),
                    UpLoadFaceBean.class).getData().getAbpath();
        }
        call("certification.ajax", "uid", uid, "name", "张三", "identityNo", "11010119900307123X", "sex", "男",
                "idcardKnowFront", paths[0], "idcardKnowBack", paths[1], "faceKnow", paths[2]);
    }
}
