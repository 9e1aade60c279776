/*
 * Handles a change to one ListPreference owned by SettingsFragment by applying the value itself
 * and relaunching the main screen, so the preference does not update on its own.
 */
package app.settings

import android.content.Intent
import androidx.preference.ListPreference
import androidx.preference.Preference
import me.welvobex.ui.activities.MainActivity

class PreferenceRestartListener (
    private val listPreference: ListPreference,
    private val fragment: SettingsFragment
) : Preference.OnPreferenceChangeListener{
    // Stores the chosen value and restarts MainActivity in a fresh task
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        listPreference.value = newValue as String
        fragment.requireActivity().finish()
        val intent = Intent(fragment.activity, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        fragment.startActivity(intent)
        // Returning false tells the framework not to persist the value, because it was already
        // assigned above.
        return false
    }
}
