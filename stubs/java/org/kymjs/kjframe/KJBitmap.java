// Stand-in for the KJFrame library class KJBitmap, written from this project's callers.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import org.kymjs.kjframe.utils.KJLoger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 网络图片加载：后台线程下载并用 BitmapFactory 解码，回到主线程设到 View 上
 * （ImageView 用 setImageBitmap，其他 View 设为背景）。解码结果按 url 存在内存里。
 * 在主线程调用。一个 View 只显示最后一次请求给它的 url。
 */
public class KJBitmap {
	private static KJBitmap instance;

	private final ExecutorService pool = KJHttp.newPool(3);
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 正在下载的 url */
	private final Map<String, Future<?>> loading = new HashMap<String, Future<?>>();
	/** 每个 View 等着的 url */
	private final Map<View, String> waiting = new WeakHashMap<View, String>();

	public static synchronized KJBitmap instance() {
		if (instance == null) {
			instance = new KJBitmap();
		}
		return instance;
	}

	public void display(View view, String url) {
		display(view, url, 0, 0, 0, null);
	}

	public void display(View view, String url, int width, int height) {
		display(view, url, 0, width, height, null);
	}

	/**
	 * @param loadingResId 加载中显示的图（0：不改；非 0 时 view 须是 ImageView）
	 * @param width,height 解码时缩到不小于这个大小（0：原大小）
	 * @param callback     不使用（调用方都传 null）
	 */
	public void display(View view, final String url, int loadingResId, final int width, final int height,
			Runnable callback) {
		if (view == null || url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			waiting.remove(view);
			show(view, bitmap);
			return;
		}
		if (loadingResId != 0) {
			((ImageView) view).setImageResource(loadingResId);
		}
		waiting.put(view, url);
		synchronized (loading) {
			if (loading.containsKey(url)) {
				return;
			}
			final Future<?>[] self = new Future<?>[1];
			self[0] = pool.submit(new Runnable() {
				@Override
				public void run() {
					Bitmap result = null;
					try {
						result = decode(KJHttp.fetch(url), width, height);
					} catch (Exception e) {
						KJLoger.debug("KJBitmap: " + e);
					}
					synchronized (loading) {
						if (loading.get(url) == self[0]) {
							loading.remove(url);
						}
					}
					final Bitmap loaded = result;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							finished(url, loaded);
						}
					});
				}
			});
			loading.put(url, self[0]);
		}
	}

	/** 有内存缓存就显示它，否则显示 defaultResId（view 须是 ImageView）；不访问网络 */
	public void displayCacheOrDefult(View view, String url, int defaultResId) {
		waiting.remove(view);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			show(view, bitmap);
		} else {
			((ImageView) view).setImageResource(defaultResId);
		}
	}

	/** 内存里的图，没有时为 null */
	public Bitmap getMemoryCache(String url) {
		return url == null ? null : memoryCache.get(url);
	}

	/** 取消 url 尚未完成的下载 */
	public void cancel(String url) {
		Future<?> f;
		synchronized (loading) {
			f = loading.remove(url);
		}
		if (f != null) {
			f.cancel(true);
		}
	}

	/** 主线程：一次下载结束，设给所有还在等这个 url 的 View */
	private void finished(String url, Bitmap bitmap) {
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		Iterator<Map.Entry<View, String>> it = waiting.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<View, String> e = it.next();
			if (url.equals(e.getValue())) {
				it.remove();
				if (bitmap != null) {
					show(e.getKey(), bitmap);
				}
			}
		}
	}

	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
