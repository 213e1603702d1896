/*
 * Shows a bet's outcome from its arguments: an icon and headline by isSuccess, the match name, and
 * a detail text. The view-order button appears only on success with an id above 0 or an orderSn.
 * It opens the roll or series detail by orderSn, or the regular detail by id. Both buttons end in
 * close, which dismisses the dialog or pops the back stack depending on how the fragment was
 * shown.
 */
package me.zalverel.module.pop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;

/**
 * The result of a bet. Arguments: "isSuccess", "id" (the order id), and when known "matchName",
 * "betValue", "multi", "label", "multiType" and the server's "msg"; in-play bets give "orderSn"
 * and "series" instead of "id". Shown as a dialog, or added
 * as a page by MainActivity (code 6).
 */
public class BetInputResultFragment extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_bet_result, container, false);
        // Missing arguments act as an empty bundle, which shows a failure with blank texts.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        boolean success = args.getBoolean("isSuccess", false);
        ((ImageView) view.findViewById(R.id.imgResult)).setImageResource(success ? R.drawable.ic_order_success : R.drawable.ic_order_failed);
        ((TextView) view.findViewById(R.id.tvResult)).setText(success ? R.string.guess_result_ok : R.string.guess_result_fail);
        ((TextView) view.findViewById(R.id.tvMatchName)).setText(args.getString("matchName", ""));
        String detail = "";
        // Without a label there is no play or stake text; with one, the detail holds the play with
        // its odds and, on the next line, the stake.
        if (args.getString("label") != null) {
            detail = args.getString("multiType", "") + "  " + getString(R.string.guess_odds_fmt, args.getString("label"), args.getString("multi", ""))
                    + "\n" + getString(R.string.orderGoldBeanCount, args.getString("betValue", ""));
        }
        if (!success && !TextUtils.isEmpty(args.getString("msg"))) {
            // On failure a non-empty server msg goes first; for example, a msg "closed" with a
            // label present gives the msg, then the play line, then the stake line.
            detail = args.getString("msg") + (detail.isEmpty() ? "" : "\n" + detail);
        }
        ((TextView) view.findViewById(R.id.tvDetail)).setText(detail);
        View viewOrder = view.findViewById(R.id.tvViewOrder);
        // BetInputPopWindow passes -1 on failure, and an id of 0 or less without an orderSn also
        // hides the button.
        viewOrder.setVisibility(success && (args.getInt("id", -1) > 0 || args.getString("orderSn") != null) ? View.VISIBLE : View.GONE);
        viewOrder.setOnClickListener(this);
        view.findViewById(R.id.tvClose).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvViewOrder) {
            Bundle args = getArguments();
            Intent intent;
            // An orderSn takes precedence over id when both are present.
            if (args.getString("orderSn") != null) {
                // In-play orders are looked up by their serial.
                intent = new Intent(getActivity(), args.getBoolean("series") ? MyGuessSeriesDetailActivity.class : MyGuessRollDetailActivity.class);
                intent.putExtra("orderSn", args.getString("orderSn"));
            } else {
                intent = new Intent(getActivity(), MyGuessDetailActivity.class);
                intent.putExtra("id", args.getInt("id"));
                intent.putExtra("isBetInput", true);
            }
            startActivity(intent);
        }
        // Both buttons reach close, so the result also disappears after the detail screen starts.
        close();
    }

    private void close() {
        // getShowsDialog is true when the fragment was shown as a dialog and false when it was
        // added into a container as a regular fragment.
        if (getShowsDialog()) {
            dismiss();
        } else if (getFragmentManager() != null) {
            // Added as a page with addToBackStack (MainActivity code 6).
            getFragmentManager().popBackStack();
        }
    }
}
