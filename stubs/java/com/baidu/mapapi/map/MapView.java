// Stand-in for the Baidu map SDK's map view: a plain placeholder with each marker as a solid dot.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private static final int BACKGROUND = Color.rgb(0xE8, 0xE4, 0xD8);
	private static final int MARKER = Color.rgb(0xE5, 0x39, 0x35);

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		MapStatus status = map.getMapStatus();
		if (status == null || status.target == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// Pixels per degree: a 256 dp wide world at zoom 0, doubling with each zoom level.
		double scale = 256 * Math.pow(2, status.zoom) / 360 * density;
		paint.setColor(MARKER);
		for (OverlayOptions options : map.getOverlays()) {
			if (!(options instanceof MarkerOptions)) {
				continue;
			}
			LatLng p = ((MarkerOptions) options).getPosition();
			if (p == null) {
				continue;
			}
			float x = (float) (getWidth() / 2.0 + (p.longitude - status.target.longitude) * scale);
			float y = (float) (getHeight() / 2.0 - (p.latitude - status.target.latitude) * scale);
			canvas.drawCircle(x, y, 8 * density, paint);
		}
	}
}
