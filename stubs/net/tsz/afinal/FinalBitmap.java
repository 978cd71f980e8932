// Stands in for afinal's FinalBitmap (own code): loads images off the main thread into views, with a
// memory cache (LruCache) and a disk cache (under the app's cache dir).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Exposes fewer calls than afinal's FinalBitmap: there are no display overloads taking a loading
 * bitmap or a display config, and nothing to clear, flush or close the caches.
 */
public class FinalBitmap {
	// shared by all instances: adapters create one per row
	private static final LruCache<String, Bitmap> MEM = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap b) {
			return Math.max(1, b.getByteCount() / 1024);
		}
	};
	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "FinalBitmap");
				t.setDaemon(true);
				return t;
			});
	/** The url each view is bound to (views may carry the app's own tags). Main thread only. */
	private static final Map<View, String> BOUND = new WeakHashMap<View, String>();

	static {
		POOL.allowCoreThreadTimeOut(true);
	}

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int loadingImage, failImage, maxWidth, maxHeight;
	private boolean paused;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		maxWidth = context.getResources().getDisplayMetrics().widthPixels;
		maxHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		failImage = resId;
	}

	public void configBitmapMaxWidth(int w) {
		maxWidth = w;
	}

	public void configBitmapMaxHeight(int h) {
		maxHeight = h;
	}

	public void configBitmapLoadThreadSize(int n) {
		if (n > POOL.getMaximumPoolSize()) {
			POOL.setMaximumPoolSize(n);
			POOL.setCorePoolSize(n);
		} else if (n > 0) {
			POOL.setCorePoolSize(n);
			POOL.setMaximumPoolSize(n);
		}
	}

	public void configMemoryCachePercent(float percent) {
		MEM.resize(Math.max(1024, (int) (Runtime.getRuntime().maxMemory() / 1024 * percent)));
	}

	/** Stops (true) or resumes (false) loading, e.g. while a list flings. */
	public void pauseWork(boolean pause) {
		synchronized (this) {
			paused = pause;
			notifyAll();
		}
	}

	public void display(View view, String url) {
		bind(view, url, maxWidth, maxHeight);
	}

	public void display(ImageView view, String url, int width, int height) {
		bind(view, url, width, height);
	}

	private void bind(final View view, final String url, final int w, final int h) {
		if (view == null)
			return;
		if (url == null || url.trim().length() == 0 || url.endsWith("null")) {
			BOUND.remove(view);
			show(view, null, failImage);
			return;
		}
		BOUND.put(view, url);
		Bitmap b = MEM.get(url);
		if (b != null) {
			show(view, b, 0);
			return;
		}
		show(view, null, loadingImage);
		POOL.execute(() -> {
			Bitmap bm = null;
			try {
				synchronized (this) {
					while (paused)
						wait();
				}
				bm = load(url, w, h);
			} catch (Exception e) {
				// fail image below
			}
			final Bitmap r = bm;
			main.post(() -> {
				if (url.equals(BOUND.get(view)))
					show(view, r, failImage);
			});
		});
	}

	private void show(View v, Bitmap b, int resId) {
		if (b != null) {
			if (v instanceof ImageView)
				((ImageView) v).setImageBitmap(b);
			else
				v.setBackground(new BitmapDrawable(context.getResources(), b));
		} else if (resId != 0) {
			if (v instanceof ImageView)
				((ImageView) v).setImageResource(resId);
			else
				v.setBackgroundResource(resId);
		}
	}

	/** Memory, then disk, then network (saved to disk); null on error. Worker threads only. */
	private Bitmap load(String url, int w, int h) throws IOException {
		Bitmap b = MEM.get(url);
		if (b == null)
			b = getBitmapFromDiskCache(url, w, h);
		if (b == null) {
			File f = file(url), tmp = new File(f.getPath() + ".tmp");
			f.getParentFile().mkdirs();
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				c.disconnect();
			}
			tmp.renameTo(f);
			b = getBitmapFromDiskCache(url, w, h);
			if (b == null)
				f.delete(); // not an image
		}
		if (b != null)
			MEM.put(url, b);
		return b;
	}

	private File file(String url) {
		String name;
		try {
			name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8)))
					.toString(16);
		} catch (Exception e) {
			name = Integer.toHexString(url.hashCode());
		}
		return new File(new File(context.getCacheDir(), "afinal"), name);
	}

	private Bitmap getBitmapFromDiskCache(String url, int w, int h) {
		File f = file(url);
		if (!f.isFile())
			return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		o.inSampleSize = 1;
		while (w > 0 && h > 0 && (o.outWidth / o.inSampleSize > 2 * w || o.outHeight / o.inSampleSize > 2 * h))
			o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f.getPath(), o);
	}

	public Bitmap getBitmapFromMemoryCache(String url) {
		return url == null ? null : MEM.get(url);
	}

	public Bitmap getBitmapFromDiskCache(String url) {
		return url == null ? null : getBitmapFromDiskCache(url, maxWidth, maxHeight);
	}

	public Bitmap getBitmapFromCache(String url) {
		Bitmap b = getBitmapFromMemoryCache(url);
		return b != null ? b : getBitmapFromDiskCache(url);
	}
}
