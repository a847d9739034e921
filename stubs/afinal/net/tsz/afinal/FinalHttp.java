/*
 * Stand-in for the afinal library's FinalHttp, which no package registry serves: only the members
 * the app calls. Requests run on worker threads over HttpURLConnection; the answer body is handed to
 * AjaxCallBack.onSuccess on the main thread. A failed request is logged and reaches no callback.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		send(url, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(url, params == null ? "" : params.getParamString(), callBack);
	}

	private <T> void send(final String url, final String form, final AjaxCallBack<T> callBack) {
		POOL.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (form != null) {
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.getBytes(StandardCharsets.UTF_8));
					}
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
				}
				@SuppressWarnings("unchecked")
				final T result = (T) body.toString("UTF-8");
				MAIN.post(() -> callBack.onSuccess(result));
			} catch (Exception e) {
				Log.w("FinalHttp", url, e);
			}
		});
	}
}
