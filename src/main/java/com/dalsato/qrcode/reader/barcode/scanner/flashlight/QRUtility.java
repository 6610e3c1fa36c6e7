/*
 * Turns parsed barcode results from the ZXing client-result classes into display text and into
 * actions started through the held Activity: adding a contact, composing an email or SMS, dialing,
 * opening a link or geo URI, and joining a Wi-Fi network. Each action method builds an Intent and
 * calls startActivity. Most of them catch a failure, show a non-cancelable alert with a Close
 * button and return whether the start succeeded. The rest of the class builds promotional views:
 * getShowCustomerNumber draws an index from 0 to 7, the dispatch methods map it to one of eight
 * builders, and each builder inflates a layout whose clicks open a store listing. The activity
 * field set by the constructor is the only state the methods share.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import java.util.ArrayList;

/**
 * Every dialog, inflation, resource lookup and Intent launch goes through the single activity, so
 * an instance is only usable while that activity is alive.
 */
public class QRUtility {

    /**
     * Serves as the Context for dialogs, inflation, strings and drawables, and as the launcher of
     * every Intent. It has package access, so classes in this package can read or replace it.
     */
    Activity activity;

    public QRUtility(Activity activity) {
        this.activity = activity;
    }

	/**
	 * Returns the first phone number whose parallel type is "CELL", in any letter case, formatted
	 * by PhoneNumberUtils.formatNumber. It returns an empty string for a null or non-address-book
	 * result, for missing arrays, or when no cell entry exists. Numbers and Types are read as
	 * parallel arrays. Example: numbers ["111", "222"] with types ["HOME", "cell"] returns the
	 * formatted "222".
	 */
	String getAddressBookCellNumber(ParsedResult result) {
		if (result == null)
			return "";
		if (!(result instanceof AddressBookParsedResult))
			return "";
		AddressBookParsedResult addParsedResult = (AddressBookParsedResult) result;
		String[] Numbers = addParsedResult.getPhoneNumbers();
		String[] Types = addParsedResult.getPhoneTypes();
		if ((Numbers != null) && (Types != null)) {
			for (int i = 0; i < Numbers.length; i++) {
				// The Types.length > i test lets a types array shorter than the numbers array pass
				// without an index error. Such an untyped entry is never taken as a cell number.
				if ((Numbers[i] != null) && (Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("CELL"))) {
					return PhoneNumberUtils.formatNumber(Numbers[i]);
				}
			}
		}
		return "";
	}

	/**
	 * Scans every number and keeps one per slot: CELL, HOME, WORK, and a catch-all slot for any
	 * other or missing type. A later entry of the same kind overwrites an earlier one. It then
	 * returns the first non-empty slot in the order cell, home, work, other. Example: types [WORK,
	 * HOME, null] with numbers [a, b, c] fill Work=a, Home=b and Other=c, and the formatted b is
	 * returned.
	 */
	String getAddressBookNumberByOrder(ParsedResult result) {
		if (result == null)
			return "";
		if (!(result instanceof AddressBookParsedResult))
			return "";
		String Cell = "";
		String Home = "";
		String Work = "";
		String Other = "";
		AddressBookParsedResult addParsedResult = (AddressBookParsedResult) result;
		String[] Numbers = addParsedResult.getPhoneNumbers();
		String[] Types = addParsedResult.getPhoneTypes();
		if ((Numbers != null) && (Types != null)) {
			for (int i = 0; i < Numbers.length; i++) {
				// The type tests come before the null-number test. An entry with a known type but
				// a null number fails all three typed branches, reaches the catch-all and is
				// skipped there as well, so a null number never fills any slot.
				if ((Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("CELL")) && (Numbers[i] != null))
					Cell = PhoneNumberUtils.formatNumber(Numbers[i]);
				else if ((Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("HOME")) && (Numbers[i] != null))
					Home = PhoneNumberUtils.formatNumber(Numbers[i]);
				else if ((Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("WORK")) && (Numbers[i] != null))
					Work = PhoneNumberUtils.formatNumber(Numbers[i]);
				else if ((Numbers[i] != null) )
					Other = PhoneNumberUtils.formatNumber(Numbers[i]);
			}
		}

		// An empty slot falls through to the next preference. The final empty string covers the
		// case where no entry had a non-null number.
		if ((Cell != null) && (!Cell.equals("")))
			return Cell;
		else if ((Home != null) && (!Home.equals("")))
			return Home;
		else if ((Work != null) && (!Work.equals("")))
			return Work;
		else if ((Other != null) && (!Other.equals("")))
			return Other;
		return "";
	}

	/**
	 * Works like getAddressBookNumberByOrder but only has HOME, WORK and a catch-all slot, and it
	 * prefers home, then work, then other. Each address has its newlines turned into spaces so the
	 * result fits on one line. The type match ignores letter case. A null result, a
	 * non-address-book result or missing arrays give an empty string.
	 */
	String getAddressBookAddressByOrder(ParsedResult result) {
		if (result == null)
			return "";
		if (!(result instanceof AddressBookParsedResult))
			return "";
		String Home = "";
		String Work = "";
		String Other = "";
		AddressBookParsedResult addParsedResult = (AddressBookParsedResult) result;
		String[] Address = addParsedResult.getAddresses();
		String[] Types = addParsedResult.getAddressTypes();
		if ((Address != null) && (Types != null)) {
			for (int i = 0; i < Address.length; i++) {
				if ((Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("HOME")) && (Address[i] != null)){
					// Copies the address one character at a time and swaps each '\n' for a space,
					// so "12 Main St\nSpringfield" becomes "12 Main St Springfield". The
					// characters are appended onto the slot's existing text.
					for (int j = 0; j < Address[i].length(); j++){
						if (Address[i].charAt(j) == '\n')
							Home += " ";
						else
							Home += Address[i].charAt(j);
					}
				}else if ((Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("WORK")) && (Address[i] != null)){
					for (int j = 0; j < Address[i].length(); j++) {
						if (Address[i].charAt(j) == '\n')
							Work += " ";
						else
							Work += Address[i].charAt(j);
					}
				}else if (Address[i] != null){
					for (int j = 0; j < Address[i].length(); j++) {
						if (Address[i].charAt(j) == '\n')
							Other += " ";
						else
							Other += Address[i].charAt(j);
					}
				}

			}
		}
		// Same fall-through as the number helper: the first non-empty slot among home, work and
		// other is returned.
		if ((Home != null) && (!Home.equals("")))
			return Home;
		else if ((Work != null) && (!Work.equals("")))
			return Work;
		else if ((Other != null) && (!Other.equals("")))
			return Other;
		return "";
	}

