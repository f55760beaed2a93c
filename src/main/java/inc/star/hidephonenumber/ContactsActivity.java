/*
 * Shows the device contacts that have phone numbers and lets the user filter them by name, dial or
 * text one, or move contacts into a local database while deleting them from the device contact
 * store. LoadContacts reads every contact on a worker thread into contacts. Each refresh then
 * points mItems at a list, assigns a fresh mListItems and starts Populate, which sorts a copy and,
 * back on the UI thread, installs a new adapter through setListAdaptor. Typing filters contacts
 * into searchcontacts and starts another Populate. A row tap opens a Call, Sms, Secure it menu
 * that finds the tapped contact as mListItems at neededPos, while the hide button saves and
 * deletes every selected row.
 */
package inc.star.hidephonenumber;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

@SuppressLint("WrongConstant")
public class ContactsActivity extends Activity {

    /**
     * Assigned only in setListAdaptor, so it is null until the first Populate run that yields rows
     * reaches onPostExecute. Each later run with rows replaces it with a new adapter over that
     * run's list.
     */
    public PinnedHeaderAdapterC mAdaptor;
    /**
     * Static, so it holds the animation loaded by the most recent onCreate of any instance;
     * SecureClickListener attaches it to the tapped button.
     */
    public static Animation push_animation;
    public static RelativeLayout rl;
    /**
     * Found in onCreate, but its click listener is set in setListAdaptor, so taps do nothing until
     * the first non-empty list has been shown.
     */
    public static Button secureContacts;
    /**
     * Every device contact with at least one phone number, filled by getContacts. Populate sorts a
     * copy of it.
     */
    ArrayList<Contact> contacts = new ArrayList<Contact>();
    EditText mSearchView;
    /**
     * Index into mListItems of the row tapped last. The nested menu listeners read it when they
     * are clicked, not when they are made, so every step of one menu acts on that row as long as
     * mListItems is not replaced in between.
     */
    private int neededPos;
    ProgressBar mLoadingView;
    ListView mListView;
    TextView mEmptyView;
    /**
     * True while the full list is shown and false after a search with at least one match. Every
     * row tap resets it to true right after opening its menu, and HideContactsDialog and the row
     * listener branch on it.
     */
    boolean is_all_contacts = true;
    /**
     * Points at contacts or searchcontacts, never a copy; each Populate copies it when made.
     */
    ArrayList<Contact> mItems;
    /**
     * Replaced together with mListItems before each Populate, and cleared by that run on its
     * worker thread.
     */
    ArrayList<Integer> mListSectionPos;
    /**
     * Matches of the latest query, rebuilt in place by getSearchContacts; mItems may point at this
     * very list.
     */
    ArrayList<Contact> searchcontacts = new ArrayList<Contact>();
    /**
     * The rows the adapter shows and that click positions index. It is replaced with an empty list
     * before every Populate run and filled by that run.
     */
    public ArrayList<Contact> mListItems;
    /**
     * Created and shown in LoadContacts.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog mProgressDialog;
    /**
     * Assigned in onCreate after the contact load starts; only insertIntodb reads it, and that
     * runs from user clicks.
     */
    private DbHelper dbHelp;
    /**
     * Labels of the row menu; the menu click handlers map positions 0, 1 and 2 to Call, Sms and
     * Secure it.
     */
    private String[] list_s;
    /**
     * The row menu opened last. The inner listeners read this field when clicked, so a number list
     * replaces the menu inside the same dialog.
     */
    private Dialog dialog;
    /**
     * Set to this instance on every onResume, so it holds whichever ContactsActivity resumed most
     * recently.
     */
    public static Activity contacts_activity;

