/*
 * Binds each navigation item to a row showing its name, description and icon, and makes the row
 * clickable. A click records a "casino_arena" count event with the item id, then, only when
 * PageUtil reports a logged-in user, fills the item's URL template with the stored uid, token and
 * current time. The result is posted as a MessageFragmentEvent with code 112, leaving the page
 * opening to an EventBus subscriber.
 */
package me.zalverel.module.guess.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.GuessNavResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessGameAdapter extends CommonRecyclerAdapter<GuessNavResp.DataBean.NavlistBean> {

    /**
     * Passed to PageUtil.isFragmentLogin on each click.
     */
    private Fragment fragment;
    private Activity activity;

    public GuessGameAdapter(Context context, Fragment fragment, List<GuessNavResp.DataBean.NavlistBean> datas, int layoutId, Activity activity) {
        super(context, datas, layoutId);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolderRv holder, final GuessNavResp.DataBean.NavlistBean item) {
        holder.setText(R.id.tvName, item.getName());
        holder.setText(R.id.tvDescribe, item.getDescribe());
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getIcon(), (ImageView) holder.getView(R.id.imgIcon));

        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before the login check, so the event is recorded even when the
                // click stops at the login gate.
                HashMap<String, String> eventTracking = new HashMap<>();
                eventTracking.put("arena_id", item.getId());
                JEventUtils.onCountEvent(mContext, "casino_arena", eventTracking);
                SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
                String uid = (String) instance.getData("uid", "");
                String token = (String) instance.getData("token", "");
                if (!PageUtil.isFragmentLogin(fragment, 0)) {
                    return;
                }
                String url = item.getUrl();
                // Spaces are removed before substitution, e.g. "a?u= {uid}" becomes "a?u={uid}"
                // and then "a?u=42" for uid "42"; uid and token default to empty strings, leaving
                // the parameter blank when nothing is stored.
                url = url.replaceAll(" ", "");
                if (url.contains("{uid}")) {
                    url = url.replace("{uid}", uid);
                }
                if (url.contains("{token}")) {
                    url = url.replace("{token}", token);
                }
                if (url.contains("{nonceStr}")) {
                    // Replaced with the current epoch milliseconds, so each click produces a
                    // different value.
                    url = url.replace("{nonceStr}", System.currentTimeMillis() + "");
                }

                // On a JSONException the error is only logged and no event is posted.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("location", url);
                    jsonObject.put("title",item.getName());
                    jsonObject.put("style", "no_default");
                    EventBus.getDefault().post(new MessageFragmentEvent(112, jsonObject.toString()));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
