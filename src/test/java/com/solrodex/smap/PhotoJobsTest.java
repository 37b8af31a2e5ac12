package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.solrodex.sgp.R;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.model.Chapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Photo album, a character's photos, enlarge and save, album purchase, photo bonus. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {
	private Application app;
	private String authCode;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		authCode = StoreFixture.newPlayer();
	}

	/** The still and thumbnail of a played episode, where the scenario file would have put them. */
	private void stillOfPlayedEpisode(String name) throws Exception {
		// Unlocks the still for section c1e1 on the server; reloading the catalogue lets the
		// client see it.
		ApiClient.getInstance().post("still/get/", "authCode", authCode, "sectionId", "c1e1", "photoId", name);
		StoreFixture.reloadCatalogue(authCode);
		String images = ApiClient.getInstance().url("images/");
		// The image goes to stillCache, and the thumbnail, with a _t suffix, to
		// stillCache/Thumbnail.
		ApiClient.download(images + name + ".png", new File(app.getCacheDir(), "stillCache/" + name + ".png"));
		ApiClient.download(images + name + "_t.png", new File(app.getCacheDir(), "stillCache/Thumbnail/" + name + "_t.png"));
	}

	private PhotoDetailActivity photos() {
		Intent intent = new Intent(app, PhotoDetailActivity.class).putExtra("characterId", "c1");
		PhotoDetailActivity a = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
		// Runs work posted during setup so the list is filled before rows are built.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.lv_photo);
		// No view is passed for reuse, so every call gives a fresh row rather than the one on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static int image(View row) {
		// The resource id the row's picture came from, so rows can be matched against drawables
		// such as x00_photo_key.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void albumTopOpensACharactersPhotosAndTheBonus() {
		PhotoInfoActivity top = Robolectric.setupActivity(PhotoInfoActivity.class);
		ListView list = (ListView) top.findViewById(R.id.lv_photoList);
		// Three rows: row 0 opens c1's photos and row 2 opens the bonus screen.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("c1", shadowOf(app).getNextStartedActivity().getStringExtra("characterId"));
		list.performItemClick(null, 2, 0);
		assertEquals(PhotoBonusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A bonus row scrolled away and reused for a character leaves the touch to the list.
		View reused = list.getAdapter().getView(0, list.getAdapter().getView(2, null, list), list);
		assertFalse(reused.findViewById(R.id.iv_photo).isClickable());
	}

	@Test
	public void aRowHiddenForAChapterWithoutAPictureShowsTheBonusWhenReused() throws Exception {
		// A copy is extended and set back, leaving the loader's original list untouched.
		List<Chapter> chapters = new ArrayList<Chapter>(LoadDataManager.getInstance().getChapters());
		chapters.add(new Chapter(new JSONObject("{\"id\":\"c9\",\"characterId\":\"c9\"}")));
		LoadDataManager.getInstance().setChapters(chapters);
		ListView list = (ListView) Robolectric.setupActivity(PhotoInfoActivity.class).findViewById(R.id.lv_photoList);
		// With c9 added, row 2 is its row, hidden for lack of a picture, and the bonus moves to
		// row 3.
		View hidden = list.getAdapter().getView(2, null, list);
		assertEquals(View.GONE, hidden.findViewById(R.id.iv_photo).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, hidden, list).findViewById(R.id.iv_photo).getVisibility());
	}

	@Test
	public void photoRowsAreLockedUnlockedOrComingSoonAndFollowTheSpinner() throws Exception {
		stillOfPlayedEpisode("c1e1_s1");
		BillingStandIn.register(app);
		PhotoDetailActivity a = photos();
		ListView list = (ListView) a.findViewById(R.id.lv_photo);
		// Five photos for the first scenario: row 0 is the unlocked still with its unread badge,
		// row 1 is locked, row 4 is coming soon and takes no clicks.
		assertEquals(5, list.getAdapter().getCount());
		View unlocked = row(a, 0);
		assertTrue(image(unlocked) != R.drawable.x00_photo_tap && image(unlocked) != R.drawable.x00_photo_key);
		assertEquals(View.VISIBLE, unlocked.findViewById(R.id.uiv_photoUnread).getVisibility());
		assertEquals(R.drawable.x00_photo_key, image(row(a, 1)));
		View coming = row(a, 4);
		assertEquals(R.drawable.x00_photo_comingsoon, image(coming));
		assertFalse(coming.hasOnClickListeners());

		Spinner spinner = (Spinner) a.findViewById(R.id.spn_scenarioSelect);
		spinner.setSelection(2);
		// Idled so the spinner's selection listener runs; the third scenario lists two photos, the
		// first being c1e2_s1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("c1e2_s1", ((PhotoDetailActivity.PhotoListAdapter) list.getAdapter()).photos.get(0).getId());

		// Collection: the album's photos, for sale at the store's price.
		a.findViewById(R.id.iv_collectionBtn).performClick();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(4, spinner.getAdapter().getCount() + 2);
		// The price label is the album price format filled with 3 and the store's yen price.
		assertEquals(String.format(a.mConfig.getString("text_format_photo_detail_album_price"), 3, "\u00a5240"),
				((TextView) row(a, 1).findViewById(R.id.tv_priceLabel)).getText().toString());
		assertEquals(R.drawable.x00_photo_comingsoon, image(row(a, 2)));
		// A row that showed a price, reused for a photo whose thumbnail is here, shows no price.
		View priced = row(a, 1);
		String thumbnail = ((PhotoDetailActivity.AlbumAdapter) list.getAdapter()).albumPhotos.get(0).getThumbnailName();
		// Downloading the first album photo's thumbnail into the cache is what makes its row show
		// no price.
		ApiClient.download(ApiClient.getInstance().url("images/") + thumbnail, new File(app.getCacheDir(), "stillCache/Thumbnail/" + thumbnail));
		TextView price = (TextView) list.getAdapter().getView(0, priced, list).findViewById(R.id.tv_priceLabel);
		assertEquals("", price.getText().toString());
	}

	@Test
	public void anUnlockedPhotoEnlargesWithItsTapLabelAndSaves() throws Exception {
		stillOfPlayedEpisode("c1e1_s1");
		PhotoDetailActivity a = photos();
		row(a, 0).performClick();
		// An unlocked story still opens the enlarged view with still type "story".
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("story", intent.getStringExtra("still_type"));
		PhotoEnlargeActivity big = Robolectric.buildActivity(PhotoEnlargeActivity.class, intent).setup().get();
		assertNotNull(((ImageView) big.findViewById(R.id.iv_main)).getDrawable());
		// Fade in, hold, fade out, then hidden.
		for (int i = 0; i < 8; i++) {
			// Eight one-second steps of looper time are enough for the tap label to finish fading.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(big.fadeOutAnimation.hasEnded());
		assertEquals(View.INVISIBLE, big.findViewById(R.id.iv_tapLabel).getVisibility());

		assertEquals(View.VISIBLE, big.findViewById(R.id.ib_saveBtn).getVisibility());
		big.findViewById(R.id.ib_saveBtn).performClick();
		// Saving shows the saved message; tapping the picture then closes the screen.
		StoreFixture.awaitMessage(big.mConfig.getString("dialog_msg_still_enlarge_saved"));
		big.findViewById(R.id.iv_main).performClick();
		assertTrue(big.isFinishing());
	}

	/** The enlarged picture of a story still w x h px: red top and bottom quarters, green between. */
	private Bitmap enlarged(int w, int h) throws Exception {
		Bitmap still = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		still.eraseColor(Color.RED);
		// For h = 1200, rows 300 to 899 are green and rows 0 to 299 and 900 to 1199 red.
		for (int y = h / 4; y < h - h / 4; y++) {
			for (int x = 0; x < w; x++) still.setPixel(x, y, Color.GREEN);
		}
		File file = new File(app.getCacheDir(), "stillCache/tall.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			still.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(app, PhotoEnlargeActivity.class).putExtra("still_type", "story")
				.putExtra("photo_file_name", "tall.png").putExtra("photo_title", "t");
		PhotoEnlargeActivity big = Robolectric.buildActivity(PhotoEnlargeActivity.class, intent).setup().get();
		// The bitmap shown in iv_main, checked by the proportion test.
		return ((BitmapDrawable) ((ImageView) big.findViewById(R.id.iv_main)).getDrawable()).getBitmap();
	}

	@Test
	public void anEnlargedPictureKeepsItsProportions() throws Exception {
		// Taller than the screen (320x470): fitted to the width, the top and bottom are cut.
		Bitmap tall = enlarged(320, 1200);
		// At width 320 the scale is 1, so 470 of the 1200 rows are kept. For y 5 and 465 to both
		// land in green rows 300 to 899, the kept rows must start between 295 and 434; an even cut
		// from both ends starts at 365.
		assertEquals(Color.GREEN, tall.getPixel(160, 5));
		assertEquals(Color.GREEN, tall.getPixel(160, 465));
		// Small, with the screen's shape: shown at its own size in the middle, bars around it.
		Bitmap small = enlarged(160, 235);
		// The 160x235 picture is centred in 320x470 at an offset of about 117 rows. y 60 falls in
		// the transparent bar, y 130 is source row 13 (red, rows 0 to 57), and y 235 is source row
		// 118 (green, rows 58 to 176).
		assertEquals(0, Color.alpha(small.getPixel(160, 60)));
		assertEquals(Color.RED, small.getPixel(160, 130));
		assertEquals(Color.GREEN, small.getPixel(160, 235));
	}

	@Test
	public void anAlbumIsBoughtOnlyWhenPaidAndThenOpens() throws Exception {
		BillingStandIn.register(app);
		PhotoDetailActivity a = photos();
		a.findViewById(R.id.iv_collectionBtn).performClick();
		row(a, 0).performClick();
		StoreFixture.awaitMessage(a.mConfig.getString("SGP_MSG_ERR_OTHER"));

		BillingStandIn.register(app, StoryJobsTest.PayingStandIn.class);
		a = photos();
		a.findViewById(R.id.iv_collectionBtn).performClick();
		row(a, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The purchase result is fed back by hand with request code 1001 and the intent the
		// purchase started.
		a.onActivityResult(1001, Activity.RESULT_OK, shadowOf(app).getNextStartedActivity());
		StoreFixture.awaitMessage(a.mConfig.getString("dialog_msg_purchase_complete"));
		final PhotoDetailActivity bought = a;
		// The row shows no price once the bought album is in place.
		StoreFixture.idleUntil(() -> "".equals(((TextView) row(bought, 0).findViewById(R.id.tv_priceLabel)).getText().toString()));
		row(a, 0).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		// Once bought, the album photo opens with still type "album" and the enlarged view shows
		// its picture.
		assertEquals("album", open.getStringExtra("still_type"));
		assertNotNull(((ImageView) Robolectric.buildActivity(PhotoEnlargeActivity.class, open).setup().get()
				.findViewById(R.id.iv_main)).getDrawable());
	}

	@Test
	public void theBonusOpensWhatThePlayerEarned() throws Exception {
		// Registers invite code FRIEND01 for the player, then reloads the catalogue and fetches
		// the bonus picture into files/content.
		ApiClient.getInstance().post("invite/regist/", "inviteCode", "FRIEND01", "userId", authCode, "userKey", authCode);
		StoreFixture.reloadCatalogue(authCode);
		ApiClient.download(ApiClient.getInstance().url("images/bonus_x1.png"), new File(app.getFilesDir(), "content/bonus_x1.png"));
		PhotoBonusActivity bonus = Robolectric.setupActivity(PhotoBonusActivity.class);
		ListView list = (ListView) bonus.findViewById(R.id.lv_bonusList);
		// Three bonus rows: tapping row 0 starts nothing, and row 2 opens an "inviter" still that
		// the enlarged view shows without finishing.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("inviter", intent.getStringExtra("still_type"));
		PhotoEnlargeActivity big = Robolectric.buildActivity(PhotoEnlargeActivity.class, intent).setup().get();
		assertFalse(big.isFinishing());
	}
}
