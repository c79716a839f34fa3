package com.game.fruit.FruitPuzzles.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final int THUMB_SIZE = 150;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	private static IWXAPI api;
	private static Context sContext = null;
	private static Intent intent =null ; 
	private static Bitmap bmp=null ; 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sContext = this;
		intent = getIntent();
		regToWx();

	}

	public static void regToWx() {
		// 获取IWXAPI的实例
		api = WxUtils.registWxApi(sContext);
		System.out.println("&&&&&&WXEntryActivity&&&&&&&regToWx()&&&api==="+api);
		api.handleIntent(intent, (IWXAPIEventHandler) sContext);
	}

	
	//  将标识字符串转化为一个带有唯一性的字符串。

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public void onReq(BaseReq req) {

	}

	public void onResp(BaseResp resp) {
		System.out.println("resp="+resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "分享被取消", Toast.LENGTH_LONG).show();	
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
			finish();
			break;
		 default:  
			 Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
			 finish();
	          

	          break;  

		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag =true ; 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		} else {
			flag = super.onKeyDown(keyCode, event);
			}
		return flag ; 
	}
}
