/*
 * Stand-in for the Android host, not a test: starts the backend stand-in, launches the app as the
 * launcher would (MainActivity, and the NewsService it asks for), lets the sync run, reopens the app
 * once as a user would, then prints the texts on screen and saves target/screenshots/main.png.
 * Run by the README's start command; Surefire's default includes leave it out of `mvn test`.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.lantaria.hxnews.MainActivity;
import com.lantaria.hxnews.TestSupport;
import com.lantaria.hxnews.dao.NewsDAO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = TestSupport.backend();
        System.out.println("backend stand-in at " + server.url());
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            // the host creates the service the app asked for
            Robolectric.buildService(com.lantaria.hxnews.service.NewsService.class, service).create().startCommand(0, 1);
        }
        final NewsDAO newsDAO = new NewsDAO(app);
        TestSupport.waitFor(() -> newsDAO.getCount("") > 0);
        Thread.sleep(2000);
        TestSupport.waitFor(() -> true);
        first.pause().stop().destroy();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("== texts on screen ==");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(dir, "main.png").getAbsolutePath());
        server.stop();
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
