/*
 * Holds one scan-history entry: the ZXing result plus its id, favorite value, type, display text
 * and a checked flag, and a date string built from the result's timestamp.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.text.format.DateFormat;

import com.google.zxing.Result;

import java.util.Date;

/**
 * Encapsulates the result of scanning a barcode and pertinent information about
 *  it.
 */
public final class HistoryItem {

	private final Result result;
	private String  display="";
	private String  type="";
	private boolean check;
	private int     favorite;
	private int     id;

	/**
	 * Package-private, so only code in this package can create entries.
	 */
	HistoryItem(Result result,int ID,int Favorite,String Type,String Display,boolean Check) {
		this.result=result;
		this.type   =Type;
		this.display=Display;
		this.check  =Check;
		this.id     =ID;
		this.favorite=Favorite;
	}

	public int  getID() {
		return id;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int Favorite) {
		favorite=Favorite;
	}

	public Result getResult() {
		return result;
	}

	public String getType() {
		return type;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean Check) {
		check = Check;
	}

	public String getDisplay() {
		return display;
	}

	/**
	 * Formats as month/day/year; when there is no result it falls back to today's date.
	 */
	public String getDate() {
		if (result != null) {
			return DateFormat.format("MM/dd/yyyy", new Date(result.getTimestamp())).toString();
		} else {
			return DateFormat.format("MM/dd/yyyy", new Date()).toString();
		}
	}
}
