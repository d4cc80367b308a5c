/*
 * Shows the user's bookshelf: a list of books fetched by device id, a header with weekly reading
 * minutes and an active-date text fetched by user id, and an ad inside the list adapter. Creating
 * the view registers two broadcast receivers on the host activity, builds the adapter around
 * shelveList and starts the ad load. Each onResume re-reads the user id and fetches both the list
 * and the header again. Read-progress broadcasts save the progress and refetch the list,
 * download-progress broadcasts drive each book's progress bar and stored state through the
 * adapter, and onDestroy unregisters both receivers.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.DownloadBookActivity;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.search.SearchShelfByCateActivity;
import com.renvavel.fzsw.adapter.ShelfNewListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.ConstantAd;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.ad.AdLoader;
import com.renvavel.fzsw.http.ad.AdResult;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SystemUtils;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBookShelvesFragment extends Fragment implements View.OnClickListener {

    private RecyclerView swipeTarget;

    /**
     * Handed to the adapter by reference; loadData clears and refills it in place and then
     * notifies, so the adapter never needs replacing.
     */
    private List<AppCommentItemBean> shelveList = new ArrayList<>();

    private ShelfNewListAdapter adapter;

    /**
     * Kept as fields so onDestroy can unregister the exact instances that were registered, and so
     * initView does not register a second pair while these are set.
     */
    private BookDownloadProgressReceiver receiver_download;
    private BookReadProgressReceiver receiver;

    private String deviceId;

    private TextView tvWeekRead;
    private TextView tvDateActive;
    private TextView tvShelveSign;

    /**
     * Read from VipUserCache on every resume, so a login done on another screen shows up when the
     * user comes back; it stays null if there was no context at resume time.
     */
    private String userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_book_shelve_layout,null);
        initView(view);
        return view;
    }

    private void initView(View contentView) {
        // Both receivers are registered on the host activity, not the fragment, so they stay live
        // until onDestroy unregisters them; a recreated view keeps the ones registered first.
        if (receiver == null) {
            initBookReadProgressReceiver();
        }
        if (receiver_download == null) {
            initBookDownloadProgressReceiver();
        }
        ImageView img_shelfSearch = (ImageView) contentView.findViewById(R.id.img_shelfSearch);
        img_shelfSearch.setOnClickListener(this);
        contentView.findViewById(R.id.img_shelfDownload).setOnClickListener(this);
        // This device id is what loadData sends as macId, so the shelf list is keyed by device,
        // while the header is keyed by userId.
        deviceId = SystemUtils.getIMEI(getActivity());
        tvWeekRead = (TextView) contentView.findViewById(R.id.tv_week_Read);
        tvDateActive = (TextView) contentView.findViewById(R.id.tv_date_active);
        tvShelveSign = (TextView)contentView.findViewById(R.id.text_sign);
        tvShelveSign.setOnClickListener(this);
        swipeTarget = (RecyclerView) contentView.findViewById(R.id.swipe_target);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShelfNewListAdapter(getActivity(),shelveList);
        swipeTarget.setAdapter(adapter);
        // Runs for each created view; the result reaches the adapter only through adHandler.
        loadAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getContext() != null){
            VipUserCache userCache = new VipUserCache(getContext());
            userId = userCache.getUserId();
        }
        // The two requests are sent one after the other but finish independently, in either order,
        // and each updates only its own views.
        loadData();
        loadShelveHeader();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.img_shelfSearch:
                SearchShelfByCateActivity.start(getActivity());
                break;
            case R.id.img_shelfDownload:
                DownloadBookActivity.start(getActivity());
                break;
            case R.id.text_sign:
                // A null or empty user id counts as not logged in: the sign text then opens the
                // login screen instead of calling MainActivity.setSelected2.
                if(StringUtils.isEmpty(userId)){
                    Intent intent = new Intent(getContext(), LoginSecondActivity.class);
                    startActivity(intent);
                }else{
                    MainActivity.setSelected2(2,"");
                }
                break;
            default:
                break;
        }
    }

    private void loadShelveHeader(){
        // userId goes into the query as it is, so a null id is sent as the text null.
        String url = String.format("http://203.0.113.7:8080/bookcase/bookCaseBan?userId=%s",userId);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // Request failures are dropped, and the header keeps whatever it showed
                    // before.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only code 200 changes the header; any other code, or a body that is
                            // not JSON, leaves both texts as they were.
                            if(code == 200){
                                JSONObject object = jsonObject.optJSONObject("data");
                                // Example: userRead 150000 gives 150000 / 60000 = 2 by integer
                                // division, so partial minutes are dropped.
                                int userRead = object.optInt("userRead");
                                String ad = object.optString("ad");
                                // reading time comes in milliseconds and is shown in minutes
                                tvWeekRead.setText(String.valueOf(userRead / 60000));
                                // An empty ad string keeps the previous text in tvDateActive.
                                if(!StringUtils.isEmpty(ad)){
                                    tvDateActive.setText(ad);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadData() {
        String url = String.format("http://203.0.113.7:8080/bookcase/bookList?macId=%s",deviceId);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // An empty body is skipped, as is any code other than 200, so the old
                            // shelf stays on screen.
                            if(!TextUtils.isEmpty(response)){
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 200) {
                                    // Cleared before parsing so a successful reply fully replaces
                                    // the shelf; an empty data array leaves the list empty, and
                                    // the notify still runs, showing an empty shelf.
                                    shelveList.clear();
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    List<AppCommentItemBean> appListBeans = JSON.parseArray(jsonArray.toString(), AppCommentItemBean.class);
                                    if(appListBeans != null && appListBeans.size() > 0){
                                        shelveList.addAll(appListBeans);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering goes through the activity that registered them and is skipped once it is
        // gone; the fields are nulled so a later initView registers new receivers.
        if ((receiver != null) && (getActivity() != null)) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if ((receiver_download != null) && (getActivity() != null)) {
            getActivity().unregisterReceiver(receiver_download);
            receiver_download = null;
        }
    }

    private void initBookReadProgressReceiver() {
        receiver = new BookReadProgressReceiver();
        IntentFilter actionFilter = new IntentFilter();
        // Only intents whose action is BOOKPROGRESS reach BookReadProgressReceiver.
        actionFilter.addAction("BOOKPROGRESS");
        if (getActivity() != null) {
            registerAppReceiver(receiver, actionFilter);
        }
    }

    private void registerAppReceiver(BroadcastReceiver appReceiver, IntentFilter filter) {
        // On Android 13 (API 33) and later the receiver is registered with RECEIVER_NOT_EXPORTED,
        // so broadcasts from other apps are not delivered to it; earlier versions use the plain
        // overload, which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(appReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(appReceiver, filter);
        }
    }

    private void initBookDownloadProgressReceiver() {
        // Here the field stays null when there is no activity, so the next initView tries again;
        // the read receiver is created before its activity check.
        if (getActivity() != null) {
            receiver_download = new BookDownloadProgressReceiver();
            IntentFilter actionFilter = new IntentFilter();
            actionFilter.addAction("action_progress");
            registerAppReceiver(receiver_download, actionFilter);
        }
    }

    /**
     * Handles download broadcasts that carry a bookID and an int type; an intent with a serialized
     * GoodsBean under book is ignored. The type picks one of three handlers, and any other type or
     * an empty bookID does nothing.
     */
    private class BookDownloadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null) {
                GoodsBean greadBean = (GoodsBean) data.getSerializableExtra("book");
                if (greadBean == null) {
                    String bookid = data.getStringExtra("bookID");
                    int type = data.getIntExtra("type", 0);
                    data.getStringExtra("bookType");
                    // The handlers scale this by 100 and truncate, so 0.456 becomes 45 and 1.0
                    // becomes 100.
                    double currentRate = data.getDoubleExtra("currentRate", 0);

                    if (!StringUtils.isEmpty(bookid)) {
                        switch (type) {
                            // Type 100001 changes only the on-screen bar, except at 100 or more,
                            // where it hides the bar, sets the stored state to 1 and leaves the
                            // switch through the inner break; below 100 it shows the bar if
                            // hidden, sets its progress and notifies.
                            case 100001: {
                                int progressValue = (int) (currentRate * 100);
                                Log.i("info", "shelfListAdapter=" + String.valueOf(adapter) + "progress=" + progressValue);
                                if(adapter != null){
                                    // getPb finds the bar by book id; a null bar skips only the
                                    // view changes, not the stored state update at 100.
                                    ProgressBar pb = adapter.getPb(bookid);
                                    if(progressValue >= 100){
                                        if(pb != null){
                                            pb.setVisibility(View.GONE);
                                        }
                                        ShenJiDataManager.updatePublicationState(getActivity(), bookid, 1);
                                        break;
                                    }
                                    if(pb != null){
                                        if(pb.getVisibility() == View.GONE){
                                            pb.setVisibility(View.VISIBLE);
                                        }
                                        pb.setProgress(progressValue);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                            }
                            // Type 100002 sets the stored state to 1 first, whether or not the
                            // adapter exists, then hides the book's bar if it is showing.
                            case 100002:
                                ShenJiDataManager.updatePublicationState(getActivity(), bookid, 1);
                                if(adapter != null){
                                    ProgressBar pb = adapter.getPb(bookid);
                                    if((pb != null) && (pb.getVisibility() == View.VISIBLE)){
                                        pb.setVisibility(View.GONE);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            // Type 100003 also stores state when the adapter exists: 1 at 100 or
                            // more, -2 below it. The percent text is stored even without an
                            // adapter, e.g. currentRate 0.456 stores 45%.
                            case 100003: {
                                int progress = (int) (currentRate * 100);
                                if(adapter != null){
                                    ProgressBar pb = adapter.getPb(bookid);
                                    if(progress >= 100){
                                        if(pb != null){
                                            pb.setVisibility(View.GONE);
                                        }
                                        ShenJiDataManager.updatePublicationState(getActivity(), bookid, 1);
                                    }else{
                                        if(pb != null){
                                            if(pb.getVisibility() == View.GONE){
                                                pb.setVisibility(View.VISIBLE);
                                            }
                                            pb.setProgress(progress);
                                        }
                                        ShenJiDataManager.updatePublicationState(getActivity(), bookid, -2);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                ShenJiDataManager.updatePublicationDownloadProgress(getActivity(), bookid, progress + "%");
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the reported read progress for the book, then refetches the whole shelf so the list
     * reflects it; missing extras are passed on as null.
     */
    private class BookReadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null) {
                String itemProgress = data.getStringExtra("PROGRESS");
                String bookID = data.getStringExtra("bookId");
                ShenJiDataManager.updateReadProgress(getActivity(), bookID, itemProgress);
                loadData();

            }
        }
    }

    /**
     * Both outcomes are posted to adHandler rather than handled here, so the adapter is only
     * touched from that handler's looper.
     */
    private void loadAd(){
        AdLoader.load(getContext(), 128, new AdLoader.OnLoadAdListener() {
            @Override
            public void onSuccess(AdResult adResult) {
                Message message = Message.obtain();
                message.obj = adResult;
                message.what = 1;
                adHandler.sendMessage(message);
            }

            @Override
            public void onFail() {
                Message message = Message.obtain();
                message.what = 2;
                adHandler.sendMessage(message);
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment. Message 1 carries the AdResult into the adapter; message 2 means the first load
     * failed and falls back to a TTFeedAd.
     */
    private Handler adHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                AdResult adResult = (AdResult) msg.obj;
                adapter.setAdResult(adResult);
            }else if(msg.what == 2){
                loadTTFeedAd();
            }
        }
    };

    /**
     * Fallback request; on success the feed ad goes to the adapter straight from the listener, not
     * through adHandler, and a failure does nothing.
     */
    private void loadTTFeedAd(){
        AdLoader.loadTTFeedAd(getContext(),ConstantAd.TTAdPlace.Custom_2, new AdLoader.OnTTFeedAdLoadListener() {
            @Override
            public void onLoadTTAdSuccess(TTFeedAd ttFeedAd) {
                adapter.setTtFeedAd(ttFeedAd);
            }

            @Override
            public void onLoadTTAdFail() {

            }
        });
    }
}
