/*
 * Takes a stake in gold beans for one guess option and shows the match, the play with its odds
 * and, if one exists, the bet limit. As the stake is typed, the error hides and the expected
 * return is recomputed. The balance is shown at once from the cached preference, then again when
 * the wallet task succeeds. confirm checks login, stake, limit and balance, then AddOrderTask
 * places the order. On success it lowers the cached balance locally. Either way the dialog closes
 * and a BetInputResultFragment opens on the given FragmentManager or on this fragment's own.
 */
package me.zalverel.module.pop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import me.zalverel.api.GuessOrder;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.module.guess.async.WalletAsyncTask;
import me.zalverel.utils.NumberUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

/**
 * The bet input of one guess option: the stake in gold beans, checked against the single bet
 * limit (preference "single_betting_limit") and the balance (preference "goldBeans", refreshed
 * from the wallet), then placed with GuessOrder.addGuessOrder. The result opens in a
 * BetInputResultFragment.
 */
public class BetInputPopWindow extends DialogFragment implements View.OnClickListener {

    /**
     * Set only by the full constructor; an instance made with the empty constructor has them null
     * or zero.
     */
    private String matchName, multiType, label, competitionId, guessRoundColor, itemCode;
    private double multi;
    private int itemId;
    /**
     * Used to show the result after this dialog is gone; when it is null, the fragment's own
     * manager is used.
     */
    private FragmentManager manager;
    private EditText etStake;
    private TextView tvBalance, tvExpect, tvError, tvConfirm;

    /**
     * A public no-argument constructor is what the fragment framework calls when it recreates a
     * fragment.
     */
    public BetInputPopWindow() {
    }

