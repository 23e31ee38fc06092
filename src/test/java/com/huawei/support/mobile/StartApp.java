package com.huawei.support.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.huawei.support.mobile.module.web.ui.SwitchOnAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.server.StandInServer;

/**
 * The start command (README): Robolectric is the host. The manifest's Application is created, the launcher
 * starts as the system starts it, and each screen it opens is followed: the first run shows the guide, which
 * the user leaves with its skip button, then the main screen. Each screen is printed and, with
 * -Drobolectric.graphicsMode=NATIVE (x86-64 Linux), drawn to target/screens/.
 * Not a test (surefire does not pick this name); run it with ./start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity screen = Robolectric.buildActivity(SwitchOnAppActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("SCREEN: " + screen.getClass().getName());
            draw(screen);
            View skip = screen.findViewById(R.id.guidejumpbutton);
            if (skip == null) {
                break;
            }
            skip.performClick();
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void draw(Activity screen) {
        File out = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("PNG: not drawn (Robolectric's native graphics run on x86-64 Linux only)");
            return;
        }
        try {
            View root = screen.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("PNG: " + out.getPath());
        } catch (Throwable e) {
            System.out.println("PNG: not drawn here (" + e + "); native graphics need x86-64 Linux");
        }
    }
}
