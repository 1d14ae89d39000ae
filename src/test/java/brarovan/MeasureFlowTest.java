/*
 * End-to-end Robolectric tests drive the app's main flow: the splash screen's routing,
 * MainActivity's five-tab bottom navigation, the Measure form producing a result for
 * ResultActivity, saving that result to the history provider, and the History list's selection
 * mode with share and delete. Small helpers do the driving: selectTab changes the bottom bar and
 * drains the main looper, field reaches the EditText of one row in a card, storeUser seeds the
 * saved user that prefills the form, and waitForRows polls until the list settles. Within a test,
 * state passes between screens only through Intents, shared preferences and the content provider.
 */
package brarovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brarovan.components.nav_bottom.fragments.HistoryFragment;
import brarovan.components.nav_bottom.fragments.MeasureFragment;
import brarovan.components.notifications.FirebaseNotificationActivity;
import brarovan.components.notifications.link_activities.NotificationLinkActivity;
import brarovan.database.newdb.Contracts;
import brarovan.database.newdb.HistoryProvider;
import brarovan.helpers.InputHelper;
import brarovan.helpers.SharedPreferenceHelper;
import brarovan.objects.BMI;
import brarovan.objects.FourSite;
import brarovan.objects.MeasureType;
import brarovan.objects.User;
import brarovan.ui.activities.ResultActivity;

/** Start, the Measure tab, the Result screen and the History tab. */
@RunWith(RobolectricTestRunner.class)
public class MeasureFlowTest {

