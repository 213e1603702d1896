/*
 * An in-play bet slip dialog. The caller passes the picks through setmData before showing it, and
 * onCreateView reads the first pick, so the list needs at least one element. Tapping confirm
 * validates the stake and calls post, which sends a single order or a combined order. Its callback
 * then calls showResult, which closes this dialog and opens BetInputResultFragment. The static
 * slip is shared by every instance: single dialogs add to it, and a series dialog clears it once
 * its order succeeds.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.CombRequest;
import me.zalverel.bean.req.InplayParmas;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.hci.R;
import me.zalverel.module.guess.async.WalletAsyncTask;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.module.pop.BetInputResultFragment;
import me.zalverel.utils.Constant;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.T;

/**
 * The in-play bet slip. A single pick (setmData(list, true)) is bet alone or added to the series
 * slip; a series (setmData(picks, false), two or more matches) is bet as one "n串1" order. The
 * stake is checked against the single bet limit and the gold-bean balance before it is posted.
 */
public class RollBallBettingDialog extends DialogFragment implements View.OnClickListener {

    /** The picks collected for a series bet, one per match. */
    private static final List<RollBallBettingResp> slip = new ArrayList<>();
    /**
     * Starts as an empty list, so the dialog can only be shown after setmData has supplied at
     * least one pick.
     */
    private List<RollBallBettingResp> mData = new ArrayList<>();
    /**
     * True for a one-pick order (posted to /inplay/order/add). False for a combined order over all
     * of mData (posted to /inplay/comb/add).
     */
    private boolean single = true;
    private EditText etStake;
    private TextView tvError, tvConfirm;

