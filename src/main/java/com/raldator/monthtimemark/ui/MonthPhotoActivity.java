/*
 * Photo picker screen that scans the device media store on a background thread, groups the images
 * by parent directory and shows them in a three-column grid. Folders are built as the cursor is
 * read, then an "all photos" folder headed by a marker entry is put in front and the list is
 * handed to FolderLoadCallback. The loading flag keeps the folder popup from opening until the
 * scan ends. The confirm button stores the chosen path in preferences, then either opens the
 * watermark screen or returns the path as a result, depending on pickMode. A MonthEvent with code
 * 4 closes the screen.
 */
package com.raldator.monthtimemark.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.monthtimemark.photoutil.MediaSelectorFile;
import com.raldator.monthtimemark.photoutil.MediaSelectorFolder;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import lib.mark.month.support.FolderLoadCallback;
import lib.mark.month.support.FolderPopup;
import lib.mark.month.support.FolderSelectListener;
import lib.mark.month.support.MediaLoader;
import lib.mark.month.support.MonthEvent;
import lib.mark.month.support.PhotoAdapter;
import lib.mark.month.support.PhotoSelectListener;
import lib.mark.month.support.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthPhotoActivity extends BFYBaseActivity {
    public TextView sureView, titleView, loadingTipsView;
    public RecyclerView recyclerView;
    public EventCallback eventCallback;
    public ArrayList<MediaSelectorFile> selectedItems = new ArrayList<>();
    public FolderPopup folderPopup;
    public PhotoAdapter mediaAdapter;
    /**
     * Created in a field initializer with this activity as its context; the scan thread later uses
     * loader.context for the content resolver.
     */
    public MediaLoader mediaLoader = new MediaLoader(this);
    public List<MediaSelectorFolder> folders;
    public boolean loading;
    /**
     * An empty string means nothing is picked yet, and the confirm button tests for exactly that
     * value.
     */
    public String selectedPath = "";
    public int pickMode = 0; // 0 去加水印页，1 返回所选图片路径
    public TextView securityView;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_month;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        securityView = findViewById(R.id.tvSecurity);
        // When the package name does not pass SecurityVerify against the "security" extra, only
        // the tvSecurity view is shown; the rest of the screen still loads.
        if (!SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security"))) {
            //包名错误
            securityView.setVisibility(View.VISIBLE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防熄屏
        setSwipeBackEnable(false);
        ViewUtil.adaptScreen(this, findViewById(R.id.iv_screen));
        setBarForBlack();
        initViews();
        // The adapter gets the same selectedItems list this activity owns, so selections made
        // through PhotoSelectListener are seen here as well.
        mediaAdapter = new PhotoAdapter(this, selectedItems, new PhotoSelectListener(this));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mediaAdapter);
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            if (type != null) {
                // Callers that pass "local" or "head" as the type get the chosen path back as a
                // result instead of being sent on to the watermark screen.
                if (type.equals("local") || type.equals("head")) {
                    pickMode = 1;
                }
            }
        }

        // The media query runs off the main thread. Until it ends, loading stays true so the title
        // tap ignores the folder popup.
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaLoader loader = mediaLoader;
                FolderLoadCallback callback = new FolderLoadCallback(MonthPhotoActivity.this);
                // Rows are sorted by date_modified descending, so within each folder the first
                // file added, and so its cover, is the most recently modified image.
                Cursor cursor = loader.context.getContentResolver()
                        .query(MediaLoader.QUERY_URI, MediaLoader.PROJECTION, "media_type=? AND _size>0",
                                MediaLoader.SELECTION_ARGS, "date_modified desc");
                // A null or empty cursor skips grouping and reports null to the callback.
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    ArrayList<MediaSelectorFile> allFiles = new ArrayList<>();
                    ArrayList<MediaSelectorFolder> folderList = new ArrayList<>();
                    ArrayList<MediaSelectorFile> videoFiles = new ArrayList<>();
                    Log.e("dbg", "xxxxxx");
                    while (cursor.moveToNext()) {
                        MediaSelectorFile file = new MediaSelectorFile();
                        file.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        file.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        file.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                        // Rows with a blank name or path are skipped, and so are names ending in
                        // ".gif"; that check is case-sensitive, so ".GIF" passes.
                        if (!TextUtils.isEmpty(file.displayName) && !TextUtils.isEmpty(file.path)
                                && TextUtils.getTrimmedLength(file.displayName) != 0
                                && TextUtils.getTrimmedLength(file.path) != 0
                                && !file.displayName.endsWith(".gif")) {
                            file.size = cursor.getInt(cursor.getColumnIndexOrThrow("_size"));
                            file.width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
                            file.height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
                            // The file is checked on disk as well, so rows whose file is gone or
                            // empty are dropped even when the media store reports a positive
                            // _size.
                            if (new File(file.path).length() > 0L) {
                                File parentFile = new File(file.path).getParentFile();
                                if (parentFile != null) {
                                    file.parentName = parentFile.getName();
                                    file.parentPath = parentFile.getAbsolutePath();
                                }
                                // This probe carries only a path, which is enough because folder
                                // equality compares paths. For example, /a/x.jpg, /b/y.jpg and
                                // /a/z.jpg in that order give folder a with x and z and cover x,
                                // and folder b with y.
                                MediaSelectorFolder folder = new MediaSelectorFolder();
                                folder.path = file.parentPath;
                                if (folderList.size() > 0 && folderList.contains(folder) && folderList.indexOf(folder) >= 0) {
                                    folderList.get(folderList.indexOf(folder)).files.add(file);
                                } else {
                                    folder.name = file.parentName;
                                    folder.files.add(file);
                                    folder.coverPath = file.path;
                                    folderList.add(folder);
                                }
                                allFiles.add(file);
                            }
                        }
                    }
                    cursor.close();
                    Log.e("dbg", "yyyy");
                    // The header is put in at index 0, so allFiles.get(1) is the first real image;
                    // only the "all photos" folder contains the header, while the per-directory
                    // folders do not.
                    if (allFiles.size() > 0) {
                        // 列表首位放置一个标记项
                        MediaSelectorFile header = new MediaSelectorFile();
                        header.isHeader = true;
                        allFiles.add(0, header);
                        MediaSelectorFolder allFolder = new MediaSelectorFolder();
                        allFolder.path = "全部照片";
                        allFolder.name = "全部照片";
                        allFolder.coverPath = allFiles.get(1).path;
                        allFolder.files.addAll(allFiles);
                        allFolder.isAllFolder = true;
                        // The synthetic folder goes first, so the callback's list always begins
                        // with "all photos" when any image survived the filters.
                        folderList.add(0, allFolder);
                        if (videoFiles.size() > 0) {
                            MediaSelectorFolder videoFolder = new MediaSelectorFolder();
                            videoFolder.path = "全部视频";
                            videoFolder.name = "全部视频";
                            videoFolder.coverPath = videoFiles.get(0).path;
                            videoFolder.files.addAll(videoFiles);
                            videoFolder.isVideoFolder = true;
                            folderList.add(folderList.indexOf(allFolder) + 1, videoFolder);
                        }
                        callback.onLoaded(folderList);
                    } else {
                        callback.onLoaded(null);
                    }
                    Log.e("dbg", "zzzz");
                } else {
                    if (cursor != null) cursor.close();
                    callback.onLoaded(null);
                }
                // Set after the callback returns, so the title tap stays blocked until the folder
                // list has been delivered.
                loading = false;
            }
        }).start();
        // The lambda is assigned only when this call registers, so onMessageEvent relies on this
        // block having run before any event arrives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            eventCallback = this::handleEvent;
        }
    }

    private void handleEvent(MonthEvent event) {
        // Only code 4 is acted on; other codes are ignored.
        if (event.code == 4) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MonthEvent event) {
        // EventBus calls this on the main thread, and it passes the event on to the stored
        // callback.
        eventCallback.onEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public final void initViews() {
        sureView = findViewById(R.id.tv_sure);
        recyclerView = findViewById(R.id.rc_all_photo);
        titleView = findViewById(R.id.tv_get_title);
        loadingTipsView = findViewById(R.id.tv_loading_tips);
        ViewUtil.applyTextStyle(sureView);
        ViewUtil.applyTextStyle(titleView);

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isFastClick()) {
                    return;
                }
                if (selectedPath.equals("")) {
                    Toast.makeText(MonthPhotoActivity.this, "请选择一张图片", Toast.LENGTH_LONG).show();
                } else {
                    // The path is saved under "customBg" before either branch runs, so the
                    // watermark screen can read it from preferences rather than from the intent.
                    PreferenceUtil.put("customBg", selectedPath);
                    if (pickMode == 0) {
                        startActivity(new Intent(MonthPhotoActivity.this, WaterPhotoActivity.class));
                    } else if (pickMode == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("path", selectedPath);
                        // Result code 121 with a "path" extra is what the calling screen receives.
                        setResult(121, intent);
                        finish();
                    }
                }
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                if (ViewUtil.isFastClick()) {
                    return;
                }
                // The popup is built on the first tap with the folders held at that moment; later
                // taps just toggle it, hiding it if it is showing and showing it again at the
                // bottom otherwise.
                if (folderPopup == null) {
                    folderPopup = new FolderPopup(MonthPhotoActivity.this, folders);
                    folderPopup.listener = new FolderSelectListener(MonthPhotoActivity.this);
                    folderPopup.anchor = v;
                    folderPopup.popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    folderPopup.setShown(true);
                } else if (folderPopup.popupWindow.isShowing()) {
                    folderPopup.setShown(false);
                } else {
                    folderPopup.anchor = v;
                    folderPopup.popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    folderPopup.setShown(true);
                }

            }
        });
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onPrepareCreate() {
    }

    /**
     * Lets the EventBus subscriber hand events to handleEvent through a method reference.
     */
    public interface EventCallback {
        void onEvent(MonthEvent event);
    }
}
