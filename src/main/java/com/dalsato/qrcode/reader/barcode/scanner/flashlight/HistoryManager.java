/*
 * Stores scanned codes in a SQLite "history" table and reads them back as HistoryItem objects,
 * newest first. Each public method builds its own DBHelper from the activity, opens a readable or
 * writable database, runs one count, query, insert, update or delete, and releases the cursor and
 * database in a finally block through close(). The only state kept between calls is the Activity
 * handed to DBHelper, so methods can be called in any order. Exceptions are caught and dropped, so
 * a failure shows up as false, an empty or shortened list, or 0 from updateItemFavorite.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

public final class HistoryManager {

  private static final String TAG = HistoryManager.class.getSimpleName();

  private static final int MAX_ITEMS = 2000;

  /**
   * An aggregate projection: the query returns a single row whose column 0 holds the number of
   * matching rows, which hasHistoryItems and existsItem read with getInt(0).
   */
  private static final String[] COUNT_COLUMN = { "COUNT(1)" };
  /**
   * The order is load-bearing: both buildHistoryItems overloads read cursor columns by position 0
   * to 6 in exactly this order, so reordering or inserting a column means changing every
   * getInt/getString index too.
   */
  private static final String[] COLUMNS = { "id",
                                            "text",
                                            "format",
                                            "type",
                                            "display",
                                            "myfavorite",
                                            "timestamp",
   };

  private static final String[] ID_COL_PROJECTION = { "id" };

  private final Activity activity;

  public HistoryManager(Activity activity) {
    this.activity = activity;
  }

  /**
   * Gives true only when the count query succeeds and reports more than zero rows; any exception
   * leaves the result false.
   */
  public boolean hasHistoryItems() {
	SQLiteOpenHelper dbHelper = new DBHelper(activity);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    boolean result = false;
    try {
    	db = dbHelper.getReadableDatabase();
        cursor = db.query("history", COUNT_COLUMN, null, null, null, null, null);
        // A COUNT without GROUP BY always yields exactly one row, so moving to the first row is
        // enough before reading it.
        cursor.moveToFirst();
        if (cursor.getInt(0) > 0) result = true;       
    } catch (Exception e) {}
    finally {
       close(cursor, db);
    }
    return result;
  }

  /**
   * Reads every row, newest timestamp first. If a stored format name is not a BarcodeFormat
   * constant, valueOf throws, the catch outside the loop ends reading, and the rows built before
   * that one are still returned.
   */
  public List<HistoryItem> buildHistoryItems() {
      SQLiteOpenHelper dbHelper = new DBHelper(activity);      
      List<HistoryItem> items1 = new ArrayList<HistoryItem>();      
      SQLiteDatabase db = null;
      Cursor cursor = null;
      try {
    	  db = dbHelper.getReadableDatabase();
          cursor = db.query("history", COLUMNS, null, null, null, null, "timestamp DESC");
          while (cursor.moveToNext()) {
        	  int itemID = cursor.getInt(0);
        	  String text = cursor.getString(1);
        	  String format = cursor.getString(2);
        	  String type1 = cursor.getString(3);
        	  String display1 = cursor.getString(4);
        	  int favorite = cursor.getInt(5);
        	  // Normalises the flag to 0 or 1: a stored 1 stays 1, any other value, for example 2,
        	  // becomes 0.
        	  if(favorite!=1) favorite=0;        	          	  
              long timestamp = cursor.getLong(6);
              // The Result is rebuilt with no raw bytes or result points; the stored timestamp
              // becomes the Result's timestamp.
              Result result = new Result(text, null, null,BarcodeFormat.valueOf(format), timestamp);        
              items1.add(new HistoryItem(result, itemID, favorite, type1, display1, false));
          }
      } catch (Exception e) {}
      finally {   	
        close(cursor, db);
      }
      return items1;
    }
  
  /**
   * With favorite true only rows whose myfavorite equals 1 are returned; with false this behaves
   * like the no-argument overload and returns every row.
   */
  public List<HistoryItem> buildHistoryItems(boolean favorite) {
	  
      SQLiteOpenHelper dbHelper = new DBHelper(activity);      
      List<HistoryItem> items1 = new ArrayList<HistoryItem>();
      SQLiteDatabase db = null;
      Cursor cursor = null;
      try {
          db = dbHelper.getReadableDatabase();
          if(favorite)
              cursor = db.query("history", COLUMNS, "myfavorite=?", new String [] {"1"}, null, null, "timestamp DESC");
          else
        	  cursor = db.query("history", COLUMNS, null, null, null, null, "timestamp DESC");
          while (cursor.moveToNext()) {
        	  int itemID = cursor.getInt(0);
        	  String text = cursor.getString(1);
        	  String format = cursor.getString(2);
        	  String type1 = cursor.getString(3);
        	  String display1 = cursor.getString(4);
        	  int favoritevalue = cursor.getInt(5);
        	  if(favoritevalue!=1)
        		  favoritevalue=0;
              long timestamp = cursor.getLong(6);
              Result result = new Result(text, null, null,BarcodeFormat.valueOf(format), timestamp);        
              items1.add(new HistoryItem(result, itemID, favoritevalue, type1, display1, false));
           }
      } catch (Exception e) {}
      finally {   
        close(cursor, db);
      }
  
      return items1;
    }
  
  /**
   * Deletes the row with this id; the id is an int, so the selection is a plain number, and an id
   * that matches nothing removes nothing.
   */
  public void deleteHistoryItem(int number) {
	  
	  SQLiteOpenHelper dbHelper = new DBHelper(activity);
	  SQLiteDatabase db = null;	  
	  try {
	      db = dbHelper.getWritableDatabase();
	      db.delete("history", "id="+String.valueOf(number), null);
	      
	  } catch (Exception e) {}
	  finally {      	
	    close(null, db);
	  }
  }

  /**
   * Always inserts a new row marked not favourite and stamped with the current wall-clock time in
   * milliseconds; it does not look for an existing row with the same text, which existsItem checks
   * separately.
   */
  public void addHistoryItem(Result result, String type, String display) {
	 		ContentValues values = new ContentValues();
	  		values.put("text", result.getText());
	  		// The enum constant's name is stored, which is the form BarcodeFormat.valueOf parses
	  		// back when the history is read.
	  		values.put("format", result.getBarcodeFormat().toString());
            values.put("type", type);
            values.put("display", display);
            values.put("myfavorite",0);
	  		values.put("timestamp", System.currentTimeMillis());	
	  		
	  		SQLiteOpenHelper helper = new DBHelper(activity);
	  		SQLiteDatabase db = null;
	  		
			try {
				db = helper.getWritableDatabase();
                // The null-column hack only matters for an empty ContentValues; here six values
                // are always set.
                db.insert("history", "timestamp", values);	
		        
		    } catch (Exception e) {}
		      finally {   	
		        close(null, db);
		      }
  }
  
  /**
   * Matches on the scanned text, so every row holding the same text gets the new display value.
   */
  public void updateItemDisplayValue(String qrcode, String display) {
	  
	  SQLiteOpenHelper helper = new DBHelper(activity);	  
	  SQLiteDatabase db = null;
	  
	  try {
		  db = helper.getWritableDatabase();		  
		  ContentValues values = new ContentValues();	  		
		  values.put("display", display);		  
		  db.update("history", values, "text=?", new String [] {qrcode});		  
		  
	  } catch (Exception e) {}
	  finally {
	    close(null, db);
	  }
  }
  
  /**
   * Returns the number of rows changed: 0 when no row has this id or when an exception is caught,
   * which callers can use to tell whether the flag was stored.
   */
  public int updateItemFavorite(int number, int flagvalue) {
	  
	  SQLiteOpenHelper helper = new DBHelper(activity);	  
	  SQLiteDatabase db = null;
	  int result=0;
	  try {
		  db = helper.getWritableDatabase();		  
		  ContentValues values = new ContentValues();	  		
		  values.put("myfavorite", flagvalue);	
		  result = db.update("history", values, "id="+String.valueOf(number), null);		  
		  
	  } catch (Exception e) { result=0; }
	  finally {
	    close(null, db);
	  }
	  return (result);
  }
  
  /**
   * Exact, case-sensitive match on the full scanned text through a bound argument.
   */
  public boolean existsItem(String text) {
		  
	  SQLiteOpenHelper dbHelper = new DBHelper(activity);  
	  SQLiteDatabase db = null;
	  Cursor cursor = null;
	  boolean result = false;
	  try {
	    	db = dbHelper.getReadableDatabase();
	        cursor = db.query("history", COUNT_COLUMN, "text=?", new String[] { text }, null, null, null);
	        cursor.moveToFirst();
	        if (cursor.getInt(0) > 0) result = true;       
	  } catch (Exception e) {}
	  finally {
	       close(cursor, db);
	  }
	    return result;
  }
  

  private static String massageHistoryField(String value) {
    return value == null ? "" : value.replace("\"", "\"\"");
  }

  /**
   * Tolerates nulls so each finally block can call it whether or not opening the database or
   * running the query got that far.
   */
  private static void close(Cursor cursor, SQLiteDatabase db) {
    if (cursor != null) {
      cursor.close();
    }
    if (db != null) {
      db.close();
    }
  }

}
