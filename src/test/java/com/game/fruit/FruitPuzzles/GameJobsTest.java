package com.game.fruit.FruitPuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.game.fruit.FruitPuzzles.wxapi.WXEntryActivity;
import com.game.fruit.FruitPuzzles.wxapi.WXMainActivity;
import com.game.fruit.FruitPuzzles.wxapi.WXMainVectoryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	private FruitActivity game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(FruitActivity.class).setup().get();
	}

	@Test
	public void levelIsReadFromTheAssets() {
		Body[] bodies = FruitActivity.getObject("level1.txt");
		assertEquals("bg1.png", FruitActivity.getMyString());
		assertEquals(2, bodies.length);
		Body box = bodies[0], circle = bodies[1];
		assertEquals(240f, box.halfWidth, 0f);
		assertEquals(10f, box.halfHeight, 0f);
		assertFalse(box.dynamic);
		assertEquals(0.5f, box.friction, 0f);
		assertEquals(25f, circle.halfWidth, 0f);
		assertEquals(25f, circle.halfHeight, 0f);
		assertEquals(Math.PI / 2, circle.initialAngle, 1e-5);
		assertTrue(circle.dynamic);
		assertEquals("apple.png", circle.picName);
		assertEquals(0.5f, circle.restitution, 0f);
		assertEquals(0, FruitActivity.getObject("missing.txt").length);
	}

	@Test
	public void progressIsKeptWithItsDefaults() {
		assertEquals(7, FruitActivity.getInt("stars_1", 7));
		assertTrue(FruitActivity.getBool("unlocked_2", true));
		FruitActivity.saveInt("stars_1", 3);
		FruitActivity.saveBool("unlocked_2", false);
		assertEquals(3, game.getSharedPreferences("xyxy", 0).getInt("stars_1", 0));
		assertEquals(3, FruitActivity.getInt("stars_1", 0));
		assertFalse(FruitActivity.getBool("unlocked_2", true));
	}

	private SendMessageToWX.Req share(Runnable fromNative, Class<? extends Activity> screen) {
		MobclickAgent.events.clear();
		fromNative.run();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		assertTrue(shown.isFinishing());
		return (SendMessageToWX.Req) WXAPIFactory.sent;
	}

	@Test
	public void pleaForHelpIsSharedToTheTimeline() {
		SendMessageToWX.Req req = share(FruitActivity::gotoActivity, WXMainActivity.class);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("简直急死个人，谁能帮我过关拿三颗星，我要通关", req.message.title);
		assertEquals("http://apk.hiapk.com/appinfo/com.game.fruit.FruitPuzzles", req.message.mediaObject.webpageUrl);
		assertNotNull(req.message.thumbData);
		assertEquals(Integer.valueOf(1), MobclickAgent.events.get("clickshare"));
	}

	@Test
	public void victoryIsShared() {
		SendMessageToWX.Req req = share(FruitActivity::gotoVectoryActivity, WXMainVectoryActivity.class);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("哇哈哈，我简直是天才，轻轻松松就三星过关，敢不敢来挑战我", req.message.description);
		assertNotNull(req.message.thumbData);
	}

	private String answer(int errCode) {
		Intent resp = new Intent(game, WXEntryActivity.class).putExtra("errCode", errCode);
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, resp).setup().get();
		assertTrue(entry.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void weChatAnswerIsToldPerResult() {
		assertEquals("分享成功", answer(BaseResp.ErrCode.ERR_OK));
		assertEquals("分享被取消", answer(BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals("分享失败", answer(BaseResp.ErrCode.ERR_AUTH_DENIED));
		assertEquals("分享失败", answer(-5));
	}
}
