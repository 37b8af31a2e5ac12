/*
 * Shows the episodes of one character, named by the intent extra characterId, and starts their
 * purchase or reading. onCreate loads the episodes from LoadDataManager, picks the first free
 * episode that is not coming soon for the separate free button, and hands the priced episodes to
 * StoryListAdapter. Each row's buttons get listener objects built with the adapter. A finished
 * purchase arrives in onPurchaseData, which registers it through PurchaseRegistApi. isDownloading
 * is static, so every instance of this screen shares it.
 */
package com.solrodex.smap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.api.PurchaseRegistApi;
import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.migration.JsonUtil;
import com.solrodex.smap.model.StoryItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ストーリー購入 (キャラクター別)<br>
 * 無料エピソード、有料エピソードの購入・読む・詳細
 */
public class BuyStoryDetailActivity extends BillingActivity {

	/** ログ用TAG */
	static final String TAG = BuyStoryDetailActivity.class.getSimpleName();

	/** ダウンロード中 (一度に一つ) */
	static boolean isDownloading = false;

	/** true: 無料エピソードボタンから読み込み */
	boolean isFreeEpisode = false;

	/**
	 * A single listener built with this activity for scenario downloads.
	 */
	ScenarioDownloadApi.DownloadCallback downloadListener = new ScenarioDownloadListener(this);

	/** 作品id */
	String characterId;

	/** 無料エピソードのid */
	String freeItemId;

	ListView storyListView;

	/** 有料エピソードの一覧 */
	class StoryListAdapter extends ArrayAdapter {
		final BuyStoryDetailActivity activity = BuyStoryDetailActivity.this;
		final List<StoryItem> items;

		StoryListAdapter(Context context, List<StoryItem> items) {
			super(context, 0, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row keeps its old image, text, listener and enabled state, so every one
			// of these is set again below, not only when the row is inflated.
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(mConfig.getLayoutId("buy_story_detail_listview_layout"), null);
			}
			StoryItem item = items.get(position);

			ImageView storyImage = (ImageView) view.findViewById(mConfig.getResourceId("iv_story", "id"));
			// Images load from the content folder under the app's files directory; a blank name or
			// a failed load hides the image view.
			Bitmap bitmap = StringUtils.isBlank(item.getImageName()) ? null
					: ImageLoader.loadBitmap(item.getImageName(), getFilesDir().getAbsolutePath() + "/content/");
			storyImage.setImageBitmap(bitmap);
			storyImage.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
			if (bitmap != null) {
				// The image is fitted to the display width less 10 pixels.
				adjustImageView(storyImage, storyImage.getDrawable(), SgpUtility.getDisplayWidth(activity) - 10,
						new Integer[] { 5, 2, 5, 0 });
			}

			// Buy or read as in the story detail; coming soon has no action.
			Button buyRead = (Button) view.findViewById(mConfig.getResourceId("btn_buyRead", "id"));
			// The tag is rewritten on each bind, so a reused view carries this row's position
			// rather than the previous one.
			buyRead.setTag(position);
			// Status 1 means coming soon and takes precedence over the purchase flag: the button
			// gets the coming-soon text, no listener, and is disabled two steps below.
			if (item.getStatus() == 1) {
				buyRead.setText(mConfig.getString("text_buy_story_comingsoon"));
				buyRead.setOnClickListener(null);
			} else if (item.getPurchaseFlag() == 1) {
				buyRead.setText(mConfig.getString("text_buy_story_read"));
				buyRead.setOnClickListener(new BuyItemClickListener(this));
			} else {
				buyRead.setText(mConfig.getString("text_buy_story_buy"));
				buyRead.setOnClickListener(new BuyItemInfoClickListener(this));
			}
			buyRead.setEnabled(item.getStatus() != 1);

			View detail = view.findViewById(mConfig.getResourceId("btn_storyDetail", "id"));
			detail.setTag(position);
			detail.setOnClickListener(new StoryDetailClickListener(this));
			return view;
		}
	}

	/**
	 * 一覧に出すエピソード: 有料のもの (無料エピソードは専用ボタン)
	 */
	List<StoryItem> filterStories(List<StoryItem> stories) {
		List<StoryItem> list = new ArrayList<StoryItem>();
		for (StoryItem item : stories) {
			// Items priced 0 are dropped whatever their status, and order is kept: prices {0, 120,
			// 0, 240} give the items priced 120 and 240.
			if (item.getPrice() > 0) {
				list.add(item);
			}
		}
		return list;
	}

	void showRegistrationError() {
		showPurchaseError();
	}

	@Override
	public void onPurchaseData(String purchaseData, String signature) {
		try {
			// Only productId is read from the purchase JSON; the raw data and signature are passed
			// on unchanged, and a JSON parse failure means nothing is registered.
			String productId = JsonUtil.getString(new JSONObject(purchaseData), "productId");
			logDebug("onIabSuccess()_PurchaseRegistScenarioApi: productId: " + productId);
			new PurchaseRegistApi(this).request(new RegistrationResultListener(this), productId, signature, purchaseData);
		} catch (JSONException e) {
			//ERRORなので処理しない
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mConfig.getLayoutId("buy_story_detail_activity_layout"));
		setToolbarBack("page_title_buy_story", null);
		setNavigationbar();

		characterId = getIntent().getStringExtra("characterId");
		List<StoryItem> episodes = LoadDataManager.getInstance().getEpisodes(characterId);
		for (StoryItem item : episodes) {
			// The first episode with price 0 and status 0 is the free one; if there is none,
			// freeItemId stays null and the button is hidden below.
			if (item.getPrice() == 0 && item.getStatus() == 0) {
				freeItemId = item.getId();
				break;
			}
		}

		View freeButton = findViewById(mConfig.getResourceId("btn_freeItem", "id"));
		// The listener is attached even when the button ends up hidden.
		freeButton.setOnClickListener(new BuyClickListener(this));
		freeButton.setVisibility(freeItemId == null ? View.GONE : View.VISIBLE);
		findViewById(mConfig.getResourceId("btn_characterDetail", "id")).setOnClickListener(new CharacterDetailClickListener(this));

		storyListView = (ListView) findViewById(mConfig.getResourceId("lv_storyList", "id"));
		// Only priced episodes reach the list; the free one is reached through its own button.
		storyListView.setAdapter(new StoryListAdapter(this, filterStories(episodes)));
	}
}
