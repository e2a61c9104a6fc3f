/*
 * Shows a list of image bricks as swipeable pages in a ViewPager, with a top bar holding a page
 * counter, back and download controls, plus left and right arrows that step one page. The
 * constructor hands the list and start index to an ImageViewerAdapter, which fetches each page's
 * image through Glide on a worker thread and then shows it as a GIF or as a zoomable bitmap. Page
 * changes feed refreshTitle, which updates the counter and dims the arrows at either end. The
 * download control copies the current page's image into the public Pictures folder and asks the
 * media scanner to index it.
 */
package com.sybenex.nc2sdk.community;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.community.contents.brick.ImageBrick;
import com.sybenex.nc2sdk.util.RFinder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The page list, the current index and the UI-visibility flag are shared by the listeners, the
 * adapter and the save path, and all are read at the time they run.
 */
class Nc2ImageViewer extends Nc2View {
    TextView center;
    View back;

    View topbar;

    View download;

    /**
     * The constructor replaces this default with the caller's list reference, so adapter counts
     * follow that list.
     */
    List<ImageBrick> imageBrickList = new ArrayList<ImageBrick>();

    ImageViewerAdapter adapter;


    ViewPager viewPager;

    View left, right, leftButton, rightButton;
    /**
     * While false, refreshNavigator leaves the arrow alpha alone, so toggleUI must refresh it
     * again when the arrows return.
     */
    boolean isShowingUI = true;
    /**
     * Start page given to the constructor; the delayed first refreshTitle reads it, so it must be
     * set before that runnable fires.
     */
    int position;

    public Nc2ImageViewer(Context context, ViewGroup parent,
                          List<ImageBrick> imageBrickList, int position) {
        super(context, parent);
        this.imageBrickList = imageBrickList;
        this.position = position;
        adapter = new ImageViewerAdapter();
        // viewPager is assigned only in init(), so init() must already have run inside super(...)
        // by this line or setAdapter would fail on null.
        viewPager.setAdapter(adapter);
        // Opens on the requested page; ViewPager clamps an index outside 0..count-1 to the nearest
        // end.
        viewPager.setCurrentItem(position);
    }

