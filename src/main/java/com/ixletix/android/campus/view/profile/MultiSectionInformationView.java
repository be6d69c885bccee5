/*
 * A vertical list of label/value rows built from an InformationDTO's active sections, which also
 * reads the displayed values back into that DTO. setInformation stores the DTO and rebuilds the
 * list, inflating one field row per map entry and tagging each row with its key. getInformation
 * walks the children, matches their tags against the active section map and writes each row's
 * current value text back through setValueFor. It then returns the same DTO instance. Rows appear
 * in the map's iteration order.
 */
package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.InformationDTO;

import java.util.Map;

public class MultiSectionInformationView extends LinearLayout {

    private InformationDTO mInformationData;

    public MultiSectionInformationView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiSectionInformationView(Context context,
                                       AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public MultiSectionInformationView(Context context,
                                       AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setInformation(InformationDTO information) {
        mInformationData = information;
        inflateFields();
    }

    private void inflateFields() {
        // Old rows are removed before the rebuild, so a null DTO leaves the view empty.
        removeAllViewsInLayout();
        if (mInformationData == null) {
            return;
        }

        final Map<String, String> activeSectionMap = mInformationData.getActiveSectionMap();
        for (Map.Entry<String, String> entry : activeSectionMap.entrySet()) {
            addView(entry.getKey(), entry.getValue());
        }
    }

    public InformationDTO getInformation() {
        if (mInformationData == null) {
            // Without data there is nothing to read back.
            return null;
        }

        final Map<String, String> activeSectionMap = mInformationData.getActiveSectionMap();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Only children tagged with a key still present in the active section map are copied;
            // any other child is skipped.
            if (child.getTag() != null && child.getTag() instanceof String && activeSectionMap.containsKey(child.getTag())) {
                View valueTextView;
                valueTextView = child.findViewById(R.id.field_value);
                // The value saved is the displayed plain text, so HTML markup does not survive the
                // round trip: a value of <b>Math</b> is shown and written back as Math.
                mInformationData.setValueFor(((String) child.getTag()), ((TextView) valueTextView).getText().toString());
            }
        }

        return mInformationData;
    }

    private View addView(String key, String value) {
        // attachToRoot is false so the row gets this layout's params while the inflated row itself
        // is returned; it is then added explicitly below.
        final View fieldView = LayoutInflater.from(getContext()).inflate(R.layout.view_multi_section_information_fields, this, false);

        TextView label;
        TextView valueTextView;
        label = (TextView) fieldView.findViewById(R.id.field_label);
        valueTextView = (TextView) fieldView.findViewById(R.id.field_value);

        label.setText(key);
        // Null or empty values skip HTML parsing and are set unchanged.
        valueTextView.setText(!TextUtils.isEmpty(value) ? Html.fromHtml(value).toString() : value);

        // getInformation uses this key tag to match the row back to its section.
        fieldView.setTag(key);
        addView(fieldView);
        return fieldView;
    }
}
