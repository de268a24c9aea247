/*
 * Tests Update's check, as started by Home, against a local HttpServer. serve maps each request
 * path to a file under a root folder and points the update_server meta-data at the server; server
 * writes that folder with a chosen version and an optional apk. The tests cover a newer version
 * being offered, downloaded and opened in the installer, a version that is not newer, a missing
 * apk, and being offline. Because the check and the download run off the main thread, results are
 * awaited while the main looper is idled.
 */
package com.elmeren.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elmeren.heden.Home;
import com.elmeren.klib.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A relative path whose jdownloads/Applications folder the first test expects to hold a newer
     * Heden.txt and a Heden.apk.
     */
    private static final Path STUB = Paths.get("stubs/update");
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Incremented on the server's threads and read on the test thread, so it is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    /** Serves root as the update server does, and points the app's setting at it. */
    private void serve(Path root) throws Exception {
        // Listens on loopback on a port the system picks; a backlog of 0 leaves the queue length
        // to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Drops the leading slash and resolves the rest under root, so
            // /jdownloads/Applications/Heden.txt becomes root/jdownloads/Applications/Heden.txt.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // A missing file gets 404, and a length of -1 means no body; Update's open turns any
            // code other than 200 into an IOException.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString(Update.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private Path server(String version, boolean withApk) throws Exception {
        Path applications = Files.createDirectories(folder.getRoot().toPath().resolve("jdownloads/Applications"));
        // The tests treat "1" as not newer than the app's versionCode and "2" as newer.
        Files.writeString(applications.resolve("Heden.txt"), version);
        if (withApk) Files.writeString(applications.resolve("Heden.apk"), "apk");
        return folder.getRoot().toPath();
    }

    @After
    public void stop() {
        // Stops at once without waiting for exchanges still in progress.
        if (server != null) server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Home startHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Takes the NewCam intent that the empty list starts, so later checks of started
        // activities see only the installer.
        shadowOf(home).getNextStartedActivity(); // the empty list opens the add form
        return home;
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown yet.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        serve(STUB);
        Home home = startHome();
        // The offer is posted to the main looper by the checking thread, so it appears only after
        // some polls.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.update_title), shadowOf(offer).getTitle().toString());
        assertEquals(home.getString(R.string.update_message, "Heden"), latestMessage());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in place; getNextStartedActivity then takes it.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent installer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer must be given a file holding exactly the served apk bytes.
        assertArrayEquals(Files.readAllBytes(STUB.resolve("jdownloads/Applications/Heden.apk")),
                Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }

    @Test
    public void aVersionThatIsNotNewerShowsNothing() throws Exception {
        serve(server("1", true));
        startHome();
        // Only Heden.txt is requested.
        await(() -> requests.get() == 1);
        // the thread that checked ends
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(Home.class.getName() + "$")));
        // Once the checking thread has ended, a short wait and an idle flush anything it posted;
        // no dialog may appear.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndNoInstaller() throws Exception {
        // Without Heden.apk the download gets 404 and fails, so the error dialog must replace the
        // installer.
        serve(server("2", false));
        Home home = startHome();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> home.getString(R.string.update_error).equals(latestMessage()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void offlineMakesNoRequest() throws Exception {
        serve(STUB);
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, Network.isOnline is false, and the test expects Home to make no
        // request at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startHome();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests.get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
