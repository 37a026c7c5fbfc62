// Stand-in for the MaterialSpinner view (fr.ganfra.materialspinner, not served here), written for
// this project: a plain Spinner that can be inflated from a layout.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MaterialSpinner extends Spinner {
    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
