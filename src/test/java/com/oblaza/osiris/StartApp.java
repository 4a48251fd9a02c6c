/*
 * A Robolectric run that drives the app from SplashScreen to DashBoardActivity, prints what each
 * screen shows, and saves a PNG of the dashboard. It waits on the application's started-activity
 * queue for the splash flow's next Intent, then builds the dashboard from that Intent, so any
 * extras the splash sets reach it. Native graphics mode and a fixed 360x640dp xhdpi configuration
 * let the window really draw, at a known size.
 */
package com.oblaza.osiris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.oblaza.osiris.activity.DashBoardActivity;
import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.osiris.dataset.FooterMenuObject;
import com.oblaza.osiris.dataset.LanguageObject;
import com.oblaza.osiris.helper.AppData;
import com.pribelix.android.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches the launcher activity as a user does and lets the app run its splash flow
 * to the dashboard, against the stand-in server. Run with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() runs the activity through create, start, resume and visible, so the splash
        // begins loading at once.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Screen: SplashScreen, showing \"" + ((TextView) splash.findViewById(R.id.textProgressTV)).getText() + "\"");

        final Intent[] next = new Intent[1];
        // Polls until the splash starts any activity. The Intent is taken off the queue and is not
        // checked to be for the dashboard.
        SdkTestSupport.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        System.out.println("Configuration, device registration and footer menu loaded; next screen: "
                + next[0].getComponent().getShortClassName());

        // Robolectric does not launch started activities itself, so the dashboard is built here
        // from the captured Intent.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next[0]).setup().get();
        System.out.println("Screen: DashBoardActivity");
        System.out.println("  site: " + shadowOf(dashboard.mWebview).getLastLoadedUrl());
        StringBuilder languages = new StringBuilder();
        // The languages and footer menu are read from static AppData fields, as the app left them
        // after the splash.
        for (LanguageObject language : AppData.languageArrayList) {
            languages.append(' ').append(language.getLanguage());
        }
        System.out.println("  languages:" + languages);
        StringBuilder menu = new StringBuilder();
        for (FooterMenuObject item : AppData.footerStaticMenuList) {
            menu.append(" [").append(item.getContent()).append(']');
        }
        System.out.println("  side menu:" + menu);
        System.out.println("  logged in: " + dashboard.prefs.getisLogin());

        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target directory.
        writePng(dashboard, "target/dashboard.png");
        System.out.println("Wrote target/dashboard.png");
    }

    private static void writePng(Activity activity, String path) throws Exception {
        View window = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A window that has not been laid out is zero wide,
        // and createBitmap throws on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
