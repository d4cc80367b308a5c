/*
 * Shows the task groups of the user stored in VipUserCache. loadTasks runs when the view is
 * created and each time the fragment is shown again. Without a user id it opens
 * LoginSecondActivity for result 111 instead of requesting. When that activity returns and a user
 * id now exists, the tasks load, and a 200 reply replaces taskList in place and notifies the
 * adapter.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.adapter.TaskParentListAdapter;
import com.renvavel.fzsw.bean.TaskParentBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The task tab (MainActivity tab 3): the user's task groups. A guest is sent to log in first, and
 * the tasks load once the login returns.
 */
public class TaskFragment extends Fragment {

    /**
     * Held by the adapter too, so it is only cleared and refilled.
     */
    private List<TaskParentBean> taskList = new ArrayList<>();
    private TaskParentListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        RecyclerView rcTaskParent = view.findViewById(R.id.rc_taskParent);
        rcTaskParent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TaskParentListAdapter(getActivity(), taskList);
        rcTaskParent.setAdapter(adapter);
        // The adapter has to exist before this call, since the reply notifies it.
        loadTasks();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires when the host hides or shows this fragment, so showing the tab again refreshes the
        // tasks or, for a guest, opens login again.
        if (!hidden) {
            loadTasks();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user id is checked here instead of resultCode, so a login closed without signing in
        // loads nothing and does not reopen the login screen.
        if (requestCode == 111 && !StringUtils.isEmpty(new VipUserCache(getActivity()).getUserId())) {
            loadTasks();
        }
    }

    private void loadTasks() {
        String userId = new VipUserCache(getActivity()).getUserId();
        if (StringUtils.isEmpty(userId)) {
            // Request code 111 ties this launch to the check in onActivityResult, and the two
            // numbers have to match.
            startActivityForResult(new Intent(getActivity(), LoginSecondActivity.class), 111);
            return;
        }
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/customtask/taskList?userId=%s", userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged, and the current groups stay on screen.
                        Log.i("info", "TaskListURLError=" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // Cleared on any 200 reply, so a null data array leaves the tab
                                // with no groups.
                                taskList.clear();
                                if (jsonArray != null) {
                                    taskList.addAll(JSON.parseArray(jsonArray.toString(), TaskParentBean.class));
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
