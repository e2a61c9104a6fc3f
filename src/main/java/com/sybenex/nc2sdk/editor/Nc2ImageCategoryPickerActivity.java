/*
 * Lists the device's image folders from MediaStore and returns the chosen folder's id and name to
 * the caller. onCreate builds the list and starts loader 0. onCreateLoader queries every external
 * image, newest modified first. onLoadFinished either shows the empty view or passes
 * makeBucketList's result to the adapter, then destroys the loader so the query runs once per
 * screen. makeBucketList groups rows by bucket id, sorts the groups by name and puts an all-images
 * entry in front, and a tap finishes with RESULT_OK plus BUCKET_ID and BUCKET_NAME extras.
 */
package com.sybenex.nc2sdk.editor;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import b.a.a.a.DisplayUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

import com.bumptech.glide.Glide;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import com.sybenex.nc2sdk.Nc2Activity;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * 각 이미지 분류별 목록을 보여주는 화면
 */
public class Nc2ImageCategoryPickerActivity extends Nc2Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, BaseRecyclerViewAdapter.OnItemClickListener {

	/**
	 * Uri handed in through MediaStore.EXTRA_OUTPUT; it is read from saved state before the intent
	 * so it survives recreation, and onSaveInstanceState writes it back.
	 */
	private Uri mMediaUri;
	private BucketAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private TextView mEmptyView;

	/**
	 * Returns 1 on every SDK level; makeBucketList passes this value to each ImageModel it builds.
	 */
	public static int getImageTypeInMediaStore() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		}
		return 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mMediaUri = savedInstanceState.getParcelable(MediaStore.EXTRA_OUTPUT);
		} else {
			mMediaUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		}

		setContentView(ResourceUtils.getLayoutResId(this, "nc2_image_category_picker"));
		mRecyclerView = (RecyclerView) findViewById(ResourceUtils.getIdResId(this, "recyclerView"));
		mEmptyView = (TextView) findViewById(ResourceUtils.getIdResId(this, "nc2_image_empty"));

		findViewById(RFinder.id("action_bar_left_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
		layoutManager.setExtraLayoutSpace(DisplayUtils.getExtraLayoutSpace(this));
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
			@Override
			public void onViewRecycled(RecyclerView.ViewHolder holder) {
				BucketAdapter.Holder imageHolder = (BucketAdapter.Holder) holder;
				// Cancels the Glide load for a recycled row so the reused holder does not receive
				// the previous row's thumbnail.
				Glide.clear(imageHolder.thumbView);
			}
		});

		int imageSize = getResources().getDimensionPixelSize(ResourceUtils.getDimenResId(this, "bucketlist_image_width"));
		mAdapter = new BucketAdapter(this, imageSize);
		mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, long id) {
				BucketModel model = mAdapter.getItem(position);
				// Picking the first, all-images row returns BucketModel.TOTAL_BUCKET_ID as
				// BUCKET_ID and the localized total label as BUCKET_NAME.
				setResult(RESULT_OK, new Intent().putExtra("BUCKET_ID", model.bucketId)
						.putExtra("BUCKET_NAME", model.bucketName));
				finish();
			}
		});

		mRecyclerView.setAdapter(mAdapter);

		// Loader id 0 must match the destroyLoader(0) calls in onLoadFinished.
		getLoaderManager().restartLoader(0, null, this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(MediaStore.EXTRA_OUTPUT, mMediaUri);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Sorting by DATE_MODIFIED descending makes the first row met for each bucket its newest
		// image, which makeBucketList takes as that bucket's thumbnail.
		return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				BucketModel.IMAGE_PROJECTION_LESS_THAN_HONEYCOMB, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (isFinishing()) {
			return;
		}

		if (data == null || data.getCount() == 0) {
			mRecyclerView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			// The loader is destroyed after one delivery on both paths, so later MediaStore
			// changes do not redeliver and the list reflects the state when the screen opened.
			getLoaderManager().destroyLoader(0);
			return;
		} else {
			mRecyclerView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}

		Collection<BucketModel> list = makeBucketList(data);

		mAdapter.setBucketList(list);
		getLoaderManager().destroyLoader(0);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	private Collection<BucketModel> makeBucketList(Cursor cursor) {
		final String _ID = MediaStore.Images.Media._ID;
		final String BUCKET_ID = MediaStore.Images.Media.BUCKET_ID;
		final String BUCKET_DISPLAY_NAME = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

		LinkedHashMap<Long, BucketModel> buckets = new LinkedHashMap<Long, BucketModel>();

		if (cursor == null || !cursor.moveToFirst()) {
			return buckets.values();
		}

		int columnId = cursor.getColumnIndex(_ID);
		int columnBucketId = cursor.getColumnIndex(BUCKET_ID);
		int columnBucketName = cursor.getColumnIndex(BUCKET_DISPLAY_NAME);

		// The cursor already sits on the first row after moveToFirst, so the all-images thumbnail
		// is the newest image overall.
		BucketModel totalBucket = new BucketModel();
		totalBucket.bucketId = BucketModel.TOTAL_BUCKET_ID;
		totalBucket.thumbNailId = cursor.getLong(columnId);
		totalBucket.bucketName = getString(ResourceUtils.getStringResId(this, "nc2_bucket_list_total"));

		while (!cursor.isAfterLast()) {
			long bucket_id = cursor.getLong(columnBucketId);
			BucketModel entry = buckets.get(bucket_id);
			if (entry == null) {
				entry = new BucketModel();
				entry.bucketId = bucket_id;
				entry.thumbNailId = cursor.getLong(columnId);
				entry.bucketName = cursor.getString(columnBucketName);
				buckets.put(bucket_id, entry);
			}

			// Each row is added twice, to its own bucket and to the total; rows in buckets A, B, A
			// give A with 2 images, B with 1 and the total with 3.
			entry.add(new ImageModel(cursor, getImageTypeInMediaStore()));
			totalBucket.add(new ImageModel(cursor, getImageTypeInMediaStore()));
			cursor.moveToNext();
		}

		ArrayList<BucketModel> bucketList = new ArrayList<BucketModel>(buckets.values());
		// Sorts by name ignoring case, with null names last: "camera", null, "Download" becomes
		// "camera", "Download", null.
		Collections.sort(bucketList, new Comparator<BucketModel>() {
			@Override
			public int compare(BucketModel lhs, BucketModel rhs) {
				if (lhs.bucketName != null) {
					// buckets without a name go last
					if (rhs.bucketName == null) {
						return -1;
					}
					return lhs.bucketName.compareToIgnoreCase(rhs.bucketName);
				} else if (lhs.bucketName == null && rhs.bucketName == null) {
					return 0;
				} else {
					return 1;
				}
			}
		});

		// The total is inserted after sorting so it always stays at position 0.
		bucketList.add(0, totalBucket);
		return bucketList;
	}

	/**
	 * Row taps go to the listener set on the adapter in onCreate; this interface method does
	 * nothing.
	 */
	@Override
	public void onItemClick(View view, int position, long id) {

	}

}
