/*
 * Loads the URL from the fragment's arguments with Glide into a single ImageView; a tap anywhere
 * on the root pops the fragment back stack.
 */
package me.zalverel.module.news.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import me.zalverel.hci.R;

/**
 * One enlarged image (argument "imageUrl") over the live room; a tap goes back.
 */
public class ExpandImageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expand_image_view, container, false);
        ImageView imgExpandImage = (ImageView) view.findViewById(R.id.imgExpandImage);
        String imageUrl = getArguments() == null ? null : getArguments().getString("imageUrl");
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops when
        // the fragment does.
        Glide.with(this).load(imageUrl).into(imgExpandImage);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStack undoes the last back-stack transaction, so this returns only if the
                // fragment was added with addToBackStack.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
