package us.renmeto.fragments;

import android.os.Bundle;
import android.preference.Preference;

import com.github.machinarius.preferencefragment.PreferenceFragment;

import us.renmeto.R;
import us.renmeto.activities.SettingsActivity;

/**
 * The theme page of the settings: base theme, theme colour from the palette or the picker, solid
 * action bar and tinted status bar. The choices land in ThemePrefs' preferences, which the
 * activities listen to.
 */
public class ThemeFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.theme_preferences);
        getActivity().setTitle(R.string.theme_title);
        findPreference("color_palette").setOnPreferenceClickListener(this);
        findPreference("color_picker").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity activity = (SettingsActivity) getActivity();
        if ("color_palette".equals(preference.getKey()))
            activity.showColorPaletteDialog();
        else
            activity.showColorPickerDialog();
        return true;
    }
}
