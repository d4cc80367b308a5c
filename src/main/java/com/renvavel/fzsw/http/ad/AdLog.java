/*
 * Reports ad impressions and clicks by sending GET requests to tracking URLs taken from the first
 * creative of the first ad space in an AdResult. Both public methods first check the path with
 * isAdValid, then read the creative through getCreative. Responses and errors are ignored, so each
 * report is fire-and-forget.
 */
package com.renvavel.fzsw.http.ad;

import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;

import okhttp3.Call;

public class AdLog {
    public static void logShow(AdResult result) {
        if (!isAdValid(result)) return;
        AdResult.DataBean.AdspaceBean.CreativeBean creative = getCreative(result);
        // Without impression URLs there is nothing to report, and only the first URL in the list
        // is requested.
        if (creative.getImpression() == null || creative.getImpression().isEmpty()) return;
        String show = creative.getImpression().get(0);
        OkHttpUtils.get()
                .url(show)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });

    }

    public static void logClick(AdResult result) {
        if (!isAdValid(result)) return;
        AdResult.DataBean.AdspaceBean.CreativeBean creative = getCreative(result);
        if (creative.getClick() == null || creative.getClick().isEmpty()) return;
        // Each click URL gets its own request, so a list of three URLs sends three GETs.
        for (int i = 0; i < creative.getClick().size(); i++) {
            String click = creative.getClick().get(i);
            OkHttpUtils.get()
                    .url(click)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                        }
                    });
        }
    }

    /**
     * Checks every link of the chain that getCreative indexes, so when this returns true
     * getCreative never meets a null or an empty list.
     */
    private static boolean isAdValid(AdResult result) {
        return result != null && result.getData() != null && result.getData().getAdspace() != null &&
                result.getData().getAdspace().size() > 0 && result.getData().getAdspace().get(0) != null &&
                result.getData().getAdspace().get(0).getCreative() != null &&
                result.getData().getAdspace().get(0).getCreative().size() > 0;
    }

    private static AdResult.DataBean.AdspaceBean.CreativeBean getCreative(AdResult result) {
        return result.getData().getAdspace().get(0).getCreative().get(0);
    }

}
