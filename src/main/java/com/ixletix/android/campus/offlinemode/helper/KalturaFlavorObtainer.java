/*
 * Looks up the downloadable flavor id for one Kaltura entry and reports it to a Callback. obtain
 * stores or reuses the callback, then starts one asynchronous request through CampusConfig unless
 * one is already running. Only one request runs at a time, guarded by an atomic flag. The response
 * chooses a mobile asset first and an MP4 asset second. Results arrive as a flavor id or an error,
 * and either may be null. A network error is passed on as the VolleyError. A null or empty asset
 * list yields an IllegalStateException. Assets with neither kind yield null for both. equals and
 * hashCode use only the entry id, so obtainers for the same entry act as one map key.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.KalturaFlavorAsset;
import com.ixletix.android.campus.network.HandledDataRequestCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class KalturaFlavorObtainer {

	private String mEntryId;
	private Context mContext;
	private Callback mCallback;
	private AtomicBoolean mIsInProgress;

	public KalturaFlavorObtainer(@NonNull String entryId,
	                             @NonNull Context context) {
		mIsInProgress = new AtomicBoolean(false);
		mEntryId = entryId;
		mContext = context;
	}

	public KalturaFlavorObtainer(@NonNull String entryId,
	                             @NonNull Context context,
	                             @NonNull Callback callback) {
		mIsInProgress = new AtomicBoolean(false);
		mEntryId = entryId;
		mContext = context;
		mCallback = callback;
	}

	/**
	 * Sets the callback under lock before starting, so the response handler reports to this
	 * callback.
	 */
	public void obtain(Callback callback) {
		synchronized (this) {
			mCallback = callback;
		}
		obtain();
	}

	public void obtain() {

		// Without a callback no request is sent, so the result would have nowhere to go.
		if (mCallback == null) {
			return;
		}

		// Ignores the call while a request is in flight; the new callback set by obtain(Callback)
		// still receives that request's result.
		if (!mIsInProgress.compareAndSet(false, true)) {
			return;
		}

		requestFlavorAssets();
	}

	private void setState(boolean isInProgress) {
		mIsInProgress.set(isInProgress);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final KalturaFlavorObtainer that = (KalturaFlavorObtainer) o;

		return mEntryId != null ?
				mEntryId.equals(that.mEntryId) :
				that.mEntryId == null;

	}

	@Override
	public int hashCode() {
		return mEntryId != null ? mEntryId.hashCode() : 0;
	}

	private void requestFlavorAssets() {
		CampusConfig.getInstance(mContext)
						.getKalturaFlavorAssets(mEntryId,
										new HandledDataRequestCallback<List<KalturaFlavorAsset>>() {

											@Override
											public void onErrorResponse(VolleyError error) {
												super.onErrorResponse(error);
												// Clears the flag before reporting, so the callback
												// may start a new request at once.
												setState(false);
												mCallback.onObtained(
																null,
																error);
											}

											@Override
											public void onSuccess(List<KalturaFlavorAsset> assets) {

												if (assets == null || assets.size() == 0) {
													setState(false);
													mCallback.onObtained(
																	null,
																	new IllegalStateException()
													);
													return;
												}

												pickFlavorFrom(assets);
											}

										});
	}

	private void pickFlavorFrom(List<KalturaFlavorAsset> assets) {

		// The loop keeps the last match of each kind, e.g. assets [A mp4, B mobile, C mp4] give
		// mobile B and MP4 C, and B is reported.
		String mobileAssetId = null;
		String mp4AssetId = null;

		for (KalturaFlavorAsset asset : assets) {
			if (asset.isMobile()) {
				mobileAssetId = asset.getId();
			}
			if (asset.isMp4Video()) {
				mp4AssetId = asset.getId();
			}
		}

		if (TextUtils.isEmpty(mobileAssetId) && TextUtils.isEmpty(mp4AssetId)) {
			// No usable asset is reported as null id and null error, unlike the empty-list case,
			// which sends an error.
			mCallback.onObtained(null, null);
		} else {
			String id = TextUtils.isEmpty(mobileAssetId) ?
							mp4AssetId : mobileAssetId;

			mCallback.onObtained(id, null);
		}

		// On this path the flag clears only after the callback returns, so a new obtain from
		// inside the callback is ignored.
		setState(false);
	}

	public interface Callback {

		/**
		 * Exactly one of id or error is set on every path except the no-usable-asset case, where
		 * both are null.
		 */
		void onObtained(@Nullable String flavorId, @Nullable Exception error);

	}
}
