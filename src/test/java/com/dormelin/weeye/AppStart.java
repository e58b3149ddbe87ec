/*
 * Robolectric run that resolves the launcher activity from the manifest and starts it, then lets
 * the main looper and background work run for about five seconds. It follows one activity the
 * launcher started, draws the window to a PNG and dumps the visible view tree as indented text.
 * The optional server property is stored before the launcher starts, so the app reads it on first
 * use.
 */
package com.dormelin.weeye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrofen.sdk.FenrofenSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric from the manifest's launcher activity and writes what the screen shows:
 * target/screen.png and target/screen.txt. Run: mvn -q test -Dtest=AppStart [-Dserver=http://127.0.0.1:8080]
 * (-Dserver stores the server setting, as SetServerActivity does, before the app starts.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String server = System.getProperty("server");
        if (server != null) { // what SetServerActivity does with a custom server
            app.getSharedPreferences("sp_common", Context.MODE_PRIVATE).edit().putString("base_url", server).apply();
            FenrofenSdk.getInstance().setPrivateCloudUrl(server);
        }
        // Resolves the launcher through the package manager and takes the first match; if there is
        // no match, get(0) throws.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // Fifty rounds of idling plus 100 ms sleeps give about five seconds in which both posted
        // main-thread work and real background threads, such as network calls, can finish.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Only one hop is followed: if the launcher started another screen, that screen is built
        // from the recorded intent and captured instead.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Width and height are clamped to 1 because createBitmap rejects zero sizes, which a
        // window without layout would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(root, "", text);
        try (FileOutputStream out = new FileOutputStream("target/screen.txt")) {
            out.write(text.toString().getBytes("UTF-8"));
        }
        System.out.print(text);
    }

    private static void dump(View view, String indent, StringBuilder out) {
        // Invisible and gone views are skipped along with their whole subtree. Each printed line
        // holds the indent and the simple class name, then #entry-name and the quoted text when
        // present; each level adds two spaces.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        // The check getId() > 0 excludes NO_ID (-1).
        if (view.getId() > 0) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id with no resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
