/*
 * Shows the subcategories of a category, passed in the launching Intent, as tabs over a ViewPager.
 * CateListViewpagerAdapter builds one page per ClassifyData entry. initView reads the category and
 * a starting position from the Intent. It then puts a synthetic first entry that reuses the
 * parent's id, type and cover in front of the list. Finally it selects the requested page before
 * linking the TabLayout to the pager. The title-bar icon is reused as a search button that opens
 * SearchByCateActivity.
 */
package com.renvavel.fzsw.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.activity.search.SearchByCateActivity;
import com.renvavel.fzsw.adapter.CateListViewpagerAdapter;
import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.bean.CateBean.ClassifyData;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类分级列表页
 */
public class CategoryDetailListActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabWeiCate;
    private ViewPager vpWeiList;
    /**
     * When a category is passed, initView replaces this with the category's own list. Otherwise it
     * stays the empty initial list, and the pager has no pages.
     */
    private List<ClassifyData> cateList = new ArrayList<ClassifyData>();
    private CateListViewpagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail_list_layout);
    }

    @Override
    protected void initView() {
        //获取跳转携带的数据
        CateBean secondCate = (CateBean) getIntent().getSerializableExtra("secondCate");
        // position defaults to 0. Because of the entry prepended below, index 0 is the "全部" page
        // and the real subcategories start at 1.
        int position = getIntent().getIntExtra("position",0);

        ImageView img_back = (ImageView) findViewById(R.id.img_titleBack);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView img_titleSearch = (ImageView) findViewById(R.id.img_titleMore);
        img_titleSearch.setImageResource(R.drawable.icon_shelf_search);
        img_titleSearch.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        img_titleSearch.setOnClickListener(this);

        if (secondCate != null) {
            String cateName = secondCate.getResourceName();
            tv_title.setText(cateName);
            cateList = secondCate.getKnowledgeKistsResourceList();
            //添加一个“全部”的分级列表项
            ClassifyData classifyData = new ClassifyData();
            classifyData.setResourceId(secondCate.getResourceId());
            classifyData.setResourceName("全部");
            classifyData.setResourceType(secondCate.getResourceType());
            classifyData.setResourceCover(secondCate.getResourceCover());
            // A null or empty list from the bean is swapped for a fresh ArrayList, so the insert
            // at index 0 always has a list to go into.
            if(cateList==null||cateList.size()==0){
                cateList = new ArrayList<>();
            }
            cateList.add(0,classifyData);
        }

        tabWeiCate = (TabLayout) findViewById(R.id.tab_weiCate);
        vpWeiList = (ViewPager) findViewById(R.id.vp_weiList);
        adapter = new CateListViewpagerAdapter(getSupportFragmentManager(), cateList);
        vpWeiList.setAdapter(adapter);
        // The current item is set before setupWithViewPager, so the tab strip picks up the pager's
        // current page and starts on the same tab.
        vpWeiList.setCurrentItem(position);
        tabWeiCate.setupWithViewPager(vpWeiList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_titleBack:
                finish();
                break;
            // img_titleMore is the view that initView turned into a search icon. Its click opens
            // category search with no extras.
            case R.id.img_titleMore:
                Intent intent = new Intent(this, SearchByCateActivity.class);
                startActivity(intent);
                break;
        }
    }
}
