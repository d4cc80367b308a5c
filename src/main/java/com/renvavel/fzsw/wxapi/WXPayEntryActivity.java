/*
 * Receives callbacks from the WeChat SDK and turns a pay response into a toast plus a broadcast
 * carrying a result code, then closes. The API object is built in onCreate and reused by
 * onNewIntent, so onCreate must run first. Both pass their intent to handleIntent, which calls
 * back onReq or onResp.
 */
package com.renvavel.fzsw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.util.AppUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api =WXAPIFactory.createWXAPI(this, AppConfig.APPID_WECHAT);

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the newest SDK callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// 5: response to a WeChat pay request
		if (resp.getType() == 5) {
			Intent intent = new Intent(AppConfig.WECHAT_ACTION);
			// Restricting delivery to this app's package means only its own receivers get the
			// result.
			intent.setPackage(getPackageName());

			if (resp.errCode == 0) {
				AppUtils.showToast(WXPayEntryActivity.this, "支付成功");
				intent.putExtra("resullt", 0);
			} else if (resp.errCode == -1) {
				AppUtils.showToast(WXPayEntryActivity.this, "支付错误");
				intent.putExtra("resullt", -1);
			} else if (resp.errCode == -2) {
				AppUtils.showToast(WXPayEntryActivity.this, "用户取消");
				// A user cancel arrives as -2 but is broadcast as 1, while every other code is
				// passed through unchanged.
				intent.putExtra("resullt", 1);
			}else if (resp.errCode == -3) {
				AppUtils.showToast(WXPayEntryActivity.this, "认证否决");
				intent.putExtra("resullt", -3);
			}else if (resp.errCode == -4) {
				AppUtils.showToast(WXPayEntryActivity.this, "发送失败");
				intent.putExtra("resullt", -4);
			}else if (resp.errCode == -5) {
				AppUtils.showToast(WXPayEntryActivity.this, "不支持的错误");
				intent.putExtra("resullt", -5);
			} else {
				AppUtils.showToast(WXPayEntryActivity.this, "错误代码"+resp.errCode);
				intent.putExtra("resullt",resp.errCode);
			}
			sendBroadcast(intent);
			// Responses of other types skip this block and leave the activity open.
			finish();
		}
	}
}
