/*
 * Starts the quiz server and points the app at it, then opens whichever activity the package
 * manager reports as the app's launch entry under Robolectric. It prints every visible, non-empty
 * text on that screen and writes a PNG of the whole window. The server is stopped in a finally
 * block, so a failed launch or screenshot still stops it and clears the zsdq.server property.
 */
package com.pelberio.zsdq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.server.QuizServer;

/**
 * The host's part of starting the app: starts the server stand-in, points the app at it with the
 * zsdq.server setting, launches the manifest's launcher activity, prints the texts on the screen and
 * saves a screenshot to target/start.png. Run with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        QuizServer server = TestServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The activity is not named here: it comes from the package's launch intent, and its
            // component class is loaded by name, so the test follows whatever the manifest
            // declares.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // setup() runs create, start, postCreate, resume and visible, so the window is laid
            // out and has a size before it is drawn.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            // The bitmap takes the decor view's laid-out width and height; ARGB_8888 keeps full
            // colour, and the quality of 100 has no effect on PNG, which is lossless.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so a target folder must already exist
            // there or the stream cannot be opened.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            TestServer.stop(server);
        }
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE returns at once with all its
     * children, so text under an INVISIBLE or GONE parent is never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
