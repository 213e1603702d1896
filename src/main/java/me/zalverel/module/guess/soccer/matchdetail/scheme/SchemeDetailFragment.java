package me.zalverel.module.guess.soccer.matchdetail.scheme;

import me.zalverel.module.guess.soccer.matchdetail.matchweb.MatchWebFragment;

/**
 * The experts' schemes of a match (方案): the solution page, "index" 3.
 */
public class SchemeDetailFragment extends MatchWebFragment {

    public static SchemeDetailFragment newInstance() {
        return new SchemeDetailFragment();
    }
}
