/*
 * Feeds a home-screen RecyclerView in which each AppCommentBean in the list becomes one section,
 * with its commentType code choosing the section layout through getItemViewType and
 * onCreateViewHolder. onBindViewHolder fills each section from the bean's getAppCommentList items
 * by building nested ViewPagers, grids or a paged recycler. It wires clicks that open
 * ChannelListActivity, HomeMoreListActivity, or a detail or play screen chosen by the item's book
 * type. Banner, category and book pagers keep their pages, dots and adapters in adapter-level
 * fields, so the init and load helpers must run in order right after their holder is stored. A
 * single-thread scheduled executor posts to a Handler every five seconds to advance the banner,
 * and detaching from the RecyclerView shuts it down.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.main.ChannelListActivity;
import com.renvavel.fzsw.activity.main.HomeMoreListActivity;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.bean.AppCommentBean;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.holder.ViewHolderVideoItem;
import com.renvavel.fzsw.recycleview.DimensionConvert;
import com.renvavel.fzsw.recycleview.PageIndicatorView;
import com.renvavel.fzsw.recycleview.PageRecyclerView;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.views.CustomViewPager;
import com.renvavel.fzsw.views.MyGridView;
import com.bumptech.glide.Glide;
import com.wxx.autollayoutibrary.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sections share state: the helpers below write pages, dots and adapters into fields and read them
 * back later. Page listeners and the banner handler also read these fields after binding has
 * finished, so they reflect whichever section of a kind was bound last.
 */
