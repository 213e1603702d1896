/*
 * Renders navigation items with a name and icon and routes each click by item type. Type 0 items
 * treat the URL as a key for an in-app destination: the soccer screen, an EventBus message, or a
 * fragment opened through PageUtil. Any other type is a web link whose template is filled with
 * uid, token and a timestamp and posted as a MessageFragmentEvent with code 112. Clicks that get
 * past the login check end with a "soccer_guess_nav" count event carrying whatever key the branch
 * set.
 */
package me.zalverel.module.guess.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.GuessNavResp;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessNavAdapter extends CommonRecyclerAdapter<GuessNavResp.DataBean.NavlistBean> {

    private Fragment fragment;

    public GuessNavAdapter(Context context, Fragment fragment, List<GuessNavResp.DataBean.NavlistBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolderRv holder, final GuessNavResp.DataBean.NavlistBean item) {

        holder.setText(R.id.tvName,item.getName());
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getIcon(), (ImageView) holder.getView(R.id.imgIcon));
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> eventTracking = new HashMap<>();
                // Type 0 matches the space-stripped URL against fixed keys; a key not listed does
                // nothing and still sends a tracking event with an empty map.
                if (item.getType() == 0) {
                    switch (item.getUrl().replaceAll(" ", "")) {
                        case "soccer_lottery":
                            Intent intent = new Intent(mContext, SoccerMainActivity.class);
                            intent.putExtra("index", 0);
                            mContext.startActivity(intent);
                            eventTracking.put("soccer_nav", "soccer_lottery");
                            break;
                        case "beans_lucky_dip":
                            EventBus.getDefault().post(new MessageFragmentEvent(59));
                            eventTracking.put("soccer_nav", "beans_lucky_dip");
                            break;
                        // Posts a switch to tab index 3 and sets no tracking key, so this click's
                        // event map stays empty.
                        case "get_gold_beans":
                            EventBus.getDefault().post(new CurrentFragmentEvent(3));
                            break;
                        case "my_lottery":
                            // Unlike the other keys, which start an activity or post directly,
                            // this destination is opened through PageUtil with the hosting
                            // fragment.
                            PageUtil.openFragment(fragment, 0, new MessageFragmentEvent(15), true);
                            eventTracking.put("soccer_nav", "my_lottery");
                            break;
                    }
                } else {
                    SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
                    String uid = (String) instance.getData("uid", "");
                    String token = (String) instance.getData("token", "");
                    String url = item.getUrl();
                    // An item counts as the casino when its name is "娱乐场" or its id is "1"; every
                    // other web item is tracked as "ranking".
                    if("娱乐场".equals(item.getName())||"1".equals(item.getId())){
                        eventTracking.put("soccer_nav","casino");
                    }else{
                        eventTracking.put("soccer_nav","ranking");
                    }
                    // Only the casino item needs login; returning here also skips the tracking
                    // call at the end, so a blocked click records nothing.
                    if (("娱乐场".equals(item.getName())||"1".equals(item.getId()))&&!PageUtil.isFragmentLogin(fragment, 0)) {
                        return;
                    }
                    // Same template filling as the arena rows: spaces stripped first, then every
                    // occurrence of each placeholder replaced, with empty strings when uid or
                    // token is not stored.
                    url = url.replaceAll(" ", "");
                    if (url.contains("{uid}")) {
                        url = url.replace("{uid}", uid);
                    }
                    if (url.contains("{token}")) {
                        url = url.replace("{token}", token);
                    }
                    if (url.contains("{nonceStr}")) {
                        url = url.replace("{nonceStr}", System.currentTimeMillis() + "");
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("location", url);
                        jsonObject.put("title",item.getName());
                        jsonObject.put("style", "no_default");
                        // The JSON carries the final URL, the item name as title and style
                        // "no_default"; if building it throws, the error is logged, nothing is
                        // posted, and tracking still runs.
                        EventBus.getDefault().post(new MessageFragmentEvent(112, jsonObject.toString()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for both branches, after the navigation step, so the key set above decides
                // what gets recorded.
                JEventUtils.onCountEvent(mContext, "soccer_guess_nav", eventTracking);
            }
        });
    }
}
