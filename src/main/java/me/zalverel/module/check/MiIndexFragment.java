/*
 * Puts MiNewsMainFragment into the child container and wires the about link.
 */
package me.zalverel.module.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

/**
 * Home of the check (review) build: the news page, with an entry to the about page.
 */
public class MiIndexFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new MiIndexFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mi_index, container, false);
        // After a state restore the child manager already holds the restored news fragment, so it
        // is added only when the container is empty; this avoids stacking a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.mi_index_container) == null) {
            // commitAllowingStateLoss lets the commit go through even if state was already saved.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.mi_index_container, MiNewsMainFragment.newInstance())
                    .commitAllowingStateLoss();
        }
        view.findViewById(R.id.tvAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MiAboutUsActivity.class));
            }
        });
        return view;
    }
}
