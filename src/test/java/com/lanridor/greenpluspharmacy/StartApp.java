/*
 * Boots the in-process back end, finds the app's launcher activity through the package manager and
 * runs it under Robolectric until it is visible. It then prints the labels, fields and buttons of
 * the visible view tree and renders that tree into a 720 by 1280 PNG.
 */
package com.lanridor.greenpluspharmacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import pharmacy.backend.Backend;

/**
 * The README's start command: boots the back-end replacement on this machine, opens the app's
 * launcher activity under Robolectric, prints what the screen shows and saves a screenshot.
 * (Not a test of a job; surefire runs it only when asked for with -Dtest=StartApp.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity, so any server call the screen makes during setup finds it
        // listening; a repeated start returns at once.
        Backend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        System.out.println("== " + screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        // EXACTLY fixes the size whatever the layout asks for. Layout must follow before draw, or
        // the views keep zero bounds and nothing is painted.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Drawing gives real pixels only because the class runs in native graphics mode.
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * A depth-first walk in which a view that is not VISIBLE returns before its children, so its
     * whole subtree is skipped. EditText is tested first because it is also a TextView, and it
     * prints its hint; empty labels are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            System.out.println("[field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
