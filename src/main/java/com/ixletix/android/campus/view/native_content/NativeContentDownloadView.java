/*
 * Shows a titled vertical list of downloadable items and, on a tap, either opens the item or
 * fetches it. The adapter is handed the same mDownloads list, so setDownloads refills that list in
 * place and only notifies the adapter. A tap reaches downloadFile with the row position. An item
 * that already has a local file path is opened with a view intent typed from its name's extension.
 * An item without one has its manifest requested by file UUID, and on success processManifest
 * builds a files-api URL from the first source and hands it to FileDownloadHandler.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeContentDownloadsAdapter;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeContentDownloadView extends LinearLayout {

    @BindView(R.id.download_title)
    protected TextView mTitleTextView;
    @BindView(R.id.download_list)
    protected RecyclerView mRecyclerView;

    private NativeContentDownloadsAdapter mNativeContentDownloadsAdapter;
    /**
     * Passed to the adapter by reference in initView and never reassigned, only cleared and
     * refilled, so the adapter always reads the current items.
     */
    private List<NativeContentDownloadItem> mDownloads = new ArrayList<>();

    public NativeContentDownloadView(Context context) {
        super(context);
        initView();
    }

    public NativeContentDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NativeContentDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Copies the given items into the shared list instead of swapping the reference. The title
     * uses the plural string only for more than one item, so zero or one item both show the
     * singular; a null list throws at addAll.
     */
    public void setDownloads(List<NativeContentDownloadItem> downloads) {
        mDownloads.clear();
        mDownloads.addAll(downloads);
        mNativeContentDownloadsAdapter.notifyDataSetChanged();
        mTitleTextView.setText(downloads.size() > 1 ? R.string.native_content_downloads : R.string.native_content_download);
    }

    /**
     * All three constructors end here. The layout must be inflated before ButterKnife.bind,
     * because the bound views exist only once it is inside this view. The adapter gets
     * downloadFile as its click callback.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_native_content_download, this);
        ButterKnife.bind(this);

        mNativeContentDownloadsAdapter = new NativeContentDownloadsAdapter(mDownloads, this::downloadFile);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mNativeContentDownloadsAdapter);
    }

    /**
     * position indexes mDownloads, the same list the adapter displays.
     */
    private void downloadFile(final int position) {
        NativeContentDownloadItem item = mDownloads.get(position);
        // A non-empty file path means the file is already on the device, so it is opened directly
        // and no network request is made.
        if (!TextUtils.isEmpty(item.getFilePath())) {


            try {

                // The type comes from the extension of the item's name, not of the stored path; an
                // unknown extension gives a null type.
                String mime = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(FileUtils.extractExtension(item.getName()));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = FileDownloadHandler.getFileUri(getContext(), new File(item.getFilePath()));
                intent.setDataAndType(uri, mime);
                // These grants let the receiving app read and write through the content URI that
                // FileDownloadHandler.getFileUri returns.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                FileDownloadHandler.startActivity(getContext(), intent, uri);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
            }

            return;
        }

        // Held in a final local so the anonymous callback can use it.
        final String fileUuid = item.getFileUuid();

        CampusConfig.getInstance(getContext()).getCarnegieHallManifest(fileUuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {

            @Override
            public void onSuccess(CarnegieHallMetadata data) {
                // The name is read from mDownloads again by position when the response arrives, so
                // it reflects the list at that moment.
                processManifest(data, mDownloads.get(position).getName(), fileUuid);
            }
        });
    }

    /**
     * Returns silently for a null manifest or an empty source list, and uses only the first
     * source. For fileUuid "abc" and label "original", the URL ends in
     * "content/files-api/files/abc?label=original". The site value is joined without adding a
     * separator.
     */
    private void processManifest(CarnegieHallMetadata data, String name, String fileUuid) {
        if (data == null || data.getSources() == null || data.getSources().isEmpty()) {
            return;
        }

        CarnegieHallMetadata.Source source = data.getSources().get(0);
        String url = CampusConfig.getInstance(getContext()).getSite() +
                "content/files-api/files/" + fileUuid + "?label=" + source.getLabel();

        new FileDownloadHandler(source.getExtension(), getContext(), url, name).load();
    }

}
