/*
 * Drives ContactsActivity under Robolectric against ContactsProviderStub. The tests check the
 * list, dialogs and started intents, which contacts leave the provider, and which rows land in
 * DbHelper's table; two tests check DbHelper and PinnedHeaderAdapterC directly. setUp registers
 * the provider and holds AsyncTask work, so a test seeds first, then builds the activity, then
 * calls settle() to let loading finish. Each step goes through StartContacts.step, which acts on
 * the real views and settles afterwards, so assertions after a step see its finished result.
 */
package inc.star.hidephonenumber;

import static inc.star.hidephonenumber.stubs.StartContacts.addContact;
import static inc.star.hidephonenumber.stubs.StartContacts.deviceContacts;
import static inc.star.hidephonenumber.stubs.StartContacts.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import inc.star.hidephonenumber.stubs.ContactsProviderStub;
import inc.star.hidephonenumber.stubs.StartContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    private ContentResolver resolver;
    /**
     * Set by open() or by a test itself; rows() and secured() read through it, so they need an
     * activity first.
     */
    private ContactsActivity activity;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Registered before any seeding, since addContact inserts through this resolver.
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        // Clears work held from an earlier test and holds new AsyncTask work until settle().
        StartContacts.holdTasks();
    }

    private void seedAndOpen() {
        seed();
        open();
    }

    /**
     * Inserted in this order, so the ids run Dan Brown 1, Ann Lee 2, No Number 3 and Carla Diaz 4,
     * as the secured rows below show. A number without :type gets type 2, and No Number has no
     * phone row, so it is never listed.
     */
    private void seed() {
        addContact(resolver, "Dan Brown", "555-0105");
        addContact(resolver, "Ann Lee", "555-0102:2", "555-0103:1");
        addContact(resolver, "No Number");
        addContact(resolver, "Carla Diaz", "555-0101:3");
    }

    private void open() {
        // setup() takes the activity through create, start and resume; any AsyncTask work it
        // starts waits for settle().
        activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        settle();
    }

    /**
     * Reads the adapter's items rather than drawn rows, so it gives the current list order even
     * for rows not laid out.
     */
    private List<String> rows() {
        ListView list = activity.findViewById(R.id.list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Contact) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** A step as the start takes it: "type an", "tap Ann Lee", "choose Call", "tick Ann Lee", "hide", "yes", "no". */
    private void step(String step) {
        StartContacts.step(activity, step);
    }

    private List<String> menuEntries() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return StartContacts.menuEntries(dialog);
    }

    /** Rows of DbHelper's table as "id|name|numbers|types", by name. */
    private List<String> secured() {
        List<String> rows = new ArrayList<>();
        // Opens the database through DbHelper with the activity's context, so it reads what the
        // activity wrote. ORDER BY name fixes the order of several rows, putting Ann Lee before
        // Dan Brown.
        try (DbHelper db = new DbHelper(activity); Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT id, name, numbers, types FROM " + DbHelper.TABLE_CONTACTS + " ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(3));
            }
        }
        return rows;
    }

    private Intent onlyStartedIntent() {
        // The second call must find nothing, so the step started exactly one activity; both calls
        // consume the queue, leaving it empty for the next check.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        return intent;
    }

    @Test
    public void opensWithTheContactsThatHaveNumbersSortedByName() {
        seed();
        activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Checked before settle(): the held work has not run yet, so the progress dialog is still
        // up.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Please wait, Loading contacts.", shadowOf(progress).getMessage());
        settle();
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("Ann Lee", "Carla Diaz", "Dan Brown"), rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyDeviceShowsTheEmptyView() {
        addContact(resolver, "No Number");
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
        TextView empty = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.no_contacts), empty.getText().toString());
    }

    @Test
    public void searchShowsTheMatchesOfEachQueryAmongAllContacts() {
        seedAndOpen();
        // AN matches Ann Lee and Dan Brown whatever the case; Carla Diaz holds no "an".
        step("type AN");
        assertEquals(Arrays.asList("Ann Lee", "Dan Brown"), rows());
        step("type a");
        assertEquals(Arrays.asList("Ann Lee", "Carla Diaz", "Dan Brown"), rows());
        // A query that matches nothing, like an empty one, leaves all three contacts listed rather
        // than an empty list.
        step("type zzz");
        assertEquals(Arrays.asList("Ann Lee", "Carla Diaz", "Dan Brown"), rows());
        step("type");
        assertEquals(Arrays.asList("Ann Lee", "Carla Diaz", "Dan Brown"), rows());
    }

    @Test
    public void callAndSmsOnAOneNumberContact() {
        seedAndOpen();
        step("tap Dan Brown");
        assertEquals(Arrays.asList("Call", "Sms", "Secure it"), menuEntries());
        // With one number, Call dials at once with a tel: URI and no number picker, and the menu
        // dialog closes.
        step("choose Call");
        Intent call = onlyStartedIntent();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:555-0105", call.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        step("tap Dan Brown");
        // Sms opens the messaging view with the number as the address extra and an empty body.
        step("choose Sms");
        Intent sms = onlyStartedIntent();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("555-0105", sms.getStringExtra("address"));
        assertEquals("", sms.getStringExtra("sms_body"));
    }

    @Test
    public void callAndSmsOnATwoNumberContactUseThePickedNumber() {
        seedAndOpen();
        step("tap Ann Lee");
        // With two numbers, Call first lists them in the order they were seeded, and nothing
        // starts until one is picked.
        step("choose Call");
        assertEquals(Arrays.asList("555-0102", "555-0103"), menuEntries());
        assertNull(shadowOf(activity).getNextStartedActivity());
        step("choose 555-0103");
        assertEquals("tel:555-0103", onlyStartedIntent().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        step("tap Ann Lee");
        step("choose Sms");
        assertEquals(Arrays.asList("555-0102", "555-0103"), menuEntries());
        step("choose 555-0103");
        assertEquals("555-0103", onlyStartedIntent().getStringExtra("address"));
    }

    @Test
    public void aRowTappedInSearchResultsOpensTheMenuAndActs() {
        seedAndOpen();
        step("type an");
        step("tap Ann Lee");
        assertEquals(Arrays.asList("Call", "Sms", "Secure it"), menuEntries());
        step("choose Sms");
        step("choose 555-0102");
        assertEquals("555-0102", onlyStartedIntent().getStringExtra("address"));

        // The search is typed again, so the second round also starts from filtered rows.
        step("type an");
        step("tap Ann Lee");
        step("choose Call");
        step("choose 555-0103");
        assertEquals("tel:555-0103", onlyStartedIntent().getDataString());
    }

    @Test
    public void secureItMovesTheContactIntoTheDatabaseAndOffTheDevice() {
        seedAndOpen();
        step("tap Ann Lee");
        step("choose Secure it");
        // Ann Lee's id 2 is stored with numbers and types comma-joined in the same order: 555-0102
        // with type 2 and 555-0103 with type 1.
        assertEquals(Arrays.asList("2|Ann Lee|555-0102,555-0103|2,1"), secured());
        // Only Ann Lee leaves the provider; the others stay in insertion order, No Number
        // included.
        assertEquals(Arrays.asList("Dan Brown", "No Number", "Carla Diaz"), deviceContacts(resolver));
        assertEquals(Arrays.asList("Carla Diaz", "Dan Brown"), rows());
    }

    @Test
    public void secureItFromSearchResultsRemovesTheContactForGood() {
        seedAndOpen();
        step("type an");
        step("tap Dan Brown");
        // Dan Brown has one number, so Call dials at once and leaves no dialog open before the
        // next tap.
        step("choose Call");
        step("tap Ann Lee");
        step("choose Secure it");
        assertEquals(Arrays.asList("2|Ann Lee|555-0102,555-0103|2,1"), secured());
        assertFalse(deviceContacts(resolver).contains("Ann Lee"));
        // Carla Diaz is listed although she does not match "an", so securing leaves the full
        // remaining list shown.
        assertEquals(Arrays.asList("Carla Diaz", "Dan Brown"), rows());

        step("type an");
        step("tap Dan Brown");
        step("choose Secure it");
        // Ann Lee does not reappear after Dan Brown is secured.
        assertEquals(Arrays.asList("Carla Diaz"), rows());
        assertEquals(Arrays.asList("No Number", "Carla Diaz"), deviceContacts(resolver));
    }

    @Test
    public void hideSelectedMovesTheTickedContactsAfterYesOnly() {
        seedAndOpen();
        step("tick Ann Lee");
        step("tick Dan Brown");
        step("tick Carla Diaz");
        // A second tick clears Carla Diaz, so only Ann Lee and Dan Brown are hidden.
        step("tick Carla Diaz");
        step("hide");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No closes the confirmation and changes nothing: there are no secured rows, all four
        // device contacts remain, and the activity stays open.
        step("no");
        assertFalse(confirm.isShowing());
        assertTrue(secured().isEmpty());
        assertEquals(4, deviceContacts(resolver).size());
        assertFalse(activity.isFinishing());

        step("hide");
        step("yes");
        // Yes stores both ticked contacts, with Dan Brown's single number under the default type
        // 2. It also removes them from the provider and closes the screen.
        assertEquals(Arrays.asList("2|Ann Lee|555-0102,555-0103|2,1", "1|Dan Brown|555-0105|2"), secured());
        assertEquals(Arrays.asList("No Number", "Carla Diaz"), deviceContacts(resolver));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hideSelectedHidesTickedSearchResults() {
        seedAndOpen();
        // The tick lands on a row of the filtered list and still reaches the hide action.
        step("type an");
        step("tick Dan Brown");
        step("hide");
        step("yes");
        assertEquals(Arrays.asList("1|Dan Brown|555-0105|2"), secured());
        assertFalse(deviceContacts(resolver).contains("Dan Brown"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondRowForAnIdAlreadyStoredIsIgnored() {
        try (DbHelper db = new DbHelper(RuntimeEnvironment.getApplication())) {
            db.insertOrIgnore("7", "Ann Lee", "photo", "555-0102", "2");
            // This row has the same id 7 with other values; CONFLICT_IGNORE keeps the first row
            // unchanged rather than replacing it.
            db.insertOrIgnore("7", "Someone Else", "photo", "555-0199", "1");
            Cursor cursor = db.getReadableDatabase().rawQuery("SELECT name, numbers FROM " + DbHelper.TABLE_CONTACTS, null);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Ann Lee", cursor.getString(0));
            assertEquals("555-0102", cursor.getString(1));
        }
    }

    @Test
    public void aRecycledRowShowsItsOwnContactsTick() {
        Contact ticked = new Contact();
        ticked.setName("Ann Lee");
        Contact plain = new Contact();
        plain.setName("Dan Brown");
        PinnedHeaderAdapterC adapter = new PinnedHeaderAdapterC(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(ticked, plain)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        CheckBox box = row.findViewById(R.id.contact_selected);
        // A click writes the box's checked state into the Contact held in its tag.
        box.performClick();
        assertTrue(ticked.isSelected());
        // The box must not take focus; in a ListView row, a focusable child would keep the row's
        // own item clicks from firing.
        assertFalse(box.isFocusable());

        // Recycling the row for position 1 re-tags the same box with plain and shows plain's
        // unchecked state, not the click made for ticked.
        assertFalse(((CheckBox) adapter.getView(1, row, parent).findViewById(R.id.contact_selected)).isChecked());
        // The listener reads the tag at click time, so clicks now toggle plain and leave ticked as
        // it was.
        box.performClick();
        assertTrue(plain.isSelected());
        assertTrue(ticked.isSelected());
        box.performClick();
        assertFalse(plain.isSelected());
    }
}
