/*
 * Shows one chapter's detail image at display width, picking the chapter by the "characterId"
 * intent extra through LoadDataManager.findChapter. The image is read from the app's "content/"
 * folder first. When that gives no bitmap, a progress layout is shown and an ImageDownloadTask is
 * started with the chapter's image URL, file name, width and height, and the same image view and
 * progress layout are handed to that task.
 */
package com.solrodex.smap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.api.ImageDownloadTask;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.model.Chapter;

public class CharacterDetailActivity extends BaseActivity {
	
	/**
	 * Local file first, download second: the bitmap is looked up by the chapter's detail image
	 * name under "<filesDir>/content/", and a null result takes the download branch.
	 */
	private void showCharacterImage(Chapter character) {
        final ImageView imageView = (ImageView)findViewById(mConfig.getResourceId("iv_charaDetail", "id"));
        imageView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);

        final LinearLayout progressLayout = (LinearLayout)findViewById(mConfig.getResourceId("layout_detailProgress", "id"));
        
        final Bitmap bitmap = ImageLoader.loadBitmap(character.getDetailImage(), getFilesDir().getAbsolutePath() + "/content/");
        if(bitmap != null) {
            imageView.setImageBitmap(null);
        	imageView.setImageBitmap(bitmap);
            progressLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            adjustImageView(imageView, imageView.getDrawable(), SgpUtility.getDisplayWidth(CharacterDetailActivity.this));
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
    
        	try {
                // The view is tagged with the same URL that is passed to the task just below.
                imageView.setTag(character.getDetailImageUrl());
            	ImageDownloadTask task = new ImageDownloadTask(CharacterDetailActivity.this, imageView, progressLayout, null);
            	// Arguments go in the order URL, file name, width, height, each as text, so a
            	// width of 640 is sent as "640".
            	task.execute(character.getDetailImageUrl(), character.getDetailImage(), String.valueOf(character.getDetailImageWidth()), String.valueOf(character.getDetailImageHeight()));
        	} catch(Exception ex) {
                progressLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
        	}
            
            // Runs on the download path too, while the view has no new drawable from this method
            // yet.
            adjustImageView(imageView, imageView.getDrawable(), SgpUtility.getDisplayWidth(CharacterDetailActivity.this));
        }	
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(mConfig.getLayoutId("character_detail_activity_layout"));
	
        final String characterId = getIntent().getStringExtra("characterId");

        final LoadDataManager manager = LoadDataManager.getInstance();
        final Chapter chapter = manager.findChapter(characterId);
        
        // The chapter name is the single format argument for the toolbar title.
        setToolbarBack("page_title_character_detail", new String[]{chapter.getName()});
		
		showCharacterImage(chapter);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