	/**
	 * Builds the multi-line text shown for a contact, in this order: names, title, organization,
	 * addresses, phones, emails, URLs and note. ParsedResult.maybeAppend puts each non-empty value
	 * on its own line and skips null or empty values. A null or non-address-book result yields an
	 * empty string.
	 */
	CharSequence getAddressBookDisplayValue(ParsedResult result) {
		if (result == null)
			return "";
		if (!(result instanceof AddressBookParsedResult))
			return "";
		AddressBookParsedResult addParsedResult = (AddressBookParsedResult) result;
		// 300 is only the starting capacity. The builder grows as needed for longer contacts.
		StringBuilder contents = new StringBuilder(300);
		// The array form of maybeAppend adds each name on its own line.
		ParsedResult.maybeAppend(addParsedResult.getNames(), contents);
		if(addParsedResult.getTitle() != null)
			ParsedResult.maybeAppend("Title" + " : " + addParsedResult.getTitle(), contents);
		//Part: Org
		if(addParsedResult.getOrg() != null){
			// Rebuilds the organization with every newline replaced by " : ", so "Acme\nSales" is
			// shown as "Org : Acme : Sales".
			String org = "";
			for(int i = 0; i < addParsedResult.getOrg().length(); i++)
			{
				if(addParsedResult.getOrg().charAt(i) == '\n'){
					org += " : ";
				}
				else
					org += addParsedResult.getOrg().charAt(i);
			}
			ParsedResult.maybeAppend("Org" + " : " + org, contents);
		}

		//Part: Address
		String[] Address = addParsedResult.getAddresses();
		String[] Types = addParsedResult.getAddressTypes();
		// All non-null addresses are flattened and joined into one block, which is appended once.
		// If every entry is null the block stays empty and maybeAppend adds nothing.
		if (Address != null){
			String Addr = "";
			for (int i = 0; i < Address.length; i++) {
				if(Address[i] != null){
					String tempaddr = "";
					for(int j = 0; j < Address[i].length(); j++){
						if(Address[i].charAt(j) == '\n')
							tempaddr += " ";
						else
							tempaddr += Address[i].charAt(j);
					}
					// The label comes from the parallel address type: "Home Addr : " for HOME,
					// "Work Addr : " for WORK, and "Addr : " for any other or null type. Letter
					// case is ignored.
					if ((Types != null) && (Types[i] != null) && (Types[i].equalsIgnoreCase("HOME"))) {
						// Only the first address is written without a leading newline, so the
						// block reads one labeled address per line.
						if(Addr.equals(""))
							Addr = Addr + "Home Addr : " + tempaddr;
						else
							Addr = Addr + "\nHome Addr : " + tempaddr;
					}
					else if ((Types != null) && (Types[i] != null) && (Types[i].equalsIgnoreCase("WORK"))){
						if(Addr.equals(""))
							Addr = Addr + "Work Addr : " + tempaddr;
						else
							Addr = Addr + "\nWork Addr : " + tempaddr;
					}
					else{
						if(Addr.equals(""))
							Addr = Addr + "Addr : " + tempaddr;
						else
							Addr = Addr + "\nAddr : " + tempaddr;
					}
				}
			}
			ParsedResult.maybeAppend(Addr, contents);
		}

		//Part: Phone number
		String[] Numbers = addParsedResult.getPhoneNumbers();
		// Types is reused here to hold the phone types. From this point on, the address types are
		// no longer needed.
		Types = addParsedResult.getPhoneTypes();
		if (Numbers != null) {
			for (int i = 0; i < Numbers.length; i++) {
				// Each non-null number gets a label from its type (HOME, WORK, CELL, FAX, else a
				// plain "Number"), and the label is followed by the formatted number. A missing or
				// too-short types array sends the number to the plain label.
				if ((Types != null) && (Numbers[i] != null) && (Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("HOME")))
					ParsedResult.maybeAppend("Home Number" + " : " + PhoneNumberUtils.formatNumber(Numbers[i]), contents);
				else if ((Types != null) && (Numbers[i] != null) && (Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("WORK")))
					ParsedResult.maybeAppend("Work Number" + ": " + PhoneNumberUtils.formatNumber(Numbers[i]), contents);
				else if ((Types != null) && (Numbers[i] != null) && (Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("CELL")))
					ParsedResult.maybeAppend("Cell Number" + ": " + PhoneNumberUtils.formatNumber(Numbers[i]), contents);
				else if ((Types != null) && (Numbers[i] != null) && (Types.length > i) && (Types[i] != null) && (Types[i].equalsIgnoreCase("FAX")))
					ParsedResult.maybeAppend("Fax Number: " + PhoneNumberUtils.formatNumber(Numbers[i]), contents);
				else if((Numbers[i] != null))
					ParsedResult.maybeAppend("Number" + " : " + PhoneNumberUtils.formatNumber(Numbers[i]), contents);
			}
		}

		//Part: Mail
		String[] Mails = addParsedResult.getEmails();
		if (Mails != null) {
			// The email header line is added whenever the array exists, and each non-null address
			// follows on its own line.
			ParsedResult.maybeAppend("Email" + "  :", contents);
			for (int i = 0; i < Mails.length; i++)
				if (Mails[i] != null)
					ParsedResult.maybeAppend(Mails[i],contents);
		}

		//Part: URL
		String[] URLs = addParsedResult.getURLs();
		// URLs are listed without a label, one per line.
		if (URLs != null) {
			for (int i = 0; i < URLs.length; i++)
				if (URLs[i] != null) {
					ParsedResult.maybeAppend(URLs[i],contents);
				}
		}

		//Part: note
		if (addParsedResult.getNote() != null) {
			String note = "Notes";
			// The note keeps any newlines it contains, so it can span several lines at the end.
			ParsedResult.maybeAppend(note + " : " + addParsedResult.getNote(), contents);
		}
		// The declared type is CharSequence, but the value returned is a String snapshot of the
		// builder.
		return contents.toString();
	}

