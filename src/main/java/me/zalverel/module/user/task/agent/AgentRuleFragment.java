/*
 * Shows the invite rules layout as a fragment; a tap anywhere on its root view pops the back
 * stack, closing it.
 */
package me.zalverel.module.user.task.agent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.zalverel.hci.R;

/**
 * The invite rules, shown over the agent page (MainActivity code 72); a tap closes it.
 */
public class AgentRuleFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_rule, container, false);
        // Closing depends on this fragment having been added to the back stack, since popping
        // removes the top entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
