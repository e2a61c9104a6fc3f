/*
 * Shows the device's MediaStore images in a grid, lets the user pick some, and uploads them to the
 * file server. A CursorLoader query, optionally limited to one bucket, is turned into a
 * BucketModel that backs GalleryImageAdapter. In multi mode each tapped image is recorded in the
 * FileUploadHelper singleton. The confirm button copies and recompresses those images on a worker
 * thread, uploads them with a per-board token, and hands the results back through the singleton
 * and a broadcast. In single mode a tapped image is copied to the external cache, sent to
 * Nc2ImageCropActivity, and the cropped file is uploaded and registered as the profile image.
 */
package com.sybenex.nc2sdk.editor;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.DisplayUtils;
import b.a.a.a.LogUtil;
import com.sybenex.android.mop.utils.ResourceUtils;

import com.bumptech.glide.Glide;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk.Nc2Activity;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2FileServer;
import com.sybenex.nc2sdk.api.Nc2ProfileImage;
import com.sybenex.nc2sdk.community.R;
import com.sybenex.nc2sdk.util.RFinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 이미지 선택.
 *
 * 이미지 업로드 로직.
 */
public class Nc2ImagePickerActivity extends Nc2Activity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Used three ways: as the intent extra key read in onCreate, as the MediaStore column name in
     * the loader selection, and as the column looked up in makeBucket.
     */
    public static final String BUCKET_ID = "bucket_id";

    /**
     * Name passed to getDir for the app-private folder that copyFiles writes its resized upload
     * copies into.
     */
    public static final String CACHE_DIR = "image_cache";

    /**
     * Selects MODE_MULTI or MODE_SINGLE; onCreate falls back to MODE_MULTI when the extra is
     * absent.
     */
    public static final String EXTRA_SELECT_MODE = "EXTRA_SELECT_MODE";
    /**
     * Images already attached by the caller; they count against maxImageCount together with the
     * new selection.
     */
    public static final String EXTRA_CURRENT_ATTACHED_IMAGE_COUNT = "EXTRA_CURRENT_ATTACHED_IMAGE_COUNT";
    public static final String EXTRA_MAX_IMAGE_COUNT = "EXTRA_MAX_IMAGE_COUNT";

    /**
     * Multi mode selects into FileUploadHelper and uploads on confirm; single mode sends the
     * tapped image straight to cropping for a profile image.
     */
    public static final int MODE_MULTI = 0;
    public static final int MODE_SINGLE = 1;
    /**
     * Request codes that onActivityResult switches on to pick the category, camera or crop branch.
     */
    private static final int REQUEST_PICK_UP_CATEGORY = 0x01;
    private static final int REQUEST_TAKE_A_PHOTO = 0x02;
    private static final int REQUEST_CROP = 0x03;
    private static final int LOADER_IMAGE = 0;
    /**
     * Only used to size the recycled view pool in onCreate, independent of the actual span count.
     */
    private static final int IMAGE_GRID_COLUMN_NUM = 3;
    /**
     * Holds the file the crop and camera flows work on, so that clearTempFile and the later upload
     * can reach it after another activity returns.
     */
    File temporaryFile;

    /**
     * BucketModel.TOTAL_BUCKET_ID means no bucket filter; any other value restricts the loader
     * query to that bucket.
     */
    private long mBucketId;
    private String mBucketName;
    private AtomicBoolean mSent;

    private RecyclerView gridView;
    private GalleryImageAdapter mAdapter;
    private Button register;
    /**
     * Null until the first onLoadFinished, then replaced on each reload; item clicks read images
     * from it by adapter position.
     */
    private BucketModel buckets;
    private CustomGridLayoutManager mGridLayoutManager;
    private String boardAlias;

    private int currentAttachedImageCount = 0;
    private int maxImageCount = 0;

    /**
     * Adapter positions selected in this screen, kept beside the image ids in FileUploadHelper so
     * affected cells can be redrawn.
     */
    private Set<Integer> selectedSet = new HashSet<>();

    private Uri mMediaUri; // 이미지 -> 카메라 액션.
    private int selectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Without the extra, all buckets are shown.
        mBucketId = intent.getLongExtra(BUCKET_ID, BucketModel.TOTAL_BUCKET_ID);
        // Title shown by restartLoader; onActivityResult replaces it with the picked category's
        // name.
        mBucketName = getString(ResourceUtils.getStringResId(this, "nc2_bucket_list_total"));
        mMediaUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        boardAlias = intent.getStringExtra("boardAlias");
        // A missing extra gives MODE_MULTI.
        selectMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        mSent = new AtomicBoolean(false);
        currentAttachedImageCount = intent.getIntExtra(EXTRA_CURRENT_ATTACHED_IMAGE_COUNT, 0);
        // Without the extra, the limit is the editor's own MAX_COUNT_ATTACH_IMAGE.
        maxImageCount = intent.getIntExtra(EXTRA_MAX_IMAGE_COUNT, Nc2EditorView.MAX_COUNT_ATTACH_IMAGE);

        setContentView(RFinder.layout("nc2_activity_image_picker"));

        findViewById(RFinder.id("action_bar_left_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FileUploadHelper is a singleton that outlives this activity, so the selection is
                // cleared here or it would still be there the next time the picker opens.
                FileUploadHelper.getInstance().getSelectedImages().clear();
                finish();
            }
        });

        findViewById(android.R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked bucket comes back through onActivityResult under
                // REQUEST_PICK_UP_CATEGORY.
                startActivityForResult(new Intent(Nc2ImagePickerActivity.this, Nc2ImageCategoryPickerActivity.class), REQUEST_PICK_UP_CATEGORY);
            }
        });

        register = (Button) findViewById(ResourceUtils.getIdResId(this, "action_bar_confirm"));

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In single mode a selection is made by tapping an image, so confirm only shows a
                // prompt there.
                if (selectMode == MODE_MULTI) {
                    // 업로드 시작.
                    uploadImages();
                } else {
                    _Nc2Utils.alert(Nc2ImagePickerActivity.this, 0, RFinder.string("nc2_missing_image"), RFinder.string("nc2_confirm"), null);
                }
            }
        });

        gridView = (RecyclerView) findViewById(RFinder.id("gridRecyclerView"));

        // 3 columns in rotation 0 or 180, otherwise 6.
        int numColumns = getNumColumnsByDisplayRotation();
        mGridLayoutManager = new CustomGridLayoutManager(this, numColumns);
        mGridLayoutManager.setSmoothScrollbarEnabled(false);
        mGridLayoutManager.setExtraLayoutSpace(DisplayUtils.getExtraLayoutSpace(Nc2ImagePickerActivity.this));

        gridView.setLayoutManager(mGridLayoutManager);
        gridView.addItemDecoration(new BucketRecyclerViewDecoration(getResources().getDimensionPixelSize(R.dimen.pick_multi_images_thumb_spacing), numColumns));
        gridView.setHasFixedSize(true);

        // Worked example: a 1080-pixel-wide screen with 3 columns gives itemWidth 360; with
        // heightPixels 1920 that is 5 rows, so the pool keeps up to 5 * 3 * 2 = 30 holders of view
        // type 0.
        int itemWidth = DisplayUtils.getScreenWidth(this) / numColumns;
        int maxVerticalItemCount = getResources().getDisplayMetrics().heightPixels / itemWidth; // 세로 방향 Item의 수.
        gridView.getRecycledViewPool().setMaxRecycledViews(0, maxVerticalItemCount * IMAGE_GRID_COLUMN_NUM * 2); // 최대 화면상의 2배수 만큼 유지
        gridView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof GalleryImageAdapter.Holder) {
                    // Cancels any pending Glide load for the recycled thumbnail, so an old request
                    // cannot put its image into a view now bound to another item.
                    Glide.clear(((GalleryImageAdapter.Holder) viewHolder).thumbView);
                }
            }
        });

        // Every animate method returns false and the rest do nothing, so RecyclerView sees no
        // pending animation and notifyItemChanged redraws selection changes at once.
        gridView.setItemAnimator(new RecyclerView.ItemAnimator() {
            @Override
            public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
                return false;
            }

            @Override
            public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
                return false;
            }

            @Override
            public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
                return false;
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
                return false;
            }

            @Override
            public void runPendingAnimations() {

            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder item) {
            }

            @Override
            public void endAnimations() {

            }

            @Override
            public boolean isRunning() {
                return false;
            }
        });

        // itemWidth gives square cells sized to screen width divided by the column count.
        mAdapter = new GalleryImageAdapter(this, itemWidth);
        mAdapter.setHasStableIds(true);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position, long id) {
                // buckets and the adapter share positions, so the click position indexes the same
                // BucketModel the adapter was given.
                ImageModel imageModel = buckets.get(position);

                if (imageModel != null) {
                    Long _id = imageModel._id;
                    // Single mode skips the selection state and goes straight to the crop flow.
                    if (selectMode == MODE_SINGLE) {
                        // crop 하러 가기
                        cropImageForProfileImage(imageModel);
                    } else if (FileUploadHelper.getInstance().getSelectedImages().contains(_id)) {
                        // 선택 해제.
                        FileUploadHelper.getInstance().unCheckedImage(_id);
                        // The cell is removed from both the singleton's id set and the local
                        // position set before it is redrawn.
                        selectedSet.remove(position);
                        mAdapter.notifyItemChanged(position);

                        // 선택한 아이템들 노티파이.
                        for (Integer notifyPosition : selectedSet) {
                            mAdapter.notifyItemChanged(notifyPosition);
                        }
                    } else {
                        // The check runs before adding, so the total may reach the limit but not
                        // pass it: with max 10 and 7 already attached, a fourth pick is refused
                        // because 7 + 3 >= 10.
                        if (currentAttachedImageCount + FileUploadHelper.getInstance().getSelectedImages().size() >= maxImageCount) {
                            _Nc2Utils.alert(Nc2ImagePickerActivity.this, 0, RFinder.string("nc2_image_over_count"));
                            return;
                        }

                        // 선택.
                        FileUploadHelper.getInstance().checkImage(_id, imageModel);

                        selectedSet.add(position);
                        mAdapter.notifyItemChanged(position);
                    }

                    // Runs after both select and deselect so the confirm button's count stays in
                    // step with FileUploadHelper.
                    onChangedImages();
                }

            }

        });
        // Attached here with no data yet; onLoadFinished gives it the bucket and sets it again.
        gridView.setAdapter(mAdapter);
        // With the fields as set (one span, spacing 1, no edge, no header) only the else branch
        // below runs.
        gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spanCount = 1;
            private int spacing = 1;
            private boolean includeEdge = false;
            private int headerNum = 0;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view with no
                // adapter position, which falls into the zero-offset branch together with header
                // rows.
                int position = parent.getChildAdapterPosition(view) - headerNum;

                if (position >= 0) {
                    final int column = position % spanCount;
                    if (includeEdge) {
                        // Splits spacing so each column gets equal outer gaps: with spacing 10 and
                        // 3 spans, column 0 gets left 10 and right 3, and column 1 gets left 7 and
                        // right 6.
                        outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                        outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                        if (position < spanCount) { // top edge
                            outRect.top = spacing;
                        }
                        outRect.bottom = spacing; // item bottom
                    } else {
                        // Traced with spanCount 1 and spacing 1: column is always 0, so left is 0
                        // and right is 1 - 1 = 0; positions 1 and beyond get top 1, and position 0
                        // gets no top offset.
                        outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                        outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                        if (position >= spanCount) {
                            outRect.top = spacing; // item top
                        }
                    }
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });

        // Loading starts only once both storage permissions are held, either now or from
        // onRequestPermissionsResult.
        if (!_Nc2Utils.hasPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 0x00);
        } else {
            restartLoader();
        }

        // Sets the confirm button's first state from whatever FileUploadHelper already holds.
        onChangedImages();
    }

    /**
     * Keeps the confirm button in step with the singleton selection: disabled with the plain label
     * at zero, enabled with the count placed in an HTML string otherwise. In single mode it is
     * left as the layout set it.
     */
    private void onChangedImages() {
        if (selectMode != MODE_SINGLE) {
            if (FileUploadHelper.getInstance().selectedImageSize() == 0) {
                register.setEnabled(false);
                register.setText(RFinder.string("nc2_register"));
            } else {
                if (!register.isEnabled()) {
                    register.setEnabled(true);
                }
                register.setText(Html.fromHtml(getString(RFinder.string("nc2_register_multiple"), String.valueOf(FileUploadHelper.getInstance().selectedImageSize()))), TextView.BufferType.SPANNABLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Also clears the singleton selection, in the same way as the left action bar button.
        super.onBackPressed();

        FileUploadHelper.getInstance().getSelectedImages().clear();
    }

    /**
     * Built non-cancelable so the user cannot dismiss it while an upload thread is still running;
     * every upload path dismisses it on the UI thread.
     */
    private ProgressDialog progressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(RFinder.string("nc2_image_uploading")));
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission is checked again rather than read from grantResults; without it the screen
        // cannot list images, so it closes.
        if (_Nc2Utils.hasPermission(this)) {
            restartLoader();
        } else {
            Toast.makeText(this, RFinder.string("nc2_fail_to_get_permission"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only changes the span count; item width, decorations and the pool size stay as onCreate
        // computed them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGridLayoutManager.setSpanCount(5); // Landscape 일 때 column 갯수.
        } else {
            mGridLayoutManager.setSpanCount(3); // Portrait 일 때 column 갯수.
        }
    }

    /**
     * @return 6(가로), 3(세로) 를 반환.
     */
    private int getNumColumnsByDisplayRotation() {
        // The column count comes from the display rotation, not from the configuration
        // orientation.
        final Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay.getRotation() == Surface.ROTATION_0 || defaultDisplay.getRotation() == Surface.ROTATION_180) {
            return 3;
        } else {
            return 6;
        }
    }

    /**
     * Updates the title with the current bucket name and restarts the loader, which discards any
     * earlier loader with the same id and queries again with the current mBucketId.
     */
    private void restartLoader() {
        ((TextView) findViewById(android.R.id.title)).setText(mBucketName);
        getLoaderManager().restartLoader(LOADER_IMAGE, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A result that arrives while the activity is finishing, or a null cursor, is ignored and
        // the grid keeps its old bucket.
        if (isFinishing() || cursor == null) {
            return;
        }

        // makeBucket reads every row now, because destroying the loader below lets it close this
        // cursor.
        buckets = makeBucket(cursor);

        mAdapter.setBucket(buckets);
        gridView.setAdapter(mAdapter);

        // After the loader is destroyed no further cursors arrive on media changes; a new query
        // happens only through restartLoader.
        getLoaderManager().destroyLoader(LOADER_IMAGE);

        // An empty bucket swaps the grid for the empty-state view, and a non-empty one swaps them
        // back.
        if (buckets.getItemList().size() == 0) {
            gridView.setVisibility(View.GONE);
            findViewById(RFinder.id("nc2_image_empty")).setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            findViewById(RFinder.id("nc2_image_empty")).setVisibility(View.GONE);

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader;

        // Only LOADER_IMAGE can filter by bucket; any other id queries all external images.
        if (id == LOADER_IMAGE) {
            String selection = null;
            String[] selectionArgs = null;

            if (mBucketId != BucketModel.TOTAL_BUCKET_ID) {
                // The bucket id goes in as a bound argument, giving the query "bucket_id = ?" with
                // one value.
                selection = BUCKET_ID + " = ?";
                selectionArgs = new String[]{Long.toString(mBucketId)};
            }
            cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BucketModel.IMAGE_PROJECTION_LESS_THAN_HONEYCOMB, selection, selectionArgs, BucketModel.DEFAULT_SORT);

        } else {
            cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BucketModel.IMAGE_PROJECTION_LESS_THAN_HONEYCOMB, null, null, BucketModel.DEFAULT_SORT);
        }

        return cursorLoader;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the category picker, the camera and the crop screen are dispatched by
        // request code; any other code is ignored.
        switch (requestCode) {
            case REQUEST_PICK_UP_CATEGORY:
                if (resultCode == Activity.RESULT_OK) {
                    // The category picker's extras use upper-case keys, not the BUCKET_ID
                    // constant.
                    mBucketId = data.getLongExtra("BUCKET_ID", BucketModel.TOTAL_BUCKET_ID);
                    mBucketName = data.getStringExtra("BUCKET_NAME");
                    restartLoader();
                }
                break;

            case REQUEST_TAKE_A_PHOTO:
                if (resultCode == RESULT_OK) {
                    onReceivedPictureFromCamera(data);
                }
                break;

            case REQUEST_CROP:
                // A cancelled or failed crop removes the copy that cropImageForProfileImage placed
                // in the external cache.
                if (resultCode != RESULT_OK) {
                    clearTempFile();
                    break;
                }

                onPostCrop(data);
                break;
            default:
                break;
        }


    }

    /**
     * Deletes temporaryFile if it was set and exists; the result of delete is not checked.
     */
    private void clearTempFile(){
        if(temporaryFile != null && temporaryFile.exists()){
            temporaryFile.delete();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sent every time the activity is destroyed, whether it finished with a result or not.
        sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_CLOSED_IMAGE_PICKER"));
    }

    /**
     * Builds one BucketModel from the whole cursor, with the first row giving the bucket's id,
     * thumbnail id and name. An empty or null cursor gives an empty model.
     */
    private BucketModel makeBucket(Cursor c) {
        BucketModel bucket = new BucketModel();

        if (c != null) {
            if (c.moveToFirst()) {
                int bucketIdIndex = c.getColumnIndex(BUCKET_ID);
                int imageIdIndex = c.getColumnIndex("_id");
                int bucketNameIndex = c.getColumnIndex("bucket_display_name");

                bucket.bucketId = c.getLong(bucketIdIndex);
                bucket.thumbNailId = c.getLong(imageIdIndex);
                bucket.bucketName = c.getString(bucketNameIndex);

                // Files under the external cache dir, such as the copies made for cropping, are
                // left out of the grid.
                File cacheFile = Nc2Sdk.getApp().getExternalCacheDir();


                while (!c.isAfterLast()) {
                    String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // Rows with an empty path are skipped too, and the cursor moves forward in
                    // both branches so the loop always ends.
                    if (!TextUtils.isEmpty(path) && !path.contains(cacheFile.getAbsolutePath())) {
                        ImageModel image = new ImageModel(c, ImageModel.getImageTypeInMediaStore());
                        bucket.add(image);
                        c.moveToNext();
                    } else {
                        c.moveToNext();
                    }
                }
            }
        }

        return bucket;
    }

    /**
     * Copies the image to the external cache under its original file name and opens the crop
     * screen on that copy, so the crop works on the copy and leaves the original file alone.
     */
    private void cropImageForProfileImage(ImageModel imageModel) {
        File cacheFile = Nc2Sdk.getApp().getExternalCacheDir();// 임시 파일 storage
        File srcFile = new File(imageModel.path); // 원본 파일의 경로
        File destFile;
        String fileName = srcFile.getName(); // 원본 파일의 이름
        destFile = new File(cacheFile.getAbsolutePath() + "/" + fileName); // 새로 만든 파일

        // Set before the copy, so clearTempFile can still remove a partial copy if a later crop is
        // cancelled.
        temporaryFile = destFile;

        try {
            _Nc2Utils.copy(srcFile, destFile);

        } catch (IOException e) {
            LogUtil.log(e);
            _Nc2Utils.showToast(this, RFinder.string("nc2_fail"));
            return;
        }

        startActivityForResult(new Intent(this, Nc2ImageCropActivity.class)
                .putExtra("IMAGE_FILE_PATH", temporaryFile.getAbsolutePath()), REQUEST_CROP);
    }

    /**
     * Per-upload outcome of copyFiles: the files that made it, the files that failed, and each
     * file's width and height keyed by file name.
     */
    class ImageCopyResult {
        List<File> copiedFiles;
        List<File> failedFiles;
        /**
         * Keyed by file name alone so upload results, which return a name, can be matched back to
         * their dimensions.
         */
        Map<String, Integer[]> map;

        ImageCopyResult() {
            this.copiedFiles = new ArrayList<>();
            this.failedFiles = new ArrayList<>();
            this.map = new HashMap<>();
        }
    }

    /**
     * For each selected image, copies the original into the private cache folder, then overwrites
     * that copy with a resized JPEG at quality 60. The result records which files succeeded and
     * the resized dimensions, which are later attached to the upload results.
     */
    private ImageCopyResult copyFiles() {
        ImageCopyResult result = new ImageCopyResult();
        File cacheFile = Nc2Sdk.getApp().getDir(CACHE_DIR, Context.MODE_PRIVATE);

        for (Long imageId : FileUploadHelper.getInstance().getSelectedImages()) {
            // The ImageModel comes from the cache that checkImage filled when the image was
            // selected.
            ImageModel imageModel = FileUploadHelper.getInstance().getCache(imageId);

            File srcFile = new File(imageModel.path); // 원본 파일
            String fileName = srcFile.getName(); // 원본 파일의 이름
            File destFile = new File(cacheFile.getAbsolutePath() + "/" + fileName); // 새로 만든 파일


            try {
                _Nc2Utils.copy(srcFile, destFile);


                // The resized bitmap is decoded from the original file, not from the copy, and its
                // size is what gets reported to the server.
                Bitmap bitmap = ImageModel.getResizedBitmapFromFile(new File(imageModel.path));

                Integer[] wh = new Integer[]{bitmap.getWidth(), bitmap.getHeight()};
                result.map.put(fileName, wh);

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(destFile);
                    // Writing to destFile replaces the raw copy with the recompressed one, so only
                    // the smaller file is uploaded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                    bitmap.recycle();
                    System.gc();
                    result.copiedFiles.add(destFile);

                } catch (IOException e) {
                    LogUtil.log(e);
                    // A file that fails here is left out of copiedFiles and so is not uploaded.
                    result.failedFiles.add(destFile);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        LogUtil.log(e);
                    }
                }
            } catch (IOException e) {
                // A copy that fails goes to failedFiles and no bitmap is decoded for it.
                LogUtil.log(e);
                result.failedFiles.add(destFile);
            }

        }

        return result;
    }

    /**
     * Shows the progress dialog, then does all file and network work on a new thread. The steps
     * are resort, copy, get a token if none is cached, upload, attach dimensions, then finish on
     * the UI thread. Any failed step shows a toast, dismisses the dialog and stays on this screen.
     */
    private void uploadImages() {
        final ProgressDialog pd = progressDialog();
        pd.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The selection is reordered in the singleton before copying, so copies and
                // uploads follow the reordered selection.
                FileUploadHelper.getInstance().resort(); // resort

                // 복사를 먼저 끝내고. 복사가 완료된 파일들만 업로드.
                // 여기에서 복사 후 리사이징 해야함. 복사본 이미지 리사이징해서 덮어씌우는 작업.
                ImageCopyResult copyResult = copyFiles();

                // The upload continues when at least one copy succeeded; it stops only if every
                // copy failed.
                if (copyResult.copiedFiles.size() == 0) {
                    // 이미지 복사 전부 실패.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _Nc2Utils.showToast(Nc2ImagePickerActivity.this, RFinder.string("nc2_fail"));
                            pd.dismiss();
                        }
                    });
                    return;
                }

                final String[] filePaths = new String[copyResult.copiedFiles.size()];

                for (int i = 0; i < copyResult.copiedFiles.size(); i++) {
                    filePaths[i] = copyResult.copiedFiles.get(i).getAbsolutePath();
                }

                final List<Nc2FileServer.FileServerUploadResult> uploadResults;

                {// 게시판 별 file token 받기

                    // The board token is fetched once and kept in FileUploadHelper, so later
                    // uploads in the same session reuse it without asking again.
                    if (FileUploadHelper.getInstance().getFileToken() == null) {
                        final Nc2ApiResponse<Nc2FileServer.Token> tokenResponse = Nc2FileServer.Token.Board.get(boardAlias);
                        if (tokenResponse.isSuccess()) {
                            FileUploadHelper.getInstance().setFileToken(tokenResponse.result);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _Nc2Utils.showToast(Nc2ImagePickerActivity.this, RFinder.string("nc2_fail"));
                                    pd.dismiss();
                                }
                            });
                            return;
                        }
                    }
                }

                // Only the successfully copied and resized files are sent, in copiedFiles order.
                uploadResults = Nc2FileServer.fileUpload(FileUploadHelper.getInstance().getFileToken().uploadUrl, filePaths);

                if (uploadResults == null || uploadResults.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _Nc2Utils.showToast(Nc2ImagePickerActivity.this, RFinder.string("nc2_fail"));
                            pd.dismiss();
                        }
                    });
                    return;
                }

                // Each upload result gets the resized width and height recorded under its file
                // name in copyFiles.
                for (Nc2FileServer.FileServerUploadResult r : uploadResults) {
                    Integer[] wh = copyResult.map.get(r.name);
                    r._width = wh[0];
                    r._height = wh[1];
                }

                // Hands the results to the editor through the singleton before the UI thread
                // finishes the activity.
                FileUploadHelper.getInstance().getFileToUpload().addAll(uploadResults);
                FileUploadHelper.getInstance().completedUpload();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        FileUploadHelper.getInstance().dump();

                        // The caller gets RESULT_OK and an attached-images broadcast; the
                        // singleton then carries the actual files.
                        setResult(RESULT_OK);
                        sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_ATTACHED_IMAGES"));
                        finish();
                    }
                });
            }
        }).start();

    }

    /**
     * Takes a camera result, rotates and recompresses it in place as JPEG quality 60, records it
     * as a captured image and starts the same multi-image upload. If no bitmap can be obtained it
     * shows a toast and stops.
     */
    private void onReceivedPictureFromCamera(Intent data) {
        temporaryFile = new File(data.getData().getPath());

        // 사진 회전 했을 경우, 대비.
        ImageModel.rotatePhoto(data.getData());

        FileOutputStream out = null;
        try {
            // A thumbnail in the "data" extra is used first; if there is none, the full file is
            // decoded from the returned path.
            Bitmap bitmap = data.getExtras().getParcelable("data");
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(temporaryFile.getPath());
            }
            if (bitmap == null) {
                Toast.makeText(Nc2ImagePickerActivity.this, RFinder.string("nc2_fail"), Toast.LENGTH_SHORT).show();
                return;
            }

            // Overwrites the captured file with the recompressed bitmap.
            out = new FileOutputStream(new File(temporaryFile.getPath()));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);

        } catch (FileNotFoundException e) {
            LogUtil.log(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.log(e);
            }
        }

        // Runs even when the file could not be opened for writing, since that exception is only
        // logged.
        FileUploadHelper.getInstance().checkCapturedImage(Uri.fromFile(temporaryFile));

        uploadImages();
    }

    /**
     * Uploads the cropped file at temporaryFile on a worker thread with a profile-image token
     * fetched fresh each time. The first upload result is then registered as the profile image.
     * The catch only covers showing the dialog and starting the thread; failures inside the thread
     * are reported through toasts instead.
     */
    private void onPostCrop(Intent data) {
        final ProgressDialog pd = progressDialog();

        try {
            pd.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Unlike board uploads, this token is not cached in FileUploadHelper.
                    final Nc2ApiResponse<Nc2FileServer.Token> tokenResponse = Nc2FileServer.Token.ProfileImage.get();
                    if (tokenResponse.isSuccess()) {

                        final List<Nc2FileServer.FileServerUploadResult> uploadResults;
                        uploadResults = Nc2FileServer.fileUpload(tokenResponse.result.uploadUrl, temporaryFile.getAbsolutePath());

                        if (uploadResults == null || uploadResults.size() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _Nc2Utils.showToast(Nc2ImagePickerActivity.this, RFinder.string("nc2_fail"));
                                    pd.dismiss();
                                }
                            });
                            return;
                        }

                        if (uploadResults != null && uploadResults.size() > 0) {
                            // Only the first upload result is registered.
                            Nc2ProfileImage.register(uploadResults.get(0), new Nc2ApiCallback<Nc2ProfileImage>() {
                                @Override
                                public void onResult(Nc2ApiResponse<Nc2ProfileImage> response) {
                                    // The temporary crop file is deleted and the dialog dismissed
                                    // whether registration succeeded or failed.
                                    clearTempFile();
                                    pd.dismiss();

                                    if (response.isSuccess()) {
                                        setResult(RESULT_OK);
                                        Toast.makeText(Nc2ImagePickerActivity.this, RFinder.string("nc2_profile_upload_done"), Toast.LENGTH_SHORT).show();
                                        sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_PROFILE_REFRESH"));
                                    } else {
                                        _Nc2Utils.showToast(Nc2ImagePickerActivity.this, RFinder.string("nc2_fail"));
                                    }

                                    // The activity closes after either outcome; only success sets
                                    // RESULT_OK and sends the profile refresh broadcast.
                                    finish();
                                }
                            });
                        } else {
                            clearTempFile();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _Nc2Utils.showToast(Nc2ImagePickerActivity.this, RFinder.string("nc2_fail"));
                                    pd.dismiss();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _Nc2Utils.showToast(Nc2ImagePickerActivity.this, RFinder.string("nc2_fail"));
                                pd.dismiss();
                            }
                        });
                    }
                }
            }).start();


        } catch (Exception e) {
            // Reached only if showing the dialog or starting the thread throws; the dialog is
            // dismissed if it got as far as showing.
            LogUtil.log(e);
            _Nc2Utils.showToast(this, RFinder.string("nc2_fail"));
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

}
