package me.zalverel.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Tabs kept as fragments that are all added once and then shown or hidden.
 */
public class FragmentManagerUtils {

    /**
     * Adds every fragment to the container and hides all but the one at showIndex.
     */
    public static void addFragments(FragmentManager manager, List<Fragment> fragments, int showIndex, int containerId) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            transaction.add(containerId, fragment);
            if (i != showIndex) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    public static void showFragment(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().show(fragment).commit();
    }

    public static void hideFragment(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().hide(fragment).commit();
    }
}
