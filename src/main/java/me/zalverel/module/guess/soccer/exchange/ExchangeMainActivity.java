/*
 * Shows the goods that can be had for gold beans in a grid, loaded once by ListTask in onCreate. A
 * tap opens an ExchangeDetailFragment in the fl_exchange container. The goods list is shared with
 * the grid adapter and refilled in place. Detail pages go on the back stack, so Back returns to
 * the grid.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.Exchange;
import me.zalverel.bean.req.GoodsListReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.store.adapter.GoodsGridAdapter;
import me.zalverel.utils.StatusBarUtil;

/**
 * The gold-bean exchange: the goods to be had for beans; a tap opens ExchangeDetailFragment over
 * the list.
 */
public class ExchangeMainActivity extends HciActivity implements View.OnClickListener {
    /**
     * GoodsGridAdapter reads this list directly, so it is cleared and refilled, never replaced.
     */
    private final List<Map<String, Object>> goods = new ArrayList<>();
    private GoodsGridAdapter adapter;
    private View tvEmpty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_main);
        StatusBarUtil.updateStatusColor(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.exchange_title);
        findViewById(R.id.img_back).setOnClickListener(this);
        tvEmpty = findViewById(R.id.tvEmpty);
        GridView gvGoods = (GridView) findViewById(R.id.gv_goods);
        adapter = new GoodsGridAdapter(this, goods);
        gvGoods.setAdapter(adapter);
        gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "goodsId" is read as text and parsed as a double, so "12.0" and "12" both give
                // 12.
                openDetail((int) Double.parseDouble(GoodsGridAdapter.str(goods.get(position).get("goodsId"))));
            }
        });
        new ListTask().execute();
    }

    private void openDetail(int goodsId) {
        ExchangeDetailFragment fragment = new ExchangeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", goodsId);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        // add rather than replace keeps the grid under the detail page; the back stack entry lets
        // Back pop the page with the reverse animations.
        ft.add(R.id.fl_exchange, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    class ListTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return Exchange.getInstance().goodslist(new GoodsListReq());
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(HashMap<String, Object> reply) {
            // Only a reply with status true and a list in "data" replaces the goods; otherwise the
            // grid keeps what it had.
            if (reply != null && Boolean.TRUE.equals(reply.get("status")) && reply.get("data") instanceof List) {
                goods.clear();
                goods.addAll((List<Map<String, Object>>) reply.get("data"));
                adapter.notifyDataSetChanged();
            }
            // Set after every reply, so a failed first load shows the empty text.
            tvEmpty.setVisibility(goods.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
