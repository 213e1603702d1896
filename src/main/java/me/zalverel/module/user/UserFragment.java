/*
 * Shows a login prompt with zero balances while no uid is stored; otherwise it fetches profile and
 * wallet in UserTask and fills the header from them. The view is refreshed on every resume, after
 * a RESULT_OK for REQ_LOGIN, and on each MessageUserEvent. Those events arrive through EventBus,
 * which stays registered from onCreate to onDestroy. Taps are mapped to numeric codes and posted
 * as MessageFragmentEvent for the host to act on.
 */
package me.zalverel.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.UserInfoAsync;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.SharedPreferencesHelper;

/**
 * The "我的" tab: the user's name, avatar and balances from the server, and the entries that post
 * the MainActivity codes of the account screens. Entries other than tasks and about-us ask for a
 * login first.
 */
public class UserFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code handed to LoginUtil; onActivityResult refreshes only for this code together
     * with RESULT_OK.
     */
    private static final int REQ_LOGIN = 10;

    private ImageView imgAvatar;
    private TextView tvNickname, tvGoldBeans, tvDiamonds;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so events can arrive before the views
        // exist; refresh guards against that.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        tvNickname = (TextView) view.findViewById(R.id.tvNickname);
        tvGoldBeans = (TextView) view.findViewById(R.id.tvGoldBeans);
        tvDiamonds = (TextView) view.findViewById(R.id.tvDiamonds);
        // Every id here must exist in fragment_user, or findViewById returns null and
        // setOnClickListener throws. onClick switches over these same ids.
        int[] ids = {R.id.viewHeader, R.id.tvGoldBeans, R.id.tvDiamonds, R.id.viewMyGuess, R.id.viewMyOrder,
                R.id.viewCoupon, R.id.viewTask, R.id.viewAgent, R.id.viewMsg, R.id.viewRecharge, R.id.viewAbout};
        for (int id : ids)
            view.findViewById(id).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the page, so changes made on other screens show up.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private boolean isLogin() {
        // A missing uid counts as logged out.
        return !TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getData("uid", "").toString());
    }

    private void refresh() {
        // tvNickname is null before onCreateView, for example when an event is delivered between
        // onCreate and the view's creation.
        if (tvNickname == null || !isAdded())
            return;
        if (isLogin()) {
            new UserTask().execute();
        } else {
            tvNickname.setText(R.string.login_register);
            imgAvatar.setImageResource(R.drawable.user_avatar);
            // Balances show "0" while logged out; the prefs copy of goldBeans is not touched here.
            showBalance("0", "0");
        }
    }

    private void showBalance(String goldBeans, String diamonds) {
        // Number above label on two lines: a balance of 120 shows "120" and then the gold_beans
        // string below it.
        tvGoldBeans.setText(goldBeans + "\n" + getString(R.string.gold_beans));
        tvDiamonds.setText(diamonds + "\n" + getString(R.string.diamonds));
    }

    @Override
    public void onClick(View v) {
        int code;
        switch (v.getId()) {
            case R.id.viewHeader:
                code = 13;
                break;
            case R.id.tvGoldBeans:
            case R.id.tvDiamonds:
                code = 10;
                break;
            case R.id.viewMyGuess:
                code = 15;
                break;
            case R.id.viewMyOrder:
                code = 26;
                break;
            case R.id.viewCoupon:
                code = 109;
                break;
            case R.id.viewAgent:
                code = 71;
                break;
            case R.id.viewMsg:
                code = 36;
                break;
            case R.id.viewRecharge:
                code = 18;
                break;
            // Tasks and about-us post their codes at once, without the login check below.
            case R.id.viewTask:
                EventBus.getDefault().post(new MessageFragmentEvent(104));
                return;
            case R.id.viewAbout:
                EventBus.getDefault().post(new MessageFragmentEvent(21));
                return;
            // Ids not wired in onCreateView post nothing.
            default:
                return;
        }
        // When this returns true, handling stops here. A later RESULT_OK for REQ_LOGIN refreshes
        // the page, but the tapped entry is not reopened.
        if (LoginUtil.showLoginWindowFragment(this, REQ_LOGIN))
            return;
        if (code == 10) {
            // MainActivity 10 reads the start tab from jsonObj: 0 gold beans, 1 diamonds.
            JSONObject json = new JSONObject();
            try {
                json.put("position", v.getId() == R.id.tvGoldBeans ? 0 : 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new MessageFragmentEvent(10, json));
        } else {
            EventBus.getDefault().post(new MessageFragmentEvent(code));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_LOGIN && resultCode == Activity.RESULT_OK)
            refresh();
    }

    /**
     * Login, profile edits, logout and forced logout all change what this page shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MessageUserEvent event) {
        // Only GETDATA with a stored uid starts UserInfoAsync; the page itself is refreshed for
        // every event type.
        if (event.event == MessageUserEvent.GETDATA && isLogin())
            new UserInfoAsync(new UserReq()).execute();
        refresh();
    }

    /**
     * Loads the profile and the wallet. The gold-bean count is kept in prefs "goldBeans" for the
     * screens that check it before a bet.
     */
    class UserTask extends AsyncTask<Void, Void, HashMap<String, Object>[]> {
        @Override
        protected HashMap<String, Object>[] doInBackground(Void... voids) {
            // Both requests run one after the other on the same background thread. Index 0 is the
            // profile and index 1 the wallet.
            return new HashMap[]{User.getInstance().getUserInfo(new UserReq()),
                    User.getInstance().getWallet(new UserReq())};
        }

        @Override
        protected void onPostExecute(HashMap<String, Object>[] result) {
            if (!isAdded())
                return;
            // Profile and wallet are applied independently, so a failed profile call still updates
            // the balances, and the reverse.
            HashMap<?, ?> info = data(result[0]);
            if (info != null) {
                Object nickname = info.get("nickname");
                tvNickname.setText(nickname == null ? "" : nickname.toString());
                Object headPic = info.get("headPic");
                // Without a usable headPic the avatar keeps whatever image it already shows.
                if (headPic != null && !"".equals(headPic))
                    GlideLoadUtils.getInstance().glideLoad(getActivity(), headPic.toString(), imgAvatar);
            }
            HashMap<?, ?> wallet = data(result[1]);
            if (wallet != null) {
                int goldBeans = toInt(wallet.get("goldBeans"));
                // Stored just before display, so prefs hold the same number the page shows.
                SharedPreferencesHelper.getInstance().putData("goldBeans", goldBeans);
                showBalance(String.valueOf(goldBeans), String.valueOf(toInt(wallet.get("diamond"))));
            }
        }

        private HashMap<?, ?> data(HashMap<String, Object> map) {
            // Null unless the response exists, status is exactly Boolean TRUE and data is a
            // HashMap. A status of "true" as text counts as failure.
            if (map == null || !Boolean.TRUE.equals(map.get("status")) || !(map.get("data") instanceof HashMap))
                return null;
            return (HashMap<?, ?>) map.get("data");
        }

        private int toInt(Object value) {
            // Any Number is truncated to int, so 12.0 becomes 12; null or any non-number shows as
            // 0.
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }
    }
}
