package com.miviro.borrowmoney;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.snetjob.cloud.FaceCloudServer;

import org.junit.Test;

/**
 * The app's start on this machine (not a test): runs the manifest's launcher activity under
 * Robolectric with the lending backend (AppTestBase starts it) and the face cloud stand-ins
 * started here, and prints what the first screens show: the splash, the first-run guide, and the
 * main screen with each of its tabs. Run from the project root: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        FaceCloudServer cloud = FaceCloudServer.start(0);
        System.setProperty("snetjob.server", cloud.baseUrl());
        System.out.println("lending backend at " + server.baseUrl() + ", face cloud at " + cloud.baseUrl());
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = start(launch);
        show(splash);
        idle(3000);
        Activity guide = follow();
        show(guide);
        click(guide, R.id.sb_enter);
        Activity main = follow();
        waitFor(() -> text(main, R.id.tv_fee).length() > 0);
        show(main);
        for (int tab : new int[]{R.id.rt_repay, R.id.rt_person}) {
            click(main, tab);
            drainNetwork();
            show(main);
        }
        cloud.stop();
    }

    /** Prints the activity's name and the texts it shows, top to bottom. */
    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "]" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
