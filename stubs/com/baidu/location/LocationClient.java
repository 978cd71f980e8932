// Stand-in for the Baidu location SDK's LocationClient: no device, it reports a set position.
// The position comes from the Java system properties "baidu.location.lat" and "baidu.location.lng"
// (degrees, read at each report); default central Yan'an (36.5853, 109.4897).
// After start() a fix goes to every registered listener on the main thread, then again every
// scanSpan ms until stop(); a scanSpan under 1000 reports once.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("baidu.location.lat", "36.5853")),
					Double.parseDouble(System.getProperty("baidu.location.lng", "109.4897")));
			for (BDLocationListener l : new ArrayList<>(listeners))
				l.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000)
				main.postDelayed(this, option.scanSpan);
		}
	};

	/**
	 * The context is ignored and no location service is started, whereas the Baidu client needs it
	 * to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		main.post(report);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
