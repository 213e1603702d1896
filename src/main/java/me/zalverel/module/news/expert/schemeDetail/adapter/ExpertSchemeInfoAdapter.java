/*
 * Binds each SchemeInfoBean of a scheme's play into a RecyclerView cell through
 * CommonRecyclerAdapter, which calls convert for each cell; setDatas swaps in a whole new list.
 */
package me.zalverel.module.news.expert.schemeDetail.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.resp.ExpertSchemeDetailResp.DataBean.InfoBean.SchemeInfoBean;
import me.zalverel.hci.R;

/**
 * The options of a scheme's play, one cell each: label and odds; the expert's pick is framed and
 * the match result is marked.
 */
public class ExpertSchemeInfoAdapter extends CommonRecyclerAdapter<SchemeInfoBean> {

    public ExpertSchemeInfoAdapter(Context context, List<SchemeInfoBean> datas, @LayoutRes int layoutId) {
        super(context, datas, layoutId);
    }

    public void setDatas(List<SchemeInfoBean> datas) {
        // The new list is held by reference, and the full notify redraws every cell.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolderRv holder, SchemeInfoBean item) {
        holder.setText(R.id.tvLabel, item.getLabel());
        holder.setText(R.id.tvOdds, item.getOdds());
        // Visibility and background are both set on every bind, so a recycled cell never keeps the
        // previous option's result mark or pick frame.
        holder.getView(R.id.tvResult).setVisibility(item.isRealResult() ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundResource(item.isExpertOption() ? R.drawable.expert_option_pick : R.drawable.expert_option_normal);
    }
}
