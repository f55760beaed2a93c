/*
 * A plain holder for one contact's fields. addNumber appends to Number in call order, and toString
 * joins those numbers after id and Name, so id 2, Name Ann Lee and numbers 555-0102 and 555-0103
 * give "2 Ann Lee [555-0102, 555-0103]".
 */
package inc.star.hidephonenumber;

import java.util.ArrayList;

/**
 * One device contact as ContactsActivity lists it: its id, display name, photo URI and phone
 * numbers, each with its Phone.TYPE value. selected is the row's CheckBox state.
 */
public class Contact {

    public String id;
    public String Name;
    public String photoPath;
    public ArrayList<PhoneNumber> Number = new ArrayList<PhoneNumber>();
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;

    public static class PhoneNumber {
        public String number;
        public String type;

        PhoneNumber(String number, String type) {
            this.number = number;
            this.type = type;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoto() {
        return photoPath;
    }

    public void setPhoto(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * Appends without checking for duplicates or null, so the same number can appear twice.
     */
    public void addNumber(String number, String type) {
        Number.add(new PhoneNumber(number, type));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        StringBuilder numbers = new StringBuilder();
        for (PhoneNumber phone : Number) {
            // The separator goes only between entries, so a contact with no numbers ends in " []".
            if (numbers.length() > 0) {
                numbers.append(", ");
            }
            numbers.append(phone.number);
        }
        // A null id or Name prints as the word null.
        return id + " " + Name + " [" + numbers + "]";
    }
}