    /**
     * type and anchorId name where the bet comes from (3 = a live room's anchor); the order
     * request carries neither.
     */
    public BetInputPopWindow(int type, int anchorId, String matchName, String multiType, String label, double multi,
                             String competitionId, String guessRoundColor, String itemCode, int itemId, FragmentManager manager) {
        this.matchName = matchName;
        this.multiType = multiType;
        this.label = label;
        this.multi = multi;
        this.competitionId = competitionId;
        this.guessRoundColor = guessRoundColor;
        this.itemCode = itemCode;
        this.itemId = itemId;
        this.manager = manager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_bet_input, container, false);
        ((TextView) view.findViewById(R.id.tvMatchName)).setText(matchName);
        ((TextView) view.findViewById(R.id.tvPlay)).setText(multiType + "  " + getString(R.string.guess_odds_fmt, label, odds()));
        etStake = (EditText) view.findViewById(R.id.etStake);
        tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        tvExpect = (TextView) view.findViewById(R.id.tvExpect);
        tvError = (TextView) view.findViewById(R.id.tvError);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        // A limit of 0 or below means no limit is known, so tvLimit keeps its layout text.
        int limit = limit();
        if (limit > 0) {
            ((TextView) view.findViewById(R.id.tvLimit)).setText(getString(R.string.guess_limit, String.valueOf(limit)));
        }
        tvConfirm.setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        etStake.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvError.setVisibility(View.GONE);
                // Example: a stake of 150 at multi 1.85 gives 277.5, which Math.round turns into
                // 278. Text that cannot be parsed counts as a stake of 0.
                tvExpect.setText(getString(R.string.guess_expect, String.valueOf(Math.round(stake() * multi))));
            }
        });
        // Shows the cached balance right away; the wallet callback below may show a newer one.
        showBalance();
        if (PageUtil.isLogin(getContext())) {
            WalletAsyncTask wallet = new WalletAsyncTask(getContext(), false);
            wallet.setListener(new AsyncTaskListener() {
                @Override
                public void onSuccess(HashMap<String, Object> map) {
                    // tvBalance is cleared in onDestroyView, so a wallet answer that arrives after
                    // the dialog closed touches no view.
                    if (tvBalance != null) {
                        showBalance();
                    }
                }

                @Override
                public void onFailure(HashMap<String, Object> map) {
                }
            });
            wallet.execute(new UserReq());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing it here is what the null check in the wallet callback relies on.
        tvBalance = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        } else if (v.getId() == R.id.tvConfirm) {
            confirm();
        }
    }

    private void confirm() {
        // If PageUtil.isFragmentLogin returns false, nothing is checked or sent.
        if (!PageUtil.isFragmentLogin(this, 0)) {
            return;
        }
        long stake = stake();
        int limit = limit();
        // The checks run in order (empty stake, then the limit, then the balance), and only the
        // first failure is shown.
        if (stake <= 0) {
            showError(getString(R.string.guess_stake_empty));
        } else if (limit > 0 && stake > limit) {
            showError(getString(R.string.guess_limit, String.valueOf(limit)));
        } else if (stake > balance()) {
            showError(getString(R.string.guess_balance_low));
        } else {
            // Disables confirm against a double submit; the dialog is dismissed when the task
            // ends, so it stays disabled.
            tvConfirm.setEnabled(false);
            new AddOrderTask(stake).execute();
        }
    }

    private void showError(String msg) {
        tvError.setText(msg);
        tvError.setVisibility(View.VISIBLE);
    }

    private void showBalance() {
        tvBalance.setText(getString(R.string.guess_balance, String.valueOf(balance())));
    }

    private String odds() {
        // Whole odds drop the decimals, so 2.0 shows as "2"; any other value goes to NumberUtil
        // with two decimals.
        return multi == (long) multi ? String.valueOf((long) multi) : NumberUtil.getNumDecimal(multi, 2);
    }

    private long stake() {
        String text = etStake.getText().toString().trim();
        try {
            // Empty, non-numeric or too-long text gives 0. A negative entry such as "-5" does
            // parse, and confirm rejects both cases through stake <= 0.
            return TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int balance() {
        // Only an Integer is read; anything else stored under "goldBeans" reads as 0.
        Object beans = SharedPreferencesHelper.getInstance().getData("goldBeans", 0);
        return beans instanceof Integer ? (Integer) beans : 0;
    }

    /** The single bet limit from the configuration; 0 when none is known. */
    public static int limit() {
        try {
            // The stored value may have any type, so it is turned into text and trimmed before
            // parsing. For example, "500 " gives 500; "" or non-numeric text gives 0, meaning no
            // limit.
            return Integer.parseInt(String.valueOf(SharedPreferencesHelper.getInstance().getData("single_betting_limit", "")).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    class AddOrderTask extends ApiBaseAsyncTask {
        private final long stake;

        AddOrderTask(long stake) {
            // getActivity is read when the task is built, while the dialog is still attached.
            super(getActivity(), R.string.guess_betting, true);
            this.stake = stake;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            UserReq user = new UserReq();
            // uid and token come from a fresh UserReq, and competitionId is parsed to a long for
            // the request.
            return GuessOrder.getInstance().addGuessOrder(new GuessOrderAddReq(user.uid, user.token,
                    Long.parseLong(competitionId), guessRoundColor, itemCode, itemId, stake));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            boolean ok = map != null && Boolean.TRUE.equals(map.get("status"));
            if (ok) {
                // Deducts locally so balance() reflects the bet without another wallet call; for
                // example, 1000 minus a stake of 150 stores 850.
                SharedPreferencesHelper.getInstance().putData("goldBeans", (int) (balance() - stake));
            }
            Bundle args = new Bundle();
            args.putBoolean("isSuccess", ok);
            // The order id is passed only on success when data is a Number; otherwise -1, which
            // hides the result's view-order button.
            args.putInt("id", ok && map.get("data") instanceof Number ? ((Number) map.get("data")).intValue() : -1);
            args.putString("matchName", matchName);
            args.putString("betValue", String.valueOf(stake));
            args.putString("multi", odds());
            args.putString("label", label);
            args.putString("multiType", multiType);
            args.putString("msg", map == null ? null : (String) map.get("msg"));
            BetInputResultFragment result = new BetInputResultFragment();
            result.setArguments(args);
            // The manager is picked while this dialog is still attached, before it dismisses
            // itself below.
            FragmentManager fm = manager != null ? manager : getFragmentManager();
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            // isStateSaved is true once the host has saved its state, and showing the result then
            // would fail, so it is skipped.
            if (fm != null && !fm.isStateSaved()) {
                result.show(fm, "bet_result");
            }
        }
    }
}
