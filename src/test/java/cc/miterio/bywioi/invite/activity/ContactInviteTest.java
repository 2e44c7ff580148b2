/*
 * Runs ContactListActivity, opened with From=1, against a fixed phone book. The phone book is
 * served by a test ContentProvider registered under the authority of the Phone content URI. The
 * provider returns the same five contacts for every query, plus one number without a name when its
 * static flag is set; tearDown clears the flag so the next test sees the default book. The tests
 * read the adapter to check sort letters, order and which contacts are left out, and check that
 * inviting starts an SMS intent to the contact's number with a share code in the body.
 */
package cc.miterio.bywioi.invite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.invite.model.ContactInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting someone from the phone's contacts: the contacts in pinyin order, an invitation by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteTest {

	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

	/** The phone book: name and number of each contact. */
	public static class PhoneBook extends ContentProvider {
		/** Whether the phone book also holds a number saved with no name. */
		static boolean nameless;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes its columns from the caller's projection, and each row supplies
			// four values in that column order: name, number, 0 and the index i.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The contacts include a number with spaces, a Chinese name, a number used as a name,
			// a lower-case name and one with no number; the expected list drops the last and files
			// the numeric name under #.
			String[][] contacts = { { "Zoe", "139 1111 0001" }, { "李雷", "13911110002" }, { "110", "110" },
					{ "anna", "13911110003" }, { "No Number", null } };
			for (int i = 0; i < contacts.length; i++) {
				cursor.addRow(new Object[] { contacts[i][0], contacts[i][1], 0, i });
			}
			if (nameless) {
				// The nameless row's last value carries the index on past the five fixed rows.
				cursor.addRow(new Object[] { null, "13911110005", 0, contacts.length });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		standin.cloud.CloudServer.start();
		// Registers PhoneBook for the contacts authority so the screen's phone-number queries
		// reach it.
		Robolectric.setupContentProvider(PhoneBook.class, Phone.CONTENT_URI.getAuthority());
	}

	@After
	public void tearDown() {
		// The flag is static, so it is reset here so that one test's setting cannot reach the
		// next.
		PhoneBook.nameless = false;
		standin.cloud.CloudServer.stop();
	}

	@Test
	public void contactsAreListedByPinyinAndInvitedBySms() throws Exception {
		CloudSession.register("13700000001").signIn();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class).putExtra("From", 1);
		Activity screen = ProgramStart.bringUp(start, QUIET);
		ListView list = (ListView) screen.findViewById(R.id.activity_contact_list_lv);

		StringBuilder order = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ContactInfo contact = (ContactInfo) list.getAdapter().getItem(i);
			order.append(contact.getSortLetters()).append(' ').append(contact.getName()).append(',');
		}
		// Four entries: "No Number" is absent, the letters run A, L, Z, and the numeric name comes
		// last under #.
		assertEquals("A anna,L 李雷,Z Zoe,# 110,", order.toString());

		View row = list.getAdapter().getView(2, null, list);
		// Row 2 is Zoe; the label shows her number with its spaces removed, then her name.
		assertEquals("13911110001 Zoe", ((TextView) row.findViewById(R.id.item_contact_list_name_tv)).getText().toString());
		row.findViewById(R.id.invite_tv).performClick();
		// The SMS intent starts only after a step that runs later, so the test polls for it.
		CloudSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13911110001", sms.getDataString());
		// The invitation text must carry a share code.
		assertTrue(sms.getStringExtra("sms_body").contains("shareCode="));
	}

	@Test
	public void aContactFoundBySearchIsInvitedWithANamelessOneListed() throws Exception {
		PhoneBook.nameless = true;
		CloudSession.register("13700000002").signIn();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class).putExtra("From", 1);
		Activity screen = ProgramStart.bringUp(start, QUIET);
		ListView list = (ListView) screen.findViewById(R.id.activity_contact_list_lv);
		// Five entries: the four from the first test plus the nameless number.
		assertEquals(5, list.getAdapter().getCount());

		((EditText) screen.findViewById(R.id.activity_contact_search_et)).setText("Zoe");
		// Typing in the search box narrows the adapter to Zoe alone.
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.invite_tv).performClick();
		CloudSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("smsto:13911110001", shadowOf(screen).getNextStartedActivity().getDataString());
	}
}
