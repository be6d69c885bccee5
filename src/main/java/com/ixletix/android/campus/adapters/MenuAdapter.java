/*
 * Supplies rows for a menu list backed by an ArrayAdapter of MenuDTO entries, each row showing a
 * title and an optional icon.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.MenuDTO;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuDTO> {

    public MenuAdapter(Context context, int resource, List<MenuDTO> data) {
        super(context, resource, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Reuses the recycled row when one is given. Otherwise it inflates toggle_menu_list_item
        // without attaching it to parent, because the list attaches the returned row itself.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.toggle_menu_list_item, parent, false);
        }
        ImageView imageView = (ImageView) row.findViewById(R.id.icon);
        TextView titleView = (TextView) row.findViewById(R.id.item_text);

        MenuDTO item = getItem(position);
        // A resource id of zero or less means no icon, so the image is hidden. Visibility is set
        // in both branches, so a reused row does not keep the previous item's icon state.
        if (item.getResourceId() > 0) {
            imageView.setImageResource(item.getResourceId());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        titleView.setText(item.getTitle());
        return row;
    }

}
