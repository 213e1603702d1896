package me.zalverel.module.pay;

import me.zalverel.module.x5.X5PopFragment;

/**
 * A pay H5 page (MainActivity 16): an X5PopFragment on the "json" route {location, title}.
 */
public class X5PayFragment extends X5PopFragment {

    public static X5PayFragment newInstance() {
        return new X5PayFragment();
    }
}
