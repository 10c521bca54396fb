/*
 * Builds MainUI, runs the main looper's due tasks and draws the window into a bitmap the size of
 * the decor view. Any dialog still showing is painted centred on top before the PNG is written.
 */
package com.lemon.play.supertractor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its Android host: MMUApplication and the launcher MainUI go
 * through create, start and resume on a landscape screen, the main looper runs, and what the
 * screen shows is saved as target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainUI activity = Robolectric.buildActivity(MainUI.class).setup().get();
        // Only tasks already due run here; delayed tasks wait, because the clock is not moved
        // forward, so a delayed banner does not appear in the picture.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come out only because the class uses the NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        drawDialogs(bitmap);
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }

    /**
     * A dialog shown over the activity (the privacy dialog on a first start) is drawn on top,
     * centred, as the device would show it.
     */
    private static void drawDialogs(Bitmap bitmap) {
        // Only the most recently created dialog is drawn; with none, or one already dismissed, the
        // bitmap is left as it is.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        View root = dialog.getWindow().getDecorView();
        Canvas canvas = new Canvas(bitmap);
        // Half the size difference centres the dialog. For example, a 600 px wide dialog on the
        // 800 px screen (800dp at mdpi) is shifted 100 px right; a dialog larger than the screen
        // gets a negative offset and is clipped.
        canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
        root.draw(canvas);
    }
}