	/**
	 * Pre-fills the system contact editor through a Contacts insert Intent with the raw-contact
	 * content type, so the user still confirms the new contact. It returns false only for a null
	 * or non-address-book result, and true once the activity is started. Unlike the send, dial and
	 * open helpers, this method does not catch the startActivity call, so a missing handler's
	 * ActivityNotFoundException reaches the caller.
	 */
	boolean insertAddressBook(ParsedResult result) {
		if (result == null)
			return false;
		if (!(result instanceof AddressBookParsedResult))
			return false;
		AddressBookParsedResult addParsedResult = (AddressBookParsedResult) result;
		if (addParsedResult == null)
			return false;
		// Joins the names with single spaces, so ["Jane", "Doe"] gives "Jane Doe". A null names
		// array leaves the NAME extra as an empty string.
		String NewName = "";
		String[] names = addParsedResult.getNames();
		if (names != null) {
			for (int i = 0; i < names.length; i++)
				if (NewName.equals(""))
					NewName = names[i];
				else
					NewName += " " + names[i];
		}
		Intent intent = new Intent(Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

		intent.putExtra(Intents.Insert.NAME, NewName);

		if (addParsedResult.getOrg() != null)
			intent.putExtra(Intents.Insert.COMPANY, addParsedResult.getOrg());
		if (addParsedResult.getTitle() != null)
			intent.putExtra(Intents.Insert.JOB_TITLE, addParsedResult.getTitle());

			// NOTES is put on every call: the note plus a trailing newline, or an empty string
			// when there is no note.
			String temp1 = (addParsedResult.getNote() != null) ? addParsedResult.getNote() + "\n" : "";
			intent.putExtra(Intents.Insert.NOTES, temp1);

		// Each non-null URL becomes a Website data row. Label and type cycle through WORK, HOME
		// and OTHER, and the fourth row gets TYPE_HOMEPAGE with an empty label.
		String[] URLs = addParsedResult.getURLs();
		if (URLs != null) {
			ArrayList<ContentValues> urls = new ArrayList<ContentValues>();
			String tempType = "WORK";
			int Type = ContactsContract.CommonDataKinds.Website.TYPE_WORK;
			for (int i = 0; i < URLs.length; i++) {
				if (URLs[i] != null) {
					// Each pass adds one row and puts the list as DATA again.
					ContentValues URL = new ContentValues();
					URL.put(ContactsContract.CommonDataKinds.Website.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
					URL.put(ContactsContract.CommonDataKinds.Website.URL, URLs[i]);
					URL.put(ContactsContract.CommonDataKinds.Website.LABEL, tempType);
					URL.put(ContactsContract.CommonDataKinds.Website.TYPE, Type);
					urls.add(URL);
					intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, urls);
					// Stops after the row written with the empty label, so at most four URL rows
					// are sent. With five URLs, the rows are WORK, HOME, OTHER and HOMEPAGE, and
					// the fifth URL is not added.
					if(tempType.equals("")) break;
					else if (tempType.equals("WORK")) {
						tempType = "HOME";
						Type = ContactsContract.CommonDataKinds.Website.TYPE_HOME;
					}else if (tempType.equals("HOME")) {
						tempType = "OTHER";
						Type = ContactsContract.CommonDataKinds.Website.TYPE_OTHER;
					}else{
						tempType = "";
						Type = ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE;
					}
				}
			}
		}

		// The phone numbers are sorted into four holders. Only an exact-case "HOME" or "WORK"
		// fills the first two, unlike the case-insensitive display helpers. Any other non-null
		// type (CELL, FAX and so on) fills the "other" holder, and a number with no type fills the
		// "unknown" holder. Within each holder the last match wins.
		String tempPhoneHome = "";
		String tempPhoneWork = "";
		String tempPhoneOther = "";
		String tempPhoneUnknown = "";
		String[] Numbers = addParsedResult.getPhoneNumbers();
		String[] Types = addParsedResult.getPhoneTypes();
		if (Numbers != null) {
			for (int i = 0; i < Numbers.length; i++) {
				if (Numbers[i] != null) {
					if ((Types != null) && (Types.length > i) && (Types[i] != null) && (Types[i].equals("HOME")))
						tempPhoneHome = Numbers[i];
					else if ((Types != null) && (Types.length > i) && (Types[i] != null) && (Types[i].equals("WORK")))
						tempPhoneWork = Numbers[i];
					else if ((Types != null) && (Types.length > i) && (Types[i] != null))
						tempPhoneOther = Numbers[i];
					else{
						if(Numbers[i] != null)
							tempPhoneUnknown = Numbers[i];
					}
				}
			}
		}
		// The key pair starts at PHONE/PHONE_TYPE. After a home number it moves to SECONDARY, and
		// after a work number it moves to TERTIARY whichever slot the work number used. Example:
		// home, work, typed-other and untyped numbers go to PHONE, SECONDARY_PHONE and
		// TERTIARY_PHONE, and the untyped one is left out.
		String PhoneK = ContactsContract.Intents.Insert.PHONE;
		String PhoneTypeK = ContactsContract.Intents.Insert.PHONE_TYPE;
		if (!tempPhoneHome.equals("")) {
			intent.putExtra(PhoneTypeK, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
			intent.putExtra(PhoneK, tempPhoneHome);
			PhoneK = ContactsContract.Intents.Insert.SECONDARY_PHONE;
			PhoneTypeK = ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE;
		}
		if (!tempPhoneWork.equals("")) {
			intent.putExtra(PhoneTypeK, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
			intent.putExtra(PhoneK, tempPhoneWork);
			PhoneK = ContactsContract.Intents.Insert.TERTIARY_PHONE;
			PhoneTypeK = ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE;
		}
		if(!tempPhoneOther.equals("")){
			// A number with a type other than HOME or WORK is stored as a mobile number, so a CELL
			// or FAX entry both arrive as TYPE_MOBILE.
			intent.putExtra(PhoneTypeK, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			intent.putExtra(PhoneK, tempPhoneOther);
			// Clearing both keys makes the check below skip the untyped number once a typed-other
			// number has been placed, whatever slot it used.
			PhoneK = "";
			PhoneTypeK = "";
		}
		// An untyped number is only added while a key is still free, and it is stored as
		// TYPE_OTHER.
		if((!tempPhoneUnknown.equals("")) && (!PhoneTypeK.equals(""))){
			intent.putExtra(PhoneTypeK, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
			intent.putExtra(PhoneK, tempPhoneUnknown);
		}

		// All addresses are concatenated with no separator into one POSTAL value of type home. A
		// null array still puts an empty POSTAL extra.
		String tempAddr = "";
		String[] Address = addParsedResult.getAddresses();
		if (Address != null)
			for (int i = 0; i < Address.length; i++)
				tempAddr = tempAddr + Address[i];
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, tempAddr);
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);

		// Emails are sorted the same way as phones. Exact-case "HOME" and "WORK" get their own
		// holders, and any other or missing type goes to the "other" holder. The last match of
		// each kind is kept.
		String tempMailHome = "";
		String tempMailWork = "";
		String tempMailOther = "";
		String[] Mails = addParsedResult.getEmails();
		Types = addParsedResult.getEmailTypes();
		if (Mails != null) {
			for (int i = 0; i < Mails.length; i++) {
				if (Mails[i] != null) {
					if (((Types != null) && (Types.length > i) && (Types[i] != null)) && (Types[i].equals("HOME")))
						tempMailHome = Mails[i];
					else if (((Types != null) && (Types.length > i) && (Types[i] != null)) && (Types[i].equals("WORK")))
						tempMailWork = Mails[i];
					else if (Mails[i] != null)
						tempMailOther = Mails[i];
				}
			}
		}
		// The slots advance the same way as for phones: PHONE becomes EMAIL, and the keys move to
		// SECONDARY after a home address and to TERTIARY after a work address. The "other" address
		// takes whatever key pair is current.
		String mailK = ContactsContract.Intents.Insert.EMAIL;
		String mailTypeK = ContactsContract.Intents.Insert.EMAIL_TYPE;
		if (!tempMailHome.equals("")) {
			intent.putExtra(mailTypeK, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
			intent.putExtra(mailK, tempMailHome);
			mailK = ContactsContract.Intents.Insert.SECONDARY_EMAIL;
			mailTypeK = ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE;
		}
		if (!tempMailWork.equals("")) {
			intent.putExtra(mailTypeK, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
			intent.putExtra(mailK, tempMailWork);
			mailK = ContactsContract.Intents.Insert.TERTIARY_EMAIL;
			mailTypeK = ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE;
		}
		if (!tempMailOther.equals("")) {
			intent.putExtra(mailTypeK, ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
			intent.putExtra(mailK, tempMailOther);
		}
        activity.startActivity(intent);
        return true;
	}

	// -----------------------------------------------------------------------------------------
	// Part : EMail
	// -----------------------------------------------------------------------------------------
	boolean sendEMail(ParsedResult result) {
		// Returns false for a null or non-email result. Otherwise it forwards the address, subject
		// and body to the String overload and returns that overload's result.
		if (result == null)
			return false;
		if (!(result instanceof EmailAddressParsedResult))
			return false;

		EmailAddressParsedResult emailResult = (EmailAddressParsedResult) result;
		if (emailResult == null)
			return false;

        return sendEMail(emailResult.getEmailAddress(), emailResult.getSubject(), emailResult.getBody());
	}

	/**
	 * Opens an email composer with one recipient, a subject and a body. It returns true once an
	 * activity starts. If starting fails it shows an alert and returns false.
	 */
	boolean sendEMail(String EMail, String Suject, String body) {
		Intent intent;
		String uriText = "mailto:";
		// The mailto URI carries no address. The recipient goes into EXTRA_EMAIL instead.
		Uri mailUri = Uri.parse(uriText);
		intent = new Intent(android.content.Intent.ACTION_SEND, mailUri);
		// EXTRA_EMAIL takes a String array, so the single address is wrapped in one.
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { EMail });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, Suject);
		// Intent.setType clears the data URI set in the constructor, so resolution depends on
		// ACTION_SEND and this MIME type.
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		boolean ret = false;
		try {
            activity.startActivity(intent);
			ret = true;
		} catch (Exception e) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			// The message shows the address that could not be handled, followed by the localized
			// string resource.
			dlg.setMessage("EMail : " + EMail + "\n" + activity.getString(R.string.msg_no_open_app));
			dlg.setIcon(android.R.drawable.ic_dialog_alert);
			// A non-cancelable dialog ignores back presses and outside taps, so the Close button
			// is the only way to dismiss it.
			dlg.setCancelable(false);
			dlg.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			dlg.show();
		}
		return ret;
	}

	// -----------------------------------------------------------------------------------------
	// Part : SMS
	// -----------------------------------------------------------------------------------------
	boolean sendSMS(ParsedResult result) {
		// Returns false for a null or non-SMS result. Otherwise it sends the first number and the
		// body to the String overload.
		if (result == null)
			return false;
		if (!(result instanceof SMSParsedResult))
			return false;

		SMSParsedResult smsResult = (SMSParsedResult) result;
		if (smsResult == null)
			return false;

		String number = "";

		// Only the first number is used, formatted for display, and any further numbers are
		// ignored. With an empty array, the number stays "" and the composer opens with no
		// recipient.
		if (smsResult.getNumbers().length >= 1)
			number = PhoneNumberUtils.formatNumber(smsResult.getNumbers()[0]);

        return sendSMS(number, smsResult.getBody());
	}

	/**
	 * Opens an SMS composer addressed through an "smsto:" URI with the body pre-filled. Example:
	 * number "555-1234" gives data "smsto:555-1234". Failures show the alert and return false.
	 */
	boolean sendSMS(String number, String body) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + number));
		// "sms_body" is the extra that messaging apps read for the pre-filled text.
		sendIntent.putExtra("sms_body", body);
		boolean ret = false;
		try {
            activity.startActivity(sendIntent);
			ret = true;
		} catch (Exception e) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			dlg.setMessage("Number : " + number + "\n" + activity.getString(R.string.msg_no_open_app));
			dlg.setIcon(android.R.drawable.ic_dialog_alert);
			dlg.setCancelable(false);
			dlg.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			dlg.show();
		}
		return ret;
	}

	// -----------------------------------------------------------------------------------------
	// Part : Number
	// -----------------------------------------------------------------------------------------
	boolean dialNumber(String formatedNumber){
		// The number is formatted again before the tel: URI is built. ACTION_DIAL only opens the
		// dialer with the number filled in; the user places the call, and no call permission is
		// needed.
		String newPhoneNum = PhoneNumberUtils.formatNumber(formatedNumber);
		Uri uri = Uri.parse("tel:" + newPhoneNum);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		boolean ret = false;
		try {
            activity.startActivity(intent);
			ret = true;
		} catch(Exception e){
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			// The alert shows the reformatted number, not the argument as passed in.
			dlg.setMessage("Number : " + newPhoneNum + "\n" + activity.getString(R.string.msg_no_open_app));
			dlg.setIcon(android.R.drawable.ic_dialog_alert);
			dlg.setCancelable(false);
			dlg.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			dlg.show();
		}
		return ret;
	}

	// -----------------------------------------------------------------------------------------
	// Part : URL
	// -----------------------------------------------------------------------------------------
	public boolean openURL(String url){
		// Uri.parse does no validation, so any scheme is handed to ACTION_VIEW, and the first app
		// that claims it opens it. Any exception while starting shows the alert and returns false.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		boolean ret = false;
		try {
			activity.startActivity(intent);
			ret = true;
		} catch(Exception e){
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			dlg.setMessage("URL : " + url + "\n" + activity.getString(R.string.msg_no_open_app));
			dlg.setIcon(android.R.drawable.ic_dialog_alert);
			dlg.setCancelable(false);
			dlg.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			dlg.show();
		}
		return ret;
	}

	// -----------------------------------------------------------------------------------------
	// Part : GEO
	// -----------------------------------------------------------------------------------------
	boolean openGEO(String url){
		// Same flow as openURL, but only ActivityNotFoundException is caught. Any other exception
		// from startActivity propagates to the caller.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		boolean ret = false;
		try {
			activity.startActivity(intent);
			ret = true;
		} catch(ActivityNotFoundException e){
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			// The alert labels the value as an address and shows the URI string unchanged.
			dlg.setMessage("Address : " + url + "\n" + activity.getString(R.string.msg_no_open_app));
			dlg.setIcon(android.R.drawable.ic_dialog_alert);
			dlg.setCancelable(false);
			dlg.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			dlg.show();
		}
		return ret;
	}

	// -----------------------------------------------------------------------------------------
	// Part : WIFI
	// -----------------------------------------------------------------------------------------
	boolean connectWIFI(ParsedResult result, String resultTitle){
		// Returns false for a null or non-Wi-Fi result. Otherwise it starts a background thread
		// and returns true at once, before any network is added, so true only means the attempt
		// began. The caller gets no signal about whether the connection succeeded.
		if (result == null)
			return false;
		if (!(result instanceof WifiParsedResult))
			return false;
		final WifiParsedResult wifiRes = (WifiParsedResult)result;
		// The work runs off the calling thread because of the fixed sleep below. On the UI thread
		// that sleep would freeze the screen.
		Thread thread = new Thread(new Runnable(){
			public void run(){
				String Ssid = wifiRes.getSsid();
				String Password = wifiRes.getPassword();
				String Netencrp = wifiRes.getNetworkEncryption();
				// The WifiManager is taken from the application context rather than directly from
				// the activity.
				Context context = activity.getApplicationContext();
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				wifi.setWifiEnabled(true);
				// give the radio time to come up before adding the network
				try {
					// The delay is a fixed 2500 ms wait. If the thread is interrupted, the trace
					// is printed and configuration carries on.
					Thread.sleep(2500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Only exact-case "WPA", "WPA2" and "WEP" are handled. Any other encryption value,
				// including null, leads to no network being added.
				if( (Netencrp != null) && (Netencrp.equals("WPA") || Netencrp.equals("WPA2"))) {
					WifiConfiguration wifiCong = new WifiConfiguration();
					wifiCong.SSID = "\"" + Ssid + "\"";   // Please note the quotes. String should contain ssid in quotes
					wifiCong.allowedProtocols.set(WifiConfiguration.Protocol.RSN);     // For WPA2
					wifiCong.allowedProtocols.set(WifiConfiguration.Protocol.WPA);     // For WPA
					// The WPA branch sets WPA_PSK key management and allows both TKIP and CCMP, so
					// a network using either cipher can match.
					wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
					wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
					wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
					wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
					wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
					wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
					wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

					// A WPA passphrase is given to WifiConfiguration inside double quotes. For
					// example, secret becomes "\"secret\"".
					wifiCong.preSharedKey = "\""+ Password +"\"";

					// addNetwork returns the new network id, saveConfiguration persists it, and
					// enableNetwork with true disables the other saved networks so the device
					// tries this one.
					int netId = wifi.addNetwork(wifiCong);
					wifi.saveConfiguration();
					wifi.enableNetwork(netId, true);
				} else if( (Netencrp != null) && (Netencrp.equals("WEP") )) {
					WifiConfiguration wifiCong = new WifiConfiguration();
					wifiCong.SSID = "\"" + Ssid + "\"";
					// A WEP network is configured with key management NONE plus a key in wepKeys.
					// Both OPEN and SHARED authentication are allowed.
					wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
					wifiCong.allowedProtocols.set(WifiConfiguration.Protocol.RSN);     // For WPA2
					wifiCong.allowedProtocols.set(WifiConfiguration.Protocol.WPA);     // For WPA
					wifiCong.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
					wifiCong.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

					wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
					wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
					wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
					wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

					// hex WEP keys are used as-is, others are quoted
					if(isHexWepKey(Password))
						wifiCong.wepKeys[0] = Password;
					else
						wifiCong.wepKeys[0] = "\""+ Password +"\"";

					// The transmit index points at slot 0, which is where the key was just stored.
					wifiCong.wepTxKeyIndex = 0;

					// The same add, save and enable sequence as the WPA branch, applied to the WEP
					// configuration.
					int netId = wifi.addNetwork(wifiCong);
					wifi.saveConfiguration();
					wifi.enableNetwork(netId, true);
				}
			}
		});
		thread.start();
		return true;
	}

	/**
	 * Reports whether a WEP key is written as raw hex. It must have exactly 10, 26 or 58
	 * characters, all hex digits in either case. Examples: "abcdefABCD" is true and is stored
	 * unquoted; "password12" is false and gets quoted; null is false.
	 */
	private static boolean isHexWepKey(String s)
	{
		if (s == null)
		{
			return false;
		}
		int len = s.length();
		// Any other length is rejected before the characters are checked, so a 12-digit hex string
		// returns false.
		if (len != 10 && len != 26 && len != 58) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			// Accepts 0-9, a-f and A-F. The first other character ends the scan with false.
			if (((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'f')) || ((c >= 'A') && (c <= 'F'))) {
				continue;
			}
			return false;
		}
		return true;
	}

	private void showGooglePlayAppAction(String strAppPackageName){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strAppPackageName));
		try {
            activity.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + strAppPackageName)));
		}
	}

	// picks a random number from 0 to 7 that is not the running app's own number
	public int getShowCustomerNumber() {
		// 999 lies outside 0 to 7, so when the package is not in the list, no draw is excluded.
		int Customer = 999;
		String packageName = activity.getPackageName();
		// Each listed package name gets the index whose builder in the dispatch methods promotes
		// that same package. Excluding it below means the running app is not offered its own
		// listing.
		if(packageName.equals("com.application_4u.qrcode.barcode")) {
			Customer = 0;
		} else if (packageName.equals("com.application_4u.qrcode.barcode.scanner.reader.flashlight")) {
			Customer = 1;
		} else if (packageName.equals("tw.mobileapp.qrcode.banner")) {
			Customer = 2;
		} else if (packageName.equals("tw.mobileapp.qrcode.barcode.ultra")) {
			Customer = 3;
		} else if (packageName.equals("com.fancyapp.qrcode.barcode.scanner.reader")) {
			Customer = 4;
		} else if (packageName.equals("com.fancyapp.magnifier.microscope.telescope")) {
			Customer = 5;
		} else if (packageName.equals("com.dalsato.qrcode.reader.barcode.scanner.flashlight")) {
			Customer = 6;
		} else if (packageName.equals("com.dalsato.sudoku")) {
			Customer = 7;
		}

		// Rejection sampling: (int)(Math.random()*8) gives 0 to 7 evenly, and a draw equal to the
		// excluded index is retried. Example: own index 6, draws 6 then 3, returns 3. On average
		// it takes 8/7 draws.
		while(true){
			int nTemp = (int)(Math.random()*8); //0 to 7
			if(nTemp != Customer)
			{
				Customer = nTemp;
				break;
			}
		}
		return Customer;
	}

	/**
	 * Shows the banner for a random index. getShowCustomerNumber only returns 0 to 7, and each of
	 * those values calls exactly one banner builder.
	 */
	public void showCustomerBanner(LinearLayout lnBannerCustomer, boolean bHasAdmob) {
		int Customer = getShowCustomerNumber();
		if(Customer == 0) {
			showCustomerBannerQR2(lnBannerCustomer, bHasAdmob);
		} else if (Customer == 1) {
			showCustomerBannerQR2L(lnBannerCustomer, bHasAdmob);
		} else if (Customer == 2) {
			showCustomerBannerQR3(lnBannerCustomer, bHasAdmob);
		} else if (Customer == 3) {
			showCustomerBannerQR3U(lnBannerCustomer, bHasAdmob);
		} else if (Customer == 4) {
			showCustomerBannerQR4(lnBannerCustomer, bHasAdmob);
		} else if (Customer == 5) {
			showCustomerBannerZM4(lnBannerCustomer, bHasAdmob);
		} else if (Customer == 6) {
			showCustomerBannerQR5(lnBannerCustomer, bHasAdmob);
		} else if (Customer == 7) {
			showCustomerBannerSD5(lnBannerCustomer, bHasAdmob);
		}
	}

	/**
	 * Picks a random index and hands it to the three-argument overload, so the same exclusion rule
	 * applies.
	 */
	public void showCustomerNative(FrameLayout fn, boolean bHasAdmob) {
		int Customer = getShowCustomerNumber();
		showCustomerNative(fn, bHasAdmob, Customer);
	}

	/**
	 * Lets the caller choose which native view is built. Any value outside 0 to 7 builds nothing
	 * and leaves the container unchanged.
	 */
	public void showCustomerNative(FrameLayout fn, boolean bHasAdmob, int Customer) {
		if(Customer == 0) {
			showCustomerNativeQR2(fn, bHasAdmob);
		} else if (Customer == 1) {
			showCustomerNativeQR2L(fn, bHasAdmob);
		} else if (Customer == 2) {
			showCustomerNativeQR3(fn, bHasAdmob);
		} else if (Customer == 3) {
			showCustomerNativeQR3U(fn, bHasAdmob);
		} else if (Customer == 4) {
			showCustomerNativeQR4(fn, bHasAdmob);
		} else if (Customer == 5) {
			showCustomerNativeZM4(fn, bHasAdmob);
		} else if (Customer == 6) {
			showCustomerNativeQR5(fn, bHasAdmob);
		} else if (Customer == 7) {
			showCustomerNativeSD5(fn, bHasAdmob);
		}
	}

	/**
	 * Builder pattern shared by every banner method: inflate the banner layout without attaching
	 * it, then fill the headline text, the icon and the install button. All three views are wired
	 * to the same store listing. Each view is null-checked, so a layout that lacks an id still
	 * works. Any exception is swallowed, so a failed build adds nothing.
	 */
	public void showCustomerBannerQR5(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		try {
			// Passing the container with attachToRoot false gives the inflated root its layout
			// params without adding it yet. addView below does the attaching.
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr5));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap that arrives while the activity is finishing is ignored, so no
						// store page is launched from a closing screen.
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr5_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}
			// A freshly inflated, unattached view has no parent, so this normally does nothing. It
			// guards addView, which throws when a child already has a parent.
			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// When bHasAdmob is true, the container's children are removed first so the banner
			// replaces them. When it is false, the banner is added after any existing children.
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
		} catch (Exception ex) {

		}
	}


	/**
	 * Native-size counterpart of showCustomerBannerQR5. It inflates custom_native_content into a
	 * FrameLayout and uses the same headline string, icon and store package. The three click
	 * targets follow the same finishing guard.
	 */
	public void showCustomerNativeQR5(FrameLayout fn, boolean bHasAdmob) {
		if(fn == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_native_content, fn, false);

			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			ImageView imagePic = (ImageView)view.findViewById(R.id.app_image);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);
			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr5));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr5_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}
			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}

			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// With bHasAdmob true, the frame is emptied so the new view is its only child.
			// Otherwise the view is stacked on top of the existing children.
			if(bHasAdmob) {
				if (fn.getChildCount() > 0) fn.removeAllViews();
			}
			fn.addView(view);

		} catch (Exception ex) {

		}
	}

	/**
	 * Same steps as the QR5 banner, with the text_qr51 headline, the qr51_icon drawable and a
	 * different store package. Dispatch in showCustomerBanner does not select it, so it runs only
	 * when called directly.
	 */
	public void showCustomerBannerQR51(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr51));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every click target in this builder opens the same listing as the others,
						// so the headline, icon and button behave identically.
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.isbn.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr51_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.isbn.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.isbn.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}
			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// The replace-or-append rule is the same as in the other banner builders.
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
		} catch (Exception ex) {

		}
	}


	/**
	 * Native counterpart of showCustomerBannerQR51. Like the banner, it is not among the eight
	 * builders reachable through showCustomerNative's index dispatch.
	 */
	public void showCustomerNativeQR51(FrameLayout fn, boolean bHasAdmob) {
		if(fn == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_native_content, fn, false);

			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			ImageView imagePic = (ImageView)view.findViewById(R.id.app_image);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);
			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr51));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.isbn.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr51_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.isbn.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}
			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.isbn.qrcode.reader.barcode.scanner.flashlight");
					}
				});
			}

			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// The frame is only emptied when bHasAdmob is true.
			if(bHasAdmob) {
				if (fn.getChildCount() > 0) fn.removeAllViews();
			}
			fn.addView(view);

		} catch (Exception ex) {

		}
	}


	/**
	 * A compact variant of the SD5 banner that inflates custom_banner_small_content. Dispatch
	 * never selects it, so callers invoke it directly.
	 */
	public void showCustomerBannerSmallSD5(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_small_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_sd5));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.sudoku");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sd5_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.sudoku");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.sudoku");
					}
				});
			}
			// Guards addView against a view that already has a parent, as in the other builders.
			if(view.getParent() != null){
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
			// invalidate requests a redraw of the container once the child is added.
			lnBannerCustomerLoadAD.invalidate();
		}
		catch (Exception ex)
		{
		}
	}


	/**
	 * Banner builder for index 7 of showCustomerBanner. It uses the full banner layout with the
	 * text_sd5 headline and sd5_icon, and invalidates the container afterwards like the small
	 * variant.
	 */
	public void showCustomerBannerSD5(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		// Verbose log tagged with the class name, written before inflation on each call, including
		// calls that later fail inside the try.
		Log.v("QRUtility", "showCustomerBannerSD5");

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_sd5));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.sudoku");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sd5_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.sudoku");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.sudoku");
					}
				});
			}
			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// Replace-or-append follows bHasAdmob, as in the other builders.
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
			lnBannerCustomerLoadAD.invalidate();
		} catch (Exception ex) {

		}
	}


	/**
	 * Native builder for index 7 of showCustomerNative. It is the same as the other native
	 * builders apart from the SD5 headline, icon and store package.
	 */
	public void showCustomerNativeSD5(FrameLayout fn, boolean bHasAdmob) {
		if(fn == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_native_content, fn, false);

			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			ImageView imagePic = (ImageView)view.findViewById(R.id.app_image);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);
			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_sd5));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.sudoku");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sd5_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.sudoku");
					}
				});
			}
			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.dalsato.sudoku");
					}
				});
			}

			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob) {
				if (fn.getChildCount() > 0) fn.removeAllViews();
			}
			fn.addView(view);

		} catch (Exception ex) {

		}
	}

	/**
	 * Banner builder for index 4. It uses the text_qr4 headline, qr4_icon and the matching store
	 * package, with the same null checks, finishing guard and swallowed exceptions.
	 */
	public void showCustomerBannerQR4(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr4));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr4_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
					}
				});
			}
			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
		} catch (Exception ex) {

		}
	}


	/**
	 * Native builder for index 4, the FrameLayout counterpart of showCustomerBannerQR4.
	 */
	public void showCustomerNativeQR4(FrameLayout fn, boolean bHasAdmob) {
		if(fn == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_native_content, fn, false);

			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			ImageView imagePic = (ImageView)view.findViewById(R.id.app_image);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);
			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr4));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr4_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
					}
				});
			}
			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
					}
				});
			}

			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// Clearing happens only under bHasAdmob. A false flag adds this view on top of the
			// frame's current children.
			if(bHasAdmob) {
				if (fn.getChildCount() > 0) fn.removeAllViews();
			}
			fn.addView(view);

		} catch (Exception ex) {

		}
	}

	/**
	 * Banner builder for index 5, with the text_zm4 headline and zm4_icon. Its listing package is
	 * the one that getShowCustomerNumber maps to index 5.
	 */
	public void showCustomerBannerZM4(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_zm4));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.zm4_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
					}
				});
			}
			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
		} catch (Exception ex) {

		}
	}


	/**
	 * Native builder for index 5. Apart from the container type and layout, it mirrors
	 * showCustomerBannerZM4.
	 */
	public void showCustomerNativeZM4(FrameLayout fn, boolean bHasAdmob) {
		if(fn == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_native_content, fn, false);

			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			ImageView imagePic = (ImageView)view.findViewById(R.id.app_image);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);
			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_zm4));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.zm4_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
					}
				});
			}
			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
					}
				});
			}

			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob) {
				if (fn.getChildCount() > 0) fn.removeAllViews();
			}
			fn.addView(view);

		} catch (Exception ex) {

		}
	}

	/**
	 * Banner builder for index 2, which promotes the package that getShowCustomerNumber maps to 2.
	 * It uses the text_qr3 headline and qr3_icon.
	 */
	public void showCustomerBannerQR3(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr3));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr3_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
					}
				});
			}
			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
		} catch (Exception ex) {

		}
	}

	/**
	 * Native builder for index 2. It has the same headline, icon and listing as
	 * showCustomerBannerQR3.
	 */
	public void showCustomerNativeQR3(FrameLayout fn, boolean bHasAdmob) {
		if(fn == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_native_content, fn, false);

			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			ImageView imagePic = (ImageView)view.findViewById(R.id.app_image);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);
			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr3));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr3_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
					}
				});
			}
			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
					}
				});
			}

			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob) {
				if (fn.getChildCount() > 0) fn.removeAllViews();
			}
			fn.addView(view);

		} catch (Exception ex) {

		}
	}

	/**
	 * Banner builder for index 3, with the text_qr3u headline and qr3u_icon. Its target package
	 * matches entry 3 of the package list.
	 */
	public void showCustomerBannerQR3U(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr3u));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr3u_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
					}
				});
			}
			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
		} catch (Exception ex) {

		}
	}

	/**
	 * Native builder for index 3, the FrameLayout counterpart of showCustomerBannerQR3U.
	 */
	public void showCustomerNativeQR3U(FrameLayout fn, boolean bHasAdmob) {
		if(fn == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_native_content, fn, false);

			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			ImageView imagePic = (ImageView)view.findViewById(R.id.app_image);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);
			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr3u));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr3u_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
					}
				});
			}
			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
					}
				});
			}

			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob) {
				if (fn.getChildCount() > 0) fn.removeAllViews();
			}
			fn.addView(view);

		} catch (Exception ex) {

		}
	}

	/**
	 * Banner builder for index 0. Its listing package is the first entry checked in
	 * getShowCustomerNumber, so that app never sees this banner.
	 */
	public void showCustomerBannerQR2(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr2));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr2_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode");
					}
				});
			}
			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
		} catch (Exception ex) {

		}
	}

	/**
	 * Native builder for index 0. It has the same strings and target as showCustomerBannerQR2.
	 */
	public void showCustomerNativeQR2(FrameLayout fn, boolean bHasAdmob) {
		if(fn == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_native_content, fn, false);

			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			ImageView imagePic = (ImageView)view.findViewById(R.id.app_image);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);
			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr2));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr2_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode");
					}
				});
			}
			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode");
					}
				});
			}

			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob) {
				if (fn.getChildCount() > 0) fn.removeAllViews();
			}
			fn.addView(view);

		} catch (Exception ex) {

		}
	}

	/**
	 * Banner builder for index 1, with the text_qr2l headline and qr2l_icon. Its package matches
	 * entry 1 of the package list.
	 */
	public void showCustomerBannerQR2L(LinearLayout lnBannerCustomerLoadAD, boolean bHasAdmob) {

		if(lnBannerCustomerLoadAD == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, lnBannerCustomerLoadAD, false);
			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);

			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr2l));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode.scanner.reader.flashlight");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr2l_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode.scanner.reader.flashlight");
					}
				});
			}

			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode.scanner.reader.flashlight");
					}
				});
			}
			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if(bHasAdmob){
				if (lnBannerCustomerLoadAD.getChildCount() > 0) lnBannerCustomerLoadAD.removeAllViews();
			}
			lnBannerCustomerLoadAD.addView(view);
		} catch (Exception ex) {

		}
	}

	/**
	 * Native builder for index 1 and the last of the eight in showCustomerNative's dispatch. Like
	 * the others, it swallows any exception from inflation or addView.
	 */
	public void showCustomerNativeQR2L(FrameLayout fn, boolean bHasAdmob) {
		if(fn == null) {
			return;
		}

		try {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_native_content, fn, false);

			TextView txtTitle = (TextView)view.findViewById(R.id.app_headline);
			ImageView imageIcon = (ImageView)view.findViewById(R.id.app_icon);
			ImageView imagePic = (ImageView)view.findViewById(R.id.app_image);
			Button btnInstall = (Button)view.findViewById(R.id.app_install);
			if(txtTitle != null) {
				txtTitle.setText(activity.getString(R.string.text_qr2l));
				txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode.scanner.reader.flashlight");
					}
				});
			}
			if(imageIcon != null) {
				imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr2l_icon));
				imageIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode.scanner.reader.flashlight");
					}
				});
			}
			if(btnInstall != null) {
				btnInstall.setText(activity.getString(R.string.btn_install));
				btnInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isFinishing()) return;
						showGooglePlayAppAction("com.application_4u.qrcode.barcode.scanner.reader.flashlight");
					}
				});
			}

			if(view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// The final replace-or-append decision follows the same bHasAdmob rule as every other
			// builder.
			if(bHasAdmob) {
				if (fn.getChildCount() > 0) fn.removeAllViews();
			}
			fn.addView(view);

		} catch (Exception ex) {

		}
	}
}
