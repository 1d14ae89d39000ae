/*
 * Drives the Profile tab's Export and Import buttons through Robolectric and calls the import
 * helper directly to check how it maps row ids. The first test fills all four providers, snapshots
 * their rows with rows(), exports, deletes everything, imports the written file and expects
 * identical snapshots. The second test writes a semicolon-separated file by hand, imports it and
 * checks how group ids are renumbered and how user and measurement rows follow them. Both tests
 * depend on idle() running the main-looper work that each click posts before the next assertion
 * looks at a dialog, toast or file.
 */
package brarovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import brarovan.database.newdb.Contracts;
import brarovan.database.newdb.GroupUserMeasureProvider;
import brarovan.database.newdb.GroupUserRelationProvider;
import brarovan.database.newdb.GroupsProvider;
import brarovan.database.newdb.HistoryProvider;
import brarovan.helpers.ExportImportHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Export / Import on the Profile tab, and the import's id remapping. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    private static void idle() {
        // Runs every task queued on the paused main looper, so that dialogs, toasts and results
        // posted by a click exist before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickYes() {
        // Confirms whichever dialog was shown most recently, then idles so the confirmed action's
        // posted work runs too.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** All rows of a provider's cursor as "a|b|c" lines. */
    private static String rows(Uri uri, String selection, String[] args) {
        // Each column is read with getString and joined by "|", one line per row; an empty cursor
        // gives "", which the wipe check relies on.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            sb.append('\n');
        }
        c.close();
        return sb.toString();
    }

    private static void insert(Uri uri, String... kv) {
        ContentValues v = new ContentValues();
        // Takes alternating column name and value, so kv needs an even length; every value is
        // stored as a string.
        for (int i = 0; i < kv.length; i += 2) {
            v.put(kv[i], kv[i + 1]);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    @Test
    public void exportWipeImportBringsTheRowsBack() throws Exception {
        insert(HistoryProvider.CONTENT_URI, "column_one", "{\"m\":1}");
        insert(GroupsProvider.CONTENT_URI, "column_one", "{\"g\":1}", "column_group_name", "Club");
        insert(GroupUserRelationProvider.CONTENT_URI, "group_id", "1", "user", "{\"u\":1}", "username", "Ann");
        insert(GroupUserMeasureProvider.CONTENT_URI, "COLUMN_GROUP_ID", "1", "COLUMN_GROUP_USER_ID", "1",
                "COLUMN_MEASUREMENT", "{\"x\":2}", "COLUMN_DATE", "2017-05-06");
        // no group id: the empty field keeps the later columns in place
        insert(GroupUserMeasureProvider.CONTENT_URI, "COLUMN_GROUP_USER_ID", "2",
                "COLUMN_MEASUREMENT", "{\"y\":3}", "COLUMN_DATE", "2017-05-07");
        String history = rows(HistoryProvider.CONTENT_URI, null, null);
        String groups = rows(GroupsProvider.CONTENT_URI, null, null);
        // The group id is passed as the selection; the measurement query below passes group id and
        // user id as its two arguments.
        String users = rows(GroupUserRelationProvider.CONTENT_URI, "1", null);
        String measures = rows(GroupUserMeasureProvider.CONTENT_URI, null, new String[]{"1", "1"});
        // The relation row got id 1 and points at group 1, so the later comparison covers both the
        // id and the link.
        assertTrue(users, users.contains("1|1|{\"u\":1}|Ann"));

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_profile);
        idle();
        // The fixed path that export writes to and that the import later picks.
        File file = new File(Environment.getExternalStorageDirectory(), "BodyFatCalculator/exported.txt");

        // without the storage permission export only asks for it
        a.findViewById(R.id.export).performClick();
        // No dialog, a permission request and no file show that export stopped at the permission
        // step.
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(file.exists());
        // import, too, asks for the permission that it checks
        a.findViewById(R.id.import_button).performClick();
        idle();
        // Import asks for confirmation before it checks the permission, so the dialog is confirmed
        // first.
        clickYes();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both the granted permission and a mounted storage state are set before the second export
        // attempt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.export).performClick();
        idle();
        // With the permission held, export now shows a confirmation dialog, and the file is
        // written only once it is accepted.
        clickYes();
        assertEquals("Export Complete", ShadowToast.getTextOfLatestToast());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each table name sits on a line of its own, so it is matched with a newline on both
        // sides.
        for (String table : Contracts.ALL_TABLES) {
            assertTrue(text, text.contains("\n" + table + "\n"));
        }
        // Fields come out in the order _id;group_id;user_id;measurement;date, here
        // 1;1;1;{"x":2};2017-05-06.
        assertTrue(text, text.contains("1;1;1;{\"x\":2};2017-05-06\n"));
        // The leading newline anchors the match to the start of a row; the two adjacent semicolons
        // are the empty group id.
        assertTrue(text, text.contains("\n2;;2;{\"y\":3};2017-05-07\n"));

        ContentResolver cr = a.getContentResolver();
        cr.delete(HistoryProvider.CONTENT_URI, null, new String[]{"1"});
        cr.delete(GroupsProvider.CONTENT_URI, null, new String[]{"1"});
        cr.delete(GroupUserMeasureProvider.CONTENT_URI, null, new String[]{"2"});
        // Group 1's user and measurement rows also read back empty, although only the group and
        // measurement 2 were deleted by id.
        assertEquals("", rows(HistoryProvider.CONTENT_URI, null, null)
                + rows(GroupsProvider.CONTENT_URI, null, null)
                + rows(GroupUserRelationProvider.CONTENT_URI, "1", null)
                + rows(GroupUserMeasureProvider.CONTENT_URI, null, new String[]{"1", "1"}));

        a.findViewById(R.id.import_button).performClick();
        idle();
        clickYes();
        // After confirmation, import starts a GET_CONTENT picker for a result; the test answers it
        // with the exported file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertEquals("Import complete, restart app.", ShadowToast.getTextOfLatestToast());
        // Equal snapshots mean every id and cross-reference was restored as it was before the
        // wipe.
        assertEquals(history, rows(HistoryProvider.CONTENT_URI, null, null));
        assertEquals(groups, rows(GroupsProvider.CONTENT_URI, null, null));
        assertEquals(users, rows(GroupUserRelationProvider.CONTENT_URI, "1", null));
        assertEquals(measures, rows(GroupUserMeasureProvider.CONTENT_URI, null, new String[]{"1", "1"}));
    }

    @Test
    public void importGivesGroupsNewIdsAndUsersAndMeasurementsFollowThem() throws Exception {
        // A hand-written file in the cache directory, read without any storage permission being
        // granted.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.txt");
        // The format the importer reads: a sep=; line, then per table its name, a column header
        // line, data rows and a blank line between tables.
        try (FileWriter w = new FileWriter(file)) {
            w.write("sep=;\ngroups\n_id;column_one;column_group_name\n7;{g7};Seven\n9;{g9};Nine\nx;bad;Bad\n\n"
                    + "groupuserealations\n_id;group_id;user;username\n5;9;{u5};Bea\n6;42;{u6};Orphan\n\n"
                    + "groupusersmeasurements\n_id;COLUMN_GROUP_ID;COLUMN_GROUP_USER_ID;COLUMN_MEASUREMENT;COLUMN_DATE\n"
                    + "3;9;5;{m3};2017-01-01\n4;42;77;{m4};2017-01-02\n");
        }
        // Called directly, with no activity, dialog or permission involved.
        ExportImportHelper.importFromCsv(Uri.fromFile(file), RuntimeEnvironment.getApplication());

        // groups 7 and 9 become rows 1 and 2; the line with a non-numeric id is skipped
        assertEquals("2|{g9}|Nine\n1|{g7}|Seven\n", rows(GroupsProvider.CONTENT_URI, null, null));
        // user 5 of group 9 becomes row 1 of group 2; an unknown group id is kept as it was
        assertEquals("1|2|{u5}|Bea\n", rows(GroupUserRelationProvider.CONTENT_URI, "2", null));
        // User 6 keeps group id 42 because no imported group had that id, and it gets the next row
        // id, 2.
        assertEquals("2|42|{u6}|Orphan\n", rows(GroupUserRelationProvider.CONTENT_URI, "42", null));
        // Measurement 3 follows both maps: group 9 becomes 2 and user 5 becomes 1.
        assertEquals("1|2|1|{m3}|2017-01-01\n", rows(GroupUserMeasureProvider.CONTENT_URI, null, new String[]{"2", "1"}));
        // Group 42 and user 77 match nothing imported, so both are kept as they are.
        assertEquals("2|42|77|{m4}|2017-01-02\n", rows(GroupUserMeasureProvider.CONTENT_URI, null, new String[]{"42", "77"}));

        ExportImportHelper.importFromCsv(Uri.fromFile(new File(file.getParent(), "missing.txt")),
                RuntimeEnvironment.getApplication());
        // A Uri whose file does not exist ends in a toast rather than an exception.
        assertEquals("Could not read file", ShadowToast.getTextOfLatestToast());
    }
}
