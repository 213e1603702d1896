package me.zalverel.module.user.task.agent;

import me.zalverel.module.x5.X5PopFragment;

/**
 * An agent H5 page inside MainActivity (code 75); the "json" argument {location, title} is its
 * route, loaded and driven as in X5PopFragment.
 */
public class X5AgentFragment extends X5PopFragment {
}
