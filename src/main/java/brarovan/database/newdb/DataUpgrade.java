package brarovan.database.newdb;

import android.content.Context;

import java.io.File;

public class DataUpgrade {
    //Check if the old database file exists
    public static boolean doesOldDatabaseExist(Context context) {
        // This checks for the file of the DBAdapter database named MyDb.
        File file = context.getDatabasePath("MyDb");
        return file.exists();
    }
}
