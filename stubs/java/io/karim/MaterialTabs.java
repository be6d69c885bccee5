// Stand-in for io.karim MaterialTabs (not served by any registry): the tab strip's view type, a plain
// HorizontalScrollView.
package io.karim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MaterialTabs extends HorizontalScrollView {

    public MaterialTabs(Context context) {
        super(context);
    }

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
