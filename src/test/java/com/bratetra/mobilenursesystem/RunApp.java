/*
 * Runs the app under Robolectric from a main method. JUnitCore runs the nested Launch test, which
 * starts the manifest's launcher activity, prints the application and launcher names, the toasts
 * shown and the view tree, and saves a PNG when the root view has a size. Failures print their
 * traces and give a non-zero exit code.
 */
package com.bratetra.mobilenursesystem;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as its host: starts the manifest's launcher activity, prints
 * what the screen shows (view tree, toasts) and writes a PNG of it to target/screenshot.png.
 *   mvn -q test-compile exec:exec@run
 */
public class RunApp {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Launch.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exit code 0 only when the run passed, 1 otherwise.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // Resolves whichever activity answers MAIN/LAUNCHER in this package, so no activity
            // class is named in code.
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            main.setClassName(app, launcher.activityInfo.name);
            Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start and resume and makes the activity visible.
            Activity activity = Robolectric.buildActivity(cls, main).setup().get();

            System.out.println("application: " + app.getClass().getName());
            // Marks a launcher that finishes itself at start-up, as LoginActivity does on an
            // unsigned install.
            System.out.println("launcher: " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
            for (Toast toast : Shadows.shadowOf(app).getShownToasts()) {
                dump(toast.getView(), "toast: ");
            }
            View root = activity.getWindow().getDecorView();
            dump(root, "");

            // A bitmap cannot have a zero width or height, so no screenshot is taken until layout
            // has given the root a size.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File("target/screenshot.png");
                FileOutputStream out = new FileOutputStream(png);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                System.out.println("screenshot: " + png.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
            }
        }

        /**
         * Prints one line per view, depth first, each child two spaces deeper than its parent: the
         * simple class name, the id's entry name, quoted text for TextViews, width x height in
         * pixels, and ' gone' or ' invisible' when the view is not visible.
         */
        private static void dump(View v, String indent) {
            StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    // Looking up the name throws for an id that has no resource entry, and the
                    // catch keeps the line without the name.
                    line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                    // an id with no name
                }
            }
            if (v instanceof TextView) {
                line.append(" \"").append(((TextView) v).getText()).append('"');
            }
            line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
            if (v.getVisibility() != View.VISIBLE) {
                line.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
            }
            System.out.println(line);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
