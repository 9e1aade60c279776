/*
 * A base activity that applies the theme saved in preferences when the layout is set, installs the
 * layout's toolbar as the action bar, and caches view lookups.
 */
package ui.theme

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import me.welvobex.R

@SuppressLint("Registered")
open class ThemedActivity : AppCompatActivity() {
    lateinit var preferences: SharedPreferences
    private val viewCache = mutableMapOf<Int, View>()
    lateinit var toolbar: Toolbar

    /**
     * The theme is set before the layout is inflated, because setTheme only affects views created
     * afterwards.
     */
    override fun setContentView(layoutResID: Int) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)

        val theme = preferences.getString("theme_list_pref", "redYellowTheme")

        // Below Q, cyanYellowTheme is rewritten to redYellowTheme in preferences and uses
        // AppThemeMain. An unknown value leaves the manifest theme in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            when (theme) {
                "darkTheme" -> setTheme(R.style.AppThemeDark)
                "systemDefault" -> setTheme(R.style.AppThemeMain)
                "redYellowTheme" -> setTheme(R.style.AppThemeLight)
                "cyanYellowTheme" -> setTheme(R.style.AppThemeLight)
            }
        } else {
            when (theme) {
                "darkTheme" -> setTheme(R.style.AppThemeDark)
                "systemDefault" -> setTheme(R.style.AppThemeMain)
                "redYellowTheme" -> setTheme(R.style.AppThemeMain)
                "cyanYellowTheme" -> {
                    preferences.edit {
                        putString("theme_list_pref", "redYellowTheme")
                    }
                    setTheme(R.style.AppThemeMain)
                }
            }
        }

        delegate.setContentView(layoutResID)

        // Every layout set here must contain toolbar_actionbar, or the cast fails.
        toolbar = findCachedViewById(R.id.toolbar_actionbar) as Toolbar
        setSupportActionBar(toolbar)
    }

    // The up arrow closes the screen.
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Found views are cached by id and never removed. A missing view returns null without being
     * cached, so later calls look again.
     */
    open fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) {
        findViewById<View>(id) ?: return null
    }
}
