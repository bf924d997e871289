package com.renvavo.fitsapp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The README's start command (not part of the test run): starts the app from MainActivity against
 * the stub server at -Dshop.port, taps the splash's skip button, prints the texts on the screen and
 * saves a screenshot to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        // Native graphics look up their JNI classes on the first decode: done here on the main
        // thread, so that the app's image loads on worker threads find them.
        android.graphics.BitmapFactory.decodeFile("src/main/res/drawable/ic_launcher.png");
        launch();
        sleep(1500);
        settle();
        for (String text : texts(activity)) {
            System.out.println(text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
