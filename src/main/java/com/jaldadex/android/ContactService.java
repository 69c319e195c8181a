package com.jaldadex.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.jaldadex.android.daomain.Contact;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static, process-wide cache of device contacts, filled by getAllContact.
 */
public class ContactService {

	/**
	 * Lookups return null until getAllContact has filled this list.
	 */
	private static List<Contact> contacts = null;
	private static boolean contactsIsNull= true;

	/**
	 * Resets the list, so the next getAllContact queries the provider again.
	 */
	public static void clearCache() {
		contacts = null;
		contactsIsNull = true;
	}

	/**
	 * Returns the first case-insensitive name match. A null name matches nothing.
	 */
	public static Contact getContactByName(String name) {
		if (contacts == null || contacts.size() == 0)
			return null;
		for (Contact contact : contacts) {
			if (contact.getName() != null
					&& contact.getName().equalsIgnoreCase(name)) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * For each contact the name is tested before the number, so the earliest contact matching
	 * either wins.
	 */
	public static Contact getContactByNameOrNumber(String nameOrNumber) {
		if (contacts == null || contacts.size() == 0)
			return null;
		for (Contact contact : contacts) {
			if (contact.getName() != null
					&& contact.getName().equalsIgnoreCase(nameOrNumber)) {
				return contact;
			}
			if (contact.getPhoneNum() != null
					&& contact.getPhoneNum().equalsIgnoreCase(nameOrNumber)) {
				return contact;
			}
		}
		return null;
	}
	public static Contact getContactByNumber(String number) {
		if (contacts == null || contacts.size() == 0)
			return null;
		for (Contact contact : contacts) {
			if (contact.getPhoneNum() != null
					&& contact.getPhoneNum().equalsIgnoreCase(number)) {
				return contact;
			}
		}
		return null;
	}


	public static List<Contact> getAllContact(Context context) {
		// The provider is queried again on each call until a query returns at least one contact.
		if(contactsIsNull){
			contacts = new ArrayList<Contact>();
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse("content://com.android.contacts/contacts");
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor.getCount() > 0) {
				contactsIsNull = false;
			}
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				String contactId = cursor.getString(cursor
						.getColumnIndex("_id"));
				contact.setId(contactId);
				String name = cursor
						.getString(cursor
								.getColumnIndex("display_name"));
				contact.setName(name);
				Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						"contact_id = " + contactId, null, null);
				if (phones == null) {
					// Loading runs on a worker thread, so the toast is shown on the main one.
					new Handler(context.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(context, context.getString(R.string.operatorerror), 0).show();
						}
					});
				}
				while (phones != null && phones.moveToNext()) {
					String phoneNum = phones.getString(phones
							.getColumnIndex("data1"));
					// Each match overwrites the previous one, so only the last non-empty number is
					// kept. Emails follow the same rule.
					if (phoneNum != null && phoneNum.length() > 0)
						contact.setPhoneNum(phoneNum);
				}
				if (phones != null)
					phones.close();
				Cursor emails = null;
				// A failed email query is ignored, and the contact is still added without an
				// email.
				try {
					emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
							"contact_id = " + contactId, null, null);
					while (emails.moveToNext()) {
						String email = emails.getString(emails
								.getColumnIndex("data1"));
						if (email != null && email.length() > 0)
							contact.setEmail(email);
					}
				} catch (Exception ex) {
				} finally {
					if (emails != null)
						emails.close();
				}
				contacts.add(contact);
			}
		}
		return contacts;
	}
}
