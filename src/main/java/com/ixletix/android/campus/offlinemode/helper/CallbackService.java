/*
 * Process-wide broadcaster that fans offline-mode events out to registered observers. One lazily
 * created instance holds a CopyOnWriteArrayList of Callback objects. Every notify method runs each
 * observer on the calling thread. Notifications and registration all lock the same instance, so
 * they happen one at a time. Iterating the copy-on-write list walks a snapshot, so an observer may
 * add or remove observers from inside its own callback without a ConcurrentModificationException.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.support.annotation.Nullable;

import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.OfflineMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackService {

	/**
	 * Copy-on-write list; iteration in the notify methods sees the contents as of the loop's
	 * start.
	 */
	private List<Callback> mObservers;
	private static CallbackService _instance;

	public interface Callback {

		void onOfflineModeStateChanged(OfflineMode.State state);

		void onOfflineModuleStateChanged(OfflineModule.State state,
		                                 OfflineModule module,
		                                 @Nullable Exception e);

		void onGlobalError();

		void onOfflineContentRemoved(int courseId, int unitId);

	}

	/**
	 * Class-level lock makes the null check and creation atomic, so concurrent first calls still
	 * share one instance.
	 */
	public static synchronized CallbackService getInstance() {
		if (_instance == null) {
			_instance = new CallbackService();
		}
		return _instance;
	}

	private CallbackService() {
		mObservers = new CopyOnWriteArrayList<>();
	}

	public synchronized void addObserver(Callback callback) {
		// Duplicates are judged by the Callback's equals, so registering the same observer twice
		// still yields one notification per event.
		if (!mObservers.contains(callback)) {
			mObservers.add(callback);
		}
	}

	public synchronized void removeObserver(Callback callback) {
		mObservers.remove(callback);
	}

	public synchronized void notifyOfflineModeChanged(OfflineMode.State state) {
		for (Callback callback : mObservers) {
			callback.onOfflineModeStateChanged(state);
		}
	}

	public void notifyOfflineModuleChanged(OfflineModule.State state,
	                                       OfflineModule module) {
		// Two-argument form for state changes without an error; observers receive null as the
		// exception.
		notifyOfflineModuleChanged(state, module, null);
	}

	public synchronized void notifyOfflineModuleChanged(
					OfflineModule.State state,
					OfflineModule module,
					Exception e
	) {
		for (Callback callback : mObservers) {
			callback.onOfflineModuleStateChanged(state, module, e);
		}
	}

	public synchronized void notifyGlobalError() {
		for (Callback callback : mObservers) {
			callback.onGlobalError();
		}
	}

	/**
	 * Reached from ContentController after a whole unit's files and rows are deleted.
	 */
	public synchronized void notifyContentRemoved(int courseId, int unitId) {
		for (Callback callback : mObservers) {
			callback.onOfflineContentRemoved(courseId, unitId);
		}
	}

}
