/*
 * A channel-management screen that shows the news channels after the first two pages in a
 * draggable grid. It either saves their order or reports a tapped channel back to the news page
 * through the activity result. It works on a copy of NewsMainFragment.tabsDataBeans. Saving writes
 * that copy to the database, makes it the shared list and returns no extra, so the news page
 * rebuilds. A tap returns the page position in clickPos.
 */
package me.zalverel.module.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.module.news.adapter.CategoryDragAdapter;
import me.zalverel.views.DragGridView;

/**
 * 频道管理
 */

public class CategoryDealActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    DragGridView dragGrid;
    List<NewsNavBeanDB> tabsDataBeans;
    TextView viewRightSubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_main_deal);
        initView();
    }

    @Override
    protected void initView(){
        super.initView();
        TextView tvHeadTitle = (TextView)findViewById(R.id.tvHeadTitle);
        tvHeadTitle.setText(R.string.title_categoryMainDeal);
        viewRightSubmit = (TextView)findViewById(R.id.viewRightSubmit);
        viewRightSubmit.setVisibility(View.VISIBLE);
        viewRightSubmit.setText(R.string.categoryMainComplete);
        dragGrid = (DragGridView) findViewById(R.id.dragGrid);
        // A new list holding the same bean references, so reordering in the grid leaves the shared
        // list untouched until saveNavData.
        tabsDataBeans = new ArrayList<>();
        for (NewsNavBeanDB bean :NewsMainFragment.tabsDataBeans){
            tabsDataBeans.add(bean);
        }
        CategoryDragAdapter dragAdapter = new CategoryDragAdapter(this,tabsDataBeans);
        dragGrid.setAdapter(dragAdapter);
        dragGrid.setOnItemClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        viewRightSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewRightSubmit:
                saveNavData();
                break;
            // Back finishes without setting a result, so the caller gets RESULT_CANCELED and
            // changes nothing.
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // The grid lists pages from position 2 on, so grid position 0 maps to page 2.
        intent.putExtra("clickPos", position + 2);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * 保存tab数据
     */
    public void saveNavData() {
        // The database is written first because NewsMainFragment rereads the saved order from
        // there when it rebuilds. The result carries no clickPos, which makes the fragment rebuild
        // rather than jump.
        NewsNavBeanDB.saveDBList(this, tabsDataBeans);
        NewsMainFragment.tabsDataBeans = tabsDataBeans;
        setResult(Activity.RESULT_OK);
        finish();
    }
}
