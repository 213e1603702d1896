/*
 * Shows one statement entry, read from the Serializable argument "accountInfo", under the title
 * from titleRes. A subclass overrides titleRes to reuse the page.
 */
package me.zalverel.module.user.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.hci.R;

/**
 * Detail of one diamond statement entry (argument "accountInfo"). Added over a container with
 * the back stack, so the back icon pops it.
 */
public class DiamondDetailItemFragment extends Fragment implements View.OnClickListener {

    /**
     * Hook read once in onCreateView; subclasses return their own title string.
     */
    protected int titleRes() {
        return R.string.title_diamondDetail;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_detail_item, container, false);
        // A clickable root keeps taps from reaching the page underneath.
        view.setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(titleRes());
        // Missing arguments or a missing entry leave the five fields with the layout's own text.
        AccountDetailsBean.accountInfo info = getArguments() == null ? null
                : (AccountDetailsBean.accountInfo) getArguments().getSerializable("accountInfo");
        if (info != null) {
            ((TextView) view.findViewById(R.id.tvName)).setText(info.getTitle());
            ((TextView) view.findViewById(R.id.tvAmount)).setText(info.getAmount());
            ((TextView) view.findViewById(R.id.tvTime)).setText(info.getCreateTime());
            ((TextView) view.findViewById(R.id.tvOrderSn)).setText(info.getOrderSn());
            ((TextView) view.findViewById(R.id.tvBalance)).setText(info.getBalance());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps on the root also reach this method and do nothing; only the back icon pops the back
        // stack.
        if (v.getId() == R.id.img_back)
            getFragmentManager().popBackStack();
    }
}
