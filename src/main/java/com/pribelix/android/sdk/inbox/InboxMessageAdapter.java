/*
 * Keeps a list of inbox messages for an Android list widget. Count and item lookups read the
 * adapter's own list reference, and refresh swaps that reference and sends a change notification.
 */
package com.pribelix.android.sdk.inbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

@Deprecated
public class InboxMessageAdapter extends ArrayAdapter<InboxMessage> {

    private List<InboxMessage> items;

    public List<InboxMessage> getItems() {
        return items;
    }

    public InboxMessageAdapter(Context context, int layoutResourceId, List<InboxMessage> items) {
        super(context, layoutResourceId, items);
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InboxMessage getItem(int i) {
        return items.get(i);
    }

    /**
     * Replaces only the list that getCount and getItem read. The list given to the superclass
     * constructor stays as it was.
     */
    public void refresh(List<InboxMessage> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
