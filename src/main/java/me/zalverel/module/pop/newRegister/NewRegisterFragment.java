package me.zalverel.module.pop.newRegister;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.zalverel.hci.R;
import me.zalverel.module.pop.loginSign.HotMatchPopFragment;

/**
 * New-user reward popup (MainActivity code 24): the beans granted ("giveGold"), the new balance
 * ("totalBeans") and the hot matches to guess on.
 */
public class NewRegisterFragment extends HotMatchPopFragment {

    @Override
    protected void bind(View view, Bundle args) {
        ((TextView) view.findViewById(R.id.tvPopTitle)).setText(R.string.pop_new_register_title);
        ((TextView) view.findViewById(R.id.tvPopContent)).setText(getString(R.string.pop_new_register_content,
                number(args, "giveGold"), number(args, "totalBeans")));
    }
}