public class RcHomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the inflater source (getLayoutInflater), the Glide context, the resource source
     * for cover sizes, and the context that starts every screen opened from a click.
     */
    private Activity context;
    /**
     * Read directly by getItemCount, getItemViewType and onBindViewHolder. Any change a caller
     * makes to it only shows after the usual RecyclerView notify calls.
     */
    private List<AppCommentBean> list;

    /**
     * View type ids. They only need to differ from each other and from 0, which is what
     * super.getItemViewType returns for unknown codes, so an unknown code falls through to the
     * empty-holder branch of onCreateViewHolder.
     */
    private int Banner = 1;
    private int Cate = 8;
    private int Theme = 5;
    private int BookTheme = 10;
    private int BookList = 7;
    private int Video = 2;
    private int XiTuWen = 11;
    private int WeiLanMu = 9;
    private int RelativeBook = 13;
    private int TodayRecommend = 4;
    private int FourColumn = 14;


    /**
     * Most recently bound holder of each kind. The banner Handler and loadCateList act on these
     * fields rather than on a holder passed to them, so each must be assigned in onBindViewHolder
     * before the matching helper runs.
     */
    private ViewHolderBanner viewHolderBanner;
    private ViewHolderCate viewHolderCate;
    private ViewHolderBookTheme viewHolderBookTheme;
    private ViewHolderBookList viewHolderBookList;


    /**
     * Selected page per pager kind, written by the page-change listeners. currentItem is also the
     * next banner page the timer moves to.
     */
    private int currentItem = 0;
    private int currentItemCate = 0;
    private int currentItemBook = 0;
    private int currentItemBook2 = 0;

    /**
     * Created lazily by the first loadADBanner that has items. Reset to null in
     * onDetachedFromRecyclerView, so a later banner bind starts a fresh one.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Pager and dot row of the book-list section last passed to initBookList; bookPagerAdapter2
     * and loadBookList use them afterwards.
     */
    private CustomViewPager vpBookRecommend2;
    /**
     * Dot row of the book-theme section last passed to initBookRecommend; loadBookRecommend fills
     * it.
     */
    private LinearLayout llBookDot;
    private LinearLayout llBookDot2;
    /**
     * Points at the page list cached in hashListView for the bound position, which becomes the
     * backing list of that section's pager adapter.
     */
    private List<View> bookViewList;

    /**
     * Banner pages and their dots are parallel lists: entry i of indicatorViewList marks page i of
     * bannerViewList.
     */
    private List<View> bannerViewList = new ArrayList<>();
    private List<ImageView> indicatorViewList = new ArrayList<>();

    /**
     * Category pages and dots. loadCateList puts exactly one view in each.
     */
    private List<View> cateViewList = new ArrayList<>();
    private List<ImageView> indicatorCateList = new ArrayList<>();

    /**
     * Dots for book-theme pagers. The list is shared, so a page change in any such pager updates
     * whichever dots were built last.
     */
    private List<ImageView> indicatorBookList = new ArrayList<>();

    /**
     * Reassigned by initBookList to the list cached for the bound position; the initial empty list
     * is replaced on the first book-list bind.
     */
    private List<View> bookViewList2 = new ArrayList<>();
    private List<ImageView> indicatorBookList2 = new ArrayList<>();

    /**
     * Recreated on every bind of their section, so they always wrap the current page lists.
     */
    private BannerPagerAdapter catePagerAdapter;
    private BannerPagerAdapter bookPagerAdapter2;
    private BannerPagerAdapter bannerPagerAdapter;

    /**
     * Working copies of the bound section's items. Each is cleared at the start of its branch in
     * onBindViewHolder, so a bind never keeps another section's items.
     */
    private List<AppCommentItemBean> bannerList = new ArrayList<>();
    private List<AppCommentItemBean> cateList = new ArrayList<>();
    private List<AppCommentItemBean> themeList = new ArrayList<>();
    private List<AppCommentItemBean> bigBookList = new ArrayList<>();
    private List<AppCommentItemBean> bookList = new ArrayList<>();
    private List<AppCommentItemBean> bookList2 = new ArrayList<>();

    /**
     * Rebuilt on each theme bind over themeList.
     */
    private HomeThemeListAdapter themeListAdapter;

    public RcHomeListAdapter(Activity context,
                             List<AppCommentBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == Banner) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_f_banner_slideshow, parent, false);
            holder = new ViewHolderBanner(view);
        } else if (viewType == Cate) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_cate_slideshow, parent, false);
            holder = new ViewHolderCate(view);
        } else if (viewType == Theme) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_gv_theme_layout, parent, false);
            holder = new ViewHolderTheme(view);
        } else if (viewType == BookTheme) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_big_img_banner_layout, parent, false);
            holder = new ViewHolderBookTheme(view);
        } else if (viewType == BookList) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_video_layout, parent, false);
            holder = new ViewHolderBookList(view);
        } else if (viewType == Video) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_video_layout2, parent, false);
            holder = new ViewHolderVideo(view);
        } else if (viewType == WeiLanMu) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_empty_layout, parent, false);

            holder = new ViewHolderEmpty(view);
        } else if (viewType == XiTuWen) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_empty_layout, parent, false);
            holder = new ViewHolderEmpty(view);
        } else if (viewType == RelativeBook) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_empty_layout, parent, false);
            holder = new ViewHolderEmpty(view);
        } else if (viewType == TodayRecommend) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_recommend_layout, parent, false);
            holder = new ViewHolderTodayR(view);
        } else if (viewType == FourColumn) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_gv_four_c_layout, parent, false);
            holder = new ViewHolderFourC(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_empty_layout, parent, false);

            holder = new ViewHolderEmpty(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The section at this position. Its getAppCommentList is the item source for every branch
        // below, and each branch checks it for null or empty before using it.
        final AppCommentBean appCommentBean = list.get(position);

        // Keeps RecyclerView from putting this holder in its pool and reusing it for another
        // position. The holder fields stored below and the page lists cached per position
        // therefore stay tied to the section they were built for.
        holder.setIsRecyclable(false);
        if (holder instanceof ViewHolderBanner) {
            // Stored so the Handler can later advance this holder's pager.
            viewHolderBanner = (ViewHolderBanner) holder;
            bannerViewList.clear();
            // A new adapter over the cleared list means the pager starts with no pages until
            // loadADBanner fills bannerViewList.
            bannerPagerAdapter = new BannerPagerAdapter(bannerViewList);
            ((ViewHolderBanner) holder).vp_bannerImg.setAdapter(bannerPagerAdapter);

            ((ViewHolderBanner) holder).vp_bannerImg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentItem = position;
                    int j = indicatorViewList.size();
                    for (int i = 0; i < j; i++) {

                        // Exactly one dot is selected: the one whose index equals the new page.
                        indicatorViewList.get(i).setSelected(i == currentItem);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // With a null or empty item list, loadADBanner is skipped, so the pager stays empty
            // and no timer is started by this bind.
            bannerList.clear();
            List<AppCommentItemBean> itemList = appCommentBean.getAppCommentList();
            if (itemList != null && itemList.size() > 0) {
                bannerList.addAll(itemList);

                loadADBanner((ViewHolderBanner) holder);
            }
            // Runs even when no items were loaded, so the pager shows the cleared, empty page
            // list.
            bannerPagerAdapter.notifyDataSetChanged();
        } else if (holder instanceof ViewHolderCate) {
            viewHolderCate = (ViewHolderCate) holder;
            ((ViewHolderCate) holder).llCateDot.setVisibility(View.GONE);
            cateViewList.clear();
            catePagerAdapter = new BannerPagerAdapter(cateViewList);
            ((ViewHolderCate) holder).vpCate.setAdapter(catePagerAdapter);

            ((ViewHolderCate) holder).vpCate.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentItemCate = position;
                    int j = indicatorCateList.size();
                    for (int i = 0; i < j; i++) {

                        indicatorCateList.get(i).setSelected(i == currentItemCate);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            cateList.clear();
            List<AppCommentItemBean> itemList = appCommentBean.getAppCommentList();
            if (itemList != null && itemList.size() > 0) {
                cateList.addAll(itemList);

                // Reads viewHolderCate and catePagerAdapter, both set just above in this branch.
                loadCateList();
            }
        } else if (holder instanceof ViewHolderTheme) {

            // themeList is filled further down and the adapter is told to redraw at the end of the
            // branch.
            themeListAdapter = new HomeThemeListAdapter(context, themeList);
            ((ViewHolderTheme) holder).myGVTheme.setAdapter(themeListAdapter);

            ((ViewHolderTheme) holder).myGVTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i is the grid position, which matches the themeList index because the grid
                    // adapter was built over themeList.
                    Intent intent = new Intent(context, ChannelListActivity.class);
                    intent.putExtra("image", themeList.get(i).getResourceCover());
                    intent.putExtra("name", themeList.get(i).getResourceName());
                    intent.putExtra("id", themeList.get(i).getResourceId());
                    context.startActivity(intent);
                }
            });


            themeList.clear();

            List<AppCommentItemBean> itemList = appCommentBean.getAppCommentList();
            if (itemList != null && itemList.size() > 0) {
                // Shows at most three theme items. For example, five items give indices 0 to 2,
                // and two items are shown as they are.
                if (itemList.size() >= 3) {
                    themeList.addAll(itemList.subList(0, 3));
                } else {
                    themeList.addAll(itemList);
                }
            }

            themeListAdapter.notifyDataSetChanged();


        } else if (holder instanceof ViewHolderFourC) {
            final ViewHolderFourC viewHolderFourC = (ViewHolderFourC) holder;
            // contentShow is used as a row count of four items each, with 0 treated as one row.
            final int contentShow = appCommentBean.getContentShow();
            final String title = appCommentBean.getAdvocateTitle();
            if (!StringUtils.isEmpty(title)) {
                viewHolderFourC.tv_homeVideoTitle.setText(title);
            }
            viewHolderFourC.tv_goMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeMoreListActivity.start(context, title, ""+appCommentBean.getId());
                }
            });

            // A fresh list per bind, so this section never shares items with another four-column
            // section.
            final List<AppCommentItemBean> fourList = new ArrayList<>();
            HomeVideoListAdapter videoListAdapter = new HomeVideoListAdapter(context, fourList);
            viewHolderFourC.myGVFourC.setAdapter(videoListAdapter);

            List<AppCommentItemBean> itemList = appCommentBean.getAppCommentList();
            if (itemList != null && itemList.size() > 0) {
                // Caps the items at four times contentShow. For example, contentShow 2 with ten
                // items keeps the first eight; contentShow 0 with six items keeps four; three
                // items are kept whole in either case.
                if (contentShow == 0) {
                    if (itemList.size() > 4) {
                        fourList.addAll(itemList.subList(0, 4));
                    } else {
                        fourList.addAll(itemList.subList(0, itemList.size()));
                    }
                } else {
                    if (itemList.size() > contentShow * 4) {
                        fourList.addAll(itemList.subList(0, contentShow * 4));
                    } else {
                        fourList.addAll(itemList.subList(0, itemList.size()));

                    }
                }

            }

            videoListAdapter.notifyDataSetChanged();

        } else if (holder instanceof ViewHolderBookTheme) {
            // The "0" check is on the string form, so a null bannerShow falls into the else branch
            // and shows the subtitle and big image.
            viewHolderBookTheme = (ViewHolderBookTheme) holder;
            final String title = appCommentBean.getAdvocateTitle();
            final String subTitle = appCommentBean.getAssistantTitle();
            final String coverUrl = appCommentBean.getCoverImg();
            final String bannerShow = appCommentBean.getBannerShow();
            // Hides both the subtitle and the big cover; the title and the "more" link are still
            // set below.
            if ("0".equals(bannerShow)) {
                viewHolderBookTheme.tvChannelSubtitle.setVisibility(View.GONE);
                viewHolderBookTheme.imgBigRecommend.setVisibility(View.GONE);
            } else {
                if (subTitle != null) {
                    viewHolderBookTheme.tvChannelSubtitle.setText(subTitle);
                }
                // Placeholder and error both use the big default image, so a slow or failed load
                // shows the same picture.
                if (coverUrl != null) {
                    Glide.with(context).load(coverUrl).placeholder(R.mipmap.icon_re_book_big_default).error(R.mipmap.icon_re_book_big_default).into(viewHolderBookTheme.imgBigRecommend);
                }
            }

            if (title != null) {
                viewHolderBookTheme.tvChannelTitle.setText(title);
            }
            viewHolderBookTheme.tv_channel_title_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the channel list with the section cover, title, subtitle and the
                    // section id turned into a string.
                    Intent intent = new Intent(context, ChannelListActivity.class);
                    intent.putExtra("image", coverUrl);
                    intent.putExtra("name", title);
                    intent.putExtra("subTitle", subTitle);
                    intent.putExtra("id", ""+appCommentBean.getId());
                    context.startActivity(intent);
                }
            });
            viewHolderBookTheme.imgBigRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same screen as the "more" link, but without the subtitle extra.
                    Intent intent = new Intent(context, ChannelListActivity.class);
                    intent.putExtra("image", coverUrl);
                    intent.putExtra("name", title);
                    intent.putExtra("id", ""+appCommentBean.getId());
                    context.startActivity(intent);
                }
            });


            // Must be cleared before initBookRecommend, which appends the new items to bookList.
            // Without this step, items from earlier binds would pile up and add extra pages.
            bookList.clear();

            List<AppCommentItemBean> itemList = appCommentBean.getAppCommentList();
            if (itemList != null && itemList.size() > 0) {

                // The adapter position is the key under which this section's page list is cached
                // in hashListView.
                initBookRecommend(viewHolderBookTheme.layout_bookRecommend, itemList, position);
            }


        } else if (holder instanceof ViewHolderBookList) {
            viewHolderBookList = (ViewHolderBookList) holder;
            final String title = appCommentBean.getAdvocateTitle();
            if (!StringUtils.isEmpty(title)) {
                viewHolderBookList.tv_homeVideoTitle.setText(title);
            }
            viewHolderBookList.tv_goMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeMoreListActivity.start(context, title, ""+appCommentBean.getId());
                }
            });

            bookList2.clear();
            List<AppCommentItemBean> itemList = appCommentBean.getAppCommentList();
            if (itemList != null && itemList.size() > 0) {
                // initBookList must run first: it sets vpBookRecommend2, llBookDot2, bookViewList2
                // and bookPagerAdapter2, which loadBookList then uses.
                initBookList(viewHolderBookList.layout_videoRecommend, position);
                bookList2.addAll(itemList);
                // Builds one pager page per item from bookList2, filled just above.
                loadBookList();
            }

        } else if (holder instanceof ViewHolderVideo) {
            final ViewHolderVideo viewHolderVideo = (ViewHolderVideo) holder;
            final String title = appCommentBean.getAdvocateTitle();
            if (!StringUtils.isEmpty(title)) {
                viewHolderVideo.tv_homeVideoTitle.setText(title);
            }
            viewHolderVideo.tv_goMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeMoreListActivity.start(context, title, ""+appCommentBean.getId());
                }
            });


            // With no items, the paged recycler is left unconfigured and shows nothing new.
            if (appCommentBean.getAppCommentList() != null && appCommentBean.getAppCommentList().size() > 0) {
                viewHolderVideo.pageVideoRecyclerView.setIndicator(viewHolderVideo.indicatorVideo);
                //line，column 为页面行 列数
                viewHolderVideo.pageVideoRecyclerView.setPageSize(1, 2);

                //pageScrollSpace pagerview 边距
                viewHolderVideo.pageVideoRecyclerView.setPageMargin(20);
                // The indicator is attached and the page size set before the adapter, so the first
                // layout already pages one row of two items.
                viewHolderVideo.pageVideoRecyclerView.setAdapter(getVideoAdapter(viewHolderVideo,appCommentBean));
            }


        } else if (holder instanceof ViewHolderTodayR) {
            final ViewHolderTodayR viewHolderTodayR = (ViewHolderTodayR) holder;
            final String title = appCommentBean.getAdvocateTitle();
            if (!StringUtils.isEmpty(title)) {
                viewHolderTodayR.tv_homeVideoTitle.setText(title);
            }
            viewHolderTodayR.tv_goMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeMoreListActivity.start(context, title,""+appCommentBean.getId());
                }
            });


            List<AppCommentItemBean> toDayList = appCommentBean.getAppCommentList();
            if (toDayList != null && toDayList.size() > 0) {
                // The first item fills the header card; items after it go to the grid below.
                final AppCommentItemBean appCommentItemBean = toDayList.get(0);
                final String cover = appCommentItemBean.getResourceCover();
                final String recName = appCommentItemBean.getResourceName();
                final String bookType = appCommentItemBean.getBookType();

                final String author = appCommentItemBean.getResourceAuthor();
                final String resSummary = appCommentItemBean.getResourceSummary();

                final String bookId = appCommentItemBean.getResourceId();

                String cateName = appCommentItemBean.getCatName();

                if (!StringUtils.isEmpty(recName)) {
                    viewHolderTodayR.tv_item_re_bookTitle.setText(recName);
                }

                if (!StringUtils.isEmpty(author)) {
                    viewHolderTodayR.tv_item_re_bookAuthor.setText(author);
                }

                if (!StringUtils.isEmpty(resSummary)) {
                    viewHolderTodayR.tv_item_re_bookSubTitle.setText(resSummary);
                }

                // The category name is shown in the view named for a price, and it is hidden
                // entirely when empty rather than left blank.
                if (!TextUtils.isEmpty(cateName)) {
                    viewHolderTodayR.tv_item_re_bookPrice.setVisibility(View.VISIBLE);
                    viewHolderTodayR.tv_item_re_bookPrice.setText(cateName);
                } else {
                    viewHolderTodayR.tv_item_re_bookPrice.setVisibility(View.GONE);
                }

                viewHolderTodayR.layout_todayH.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes by book type: "14" opens XSVideoPlayActivity, "15" or "17" opens
                        // XSRadioDetailActivity, and any other value, null included, opens
                        // XSBookDetailActivity with the type passed along.
                        if ("14".equals(bookType)) {

                            XSVideoPlayActivity.start(context, bookId);
                        } else if ("15".equals(bookType)||"17".equals(bookType)) {
                            XSRadioDetailActivity.start(context, bookId);
                        } else {
                            XSBookDetailActivity.start(context, bookId, bookType);
                        }
                    }
                });
                if (!StringUtils.isEmpty(cover)) {
                    // Sizing happens before the load so Glide measures the resized ImageView; the
                    // flag icon is set together with the size.
                    setCoverSize(viewHolderTodayR.img_item_re_book, bookType, viewHolderTodayR.iv_goods_detail_book_type_flag);
                    Glide.with(context).load(cover).placeholder(R.mipmap.icon_re_book_default).error(R.mipmap.icon_re_book_default).into(viewHolderTodayR.img_item_re_book);
                }

                // The grid only gets an adapter when there is more than the header item.
                if (toDayList.size() > 1) {

                    if (toDayList.size() > 5) {

                        // Caps the grid at four items after the header. For example, seven items
                        // give indices 1 to 4, and five items give the same four.
                        HomeVideoListAdapter videoListAdapter = new HomeVideoListAdapter(context, toDayList.subList(1, 5));
                        viewHolderTodayR.myGVToDayList.setAdapter(videoListAdapter);
                    }else{

                        HomeVideoListAdapter videoListAdapter = new HomeVideoListAdapter(context, toDayList.subList(1, toDayList.size()));
                        viewHolderTodayR.myGVToDayList.setAdapter(videoListAdapter);

                    }
                }
            } else {
                // With no items, the whole header card is hidden.
                viewHolderTodayR.layout_todayH.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Several codes share a layout: "007" and "009" both give BookList, "002" and "011" give
        // Video, and "010" and "013" give BookTheme.
        String commentType = list.get(position).getCommentType();
        if ("001".equals(commentType)) {
            return Banner;
        } else if ("002".equals(commentType)) {
            return Video;
        } else if ("004".equals(commentType)) {
            return TodayRecommend;
        } else if ("005".equals(commentType)) {
            return Theme;
        } else if ("007".equals(commentType)) {
            return BookList;
        } else if ("008".equals(commentType)) {
            return Cate;
        } else if ("009".equals(commentType)) {
            return BookList;
        } else if ("010".equals(commentType)) {
            return BookTheme;
        } else if ("011".equals(commentType)) {
            return Video;
        } else if ("013".equals(commentType)) {
            return BookTheme;
        } else if ("014".equals(commentType)) {
            return FourColumn;
        }

        // Any other code, or a null one, gets the default type 0, which onCreateViewHolder turns
        // into an empty holder.
        return super.getItemViewType(position);
    }

    /**
     * Full-width banner pager with its dot row underneath.
     */
    class ViewHolderBanner extends RecyclerView.ViewHolder {
        private ViewPager vp_bannerImg;
        private LinearLayout llBannerDot;

        public ViewHolderBanner(@NonNull View itemView) {
            super(itemView);
            vp_bannerImg = itemView.findViewById(R.id.vp_bannerImg);
            llBannerDot = itemView.findViewById(R.id.ll_bannerDot);
        }
    }

    /**
     * Category pager and its dot row; onBindViewHolder keeps the dot row hidden.
     */
    class ViewHolderCate extends RecyclerView.ViewHolder {
        private ViewPager vpCate;
        private LinearLayout llCateDot;

        public ViewHolderCate(@NonNull View itemView) {
            super(itemView);
            vpCate = itemView.findViewById(R.id.vp_bannerImgCate);
            llCateDot = itemView.findViewById(R.id.ll_bannerDotCate);
        }
    }

    /**
     * Grid of up to three theme entries.
     */
    class ViewHolderTheme extends RecyclerView.ViewHolder {
        private MyGridView myGVTheme;

        public ViewHolderTheme(@NonNull View itemView) {
            super(itemView);
            myGVTheme = itemView.findViewById(R.id.myGVTheme);
        }
    }

    /**
     * Section heading, "more" link and a grid of up to four items per contentShow row.
     */
    class ViewHolderFourC extends RecyclerView.ViewHolder {
        private TextView tv_homeVideoTitle;
        private TextView tv_goMore;
        private MyGridView myGVFourC;

        public ViewHolderFourC(@NonNull View itemView) {
            super(itemView);
            tv_homeVideoTitle = itemView.findViewById(R.id.tv_homeVideoTitle);
            tv_goMore = itemView.findViewById(R.id.tv_goMore);
            myGVFourC = itemView.findViewById(R.id.myGVFourC);
        }
    }

    /**
     * Heading, subtitle, optional big cover, and a container whose own vp_bannerImg2 pager and
     * ll_bannerDot row initBookRecommend looks up.
     */
    class ViewHolderBookTheme extends RecyclerView.ViewHolder {
        private RelativeLayout rl_channel_title_body;
        private TextView tvChannelTitle;
        private TextView tvChannelSubtitle;
        private TextView tv_channel_title_more;
        private ImageView imgBigRecommend;
        private ViewGroup layout_bookRecommend;

        public ViewHolderBookTheme(@NonNull View itemView) {
            super(itemView);
            rl_channel_title_body = itemView.findViewById(R.id.rl_channel_title_body);
            tvChannelTitle = itemView.findViewById(R.id.tv_channel_title);
            tvChannelSubtitle = itemView.findViewById(R.id.tv_channel_subtitle);
            tv_channel_title_more = itemView.findViewById(R.id.tv_channel_title_more);
            imgBigRecommend = itemView.findViewById(R.id.img_big_recommend);
            layout_bookRecommend = itemView.findViewById(R.id.layout_bookRecommend);
        }
    }

    /**
     * layout_videoRecommend holds the vp_bannerImg pager and ll_bannerDot row that initBookList
     * looks up.
     */
    class ViewHolderBookList extends RecyclerView.ViewHolder {
        private LinearLayout ll_homeVideo;
        private TextView tv_homeVideoTitle;
        private TextView tv_goMore;
        private View layout_videoRecommend;

        public ViewHolderBookList(@NonNull View itemView) {
            super(itemView);
            ll_homeVideo = itemView.findViewById(R.id.ll_homeVideo);
            tv_homeVideoTitle = itemView.findViewById(R.id.tv_homeVideoTitle);
            tv_goMore = itemView.findViewById(R.id.tv_goMore);
            layout_videoRecommend = itemView.findViewById(R.id.layout_videoRecommend);
        }
    }

    /**
     * Paged recycler with its own page indicator, filled through getVideoAdapter.
     */
    class ViewHolderVideo extends RecyclerView.ViewHolder {
        private TextView tv_homeVideoTitle;
        private TextView tv_goMore;
        private PageRecyclerView pageVideoRecyclerView;
        private PageIndicatorView indicatorVideo;

        public ViewHolderVideo(@NonNull View itemView) {
            super(itemView);
            tv_homeVideoTitle = itemView.findViewById(R.id.tv_homeVideoTitle);
            tv_goMore = itemView.findViewById(R.id.tv_goMore);
            pageVideoRecyclerView = itemView.findViewById(R.id.cusom_swipe_view);
            indicatorVideo = itemView.findViewById(R.id.indicator);
        }
    }

    /**
     * Rebuilds banner pages and dots from bannerList, starting from empty lists and an empty dot
     * row so a rebind does not leave pages or dots from the previous bind.
     */
    private void loadADBanner(final ViewHolderBanner holderBanner) {
        bannerViewList.clear();
        indicatorViewList.clear();
        holderBanner.llBannerDot.removeAllViews();

        for (final AppCommentItemBean appCommentItemBean : bannerList) {

            ImageView bgImg = new ImageView(context);
            LinearLayout ll = new LinearLayout(context);
            // Each page is a 150dp-tall wrapper that centres a full-width image of the same
            // height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(context, 150));
            ll.setLayoutParams(params);
            ll.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams bgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(context, 150));
            // Dots are 7dp square with 5dp on each side, converted to pixels for the current
            // density.
            LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(DimensionConvert.dip2px(context, 7), DimensionConvert.dip2px(context, 7));
            indicatorLp.leftMargin = DimensionConvert.dip2px(context, 5);
            indicatorLp.rightMargin = DimensionConvert.dip2px(context, 5);

            bgImg.setLayoutParams(bgLp);
            bgImg.setScaleType(ImageView.ScaleType.FIT_XY);

            String coverUrl = appCommentItemBean.getResourceCover();

            // Without a cover URL the default big image is set directly; with one, Glide shows it
            // while loading and on failure.
            if (coverUrl != null) {
                Glide.with(context)
                        .load(coverUrl)
                        .placeholder(R.mipmap.icon_re_book_big_default)
                        .error(R.mipmap.icon_re_book_big_default)
                        .into(bgImg);
            } else {
                bgImg.setImageResource(R.mipmap.icon_re_book_big_default);
            }
            ImageView indicatorImg;
            indicatorImg = new ImageView(context);
            indicatorImg.setLayoutParams(indicatorLp);
            // The selector drawable shows a dot's selected state, which the page listener toggles.
            indicatorImg.setImageResource(R.drawable.indicatot_selector);

            bgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type and id are read at click time from the item captured for this page.
                    // Routing matches the today-recommend card: "14" opens video play, "15" or
                    // "17" opens radio detail, and anything else opens book detail.
                    String type = appCommentItemBean.getBookType();
                    String id = appCommentItemBean.getResourceId();
                    if ("14".equals(type)) {
                        XSVideoPlayActivity.start(context, id);
                    } else if ("15".equals(type)||"17".equals(type)) {
                        XSRadioDetailActivity.start(context, id);
                    } else {
                        XSBookDetailActivity.start(context, id, type);
                    }
                }
            });
            // Page i and dot i are added in the same iteration, keeping the two lists parallel.
            ll.addView(bgImg);
            bannerViewList.add(ll);

            indicatorViewList.add(indicatorImg);
            holderBanner.llBannerDot.addView(indicatorImg);
        }

        // bannerPagerAdapter was created in onBindViewHolder before this call, so the pager picks
        // up the new pages here.
        bannerPagerAdapter.notifyDataSetChanged();

        // Only one timer runs per adapter: the first five-second tick comes five seconds after
        // start, and later banner binds reuse it.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Taken off its list (HomeChildFragment does so when its view goes), the adapter stops the
     * banner timer, so the executor thread ends and no longer posts to the handler.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            // Nulling the field lets a later loadADBanner start a new executor, because a
            // shut-down executor cannot accept new tasks.
            scheduledExecutorService = null;
        }
    }


    /**
     * Runs on the executor thread, so it only sends a message and leaves all view changes to the
     * Handler.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            Message msg = new Message();
            msg.arg1 = currentItem;
            handler.sendMessage(msg);
        }
    }

    /**
     * Built with the Callback constructor, this Handler uses the Looper of the thread that
     * constructed the adapter; banner pages are changed there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // With no banner pages nothing is done, so a tick that arrives after an empty bind is
            // harmless.
            if (bannerViewList.size() > 0) {
                // Wraps to the first page once the index reaches the page count. For example, with
                // three pages, 3 becomes 0.
                if (currentItem == bannerViewList.size()) {
                    currentItem = 0;
                }
                // The value passed is the one before the increment, so the pager moves to
                // currentItem and the field then points at the following page.
                viewHolderBanner.vp_bannerImg.setCurrentItem(currentItem++);
            }
            return true;
        }
    });

    /**
     * Builds a single category page: one inflated grid of at most five items, with one dot. Relies
     * on viewHolderCate and catePagerAdapter set in the Cate branch of onBindViewHolder.
     */
    private void loadCateList() {

        cateViewList.clear();
        indicatorCateList.clear();
        viewHolderCate.llCateDot.removeAllViews();

        // Inflated without a parent; the pager adapter is what later places it in the ViewPager.
        View cateView = context.getLayoutInflater().inflate(R.layout.layout_cate_gv_layout, null);
        MyGridView myGvCateList = cateView.findViewById(R.id.myGvCateList);

        List<AppCommentItemBean> list = new ArrayList<>();
        // Keeps the first five categories. For example, eight categories give indices 0 to 4, and
        // three are kept whole.
        if (cateList.size() >= 5) {
            list.addAll(cateList.subList(0, 5));
        } else {
            list.addAll(cateList.subList(0, cateList.size()));
        }
        HomeCateListAdapter homeCateListAdapter = new HomeCateListAdapter(context, list);
        myGvCateList.setAdapter(homeCateListAdapter);


        // Sizes here are raw pixels (14 square with 8 on each side), unlike the banner and book
        // dots, which are converted from dp.
        LinearLayout.LayoutParams indicatorLp = new  LinearLayout.LayoutParams(14, 14);
        indicatorLp.leftMargin = 8;
        indicatorLp.rightMargin = 8;
        ImageView indicatorImg;
        indicatorImg = new ImageView(context);
        indicatorImg.setLayoutParams(indicatorLp);
        indicatorImg.setImageResource(R.drawable.indicatot_selector);
        indicatorCateList.add(indicatorImg);
        viewHolderCate.llCateDot.addView(indicatorImg);

        cateViewList.add(cateView);

        // Always true here, since exactly one dot was added above.
        if (indicatorCateList.size() > 0) {
            indicatorCateList.get(0).setSelected(true);
        }
        catePagerAdapter.notifyDataSetChanged();

    }

    /**
     * Page lists cached by adapter position, one map for book-theme sections and one for book-list
     * sections. Each bind reuses the list for its position and clears it.
     */
    private HashMap<Integer, List<View>> hashListView = new HashMap<>();
    private HashMap<Integer, List<View>> hashListView2 = new HashMap<>();

    /**
     * Sets up the book-theme pager inside view, points bookViewList at this position's cached
     * list, and appends itemList to bookList before building the pages. The caller clears bookList
     * first.
     */
    private void initBookRecommend(ViewGroup view, List<AppCommentItemBean> itemList, int position) {
        CustomViewPager vpBookRecommend = view.findViewById(R.id.vp_bannerImg2);
        llBookDot = view.findViewById(R.id.ll_bannerDot);
        // Reuses the list object cached for this position, so every adapter created for this
        // position wraps the same list.
        if (hashListView.get(position) != null) {
            bookViewList = hashListView.get(position);
        } else {

            bookViewList = new ArrayList<>();
            hashListView.put(position, bookViewList);
        }
        bookViewList.clear();
        // Kept local and passed on, so each book-theme section's pager gets its own adapter.
        final BannerPagerAdapter bookPagerAdapter = new BannerPagerAdapter(bookViewList);
        vpBookRecommend.setAdapter(bookPagerAdapter);

        vpBookRecommend.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the shared dot list, which holds the dots of the book-theme section
                // whose pages were built last.
                currentItemBook = position;
                int j = indicatorBookList.size();
                for (int i = 0; i < j; i++) {

                    indicatorBookList.get(i).setSelected(i == currentItemBook);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bookList.addAll(itemList);
        loadBookRecommend(bookPagerAdapter);

    }

    /**
     * Splits bookList into pages of three rows, each a vertical RecyclerView, and adds one dot per
     * page. Reads bookViewList and llBookDot as just set by initBookRecommend.
     */
    private void loadBookRecommend(BannerPagerAdapter bookPagerAdapter) {

        // Float division rounds up the page count. For example, seven books give ceil(2.33) = 3
        // pages and six give 2; an empty list would give 0 pages and no dots.
        int bookPageSize = (int) Math.ceil(bookList.size() / 3.0f);

        bookViewList.clear();
        indicatorBookList.clear();
        llBookDot.removeAllViews();

        for (int i = 0; i < bookPageSize; i++) {

            View bookView = context.getLayoutInflater().inflate(R.layout.item_home_list_layout, null);
            RecyclerView homeList;
            homeList = bookView.findViewById(R.id.rc_homeBookList);
            // Nested scrolling and focus are turned off so the inner list does not take scroll or
            // focus from the outer home list.
            homeList.setNestedScrollingEnabled(false);
            homeList.setFocusable(false);
            List<AppCommentItemBean> list = new ArrayList<>();
            // Full pages take exactly three books; the last page takes what is left. For seven
            // books, page 2 covers index 6 only.
            if (bookList.size() >= (i * 3) + 3) {
                for (int j = i * 3; j < (i + 1) * 3; j++) {
                    list.add(bookList.get(j));
                }
            } else {
                for (int j = i * 3; j < bookList.size(); j++) {
                    list.add(bookList.get(j));
                }
            }

            final GoodsListAdapter listAdapter = new GoodsListAdapter(context, list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            homeList.setLayoutManager(linearLayoutManager);
            homeList.setAdapter(listAdapter);

            ImageView indicatorImg;
            LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(DimensionConvert.dip2px(context, 7), DimensionConvert.dip2px(context, 7));
            indicatorLp.leftMargin = DimensionConvert.dip2px(context, 5);
            indicatorLp.rightMargin = DimensionConvert.dip2px(context, 5);
            indicatorImg = new ImageView(context);
            indicatorImg.setLayoutParams(indicatorLp);
            indicatorImg.setImageResource(R.drawable.indicatot_selector);

            // Page i and dot i are added together, so the page listener can match a dot to each
            // page by index.
            bookViewList.add(bookView);

            indicatorBookList.add(indicatorImg);
            llBookDot.addView(indicatorImg);
        }
        // Selects the first dot to match the pager's starting page.
        if (indicatorBookList.size() > 0) {
            indicatorBookList.get(0).setSelected(true);
        }
        bookPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Points the shared book-list fields at this section's pager, dot row and cached page list,
     * and installs a fresh adapter and page listener. loadBookList must follow to build the pages.
     */
    private void initBookList(View view, int position) {
        vpBookRecommend2 = view.findViewById(R.id.vp_bannerImg);
        llBookDot2 = view.findViewById(R.id.ll_bannerDot);

        // Like hashListView, keeps one page list per position, cleared on each bind.
        if (hashListView2.get(position) != null) {
            bookViewList2 = hashListView2.get(position);
        } else {

            bookViewList2 = new ArrayList<>();
            hashListView2.put(position, bookViewList2);
        }
        bookViewList2.clear();
        bookPagerAdapter2 = new BannerPagerAdapter(bookViewList2);
        vpBookRecommend2.setAdapter(bookPagerAdapter2);

        vpBookRecommend2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates indicatorBookList2, which holds the dots of the book-list section built
                // last.
                currentItemBook2 = position;
                int j = indicatorBookList2.size();
                for (int i = 0; i < j; i++) {
                    indicatorBookList2.get(i).setSelected(i == currentItemBook2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one pager page per item in bookList2, each showing the cover, title, summary and
     * author, plus a matching dot. Uses the fields set by initBookList.
     */
    private void loadBookList() {

        bookViewList2.clear();
        indicatorBookList2.clear();
        llBookDot2.removeAllViews();

        for (final AppCommentItemBean appCommentItemBean : bookList2) {

            LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(DimensionConvert.dip2px(context, 7), DimensionConvert.dip2px(context, 7));
            indicatorLp.leftMargin = DimensionConvert.dip2px(context, 5);
            indicatorLp.rightMargin = DimensionConvert.dip2px(context, 5);

            ImageView indicatorImg;
            indicatorImg = new ImageView(context);
            indicatorImg.setLayoutParams(indicatorLp);
            indicatorImg.setImageResource(R.drawable.indicatot_selector);

            View bookView = context.getLayoutInflater().inflate(R.layout.item_book_h_layout, null);

            AutoRelativeLayout rl_book = bookView.findViewById(R.id.rl_book);
            ImageView img_item_re_book = bookView.findViewById(R.id.img_item_re_book);
            TextView tv_item_re_bookTitle = bookView.findViewById(R.id.tv_item_re_bookTitle);
            TextView tv_item_re_bookSubTitle = bookView.findViewById(R.id.tv_item_re_bookSubTitle);
            TextView tv_item_re_bookAuthor = bookView.findViewById(R.id.tv_item_re_bookAuthor);

            // A null item still adds an empty page and a dot, so pages and dots stay aligned with
            // bookList2.
            if (appCommentItemBean != null) {

                final String bookId = appCommentItemBean.getResourceId();
                final String type = appCommentItemBean.getBookType();
                final String coverUrl = appCommentItemBean.getResourceCover();

                final String title = appCommentItemBean.getResourceName();

                final   String subTitle = appCommentItemBean.getResourceSummary();
                final String author = appCommentItemBean.getResourceAuthor();

                ViewGroup.LayoutParams linearParams = img_item_re_book.getLayoutParams();

                // For types "14", "15" and "17" the width and height dimensions are swapped
                // compared with other types, changing the cover's aspect.
                if ("14".equals(type)||"15".equals(type)||"17".equals(type)) {

                    linearParams.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_height);
                    linearParams.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                    img_item_re_book.setLayoutParams(linearParams);
                } else {

                    linearParams.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                    linearParams.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_height);
                    img_item_re_book.setLayoutParams(linearParams);
                }

                if (coverUrl != null) {
                    Glide.with(context).load(coverUrl).placeholder(R.mipmap.icon_re_book_default).error(R.mipmap.icon_re_book_default).into(img_item_re_book);
                }
                // Null fields leave the inflated layout's own text in place.
                if (title != null) {
                    tv_item_re_bookTitle.setText(title);
                }

                if (subTitle != null) {
                    tv_item_re_bookSubTitle.setText(subTitle);
                }

                if (author != null) {
                    tv_item_re_bookAuthor.setText(author);
                }

                // Opens XSBookDetailActivity for this item, passing its id and type.
                rl_book.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XSBookDetailActivity.start(context,bookId,type);
                    }
                });
            }
            bookViewList2.add(bookView);

            indicatorBookList2.add(indicatorImg);
            llBookDot2.addView(indicatorImg);
        }
        if (indicatorBookList2.size() > 0) {
            indicatorBookList2.get(0).setSelected(true);
        }
        // bookPagerAdapter2 wraps bookViewList2, both set in initBookList, so the pager shows the
        // pages just added.
        bookPagerAdapter2.notifyDataSetChanged();
    }

    /**
     * Builds a paging adapter of the PageRecyclerView itself (an inner class instance) over the
     * section's items, with callbacks that inflate and fill one item layout per entry.
     */
    private RecyclerView.Adapter getVideoAdapter(final ViewHolderVideo viewHolderVideo, final AppCommentBean appCommentBean) {

        return viewHolderVideo.pageVideoRecyclerView.new PageAdapter(appCommentBean.getAppCommentList(), new PageRecyclerView.CallBack() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_book_h_des_layout, parent, false);
                return new ViewHolderVideoItem(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Reads the item from the bean's list at bind time, using the position the paging
                // adapter supplies.
                final AppCommentItemBean appCommentItemBean = appCommentBean.getAppCommentList().get(position);
                if (appCommentItemBean != null) {
                    final String id = appCommentItemBean.getResourceId();
                    String coverUrl = appCommentItemBean.getResourceCover();
                    String resName = appCommentItemBean.getResourceName();
                    String author = appCommentItemBean.getResourceAuthor();
                    final String type = appCommentItemBean.getBookType();
                    String cateName = appCommentItemBean.getCatName();
                    String resourceSummary = appCommentItemBean.getResourceSummary();


                    if (coverUrl != null) {
                        // Unlike the other loaders, this one sets no error image, so a failed load
                        // keeps whatever Glide leaves in the view.
                        Glide.with(context).load(coverUrl).placeholder(R.mipmap.icon_re_book_default).into(((ViewHolderVideoItem) holder).img_item_re_book);
                    }
                    if (resName != null) {
                        ((ViewHolderVideoItem) holder).tv_item_re_bookTitle.setText(resName);
                    }

                    if (author != null) {
                        ((ViewHolderVideoItem) holder).tv_item_re_bookAuthor.setText(author);
                    }

                    if (resourceSummary != null) {
                        ((ViewHolderVideoItem) holder).tv_item_re_bookSubTitle.setText(resourceSummary);
                    }

                    if (cateName != null) {

                        ((ViewHolderVideoItem) holder).tv_item_re_bookPrice.setText(cateName);
                    }

                    // Resizes the cover and sets the type flag after the image load has been
                    // started.
                    setCoverSize(((ViewHolderVideoItem) holder).img_item_re_book, type, ((ViewHolderVideoItem) holder).iv_goods_detail_book_type_flag);
                    ((ViewHolderVideoItem) holder).rl_book.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same routing as the banner and today cards: "14" goes to video play,
                            // "15" or "17" to radio detail, and anything else to book detail.
                            if ("14".equals(type)) {

                                XSVideoPlayActivity.start(context,id);
                            } else if ("15".equals(type)||"17".equals(type)) {
                                XSRadioDetailActivity.start(context,id);
                            } else {
                                XSBookDetailActivity.start(context,id,type);
                            }

                        }
                    });
                }
            }

            @Override
            public void onItemClickListener(View view, int pos) {

            }

            @Override
            public void onItemLongClickListener(View view, int pos) {

            }

        });
    }

    /**
     * Holder for section types with no content; nothing is bound into it.
     */
    class ViewHolderEmpty extends RecyclerView.ViewHolder {
        public ViewHolderEmpty(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Sizes a cover by book type and shows the matching flag. "15" and "17" get a square cover
     * using the width dimension for both sides, with the audio flag; "14" gets the same square
     * with the video flag; any other type gets width by height with no flag.
     */
    private void setCoverSize(ImageView imageView, String bookType, ImageView imageFlag) {

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // With a null context, nothing is changed.
        if (context != null) {

            if ("15".equals(bookType)||"17".equals(bookType)) {
                params.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                params.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                imageView.setLayoutParams(params);
                imageFlag.setVisibility(View.VISIBLE);
                imageFlag.setImageResource(R.mipmap.book_flag_audio);
            } else if ("14".equals(bookType)) {
                params.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                params.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                imageView.setLayoutParams(params);
                imageFlag.setVisibility(View.VISIBLE);
                imageFlag.setImageResource(R.mipmap.book_flag_video);
            } else {
                params.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                params.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_height);
                imageView.setLayoutParams(params);
                // INVISIBLE rather than GONE keeps the flag's space, so layouts line up with
                // flagged covers.
                imageFlag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Today-recommend section: heading and "more" link, a header card for the first item, and a
     * grid for up to four more items.
     */
    class ViewHolderTodayR extends RecyclerView.ViewHolder {
        private TextView tv_homeVideoTitle;
        private TextView tv_goMore;

        private ImageView img_item_re_book;
        private ImageView iv_goods_detail_book_type_flag;
        private TextView tv_item_re_bookTitle;
        private TextView tv_item_re_bookSubTitle;
        private TextView tv_item_re_bookAuthor;

        private TextView tv_item_re_bookPrice;
        private MyGridView myGVToDayList;
        private RelativeLayout layout_todayH;

        public ViewHolderTodayR(@NonNull View itemView) {
            super(itemView);

            tv_homeVideoTitle = itemView.findViewById(R.id.tv_homeVideoTitle);

            tv_goMore = itemView.findViewById(R.id.tv_goMore);

            img_item_re_book = itemView.findViewById(R.id.img_item_re_book);
            iv_goods_detail_book_type_flag = itemView.findViewById(R.id.iv_goods_detail_book_type_flag);
            tv_item_re_bookTitle = itemView.findViewById(R.id.tv_item_re_bookTitle);
            tv_item_re_bookSubTitle = itemView.findViewById(R.id.tv_item_re_bookSubTitle);
            tv_item_re_bookAuthor = itemView.findViewById(R.id.tv_item_re_bookAuthor);
            tv_item_re_bookPrice = itemView.findViewById(R.id.tv_item_re_bookPrice);
            myGVToDayList = itemView.findViewById(R.id.myGVToDayList);

            layout_todayH = itemView.findViewById(R.id.layout_todayH);
        }
    }
}
