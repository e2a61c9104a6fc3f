/*
 * A composable post editor that shows an ordered list of text, image and video "bricks" in a
 * RecyclerView and turns them into HTML for submission. Construction builds the list with a single
 * empty text brick; buttons, dialogs and a broadcast receiver then add or update bricks. The
 * receiver exists only while the view is attached: it is registered in onAttachedToWindow and
 * unregistered in onDetachedFromWindow, which also clears the shared FileUploadHelper. Image
 * uploads, the attachment token and the image count all come from that FileUploadHelper singleton,
 * so clear() and detaching both reset it.
 */
package com.sybenex.nc2sdk.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import b.a.a.a.LogUtil;

import com.extras.widget.adapter.RowAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2FileServer;
import com.sybenex.nc2sdk.community.BrickAdapter;
import com.sybenex.nc2sdk.community.R;
import com.sybenex.nc2sdk.community.contents.brick.Brick;
import com.sybenex.nc2sdk.community.contents.brick.ImageBrick;
import com.sybenex.nc2sdk.community.contents.brick.TextBrick;
import com.sybenex.nc2sdk.community.contents.brick.VideoBrick;
import com.sybenex.nc2sdk.community.contents.providers.BrickProviderManager;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Nc2EditorView extends FrameLayout {
    /**
     * Matches youtube.com and youtube-nocookie.com links of the forms /v/, /e/, /embed/, a path
     * with two segments, or a ?v= / &v= query, plus youtu.be short links; group 1 captures the
     * 11-character video id.
     */
    private static final String youtubePattern = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
    /**
     * getVideoId compiles this alias, not youtubePattern directly.
     */
    static final String reg = youtubePattern;
    /**
     * 최대 이미지 첨부 갯수
     */
    public static final int MAX_COUNT_ATTACH_IMAGE = 10;
    /**
     * The list view found inside the inflated layout in init; it renders the adapter's rows.
     */
    RecyclerView recyclerView;
    /**
     * Holds the rows in display order; every query and mutation in this view goes through it.
     */
    BrickAdapter adapter;
    
    List<Brick> bricks = new ArrayList<>();
    
    /**
     * The inflated nc2_editor layout, added as this FrameLayout's only child.
     */
    View rootView;
    /**
     * Replaced by a new instance on each attach and unregistered on detach.
     */
    BroadcastReceiver receiver;
    
    public Nc2EditorView(Context context) {
        super(context);
        init();
    }
    
    public Nc2EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    public Nc2EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    
    public static String getVideoId(String videoUrl) {
        String video_id = null;
        if (videoUrl != null && videoUrl.trim().length() > 0) {
            String expression = reg;
            CharSequence input = videoUrl;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                video_id = matcher.group(1);
            }
        }
        return video_id;
    }
    
    /**
     * 가장 첫 텍스트 브릭을 편집하는 텍스트 에디터 화면을 연다.
     * 비어있지 않다면 기존 내용을 함께 전달한다.
     */
    public void takeFocus() {
        
        // Only the first TextBrick is opened. Its index goes in "position", which is the same
        // extra the EVENT_ATTACHED_TEXT handler uses to write the edited text back. An empty brick
        // sends no "contents".
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Brick brick = adapter.getItem(i);
            if (brick instanceof TextBrick) {
                TextBrick textBrick = (TextBrick) brick;
                Intent intent = new Intent(getActivity(), Nc2TextEditorActivity.class).putExtra("position", i);
                if (!textBrick.isEmpty)
                    intent.putExtra("contents", textBrick.getContents());
                
                // Needs an Activity context, since getActivity() returns null otherwise.
                getActivity().startActivity(intent);
                break;
            }
        }
        
        
    }
    
    public void init() {
        init(null);
    }
    
    public void init(AttributeSet attrs) {
        
        // Inflated with a null parent and then added, so the root's own layout params are not
        // applied.
        rootView = LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_editor"), null);
        
        addView(rootView);
        
        int padding = 0;
        
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Nc2EditorView);
            // The optional listPadding attribute is applied only to the left and right of the
            // list, and only when it is greater than zero.
            padding = (int) ta.getDimension(R.styleable.Nc2EditorView_listPadding, 0);
            ta.recycle();
        }
    
        recyclerView = findViewById(android.R.id.content);
        
        if (padding > 0) {
            recyclerView.setPadding(padding, 0, padding, 0);
        }
        
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        
        adapter = new BrickAdapter(true);
        recyclerView.setAdapter(adapter);
        
        adapter.setContentsView(this);
        
        recyclerView.setHasFixedSize(true);
        
        
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        
        // Sets the recycled-view limit to 0 for view types 0 through size-1, so no brick view is
        // reused. Each row gets a fresh view holder instead.
        for (int i = 0; i < BrickProviderManager.size(); i++) {
            pool.setMaxRecycledViews(i, 0);
        }
        recyclerView.setRecycledViewPool(pool);
        
        // Every editor starts with one empty text brick, which the user fills through takeFocus.
        adapter.addRow(RowAdapter.Row.create(new TextBrick(true), BrickProviderManager.getType(TextBrick.class)));
        
        // Attaches drag and swipe handling through the callback, which acts on this adapter's
        // rows.
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter)).attachToRecyclerView(recyclerView);
        
        
        findViewById(RFinder.id("nc2_add_image")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        
        findViewById(RFinder.id("nc2_add_video")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideoPicker();
            }
        });
        
    }
    
    
    
    /**
     * Reads a URL from a dialog. An empty URL, or one with no recognisable video id, shows the
     * same failure toast and adds nothing. A valid id appends a VideoBrick at the end of the list.
     */
    private void openVideoPicker() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(RFinder.layout("nc2_dialog_video_url"), null);
        final EditText editText = view.findViewById(RFinder.id("nc2_youtube_url_input"));
        new AlertDialog.Builder(getContext())
                .setTitle(RFinder.string("nc2_editor_video_url_input_title"))
                .setMessage(RFinder.string("nc2_editor_video_url_input_msg"))
                .setView(view)
                .setPositiveButton(RFinder.string("nc2_register"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(url)) {
                            _Nc2Utils.showToast(getActivity(), RFinder.string("nc2_fail_to_attach_video"));
                        } else {
                            String video_id = getVideoId(url);
                            if (!TextUtils.isEmpty(video_id)) {
                                adapter.addRow(RowAdapter.Row.create(new VideoBrick(true, video_id), BrickProviderManager.getType(VideoBrick.class)));
                                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                                dialog.dismiss();
                            } else {
                                _Nc2Utils.showToast(getActivity(), RFinder.string("nc2_fail_to_attach_video"));
                            }
                            
                        }
                    }
                }).setNegativeButton(RFinder.string("nc2_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
        }).show();
        
        // The keyboard is shown 300 ms later and only in portrait, so the dialog has time to
        // appear first.
        if (!_Nc2Utils.isLandscape(getActivity()))
            new Handler().postDelayed(() -> _Nc2Utils.showSoftKeyboard(editText), 300);
        
    }
    
    /**
     * When the attached image count is at or above maxImageCount (10 unless changed), an alert is
     * shown instead of the picker. Dismissing or cancelling that alert broadcasts
     * EVENT_CLOSED_IMAGE_PICKER after 200 ms.
     */
    private void openImagePicker() {
        if (adapter.getAttachedImageCount() >= maxImageCount) {
            
            _Nc2Utils.alert(getActivity(), 0, RFinder.string("nc2_image_over_count"), (dialog, which) -> {
                postDelayed(() -> {
                    getContext().sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_CLOSED_IMAGE_PICKER"));
                }, 200L);
            }).setOnCancelListener(dialog1 -> postDelayed(() -> {getContext().sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_CLOSED_IMAGE_PICKER")); }, 200L));
            
        } else {
            // The picker is told the current count so it can limit further picks. boardAlias is
            // null unless setBoardAlias was called.
            getContext().startActivity(new Intent(getContext(), Nc2ImagePickerActivity.class)
                    .putExtra(Nc2ImagePickerActivity.EXTRA_CURRENT_ATTACHED_IMAGE_COUNT, adapter.getAttachedImageCount())
                    .putExtra("boardAlias", boardAlias)
            );
        }
    }
    /**
     * Empties the list completely, leaving no starter text brick. It also drops the pending
     * uploads and the token held by FileUploadHelper.
     */
    public void clear() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        FileUploadHelper.getInstance().clear();
    }
    
    public void addRow(RowAdapter.Row row) {
        // notifyItemInserted uses the last index, which assumes addRow appends at the end.
        adapter.addRow(false, row);
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
        dumpContents();
    }
    
    public void requestTrimBrick() {
        adapter.trimBrick();
        adapter.notifyDataSetChanged();
        dumpContents();
    }
    
    
    /**
     * Empty text bricks are skipped, and "<br/>" is added after every row except the last by
     * index. So for [text, image, empty text] the output ends with the image HTML followed by
     * "<br/>".
     */
    public String getContents() {
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Brick brick = adapter.getItem(i);
            if (brick instanceof TextBrick && ((TextBrick) brick).isEmpty)
                continue;
            
            builder.append(brick.toHtml());
            
            if (i < adapter.getItemCount() - 1)
                builder.append("<br/>");
        }
        
        return builder.toString();
    }
    
    /**
     * Logs each brick and then the joined HTML. Unlike getContents, empty text bricks are included
     * here.
     */
    public void dumpContents() {
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Brick brick = adapter.getItem(i);
            LogUtil.log(brick.toString());
            builder.append(brick.toHtml());
            if ( i < adapter.getItemCount() - 1)
                builder.append("<br/>");
        }
        LogUtil.log(builder.toString());
    }
    
    /**
     * 아티클 첨부 파일 토큰을 구한다
     *
     * @return 첨부파일 토큰
     */
    public String getFileToken() {
        // Returns null when FileUploadHelper has no token yet, such as before any upload.
        return FileUploadHelper.getInstance().getFileToken() != null ? FileUploadHelper.getInstance().getFileToken().tokenId : null;
    }
    
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sybenex.nc2sdk.event.EVENT_ATTACHED_IMAGES");
        filter.addAction("com.sybenex.nc2sdk.event.EVENT_ATTACHED_TEXT");
        filter.addAction("com.sybenex.nc2sdk.event.EVENT_REQUEST_OPEN_IMAGE_PICKER");
        filter.addAction("com.sybenex.nc2sdk.event.EVENT_REQUEST_OPEN_VIDEO_PICKER");
        
        
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Adds one ImageBrick per upload result. The first addRow argument is true only
                // for the last result, matched by reference.
                if ("com.sybenex.nc2sdk.event.EVENT_ATTACHED_IMAGES".equals(action)) {
                    for (Nc2FileServer.FileServerUploadResult result : FileUploadHelper.getInstance().getFileToUpload()) {
                        ImageBrick brick = new ImageBrick(true, result.url, result._width, result._height);
                        adapter.addRow(result == FileUploadHelper.getInstance().getFileToUpload().get(FileUploadHelper.getInstance().getFileToUpload().size() - 1),
                                RowAdapter.Row.create(brick, BrickProviderManager.getType(ImageBrick.class)));
                    }
                    adapter.notifyDataSetChanged();
                    
                    // Scrolls to the second-to-last row. For example, with 5 rows position 4
                    // becomes 3. A list with a single row stays at 0.
                    int position = adapter.getItemCount() - 1;
                    
                    if (position > 0)
                        position--;
                    
                    recyclerView.scrollToPosition(position);
                    
                } else if ("com.sybenex.nc2sdk.event.EVENT_ATTACHED_TEXT".equals(action)) {
                    String contents = intent.getStringExtra("contents");
                    if (contents == null) return;
                    
                    int position = intent.getIntExtra("position", 0);
                    // Out-of-range positions and rows that are no longer text bricks are ignored.
                    // This matters because rows may have been moved or removed since takeFocus
                    // sent the index.
                    if (position < 0 || position >= adapter.getRows().size()) return;
                    if(adapter.getRows().get(position).getData() instanceof TextBrick) {
                        ((TextBrick) adapter.getItem(position)).setContents(contents);
            
                        adapter.notifyItemChanged(position);
                    }
                } else if ("com.sybenex.nc2sdk.event.EVENT_REQUEST_OPEN_VIDEO_PICKER".equals(action)) {
                    
                    openVideoPicker();
                    
                } else if ("com.sybenex.nc2sdk.event.EVENT_REQUEST_OPEN_IMAGE_PICKER".equals(action)) {
                    
                    openImagePicker();
                    
                }
        
                // Runs after every received action, including the picker requests, not only after
                // image attachment.
                FileUploadHelper.getInstance().appliedToArticle();
            }
        };
        
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Pairs with the registration in onAttachedToWindow. Detaching also discards pending
        // uploads and the token.
        getActivity().unregisterReceiver(receiver);
        FileUploadHelper.getInstance().clear();
    }
    
    
    protected Activity getActivity() {
        // Returns null for a non-Activity context, and the callers here do not check for that.
        return getContext() instanceof Activity ? ((Activity) getContext()) : null;
    }
    
    /**
     * Compares exact class names, so a subclass of key does not count as a match.
     */
    public boolean contains(Class<? extends Brick> key) {
    
        for (RowAdapter.Row row : adapter.getRows()) {
            Brick brick = (Brick) row.getData();
            if (brick.getClass().getName().equals(key.getName())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns false when there are no rows, and also when any row before the last is not a text
     * brick. Only the final text brick's contents are examined.
     */
    public boolean isEmpty() {
        if (adapter.getRows().size() > 0) {
            for (RowAdapter.Row row : adapter.getRows()) {
    
                if (!(row.getData() instanceof TextBrick))
                    return false;
    
                if (adapter.getRows().get(adapter.getItemCount() - 1) == row) {
        
                    if (((TextBrick)row.getData()).isEmpty)
                        return true;
                    
                    String contents = ((TextBrick) row.getData()).getContents().trim();
                    if (TextUtils.isEmpty(contents)) return true;
                    // The prefix check ignores case, but replaceAll removes only lowercase
                    // "&nbsp;". For example, "&nbsp;hi" reduces to "hi" and is not empty. Contents
                    // that do not start with "&nbsp;" are never empty here.
                    if (contents.toLowerCase().startsWith("&nbsp;")) {
    
                        try {
                            contents = contents.replaceAll("&nbsp;", "").trim();
                        } catch (Exception e) {
                            LogUtil.log(e);
                        }
                        // Leftover markup is rendered to text first, so "&nbsp; <br>" counts as
                        // empty.
                        return TextUtils.isEmpty(contents) || TextUtils.isEmpty(Html.fromHtml(contents).toString().trim());
                    }
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Limit checked by openImagePicker against the adapter's attached image count.
     */
    private int maxImageCount = MAX_COUNT_ATTACH_IMAGE;
    
    public int getMaxImageCount() {
        return maxImageCount;
    }
    
    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }
    
    /**
     * Returns the first video brick in list order, or null if there is none.
     */
    public VideoBrick getVideoBrick() {
        for (RowAdapter.Row row : adapter.getRows()) {
            if (row.getData() instanceof VideoBrick)
                return (VideoBrick) row.getData();
        }
        return null;
    }
    
    /**
     * Returns the first image brick in list order, or null if there is none.
     */
    public ImageBrick getImageBrick() {
        for (RowAdapter.Row row : adapter.getRows()) {
            if (row.getData() instanceof ImageBrick)
                return (ImageBrick) row.getData();
        }
        return null;
    }
    
    /**
     * Forwarded to the image picker as the "boardAlias" extra.
     */
    private String boardAlias;
    
    public String getBoardAlias() {
        return boardAlias;
    }
    
    public void setBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
    }
    
}
