/*
 * A dialog fragment that shows a bean amount, set before it opens, in a formatted text and closes
 * on OK.
 */
package me.zalverel.module.user.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * "Beans received" dialog shown after a task reward was claimed.
 */
public class ReceiveGoldBeanPopWindow extends DialogFragment {

    /**
     * The value lives only in this field and not in the arguments, so a recreated dialog starts
     * again from 0.
     */
    private int goldValue;

    /**
     * Call this before the view is created, because onCreateView reads the value only once.
     */
    public void setGoldValue(int goldValue) {
        this.goldValue = goldValue;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_receive_gold_bean, container, false);
        ((TextView) view.findViewById(R.id.tvGoldValue)).setText(getString(R.string.task_receive_gold, goldValue));
        // OK only dismisses the dialog; nothing is reported back to the caller.
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
