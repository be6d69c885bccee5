/*
 * Shows device images, and videos unless limited to images, in a three-column grid with a toolbar
 * spinner that filters by folder, and returns a picked file to its caller. loadData checks the
 * storage permission and fills mDataMap in the background through loadMedia; on success, setData
 * builds the spinner and the grid, and each spinner selection calls setData again. Taps arrive as
 * MediaFileSelectedEvent on EventBus while the activity is started. Each tap either finishes with
 * the file as the result or opens a details screen whose result onActivityResult forwards. The two
 * flags come from the intent or saved state and are saved back in onSaveInstanceState.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fenbetro.Completion;
import com.fenbetro.Tasks;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.gallery.GalleryGridAdapter;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.MediaFileSelectedEvent;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.ViewUtils;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller to browse media files.
 */
@ToolbarLayout(R.layout.toolbar_layout)
public class ImageGalleryActivity extends AbstractToolsActivity
										  implements View.OnClickListener, AdapterView.OnItemSelectedListener {


	/**
	 * Extra key under which the chosen MediaFile is returned, both when this screen answers
	 * directly and when it forwards the details screen's answer.
	 */
	public static final String BUNDLE_KEY_MEDIA_FILE = "bundle_key_media_file";

	public static final String
					FLAG_IMAGE_FILES_ONLY = "images_only",
					FLAG_SKIP_DETAILS_SCREEN = "skip_details";

	/**
	 * REQUEST_READ_STORAGE ties the permission request in loadData to its answer in
	 * onRequestPermissionsResult.
	 */
	public static final int
					ACTION_CHOOSE_MEDIA_FILE = 100,
					REQUEST_READ_STORAGE = 101;

	/**
	 * Columns read from each media store row: file path, row id and folder name.
	 */
	private static final String[] PROJECTION = {
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
	};
	/**
	 * Folder name used for rows whose bucket name is null or empty, so every file lands in some
	 * spinner category.
	 */
	private static final String FOLDER_REST = "Rest";
	@BindView(R.id.recycler_view)
	protected RecyclerView mRecyclerView;

	/**
	 * mIsImageFilesOnly skips the video query, and mShouldSkipDetails makes a tap return the file
	 * at once instead of opening the details screen. Both are required keys when bound from a
	 * bundle.
	 */
	@AutoBundleField
	public boolean
					mIsImageFilesOnly,
					mShouldSkipDetails;

	/**
	 * Maps each folder name to its files in insertion order, so spinner categories appear in the
	 * order their first file was read.
	 */
	private Map<String, List<MediaFile>> mDataMap;

	private Spinner mCategorySpinner;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_gallery);
		ButterKnife.bind(this);

		// restore savedState or intent bundle
		if (savedInstanceState != null) {
			ImageGalleryActivityAutoBundle.bind(this, savedInstanceState);
		} else {
			ImageGalleryActivityAutoBundle.bind(this, getIntent());
		}

		setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);
		setNavigationIcon(R.drawable.icon_close_white);

		// custom actionbar view created here
		View actionbarView = LayoutInflater.from(this).inflate(R.layout.toolbar_spinner, getToolbar(), false);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
																		 ActionBar.LayoutParams.MATCH_PARENT);
		// Widens the toolbar's controls container to full width so the match-parent spinner can
		// stretch across it.
		if (getToolbar() != null) {
			getToolbar().findViewById(R.id.controls_container).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																											  ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		addToolbarButton(actionbarView, layoutParams);


		mCategorySpinner = (Spinner) actionbarView.findViewById(R.id.toolbar_spinner);
		// Selecting a category re-filters the grid through onItemSelected.
		mCategorySpinner.setOnItemSelectedListener(this);

		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		// track event
		Answers.getInstance().logCustom(new CustomEvent("ui.gallery-controller"));
	}

	@Override
	public void onStart() {
		super.onStart();
		// The isRegistered check stops EventBus from rejecting a second registration. onStop
		// unregisters, so events are received only between onStart and onStop.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	protected void loadData() {

		// A fresh map is created on each call, so a reload replaces earlier entries instead of
		// duplicating them.
		mDataMap = new LinkedHashMap<>();

		// The runtime check applies from Jelly Bean on. Without the permission, this requests it
		// and returns, leaving the map empty and the grid without an adapter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			boolean hasPermission = (ContextCompat.checkSelfPermission(this,
																	   android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
			if (!hasPermission) {
				ActivityCompat.requestPermissions(this,
												  new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
												  REQUEST_READ_STORAGE);
				return;
			}
		}

		// Images are always read first, then videos unless limited to images, so folders holding
		// images enter the map before video-only folders.
		Tasks.executeInBackground(this, () -> {
			loadMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			if (!mIsImageFilesOnly) {
				loadMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			}
			return null;
		}, new Completion<Void>() {
			@Override
			public void onSuccess(Context context, Void result) {
				// A null category makes setData fall back to the spinner's selection, or to all
				// files.
				setData(null);
			}

			@Override
			public void onError(Context context, Exception e) {
				// do nothing
			}
		});

	}

	private void setData(String category) {

		// The spinner adapter is created only on the first call, from the map's keys at that
		// moment; later calls reuse it.
		if (mCategorySpinner.getAdapter() == null) {
			// adapter for dropdown list
			mCategorySpinner.setAdapter(new ImageGalleryCategoryAdapter(this, new ArrayList<String>(mDataMap.keySet())));
		}

		List<MediaFile> data = new ArrayList<>();
		// fall back to the category selected in the spinner
		if (TextUtils.isEmpty(category) && mCategorySpinner.getAdapter().getCount() > 0) {
			category = mCategorySpinner.getSelectedItem().toString();
		}
		// load files based on category chosen
		if (!TextUtils.isEmpty(category) && mDataMap.containsKey(category)) {
			data.addAll(mDataMap.get(category));
		} else {
			for (List<MediaFile> list : mDataMap.values()) {
				data.addAll(list);
			}
		}

		// A new grid adapter is set on each call rather than updating the old one's data.
		mRecyclerView.setAdapter(new GalleryGridAdapter(data));
	}

	/**
	 * Loads the media files of the given media store uri into the data map, grouped by folder.
	 */
	private void loadMedia(Uri mediaUri) {

		// Rows are sorted newest first by date added, so each folder's list keeps that order.
		Cursor cursor = getContentResolver().query(mediaUri,
												   PROJECTION,
												   null,
												   null,
												   MediaStore.Images.Media.DATE_ADDED + " DESC");


		// A null cursor or an empty result adds nothing to the map.
		if (cursor != null && cursor.moveToFirst()) {
			int columnIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
			int columnDataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			do {
				String uriId = cursor.getString(columnIdIndex);
				String uriFilePath = cursor.getString(columnDataIndex);
				// The folder comes from the bucket display name, whose column index is looked up
				// again on each row.
				String folder = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
				boolean isImage = mediaUri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				if (TextUtils.isEmpty(folder)) {
					folder = FOLDER_REST;
				}

				// type 0 is an image, 1 a video
				MediaFile mediaFile = new MediaFile(isImage ? 0 : 1,
													(isImage ? "file://" : "") + uriFilePath,
													folder);

				if (mDataMap.containsKey(folder)) {
					mDataMap.get(folder).add(mediaFile);
				} else {
					// Wrapping Arrays.asList in a new ArrayList lets the list grow when later
					// files of the same folder are added.
					mDataMap.put(folder, new ArrayList<>(Arrays.asList(mediaFile)));
				}

			} while (cursor.moveToNext());
		}

		// Closes the cursor whether or not it returned rows.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// The details screen's chosen file is copied under the same key into a new result and
			// this screen finishes, so the caller receives it as if it had been chosen here. A
			// cancelled result leaves this screen open.
			case ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE:
				if (resultCode == RESULT_OK) { // result from details activity
					Intent intent = new Intent();
					intent.putExtra(BUNDLE_KEY_MEDIA_FILE,
									(MediaFile) data.getParcelableExtra(BUNDLE_KEY_MEDIA_FILE));
					setResult(RESULT_OK, intent); // result to parent activity
					finish();
				}
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(MediaFileSelectedEvent event) {
		// Events without a file are ignored.
		if (event == null || event.mediaFile == null) {
			return;
		}

		// play a video on long click
		if (event.mediaFile.getType() == 1 && event.isLongClick) {
			Intent videoIntent = VideoPlayerActivityAutoBundle.builder("file://" + event.mediaFile.getUri())
															.build(this);
			ViewUtils.startActivityAnim(this, videoIntent);
			return;
		}

		// display details screen OR return data to parent activity called this screen
		if (!event.isLongClick) {
			// With mShouldSkipDetails set, the tapped file goes straight back to the caller.
			// Otherwise the details screen opens for a result that onActivityResult handles.
			if (mShouldSkipDetails) {
				Intent data = new Intent();
				data.putExtra(BUNDLE_KEY_MEDIA_FILE, event.mediaFile);
				setResult(RESULT_OK, data);
				finish();
			} else {
				Intent intent = ImageGalleryDetailsActivityAutoBundle.builder(event.mediaFile).build(this);
				ViewUtils.startActivityForResultAnim(this, intent, ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home icon, set to a close icon in onCreate, acts like back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_READ_STORAGE:
				boolean granted;
				// The permission counts as granted only when at least one result exists and the
				// first is not denied. An empty array, as when the request is interrupted, counts
				// as denied and closes the screen with a toast.
				granted = grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_DENIED;
				if (!granted) {
					Toast.makeText(this, R.string.image_gallery_error_read_permissions, Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reads the category from the spinner's selection rather than from the position argument.
		setData(mCategorySpinner.getSelectedItem().toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing.
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores both flags so onCreate can restore them from savedInstanceState.
		AutoBundle.pack(this, outState);
	}

	@Override
	public void setEmptyView(String message) {

	}

	/**
	 * Spinner adapter over folder names. Resource 0 is never inflated, because both view methods
	 * inflate their own layouts.
	 */
	private class ImageGalleryCategoryAdapter extends ArrayAdapter<String> {

		public ImageGalleryCategoryAdapter(Context context, List<String> data) {
			super(context, 0, data);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view;
			// Each view is tagged with its layout kind, so a recycled view is reused only when its
			// tag matches the layout needed here.
			if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
				view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
				view.setTag("DROPDOWN");
			} else {
				view = convertView;
			}
			((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position));
			return view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Same reuse rule for the collapsed spinner view shown in the toolbar.
			if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
				view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
				view.setTag("NON_DROPDOWN");
			} else {
				view = convertView;
			}
			((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position));
			return view;
		}
	}
}
