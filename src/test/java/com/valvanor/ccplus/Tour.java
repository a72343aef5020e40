/*
 * Walks the path a first-time user takes through the app: setting the server address, the splash,
 * the intro, and then each main tab. show is the shared step. It advances the main looper and real
 * time, collects the visible text of the screen, prints it, and draws the decor view into a PNG.
 * The screen counter orders the file names by visit. Activities that the app starts itself are
 * started here by hand from nextStarted(), because the test harness does not launch them.
 */
package com.valvanor.ccplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvanor.ccplus.ui.IPSetActivity;
import com.valvanor.ccplus.ui.IntroActivityTwo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the way a new user goes through the app, against the stand-in
 * server. Prints each screen's visible text and saves a screenshot of it under target/screens/.
 * Run alone: mvn test -Dtest=Tour
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tour extends AppTestCase {
    /**
     * Incremented before use, so the first file is named 01-server-address.png.
     */
    private int screen;

    @Test
    public void tour() throws Exception {
        System.out.println("stand-in server at " + server.address());
        IPSetActivity ipSet = start(IPSetActivity.class, new Intent());
        ((EditText) ipSet.findViewById(R.id.url_input)).setText(server.address());
        show(ipSet, "server-address");
        click(ipSet.findViewById(R.id.btn_confirm));

        SplashActivity splash = start(SplashActivity.class, new Intent());
        show(splash, "splash");
        // The splash finishes itself; the intent it started is passed on to start the intro.
        waitFor(splash::isFinishing);
        IntroActivityTwo intro = start(IntroActivityTwo.class, nextStarted());
        show(intro, "intro");
        click(intro.findViewById(R.id.bt_login));
        waitFor(intro::isFinishing);

        MainActivity main = start(MainActivity.class, nextStarted());
        show(main, "main-message");
        // The four tabs are clicked in this order, and each capture is named after the tab's label
        // text.
        for (View tab : new View[]{main.serviceTab, main.foundTab, main.mineTab, main.messageTab}) {
            click(tab);
            show(main, "main-" + ((TextView) tab).getText());
        }
    }

    private void show(Activity activity, String name) throws Exception {
        // Fifteen rounds of 100 ms advance both the looper and real time by about 1.5 s, so
        // delayed posts and background network replies land before the capture.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== screen " + (++screen) + ": " + name + " (" + activity.getClass().getSimpleName() + ")\n" + text);
        // The bitmap takes the decor view's laid-out size, so a view with zero width or height
        // would give no bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", screen, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // An empty EditText reports its hint instead, so input fields still show what they ask
            // for.
            CharSequence t = view instanceof EditText && ((EditText) view).length() == 0
                    ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                // Each text goes on its own indented line, with inner newlines flattened to
                // spaces.
                text.append("  ").append(t.toString().trim().replace('\n', ' ')).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
