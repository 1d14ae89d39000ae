/*
 * Drives MainActivity through the History tab's data migration menu item twice. With no old
 * database, the item only shows a message dialog and starts nothing. Rows are then written and
 * updated in the old database through DBAdapter. The second click offers an export, and accepting
 * it starts a chooser around a send intent whose text lists every row.
 */
package brarovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import brarovan.database.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The History menu's data migration from the old "MyDb" database. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void migrationReportsMissingDbThenMailsTheOldRows() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_history);
        // Runs the main looper's pending work so the tab switch and its menu are done before the
        // item is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(a).clickMenuItem(R.id.data_migration);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No previous version database found",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With nothing to migrate, no share or send screen may be started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        DBAdapter old = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        old.insertRow("2015-03-04", 22.5, 18.25, 1.0575, 61.5, 13.5, "after run");
        long second = old.insertRow("2015-04-01", 23.0, 17.0, 1.06, 62.0, 12.0, "draft");
        // The mail must show these updated values, not the draft ones, so the export reads each
        // row's current state.
        assertTrue(old.updateRow(second, "2015-04-01", 23.5, 17.25, 1.065, 62.5, 12.25, "second"));
        old.close();

        shadowOf(a).clickMenuItem(R.id.data_migration);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("We found a previous version database"));
        // The positive button is the one that accepts the export.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the intent it offers as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each row appears as labelled lines in this fixed order, ending with its note.
        assertTrue(text, text.contains("Date: 2015-03-04\nBMI: 22.5\nBodyFat: 18.25\nBodyDensity: 1.0575"
                + "\nLeanmass: 61.5\nFatmass: 13.5\nNote: after run"));
        assertTrue(text, text.contains("Date: 2015-04-01\nBMI: 23.5\nBodyFat: 17.25\nBodyDensity: 1.065"
                + "\nLeanmass: 62.5\nFatmass: 12.25\nNote: second"));
    }
}
