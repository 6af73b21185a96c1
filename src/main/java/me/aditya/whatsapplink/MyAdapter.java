/*
 * Binds each LinkHolder to the stock single-TextView row layout, showing only its title.
 */
package me.aditya.whatsapplink;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row a link, showing its title. ArrayAdapter keeps the very list it is given, so the filter's
 * changes to that list show after notifyDataSetChanged.
 */
public class MyAdapter extends ArrayAdapter<LinkHolder> {
    public MyAdapter(Context context, ArrayList<LinkHolder> links) {
        super(context, android.R.layout.simple_list_item_1, links);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses the row and fills it with the item's toString(), which
        // LinkHolder doesn't override, so the title set next replaces that text; the cast holds
        // because that layout's root is a TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getTitle());
        return row;
    }
}
