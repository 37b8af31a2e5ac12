package com.solrodex.smap.scenario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.result.ScenarioResult;

/**
 * STAND-IN for the scenario renderer, which is not rebuilt: a plain surface that shows the name
 * of the running scenario file, drawn in onDraw. A tap ends the scenario, reported as the renderer
 * would, through StartActivity.postScenarioResult.
 */
public class MainView extends SurfaceView {

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** The player may leave at any point. */
	public boolean canExit() {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getContext() instanceof StartActivity) {
			((StartActivity) getContext()).postScenarioResult(new ScenarioResult(), null);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(40, 30, 60));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getWidth() / 16f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(PrefsManager.getInstance().getString(GameConstants.KEY_DB_NAME), getWidth() / 2f, getHeight() / 2f, paint);
	}
}
