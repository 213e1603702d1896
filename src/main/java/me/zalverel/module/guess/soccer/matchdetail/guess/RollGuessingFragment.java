/*
 * Shows the live in-play odds for one soccer match as a pull-to-refresh list and keeps it current
 * from two event streams. An EventInfoResp posted on EventBus replaces the whole play-type list
 * and subscribes to the match's MQTT odds topic. MQTTMessage events then replace a single play
 * type in place, or append one. Tapping an option in the adapter calls onSelected, which opens the
 * betting dialog with that option's details. EventBus is registered in onCreate and unregistered
 * in onDestroy, and the event handlers use views and the adapter, so onCreateView must have run
 * before events arrive.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.valradex.MQTTManager;
import com.valradex.MQTTMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter.RollDetailListAdapter;
import me.zalverel.module.guess.soccer.rollball_series.RollBallBettingDialog;
import me.zalverel.utils.L;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.T;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RollGuessingFragment extends Fragment implements RollDetailListAdapter.RollDetailListener {
    private int statusCode;
    private String competitionId;
    /**
     * Play types shown in the list. The list is created in initView and handed to the adapter,
     * then changed in place and followed by a notify call.
     */
    private List<SpListBean> spList;
    private RollDetailListAdapter rollDetailListAdapter;
    private ListView lvRoll;
    private MQTTManager mqttManager;
    private RollGuessRefreshListener refreshListener;
    private EventInfoResp.DataBean data;
    private String event_id;
    private String topicName;
    private RollBallBettingDialog rollBallBettingDialog;

    /**
     * Time in milliseconds of the last toast, used to throttle toasts to one per 1500 ms; -1 means
     * no toast has been shown yet.
     */
    private long betClickTime = -1L;

    public static RollGuessingFragment newInstance() {
        RollGuessingFragment fragment = new RollGuessingFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // newInstance sets no arguments, so the caller must call setArguments with "statusCode"
        // and "competitionId" before the fragment is created, or getArguments() is null here.
        statusCode = getArguments().getInt("statusCode");
        competitionId = getArguments().getString("competitionId");
        if (rollBallBettingDialog == null) {
            rollBallBettingDialog = new RollBallBettingDialog();
        }
        mqttManager = MQTTManager.getInstance(getContext());
    }

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a re-created view reuses it and initView runs only once;
        // initAdapter runs every time to reattach the adapter to the ListView.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_roll_guess, container, false);
            initView();
        }
        initAdapter();
        return view;
    }

    private void initAdapter() {
        // The adapter is built once and reused. On the first pass it receives the list that
        // initView just created.
        if (rollDetailListAdapter == null)
            rollDetailListAdapter = new RollDetailListAdapter(getContext(), this, spList, R.layout.guess_hot_item);
        rollDetailListAdapter.setListener(this);
        lvRoll.setAdapter(rollDetailListAdapter);
    }

    private View llStatusInfo;
    private MaterialRefreshLayout matchRefresh;

    private void initView() {
        spList = new ArrayList<>();
        lvRoll = (ListView) view.findViewById(R.id.lv_hot);
        llStatusInfo = view.findViewById(R.id.ll_statusInfo);
        matchRefresh = (MaterialRefreshLayout) view.findViewById(R.id.matchRefresh);
        matchRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh is only delegated to the host. The spinner stops in eventInfoData when
                // the next EventInfoResp arrives.
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }
        });
    }

    @Subscribe
    public void eventInfoData(EventInfoResp eventInfoResp) {
        // Every EventInfoResp stops the refresh spinner, even a null or empty one. Only a response
        // with a non-null sp_list replaces the list, for example event_id "42" subscribes to
        // "soccer/inplay/42/odds".
        rollDetailListAdapter.setFirst(false);
        matchRefresh.finishRefreshing();
        if (eventInfoResp != null && eventInfoResp.getData() != null && eventInfoResp.getData().getSp_list() != null) {
            spList.clear();
            data = eventInfoResp.getData();
            event_id = data.getEvent_id();
            spList.addAll(eventInfoResp.getData().getSp_list());
            topicName = String.format("soccer/inplay/%s/odds", event_id);
            // Subscribes at QoS 0 again on each valid response; MyIMqttActionListener resubscribes
            // if the request fails.
            mqttManager.subscribe(topicName, 0, null, new MyIMqttActionListener(this));
            rollDetailListAdapter.notifyDataSetChanged();
        } else {
            rollDetailListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static and holding the fragment only weakly, so a pending MQTT callback does not keep the
     * fragment alive.
     */
    public static class MyIMqttActionListener implements IMqttActionListener {
        private WeakReference<RollGuessingFragment> weakReference;

        public MyIMqttActionListener(RollGuessingFragment fragment) {
            this.weakReference = new WeakReference<RollGuessingFragment>(fragment);
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
        }

        // Retry the subscription with QoS 0 for every topic of the failed token
        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            // Once the fragment has been collected, the failure is dropped and no retry is made.
            RollGuessingFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            String[] topics = asyncActionToken.getTopics();
            int[] qos = new int[topics.length];
            for (int i = 0; i < topics.length; i++) {
                qos[i] = 0;
            }
            // Passes itself as the listener, so each further failure triggers another retry while
            // the fragment is still reachable.
            fragment.mqttManager.subscribe(topics, qos, null, this);
        }
    }

    @Subscribe
    public void mqttMsgEvent(MQTTMessage mqttMessage) {
        String topic = mqttMessage.getTopic();
        // Ignores messages for other topics. The topic is rebuilt from the current event_id, so
        // messages for a previous match are dropped after a new EventInfoResp.
        if (!topic.equals(String.format("soccer/inplay/%s/odds", event_id))) {
            return;
        }
        String message = mqttMessage.getMessage();
        Gson gson = new Gson();
        SpListBean spListBean = gson.fromJson(message, SpListBean.class);
        boolean isAdd = true;
        if (spListBean != null) {
            int i = 0;
            // Linear search for the first entry whose sp equals the incoming sp; entries with a
            // null sp never match.
            while (i < spList.size()) {
                String sp = spList.get(i).getSp();
                if ((sp != null) && sp.equals(spListBean.getSp())) {
                    L.e("mqtt", "滚球详情赔率 " + mqttMessage.getMessage());
                    List<HashMap<Integer, Boolean>> maps = new ArrayList<>();
                    List<SpListBean.OpListBean> op_list_old = spList.get(i).getOp_list();
                    for (int j = 0; j < op_list_old.size(); j++) {
                        float oldOdds = Float.valueOf(op_list_old.get(j).getOdds());
                        List<SpListBean.OpListBean> op_list_new = spListBean.getOp_list();
                        if (op_list_new != null) {
                            for (int k = 0; k < op_list_new.size(); k++) {
                                float newOdds = Float.valueOf(op_list_new.get(k).getOdds());
                                HashMap<Integer, Boolean> hashMap = new HashMap<>();
                                if (oldOdds > newOdds) {
                                    hashMap.put(k, true);
                                    maps.add(hashMap);
                                } else if (oldOdds < newOdds) {
                                    hashMap.put(k, false);
                                    maps.add(hashMap);
                                }
                            }
                        }
                    }
                    // The whole entry is replaced by the parsed bean, and only row i is redrawn
                    // through the adapter's list-aware notify.
                    spList.set(i, spListBean);
                    rollDetailListAdapter.setLocalUpdate(true);
                    rollDetailListAdapter.notifyDataSetChanged(lvRoll, i);
                    isAdd = false;
                    break;
                }
                i++;
            }
            // An sp not yet in the list is appended at the end, followed by a full redraw.
            if (isAdd) {
                spList.add(spListBean);
                rollDetailListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelected(int pos_play, int index) {
        List<RollBallBettingResp> list = new ArrayList<>();
        list.add(new RollBallBettingResp(
                spList.get(pos_play).getOp_list().get(index).getName()
                , spList.get(pos_play).getName()
                , data.getHome_team(), data.getAway_team()
                , spList.get(pos_play).getOp_list().get(index).getOdds()
                , data.getEvent_id()
                , spList.get(pos_play).getOp_list().get(index).getOid()
                , spList.get(pos_play).getOp_list().get(index).getOp()
                , spList.get(pos_play).getSp()
                , spList.get(pos_play).getOp_list().get(index).getHeader()            ));
        // Without a network the dialog is not shown and a throttled hint toast appears instead.
        if (NetworkUtil.isNetworkAvailable(getContext())){
            rollBallBettingDialog.setmData(list, true);
            rollBallBettingDialog.show(getFragmentManager(), "rollBall_bet");
        }else {
            toast(R.string.networkHint);
        }
    }
    protected void toast(int msgId) {
        // Example: betClickTime 10000 and now 11000 gives 11500 > 11000, so the toast is skipped;
        // at 11600 it shows and betClickTime becomes 11600.
        if (betClickTime > 0 && betClickTime + 1500 > System.currentTimeMillis()) return;
        betClickTime = System.currentTimeMillis();
        T.ToastShow(HciApplication.getContext(), msgId, Toast.LENGTH_SHORT);
    }

    public void setRefreshListener(RollGuessRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private void animItem(int pos) {
        int firstVisiblePosition = lvRoll.getFirstVisiblePosition();
        // Converts an adapter position to a child index, because ListView only has children for
        // visible rows; position 7 with first visible 5 gives child 2.
        int index = pos - firstVisiblePosition;
        if (index >= 0) {
            View view = lvRoll.getChildAt(index);
            ListViewHolder holder = (ListViewHolder) view.getTag();
        }
    }

    /**
     * Implemented by the host to reload match data when the user pulls to refresh.
     */
    public interface RollGuessRefreshListener {

        void onRefresh();
    }
}
