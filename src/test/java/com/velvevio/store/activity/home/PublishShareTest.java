package com.velvevio.store.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velvevio.store.TestSupport.find;
import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runFor;
import static com.velvevio.store.TestSupport.runUntil;
import static com.velvevio.store.activity.haioocycle.CommunityTest.adapterIn;
import static com.velvevio.store.activity.haioocycle.CommunityTest.listIn;
import static com.velvevio.store.activity.haioocycle.CommunityTest.login;
import static com.velvevio.store.activity.haioocycle.CommunityTest.sns;
import static com.velvevio.store.activity.haioocycle.CommunityTest.tab;
import static com.velvevio.store.activity.haioocycle.CommunityTest.values;
import static com.velvevio.store.activity.haioocycle.CommunityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.adapter.AddTagAdapter;
import com.velvevio.store.adapter.StickerAdapter;
import com.velvevio.store.adapter.SunShareFragmentAdapter;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.service.ShareService;
import com.velvevio.store.util.Config;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.imagetag.ImageTagAnimation;
import com.velvevio.store.view.imagetag.TagImageView;
import com.velvevio.store.view.item.TagItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/**
 * Publishing a post: a picked photo, CropActivity, a sticker, a tag, the text, the upload and publishSns; the post in the
 * community tab, and its share through ShareService. Decoding the photo files needs --add-opens java.base/java.io.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishShareTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	/** What this screen started for a result with this action or class, once it has (Robolectric also lists plain starts). */
	static IntentForResult nextForResult(Activity from, String what) throws Exception {
		IntentForResult[] next = new IntentForResult[1];
		runUntil(what, () -> {
			for (IntentForResult r; next[0] == null && (r = shadowOf(from).getNextStartedActivityForResult()) != null;) {
				if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && what.equals(r.intent.getComponent().getClassName())) next[0] = r;
			}
			return next[0] != null;
		});
		return next[0];
	}

	@Test
	public void aPickedPhotoWithAStickerATagAndTextIsPublishedShowsInTheCommunityAndIsShared() throws Exception {
		int me = login(9201, "Eve");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_haioocycle).performClick();
		View community = tab(main, R.id.Homecontainer, 2).getView();
		SunShareFragmentAdapter shares = adapterIn(community, R.id.common_list, SunShareFragmentAdapter.class);
		waitFor("the shares", shares);

		// the camera button, "pick a photo", and the photo the gallery answers with
		community.findViewById(R.id.btnAction).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_selecter).performClick();
		CropActivity crop = follow(main, CropActivity.class);
		IntentForResult pick = nextForResult(crop, Intent.ACTION_PICK);
		File photo = new File(crop.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		runFor(200);
		crop.findViewById(R.id.btnAction).performClick();

		// the first sticker of the server's list
		MakeStickerActivity sticker = follow(crop, MakeStickerActivity.class);
		Gallery gallery = (Gallery) sticker.findViewById(R.id.horizontalList);
		StickerAdapter stickers = (StickerAdapter) gallery.getAdapter();
		runUntil("the stickers", () -> stickers.getCount() > 0 && stickers.getList().get(0).isImageLoadOkay());
		JSONObject pasters = (JSONObject) TestSupport.server("sns", "getPasterListAndDefaultData", new Object[] { 0 });
		assertEquals(values(pasters.getJSONArray("pasterList"), "id"), values(stickers.getList(), "id"));
		gallery.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tag_use_btn).performClick();
		sticker.findViewById(R.id.btnAction).performClick();

		// a tag: without one the next step is refused; a tap on the photo opens the tag search
		MakeTagActivity tags = follow(sticker, MakeTagActivity.class);
		tags.findViewById(R.id.btnAction).performClick();
		assertEquals("请先给你的图片加上标签再点击下一步", ShadowToast.getTextOfLatestToast());
		find(tags.getWindow().getDecorView(), TagImageView.class).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 150, 0));
		IntentForResult toAdd = nextForResult(tags, AddTagActivity.class.getName());
		AddTagActivity add = Robolectric.buildActivity(AddTagActivity.class, toAdd.intent).setup().get();
		((EditText) add.findViewById(R.id.editText_search)).setText("Alpen");
		AddTagAdapter found = adapterIn(add.getWindow().getDecorView(), R.id.common_list, AddTagAdapter.class);
		runUntil("the tags found", () -> found.getCount() > 1);
		assertEquals("Alpenrose", found.getList().get(1).getTagname());
		listIn(add.getWindow().getDecorView(), R.id.common_list).performItemClick(null, 1, 1);
		shadowOf(tags).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		runFor(200);
		// a press on the tag let go before the long-press time asks nothing
		ImageTagAnimation tag = find(tags.getWindow().getDecorView(), ImageTagAnimation.class);
		tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(300);
		tag.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ShadowDialog.getLatestDialog() instanceof DefaultDialog && ShadowDialog.getLatestDialog().isShowing());
		tags.findViewById(R.id.btnAction).performClick();

		// the text; WeChat is picked for sharing
		MakeCommentsActivity text = Robolectric.buildActivity(MakeCommentsActivity.class, nextForResult(tags, MakeCommentsActivity.class.getName()).intent).setup().get();
		text.findViewById(R.id.btnAction).performClick();
		assertEquals("请输入分享标题", ShadowToast.getTextOfLatestToast());
		((EditText) text.findViewById(R.id.editText_title)).setText("Eve's first share");
		((CheckBox) text.findViewById(R.id.checkBoxWeiXin)).setChecked(true);
		text.findViewById(R.id.btnAction).performClick();
		runUntil("the published share", () -> !sns("getMySharedList", me, 1, 10).isEmpty());
		JSONObject post = sns("getMySharedList", me, 1, 10).getJSONObject(0);
		assertEquals("Eve's first share", post.getString("title"));
		assertEquals("Alpenrose", post.getJSONObject("tags").getJSONArray("normal").getJSONObject(0).getString("tagname"));
		assertEquals(stickers.getList().get(0).getTagname(), post.getJSONObject("tags").getJSONArray("paster").getJSONObject(0).getString("tagname"));
		// the photo is the one the crop step saved, kept by the server under the URL it answered
		String pic = post.getString("pic");
		assertArrayEquals(Files.readAllBytes(new File(FileUtil.getImagePath(text), "crop_cache_file.jpg").toPath()),
				StoreServer.store().uploads.get(pic.substring(pic.lastIndexOf('/') + 1)));
		// the community tab reloads and shows it first
		runUntil("the share in the community", () -> shares.getCount() > 0 && shares.getList().get(0).getId() == post.getIntValue("id"));

		// the share runs in ShareService and meets a phone without WeChat; Weibo's answers the same, QQ's stays silent
		Intent[] service = new Intent[1];
		runUntil("the share service", () -> (service[0] = service[0] != null ? service[0]
				: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		String[] answers = { "请先安装微微信户端", "请先安装微博客户端", null };
		for (int type = 0; type < 3; type++) {
			ShadowToast.reset();
			Config.type = type;
			Robolectric.buildService(ShareService.class, service[0]).create().startCommand(0, type + 1);
			String answer = answers[type];
			if (answer != null) runUntil(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
			else runFor(300);
			assertEquals(answer == null ? 0 : 1, ShadowToast.shownToastCount());
		}
	}

	/** MakeStickerActivity as CropActivity starts it from a topic's page: the cropped picture in the application, the topic in Intent_ID. */
	static MakeTagActivity fromTopicsPage(int topic) throws Exception {
		((MyApplication) RuntimeEnvironment.getApplication()).setBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeStickerActivity.class).putExtra("Intent_ID", topic);
		MakeStickerActivity sticker = Robolectric.buildActivity(MakeStickerActivity.class, intent).setup().get();
		runUntil("the stickers", () -> ((Gallery) sticker.findViewById(R.id.horizontalList)).getAdapter().getCount() > 0);
		runFor(300);
		sticker.findViewById(R.id.btnAction).performClick();
		return follow(sticker, MakeTagActivity.class);
	}

	@Test
	public void aPostFromATopicsPageCarriesTheTopicsStickerOrElseItsTag() throws Exception {
		login(9202, "Fin");
		// a topic with a sticker: the sticker is on the picture and goes on with the post
		MakeTagActivity withSticker = fromTopicsPage(101);
		assertEquals("1", withSticker.getIntent().getStringExtra("paster_id"));
		assertEquals("冬日穿搭", withSticker.getIntent().getStringExtra("other_name"));
		assertTrue(withSticker.getIntent().getBooleanExtra("is_add_tag", false));
		assertEquals(0, find(withSticker.getWindow().getDecorView(), TagItemView.class).getTagListCount());
		// a brand's topic without a sticker: its name is put on the picture as a tag
		MakeTagActivity withTag = fromTopicsPage(1);
		assertFalse(withTag.getIntent().getBooleanExtra("is_add_tag", true));
		TagItemView tags = find(withTag.getWindow().getDecorView(), TagItemView.class);
		assertEquals(1, tags.getTagListCount());
		assertEquals("Alpenrose", ((ImageTagAnimation) tags.getTagImageView().getTagViewList().get(0)).getTV());
	}
}
