/*
 * Binds each TaskBean to a row showing title, description, reward and an action button, and routes
 * button taps by the button's exact text to other screens or to a web page. The phone-binding
 * action opens a dialog. Its send-code link asks the server for a verification code. Its confirm
 * button checks the input and then calls bindPhoneNum, which posts the binding. The response is
 * parsed on the OkHttp callback thread, and the toast and dismiss are posted back to the main
 * looper. Both requests go through the shared client held in BindPhoneNumActivity.okHttpClient.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.WebViewActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.mine.FaceToFaceInviteActivity;
import com.renvavel.fzsw.activity.mine.BindPhoneNumActivity;
import com.renvavel.fzsw.activity.mine.InputRedCodeActivity;
import com.renvavel.fzsw.activity.mine.MyWalletActivity;
import com.renvavel.fzsw.activity.mine.WithDrawActivity;
import com.renvavel.fzsw.bean.TaskBean;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.UIUtils;
import com.renvavel.fzsw.utils.ValidUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskChildListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list reference; getItemCount and binding read it directly, so the caller
     * must notify the adapter after changing it.
     */
    private List<TaskBean> list;
    /**
     * Used to start activities, build the bind-phone dialog and show toasts, so it has to be a
     * context that can host a dialog window.
     */
    private Context context;

    public TaskChildListAdapter(Context context, List<TaskBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_child_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // A null item is skipped entirely, so a recycled row keeps the texts and click listener
        // from its previous item.
        final TaskBean taskBean = list.get(position);
        if (taskBean != null) {
            String title = taskBean.getTitle();
            String content = taskBean.getContent();
            // Normalised to "" so the equals checks in onClick cannot throw; an empty title
            // matches no action and falls through to the URL branch.
            final String buttontitle = taskBean.getButtontitle() == null ? "" : taskBean.getButtontitle();
            String integral = taskBean.getIntegral();
            taskBean.getStatus();
            // Empty fields are not cleared, so a recycled row can keep the previous item's text
            // for that field.
            if (!StringUtils.isEmpty(title)) {
                viewHolder.tv_taskTitle.setText(title);
            }
            if (!StringUtils.isEmpty(content)) {
                viewHolder.tv_taskContent.setText(content);
            }
            if (!StringUtils.isEmpty(buttontitle)) {
                viewHolder.tv_taskAction.setText(buttontitle);
            }
            if (!StringUtils.isEmpty(integral)) {
                // The reward is shown with a plus prefix, e.g. "10" becomes "+10".
                viewHolder.tv_jiangli.setText("+" + integral);
            }
            // Set on every bind so the listener captures this row's taskBean and buttontitle
            // rather than the ones from an earlier bind of the recycled view.
            viewHolder.tv_taskAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //签到
                    if (buttontitle.equals("签到")) {

                    } else if (buttontitle.equals("拆红包")) {

                    } else if (buttontitle.equals("晒收入")) {
                        MyWalletActivity.start(context,"现金");
                    } else if (buttontitle.equals("填写邀请码")) {
                        InputRedCodeActivity.start(context);
                    } else if (buttontitle.equals("邀请码奖励")) {

                    } else if (buttontitle.equals("浏览")) {
                        // Opens MainActivity with extra "index" set to 1; the news, video and
                        // share titles below launch the same intent.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("index",1);
                        context.startActivity(intent);
                    } else if (buttontitle.equals("新闻浏览")) {
                        Intent intent = new Intent(context,MainActivity.class);
                        intent.putExtra("index",1);
                        context.startActivity(intent);
                    } else if (buttontitle.equals("视频浏览")) {
                        Intent intent = new Intent(context,MainActivity.class);
                        intent.putExtra("index",1);
                        context.startActivity(intent);
                    } else if (buttontitle.equals("点击得金币")) {

                    } else if (buttontitle.equals("分享文章")) {
                        Intent intent = new Intent(context,MainActivity.class);
                        intent.putExtra("index",1);
                        context.startActivity(intent);
                    } else if (buttontitle.equals("金币大转盘")) {

                    } else if (buttontitle.equals("邀请好友")) {
                        FaceToFaceInviteActivity.start(context);
                    } else if (buttontitle.equals("提现")) {
                        WithDrawActivity.start(context);
                    } else if ("绑定手机号".equals(buttontitle)) {
                        doShowAddPhoneNumber(viewHolder);
                    }else if(!TextUtils.isEmpty(taskBean.getUrl())){
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("newsUrl",taskBean.getUrl());
                        intent.putExtra("title",taskBean.getTitle());
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated item so that binding only sets text and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_taskIcon;
        private TextView tv_taskAction;
        private TextView tv_taskTitle;
        private TextView tv_taskContent, tv_jiangli;

        public ViewHolder(View itemView) {
            super(itemView);
            img_taskIcon = itemView.findViewById(R.id.img_taskIcon);
            tv_taskAction = itemView.findViewById(R.id.tv_taskAction);
            tv_taskTitle = itemView.findViewById(R.id.tv_taskTitle);
            tv_jiangli = itemView.findViewById(R.id.tv_jiangli);
            tv_taskContent = itemView.findViewById(R.id.tv_taskContent);
        }
    }

    /**
     * Builds the bind-phone dialog; validation happens in the button handlers, and the dialog
     * closes on success only from within bindPhoneNum's callback.
     */
    private void doShowAddPhoneNumber(final ViewHolder viewHolder) {
        final HashMap<String, String> resultParams = new HashMap<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("绑定手机号");
        View view = View.inflate(context, R.layout.dialog_bind_phone_number, null);
        final EditText mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        final EditText mEtPhoneCode = (EditText) view.findViewById(R.id.et_phone_number_code);
        TextView tvSendCode = (TextView) view.findViewById(R.id.tv_send_proof);
        // The phone number is checked with ValidUtils.isMobileNO before any request; an invalid
        // number only produces a toast.
        tvSendCode.setOnClickListener(v -> {
            String trim = mEtPhone.getText().toString().trim();
            if (!ValidUtils.isMobileNO(trim)) {
                UIUtils.toast(context, "请输入正确的手机号!");
            } else {
                // Sends a GET with the trimmed number as the "phone" query parameter; neither
                // outcome of the request changes the dialog or shows a message.
                BindPhoneNumActivity.okHttpClient.newCall(new Request.Builder().get().url(HttpUrl.parse("http://203.0.113.7:8080/api/login/sendMessagePSW").newBuilder()
                        .addQueryParameter("phone", trim).build()).build()).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is not read, so closing the response is what releases its
                        // connection back to OkHttp.
                        response.close();
                    }
                });
            }
        });

        builder.setView(view);
        //取消
        builder.setNegativeButton("取消", (dialog, which) -> {

        });
        //确定
        builder.setPositiveButton("确定", null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // The dialog's buttons exist only once it is shown, which is why this lookup is
                // done inside onShow.
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Replacing the button's own click listener bypasses AlertDialog's automatic
                // dismiss, so the dialog stays open after a validation toast.
                b.setOnClickListener(view -> {
                    String trim = mEtPhone.getText().toString().trim();
                    if (!ValidUtils.isMobileNO(trim)) {
                        UIUtils.toast(context, "请输入正确的手机号!");


                    } else {
                        String phoneCode = mEtPhoneCode.getText().toString().trim();
                        if (TextUtils.isEmpty(phoneCode)) {
                            UIUtils.toast(context, "验证码不能为空!");

                        } else {
                            // Both fields passed the checks, e.g. a valid number with code "1234";
                            // the dialog stays open until the server reports success.
                            bindPhoneNum(trim, phoneCode, alertDialog, viewHolder);
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Posts userId, phone and encode as a form body. userId comes from VipUserCache, and
     * String.valueOf turns a null id into the text "null".
     */
    private void bindPhoneNum(String phoneNum, String phoneCode, AlertDialog dialog, final ViewHolder viewHolder) {
        VipUserCache userCache = new VipUserCache(context);
        String userId = userCache.getUserId();
        FormBody body = new FormBody.Builder().add("userId", String.valueOf(userId)).add("phone", phoneNum).add("encode", phoneCode).build();
        BindPhoneNumActivity.okHttpClient.newCall(new Request.Builder().post(body).url("http://203.0.113.7:8080/api/customtask/bindingPhone").build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Runs on an OkHttp worker thread; string() reads the whole body and
                        // closes it.
                        String responseStr = response.body().string();
                        try {
                            final JSONObject object = new JSONObject(responseStr);
                            // Toasts and dismiss need the main thread, so the result is handled
                            // there. optInt yields 0 when "code" is missing, which is treated as a
                            // failure, and the server's "msg" is shown instead.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (object.optInt("code") == 200) {
                                    UIUtils.toast(context, "绑定成功！");
                                    dialog.dismiss();
                                } else {
                                    UIUtils.toast(context, object.optString("msg"));
                                }
                            });
                        } catch (JSONException e) {
                            // A body that is not JSON leaves the dialog open with no message to
                            // the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
