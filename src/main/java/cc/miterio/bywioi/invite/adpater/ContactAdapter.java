/*
 * Backs a contact list grouped under letter headers. A row's section is the character code of the
 * first character of its sort letters. A header is shown on the first row of each section, and the
 * divider is hidden on the last row and on any row whose next row starts a new section. With from
 * equal to 1, a row shows phone and name with an invite button; otherwise it shows the name with
 * the phone number in grey. Taps in both modes go to OnInviteListener with the row position.
 */
package cc.miterio.bywioi.invite.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.model.ContactInfo;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Index labels handed to callers through getmTitles; getSections does not use them and returns
     * null.
     */
    private String[] mTitles = new String[]{"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * The list object given to the constructor, not a copy, so refresh changes the caller's list
     * too. Passing that same list to refresh empties it, because clear runs before addAll.
     */
    private List<ContactInfo> contactInfoList;
    private int from;

    public String[] getmTitles() {
        return mTitles;
    }

    private OnInviteListener inviteListener;

    public void setInviteListener(OnInviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    public ContactAdapter(Context context, List<ContactInfo> allContacts, int from) {
        this.contactInfoList = allContacts;
        this.from = from;
    }

    public void refresh(List<ContactInfo> contactInfoList) {
        this.contactInfoList.clear();
        this.contactInfoList.addAll(contactInfoList);
        notifyDataSetChanged();
    }

    public int getCount() {
        // Only count guards against a null list; getItem and the section methods would throw.
        return this.contactInfoList == null ? 0 : this.contactInfoList.size();
    }

    public Object getItem(int position) {
        return contactInfoList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types are declared, split by getType() == -1, but both inflate the same layout and
     * ContactHolder, so recycled views fit either type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactHolder tag;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
            tag = new ContactHolder(convertView);
            convertView.setTag(tag);
        } else {
            tag = (ContactHolder) convertView.getTag();
        }
        // Final copy of the position for the click listeners created below.
        final int index = position;
        ContactInfo item = (ContactInfo) getItem(position);
        // Example: sort letters "Bob" give section 66, and only the first row whose uppercased
        // first character is 'B' shows the header. Sort letters "bob" give 98,
        // getPositionForSection(98) finds no uppercase match and returns -1, so no header is
        // shown.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            tag.catalog.setVisibility(View.VISIBLE);
            tag.catalog.setText(item.getSortLetters());
        } else
            tag.catalog.setVisibility(View.GONE);
        // Mode 1 keeps the layout's invite button styling; the other mode turns the button into a
        // grey phone-number label that still forwards taps.
        if (from == 1) {
            tag.nameTv.setText(item.getPhoneNum() + " " + item.getName());
            tag.invite_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (inviteListener != null) {
                        inviteListener.onInvite(index);
                    }
                }
            });
        } else {
            tag.nameTv.setText(item.getName());
            tag.invite_tv.setBackground(null);
            tag.invite_tv.setText(item.getPhoneNum());
            tag.invite_tv.setTextColor(Color.rgb(175, 175, 175));
            tag.invite_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (inviteListener != null) {
                        inviteListener.onInvite(index);
                    }
                }
            });
        }
        // The last row has no divider. Other rows hide it when the next row begins a new section,
        // so headers are not preceded by a line.
        if (position == contactInfoList.size() - 1) {
            tag.diver_line.setVisibility(View.GONE);
        } else {
            int nextsection = getSectionForPosition(position + 1);
            if (position + 1 == getPositionForSection(nextsection))
                tag.diver_line.setVisibility(View.GONE);
            else
                tag.diver_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return contactInfoList.get(position).getType() == -1 ? 0 : 1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int i) {
        String sortStr;
        char firstChar;
        // Linear scan on each call. getView calls it twice per row, so drawing n rows costs up to
        // about 2n² comparisons.
        for (int j = 0; j < getCount(); j++) {
            sortStr = contactInfoList.get(j).getSortLetters();
            // Precondition: every sort string must be non-empty, or charAt(0) throws
            // StringIndexOutOfBoundsException.
            firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == i)
                return j;
        }
        // No row starts with that character.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Not uppercased, unlike getPositionForSection, so a lowercase first letter gives a
        // section number that no row matches.
        return contactInfoList.get(position).getSortLetters().charAt(0);
    }

    class ContactHolder {
        TextView catalog, nameTv, invite_tv;
        View diver_line;

        public ContactHolder(View view) {
            this.catalog = (TextView) view.findViewById(R.id.catalog);
            this.nameTv = (TextView) view.findViewById(R.id.item_contact_list_name_tv);
            this.invite_tv = (TextView) view.findViewById(R.id.invite_tv);
            this.diver_line = view.findViewById(R.id.diver_line);
        }
    }

    /**
     * Gets the adapter position of the tapped row; the caller maps it back to its own list.
     */
    public interface OnInviteListener {
        void onInvite(int pos);
    }
}
