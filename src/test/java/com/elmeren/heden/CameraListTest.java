/*
 * Robolectric tests of the camera list flow. Home opens the NewCam form when the list is empty;
 * the form adds, edits or removes a camera through Database and then returns to Home, which lists
 * one row per camera. Each screen change is followed by taking the intent that the current
 * activity started and building the next activity from it. The last test calls Database directly
 * with an id that does not exist.
 */
package com.elmeren.heden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeren.heden.functions.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    /** Starts the activity that the last one opened, and checks which it is. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Besides the target class, the helper also asserts that the opening activity is
        // finishing. It builds the target from the started intent itself, so any extras that Home
        // or NewCam put there reach the new activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Port, user and password are fixed. Clicking OK must finish the form and start Home, and the
     * new Home is returned.
     */
    private static Home fillAndSave(NewCam form, String name, String ip) {
        ((EditText) form.findViewById(R.id.new_name)).setText(name);
        ((EditText) form.findViewById(R.id.new_ip)).setText(ip);
        ((EditText) form.findViewById(R.id.new_port)).setText("8080");
        ((EditText) form.findViewById(R.id.new_user)).setText("admin");
        ((EditText) form.findViewById(R.id.new_pass)).setText("secret");
        form.findViewById(R.id.bt_ok).performClick();
        return follow(form, Home.class);
    }

    private static String rowText(Home home, int position) {
        ListView list = home.getListView();
        // Asks the adapter for a new row view at the given position instead of reading a laid-out
        // child, then reads its tv_nom text.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_nom)).getText().toString();
    }

    @Test
    public void firstStartOpensTheFormAndAddedCamerasAreListed() {
        // With an empty database, Home starts NewCam as soon as it is created. A new camera shows
        // no remove button.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        NewCam form = follow(home, NewCam.class);
        assertEquals(View.GONE, form.findViewById(R.id.bt_remove).getVisibility());

        home = fillAndSave(form, "Garden", "10.0.0.5");
        assertEquals(1, home.getListView().getAdapter().getCount());
        assertEquals("Garden", rowText(home, 0));

        shadowOf(home).clickMenuItem(R.id.menu_new);
        // The second camera has an empty name, and its row shows the IP instead. Rows keep the
        // order in which the cameras were added.
        home = fillAndSave(follow(home, NewCam.class), "", "10.0.0.6");
        assertEquals("10.0.0.6", rowText(home, 1));

        // The add button also opens the form; follow only checks which activity starts.
        home.findViewById(R.id.bt_ajouter_cam).performClick();
        follow(home, NewCam.class);
    }

    @Test
    public void editSavesTheChangeAndRemoveDeletesTheCamera() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home = fillAndSave(follow(home, NewCam.class), "Porch", "10.0.0.7");

        ListView list = home.getListView();
        // The edit button inside a row opens the form filled with that camera's data, the password
        // included, and with the remove button shown.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_editer_cam).performClick();
        NewCam form = follow(home, NewCam.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.bt_remove).getVisibility());
        assertEquals("Porch", ((EditText) form.findViewById(R.id.new_name)).getText().toString());
        assertEquals("secret", ((EditText) form.findViewById(R.id.new_pass)).getText().toString());
        // Saving an edited camera replaces it instead of adding one, so the count stays at 1.
        home = fillAndSave(form, "Front door", "10.0.0.8");
        assertEquals(1, home.getListView().getAdapter().getCount());
        assertEquals("Front door", rowText(home, 0));

        list = home.getListView();
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_editer_cam).performClick();
        form = follow(home, NewCam.class);
        // Removing returns to Home with an empty database, and that Home at once opens the form
        // again, just as on first start.
        form.findViewById(R.id.bt_remove).performClick();
        home = follow(form, Home.class);
        assertEquals(0, Database.readDatabase(home).length);
        follow(home, NewCam.class);
    }

    @Test
    public void cancelAndBackSaveNothing() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        NewCam form = follow(home, NewCam.class);
        ((EditText) form.findViewById(R.id.new_name)).setText("Garage");
        form.findViewById(R.id.bt_cancel).performClick();
        home = follow(form, Home.class);

        form = follow(home, NewCam.class);
        ((EditText) form.findViewById(R.id.new_name)).setText("Garage");
        // The back key must finish the form like Cancel does, without saving the typed name.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home = follow(form, Home.class);
        assertEquals(0, Database.readDatabase(home).length);
    }

    @Test
    public void anUnknownIdReadsAsEmptyAndDeletesNothing() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // A row is read back as {id, name, ip, port, user, password}, and the id is assigned by
        // Database.
        Database.nouvelleLigne(home, "Shed", "10.0.0.9", "80", "u", "p");
        String id = Database.readDatabase(home)[0][0];
        // An unknown id reads as six nulls and not as an exception, and deleting it leaves the
        // existing row unchanged.
        assertArrayEquals(new String[6], Database.readLine(home, "999"));
        Database.effaceUneCam(home, "999");
        assertArrayEquals(new String[] {id, "Shed", "10.0.0.9", "80", "u", "p"}, Database.readLine(home, id));
    }
}