    /**
     * Keeps the list it is given rather than a copy. addToSlip passes a new ArrayList, so a later
     * change to the static slip does not alter an open series dialog.
     */
    public void setmData(List<RollBallBettingResp> mData, boolean single) {
        this.mData = mData;
        this.single = single;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_bet_input, container, false);
        // In single mode only this pick is shown and bet. In series mode it is only used to avoid
        // an empty title source.
        RollBallBettingResp first = mData.get(0);
        ((TextView) view.findViewById(R.id.tvMatchName)).setText(single ? first.getHomeTeam() + " VS " + first.getAwayTeam()
                : getString(R.string.guess_slip_bet, String.valueOf(mData.size())));
        StringBuilder picks = new StringBuilder();
        // Builds one line per pick. Series lines are prefixed with the two teams, since the title
        // then shows only the count. trim() removes the final newline.
        for (RollBallBettingResp pick : mData) {
            if (!single) {
                picks.append(pick.getHomeTeam()).append(" VS ").append(pick.getAwayTeam()).append("  ");
            }
            picks.append(pick.getSpName()).append("  ").append(getString(R.string.guess_odds_fmt, pick.getName(), pick.getOdds())).append('\n');
        }
        ((TextView) view.findViewById(R.id.tvPlay)).setText(picks.toString().trim());
        final TextView tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        tvBalance.setText(getString(R.string.guess_balance, String.valueOf(BetInputPopWindow.balance())));
        // Shows the cached balance straight away. For a logged-in user the wallet task then
        // reloads it and rewrites the label. isAdded guards the case where the dialog closed
        // before the reply came back.
        if (PageUtil.isLogin(getContext())) {
            // the balance checked below is refreshed from the wallet, as the bet input does
            WalletAsyncTask wallet = new WalletAsyncTask(getContext(), false);
            wallet.setListener(new AsyncTaskListener() {
                @Override
                public void onSuccess(HashMap<String, Object> map) {
                    if (isAdded()) {
                        tvBalance.setText(getString(R.string.guess_balance, String.valueOf(BetInputPopWindow.balance())));
                    }
                }

                @Override
                public void onFailure(HashMap<String, Object> map) {
                }
            });
            wallet.execute(new UserReq());
        }
        // A limit of 0 or less means no limit is shown. confirm also skips the limit check in that
        // case.
        if (BetInputPopWindow.limit() > 0) {
            ((TextView) view.findViewById(R.id.tvLimit)).setText(getString(R.string.guess_limit, String.valueOf(BetInputPopWindow.limit())));
        }
        etStake = (EditText) view.findViewById(R.id.etStake);
        tvError = (TextView) view.findViewById(R.id.tvError);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        TextView tvSlip = (TextView) view.findViewById(R.id.tvSlip);
        // Only a single pick can be added to the series slip. The button label shows how many
        // picks the slip already holds.
        if (single) {
            tvSlip.setVisibility(View.VISIBLE);
            tvSlip.setText(getString(R.string.guess_slip_add, String.valueOf(slip.size())));
            tvSlip.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        } else if (v.getId() == R.id.tvSlip) {
            addToSlip();
        } else if (v.getId() == R.id.tvConfirm) {
            confirm();
        }
    }

    /** Adds the pick to the series slip (replacing an earlier pick of the same match). */
    private void addToSlip() {
        RollBallBettingResp pick = mData.get(0);
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // checked. This leaves at most one pick per event. For example, if the slip holds a pick
        // from event A and another pick from A comes in, the old one is removed and the slip size
        // stays 1.
        for (int i = slip.size() - 1; i >= 0; i--) {
            if (slip.get(i).getEventId().equals(pick.getEventId())) {
                slip.remove(i);
            }
        }
        slip.add(pick);
        // Taken before dismiss so the series dialog is shown through the same manager that held
        // this one.
        FragmentManager fm = getFragmentManager();
        dismiss();
        // Two distinct matches are enough for a series. With [A] plus a pick from B, the new
        // dialog gets a copy [A, B] and titles itself with "2". With only one pick, a toast
        // confirms the addition instead.
        if (slip.size() >= 2) {
            RollBallBettingDialog series = new RollBallBettingDialog();
            series.setmData(new ArrayList<>(slip), false);
            series.show(fm, "rollBall_series");
        } else {
            T.ToastShow(getContext(), R.string.guess_slip_added, Toast.LENGTH_SHORT);
        }
    }

    private void confirm() {
        // Returns without betting when the user is not logged in; PageUtil handles the prompt.
        if (!PageUtil.isFragmentLogin(this, 0)) {
            return;
        }
        // A blank or non-numeric entry becomes 0, so it is reported as an empty stake rather than
        // throwing.
        long stake;
        try {
            String text = etStake.getText().toString().trim();
            stake = TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            stake = 0;
        }
        int limit = BetInputPopWindow.limit();
        // Checks run in a fixed order: empty, over the limit, over the balance. With limit 1000
        // and balance 5000, a stake of 1500 gets the limit message, and 800 passes all three.
        if (stake <= 0) {
            showError(getString(R.string.guess_stake_empty));
        } else if (limit > 0 && stake > limit) {
            showError(getString(R.string.guess_limit, String.valueOf(limit)));
        } else if (stake > BetInputPopWindow.balance()) {
            showError(getString(R.string.guess_balance_low));
        } else {
            // Disabled before the request so a second tap cannot post the same order again while
            // it runs.
            tvConfirm.setEnabled(false);
            post(stake);
        }
    }

    private void showError(String msg) {
        tvError.setText(msg);
        tvError.setVisibility(View.VISIBLE);
    }

    private void post(final long stake) {
        String amount = String.valueOf(stake);
        Object body;
        String url;
        if (single) {
            RollBallBettingResp pick = mData.get(0);
            InplayParmas inplay = new InplayParmas();
            inplay.setCtx(new UserReq());
            List<InplayParmas.OptionBean> ops = new ArrayList<>();
            // The single order carries one option. The stake is passed as a string in the option
            // itself.
            ops.add(new InplayParmas.OptionBean(pick.getEventId(), pick.getOid(), pick.getOp(), pick.getSp(), pick.getHeader(), amount));
            inplay.setOp_list(ops);
            body = inplay;
            url = Constant.WEB_API + "/inplay/order/add";
        } else {
            CombRequest comb = new CombRequest();
            comb.setCtx(new UserReq());
            List<CombRequest.OptionBean> ops = new ArrayList<>();
            // Every pick's option carries the full stake. The combination entry below names the
            // series type: three picks give "3串1", with the same stake and "3" as the count.
            for (RollBallBettingResp pick : mData) {
                ops.add(new CombRequest.OptionBean(pick.getEventId(), pick.getOid(), pick.getOp(), pick.getSp(), pick.getHeader(), amount));
            }
            List<CombRequest.CombSpBean> combs = new ArrayList<>();
            combs.add(new CombRequest.CombSpBean(mData.size() + "串1", amount, String.valueOf(mData.size())));
            comb.setOp_list(ops);
            comb.setComb_sp_list(combs);
            body = comb;
            url = Constant.WEB_API + "/inplay/comb/add";
        }
        // Captured now because the callback may arrive after this dialog has been dismissed.
        final FragmentManager fm = getFragmentManager();
        HttpUtils.getInstance().sendJsonByPostDefaultDialog(getActivity(), false, this, url, body, BetResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                BetResp reply = (BetResp) resp;
                // Only status 200 counts as success. The locally stored gold-bean balance is then
                // lowered by the stake, and a successful series empties the shared slip.
                boolean ok = reply.status == 200;
                if (ok) {
                    SharedPreferencesHelper.getInstance().putData("goldBeans", (int) (BetInputPopWindow.balance() - stake));
                    if (!single) {
                        slip.clear();
                    }
                }
                // The order serial is passed on only for a successful reply that has a data
                // object; otherwise it is null.
                showResult(fm, ok, reply.msg, ok && reply.data != null ? reply.data.order_sn : null, stake);
            }

            @Override
            public void onFail(int code, String msg) {
                // A transport failure is shown with the same result page, marked unsuccessful,
                // with no serial.
                showResult(fm, false, msg, null, stake);
            }
        });
    }

    private void showResult(FragmentManager fm, boolean ok, String msg, String orderSn, long stake) {
        // Multiplies the odds of all picks. For "1.50" and "2.00" this gives 3.0, formatted as
        // "3.00". An odds string that is not a number sets the product to 0, and later factors
        // keep it at 0. The labels are joined with " / ".
        double odds = 1;
        StringBuilder labels = new StringBuilder();
        for (RollBallBettingResp pick : mData) {
            try {
                odds *= Double.parseDouble(pick.getOdds());
            } catch (NumberFormatException e) {
                odds = 0;
            }
            labels.append(labels.length() == 0 ? "" : " / ").append(pick.getName());
        }
        RollBallBettingResp first = mData.get(0);
        Bundle args = new Bundle();
        args.putBoolean("isSuccess", ok);
        args.putString("msg", msg);
        args.putString("orderSn", orderSn);
        args.putBoolean("series", !single);
        args.putString("matchName", single ? first.getHomeTeam() + " VS " + first.getAwayTeam() : mData.size() + "串1");
        args.putString("multiType", single ? first.getSpName() : "");
        args.putString("label", labels.toString());
        args.putString("multi", String.format(Locale.US, "%.2f", odds));
        args.putString("betValue", String.valueOf(stake));
        BetInputResultFragment result = new BetInputResultFragment();
        result.setArguments(args);
        // The result can arrive after the dialog has already gone, so it is only dismissed while
        // still added.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        // Showing a dialog after the manager has saved its state throws an IllegalStateException,
        // so in that case the result page is not shown.
        if (fm != null && !fm.isStateSaved()) {
            result.show(fm, "bet_result");
        }
    }

    /** Reply of the in-play order paths: status 200 and the new order's serial. */
    public static class BetResp extends BaseResp {
        /**
         * Compared with 200 in the post callback. msg is shown on the result page either way.
         */
        public int status;
        public String msg;
        public Order data;

        public static class Order {
            public String order_sn;
        }
    }
}
