package me.zalverel.module.user.myguess;

import android.app.Activity;

import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;

/**
 * Tab 2 of my guesses: the series (串联) orders; a row opens MyGuessSeriesDetailActivity.
 */
public class MySeriesMainFragment extends MyRollMainFragment {

    @Override
    protected String orderType() {
        return "comb";
    }

    @Override
    protected Class<? extends Activity> detailActivity() {
        return MyGuessSeriesDetailActivity.class;
    }
}
