/*
 * Copies the app's four database tables to a semicolon-separated text file and reads such a file
 * back into the database. Export writes a "sep=;" line, then for each non-empty table in
 * Contracts.ALL_TABLES order a table-name line, a column header line, one line per row and a blank
 * line. Import reads line by line: a line equal to a table name selects that table and its next
 * line (the header) is skipped, and every other line is inserted into the selected table. Two
 * static maps carry ids from groups and relations to the rows imported after them, so they are
 * filled only for rows that come after those tables in the file.
 */
package brarovan.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import brarovan.database.newdb.Contracts;
import brarovan.database.newdb.DBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class ExportImportHelper {
    /**
     * Maps the group id read from field 0 of a groups line to the row id that addToTable returned
     * for the new row.
     */
    private static HashMap<Integer, Integer> mGroupIdMap;
    /**
     * Maps field 0 of a relation line to the row id of the newly inserted relation, for use by
     * measurement lines.
     */
    private static HashMap<Integer, Integer> mUserIdMap;

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable, so a card mounted read-only makes export fail
        // early.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static void importFromCsv(Uri path, Context context) {
        // Both maps are replaced on every import, so ids from an earlier import never remap this
        // one.
        mUserIdMap = new HashMap<>();
        mGroupIdMap = new HashMap<>();

        // Tries the content resolver's "_data" column first and falls back to the Uri's own path
        // when no cursor comes back.
        String filePath = getPath(path, context);


        if (filePath == null) {
            filePath = path.getPath();
        }

        try {
            FileReader in = new FileReader(filePath);

            BufferedReader br = new BufferedReader(in);
            String line;

            // Stays -1 until the first table-name line, so earlier lines such as "sep=;" reach the
            // default case and are ignored.
            int currentTable = -1;
            while ((line = br.readLine()) != null) {
                int check = checkForTableSwitch(line);

                if (check != -1) {
                    currentTable = check;
                    // skip the column header line following the table name
                    line = br.readLine();
                } else {
                    insertDependingOnLine(currentTable, line, context);
                }
            }

            in.close();
        } catch (IOException e) {
            // Any read failure, including a missing file, stops the import here; rows already
            // inserted stay in the database.
            UiInformUtil.getInstance(context).showToast("Could not read file");
            return;
        }

        UiInformUtil.getInstance(context).showToast("Import complete, restart app.");
    }

    /**
     * Compares the trimmed line, so " groups " still matches, and returns that name's position in
     * ALL_TABLES.
     */
    private static int checkForTableSwitch(String line) {
        int i;
        for (i = 0; i < Contracts.ALL_TABLES.length; i++) {
            if (line.trim().equals(Contracts.ALL_TABLES[i])) {
                return i;
            }
        }

        return -1;
    }

    private static void insertDependingOnLine(int currentTable, String line, Context context) {
        // Each case writes to the table named in its body, so a case number must equal that name's
        // position in ALL_TABLES. A new DBHelper is made for every line.
        switch (currentTable) {
            case 0:
                DBHelper dbHelper = new DBHelper(context, "measurements");
                String[] data = line.split(";");

                ContentValues values = new ContentValues();
                // Field 0 (the exported id) is dropped and only field 1 is stored, so the row gets
                // a new id. Blank lines split to one field and are skipped.
                if (data.length > 1) {
                    values.put("column_one", data[1]);
                    dbHelper.addToTable("measurements", values);
                }
                break;
            case 1:
                DBHelper dbHelper1 = new DBHelper(context, "groups");
                String[] data1 = line.split(";");
                try {
                    // Groups lines need three fields; if field 0 is not a number, the catch logs
                    // it and the line is skipped.
                    if (data1.length > 2) {
                        int oldId = Integer.parseInt(data1[0]);

                        ContentValues values1 = new ContentValues();
                        values1.put("column_one", data1[1]);
                        values1.put("column_group_name", data1[2]);

                        long id = dbHelper1.addToTable("groups", values1);
                        // For example, a group stored as 7 in the file and inserted as row 12
                        // gives 7 -> 12.
                        mGroupIdMap.put(oldId, (int) id);
                    }

                } catch (Exception e) {
                    Log.i("Parse id error", "groups");
                }
                break;

            case 2:
                DBHelper dbHelper2 = new DBHelper(context, "groupuserealations");
                String[] data2 = line.split(";");
                try {
                    // Field 0 is the old relation id and field 1 the old group id; lines with
                    // fewer than four fields are skipped.
                    if (data2.length > 3) {
                        int oldUserId = Integer.parseInt(data2[0]);
                        int oldId = Integer.parseInt(data2[1]);
                        ContentValues values2 = new ContentValues();

                        // A group imported earlier in this run is remapped, e.g. 7 becomes 12;
                        // otherwise the file's value is stored unchanged.
                        if (mGroupIdMap.containsKey(oldId)) {
                            values2.put("group_id", mGroupIdMap.get(oldId));
                        } else {
                            values2.put("group_id", data2[1]);
                        }

                        values2.put("user", data2[2]);
                        values2.put("username", data2[3]);

                        long id = dbHelper2.addToTable("groupuserealations", values2);
                        mUserIdMap.put(oldUserId, (int) id);
                    }
                } catch (Exception e) {
                    Log.i("Parse id error", "groupuserealations");
                }
                break;

            case 3:
                DBHelper dbHelper3 = new DBHelper(context, "groupusersmeasurements");
                String[] data3 = line.split(";");
                try {
                    // Field 1 is the old group id and field 2 the old relation id. Each is
                    // remapped through its map when present and kept as read when not. Field 0 is
                    // not used.
                    if (data3.length > 4) {
                        int oldGroupId = Integer.parseInt(data3[1]);
                        int oldGroupUserId = Integer.parseInt(data3[2]);
                        ContentValues values3 = new ContentValues();

                        if (mGroupIdMap.containsKey(oldGroupId)) {
                            values3.put("COLUMN_GROUP_ID", mGroupIdMap.get(oldGroupId));
                        } else {
                            values3.put("COLUMN_GROUP_ID", oldGroupId);
                        }

                        if (mUserIdMap.containsKey(oldGroupUserId)) {
                            values3.put("COLUMN_GROUP_USER_ID", mUserIdMap.get(oldGroupUserId));
                        } else {
                            values3.put("COLUMN_GROUP_USER_ID", oldGroupUserId);
                        }
                        values3.put("COLUMN_MEASUREMENT", data3[3]);
                        values3.put("COLUMN_DATE", data3[4]);

                        dbHelper3.addToTable("groupusersmeasurements", values3);
                    }
                } catch (Exception e) {
                    Log.i("Parse id error", "COLUMN_MEASUREMENT");
                }
                break;

            default:

                break;
        }
    }

    /**
     * Reads the "_data" column of the first row; a null cursor yields null.
     */
    private static String getPath(Uri uri, Context context) {
        String[] projection = {"_data"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }

        return null;
    }


    /**
     * The export folder on external storage is deleted and recreated each time, so it only ever
     * holds the newly written file.
     */
    public static void exportToCsv(Context context) {
        boolean failed = false;

        if (!isExternalStorageWritable()) {
            UiInformUtil.getInstance(context).showToast("Export failed. External media issue.");
        } else {
            File rootDirectory = new File(Environment.getExternalStorageDirectory().getPath(), "BodyFatCalculator");

            if (!rootDirectory.exists()) {
                // Parent folders are created first; if the folder itself cannot be made, export
                // stops with a toast.
                rootDirectory.getParentFile().mkdirs();
                if (!rootDirectory.mkdirs()) {
                    UiInformUtil.getInstance(context).showToast("Failed to create dir");
                    return;
                }

            } else {
                // Removes the existing folder with all its contents before recreating it.
                deleteRecursive(rootDirectory);
                rootDirectory.getParentFile().mkdirs();
                if (!rootDirectory.mkdirs()) {
                    UiInformUtil.getInstance(context).showToast("Failed to create dir");
                    return;
                }

            }


            FileOutputStream fos = null;
            try {
                File exportCsv = new File(rootDirectory, "exported.txt");
                exportCsv.createNewFile();

                fos = new FileOutputStream(exportCsv);

                // Tells spreadsheet programs which separator to use; on import this line is
                // ignored because no table is selected yet.
                String sep = "sep=;";
                fos.write(sep.getBytes());
                fos.write("\n".getBytes());


                // Tables are written in ALL_TABLES order, which import relies on to remap group
                // and relation ids before measurements arrive.
                for (int i = 0; i < Contracts.ALL_TABLES.length; i++) {
                    DBHelper dbHelper = new DBHelper(context, Contracts.ALL_TABLES[i]);
                    Cursor currentCursor = dbHelper.getTableRows(Contracts.ALL_TABLES[i], getProjection(Contracts.ALL_TABLES[i]));
                    // A table with no rows, or no cursor, is left out completely, with no name or
                    // header line.
                    if (currentCursor == null || currentCursor.getCount() == 0) {
                        if (currentCursor != null) {
                            currentCursor.close();
                        }
                        continue;
                    }
                    // The header line must come right after the name, because import skips exactly
                    // one line after each table name.
                    String currentTableName = Contracts.ALL_TABLES[i] + "\n";

                    fos.write(currentTableName.getBytes());
                    String columnString = getColumnString(Contracts.ALL_TABLES[i]) + "\n";
                    fos.write(columnString.getBytes());

                    currentCursor.moveToFirst();
                    // Integer fields are written as ints, any other field as its text, and a null
                    // field as an empty one, so every row keeps its columns. The loop ends when
                    // moveToNext fails.
                    while (currentCursor != null) {
                        String line = "";
                        for (int j = 0; j < currentCursor.getColumnCount(); j++) {
                            if (currentCursor.getType(j) == Cursor.FIELD_TYPE_INTEGER) {
                                line += currentCursor.getInt(j);

                                if (j != currentCursor.getColumnCount() - 1) {
                                    line += ";";
                                }
                            } else {
                                line += currentCursor.isNull(j) ? "" : currentCursor.getString(j);

                                if (j != currentCursor.getColumnCount() - 1) {
                                    line += ";";
                                }
                            }
                        }

                        String finishedString = line + "\n";
                        fos.write(finishedString.getBytes());
                        if (!currentCursor.moveToNext()) {
                            break;
                        }
                    }
                    currentCursor.close();
                    // Blank line between tables; on import it splits to one field and fails every
                    // length check.
                    fos.write("\n".getBytes());
                }
                fos.close();
            } catch (Exception e2) {
                Log.e("MainActivity", "Export failed " + e2.getMessage());
                // Any failure while writing ends the export; lines already written stay in the
                // file, and the user sees "Export Failed".
                failed = true;
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException closeFailure) {
                        Log.e("MainActivity", "Export failed " + closeFailure.getMessage());
                    }
                }
            }

            if (failed) {
                UiInformUtil.getInstance(context).showToast("Export Failed");
            } else {
                UiInformUtil.getInstance(context).showToast("Export Complete");
            }
        }
    }

    /**
     * Header line for a table; an unknown name gives an empty line.
     */
    private static String getColumnString(String tableName) {
        switch (tableName) {
            case "measurements":
                return Contracts.MeasureTypeContracts.columnString;
            case "groups":
                return Contracts.GroupsContracts.columnString;
            case "groupuserealations":
                return Contracts.GroupUserRelationContracts.columnString;
            case "groupusersmeasurements":
                return Contracts.GroupUsersMeasureContracts.columnString;
            default:
                return "";
        }
    }

    /**
     * Columns queried for each table; an unknown name gives an empty projection.
     */
    private static String[] getProjection(String tableName) {
        switch (tableName) {
            case "measurements":
                return Contracts.MeasureTypeContracts.LOADER_PROJECTION;
            case "groups":
                return Contracts.GroupsContracts.LOADER_PROJECTION;
            case "groupuserealations":
                return Contracts.GroupUserRelationContracts.LOADER_PROJECTION;
            case "groupusersmeasurements":
                return Contracts.GroupUsersMeasureContracts.LOADER_PROJECTION;
            default:
                return new String[]{};

        }
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a directory that
     * still has entries.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }
}
