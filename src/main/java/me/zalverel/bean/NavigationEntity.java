/*
 * Feeds the FlycoTabLayout bottom bar one tab: a title and two icon values fixed at construction,
 * returned unchanged by the three CustomTabEntity getters.
 */
package me.zalverel.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of the bottom navigation: its title and its selected/unselected icons.
 */
public class NavigationEntity implements CustomTabEntity {

    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    /**
     * No checks: a null title or a 0 icon is passed straight on to the tab layout.
     */
    public NavigationEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
