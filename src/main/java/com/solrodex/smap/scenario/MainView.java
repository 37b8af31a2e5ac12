package com.solrodex.smap.scenario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.result.ScenarioResult;

/**
 * STAND-IN for the scenario renderer, which is not rebuilt: a plain surface that shows the name
 * of the running scenario file. A tap ends the scenario, reported as the renderer would, through
 * StartActivity.postScenarioResult.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback {

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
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
	public void surfaceCreated(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.rgb(40, 30, 60));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getWidth() / 16f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(PrefsManager.getInstance().getString(GameConstants.KEY_DB_NAME), getWidth() / 2f, getHeight() / 2f, paint);
		holder.unlockCanvasAndPost(canvas);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
