package inc.star.hidephonenumber.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import inc.star.hidephonenumber.Contact;
import inc.star.hidephonenumber.ContactsActivity;
import inc.star.hidephonenumber.DbHelper;
import inc.star.hidephonenumber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: launches ContactsActivity under Robolectric (the app's host here) as the phone's
 * launcher would, with ContactsProviderStub registered and seeded from the contacts file named by
 * -Dcontacts (default stubs/contacts.txt), and prints what the screen shows. -Dsteps runs the
 * user's taps and typing, separated by ";", printing the screen after each:
 * type TEXT (type alone clears the box), tap NAME (a list row), choose ENTRY (a menu entry or a
 * number in the open dialog), tick NAME (the row's CheckBox), hide (button_secure), yes, no, back.
 * Contacts file: one contact a line, "name | number:type | number:type"; the type is optional.
 * Not a test: a plain "mvn test" skips it, "mvn -q -B test -Dtest=StartContacts" runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartContacts {

    private static final List<Runnable> TASKS = new ArrayList<>();
    private ContactsActivity activity;

    @Test
    public void start() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("contacts", "stubs/contacts.txt")), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                String[] fields = line.split("\\|");
                addContact(resolver, fields[0].trim(), Arrays.copyOfRange(fields, 1, fields.length));
            }
        }
        holdTasks();
        activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        print("started");
        settle();
        print("loaded");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                step(activity, step.trim());
                print(step.trim());
            }
        }
        System.out.println("device contacts: " + String.join(", ", deviceContacts(resolver)));
        System.out.println("secured: " + secured());
    }

    /** Adds a contact to the stand-in provider; each number is "number" or "number:type". */
    public static Uri addContact(ContentResolver resolver, String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        Uri uri = resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
        for (String number : numbers) {
            String[] parts = number.trim().split(":");
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, uri.getLastPathSegment());
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, parts[0].trim());
            phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, parts.length > 1 ? parts[1].trim() : "2");
            resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        }
        return uri;
    }

    /**
     * Holds every AsyncTask's work until settle() runs it, so that what shows while loading can be
     * seen. Call it before building the activity.
     */
    public static void holdTasks() {
        TASKS.clear();
        ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
    }

    /** Runs the held AsyncTask work, one task after another, and what each posts to the main looper. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (!TASKS.isEmpty()) {
            TASKS.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs one step of -Dsteps on the activity's real views, then settle(). */
    public static void step(ContactsActivity activity, String step) {
        String verb = step.split(" ", 2)[0];
        String arg = step.substring(verb.length()).trim();
        ListView list = activity.findViewById(R.id.list_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (verb) {
            case "type":
                ((EditText) activity.findViewById(R.id.search_view)).setText(arg);
                break;
            case "tap":
                shadowOf(list).performItemClick(rowOf(list, arg));
                break;
            case "tick":
                shadowOf(list).populateItems();
                list.getChildAt(rowOf(list, arg)).findViewById(R.id.contact_selected).performClick();
                break;
            case "choose":
                ListView menu = dialog.findViewById(R.id.dialogueList);
                shadowOf(menu).performItemClick(shadowOf(menu).findIndexOfItemContainingText(arg));
                break;
            case "hide":
                activity.findViewById(R.id.button_secure).performClick();
                break;
            case "yes":
                dialog.findViewById(R.id.button_yes).performClick();
                break;
            case "no":
                dialog.findViewById(R.id.button_no).performClick();
                break;
            case "back":
                activity.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
        settle();
    }

    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Contact) list.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No row named " + name);
    }

    private void print(String when) {
        System.out.println("== " + when);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            System.out.println("progress dialog: " + shadowOf((ProgressDialog) dialog).getMessage());
        }
        ListView list = activity.findViewById(R.id.list_view);
        TextView empty = activity.findViewById(R.id.empty_view);
        if (list.getVisibility() == View.VISIBLE) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Contact contact = (Contact) list.getAdapter().getItem(i);
                rows.add(contact.getName() + (contact.isSelected() ? " [x]" : ""));
            }
            System.out.println("list: " + String.join(", ", rows));
        } else if (empty.getVisibility() == View.VISIBLE) {
            System.out.println("empty view: " + empty.getText());
        } else {
            System.out.println("loading");
        }
        if (dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
            ListView menu = dialog.findViewById(R.id.dialogueList);
            if (menu != null) {
                System.out.println("dialog: " + String.join(" / ", menuEntries(dialog)));
            } else {
                ViewGroup hide = (ViewGroup) dialog.findViewById(R.id.button_yes).getParent().getParent();
                System.out.println("dialog: " + ((TextView) hide.getChildAt(0)).getText() + " Yes / No");
            }
        }
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent.getAction() + " " + (intent.getData() != null ? intent.getData()
                    : intent.getType() + " address=" + intent.getStringExtra("address")));
        }
        if (activity.isFinishing()) {
            System.out.println("screen closed");
        }
    }

    /** The entries that the menu dialog (custom_dialog_c) lists. */
    public static List<String> menuEntries(Dialog dialog) {
        ListView menu = dialog.findViewById(R.id.dialogueList);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            entries.add(String.valueOf(menu.getAdapter().getItem(i)));
        }
        return entries;
    }

    /** The display names that the stand-in provider holds, in the order they were added. */
    public static List<String> deviceContacts(ContentResolver resolver) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
            }
        }
        return names;
    }

    private String secured() {
        List<String> rows = new ArrayList<>();
        try (DbHelper db = new DbHelper(activity); Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT name, numbers, types FROM secured_contacts ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " (" + cursor.getString(1) + "; types " + cursor.getString(2) + ")");
            }
        }
        return String.join(", ", rows);
    }
}
