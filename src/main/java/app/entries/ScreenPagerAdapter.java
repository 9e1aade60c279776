/*
 * ViewPager2 adapter whose pages come from a list the caller fills. The page count is the list
 * size, and each position returns the fragment stored at that index.
 */
package app.entries;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class ScreenPagerAdapter extends FragmentStateAdapter {

    /**
     * Must be filled before pages are requested; positions index this list directly, and the same
     * stored instance is returned each time.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public ScreenPagerAdapter(FragmentManager supportFragmentManager, Lifecycle lifecycle) {
        super(supportFragmentManager, lifecycle);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }
}
