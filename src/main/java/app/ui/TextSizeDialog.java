/*
 * Shows a slider dialog that changes a web view's text zoom as the slider moves and saves the
 * chosen step as the "FONT_SIZE" preference. There is no confirm button: each change is applied
 * and stored as soon as it happens.
 */
package app.ui;

import app.resource.AppStrings;
import app.resource.DrawableIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.SeekBar;

public abstract class TextSizeDialog {

    public static void showTextSizeDialog(final Activity activity, final WebView webView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(AppStrings.textSizeTitle);
        builder.setIcon(DrawableIds.textSizeIcon);
        SeekBar seekBar = new SeekBar(activity);
        // The slider runs from 0 to 10, and its position is the font step plus 2, so steps range
        // from -2 to 8.
        seekBar.setMax(10);
        int fontSize = NewsPrefs.getFontSize(activity);
        seekBar.setProgress(fontSize + 2);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int size,
                                                  boolean fromTouch) {
                        // The position is turned into a zoom of 100 + step × 20 percent. For
                        // example, position 5 gives step 3 and 160%. Position 0 gives 60% and
                        // position 10 gives 260%.
                        int fontSize = size - 2;
                        // A change is applied and saved only while the web view has a non-empty
                        // URL, so moving the slider before a page loads changes nothing.
                        if (webView != null && webView.getUrl() != null && !webView.getUrl().isEmpty()) {
                            webView.getSettings().setTextZoom(100 + fontSize * 20);
                            NewsPrefs.saveStringPref(
                                    activity.getApplicationContext(),
                                    "FONT_SIZE", String.valueOf(fontSize));
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        builder.setView(seekBar);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
