package brarovan;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brarovan.database.newdb.Contracts;
import brarovan.database.newdb.GroupUserMeasureProvider;
import brarovan.database.newdb.GroupUserRelationProvider;
import brarovan.database.newdb.GroupsProvider;

/**
 * The groups' content providers' delete contracts as their callers use them: deletes cascade
 * (group -> its users -> their measurements) without touching other groups or users. (The
 * groups' sort order is checked through the Groups tab in GroupsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderContractTest {
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    private String addGroup(String name) {
        ContentValues cv = new ContentValues();
        cv.put("column_one", "{\"mName\":\"" + name + "\"}");
        cv.put("column_group_name", name);
        mResolver.insert(GroupsProvider.CONTENT_URI, cv);
        return idOf(mResolver.query(GroupsProvider.CONTENT_URI, Contracts.GroupsContracts.LOADER_PROJECTION, null, null, null), 2, name);
    }

    private String addUser(String groupId, String name) {
        ContentValues cv = new ContentValues();
        cv.put("group_id", groupId);
        cv.put("user", "{\"mUserName\":\"" + name + "\"}");
        cv.put("username", name);
        mResolver.insert(GroupUserRelationProvider.CONTENT_URI, cv);
        return idOf(mResolver.query(GroupUserRelationProvider.CONTENT_URI, null, groupId, null, null), 3, name);
    }

    private void addMeasure(String groupId, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("COLUMN_GROUP_ID", groupId);
        cv.put("COLUMN_GROUP_USER_ID", userId);
        cv.put("COLUMN_MEASUREMENT", "{}");
        mResolver.insert(GroupUserMeasureProvider.CONTENT_URI, cv);
    }

    private int measures(String groupId, String userId) {
        return column(mResolver.query(GroupUserMeasureProvider.CONTENT_URI, null, null, new String[]{groupId, userId}, null), 5, 0).size();
    }

    private static String idOf(Cursor c, int nameIndex, String name) {
        String id = null;
        while (c.moveToNext()) if (name.equals(c.getString(nameIndex))) id = c.getString(0);
        c.close();
        return id;
    }

    private static List<String> column(Cursor c, int columns, int index) {
        assertEquals(columns, c.getColumnCount());
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) values.add(c.getString(index));
        c.close();
        return values;
    }

    @Test
    public void deletingAGroupDeletesItsUsersAndTheirMeasurementsOnly() {
        String a = addGroup("A");
        String b = addGroup("B");
        String a1 = addUser(a, "Ann");
        String a2 = addUser(a, "Al");
        String b1 = addUser(b, "Bob");
        addMeasure(a, a1);
        addMeasure(a, a2);
        addMeasure(a, a2);
        addMeasure(b, b1);

        mResolver.delete(GroupsProvider.CONTENT_URI, "", new String[]{a});

        assertEquals(Collections.singletonList("B"),
                column(mResolver.query(GroupsProvider.CONTENT_URI, Contracts.GroupsContracts.LOADER_PROJECTION, null, null, null), 3, 2));
        assertEquals(0, column(mResolver.query(GroupUserRelationProvider.CONTENT_URI, null, a, null, null), 4, 0).size());
        assertEquals(0, measures(a, a1));
        assertEquals(0, measures(a, a2));
        assertEquals(Collections.singletonList("Bob"),
                column(mResolver.query(GroupUserRelationProvider.CONTENT_URI, null, b, null, null), 4, 3));
        assertEquals(1, measures(b, b1));
    }

    @Test
    public void deletingUsersDeletesTheirMeasurementsOnly() {
        String g = addGroup("G");
        String u1 = addUser(g, "Cat");
        String u2 = addUser(g, "Dan");
        String u3 = addUser(g, "Eve");
        addMeasure(g, u1);
        addMeasure(g, u2);
        addMeasure(g, u3);
        addMeasure(g, u3);

        // GroupActivity's form: the group id as the selection, the user ids as its arguments.
        mResolver.delete(GroupUserRelationProvider.CONTENT_URI, g, new String[]{u1, u3});

        assertEquals(Collections.singletonList("Dan"),
                column(mResolver.query(GroupUserRelationProvider.CONTENT_URI, null, g, null, null), 4, 3));
        assertEquals(0, measures(g, u1));
        assertEquals(0, measures(g, u3));
        assertEquals(1, measures(g, u2));
    }
}
