package me.zalverel.module.guess.soccer.matchdetail.funball;

import me.zalverel.module.guess.soccer.matchdetail.matchweb.MatchWebFragment;

/**
 * The chat tab of a match (侃球): the chat room page, "index" 4.
 */
public class FunBallFragment extends MatchWebFragment {

    public static FunBallFragment newInstance() {
        return new FunBallFragment();
    }
}
