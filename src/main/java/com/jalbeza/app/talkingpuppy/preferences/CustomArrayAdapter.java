/*
 * List adapter for a choice dialog that shows each entry with an optional icon and a check mark on
 * the selected row. Icons and the selected index come from the caller, and a new row is inflated
 * on every getView call.
 */
package com.jalbeza.app.talkingpuppy.preferences;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.jalbeza.app.talkingpuppy.R;

import java.util.Arrays;

public class CustomArrayAdapter extends ArrayAdapter<CharSequence> {

    private int index = 0;
    private int[] resourceIds = null;

    public CustomArrayAdapter(Context context, int textViewResourceId, CharSequence[] objects, int icons[], int index) {
        super(context, textViewResourceId, objects);
        this.index = index;
        // icons needs at least one entry per item, since getView indexes it by position.
        resourceIds = Arrays.copyOf(icons, icons.length);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter's context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        View row = inflater.inflate(R.layout.listitem, parent, false);
        ImageView imageView = (ImageView)row.findViewById(R.id.image);
        // The launcher drawable marks "no icon", hiding the image for that row.
        if (R.drawable.ic_launcher == resourceIds[position]){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(resourceIds[position]);
        }
        CheckedTextView textView = (CheckedTextView)row.findViewById(R.id.check);
        textView.setText(getItem(position));
        // An index of -1 or beyond the list leaves every row unchecked.
        if (position == index) textView.setChecked(true);
        return row;
    }
}
