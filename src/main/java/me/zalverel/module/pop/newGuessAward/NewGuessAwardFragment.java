package me.zalverel.module.pop.newGuessAward;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.zalverel.hci.R;
import me.zalverel.module.pop.loginSign.HotMatchPopFragment;

/**
 * Guess-win popup (MainActivity code 35): the guesses won since the last notice
 * ("totalWinGuess"), the beans they paid ("totalWinBeans"), the balance ("totalBeans") and the hot
 * matches.
 */
public class NewGuessAwardFragment extends HotMatchPopFragment {

    @Override
    protected void bind(View view, Bundle args) {
        ((TextView) view.findViewById(R.id.tvPopTitle)).setText(R.string.pop_guess_award_title);
        ((TextView) view.findViewById(R.id.tvPopContent)).setText(getString(R.string.pop_guess_award_content,
                number(args, "totalWinGuess"), number(args, "totalWinBeans"), number(args, "totalBeans")));
    }
}
