/*
 * Gives activities their own Toolbar as the support action bar. attachToolbar installs the
 * toolbar, obtainActionBar returns it afterwards, and toolbarBinding is a public slot where a
 * subclass can keep the bound toolbar.
 */
package base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import includes.ToolbarBinding;

/** Activity with a toolbar of its own as the action bar. */
public class BaseActivity extends AppCompatActivity {
    public ToolbarBinding toolbarBinding;

    public void attachToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public ActionBar obtainActionBar() {
        return getSupportActionBar();
    }
}
