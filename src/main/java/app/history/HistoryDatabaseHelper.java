/*
 * Opens the local history database at schema version 4 and creates a single history table. The
 * table holds scan text, format, type, display text, a favourite flag, spare text and integer
 * columns, a timestamp and an image blob. Upgrades act only when the old version is 2 or 3.
 */
package app.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class HistoryDatabaseHelper extends SQLiteOpenHelper {
	HistoryDatabaseHelper(Context context) {
	    // Opening a database stored at a lower version than 4 triggers onUpgrade.
	    super(context, "twmobile.db", null, 4);
	  }

	  @Override
	  public void onCreate(SQLiteDatabase db) {
	    db.execSQL("CREATE TABLE history ("
	        + "id INTEGER PRIMARY KEY, "
	        + "text TEXT, "
	        + "format TEXT, "
	        + "type TEXT, "
	        + "display TEXT, "
	        + "myfavorite INTEGER, "
	        + "text1 TEXT, "
	        + "text2 TEXT, "
	        + "int1 INTEGER, "
	        + "int2 INTEGER, "
	        + "timestamp INTEGER, _image BLOB);");
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // The two cases are exclusive. Version 2 is rebuilt through onCreate, whose table already
	    // includes _image, so it needs no separate column step.
	    if (oldVersion == 2) {
	    	 // Move the old table aside.
	        String sql2 = "ALTER TABLE history RENAME TO TempOldTable;";
	        db.execSQL(sql2);
	        
	        db.execSQL("DROP TABLE IF EXISTS history");
	        // Create a new one.
	        onCreate(db);
	        // Copy the old rows into the new table.
	         String sql = "INSERT INTO history(text,format,type,display,myfavorite,timestamp) " +
	 	        	        "SELECT text,format,type,display,0,timestamp " +
	 	        	        "FROM TempOldTable;";
	         
	         Log.v("Tahoe","SQL:"+sql);
	         db.execSQL(sql);
	         
	         // dispose the old table.
		     sql = "DROP TABLE IF EXISTS TempOldTable";
		     db.execSQL(sql);
	         
	    }
	    
	    // From version 3 only the image column is added, and existing rows hold null in it.
	    if (oldVersion == 3) {
	    	String sql = "ALTER TABLE history ADD COLUMN _image BLOG ";
	    	db.execSQL(sql);
	    }
	  }
	}
