/*
 * Shows a swipeable first-run guide of four full-screen images, then hands off to MainActivity.
 * MyPagerAdapter builds one ImageView per drawable. The indicator follows the pager and relays
 * page changes to onPageSelected, which switches the enter text on the last page. Tapping that
 * text or the last image records in preferences that the guide was seen, passes the launching
 * intent's uriData on to MainActivity and finishes.
 */
package me.zalverel.hci;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.CirclePageIndicator;

public class GuideActivity extends BaseAppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    MyPagerAdapter myPagerAdapter;

    TextView textEnter;
    /**
     * Page order follows this array. The last index, 3 here, is where the enter text becomes the
     * complete label and where the image becomes clickable.
     */
    private int[] imgIdArray = new int[]{
            R.drawable.ico_guide1,
            R.drawable.ico_guide2,
            R.drawable.ico_guide3,
            R.drawable.ico_guide4
    };
    CirclePageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_guide_ui);

        initView();
    }
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        textEnter = (TextView) findViewById(R.id.textEnter);

        // The listener goes to the indicator rather than the ViewPager, and is set before
        // setViewPager links the two.
        indicator.setOnPageChangeListener(this);
        myPagerAdapter=new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        indicator.setViewPager(viewPager);
        indicator.notifyDataSetChanged();

        textEnter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgGuide:
            case R.id.textEnter://完成

                SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
                // Stores false under GuideFirst. uriData is forwarded unchanged and may be null
                // when the guide was started without it; finish then removes the guide from the
                // back stack.
                preferencesHelper.putData("GuideFirst", false);

                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                intent.putExtra("uriData", getIntent().getStringExtra("uriData"));
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // ViewPager fires no selection event for the first page, so page 0 shows the layout's own
        // text until the user swipes. With four images, only position 3 gets completeStr.
        if(position == imgIdArray.length-1){
            textEnter.setText(R.string.completeStr);
        }else {
            textEnter.setText(R.string.jumpStr);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (imgIdArray ==null){
                return 0;
            }
            return imgIdArray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The ImageView itself is returned as the page key, which isViewFromObject compares by
            // identity and destroyItem removes from the container.
            ImageView view = new ImageView(GuideActivity.this);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(position);
            view.setImageResource(imgIdArray[position]);
            // The last page gets the imgGuide id and this activity as listener, so onClick treats
            // a tap on the final image like a tap on the enter text.
            if (position==imgIdArray.length-1){
                view.setId(R.id.imgGuide);
                view.setOnClickListener(GuideActivity.this);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips super.onKeyDown and reports the key as unhandled, so the Activity does not
        // start its default back handling from this event; onClick is the way out shown here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
