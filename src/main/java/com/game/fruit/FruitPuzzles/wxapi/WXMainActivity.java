package com.game.fruit.FruitPuzzles.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.fruit.FruitPuzzles.MResource;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXMainActivity extends Activity {
	private IWXAPI wxApi;
	

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		wechatShare(SendMessageToWX.Req.WXSceneTimeline);
	}
	
	
	/**
	 * 与微信交互进行分享
	 * @param share_mode 0 发送给好友，其他分享到朋友圈
	 */

	private void wechatShare(int share_mode) {

		MobclickAgent.onEvent(this, "clickshare");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://apk.hiapk.com/appinfo/com.game.fruit.FruitPuzzles";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title  ="简直急死个人，谁能帮我过关拿三颗星，我要通关";
		msg.description = "简直急死个人，谁能帮我过关拿三颗星，我要通关";
		
		
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(this,"drawable","icon"));
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = share_mode==0 ? SendMessageToWX.Req.WXSceneSession :SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
