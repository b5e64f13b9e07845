/*
 * Holds a row's label text view and icon image view together.
 */
package app.settings;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView label;
    ImageView icon;
}