    @Override
    void init() {
        // The inflated layout is attached first so every findViewById below searches inside it.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_image"), null);
        addView(rootView);
        center = findViewById(RFinder.id("nc2_imageview_topbar_center"));
        viewPager = findViewById(RFinder.id("nc2_imageview_viewpager"));
        back = findViewById(RFinder.id("nc2_imageview_topbar_back"));


        right = findViewById(RFinder.id("nc2_imageview_right"));
        left = findViewById(RFinder.id("nc2_imageview_left"));
        topbar = findViewById(RFinder.id("nc2_imageview_topbar"));

        download = findViewById(RFinder.id("nc2_imageview_topbar_download"));


        leftButton = findViewById(RFinder.id("nc2_imageview_left_button"));
        rightButton = findViewById(RFinder.id("nc2_imageview_right_button"));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At page 0 this asks for -1, which ViewPager clamps to 0, so the button does
                // nothing there; the right button is clamped the same way at the last page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKeyPressed();

            }
        });


        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URL is read at tap time from the page then showing, so it always matches
                // what the user sees.
                final String url = imageBrickList.get(viewPager.getCurrentItem()).imageUrl;
                saveImage(url);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter and arrow alpha in step with each settled page, whether
                // reached by swipe or by the arrow buttons.
                refreshTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Run later instead of now because refreshNavigator calls adapter.getCount(), and this
        // reads the position field; both are set in the constructor, and they must be in place
        // before the 500 ms delay ends.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTitle(position);
            }
        }, 500);
    }

    /**
     * Counter is one-based, so index 0 of a 5-item list shows "1 / 5". The arrows are still
     * refreshed when the list is null.
     */
    private void refreshTitle(final int index) {
        if (imageBrickList != null) {
            center.setText((index + 1) + " / " + imageBrickList.size());
        }
        refreshNavigator(index);
    }

    @Override
    void clear() {

    }

    /**
     * With 5 pages, index 0 dims the left arrow and index 4 dims the right one; with a single page
     * both are dimmed because 0 equals count - 1.
     */
    private void refreshNavigator(final int index) {
        if (isShowingUI) {
            if (index == 0) {
                left.setAlpha(0.5f);
            } else {
                left.setAlpha(1.0f);
            }
            if (index == adapter.getCount() - 1) {
                right.setAlpha(0.5f);
            } else {
                right.setAlpha(1.0f);
            }
        }
    }

    /**
     * Shows or hides the top bar and both arrows together, flipping isShowingUI so they stay in
     * the same state.
     */
    private void toggleUI() {

        if (isShowingUI) {
            isShowingUI = false;
            topbar.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        } else {
            isShowingUI = true;
            topbar.setVisibility(View.VISIBLE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);

            // Arrow alpha was not updated while hidden, so it is recomputed for the current page
            // before the user sees it.
            refreshNavigator(viewPager.getCurrentItem());
        }

    }

    /**
     * Does nothing for an empty or null URL. Without storage permission it only asks for it, and
     * no save follows from that request, so the user has to tap download again once it is granted.
     */
    private void saveImage(final String url) {

        if (!TextUtils.isEmpty(url)) {
            if (!_Nc2Utils.hasPermission(getActivity())) {
                ActivityCompat
                        .requestPermissions(getActivity(), new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {

                // Captured once so the Glide and background callbacks below use the same activity
                // for toasts and media scanning.
                final Activity activity = getActivity();
                Glide.with(getActivity())
                        .load(url)
                        .downloadOnly(new SimpleTarget<File>() {

                            // Opens both files with 4 KB buffers; if the output cannot be opened
                            // the input is closed before rethrowing, and otherwise the stream
                            // overload takes ownership of closing both.
                            public int copy(final File src, final File dst) throws IOException {
                                b.a.a.a.LogUtil.log(src.getAbsolutePath() + " to " + dst.getAbsoluteFile());
                                final InputStream in = new BufferedInputStream(new FileInputStream(src), 4096);
                                final OutputStream out;
                                try {
                                    out = new BufferedOutputStream(new FileOutputStream(dst), 4096);
                                } catch (IOException e) {
                                    in.close();
                                    throw e;
                                }
                                return copy(in, out);
                            }

                            // Copies in 4 KB chunks and returns the byte total: a 10000-byte file
                            // reads 4096, 4096 and 1808 bytes and returns 10000. Both streams are
                            // closed in finally even when a read or write throws, and close
                            // failures are logged rather than rethrown.
                            public int copy(InputStream in, OutputStream out) throws IOException {
                                try {
                                    int byteCount = 0;
                                    byte[] buffer = new byte[4096];
                                    int count;
                                    while ((count = in.read(buffer)) != -1) {
                                        out.write(buffer, 0, count);
                                        byteCount += count;
                                    }
                                    out.flush();
                                    return byteCount;
                                } finally {
                                    try {
                                        in.close();
                                    } catch (IOException e) {
                                        b.a.a.a.LogUtil.log(e);
                                    }
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        b.a.a.a.LogUtil.log(e);
                                    }
                                }
                            }

                            @Override
                            public void onResourceReady(final File resource, GlideAnimation<? super File> transition) {
                                if (!resource.exists()) {
                                    if (!TextUtils.isEmpty(url)) {
                                        _Nc2Utils.showToast(activity, RFinder.string("nc2_error_save_image"));
                                    }
                                } else {
                                    // File copying runs in the background task so the main thread
                                    // does not block on disk I/O.
                                    new AsyncTask<Void, Void, Boolean>() {
                                        @Override
                                        protected Boolean doInBackground(Void... params) {
                                            try {
                                                // Target folder is an "images" subfolder of the
                                                // public Pictures directory, created with any
                                                // missing parents on first save.
                                                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "images");
                                                if (!file.exists()) {
                                                    file.mkdirs();
                                                }

                                                // The name is the app label plus the current millis,
                                                // e.g. "BnS_1000.jpg" at millis 1000. It always ends
                                                // in .jpg, whatever format was downloaded.
                                                String filename = String.format("%s_%d.jpg", Nc2Sdk.getAppName(), System.currentTimeMillis());
                                                // The millisecond timestamp makes names differ
                                                // between saves taken in different milliseconds.
                                                final File dstFile = new File(file, filename);
                                                try {
                                                    // An IOException ends the save with the error
                                                    // toast. Other throwables reach the error toast
                                                    // below.
                                                    copy(resource, dstFile);
                                                } catch (IOException e) {
                                                    // The toast is scheduled through Nc2Sdk rather than
                                                    // shown directly from this worker thread.
                                                    Nc2Sdk.postDelayed(() -> {
                                                        _Nc2Utils.showToast(activity, RFinder.string("nc2_error_save_image"));
                                                    }, 0);
                                                    // Returning here skips the media scan, so only
                                                    // completed copies are indexed.
                                                    return Boolean.FALSE;
                                                }

                                                // Indexes the new file so it appears in gallery
                                                // apps; the listener is called once scanning is
                                                // done.
                                                MediaScannerConnection.scanFile(activity, new String[]{dstFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                    @Override
                                                    public void onScanCompleted(final String path, final Uri uri) {
                                                        // The scan callback is not guaranteed to arrive on
                                                        // the UI thread, so the broadcast and toast are
                                                        // moved there.
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // A finishing activity gets neither the broadcast
                                                                // nor the success toast.
                                                                if (!getActivity().isFinishing()) {
                                                                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dstFile)));
                                                                    _Nc2Utils.showToast(activity, RFinder.string("nc2_success_save_image"));
                                                                }
                                                            }
                                                        });
                                                    }
                                                });

                                            } catch (final Throwable e) {
                                                // Catches anything else thrown while creating
                                                // folders, naming the file or starting the scan, and
                                                // reports it with the same error toast.
                                                Nc2Sdk.postDelayed(() -> {
                                                    _Nc2Utils.showToast(activity, RFinder.string("nc2_error_save_image"));
                                                }, 0);
                                                return Boolean.FALSE;
                                            }
                                            return true;
                                        }

                                        // Left empty because every outcome is reported by toasts
                                        // inside doInBackground.
                                        @Override
                                        protected void onPostExecute(Boolean result) {
                                        }
                                    }.execute();

                                }

                            }
                        });
            }
        }


    }


    /**
     * Each page object is the inflated item view itself; a page's image is attached to it later
     * from a worker thread, so a page can briefly show empty.
     */
    public class ImageViewerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed before its zoom attacher is released, so the attacher kept in
            // the tag is found through the removed view.
            container.removeView((View) object);

            ImageView imageView = ((View) object).findViewById(RFinder.id("imageview"));
            if (null != imageView) {
                if (imageView.getTag() instanceof PhotoViewAttacher) {
                    ((PhotoViewAttacher) imageView.getTag()).cleanup();
                    imageView.setTag(null);
                }
            }


        }

        @Override
        public int getCount() {
            // A null list gives zero pages rather than an exception.
            return imageBrickList == null ? 0 : imageBrickList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_image_item"), null);
            ImageView imageView = view.findViewById(RFinder.id("imageview"));
            // CENTER scaling applies until a bitmap is loaded; a zoom attacher is then attached,
            // and a GIF keeps it.
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            final ImageBrick brick = imageBrickList.get(position);

            // Glide's get() blocks until the download ends, so it runs on a new thread, one per
            // page instantiated.
            new Thread(() -> {
                try {
                    final File downloadedFile = Glide.with((Activity) getContext())
                            .load(brick.getImageUrl())
                            .downloadOnly(brick.width, brick.height).get();
                    FileInputStream inputStream = new FileInputStream(downloadedFile);
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int l;
                    while ((l = inputStream.read(buffer)) != -1) output.write(buffer, 0, l);
                    inputStream.close();
                    byte[] inputData = output.toByteArray();
                    // A non-null Movie means the bytes decoded as an animation; any other result
                    // takes the still-bitmap branch.
                    Movie movie = Movie.decodeByteArray(inputData, 0, inputData.length);
                    if (null != movie) {
                        // animated image: load it as a GIF
                        imageView.post(() -> {
                            Glide.with((Activity) getContext())
                                    .load(downloadedFile)
                                    .asGif()
                                    .into(imageView)
                            ;
                        });

                    } else {
                        imageView.post(() -> {
                            Glide.with((Activity) getContext())
                                    .load(downloadedFile)
                                    .asBitmap()
                                    .dontAnimate()
                                    .into(new BitmapImageViewTarget(imageView) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            // Glide's bitmap is copied as a mutable bitmap before
                                            // the request is cleared, because clearing lets Glide
                                            // reuse or release the original while the view keeps
                                            // showing the copy.
                                            Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
                                            Glide.clear(this);
                                            super.onResourceReady(copy, null);
                                            // Adds pinch and pan zoom to the loaded bitmap;
                                            // update() recomputes its matrix for the new drawable.
                                            PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
                                            mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                                                @Override
                                                public void onViewTap(View view, float v, float v1) {

                                                }
                                            });
                                            mAttacher.update();
                                            // The attacher is kept in the tag so destroyItem can
                                            // find it and call cleanup() on it when pages are torn down.
                                            imageView.setTag(mAttacher);


                                        }

                                    })
                            ;
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }).start();


            // The view is added at once, before the worker thread finishes, so ViewPager can lay
            // out the page right away.
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Since instantiateItem returns the view, a page matches only by identity with its own
            // view.
            return view == object;
        }
    }
}
