package brarovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import brarovan.helpers.SharedPreferenceHelper;
import brarovan.objects.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Profile tab edits and stores the user and switches units. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static MainActivity openProfile() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_profile);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void type(View holder, int rowId, int fieldId, String text) {
        ((EditText) holder.findViewById(rowId).findViewById(fieldId)).setText(text);
    }

    private static void click(MainActivity a, int item) {
        shadowOf(a).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveStoresTheUserFirstWithMessageThenWithToast() {
        MainActivity a = openProfile();
        View holder = a.findViewById(R.id.user_details_holder);
        type(holder, 10, R.id.edit_text, "80");
        type(holder, 20, R.id.edit_text, "181");
        type(holder, 30, R.id.edit_text, "34");
        ((Spinner) holder.findViewById(R.id.gender_spinner)).setSelection(1);

        click(a, R.id.menu_save_details);
        User u = SharedPreferenceHelper.getUser(a);
        assertEquals("80", u.getWeight());
        assertEquals("181", u.getHeightCM());
        assertEquals("34", u.getAge());
        assertEquals("Male", u.getGender());
        assertEquals(User.METRIC, u.getUnits());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.first_time_user_update_message),
                shadowOf(first).getMessage().toString());
        first.dismiss();

        ShadowAlertDialog.reset();
        type(holder, 10, R.id.edit_text, "78");
        click(a, R.id.menu_save_details);
        assertEquals("78", SharedPreferenceHelper.getUser(a).getWeight());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("User details have been updated", ShadowToast.getTextOfLatestToast());

        // a new profile tab shows the stored values
        View again = openProfile().findViewById(R.id.user_details_holder);
        assertEquals("78", ((TextView) again.findViewById(10).findViewById(R.id.edit_text)).getText().toString());
        assertEquals(1, ((Spinner) again.findViewById(R.id.gender_spinner)).getSelectedItemPosition());
    }

    @Test
    public void switchUnitRebuildsTheRowsAndSaveUsesTheNewOnes() {
        MainActivity a = openProfile();
        View holder = a.findViewById(R.id.user_details_holder);
        assertNotNull(holder.findViewById(20));
        assertNull(holder.findViewById(7));

        click(a, R.id.menu_switch_unit);
        assertEquals(User.IMPERIAL, SharedPreferenceHelper.getUser(a).getUnits());
        assertEquals(4, ((ViewGroup) holder).getChildCount());
        assertNull(holder.findViewById(20));
        assertNotNull(holder.findViewById(7));
        assertTrue(String.valueOf(((TextInputLayout) holder.findViewById(10)
                .findViewById(R.id.text_input)).getHint()).contains("pounds"));

        type(holder, 10, R.id.edit_text, "176");
        type(holder, 7, R.id.feet_TV, "5");
        type(holder, 7, R.id.inches_TV, "11");
        ((Spinner) holder.findViewById(R.id.gender_spinner)).setSelection(1);
        click(a, R.id.menu_save_details);
        User u = SharedPreferenceHelper.getUser(a);
        assertEquals("176", u.getWeight());
        assertEquals("5", u.getHeightFeet());
        assertEquals("11", u.getHeightInches());
        assertEquals("Male", u.getGender());
        assertEquals(User.IMPERIAL, u.getUnits());

        click(a, R.id.menu_switch_unit);
        assertEquals(User.METRIC, SharedPreferenceHelper.getUser(a).getUnits());
        assertNotNull(holder.findViewById(20));
        assertNull(holder.findViewById(7));
        assertEquals("176", ((TextView) holder.findViewById(10).findViewById(R.id.edit_text)).getText().toString());
    }
}