    /**
     * Runs every task queued on the main looper, so posted work such as fragment transactions and
     * dialogs finishes before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the list holds the count (the loader reads on a background thread). */
    private static RecyclerView waitForRows(MainActivity main, int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Tries up to 100 rounds of idling and sleeping 100 ms, about ten seconds in all, and
        // waits for both the adapter count and the laid-out child count, since the adapter can
        // change before layout catches up; if neither settles, the asserts below fail.
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() != count || list.getChildCount() != count); i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(count, list.getChildCount());
        return list;
    }

    private static void selectTab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        idle();
    }

    /**
     * Each card is a LinearLayout of input rows; index picks the row, and InputHelper extracts the
     * EditText inside it.
     */
    private static EditText field(MainActivity main, int cardId, int index) {
        LinearLayout card = (LinearLayout) main.findViewById(cardId);
        return InputHelper.getLayoutEditText((LinearLayout) card.getChildAt(index));
    }

    /**
     * Saves a metric user to shared preferences before MainActivity starts, so the Measure form
     * can prefill itself when it is created.
     */
    private static void storeUser(String weight, String heightCm, String age, String gender) {
        User user = new User();
        user.setWeight(weight);
        user.setHeightCM(heightCm);
        user.setAge(age);
        user.setGender(gender);
        user.setUnits(User.METRIC);
        SharedPreferenceHelper.setUser(RuntimeEnvironment.getApplication(), user);
    }

    private static MainActivity startMain() {
        // setup drives the activity through create, start and resume, and the idle lets the first
        // fragment transaction run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void splashOpensMainWhoseFiveTabsKeepTheirState() {
        // Without extras, the splash screen starts MainActivity and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        int[] ids = {R.id.menu_measure, R.id.menu_history, R.id.menu_profile, R.id.menu_groups, R.id.menu_ads};
        assertEquals(ids.length, tabs.size());
        // A weight is typed before any tab switch so that later checks can show the Measure
        // fragment's views survived.
        EditText weight = field(main, R.id.user_card, 0);
        weight.setText("77");
        Fragment measure = main.getFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(measure instanceof MeasureFragment);

        // Every tab in turn, then back to Measure: the tab title follows, and each fragment is made once.
        for (int i = 1; i <= ids.length; i++) {
            assertEquals(ids[i % ids.length], tabs.getItem(i % ids.length).getItemId());
            selectTab(main, ids[i % ids.length]);
            assertEquals(tabs.getItem(i % ids.length).getTitle(), main.getSupportActionBar().getTitle());
        }
        // Exactly five fragments exist after the tour, one per tab, and only Measure is visible,
        // so tabs are hidden and shown rather than replaced.
        assertEquals(5, main.getFragmentManager().getFragments().size());
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            assertEquals(fragment != measure, fragment.isHidden());
        }
        // The same EditText instance, still holding "77", proves the Measure view was never
        // rebuilt.
        assertSame(weight, field(main, R.id.user_card, 0));
        assertEquals("77", weight.getText().toString());
        assertEquals(View.VISIBLE, measure.getView().getVisibility());
    }

    @Test
    public void recreationKeepsTheSelectedTabAndAddsNoSecondFragments() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        selectTab(controller.get(), R.id.menu_history);
        // Recreating while History is selected must bring back that selection without adding a
        // second copy of any fragment.
        MainActivity main = controller.recreate().get();
        idle();
        List<Fragment> fragments = main.getFragmentManager().getFragments();
        // Only Measure, added when the activity first starts, and History exist, so recreation
        // restored the fragments instead of adding new ones.
        assertEquals(2, fragments.size());
        for (Fragment fragment : fragments) {
            assertEquals(!(fragment instanceof HistoryFragment), fragment.isHidden());
        }
        BottomNavigationView bar = (BottomNavigationView) main.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.menu_history, bar.getSelectedItemId());
        selectTab(main, R.id.menu_measure);
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            assertEquals(!(fragment instanceof MeasureFragment), fragment.isHidden());
        }
    }

    @Test
    public void clickActionLaunchGoesThroughNotificationLinkToMainWithNotificationOnTop() {
        // A click_action extra sends the splash screen to NotificationLinkActivity alone; the null
        // that follows shows nothing else was started.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("click_action", "OPEN");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(NotificationLinkActivity.class.getName(), link.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        NotificationLinkActivity linkActivity = Robolectric.buildActivity(NotificationLinkActivity.class, link).setup().get();
        // Started last (on top) is the notification screen, under it MainActivity on a cleared task.
        Intent top = shadowOf(linkActivity).getNextStartedActivity();
        Intent under = shadowOf(linkActivity).getNextStartedActivity();
        assertEquals(FirebaseNotificationActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), under.getComponent().getClassName());
        // The flags are compared for equality, so MainActivity gets exactly new-task plus
        // clear-top and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, under.getFlags());
        assertTrue(linkActivity.isFinishing());
    }

    @Test
    public void measureIsCalculatedShownSavedWithItsNoteAndListedInHistory() throws Exception {
        // A stored 80 kg, 180 cm, 30-year-old male provides both the prefilled fields and the BMI
        // weight and height.
        storeUser("80", "180", "30", User.MALE);
        MainActivity main = startMain();
        selectTab(main, R.id.menu_history);
        waitForRows(main, 0);
        selectTab(main, R.id.menu_measure);

        // Prefilled from the stored user; the four-site folds are typed in.
        assertEquals("80", field(main, R.id.user_card, 0).getText().toString());
        assertEquals("180", field(main, R.id.user_card, 1).getText().toString());
        assertEquals("30", field(main, R.id.user_card, 2).getText().toString());
        // Male is the second gender entry, position 1; the female user later shows position 0.
        assertEquals(1, ((Spinner) main.findViewById(R.id.gender_spinner)).getSelectedItemPosition());
        String[] folds = {"20", "15", "10", "15"}; // abdominal, suprailiac, tricep, thigh
        for (int i = 0; i < folds.length; i++) {
            field(main, R.id.skinfold_card, i).setText(folds[i]);
        }
        // Calculate opens ResultActivity with an Intent, which is then used to start that screen
        // directly.
        main.findViewById(R.id.calculate).performClick();
        idle();
        Intent toResult = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), toResult.getComponent().getClassName());

        // S = 60, T = 40: fat 14.76 %, density 1.07, BMI 80 / 1.8² = 24.69, fat mass 11.81, lean 68.19.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, toResult).setup().get();
        LinearLayout rows = (LinearLayout) result.findViewById(R.id.result_holder);
        // Six rows in a fixed order, five figures and then a comment chosen by category, which for
        // this body fat reads as a fit male.
        String[][] expected = {{"Body Fat", "14.76"}, {"Body Density", "1.07"}, {"BMI", "24.69"},
                {"Fat Mass", "11.81"}, {"Lean Mass", "68.19"},
                {"Comment", "Your body fat percentage is equivalent to a fit male's"}};
        assertEquals(expected.length, rows.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.result_name)).getText().toString());
            assertEquals(expected[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.result)).getText().toString());
        }

        // The fat-table menu item opens a dialog whose message is the category table string.
        assertTrue(shadowOf(result).clickMenuItem(R.id.menu_fat_tab));
        idle();
        AlertDialog table = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(table.isShowing());
        assertEquals(result.getString(R.string.category_table), shadowOf(table).getMessage().toString());
        table.dismiss();

        ((EditText) result.findViewById(R.id.note_to_save)).setText(" after run ");
        // Saving stores the result in history and closes the result screen.
        result.findViewById(R.id.save_button).performClick();
        assertTrue(result.isFinishing());

        // History was opened empty earlier, so the single row now listed must be the saved
        // Four-site result.
        selectTab(main, R.id.menu_history);
        View row = waitForRows(main, 1).getChildAt(0);
        assertEquals("Four-site", ((TextView) row.findViewById(R.id.measuretype)).getText().toString());
        assertEquals("Note: after run", ((TextView) row.findViewById(R.id.data_Note)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.dataDisplayText)).getText().toString().startsWith("Body Fat: 14.76\n"));
    }

    @Test
    public void measureTabSwitchesMethodsChecksFieldsShowsTipsClearsAndSwitchesUnits() {
        // A female user, gender position 0, and the default Four-site method with four fold fields
        // are the starting state.
        storeUser("72", "175", "40", User.FEMALE);
        MainActivity main = startMain();
        LinearLayout userCard = (LinearLayout) main.findViewById(R.id.user_card);
        LinearLayout folds = (LinearLayout) main.findViewById(R.id.skinfold_card);
        Spinner method = (Spinner) main.findViewById(R.id.measure_spinner);
        assertEquals(0, ((Spinner) main.findViewById(R.id.gender_spinner)).getSelectedItemPosition());
        assertEquals(4, folds.getChildCount());

        // BMI: no folds, age and gender hidden, remembered as the last method; 72 / 1.75² = 23.51.
        method.setSelection(2);
        idle();
        assertEquals(0, folds.getChildCount());
        assertEquals(View.GONE, userCard.getChildAt(2).getVisibility());
        assertEquals(View.GONE, userCard.getChildAt(3).getVisibility());
        // Choosing BMI also saves it in preferences as the last used method.
        assertEquals(MeasureType.TYPE_BMI, SharedPreferenceHelper.getLastMeasureType(main));
        main.findViewById(R.id.calculate).performClick();
        idle();
        // The result travels to ResultActivity as the serializable "result" extra, here a BMI
        // holding 23.51.
        MeasureType bmi = (MeasureType) shadowOf(main).getNextStartedActivity().getSerializableExtra("result");
        assertTrue(bmi instanceof BMI);
        assertEquals("23.51", bmi.getResults().get(MeasureType.RESULT_BMI));

        // Seven-site: seven folds; Clear empties them; Calculate then only shows the message.
        method.setSelection(1);
        idle();
        assertEquals(7, folds.getChildCount());
        assertEquals(View.VISIBLE, userCard.getChildAt(2).getVisibility());
        for (int i = 0; i < 7; i++) {
            field(main, R.id.skinfold_card, i).setText("12");
        }
        // Clear empties the seven fold fields but leaves the user card alone, so the weight stays
        // "72".
        shadowOf(main).clickMenuItem(R.id.menu_clear);
        for (int i = 0; i < 7; i++) {
            assertEquals("", field(main, R.id.skinfold_card, i).getText().toString());
        }
        assertEquals("72", field(main, R.id.user_card, 0).getText().toString());
        // With empty folds, Calculate shows the invalid-entries dialog and starts no activity.
        main.findViewById(R.id.calculate).performClick();
        idle();
        assertEquals(main.getString(R.string.invalid_entries),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The info button of an input opens its tip.
        userCard.getChildAt(2).findViewById(R.id.info).performClick();
        idle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(main.getString(R.string.tip_age), shadowOf(tip).getMessage().toString());
        tip.dismiss();

        // Switch unit: imperial (feet and inches, pounds), stored; and back to metric.
        shadowOf(main).clickMenuItem(R.id.menu_switch_unit);
        idle();
        assertEquals(User.IMPERIAL, SharedPreferenceHelper.getUser(main).getUnits());
        // Imperial keeps four user rows; the height row gains a feet view and the weight hint
        // switches to pounds, while the seven folds are unaffected.
        assertEquals(4, userCard.getChildCount());
        assertTrue(userCard.getChildAt(1).findViewById(R.id.feet_TV) != null);
        assertTrue(((TextInputLayout) userCard.getChildAt(0).findViewById(R.id.text_input)).getHint().toString().contains("pounds"));
        assertEquals(7, folds.getChildCount());
        shadowOf(main).clickMenuItem(R.id.menu_switch_unit);
        idle();
        assertEquals(User.METRIC, SharedPreferenceHelper.getUser(main).getUnits());
        assertNull(userCard.getChildAt(1).findViewById(R.id.feet_TV));
        assertTrue(((TextInputLayout) userCard.getChildAt(0).findViewById(R.id.text_input)).getHint().toString().contains("kg"));
    }

    @Test
    public void historyLongPressSelectsThenSharesAndDeletesAfterYes() throws Exception {
        // One map serves both measures: BMI is calculated from the first two entries, the rest are
        // added afterwards, and FourSite then reads the whole map.
        Map<Integer, Double> values = new HashMap<>();
        values.put(10, 72.0);
        values.put(20, 175.0);
        MeasureType bmi = new BMI(0);
        bmi.calculateResult(values, User.METRIC);
        bmi.setNote("");
        values.put(30, 30.0);
        values.put(40, 20.0);
        values.put(60, 15.0);
        values.put(90, 10.0);
        values.put(100, 15.0);
        values.put(9, 1.0);
        MeasureType fourSite = new FourSite(0);
        fourSite.calculateResult(values, User.METRIC);
        fourSite.setNote("gym");
        // Each measure is serialized into COLUMN_ONE and inserted straight into the provider, so
        // History starts with two rows without going through the form.
        for (MeasureType measure : new MeasureType[]{bmi, fourSite}) {
            ContentValues row = new ContentValues();
            row.put(Contracts.MeasureTypeContracts.COLUMN_ONE, measure.serialize(measure));
            RuntimeEnvironment.getApplication().getContentResolver().insert(HistoryProvider.CONTENT_URI, row);
        }

        MainActivity main = startMain();
        selectTab(main, R.id.menu_history);
        RecyclerView list = waitForRows(main, 2);
        // BMI, inserted first, is the first row, and its empty note hides the note view.
        assertEquals("BMI", ((TextView) list.getChildAt(0).findViewById(R.id.measuretype)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.data_Note).getVisibility());

        // A tap outside selection mode does nothing; a long press selects and starts the mode, a tap then adds.
        list.getChildAt(1).performClick();
        assertTrue(list.getChildAt(0).performLongClick());
        list.getChildAt(1).performClick();
        HistoryFragment history = (HistoryFragment) main.getFragmentManager().findFragmentById(R.id.frame_layout);
        // The action mode lives in a private field, read by reflection so it can drive the mode's
        // menu and later confirm it ended.
        Field modeField = HistoryFragment.class.getDeclaredField("mActionMode");
        modeField.setAccessible(true);
        ActionMode mode = (ActionMode) modeField.get(history);

        assertTrue(mode.getMenu().performIdentifierAction(R.id.menu_share, 0));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Sharing puts both selected entries into one text, in list order with a blank line
        // between them, and ends it with the store link.
        assertTrue(text, text.startsWith("BMI\nBMI: 23.51\n\nFour-site\nBody Fat: 14.76\nBody Density: 1.07\n"));
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.brarovan"));

        // Delete asks for confirmation first; yes removes both rows, ends the action mode, and the
        // provider query confirms nothing is left.
        assertTrue(mode.getMenu().performIdentifierAction(R.id.delete, 0));
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.delete_groups_warning), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRows(main, 0);
        assertNull(modeField.get(history));
        Cursor left = main.getContentResolver().query(HistoryProvider.CONTENT_URI,
                Contracts.MeasureTypeContracts.LOADER_PROJECTION, null, null, null);
        assertEquals(0, left.getCount());
        left.close();
    }
}
