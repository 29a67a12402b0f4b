/*
 * Preference row drawn from a custom layout and configured by attributes in a custom XML
 * namespace: a label, an optional left icon, an optional iconGp image, text size and colour, plus
 * a url string kept for callers. Attributes are read once in the constructors, and onCreateView
 * applies them to a newly inflated view. The setters change only the fields, so a change appears
 * only in views created afterwards.
 */
package com.jalbeza.app.talkingpuppy.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.talkingpuppy.Const;
import com.jalbeza.app.talkingpuppy.R;

public class SeeMorePreference extends Preference implements Const{

    /**
     * Namespace under which each custom attribute below is looked up; attributes in other
     * namespaces are ignored.
     */
    private static final String TELLATO="http://tellato.com";
    private int iconId;
    private String label="";
    private String url="";
    /**
     * Holds the most recently inflated row.
     */
    private View layout;
    private int iconGpId;
    private int textSize;
    private int textColor;

    public SeeMorePreference(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initPreference(context, attrs);
    }

    public SeeMorePreference(Context context,AttributeSet attrs) {
        super(context, attrs);
        initPreference(context, attrs);
    }

    private void initPreference(Context context, AttributeSet attrs){
        setValuesFromXml(attrs);
    }

    /**
     * Strings default to empty; icon, iconGp, textSize and textColor are read as resource
     * references, so 0 means the attribute was not given as a reference.
     */
    private void setValuesFromXml(AttributeSet attrs){
        url = getAttributeStringValue(attrs, TELLATO, "url", "");
        label = getAttributeStringValue(attrs, TELLATO, "label", "");
        iconId = attrs.getAttributeResourceValue(TELLATO, "icon", 0);
        iconGpId = attrs.getAttributeResourceValue(TELLATO, "iconGp", 0);
        textSize = attrs.getAttributeResourceValue(TELLATO, "textSize", 0);
        textColor = attrs.getAttributeResourceValue(TELLATO, "textColor", 0);
    }

    private String getAttributeStringValue(AttributeSet attrs,
                                           String namespace, String name, String defaultValue) {
        String value = attrs.getAttributeValue(namespace, name);
        if (value == null)
            value = defaultValue;

        return value;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.link_preference_big_green, parent, false);

            // Each optional part is applied only when its id is positive, so the 0 default skips
            // it.
            if (iconGpId > 0) {
                ImageView gpIcon = (ImageView) layout.findViewById(R.id.imageGPIcon);
                gpIcon.setVisibility(View.VISIBLE);
                Drawable drawable = getContext().getResources().getDrawable(iconGpId);
                gpIcon.setImageDrawable(drawable);
            }

            TextView tv = (TextView) layout.findViewById(R.id.txvLinkDescription);
            // String.valueOf turns a null label, possible through setLabel, into the text "null".
            tv.setText(String.valueOf(label));

            if (textSize > 0) {
                // Both name resources: the dimension is applied in pixels, the colour as it stands.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSize));
            }
            if (textColor > 0) {
                tv.setTextColor(getContext().getResources().getColor(textColor));
            }

            if (iconId > 0) {
                Drawable drawable = getContext().getResources().getDrawable(iconId);
                // Places the icon to the left of the text at its natural size.
                tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
            // A failure is only logged: the row keeps whatever was applied before the exception,
            // and if inflation itself failed, the previously held view is returned, which is null
            // on the first call.
            Log.e("talkingfluffies", "Error creating link preference", e);
        }
        return layout;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default value as a string.
        return a.getString(index);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIconGpId() {
        return iconGpId;
    }

    public void setIconGpId(int iconGpId) {
        this.iconGpId = iconGpId;
    }
}
