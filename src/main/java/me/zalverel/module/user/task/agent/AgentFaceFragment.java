/*
 * Shows a title and the invite code taken from the arguments, with a back arrow that pops the back
 * stack.
 */
package me.zalverel.module.user.task.agent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * Face-to-face invite (MainActivity code 73): shows the user's invite code, argument
 * "httpInviteCode", for a friend to enter.
 */
public class AgentFaceFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The code comes only from the arguments, so it survives recreation; with no arguments or
        // no key, the field stays blank.
        View view = inflater.inflate(R.layout.fragment_agent_face, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.agent_face_title);
        ((TextView) view.findViewById(R.id.tvInviteCode)).setText(getArguments() == null ? "" : getArguments().getString("httpInviteCode", ""));
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
