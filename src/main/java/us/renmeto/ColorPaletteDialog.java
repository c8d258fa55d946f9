package us.renmeto;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * Offers the theme colours by name, the current one checked; a tap picks one.
 */
public class ColorPaletteDialog {

    public interface OnColorSelectedListener {
        /** index is the colour's place in the palette, kept as the colour selection. */
        void onColorSelected(int index, int color);
    }

    private static final String[] NAMES = {"Teal", "Blue", "Indigo", "Purple", "Red", "Orange", "Green", "Grey"};
    private static final int[] COLORS = {0xff009688, 0xff2196f3, 0xff3f51b5, 0xff9c27b0, 0xfff44336, 0xffff9800,
            0xff4caf50, 0xff607d8b};

    public void show(Activity activity, int selection, final OnColorSelectedListener listener, Theme theme) {
        new MaterialDialog.Builder(activity)
                .title("Theme colour")
                .items(NAMES)
                .itemsCallbackSingleChoice(selection, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        listener.onColorSelected(which, COLORS[which]);
                        return true;
                    }
                })
                .theme(theme)
                .show();
    }
}
