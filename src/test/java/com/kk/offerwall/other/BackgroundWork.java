package com.kk.offerwall.other;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;

/** For the SDK tests: whether the SDKs' worker threads are over and the replies they posted have run. */
public class BackgroundWork {

	/** A worker is in WorkerQueue's map from before it starts until after it posted its reply and started the next
	 *  waiting task (a just started thread may not be listed yet); a live WorkerThread counts too (the map keeps one
	 *  worker per key). Then an idle main looper means no work is left. */
	public static boolean isOver() {
		WorkerQueue queue = WorkerQueue.getInstance();
		synchronized (queue) {
			try {
				Field running = WorkerQueue.class.getDeclaredField("running");
				running.setAccessible(true);
				if (!((Map<?, ?>) running.get(queue)).isEmpty()) {
					return false;
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof WorkerThread)
				&& shadowOf(Looper.getMainLooper()).isIdle();
	}
}
