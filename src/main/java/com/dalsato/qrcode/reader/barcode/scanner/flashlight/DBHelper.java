/*
 * Opens the scan-history SQLite database at version 3 and creates the history table the first time
 * it is used. When the stored database is at version 2, it rebuilds the table with the extra
 * columns and keeps the old rows. The column-name constants are package-visible for other classes
 * that read or write the table.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite3 database and table creation helper (includes version upgrade support)
 */

final class DBHelper extends SQLiteOpenHelper {

  private static final String DB_NAME = "twmobile.db";
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
   * oldVersion.
   */
  private static final int DB_VERSION = 3;

  static final String TABLE_NAME = "history";
  static final String C_TEXT   = "text";
  static final String C_ID   = "id";
  static final String C_FAVORITE   = "myfavorite";
  static final String C_FORMAT = "format";
  static final String C_TYPE   = "type";
  static final String C_DISPLAY= "display";
  static final String C_TIMESTAMP = "timestamp";
  static final String C_TEXT1   = "text1";
  static final String C_TEXT2   = "text2";
  static final String C_INT1   = "int1";
  static final String C_INT2   = "int2";

  DBHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    // The id column is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out.
    sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
            C_ID + " INTEGER PRIMARY KEY, " +
            C_TEXT + " TEXT, " +
            C_FORMAT + " TEXT, " +
            C_TYPE + " TEXT, " +
            C_DISPLAY + " TEXT, " +
            C_FAVORITE + " INTEGER, " +
            C_TEXT1 + " TEXT, " +
            C_TEXT2 + " TEXT, " +
            C_INT1 + " INTEGER, " +
            C_INT2 + " INTEGER, " +
            C_TIMESTAMP + " INTEGER);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    // Only a stored version of 2 is migrated; any other old version leaves the table as it is.
    if(oldVersion== 2){
      String oldTableName = "TempOldTable";
      // Renaming keeps the old rows aside so onCreate can build the new schema under the original
      // name.
      sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_NAME + " RENAME TO "+oldTableName+";");
      sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
      onCreate(sqLiteDatabase);
      // The id is not copied, so the rows get fresh ids; myfavorite is set to 0, and text1, text2,
      // int1 and int2 stay null.
      String sql = "INSERT INTO "+TABLE_NAME+"("+C_TEXT+","+C_FORMAT+","+C_TYPE+","+C_DISPLAY+
          ","+C_FAVORITE+","+C_TIMESTAMP+") SELECT "+C_TEXT+","+C_FORMAT+","+C_TYPE+","+C_DISPLAY
          +",0,"+C_TIMESTAMP+" FROM "+ oldTableName + ";";
      Log.v("DALSATO","SQL:"+sql);
      sqLiteDatabase.execSQL(sql);
      // Removes the renamed copy once its rows are in the new table.
      sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + oldTableName);
    }
  }
}
