/*
 * Runs several KalturaFlavorObtainer requests as one batch and fires a completion Runnable after
 * all of them report. Obtainers and their own callbacks are registered with addObtainer, which
 * also raises a pending count. obtainComposite starts every registered obtainer. Each result
 * passes through onObtained, which forwards it and decrements the count. When the count reaches
 * zero, the completion runs and the batch may be started again, but only after new obtainers are
 * added, because the count stays at zero.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class KalturaFlavorCompositeObtainer {

	private AtomicInteger mObtainerCount;
	/**
	 * Weak keys let an obtainer that no one else references drop out; its result, if it arrives,
	 * is then not forwarded.
	 */
	private Map<KalturaFlavorObtainer, KalturaFlavorObtainer.Callback> mObtainerMap;
	private AtomicBoolean mIsInProgress;
	/**
	 * Held weakly, so the completion is skipped if the caller keeps no other reference to the
	 * Runnable.
	 */
	private WeakReference<Runnable> mCallback;

	public KalturaFlavorCompositeObtainer() {
		mObtainerCount = new AtomicInteger();
		mObtainerMap = new WeakHashMap<>();
		mIsInProgress = new AtomicBoolean(false);
	}

	public void addObtainer(@NonNull KalturaFlavorObtainer obtainer,
	                        @NonNull KalturaFlavorObtainer.Callback callback) {
		mObtainerMap.put(obtainer, callback);
		mObtainerCount.incrementAndGet();
	}

	public void obtainComposite(Runnable callback) {

		// Nothing pending means nothing to do, including right after a finished batch.
		if (mObtainerCount.get() <= 0) {
			return;
		}

		// Only one batch runs at a time; a call during a running batch is ignored and its Runnable
		// dropped.
		if (!mIsInProgress.compareAndSet(false, true)) {
			return;
		}

		mCallback = new WeakReference<>(callback);

		for (final KalturaFlavorObtainer obtainer : mObtainerMap.keySet()) {
			// A weak key can read as null while its entry is being cleared, so it is skipped.
			if (obtainer == null) {
				continue;
			}
			obtainer.obtain(
							(flavorId, error) ->
											onObtained(obtainer, flavorId, error)
			);
		}
	}

	private void onObtained(KalturaFlavorObtainer obtainer,
	                        String flavorId,
	                        Exception error) {
		// Locks this object so callbacks arriving on different threads do not check and read the
		// map at the same time.
		synchronized (this) {
			if (mObtainerMap.containsKey(obtainer)) {
				mObtainerMap.get(obtainer).onObtained(flavorId, error);
			}
		}
		// Counts down once per reported result; with three obtainers, the third report triggers
		// the completion.
		if (mObtainerCount.decrementAndGet() == 0) {
			if (mCallback.get() != null) {
				mCallback.get().run();
			}
			mIsInProgress.set(false);
		}
	}


}
