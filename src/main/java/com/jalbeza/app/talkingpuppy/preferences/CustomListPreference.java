/*
 * List preference whose dialog shows an icon per entry through CustomArrayAdapter; the icon ids
 * come from a typed array resource named in the preference's XML.
 */
package com.jalbeza.app.talkingpuppy.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.jalbeza.app.talkingpuppy.Const;
import com.jalbeza.app.talkingpuppy.R;

public class CustomListPreference extends ListPreference implements Const {

    private int[] resourceIds = null;

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CustomListPreference);
        // The first styleable attribute must reference an array resource; entries that are not
        // resources become -1.
        TypedArray ids = context.getResources().obtainTypedArray(values.getResourceId(0, 0));
        resourceIds = new int[ids.length()];
        for (int i = 0; i < ids.length(); i++) {
            resourceIds[i] = ids.getResourceId(i, -1);
        }
        ids.recycle();
        values.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // A stored value that is not among the entry values, or a missing one whose default "1" is
        // not among them, gives -1, so no row is checked.
        int index = findIndexOfValue(getSharedPreferences().getString(getKey(), "1"));
        builder.setAdapter(new CustomArrayAdapter(getContext(), R.layout.listitem, getEntries(), resourceIds, index), this);
        // The base dialog setup runs after the custom adapter is set.
        super.onPrepareDialogBuilder(builder);
    }
}
