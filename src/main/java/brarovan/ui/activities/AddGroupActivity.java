/*
 * Creates a new group from a name the user types. findViews binds the button and name field,
 * setupViews attaches the click listener, and each click runs validated before saving. A valid
 * click stores the group through GroupsProvider and closes the screen, while a blank name keeps
 * the screen open behind a message.
 */
package brarovan.ui.activities;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import brarovan.R;
import brarovan.base.BaseBackActivity;
import brarovan.database.newdb.GroupsProvider;
import brarovan.helpers.DialogHelper;
import brarovan.helpers.UiInformUtil;
import brarovan.objects.Group;

import java.util.Calendar;

public class AddGroupActivity extends BaseBackActivity {
    private Button mAddGroupButton;
    private EditText mGroupName;

    @Override
    public int getViewResId() {
        return R.layout.activity_add_group;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {

    }

    @Override
    public void findViews() {
        mAddGroupButton = (Button) findViewById(R.id.add_group_button);
        mGroupName = (EditText) findViewById(R.id.group_name);
    }

    @Override
    public void setupViews() {
        mAddGroupButton.setOnClickListener(new AddGroupClicked());
    }

    private class AddGroupClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Validation shows its own message dialog, so a failed check does nothing else.
            if (validated()) {
                UiInformUtil.hideSoftKeyboard(AddGroupActivity.this);
                try {
                    ContentValues contentValues = new ContentValues();
                    Group group = new Group();
                    // The creation time is taken at the click, not when the screen opened.
                    group.setDateAdded(Calendar.getInstance());
                    String groupName = mGroupName.getText().toString().trim();
                    group.setName(groupName);
                    // The row holds the whole group serialized in column_one and, separately, its
                    // name in column_group_name.
                    contentValues.put("column_one", group.serialize(group));
                    contentValues.put("column_group_name", group.getName());
                    getContentResolver().insert(GroupsProvider.CONTENT_URI, contentValues);
                    // finish runs only if the insert returns without throwing; on any exception
                    // the error is logged and the user stays on the form.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("BaseActivity", "Could not save group");
                }
            }
        }
    }

    public boolean validated() {
        boolean validated = true;
        String groupName = mGroupName.getText().toString().trim();
        // Trimming first means a name of only spaces, such as "   ", is rejected just like an
        // empty one.
        if (groupName.equals("")) {
            DialogHelper.showSimpleMessage(this, "Please enter a group name");
            validated = false;
        }
        return validated;
    }
}
