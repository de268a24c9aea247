/*
 * Runs the viewer Heden against a local Camera on the loopback address and checks the picture,
 * steering, stopping and failure cases, plus how MjpegInputStream splits a multipart body. Native
 * graphics mode makes drawing produce real pixels, and the fixed 480x800 dp qualifier fixes the
 * view's size. Each test starts a fresh camera on a free port and closes it afterwards. Work from
 * other threads is observed with await, which polls the condition and idles the main looper so
 * that posted messages run.
 */
package com.elmeren.heden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import camera.Camera;
import com.elmeren.heden.functions.Database;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ViewerTest {
    private Camera camera;

    @Before
    public void startCamera() throws Exception {
        // Port 0 lets the system choose a free port; openViewer reads it back with port().
        camera = new Camera(0, "admin", "secret");
    }

    @After
    public void stopCamera() throws Exception {
        camera.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, so about five seconds, before the final assert.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs the messages queued on the main looper, such as the invalidations the view's
            // reader thread posts, so the view redraws.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Bitmap picture(View view) {
        // A pixel value of 0 is fully transparent, meaning nothing was drawn there; the tests use
        // this to tell the picture from the empty margin.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves a camera and taps it in Home's list, as a user would. */
    private ActivityController<Heden> openViewer(String password) {
        Database.createDB(RuntimeEnvironment.getApplication());
        // The row points at this test's camera, with user admin and the password given, so the
        // "wrong" case gets the camera's 401.
        Database.nouvelleLigne(RuntimeEnvironment.getApplication(), "Hall", "127.0.0.1", String.valueOf(camera.port()), "admin", password);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView list = home.getListView();
        // Tapping row 0 must start Heden, which is then built from that intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Heden.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Heden.class, next).setup();
    }

    @Test
    public void thePictureShowsFittedToTheView() throws Exception {
        View view = openViewer("secret").get().findViewById(R.id.camView);
        // Recomputes the best-fit rectangle the way MjpegView.onDraw does. For example, a 480x700
        // view gives scale min(1.5, 2.92) = 1.5, so the picture is 480x360 at left 0, top 170.
        float scale = Math.min(view.getWidth() / (float) Camera.WIDTH, view.getHeight() / (float) Camera.HEIGHT);
        int width = Math.round(Camera.WIDTH * scale), height = Math.round(Camera.HEIGHT * scale);
        int left = (view.getWidth() - width) / 2, top = (view.getHeight() - height) / 2;
        // Waits until a pixel just inside the top-left corner is drawn, meaning a frame has
        // arrived.
        await(() -> picture(view).getPixel(left + 2, top + 2) != 0);
        Bitmap picture = picture(view);
        // The pixels just above and just below the rectangle must stay blank, which shows that the
        // frame is letterboxed and not stretched.
        assertEquals(0, picture.getPixel(left + 2, top - 2));
        assertNotEquals(0, picture.getPixel(left + width - 2, top + height - 2));
        assertEquals(0, picture.getPixel(left + width - 2, top + height + 2));
    }

    @Test
    public void theArrowsSteerTheCamera() throws Exception {
        Heden viewer = openViewer("secret").get();
        viewer.findViewById(R.id.bt_left).performClick();
        // Each click must make the camera move one step. Left sets pan to -1 and up sets tilt to
        // 1, and the opposite arrows bring both back to 0.
        await(() -> camera.pan == -1);
        viewer.findViewById(R.id.bt_top).performClick();
        await(() -> camera.tilt == 1);
        viewer.findViewById(R.id.bt_right).performClick();
        await(() -> camera.pan == 0);
        viewer.findViewById(R.id.bt_bottom).performClick();
        await(() -> camera.tilt == 0);
    }

    @Test
    public void backOpensHomeAndPauseStopsTheStream() throws Exception {
        ActivityController<Heden> controller = openViewer("secret");
        Heden viewer = controller.get();
        View view = viewer.findViewById(R.id.camView);
        await(() -> picture(view).getPixel(view.getWidth() / 2, view.getHeight() / 2) != 0);
        Bitmap before = picture(view);
        // Each camera frame shows a rising counter, so a changed picture proves frames keep
        // arriving.
        await(() -> !picture(view).sameAs(before));

        // Back must finish the viewer and open Home.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // After pause, no new frame may be drawn, so the picture taken 500 ms later, with the
        // looper idled, must be the same.
        controller.pause();
        Bitmap stopped = picture(view);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picture(view).sameAs(stopped));
    }

    @Test
    public void aWrongPasswordOrNoCameraLeavesNoPicture() throws Exception {
        // The camera answers 401 to the wrong password. Then, with the camera closed, a Heden
        // opened with an empty intent has nothing to connect to; neither view may draw its centre.
        View view = openViewer("wrong").get().findViewById(R.id.camView);
        camera.close();
        Heden unanswered = Robolectric.buildActivity(Heden.class, new Intent()).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, picture(view).getPixel(view.getWidth() / 2, view.getHeight() / 2));
        View other = unanswered.findViewById(R.id.camView);
        assertEquals(0, picture(other).getPixel(other.getWidth() / 2, other.getHeight() / 2));
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap compressed at quality 90; only its width and height are checked after
        // decoding.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void theStreamGivesFramesInTurnThenNull() throws Exception {
        ByteArrayOutputStream multipart = new ByteArrayOutputStream();
        for (byte[] frame : new byte[][] {jpeg(8, 6), jpeg(4, 2)}) {
            // Each frame is wrapped the way the camera sends it, with a boundary and a part header
            // before it and CRLF after, so the reader has to skip that text.
            multipart.write("--ipcamera\r\nContent-Type: image/jpeg\r\n\r\n".getBytes());
            multipart.write(frame);
            multipart.write("\r\n".getBytes());
        }
        byte[] cut = jpeg(8, 6);
        // The body ends with the first half of a third frame, and the test expects null for it.
        multipart.write(cut, 0, cut.length / 2);
        MjpegInputStream in = new MjpegInputStream(new ByteArrayInputStream(multipart.toByteArray()));
        Bitmap first = in.readMjpegFrame(), second = in.readMjpegFrame();
        assertEquals(8, first.getWidth());
        assertEquals(6, first.getHeight());
        assertEquals(4, second.getWidth());
        assertNull(in.readMjpegFrame());
    }
}
