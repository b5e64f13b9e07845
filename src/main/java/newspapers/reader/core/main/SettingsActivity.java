/*
 * Shows the settings screen: it applies the theme chosen in preferences, replaces the content root
 * with a SettingsFragment and makes the action-bar home button act as back.
 */
package newspapers.reader.core.main;

import app.resource.AppStrings;

import app.settings.SettingsFragment;

import app.ui.NewsPrefs;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setTheme(NewsPrefs.getAppThemeStyle(this.getApplicationContext()));

        this.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setSubtitle(AppStrings.settingsTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home triggers back navigation; returning true marks every item as handled, whether or
        // not it matched.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
