/*
 * Shows a book's catalogue as a list, loaded from a remote API in ascending or descending order,
 * with a popup grid for jumping between ranges of twenty entries. initView reads bookId and type
 * from the arguments, restores the saved play order from ShenJiDataManager and loads the first
 * slice; the order toggle saves the new order and reloads. loadData refills the shared
 * cataLogBeanList and records count and currentPage, which showPop then uses to build the ranges
 * and mark the current one. Tapping a range goes through SelectionListAdapter to setSelection,
 * which converts it to request values and loads again. Tapping an entry opens a player, or the
 * login screen when no user id is cached.
 */
package com.renvavel.fzsw.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.PlayCourseActivity;
import com.renvavel.fzsw.activity.radio.XSRadioPlayActivity;
import com.renvavel.fzsw.adapter.CataLogListAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.RadioSelectionBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.views.MyGridView;
import com.renvavel.fzsw.views.MyListView;
import com.renvavel.middleware.mvp.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Both come from the fragment arguments; bookId is sent with every catalogue request and keys
     * the stored play order, while type picks which player activity an entry tap opens.
     */
    private String bookId;
    private String type;
    private ImageView imgPlayState;
    private TextView tvPlayState;
    private TextView tvDaoxu;
    private TextView tvXuanji;
    private ImageView imgXjDrop;
    /**
     * loadData clears and refills this same instance, the one handed to the adapter in initView,
     * and then calls notifyDataSetChanged.
     */
    private List<CataLogBean> cataLogBeanList = new ArrayList<>();
    //目录界面
    private CataLogListAdapter logListAdapter;
    /**
     * Created anew by each showPop call and dismissed by the range toggle or by setSelection; null
     * until the grid is first opened.
     */
    private PopupWindow popupWindow;
    private String playOrder;//播放顺序（0正序1逆序）
    /**
     * Set from each successful response and used by showPop to split the catalogue into ranges of
     * twenty and by the descending-order offset arithmetic.
     */
    private int count;//总条数
    /**
     * End value of the range currently shown, compared in showPop against each range end to mark
     * one as selected. It starts at 20, the end of the first ascending range, and is changed by
     * loads starting at zero and by setSelection.
     */
    private int currentPage = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; initView is called here directly to bind the views and start
        // the first load.
        View view = inflater.inflate(R.layout.fragment_video_detail_info_layout, null);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View v) {
        Bundle bundle = getArguments();
        if (bundle != null){
            bookId = bundle.getString("bookId");
            type = bundle.getString("type");
        }
        imgPlayState = (ImageView) v.findViewById(R.id.img_playState);
        tvPlayState = (TextView) v.findViewById(R.id.tv_playState);
        tvDaoxu = (TextView) v.findViewById(R.id.tv_daoxu);
        tvXuanji = (TextView) v.findViewById(R.id.tv_xuanji);
        imgXjDrop = (ImageView) v.findViewById(R.id.img_xjDrop);
        imgPlayState.setOnClickListener(this);
        tvPlayState.setOnClickListener(this);
        tvDaoxu.setOnClickListener(this);
        tvXuanji.setOnClickListener(this);
        imgXjDrop.setOnClickListener(this);
        MyListView mlv_catalog = (MyListView) v.findViewById(R.id.mlv_catalog);
        logListAdapter = new CataLogListAdapter(getContext(), cataLogBeanList);
        mlv_catalog.setAdapter(logListAdapter);
        mlv_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getContext returns null when the fragment is not attached, and the tap is then
                // ignored.
                if (getContext() != null){
                    String userId = new VipUserCache(getContext()).getUserId();
                    // A non-empty cached user id counts as logged in; otherwise the login screen
                    // opens instead of a player.
                    if (!StringUtils.isEmpty(userId)){
                        // Types 15 and 17 open the radio player with only the book id; every other
                        // type opens the course player and also passes the tapped entry.
                        if ("15".equals(type) || "17".equals(type)){
                            Intent intent = new Intent(getActivity(),XSRadioPlayActivity.class);
                            intent.putExtra("parentId",bookId);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(),PlayCourseActivity.class);
                            intent.putExtra("parentId",bookId);
                            intent.putExtra("courseBean",cataLogBeanList.get(position));
                            startActivity(intent);
                        }


                    }else {
                        Intent intent = new Intent(getContext(), LoginSecondActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
        // Returns null when no order has been saved for this book; ascending is then used, set on
        // the field only and not written to the store.
        playOrder = ShenJiDataManager.getPlayOrder(getActivity(), bookId);
        Log.i("info","playOrder==="+playOrder+",bookId="+bookId);

        if (playOrder != null){
            loadData(playOrder,"0","20");
        }else {
            playOrder = "0";
            loadData("0","0","20");//初始拉取升序排列
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_daoxu:

                // Any value other than 0, not just 1, flips to 0.
                if ("0".equals(playOrder)){
                    playOrder = "1";
                }else {
                    playOrder = "0";
                }
                // The new order is saved before reloading from the first entry, and the field is
                // then read back from the store so it matches what was saved.
                ShenJiDataManager.updateBookPlayOrder(getActivity(),bookId,playOrder);
                loadData(playOrder,"0","20");
                playOrder = ShenJiDataManager.getPlayOrder(getActivity(), bookId);
                break;
            case R.id.tv_xuanji:
            // The same button opens the grid, or closes it when it is already showing.
            if (popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }else {
                showPop(v);
            }
            break;
        }
    }

    /**
     * Fetches one slice of the catalogue: pageStart fills the start query parameter, pageEnd the
     * pageSize parameter and playOrder the type parameter. The playOrder parameter shadows the
     * field, so the response handler tests the order that was requested, not the field's value
     * when the response arrives.
     */
    private void loadData(String playOrder, String pageStart, String pageEnd){
        Log.i("info","url==="+String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=%s&pageSize=%s" , bookId, playOrder, pageStart,pageEnd));
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=%s&pageSize=%s" , bookId, playOrder, pageStart,pageEnd)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info","RadioDirect_URL="+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a 200 code changes anything; other codes and unparsable bodies leave
                    // the list, count and currentPage as they were.
                    if (jsonObject.optInt("code") == 200){
                        count = jsonObject.optInt("count");
                        // The list is replaced rather than appended to, so each load shows a
                        // single slice.
                        cataLogBeanList.clear();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null){

                            List<CataLogBean> list = JSON.parseArray(jsonArray.toString(),CataLogBean.class);
                            if (list != null && list.size() > 0){
                                cataLogBeanList.addAll(list);
                            }
                            logListAdapter.notifyDataSetChanged();
                        }

                        // Only loads from the first entry reset currentPage: ascending marks the
                        // range ending at 20, descending marks the last range, whose end equals
                        // count. With count 45 in descending order that is range 41-45.
                        if ("0".equals(pageStart)){
                            if ("0".equals(playOrder)){
                                currentPage = 20;
                            }else {
                                currentPage = count;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //展示选集的PopUpWindow
    private void showPop(View view){

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_selections, null);
        // Focusable popup, rebuilt on every open so the ranges reflect the latest count and
        // currentPage.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(view);
        MyGridView mgvSelections = (MyGridView) contentView.findViewById(R.id.mgvSelections);
        // Number of full ranges of twenty: count 45 gives 2.25, floored to 2, producing 1-20 and
        // 21-40.
        double size = count / 20.0;
        double total = Math.floor(size);
        List<RadioSelectionBean> selectionBeanList = new ArrayList<>();
        for (int i = 0; i < (int)total; i++){
            RadioSelectionBean selectionBean = new RadioSelectionBean();
            selectionBean.setPageStart(String.valueOf(i*20 + 1));
            selectionBean.setPageEnd(String.valueOf((i+1)*20 ));
            // A range is marked when currentPage equals its end.
            if (currentPage == (i+1)*20 ){
                selectionBean.setSelected(true);
            }
            selectionBeanList.add(selectionBean);
        }
        // A partial last range covers the remainder, 41-45 for count 45; it is skipped when count
        // is a multiple of twenty, and count 0 leaves the grid empty.
        if (((int)total)*20 < count){
            RadioSelectionBean selectionBean = new RadioSelectionBean();
            selectionBean.setPageStart(String.valueOf(((int)total)*20 + 1));
            selectionBean.setPageEnd(String.valueOf(count));
            if (currentPage == count){
                selectionBean.setSelected(true);
            }
            selectionBeanList.add(selectionBean);
        }

        if ("1".equals(playOrder)){//如果为逆序则Grid中的选集排列也要逆序
            // With count 45 the grid then reads 41-45, 21-40, 1-20.
            Collections.reverse(selectionBeanList);
        }
        Log.i("info","selectionBean="+selectionBeanList.toString());
        SelectionListAdapter selectionListAdapter = new SelectionListAdapter(mContext,selectionBeanList,playOrder);
        mgvSelections.setAdapter(selectionListAdapter);

    }

    /**
     * Grid adapter for the range buttons; it is an inner class so its click handler can read the
     * fragment's count and call setSelection.
     */
    public class SelectionListAdapter extends BaseAdapter {
        private Context mContext;
        private List<RadioSelectionBean> list ;
        /**
         * Order captured when the popup was built; it decides both the label direction and how a
         * tap is converted.
         */
        private String playOrder;
        public SelectionListAdapter(Context mContext, List<RadioSelectionBean> list,String playOrder) {
            this.mContext = mContext;
            this.list = list;
            this.playOrder = playOrder;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are recycled through a ViewHolder stored as the tag, so the label, colours and
            // listener are set again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selection_select_layout, null);
                holder = new ViewHolder();
                holder.tv_selectionNum = (TextView) convertView.findViewById(R.id.tv_selectionNum);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String pageStart = list.get(position).getPageStart();
            final String pageEnd = list.get(position).getPageEnd();
            boolean isSelect = list.get(position).isSelected();

            if ("0".equals(playOrder)){
                holder.tv_selectionNum.setText(pageStart+"-"+pageEnd);
            }else{//逆序
                // Descending labels put the larger number first, such as 45-41.
                holder.tv_selectionNum.setText(pageEnd+"-"+pageStart);
            }

            if (isSelect){
                holder.tv_selectionNum.setBackgroundResource(R.drawable.bg_corner_login_btn);
                holder.tv_selectionNum.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                holder.tv_selectionNum.setBackgroundResource(R.drawable.bg_corner_gray_btn);
                holder.tv_selectionNum.setTextColor(mContext.getResources().getColor(R.color.color_33));
            }
            holder.tv_selectionNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ("0".equals(playOrder)){//顺序时直接取的位置和pageEnd值
                        // Numbers are converted from the 1-based labels. Range 21-40 gives 20 and
                        // 40.
                        setSelection(Integer.parseInt(pageStart)-1,Integer.parseInt(pageEnd));
                    }else{//逆序时从后往前数
                        // The list is already reversed, so this entry is the tapped range. In the
                        // descending catalogue it starts at count - pageEnd: with count 45, range
                        // 41-45 gives 0 and 5.
                        setSelection(count - Integer.parseInt(pageEnd),count - Integer.parseInt(pageStart) + 1);

                    }

                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_selectionNum;
        }

    }
    //选集点击事件
    public void setSelection(int pageStart,int pageEnd){
        // Closes the grid first, since a tap in it leads here.
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        // This is stored so the next popup marks the range whose end matches it. In descending
        // order that end is count - pageStart, as after a load from the start.
        currentPage = "0".equals(playOrder) ? pageEnd : count - pageStart;
        // Ascending range 21-40 arrives as 20 and 40 and requests start 20 with pageSize 40;
        // descending range 21-40 with count 45 arrives as 5 and 25 and sets currentPage to 40.
        // Because start is not 0, the response then leaves currentPage alone.
        loadData(playOrder,String.valueOf(pageStart),String.valueOf(pageEnd));
    }
}
