/*
 * Binds one store order per row of a my-orders tab from the item list kept by ListItemAdapter.
 * Tapping the row body posts an event on the default EventBus instead of calling anyone directly.
 * The confirm button instead reports to the listener set through setMyOrderListener, and passes
 * back the index given at construction. The noMoreData flag, set by the caller while paging, adds
 * the end-of-list note under the last row.
 */
package me.zalverel.module.user.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.bean.resp.MyOrderResp;
import me.zalverel.hci.R;
import me.zalverel.module.user.myorder.MyOrderEvent;
import me.zalverel.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Rows of a my-orders tab. A tap posts MyOrderEvent MY_ORDER, which opens the order's detail; the
 * last row says so when no more pages follow.
 */
public class MyOrderAdapter extends ListItemAdapter<MyOrderResp.DataBean> {

    /**
     * Order actions of a row: a shipped order's row confirms receipt (order action 4).
     */
    public interface MyOrderListener {
        void confirmGoods(int index, String orderId, int type, int position);
    }

    private final Context context;
    private final int index;
    private MyOrderListener myOrderListener;
    /**
     * Set true by the caller once no further page exists; getView reads it only for the last row.
     */
    private boolean noMoreData;

    /**
     * index (-1 from the list) is handed back to the listener; type selects nothing here.
     */
    public MyOrderAdapter(Context context, List<MyOrderResp.DataBean> data, int index, int type) {
        super(data);
        this.context = context;
        this.index = index;
    }

    public void setMyOrderListener(MyOrderListener myOrderListener) {
        this.myOrderListener = myOrderListener;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item, parent, false);
        }
        final MyOrderResp.DataBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_orderSn)).setText(item.getOrderSn());
        ((TextView) convertView.findViewById(R.id.tv_statusName)).setText(item.getOrderStatusName());
        ((TextView) convertView.findViewById(R.id.tv_goodsName)).setText(item.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tv_goodsNum)).setText("X" + item.getGoodsNum());
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText(item.getOrderAmountStr());
        GlideLoadUtils.getInstance().glideLoad(context, item.getGoodsImgUrl(),
                (ImageView) convertView.findViewById(R.id.img_goods));
        // With 10 items and the flag on, only position 9 shows the note; every other row, recycled
        // or not, hides it again.
        convertView.findViewById(R.id.tv_noMore)
                .setVisibility(noMoreData && position == items.size() - 1 ? View.VISIBLE : View.GONE);
        View confirm = convertView.findViewById(R.id.tv_confirm);
        // Only status 6 offers confirm receipt; every other status hides the button.
        confirm.setVisibility(item.getOrderStatus() == 6 ? View.VISIBLE : View.GONE);
        // Listeners are attached again on every bind, so a recycled row acts on its current item
        // and position, not on the one it was first built for.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOrderListener.confirmGoods(index, String.valueOf(item.getOrderId()), 4, position);
            }
        });
        convertView.findViewById(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map becomes the JSONObject carried by the event: orderId as text, plus the
                // status name used as the detail page's title.
                HashMap<String, Object> json = new HashMap<>();
                json.put("orderId", String.valueOf(item.getOrderId()));
                json.put("orderStatusName", item.getOrderStatusName());
                EventBus.getDefault().post(new MyOrderEvent(MyOrderEvent.EMyOrder.MY_ORDER, new JSONObject(json)));
            }
        });
        return convertView;
    }
}
