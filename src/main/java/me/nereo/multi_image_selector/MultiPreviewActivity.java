/*
 * Shows a swipeable preview of the image paths passed in the launching intent under "preview",
 * opening at the page given by "position". onCreate reads those extras first and then builds the
 * pager, because the adapter reads the list and the start index has to be known before the pager
 * is populated. The inner adapter makes one full-size ImageView per page, loads its path with
 * Glide and falls back to an error drawable. The back image finishes the activity.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MultiPreviewActivity extends Activity {
    /**
     * -1 means no start page was requested, and the pager then stays on its default first page.
     */
    private int position =-1;
    private ArrayList<String> imageList;
    ViewPager viewPager;
    MyPagerAdapter myPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_list_perview_ui);
        initBundle();
        initView();
    }

    private void initBundle(){
        if(getIntent()!=null){
            // Stays null when the extra is absent; getCount turns that into zero pages rather than
            // failing.
            imageList = getIntent().getStringArrayListExtra("preview");
            position = getIntent().getIntExtra("position",-1);
        }
    }

    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        // Runs after setAdapter so the index refers to existing pages; for example, position 2
        // with five paths opens on the third image.
        if(position!=-1) {
            viewPager.setCurrentItem(position);
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list gives an empty pager, so instantiateItem is never asked to read from it.
            return imageList==null ?0:imageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh view that is used as its own key object, which is why
            // isViewFromObject compares identity and destroyItem removes the object directly.
            ImageView view=new ImageView(MultiPreviewActivity.this);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

            Glide.with(MultiPreviewActivity.this).load(imageList.get(position))
                    .error(R.drawable.mis_default_error)
                    .into(view);
            // The view must be attached to the container here, since the pager only receives the
            // key object back.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
