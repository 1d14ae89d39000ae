/*
 * Walks the Groups tab, a group's user list and a group user's measurement list screen by screen,
 * the way a user would. Robolectric starts no activities by itself, so next() takes each started
 * Intent, checks its target and builds that activity from it. Lists are filled by loaders on
 * background threads, so each check goes through waitForRows, which forces a layout and polls
 * until the expected rows appear. Row selection is driven by long-press, and the resulting action
 * mode is reached by reflection through pick(). Dialogs are read through the latest shown
 * AlertDialog.
 */
package brarovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import brarovan.helpers.InputHelper;
import brarovan.ui.activities.AddGroupActivity;
import brarovan.ui.activities.AddUserToGroupActivity;
import brarovan.ui.activities.GroupActivity;
import brarovan.ui.activities.GroupUserActivity;
import brarovan.ui.activities.MeasureActivity;
import brarovan.ui.activities.ResultActivity;
import brarovan.ui.activities.UpdateGroupUserActivity;

/**
 * The Groups tab, a group's users (GroupActivity) and a group user's measurements
 * (GroupUserActivity), followed through the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private static void idle() {
        // Advances the main looper's clock by 20 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper until the condition holds (loaders run on background threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 attempts, each idling the looper and sleeping 50 ms so background loaders can
        // deliver; the final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Waits until the list shows exactly these rows (their view textId holding each text), in order. */
    private static void waitForRows(Activity activity, final int textId, final String... rows) throws Exception {
        final RecyclerView rv = list(activity);
        waitFor(() -> {
            // A RecyclerView binds no children until it is measured and laid out, so each poll
            // forces a layout at a fixed 1080x1920 size.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            // The child count must match exactly, so passing no rows waits for an empty list.
            if (rv.getChildCount() != rows.length) return false;
            for (int i = 0; i < rows.length; i++) {
                String text = ((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString();
                // A contains match, so a row showing "Ann Jones" satisfies "Ann".
                if (!text.contains(rows[i])) return false;
            }
            return true;
        });
    }

    /** Picks an item of the action mode that a long-press on a row started. */
    private static void pick(Object modeOwner, int itemId) throws Exception {
        // The action mode is held in a private field named mActionMode, read here by reflection
        // from either the fragment or the activity.
        Field field = modeOwner.getClass().getDeclaredField("mActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(modeOwner);
        assertNotNull(mode);
        // performIdentifierAction returns false when no item handles the id, so a missing menu
        // entry fails here.
        assertTrue(mode.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    private static void clickYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog has been shown, which lets callers assert that none appeared.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static void type(Activity activity, int inputId, String text) {
        // Each input is a LinearLayout whose view id is the numeric input id, and the helper finds
        // the EditText inside it.
        InputHelper.getLayoutEditText((LinearLayout) activity.findViewById(inputId)).setText(text);
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Asserts the started activity's class before building it with the same Intent, so extras
        // reach the new activity.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    private static void addGroup(Activity main, String name) {
        main.findViewById(R.id.add_group_button).performClick();
        AddGroupActivity add = next(main, AddGroupActivity.class);
        ((EditText) add.findViewById(R.id.group_name)).setText(name);
        add.findViewById(R.id.add_group_button).performClick();
        idle();
        // A valid name closes the add screen; an invalid one leaves it open with a dialog.
        assertTrue(add.isFinishing());
    }

    private static void addUser(GroupActivity group, String name, String surname) {
        group.findViewById(R.id.add_user).performClick();
        AddUserToGroupActivity add = next(group, AddUserToGroupActivity.class);
        // Inputs 0 and 1 hold name and surname; 10, 20 and 30 receive 80, 180 and 30, the ids
        // FormulaTest uses for weight, height and age.
        type(add, 0, name);
        type(add, 1, surname);
        type(add, 10, "80");
        type(add, 20, "180");
        type(add, 30, "30");
        add.findViewById(R.id.add_user_to_group_button).performClick();
        idle();
        assertTrue(add.isFinishing());
        // The caller reloads its list from that result.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    private static MainActivity groupsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_groups);
        // Selecting the menu item swaps in the groups fragment, whose pending work the idle lets
        // finish.
        idle();
        return main;
    }

    private static Object groupsFragment(MainActivity main) throws Exception {
        // The groups fragment is held in MainActivity's private mFragmentGroups field; pick needs
        // it because the fragment owns the action mode there.
        Field field = MainActivity.class.getDeclaredField("mFragmentGroups");
        field.setAccessible(true);
        return field.get(main);
    }

    /** Groups: add (empty name refused), sorted list, tap opens the group, long-press + Delete. */
    @Test
    public void groupsTabAddsListsOpensAndDeletesGroups() throws Exception {
        MainActivity main = groupsTab();

        main.findViewById(R.id.add_group_button).performClick();
        AddGroupActivity add = next(main, AddGroupActivity.class);
        ((EditText) add.findViewById(R.id.group_name)).setText("   ");
        add.findViewById(R.id.add_group_button).performClick();
        idle();
        assertEquals("Please enter a group name", latestMessage());
        assertFalse(add.isFinishing());

        addGroup(main, "Zumba");
        addGroup(main, "Aerobics");
        addGroup(main, "Pilates");
        // Added as Zumba, Aerobics, Pilates but listed alphabetically.
        waitForRows(main, R.id.group_name, "Aerobics", "Pilates", "Zumba");

        // The second row, Pilates, opens GroupActivity with the name passed as the group_name
        // extra.
        list(main).getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Pilates", open.getStringExtra("group_name"));

        // Select Aerobics by long-press, add Zumba by tapping, delete both.
        assertTrue(list(main).getChildAt(0).performLongClick());
        list(main).getChildAt(2).performClick();
        // While a selection is active, tapping a row adds it to the selection instead of opening
        // it.
        assertNull(shadowOf(main).getNextStartedActivity());
        pick(groupsFragment(main), R.id.delete);
        clickYes();
        // Both selected groups are gone after the confirmation and only Pilates remains.
        waitForRows(main, R.id.group_name, "Pilates");
    }

    /** A group's users: add (name and surname required), tap opens, long-press + Delete. */
    @Test
    public void groupActivityAddsOpensAndDeletesUsers() throws Exception {
        MainActivity main = groupsTab();
        addGroup(main, "Rowing");
        waitForRows(main, R.id.group_name, "Rowing");
        list(main).getChildAt(0).performClick();
        GroupActivity group = next(main, GroupActivity.class);
        // The group name from the Intent becomes the action bar title.
        assertEquals("Rowing", group.getSupportActionBar().getTitle());

        group.findViewById(R.id.add_user).performClick();
        AddUserToGroupActivity add = next(group, AddUserToGroupActivity.class);
        type(add, 0, "Kim");
        // Only a name was typed, so the missing surname triggers the validation dialog.
        add.findViewById(R.id.add_user_to_group_button).performClick();
        idle();
        assertEquals(add.getString(R.string.add_user_to_group_validation_message), latestMessage());
        assertFalse(add.isFinishing());

        addUser(group, "Sam", "Smith");
        addUser(group, "Ann", "Jones");
        // Rows show "name surname" and are sorted, so Ann Jones comes first although added second.
        waitForRows(group, R.id.username, "Ann Jones", "Sam Smith");

        list(group).getChildAt(1).performClick();
        GroupUserActivity user = next(group, GroupUserActivity.class);
        assertEquals("Sam Smith", user.getSupportActionBar().getTitle());

        // GroupActivity itself owns this action mode, so pick is given the activity, not a
        // fragment.
        assertTrue(list(group).getChildAt(0).performLongClick());
        pick(group, R.id.delete);
        clickYes();
        waitForRows(group, R.id.username, "Sam Smith");
    }

    /**
     * A group user's measurements: add one (prefilled MeasureActivity -> ResultActivity -> save),
     * share and delete it, edit the user (the title follows, the change is stored).
     */
    @Test
    public void groupUserMeasuresDeletesSharesAndEdits() throws Exception {
        MainActivity main = groupsTab();
        addGroup(main, "Judo");
        waitForRows(main, R.id.group_name, "Judo");
        list(main).getChildAt(0).performClick();
        GroupActivity group = next(main, GroupActivity.class);
        addUser(group, "Lee", "Park");
        waitForRows(group, R.id.username, "Lee Park");
        list(group).getChildAt(0).performClick();
        GroupUserActivity user = next(group, GroupUserActivity.class);

        user.findViewById(R.id.add_user_measurement).performClick();
        MeasureActivity measure = next(user, MeasureActivity.class);
        // MeasureActivity is prefilled with the user's stored weight and height.
        assertEquals("80", InputHelper.getLayoutEditText((LinearLayout) measure.findViewById(10)).getText().toString());
        assertEquals("180", InputHelper.getLayoutEditText((LinearLayout) measure.findViewById(20)).getText().toString());
        // These are the four inputs FormulaTest's four-site values use for the abdominal,
        // suprailiac, tricep and thigh folds.
        for (int id : new int[]{40, 60, 90, 100}) type(measure, id, "12");
        measure.findViewById(R.id.calculate).performClick();
        idle();
        ResultActivity result = next(measure, ResultActivity.class);
        ((EditText) result.findViewById(R.id.note_to_save)).setText("after training");
        result.findViewById(R.id.save_button).performClick();
        idle();
        assertTrue(result.isFinishing());
        // The saved measurement appears in the user's list with its note.
        waitForRows(user, R.id.data_Note, "after training");

        assertTrue(list(user).getChildAt(0).performLongClick());
        pick(user, R.id.menu_share);
        Intent chooser = shadowOf(user).getNextStartedActivity();
        // Share wraps its Intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // pick asserts the action mode is still set, so the same selection is then deleted.
        pick(user, R.id.delete);
        clickYes();
        // No row texts given, so this waits for an empty list.
        waitForRows(user, R.id.data_Note);

        shadowOf(user).clickMenuItem(R.id.menu_edit_profile);
        // The edit screen is started for a result; the test builds it itself and later returns
        // that result by hand.
        Intent editIntent = shadowOf(user).getNextStartedActivityForResult().intent;
        UpdateGroupUserActivity edit = Robolectric.buildActivity(UpdateGroupUserActivity.class, editIntent).setup().get();
        type(edit, 0, "Leo");
        edit.findViewById(R.id.add_user_to_group_button).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // receiveResult feeds the edit screen's result Intent back into GroupUserActivity's result
        // handling.
        shadowOf(user).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Leo Park", user.getSupportActionBar().getTitle());
        // A fresh GroupActivity built from the original Intent reloads from the provider, which
        // shows the new name was stored.
        GroupActivity reopened = Robolectric.buildActivity(GroupActivity.class, group.getIntent()).setup().get();
        waitForRows(reopened, R.id.username, "Leo Park");
    }
}
