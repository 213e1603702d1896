/*
 * Renders goods rows from the server maps into a recycled item view, and supplies str, the
 * value-to-text conversion the store screens share.
 */
package me.zalverel.module.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Goods rows of the store and the exchange (image, goodsName, priceStr), as the server sends them.
 */
public class GoodsGridAdapter extends ListItemAdapter<Map<String, Object>> {
    private final Context context;

    public GoodsGridAdapter(Context context, List<Map<String, Object>> goods) {
        super(goods);
        this.context = context;
    }

    /**
     * A reply value as text; whole numbers that arrive as doubles lose their ".0".
     */
    public static String str(Object o) {
        // Example: 12.0 gives "12" while 12.5 gives "12.5". Only Double values are trimmed this
        // way.
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        // null becomes an empty string, so text views and number parsing get "" rather than
        // "null".
        return o == null ? "" : String.valueOf(o);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed in, while the fields are looked up and
        // filled on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_goods_item, parent, false);
        }
        Map<String, Object> g = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_goodsName)).setText(str(g.get("goodsName")));
        ((TextView) convertView.findViewById(R.id.tv_goodsPrice)).setText(str(g.get("priceStr")));
        GlideLoadUtils.getInstance().glideLoad(context, str(g.get("image")),
                (ImageView) convertView.findViewById(R.id.img_goods));
        return convertView;
    }
}
