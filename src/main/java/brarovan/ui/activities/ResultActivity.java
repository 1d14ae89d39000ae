/*
 * Shows the results of a measurement passed in the "result" intent extra and saves it with a user
 * note. handleExtras keeps the measure and its results map, plus an optional GroupUser from the
 * "user" extra. setupViews adds one row per known result key. saveResults stamps the date and
 * note, serializes the measure and inserts it through the group-user provider when a group user
 * was passed, or through the history provider otherwise, then closes the screen. The menu opens a
 * category table dialog.
 */
package brarovan.ui.activities;

import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import brarovan.R;
import brarovan.base.BaseBackActivity;
import brarovan.database.newdb.GroupUserMeasureProvider;
import brarovan.database.newdb.HistoryProvider;
import brarovan.dialog_fragments.CategoryTableDialogFragment;
import brarovan.helpers.InputHelper;
import brarovan.helpers.UiInformUtil;
import brarovan.objects.BMI;
import brarovan.objects.GroupUser;
import brarovan.objects.MeasureType;

import java.util.Calendar;
import java.util.HashMap;

public class ResultActivity extends BaseBackActivity {


    /**
     * Maps result labels such as "BMI" or "Body Fat" to display strings. setupViews shows only the
     * keys it checks for by name, so any other key in the map is never displayed.
     */
    private HashMap<String, String> mResults;
    private MeasureType mMeasureType;
    /**
     * Stays null when the intent has no "user" extra, and that makes saveResults write to the
     * history provider instead of the group-user provider.
     */
    private GroupUser mGroupUser;
    private LinearLayout mResultHolder;
    private EditText mNoteToSaveText;

    @Override
    public int getViewResId() {
        return R.layout.activity_result;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("result")) {
            // The measure object is kept so saveResults can stamp and serialize the same instance
            // whose results are shown here.
            mMeasureType = (MeasureType) getIntent().getExtras().getSerializable("result");
            mResults = mMeasureType.getResults();
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("user")) {
            mGroupUser = (GroupUser) getIntent().getExtras().getSerializable("user");
        }
    }

    @Override
    public void findViews() {
        mResultHolder = (LinearLayout) findViewById(R.id.result_holder);
        mNoteToSaveText = (EditText) findViewById(R.id.note_to_save);
    }

    @Override
    public void setupViews() {
        getSupportActionBar().setTitle(getString(R.string.result));

        // A BMI measure shows at most its BMI row. Any other type shows up to six rows in the
        // fixed order of the checks below, each only if its key is present. For example, a map
        // holding only "BMI" and "Body Fat" yields two rows, with Body Fat first.
        if (mMeasureType instanceof BMI) {
            if (mResults.containsKey("BMI")) {
                mResultHolder.addView(InputHelper.GenerateInputResult(this, null, "BMI", mResults.get("BMI")));
            }
        } else {
            if (mResults.containsKey("Body Fat")) {
                mResultHolder.addView(InputHelper.GenerateInputResult(this, null, "Body Fat", mResults.get("Body Fat")));
            }

            if (mResults.containsKey("Body Density")) {
                mResultHolder.addView(InputHelper.GenerateInputResult(this, null, "Body Density", mResults.get("Body Density")));
            }

            if (mResults.containsKey("BMI")) {
                mResultHolder.addView(InputHelper.GenerateInputResult(this, null, "BMI", mResults.get("BMI")));
            }

            if (mResults.containsKey("Fat Mass")) {
                mResultHolder.addView(InputHelper.GenerateInputResult(this, null, "Fat Mass", mResults.get("Fat Mass")));
            }

            if (mResults.containsKey("Lean Mass")) {
                mResultHolder.addView(InputHelper.GenerateInputResult(this, null, "Lean Mass", mResults.get("Lean Mass")));
            }

            if (mResults.containsKey("Comment")) {
                mResultHolder.addView(InputHelper.GenerateInputResult(this, null, "Comment", mResults.get("Comment")));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handled stays false for every item except the category table, and any other item id
        // triggers back navigation.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_fat_tab:


                DialogFragment myFragment = new CategoryTableDialogFragment();
                myFragment.show(getFragmentManager(), "theDialog");
                handled = true;
                break;
            default:
                onBackPressed();
        }
        return handled;
    }

    public void saveResults(View v) {
        UiInformUtil.hideSoftKeyboard(this);
        // The date and note are set on the measure before serialize is called, so the serialized
        // form stored below carries them.
        mMeasureType.setCalendarDate(Calendar.getInstance());
        mMeasureType.setNote(mNoteToSaveText.getText().toString().trim());
        if (mGroupUser != null) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("COLUMN_GROUP_ID", mGroupUser.getGroupId());
                contentValues.put("COLUMN_GROUP_USER_ID", mGroupUser.getUserId());
                contentValues.put("COLUMN_MEASUREMENT", mMeasureType.serialize(mMeasureType));
                // The group-user row also gets its own timestamp from a separate
                // Calendar.getInstance call, so it can differ slightly from the date inside the
                // serialized measurement.
                contentValues.put("COLUMN_DATE", Calendar.getInstance().getTimeInMillis());
                ContentResolver contentResolver = getContentResolver();
                contentResolver.insert(GroupUserMeasureProvider.CONTENT_URI, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ContentValues contentValues = new ContentValues();
                // Without a group user, only the serialized measurement is stored, in a single
                // column of the history provider.
                contentValues.put("column_one", mMeasureType.serialize(mMeasureType));
                ContentResolver contentResolver = getContentResolver();
                contentResolver.insert(HistoryProvider.CONTENT_URI, contentValues);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        finish();
    }
}