    /**
     * Orders strings ignoring case. For example, "apple" against "Banana" gives a negative result,
     * so apple comes first, whereas NameSorter puts "Banana" first because 'B' has a lower UTF-16
     * value than 'a'.
     */
    public class SortIgnoreCase implements Comparator<String> {
        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }
    }


    /**
     * Sets up the views and starts loading contacts. Every step sits in one try, so if any step
     * throws, for example Typeface.createFromAsset on a missing font file, the later steps are
     * skipped: no load starts and no search listener is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set Activity content, get View items and so on ...
        try {
            setContentView(R.layout.activity_contacts);

            //Open the animation saved in button_push.xml
            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
            mSearchView = findViewById(R.id.search_view);
            mLoadingView = findViewById(R.id.loading_view);
            mListView = findViewById(R.id.list_view);
            mEmptyView = findViewById(R.id.empty_view);
            mEmptyView.setTypeface(Typeface.createFromAsset(this.getAssets(), "Lato-Regular.ttf"));
            rl = findViewById(R.id.relLayout4);
            secureContacts = findViewById(R.id.button_secure);

            // execute calls LoadContacts.onPreExecute on this thread before it returns, so the
            // progress dialog appears at once; the contact read itself runs on a worker thread.
            new LoadContacts().execute();
            dbHelp = new DbHelper(this);
            // Each text change runs getSearchContacts, including the setText("") that the row
            // menu's Secure it step performs.
            mSearchView.addTextChangedListener(new SearchTextWatcher());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke runs a full search and starts a new Populate.
            getSearchContacts(String.valueOf(s));
        }

    }

    /**
     * Filters contacts with a case-insensitive substring match on the trimmed name into
     * searchcontacts. It then starts Populate over the matches, or over all contacts when there
     * are none. For example, "AN" matches "Joanne" because both sides are lowercased in the
     * default locale. A query that matches nothing, or an empty box, shows the full list again
     * with is_all_contacts true.
     */
    private void getSearchContacts(String searchData) {

        try {

            // Cleared in place rather than replaced, since mItems may point at it; any Populate
            // already made holds its own copy.
            searchcontacts.clear();

            if (searchData.length() > 0) {
                // The search runs over contacts, every loaded contact, not over the rows shown,
                // so each query finds its matches whatever the previous query showed.
                for (int i = 0; i < contacts.size(); i++) {

                    // The trim affects only the comparison, and the contact keeps its stored name.
                    // For example, a stored "  Ann " still matches the query "ann".
                    String name = contacts.get(i).getName().trim();

                    if (name.toLowerCase().contains(searchData.toLowerCase())) {
                        searchcontacts.add(contacts.get(i));
                    }

                    // A contact whose trimmed name is a single letter from a to z, in either case,
                    // is taken back out right after matching, so such names never appear in search
                    // results. For example, "B" matches the query "b" and is added above, then
                    // removed here, which leaves zero matches and shows the full list. A single
                    // letter outside a to z, such as "É", stays.
                    if (name.toLowerCase().equals("a") || name.toLowerCase().equals("b") || name.toLowerCase().equals("c")
                            || name.toLowerCase().equals("d") || name.toLowerCase().equals("e") || name.toLowerCase().equals("f")
                            || name.toLowerCase().equals("g") || name.toLowerCase().equals("h") || name.toLowerCase().equals("i")
                            || name.toLowerCase().equals("j") || name.toLowerCase().equals("k") || name.toLowerCase().equals("l")
                            || name.toLowerCase().equals("m") || name.toLowerCase().equals("n") || name.toLowerCase().equals("o")
                            || name.toLowerCase().equals("p") || name.toLowerCase().equals("q") || name.toLowerCase().equals("r")
                            || name.toLowerCase().equals("s") || name.toLowerCase().equals("t") || name.toLowerCase().equals("u")
                            || name.toLowerCase().equals("v") || name.toLowerCase().equals("w") || name.toLowerCase().equals("x")
                            || name.toLowerCase().equals("y") || name.toLowerCase().equals("z")) {
                        searchcontacts.remove(contacts.get(i));
                    }
                }
            } else {
                searchcontacts.clear();
            }

            // Logs the match count at error level on every keystroke.
            Log.e("Search data size: ", Integer.toString(searchcontacts.size()));
            // Zero matches falls to the full-list branch, so an unmatched query shows every
            // contact rather than an empty list.
            if (searchcontacts.size() > 0) {
                try {
                    is_all_contacts = false;
                    mAdaptor.notifyDataSetChanged();
                    // mItems now refers to searchcontacts itself, not a copy. Populate copies that
                    // list when made, so the next keystroke can clear it.
                    mItems = searchcontacts;
                    // Both lists must be new before Populate is constructed, because it captures
                    // mListItems as its output. Reusing the old list would let that run clear the
                    // rows the current adapter still shows.
                    mListSectionPos = new ArrayList<>();
                    mListItems = new ArrayList<>();
                    new Populate().execute(mItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    is_all_contacts = true;
                    mAdaptor.notifyDataSetChanged();
                    // mItems refers to contacts itself; Populate sorts its own copy.
                    mItems = contacts;
                    mListSectionPos = new ArrayList<>();
                    mListItems = new ArrayList<>();
                    new Populate().execute(mItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            Log.e("SearchData ", e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Runs on LoadContacts's worker thread. It appends to contacts without clearing it, so each
     * call adds every contact again. Only contacts with at least one phone number are kept. One
     * extra query runs for each contact that reports a number. Only NumberFormatException is
     * caught here; any other exception leaves the method.
     */
    public void getContacts() {

        try {
            ContentResolver cr = getContentResolver();
            // Queries every aggregate contact with all columns; the cursor is read on the
            // LoadContacts worker thread.
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    Contact mContact = new Contact();
                    mContact.setId(cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)));
                    mContact.setName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    Log.println(Log.ASSERT, "name", "" + cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

                    // A contact without a photo gets a resource URI for a bundled drawable
                    // instead, so each loaded contact carries some photo string.
                    String photoPath = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                    if (photoPath != null)
                        mContact.setPhoto(photoPath);
                    else
                        mContact.setPhoto("android.resource://inc.star.hidephonenumber/drawable/ic_contact");


                    // HAS_PHONE_NUMBER is read as a string and parsed. A value that does not parse
                    // throws NumberFormatException, and the catch at the end then stops the whole
                    // read, keeping only the contacts added before it.
                    if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        // One extra query per contact, on Phone.CONTENT_URI filtered by
                        // CONTACT_ID. A contact with three numbers gives three rows, and each is
                        // added with its NUMBER and TYPE strings.
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{mContact.id}, null);
                        while (pCur.moveToNext()) {
                            mContact.addNumber(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)), pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                        }
                        pCur.close();
                    }
                    // A contact that reports a number but whose phone query returned no rows is
                    // dropped here, so every kept contact has at least one number.
                    if (mContact.Number.size() > 0) {
                        contacts.add(mContact);
                        Log.println(Log.ASSERT, "contact", "" + mContact);
                    }

                }
            }
            cur.close();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from every Populate run that produced rows. A new adapter over the current
     * mListItems replaces the old one, and the listeners are set again. Click positions index
     * mListItems as it is at the time of the click.
     */
    private void setListAdaptor() {
        try {

            // The adapter gets mListItems itself, so it and the click handlers below index the
            // same list until the next Populate replaces mListItems.
            mAdaptor = new PinnedHeaderAdapterC(this, mListItems);
            mListView.setAdapter(mAdaptor);

            // The listener is replaced on each call. Its handlers read fields such as mListItems,
            // neededPos and dialog when they run, not when they are made.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // In search mode the menu shows the same labels as in the all-contacts branch.
                    if (!is_all_contacts) {

                        // Stored in a field because the nested listeners below run later and need
                        // to know the tapped row.
                        neededPos = position;
                        list_s = new String[]{"Call", "Sms", "Secure it"};
                        dialog = new Dialog(ContactsActivity.this);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // A window feature must be requested before setContentView, or the
                        // framework throws, so this call has to stay ahead of the next one.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_dialog_c);//Layout xml file
                        ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                        lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                        lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                final String[] list_s;
                                // count is at least 1 for every row, since rows come from contacts
                                // and getContacts keeps only contacts with a number.
                                int count = mListItems.get(neededPos).Number.size();
                                list_s = new String[count];
                                // position is the tapped menu line: 0 is Call, 1 is Sms and 2 is
                                // Secure it.
                                switch (position) {
                                    case 0:

                                        // With one number the action starts at once. With more,
                                        // the same dialog's list is swapped for the numbers and
                                        // given a new listener, so the user picks one.
                                        if (count > 1) { // numbers more than one
                                            for (int i = 0; i < count; i++) {
                                                list_s[i] = mListItems.get(neededPos).Number.get(i).number.toString();
                                            }

                                            // This is the ListView of the dialog already showing.
                                            // Calling show() again keeps it up with the new
                                            // contents.
                                            final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                                            lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                                            lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                    int count = mListItems.get(neededPos).Number.size();
                                                    Log.println(Log.ASSERT, "f20b", "" + count);

                                                    // The picked line's text is compared with each
                                                    // stored number. callMake runs once for every equal
                                                    // number, so two identical stored numbers start two
                                                    // dial screens.
                                                    String number_str = list_s[position];
                                                    for (int i = 0; i < count; i++) {
                                                        String number = mListItems.get(neededPos).Number.get(i).number.toString();
                                                        if (number_str.equals(number)) {
                                                            callMake(number);

                                                        }
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();

                                        } else {
                                            callMake(mListItems.get(neededPos).Number.get(0).number.toString());
                                        }
                                        break;
                                    case 1:

                                        if (count > 1) { // numbers more than one
                                            for (int i = 0; i < count; i++) {
                                                list_s[i] = mListItems.get(neededPos).Number.get(i).number.toString();
                                            }

                                            final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                                            lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                                            lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                // Initialized when this listener is made, so it
                                                // holds the number count at the moment the list is
                                                // shown.
                                                int count = mListItems.get(neededPos).Number.size();

                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                    String number_str = list_s[position];
                                                    for (int i = 0; i < count; i++) {
                                                        String number = mListItems.get(neededPos).Number.get(i).number.toString();
                                                        if (number_str.equals(number)) {
                                                            smsSend(number);

                                                        }
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();

                                        } else {
                                            smsSend(mListItems.get(neededPos).Number.get(0).number.toString());
                                        }

                                        break;
                                    case 2:

                                        // The row's id, name and photo are read from mListItems at
                                        // neededPos, the row tapped before the menu opened.
                                        String id_1 = mListItems.get(neededPos).id;
                                        String name = mListItems.get(neededPos).Name;
                                        String photopath = mListItems.get(neededPos).photoPath;
                                        // numbers and type would stay null only for a contact with
                                        // no numbers, which getContacts never keeps.
                                        String numbers = null, type = null;
                                        if (count == 1) { // Count of phone.
                                            numbers = mListItems.get(neededPos).Number.get(0).number;
                                            type = mListItems.get(neededPos).Number.get(0).type;
                                        } else if (count > 1) {
                                            // Joins the values in stored order with commas. For
                                            // example, numbers "123" and "456" give "123,456", and
                                            // the types are joined the same way, index by index,
                                            // so the two strings line up.
                                            numbers = mListItems.get(neededPos).Number.get(0).number;
                                            type = mListItems.get(neededPos).Number.get(0).type;
                                            for (int i = 1; i < count; i++) {
                                                numbers = numbers + "," + mListItems.get(neededPos).Number.get(i).number;
                                                type = type + "," + mListItems.get(neededPos).Number.get(i).type;
                                            }
                                        }
                                        try {
                                            // Saved before the device delete. If insertIntodb
                                            // throws, the catch skips deleteContact, so the
                                            // contact is not removed from the device without the
                                            // stored copy.
                                            insertIntodb(id_1, name, photopath, numbers, type);
                                            deleteContact(ContactsActivity.this, id_1);

                                            // In search mode mItems is normally searchcontacts, so
                                            // the contact leaves both the search results and
                                            // contacts before the full list is rebuilt from
                                            // contacts.
                                            mItems.remove(mListItems.get(neededPos));
                                            contacts.remove(mListItems.get(neededPos));
                                            mAdaptor.notifyDataSetChanged();
                                            mItems = contacts;
                                            mListSectionPos = new ArrayList<>();
                                            mListItems = new ArrayList<>();
                                            new Populate().execute(mItems);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // With several numbers, Call and Sms leave the dialog open on them.
                                if (position > 1 || count == 1) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();

                    } else if (is_all_contacts) {
                        // Builds the same menu as the search branch; only its Secure it case
                        // differs in how it updates the lists and clears the search box.
                        neededPos = position;
                        list_s = new String[]{"Call", "Sms", "Secure it"};
                        dialog = new Dialog(ContactsActivity.this);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_dialog_c);//Layout xml file

                        final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                        lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                        lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                final String[] list_s;
                                // Read when the menu line is clicked, from whatever mListItems is
                                // at that moment.
                                int count = mListItems.get(neededPos).Number.size();
                                list_s = new String[count];
                                switch (position) {
                                    case 0:

                                        if (count > 1) { // numbers more than one
                                            for (int i = 0; i < count; i++) {
                                                list_s[i] = mListItems.get(neededPos).Number.get(i).number.toString();
                                            }

                                            final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                                            lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                                            lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                int count = mListItems.get(neededPos).Number.size();

                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                    String number_str = list_s[position];
                                                    for (int i = 0; i < count; i++) {
                                                        String number = mListItems.get(neededPos).Number.get(i).number.toString();
                                                        if (number_str.equals(number)) {
                                                            callMake(number);

                                                        }
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();

                                        } else {
                                            callMake(mListItems.get(neededPos).Number.get(0).number.toString());
                                        }
                                        break;
                                    case 1:

                                        if (count > 1) { // numbers more than one
                                            for (int i = 0; i < count; i++) {
                                                list_s[i] = mListItems.get(neededPos).Number.get(i).number.toString();
                                            }

                                            final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                                            lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                                            lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                int count = mListItems.get(neededPos).Number.size();

                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                    String number_str = list_s[position];
                                                    for (int i = 0; i < count; i++) {
                                                        String number = mListItems.get(neededPos).Number.get(i).number.toString();
                                                        if (number_str.equals(number)) {
                                                            smsSend(number);

                                                        }
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();

                                        } else {
                                            smsSend(mListItems.get(neededPos).Number.get(0).number.toString());
                                        }

                                        break;
                                    case 2:

                                        // Gathers the same fields as the search branch and joins
                                        // multiple numbers and types with commas in the same way.
                                        String id_1 = mListItems.get(neededPos).id;
                                        String name = mListItems.get(neededPos).Name;
                                        String photopath = mListItems.get(neededPos).photoPath;
                                        String numbers = null, type = null;
                                        if (count == 1) { // Count of phone.
                                            numbers = mListItems.get(neededPos).Number.get(0).number;
                                            type = mListItems.get(neededPos).Number.get(0).type;
                                        } else if (count > 1) {
                                            numbers = mListItems.get(neededPos).Number.get(0).number;
                                            type = mListItems.get(neededPos).Number.get(0).type;
                                            for (int i = 1; i < count; i++) {
                                                numbers = numbers + "," + mListItems.get(neededPos).Number.get(i).number;
                                                type = type + "," + mListItems.get(neededPos).Number.get(i).type;
                                            }
                                        }
                                        // Same order as above: the contact is stored first and
                                        // deleted from the device only if the store call did not
                                        // throw.
                                        try {
                                            insertIntodb(id_1, name, photopath, numbers, type);
                                            deleteContact(ContactsActivity.this, id_1);

                                            // Removes the contact from whichever list mItems
                                            // points at; after a plain full-list load that is
                                            // contacts itself.
                                            mItems.remove(mListItems.get(neededPos));

                                            if(mListItems.get(neededPos).getName().length()>0)
                                            {
                                                for(int i=0;i<contacts.size();i++)
                                                {
                                                    if(!parent.equals(contacts.get(i).getName())){
                                                        contacts.remove(mListItems.get(neededPos));
                                                    }
                                                }
                                            }
                                            // Clearing the box fires SearchTextWatcher, which
                                            // already reloads the full list through
                                            // getSearchContacts. The Populate below is a second
                                            // reload of the same list.
                                            mSearchView.setText("");
                                            mAdaptor.notifyDataSetChanged();
                                            mItems = contacts;
                                            mListSectionPos = new ArrayList<>();
                                            mListItems = new ArrayList<>();
                                            new Populate().execute(mItems);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // With several numbers, Call and Sms leave the dialog open on them.
                                if (position > 1 || count == 1) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }
                    // Runs right after the menu is shown, before the user picks. Both branches
                    // build the same menu, so the reset only decides which branch the next row tap
                    // runs.
                    is_all_contacts = true;
                }
            });

            // Clicking on the Hide All Contacts button
            secureContacts.setOnClickListener(new SecureClickListener());



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the push animation on the tapped button and opens the hide confirmation dialog.
     */
    class SecureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            view.setAnimation(push_animation);
            HideContactsDialog();
        }
    }

    /**
     * Asks for confirmation, then moves every selected row of mListItems into the local database
     * and deletes it from the device contacts, whether the full list or search results are shown.
     */
    public void HideContactsDialog() {
        // This local dialog shadows the field, so the row menu held in the field is left alone.
        final Dialog dialog = new Dialog(ContactsActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_hide);
        Button button_Yes = dialog.findViewById(R.id.button_yes);
        // if button is clicked, close the custom dialog and hide the selected contacts
        button_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the confirmation closes before the contact writes and
                // deletes run on the UI thread.
                dialog.dismiss();
                if (is_all_contacts) {
                    ArrayList<Contact> contacts_checked;
                    // Not a copy: the loop reads the live row list. For example, with 5 rows of
                    // which 2 are selected, it makes 2 inserts and 2 deletes.
                    contacts_checked = mListItems;
                    int checkedItemCount = contacts_checked.size();
                    for (int i = 0; i < checkedItemCount; i++) {
                        Contact checkedContact = contacts_checked.get(i);
                        // Only rows flagged by isSelected are hidden; the rest are skipped without
                        // change.
                        if (checkedContact.isSelected()) {
                            int count = checkedContact.Number.size();
                            String id_1, name, photopath, numbers = null, type = null;
                            id_1 = checkedContact.getId();
                            name = checkedContact.getName();
                            photopath = checkedContact.getPhoto();
                            if (count == 1) { // Count of phone.
                                numbers = checkedContact.Number.get(0).number;
                                type = checkedContact.Number.get(0).type;

                            } else if (count > 1) {

                                numbers = checkedContact.Number.get(0).number;
                                type = checkedContact.Number.get(0).type;
                                for (int j = 1; j < count; j++) {
                                    numbers = numbers + "," + checkedContact.Number.get(j).number;
                                    type = type + "," + checkedContact.Number.get(j).type;
                                }

                            }
                            // Each contact has its own try, so a failure on one leaves the later
                            // ones to be processed. The insert still comes before the delete.
                            try {
                                insertIntodb(id_1, name, photopath, numbers, type);
                                deleteContact(ContactsActivity.this, id_1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // Closes the activity after the loop without rebuilding the list; the hidden
                    // contacts are absent from the device store when contacts are next read.
                    onBackPressed();
                } else {
                    // Runs the same steps as the branch above over the rows shown.
                    ArrayList<Contact> contacts_checked;
                    contacts_checked = mListItems;
                    int checkedItemCount = contacts_checked.size();
                    for (int i = 0; i < checkedItemCount; i++) {
                        Contact checkedContact = contacts_checked.get(i);
                        if (checkedContact.isSelected()) {
                            int count = checkedContact.Number.size();
                            String id_1, name, photopath, numbers = null, type = null;
                            id_1 = checkedContact.getId();
                            name = checkedContact.getName();
                            photopath = checkedContact.getPhoto();
                            if (count == 1) { // Count of phone.
                                numbers = checkedContact.Number.get(0).number;
                                type = checkedContact.Number.get(0).type;

                            } else if (count > 1) {

                                numbers = checkedContact.Number.get(0).number;
                                type = checkedContact.Number.get(0).type;
                                for (int j = 1; j < count; j++) {
                                    numbers = numbers + "," + checkedContact.Number.get(j).number;
                                    type = type + "," + checkedContact.Number.get(j).type;
                                }

                            }
                            try {
                                insertIntodb(id_1, name, photopath, numbers, type);
                                deleteContact(ContactsActivity.this, id_1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    onBackPressed();
                }
            }
        });
        // if button is clicked, close the custom dialog
        Button button_No = dialog.findViewById(R.id.button_no);
        // Closes the confirmation and changes nothing.
        button_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Deletes the device contact whose Contacts._ID equals the phone argument; both callers in
     * this class pass a contact id. It reads that row's LOOKUP_KEY and deletes through
     * CONTENT_LOOKUP_URI. No matching row means nothing is deleted, and every error is caught and
     * printed, so callers cannot tell whether the delete happened.
     */
    public void deleteContact(Context context, String phone) {
        try {
            ContentResolver cr = context.getContentResolver();
            Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
            // The id is passed as a selection argument, so it is bound as a value, and at most the
            // rows with that exact id match.
            Cursor cursor = cr.query(contactUri, null, ContactsContract.Contacts._ID + " = ? ", new String[]{phone}, null);

            if (cursor != null && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    try {

                        String lookupKey;
                        Uri uri;
                        lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        // The lookup key is appended as a path segment to CONTENT_LOOKUP_URI,
                        // which addresses the aggregate contact for the delete.
                        uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        cr.delete(uri, null, null);

                    } catch (Exception e) {
                        System.out.println(e.getStackTrace());
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the values to dbHelp unchanged. number and type are comma-joined strings built by the
     * callers, for example "123,456".
     */
    public void insertIntodb(String id_1, String name, String photopath, String number, String type) {
        dbHelp.insertOrIgnore(id_1, name, photopath, number, type);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user. The number is appended to "tel:" as given, and startActivity is not wrapped in a try
     * here.
     */
    public void callMake(String data) {
        Log.e("Permission:", "Permission Granted!");
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + data));
        startActivity(callIntent);
    }

    /**
     * Opens a messaging app through the mms-sms MIME type, with the number in the "address" extra
     * and an empty body. If no app handles it, the exception is printed and nothing else happens.
     */
    public void smsSend(String smsdata) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.putExtra("sms_body", "");
            i.putExtra("address", smsdata);
            i.setType("vnd.android-dir/mms-sms");
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            // Refreshed on each resume, so the static field follows the instance currently in
            // front.
            contacts_activity = ContactsActivity.this;
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Also called directly by HideContactsDialog after hiding. For a plain Activity,
     * super.onBackPressed finishes the activity, and BackScreen then calls finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Back Screen
     */
    private void BackScreen() {

        finish();
    }

    /**
     * Rebuilds mListItems from mItems by sorting with NameSorter and copying every contact across.
     * Callers set mItems and assign a fresh mListItems before making the task, which takes a copy
     * of the one and its own reference to the other on the UI thread, so later keystrokes that
     * clear or reassign them do not touch the lists its worker thread reads and fills.
     * AsyncTask.execute runs tasks one after another on a shared serial executor, so several runs
     * queue behind each other.
     */
    private class Populate extends AsyncTask<ArrayList<Contact>, Void, Void> {

        private final ArrayList<Contact> mSource = new ArrayList<>(mItems);
        /**
         * The same object the caller just assigned to mListItems. This run fills it, and
         * onPostExecute assigns it back to mListItems.
         */
        private final ArrayList<Contact> mRows = mListItems;

        private void showLoading(View contentView, View loadingView, View emptyView) {
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        private void showContent(View contentView, View loadingView, View emptyView) {
            contentView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        private void showEmptyText(View contentView, View loadingView, View emptyView) {
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            // Hides the list and the empty text and shows the spinner while the run is queued and
            // working.
            showLoading(mListView, mLoadingView, mEmptyView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList<Contact>... mLists) {
            try {

                // mRows is already a fresh list when this runs. The adapter keeps the
                // previous list until onPostExecute installs a new one.
                mRows.clear();
                // Read from the field when this runs, so it is the list assigned by the latest
                // caller, not necessarily the one assigned for this run.
                mListSectionPos.clear();

                ArrayList<Contact> mList = mSource;

                // An empty source leaves mRows empty, and onPostExecute then shows the empty text.
                if (mList.size() > 0) {
                    // mList is this run's copy of mItems, so the caller's list, such as contacts,
                    // keeps its order.
                    Collections.sort(mList, new NameSorter());
                    String mPreviousLetter = "";

                    for (Contact mContact : mList) {
                        String mName = mContact.getName();
                        // Takes the first character, uppercased in the default locale. An empty
                        // name makes substring throw, and the catch below ends the loop, so mRows
                        // keeps only the contacts sorted before it.
                        String currentLetter = mName.substring(0, 1).toUpperCase(Locale.getDefault());

                        // Each branch appends the contact, so mRows ends with the same order and
                        // size as the sorted copy.
                        if (mPreviousLetter.equalsIgnoreCase(currentLetter)) {
                            mRows.add(mContact);
                        } else {
                            mRows.add(mContact);
                            mPreviousLetter = currentLetter;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (!this.isCancelled()) {
                // Puts this run's rows back into mListItems. When runs queue, for example for the
                // keystrokes "a" and then "ab", the "a" run finishes first and restores its rows
                // under the adapter it installs. Click positions then match the shown rows until
                // the "ab" run replaces both.
                mListItems = mRows;
                if (mListItems.size() > 0) {
                    setListAdaptor();
                    showContent(mListView, mLoadingView, mEmptyView);
                } else {
                    // No new adapter is set, so mAdaptor and the hidden list view keep the
                    // previous rows, while mListItems is now this run's empty list.
                    showEmptyText(mListView, mLoadingView, mEmptyView);
                }
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Compares names case-sensitively with compareTo. For example, "Zoe" sorts before "adam"
     * because uppercase letters have lower UTF-16 values. A null name throws inside
     * Collections.sort, and the catch in doInBackground then leaves mRows empty.
     */
    public class NameSorter implements Comparator<Contact> {
        @Override
        public int compare(Contact obj1, Contact obj2) {
            return obj1.getName().compareTo(obj2.getName());
        }
    }

    /**
     * Loads the device contacts once at startup behind a non-cancelable progress dialog, then
     * starts the first Populate.
     */
    private class LoadContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(ContactsActivity.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Please wait, Loading contacts.");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.setCancelable(false);
            // Shown before doInBackground starts. setCancelable(false) above keeps the back key
            // from closing it while contacts load.
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Read the contacts from the device
            getContacts();
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            // Close the progressdialog
            mProgressDialog.dismiss();
            // mItems points at contacts itself. Populate sorts its own copy, so contacts keeps the
            // order of the contacts query.
            mItems = contacts;
            mListSectionPos = new ArrayList<>();
            mListItems = new ArrayList<>();
            // Starts the first Populate; until it finishes with rows, mAdaptor stays null and row
            // taps have no listener.
            new Populate().execute(mItems);
        }
    }

    /**
     * An item click handler that builds the Call, Sms, Secure it menu like setListAdaptor's
     * listener, using its own dialog and list_s fields, which shadow the activity's fields of the
     * same names.
     */
    class Action implements AdapterView.OnItemClickListener {

        private Dialog dialog;
        private String[] list_s;

        Action() {
            Log.println(Log.ASSERT, "aaaa", "aaaa");
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {

            if (!is_all_contacts) {
                // Stored in the activity's field, so the nested listeners read the tapped row from
                // mListItems at click time.
                neededPos = pos;
                dialog = new Dialog(ContactsActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_c);//Layout xml file
                ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        final String[] list_s;
                        int count = mListItems.get(neededPos).Number.size();
                        list_s = new String[count];
                        switch (position) {
                            case 0:

                                if (count > 1) { // numbers more than one
                                    for (int i = 0; i < count; i++) {
                                        list_s[i] = mListItems.get(neededPos).Number.get(i).number.toString();
                                    }

                                    final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                                    lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                                    lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                            int count = mListItems.get(neededPos).Number.size();
                                            Log.println(Log.ASSERT, "f20b", "" + count);

                                            String number_str = list_s[position];
                                            for (int i = 0; i < count; i++) {
                                                String number = mListItems.get(neededPos).Number.get(i).number.toString();
                                                if (number_str.equals(position)) {
                                                    callMake(number);

                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                } else {
                                    callMake(mListItems.get(neededPos).Number.get(0).number.toString());
                                }
                                break;
                            case 1:

                                if (count > 1) { // numbers more than one
                                    for (int i = 0; i < count; i++) {
                                        list_s[i] = mListItems.get(neededPos).Number.get(i).number.toString();
                                    }

                                    final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                                    lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                                    lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        int count = mListItems.get(neededPos).Number.size();

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                            String number_str = list_s[position];
                                            for (int i = 0; i < count; i++) {
                                                String number = mListItems.get(neededPos).Number.get(i).number.toString();
                                                if (!number_str.equals(position)) {
                                                    smsSend(number);

                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                } else {
                                    smsSend(mListItems.get(neededPos).Number.get(0).number.toString());
                                }

                                break;
                            case 2:

                                String id_1 = mListItems.get(neededPos).id;
                                String name = mListItems.get(neededPos).Name;
                                String photopath = mListItems.get(neededPos).photoPath;
                                String numbers = null, type = null;
                                // Joins numbers and types with commas in stored order, the same
                                // way as the row menu in setListAdaptor.
                                if (count == 1) { // Count of phone.
                                    numbers = mListItems.get(neededPos).Number.get(0).number;
                                    type = mListItems.get(neededPos).Number.get(0).type;
                                } else if (count > 1) {
                                    numbers = mListItems.get(neededPos).Number.get(0).number;
                                    type = mListItems.get(neededPos).Number.get(0).type;
                                    for (int i = 1; i < count; i++) {
                                        numbers = numbers + "," + mListItems.get(neededPos).Number.get(i).number;
                                        type = type + "," + mListItems.get(neededPos).Number.get(i).type;
                                    }
                                }
                                // The contact is stored before the device delete, so a throwing
                                // insert skips the delete.
                                try {
                                    insertIntodb(id_1, name, photopath, numbers, type);
                                    deleteContact(ContactsActivity.this, id_1);

                                    mItems.remove(mListItems.get(neededPos));
                                    contacts.remove(neededPos);
                                    mAdaptor.notifyDataSetChanged();
                                    mItems = contacts;
                                    mListSectionPos = new ArrayList<>();
                                    mListItems = new ArrayList<>();
                                    new Populate().execute(mItems);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else if (is_all_contacts) {
                neededPos = pos;
                list_s = new String[]{"Call", "Sms", "Secure it"};

                final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        final String[] list_s;
                        int count = mListItems.get(neededPos).Number.size();
                        list_s = new String[count];
                        switch (position) {
                            case 0:

                                if (count > 1) { // numbers more than one
                                    for (int i = 0; i < count; i++) {
                                        Action.this.list_s[i] = mListItems.get(neededPos).Number.get(i).number.toString();
                                    }

                                    final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                                    lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, list_s));
                                    lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        int count = mListItems.get(neededPos).Number.size();

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                            String number_str = list_s[position];
                                            for (int i = 0; i < count; i++) {
                                                String number = mListItems.get(neededPos).Number.get(i).number.toString();
                                                if (!number_str.equals(position)) {
                                                    callMake(number);

                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                } else {
                                    callMake(mListItems.get(neededPos).Number.get(0).number.toString());
                                }
                                break;
                            case 1:

                                if (count > 1) { // numbers more than one
                                    for (int i = 0; i < count; i++) {
                                        Action.this.list_s[i] = mListItems.get(neededPos).Number.get(i).number.toString();
                                    }

                                    final ListView lv_dialog = dialog.findViewById(R.id.dialogueList);
                                    lv_dialog.setAdapter(new ArrayAdapter(ContactsActivity.this, R.layout.row_view_c, Action.this.list_s));
                                    lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        int count = mListItems.get(neededPos).Number.size();

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                            String number_str = Action.this.list_s[position];
                                            for (int i = 0; i < count; i++) {
                                                String number = mListItems.get(neededPos).Number.get(i).number.toString();
                                                if (number_str.equals(position)) {
                                                    smsSend(number);

                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                } else {
                                    smsSend(mListItems.get(neededPos).Number.get(0).number.toString());
                                }

                                break;
                            case 2:

                                String id_1 = mListItems.get(neededPos).id;
                                String name = mListItems.get(neededPos).Name;
                                String photopath = mListItems.get(neededPos).photoPath;
                                String numbers = null, type = null;
                                if (count == 1) { // Count of phone.
                                    numbers = mListItems.get(neededPos).Number.get(0).number;
                                    type = mListItems.get(neededPos).Number.get(0).type;
                                } else if (count > 1) {
                                    numbers = mListItems.get(neededPos).Number.get(0).number;
                                    type = mListItems.get(neededPos).Number.get(0).type;
                                    for (int i = 1; i < count; i++) {
                                        numbers = numbers + "," + mListItems.get(neededPos).Number.get(i).number;
                                        type = type + "," + mListItems.get(neededPos).Number.get(i).type;
                                    }
                                }
                                try {
                                    insertIntodb(id_1, name, photopath, numbers, type);
                                    deleteContact(ContactsActivity.this, id_1);

                                    mItems.remove(mListItems.get(neededPos));

                                    if(mListItems.get(neededPos).getName().length()>0)
                                    {
                                        for(int i=0;i<contacts.size();i++)
                                        {
                                            if(!parent.equals(contacts.get(i).getName())){
                                                contacts.remove(view);
                                            }
                                        }
                                    }
                                    mSearchView.setText("");
                                    mAdaptor.notifyDataSetChanged();
                                    mItems = contacts;
                                    mListSectionPos = new ArrayList<>();
                                    mListItems = new ArrayList<>();
                                    new Populate().execute(mItems);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            // Reset after each tap, as in setListAdaptor's listener, so the next tap takes the
            // full-list branch.
            is_all_contacts = true;

        }
    }


}
