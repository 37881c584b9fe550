/*
 * Lets the user pick photos from the device's image folders, then either hands them back to the
 * caller or opens PhotoEditorActivity with them. Once write-storage permission is present, at
 * start or after the permission result, loader 1 queries image folders through MediaFolderLoader.
 * The resulting cursor backs the folder adapter behind FolderPopup, and its first row is opened as
 * a GalleryFolderFragment in flContent. Choosing a folder in the popup replaces that fragment with
 * one for the chosen row. The selection lives in selectedPhotos: it is passed into each fragment
 * and refreshed from the GalleryViewModel photoList LiveData. The intent extras isMulti, isReplace
 * and galleryPhoto set the mode.
 */
package com.raldator.scanning;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raldator.scanning.bean.GalleryPhoto;
import com.raldator.scanning.bean.ImageFolder;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.google.gson.Gson;

import app.scanning.FolderPopup;
import app.scanning.GalleryFolderFragment;
import app.scanning.GalleryViewModel;
import app.scanning.ImageFolderAdapter;
import app.scanning.ImageUtils;
import app.scanning.MediaFolderLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * LoaderCallbacks is implemented raw, so onLoadFinished receives an Object and casts it to Cursor
 * itself.
 */
public class GalleryActivity extends BFYBaseActivity
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemSelectedListener {

    public ImageView screenImage;
    public ConstraintLayout titleBar;
    public ImageView backButton;
    public TextView titleText;
    public TextView importCountText;

    public ImageFolderAdapter folderAdapter;
    public FolderPopup folderPopup;
    /**
     * Current selection. updateSelection replaces its contents, onImportClick reads it, and
     * openFolderFragment hands it to each new fragment under selectResult.
     */
    public ArrayList<GalleryPhoto> selectedPhotos;
    /**
     * When true, importing returns only the first selected photo as this activity's result, and
     * the import label shows no count.
     */
    public boolean replaceMode;
    public boolean multiSelect;

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_gallery_scanning;
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Before anything else, the image at this fixed path is removed. If the media index has a
        // row for it, the row is deleted through its content URI; otherwise the file is deleted
        // straight from disk, as it is without storage permission or a cursor.
        String path = ImageUtils.getStoragePath() + "Pictures/jpush/jpush_uid.png";
        // Without write permission the cursor is null, which sends control to the else branch, so
        // the file is removed with File.delete instead.
        Cursor cursor = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ? null
                : MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            getContentResolver().delete(deleteUri, null, null);
        } else {
            File file = new File(path);
            file.delete();
        }
        // Closed only when the query actually ran, since the cursor is null on the no-permission
        // path.
        if (cursor != null) cursor.close();
        screenImage = findViewById(R.id.iv_screen);
        titleBar = findViewById(R.id.clPageTitle);
        backButton = findViewById(R.id.ivPageBack);
        titleText = findViewById(R.id.tvPageTitle);
        importCountText = findViewById(R.id.tvImport);
        ImageUtils.adjustViewHeight(this, screenImage);
        bindClickListeners();
        // Swipe-back is turned off for this screen, so it closes only through the back button, an
        // import or the system back.
        getSwipeBackLayout().setEnableGesture(false);

        // isMulti defaults to false and is forwarded unchanged to every folder fragment.
        multiSelect = getIntent().getBooleanExtra("isMulti", false);
        GalleryPhoto galleryPhoto = getIntent().getParcelableExtra("galleryPhoto");
        replaceMode = getIntent().getBooleanExtra("isReplace", false);
        // Loader id 1 and permission request code 1 belong together: onRequestPermissionsResult
        // starts this same loader when the request is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LoaderManager.getInstance(this).initLoader(1, null, this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        //相册文件夹模型
        folderAdapter = new ImageFolderAdapter(this, null, false);
        // 初始化文件夹列表弹窗
        folderPopup = new FolderPopup(this);
        folderPopup.popupWindow.setAnchorView(titleBar);
        folderPopup.host = this;
        folderPopup.popupWindow.setAdapter(folderAdapter);
        //图片信息数据
        selectedPhotos = new ArrayList<>();
        // The label reads count/text, for example 0 followed by a slash and the import_photo
        // string, until updateSelection changes the count.
        importCountText.setText(String.format("%s/%s", 0, getString(R.string.import_photo)));
        if (replaceMode) {
            if (galleryPhoto != null) {
                selectedPhotos.add(galleryPhoto);
            }
            // In replace mode the count prefix is dropped. updateSelection also leaves the label
            // alone in that mode, so it stays plain.
            importCountText.setText(R.string.import_photo);
        }
        GalleryViewModel galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
        // The LiveData is created only if the ViewModel lacks one, so a ViewModel kept from an
        // earlier creation keeps its value. LiveData delivers that value to the observer
        // registered below once the activity is active.
        if (galleryViewModel.photoList == null) {
            galleryViewModel.photoList = new MutableLiveData<>();
        }
        galleryViewModel.photoList.observe(this, this::updateSelection);
    }

    /**
     * 加载所有图片
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Below Android 10 the selection closes the WHERE clause's parenthesis early and appends
        // GROUP BY bucket_id, giving one row per bucket. Newer versions get the plain filter
        // without the injected clause.
        String selection;
        String[] selectionArgs;

        // 旧版本系统通过在条件中拼接 GROUP BY 按相册分组
        selection = MediaFolderLoader.isBelowAndroid10()
                ? "media_type=? AND _size>0) GROUP BY (bucket_id"
                : "media_type=? AND _size>0";
        // Fills the single ? in either selection form, limiting rows to images, while _size>0
        // drops empty entries.
        selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        return new MediaFolderLoader(this, selection, selectionArgs);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Popup positions are taken as cursor row indices. ImageFolder.valueOf reads whichever row
        // the cursor is moved to.
        Cursor cursor = folderAdapter.getCursor();
        cursor.moveToPosition(position);
        ImageFolder imageFolder = ImageFolder.valueOf(cursor);
        Log.e("asdzxw", "imageFolder: " + imageFolder.count);
        // 更新相册名称
        ImageFolder folder = imageFolder;
        // The aggregate folder gets the all_photo string; every other folder shows its own
        // displayName.
        titleText.setText(folder.isAll() ? getString(R.string.all_photo) : folder.displayName);
        //跳转相册界面
        openFolderFragment(imageFolder);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onCursorLoaded((Cursor) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // On reset the adapter gives up its cursor, so it no longer reads from data the loader is
        // releasing.
        folderAdapter.swapCursor(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and only request code 1 restarts the loader. A
        // denial leaves the folder list empty.
        if (permissions.length > 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 1) {
                    LoaderManager.getInstance(this).initLoader(1, null, this);
                }
            }
        }
    }


    /**
     * Row 0 is treated as the default folder on each load finish. openFolderFragment ignores it if
     * it holds no images.
     */
    private void showFirstFolder(Cursor cursor) {
        cursor.moveToPosition(0);
        ImageFolder firstImageFolder = ImageFolder.valueOf(cursor);
        openFolderFragment(firstImageFolder);
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClick);
        titleText.setOnClickListener(this::onFolderClick);
        importCountText.setOnClickListener(this::onImportClick);
    }

    private void onBackClick(View v) {
        // isFastDoubleClick drops a second tap that arrives too quickly, so finish runs once.
        if (ImageUtils.isFastDoubleClick()) return;
        finish();
    }

    /**
     * 打开相册文件夹
     */
    public final void openFolderFragment(ImageFolder imageFolder) {
        // Folders with a count of zero are ignored, and whatever fragment is showing stays.
        if (imageFolder.count == 0) return;
        Log.i("onAlbumSelect", "onAlbumSelect: "
                + new Gson().toJson(selectedPhotos));
        Fragment fragment = new GalleryFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_album", imageFolder);
        bundle.putBoolean("isMulti", multiSelect);
        // The selection travels with the fragment so photos picked in another folder remain
        // marked.
        bundle.putParcelableArrayList("selectResult", selectedPhotos);
        fragment.setArguments(bundle);
        String fragmentTag = GalleryFolderFragment.class.getSimpleName();
        // Replacing with a fixed tag keeps at most one folder fragment in flContent.
        // commitAllowingStateLoss lets the posted call commit even after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent,
                        fragment,
                        fragmentTag)
                .commitAllowingStateLoss();
    }

    public void onCursorLoaded(Cursor data) {
        if (data == null) return;
        folderAdapter.swapCursor(data);
        // showFirstFolder is posted rather than run inline, so its fragment transaction happens
        // after onLoadFinished has returned.
        new Handler(Looper.getMainLooper()).post(() -> showFirstFolder(data));
    }

    /**
     * 展开相册文件夹列表
     */
    private void onFolderClick(View v) {
        // A popup that is already showing is left as is rather than shown again.
        if (folderPopup.popupWindow != null && folderPopup.popupWindow.isShowing()) return;
        folderPopup.popupWindow.show();
    }

    /**
     * 导入已选图片：替换模式下返回结果，否则跳转到编辑页
     */
    private void onImportClick(View v) {
        // An empty selection only shows a toast, in both modes.
        if (selectedPhotos.size() == 0) {
            ToastUtils.showShort(R.string.toast_select_photo);
            return;
        }
        // If the editor is already the top activity, the tap is ignored so a second editor is not
        // launched.
        if (ActivityUtils.getTopActivity() instanceof PhotoEditorActivity) {
            return;
        }
        if (replaceMode) {
            Intent intent = new Intent();
            intent.putExtra("isGallery", true);
            // Only element 0 is returned under replaceGalleryPhoto, matching the single photo
            // seeded from the galleryPhoto extra.
            intent.putExtra("replaceGalleryPhoto", selectedPhotos.get(0));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, PhotoEditorActivity.class);
            intent.putExtra("isGallery", true);
            Bundle bundle = new Bundle();
            // The editor gets the whole list as selectPhoto inside a nested Bundle stored under
            // the key bundle, with isGallery set to true.
            bundle.putParcelableArrayList("selectPhoto", selectedPhotos);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
            finish();
        }

    }

    /**
     * The list's contents are replaced in place, so the field keeps the same list instance. With
     * three photos returned outside replace mode, the label becomes 3 followed by a slash and the
     * import_photo text.
     */
    private void updateSelection(List<GalleryPhoto> selectionResult) {
        selectedPhotos.clear();
        selectedPhotos.addAll(selectionResult);

        if (!replaceMode) {
            importCountText.setText(String.format("%s/%s", selectedPhotos.size(), getString(R.string.import_photo)));
        }
    }

}
