/*
 * Shows the reward text from the arguments, or a default string when it is missing, loads the
 * parsed day list into a circle view, and pops the back stack when OK is tapped.
 */
package me.zalverel.module.pop.loginSign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.R;
import me.zalverel.utils.GsonImpl;
import me.zalverel.views.TaskLoginCircleView;

/**
 * Sign-in done (MainActivity code 33, posted by TaskSignInFragment): the reward text
 * ("taskSignMsg") and the week's days with today's filled ("taskSignList").
 */
public class TaskSignSuccessFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_task_sign_success, container, false);
        // Missing arguments are replaced by an empty Bundle so that the reads below fall back to
        // their defaults.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.tvSignMsg)).setText(args.getString("taskSignMsg", getString(R.string.taskSignSuccessPrompt)));
        String json = args.getString("taskSignList");
        // Without taskSignList the circle view is not loaded and keeps what its layout shows.
        List<LoginTaskStatus> list = json == null ? null : GsonImpl.get().toList(json, LoginTaskStatus.class);
        if (list != null) ((TaskLoginCircleView) view.findViewById(R.id.taskLoginCircleView)).loadData(list);
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this popup by popping the back stack.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
