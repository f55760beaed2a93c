/*
 * Shows an ArrayList of Contact objects, one row each. It keeps the caller's list itself rather
 * than a copy, so getCount and getItem read the list as it stands at the time of the call. Each
 * row's CheckBox carries the Contact it currently shows in its tag, and the click listener reads
 * that tag, so a recycled row updates whichever contact it is displaying.
 */
package inc.star.hidephonenumber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The contact list's adapter: a row a contact, showing its name and a CheckBox bound to its
 * selected flag.
 */
public class PinnedHeaderAdapterC extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final ArrayList<Contact> mItems;

    public PinnedHeaderAdapterC(Context context, ArrayList<Contact> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Contact getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id does not stay with its contact when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(R.layout.row_contact_c, parent, false);
            CheckBox selected = row.findViewById(R.id.contact_selected);
            selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Contact) view.getTag()).setSelected(((CheckBox) view).isChecked());
                }
            });
        }
        Contact contact = getItem(position);
        ((TextView) row.findViewById(R.id.contact_name)).setText(contact.getName());
        CheckBox selected = row.findViewById(R.id.contact_selected);
        selected.setTag(contact);
        // setChecked does not fire the click listener, so restoring the shown state never writes
        // back into the contact.
        selected.setChecked(contact.isSelected());
        return row;
    }
}
