/*
 * Lets the user pick one image from three pager tabs (phone photos, their own uploaded images, and
 * the picture library) and hands it back to whoever launched the screen. Picks end in
 * handleImageUri. An http URI is downloaded through ProjectFiles behind a cancellable loading
 * dialog. Any other URI is read as a local file path. finishWithImage then either forwards to
 * ImageEditorActivity, when the launching intent carries EXTRA_CROP_INTENT, or sets RESULT_OK and
 * finishes. A local photo from a folder is first uploaded through UserImageManager, and the
 * returned URL re-enters handleImageUri. Folder and category picks push detail fragments onto the
 * back stack, which onBackPressed pops before anything else.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.fragment.MobilePhotoFragment;
import com.garlanex.app.postereditor.ui.fragment.MyImageFragment;
import com.garlanex.app.postereditor.ui.fragment.PhotoListFragment;
import com.garlanex.app.postereditor.ui.fragment.PhotoSourceListener;
import com.garlanex.app.postereditor.ui.fragment.PictureCateFragment;
import com.garlanex.app.postereditor.ui.fragment.PictureListFragment;
import com.garlanex.app.postereditor.utils.PhotoReader;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.myproject.ImageCache;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.createproject.view.MakaViewPager;
import com.garlanex.user.LoginProvider;
import com.garlanex.user.data.user.DefaultUserRepo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends BaseActivity implements
        PhotoSourceListener,
        MobilePhotoFragment.OnFolderSelectedListener,
        PictureCateFragment.OnPictureSelectListener,
        PictureListFragment.PictureSelectListener, MyImageFragment.OnImageClickListener,
        PhotoListFragment.OnPhotoPickListener, MyImageFragment.OnDeleteListener {

    private static final String TAG = "PhotoSelectActivity";
    /**
     * Request code for the ImageEditorActivity launch; onActivityResult forwards only results
     * carrying this code.
     */
    public static final int REQUEST_CODE_CROP = 100;
    /**
     * Key of a Parcelable Intent extra on the launching intent; when present, a pick goes to the
     * image editor instead of ending this screen.
     */
    public static final String EXTRA_CROP_INTENT = "crop-intent";
    /**
     * Result extra holding the absolute path of the local or downloaded file.
     */
    public static final String EXTRA_FILE = "file";

    private static final int TAB_MOBILE_PHOTO = 0;
    private static final int TAB_MY_IMAGE = 1;
    private static final int TAB_PICTURE_CATE = 2;

    /**
     * Edit toggle for the My Images tab; the page listener shows it only while page 1 is selected.
     */
    @BindView(R.id.fl_photo_select_editor)
    View mFlPhotoSelectEditor;

    @BindView(R.id.ll_photo_indicator)
    LinearLayout mIndicator;

    @BindView(R.id.tv_photo_select_editor)
    TextView mTvPhotoSelectEditor;

    private PhotoPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    @BindView(R.id.vp_photo_pager)
    MakaViewPager mViewPager;

    private LoadingDialog loadingDialog;
    /**
     * True while My Images is in multi-select mode. It is reset whenever the user leaves page 1 or
     * the image list changes.
     */
    boolean editMode;

    /**
     * Indexed by pager position in getPageTitle, so it needs at least as many entries as fragments
     * or the lookup throws.
     */
    private String[] pageTitles = { "手机照片", "我的图片", "图片库" };

    private ImageCache imageCache;

    /**
     * Expects every child of the indicator row to be a TextView in page order; a child of another
     * type makes the cast throw. Only the child at currentIndex ends up selected.
     */
    private void updateIndicator(int currentIndex){
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            TextView indicator = (TextView) mIndicator.getChildAt(i);
            indicator.setSelected(currentIndex == i);
        }
    }

    /**
     * Last URI given to handleImageUri; the download callback reads this field, not its parameter,
     * when the file arrives.
     */
    private Uri imageUri;
    /**
     * Pending download, kept so that cancelling the loading dialog can stop it.
     */
    private AsyncTask downloadTask;

    /**
     * Launches without EXTRA_CROP_INTENT, so a pick ends through setResult and finish rather than
     * the editor.
     */
    public static void open(Activity activity){
        activity.startActivity(new Intent(activity, PhotoSelectActivity.class));
    }

    /**
     * Uploading needs a signed-in user. Without one, the login screen opens and the pick is
     * dropped.
     */
    @Override
    public void onPhotoPicked(String path) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            LoginProvider
                    .openLogin(this, "海报图片库");
            return;
        }
        AsyncTask task = UserImageManager.getInstance().addImageAsync(path,
                0L, new UserImageManager.ResultCallback<UserImageManager.UserImage>() {

                    @Override
                    public void onResult(UserImageManager.UserImage userImage) {
                        // Dismissed before the result is checked, so the dialog closes on success
                        // and on failure alike; handleImageUri may show it again for the download.
                        loadingDialog.dismiss();
                        if (userImage != null && userImage.url != null) {
                            String url = userImage.url;
                            // relative paths are resolved against the image host
                            if (!url.startsWith("http")) {
                                url = HttpConfig.IMAGE_HOST + userImage.url;
                                // Writes the absolute form back into the image object, e.g. a url
                                // of "/a.jpg" becomes HttpConfig.IMAGE_HOST + "/a.jpg".
                                userImage.url = url;
                            }
                            Uri uri = Uri.parse(url);
                            handleImageUri(uri);
                        } else {
                            ToastUtil.show(R.string.maka_upload_file_error);
                        }
                    }
                });
        // The cancel listener captures this reference, so cancelling the dialog cancels the upload
        // with interruption.
        final AsyncTask task1 = task;
        loadingDialog.show(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                task1.cancel(true);
            }
        });
    }

    /**
     * Builds the three fragments in the order that pageTitles and the tab view tags assume, then
     * wires the pager. It must run before any pick callback, because those use loadingDialog and
     * myImageFragment.
     */
    @Override
    protected void initData() {
        if (imageCache == null){
            imageCache = new ImageCache();
        }

        if (fragments == null){
            fragments = new ArrayList<>();
        }

        loadingDialog = new LoadingDialog(this);

        MobilePhotoFragment localPhoto = MobilePhotoFragment.newInstance();
        // Kept in a field because the edit toggle, the page listener and onImagesChanged switch
        // its select mode.
        myImageFragment = MyImageFragment.newInstance();
        fragments.add(localPhoto);
        fragments.add(myImageFragment);
        fragments.add(PictureCateFragment.newInstance());

        myImageFragment.setDeleteListener(this);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all three fragments alive while swiping.
        mViewPager.setOffscreenPageLimit(fragments.size());
        updateIndicator(0);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                // Page 1 is My Images. Leaving it hides the toggle and turns select mode off, so
                // edit state never lingers on another tab.
                if (position == 1) {
                    mFlPhotoSelectEditor.setVisibility(View.VISIBLE);
                } else {
                    mFlPhotoSelectEditor.setVisibility(View.INVISIBLE);
                    myImageFragment.setSelectMode(false);
                    PhotoSelectActivity.this.editMode = false;
                    mTvPhotoSelectEditor.setText("编辑");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    /**
     * Only a successful crop with data is passed back to the caller, followed by finish. A
     * cancelled editor leaves this screen open for another pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_CROP == requestCode
                && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int cnt = fm.getBackStackEntryCount();
        // Folder and category detail fragments sit on the back stack, so Back closes them before
        // it leaves the pager.
        if (cnt > 0) {
            fm.popBackStack();
            return;
        }
        if (mViewPager.getCurrentItem() == 3) {
            mViewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({ R.id.tv_photo_mobile, R.id.tv_photo_user, R.id.tv_photo_library,
            R.id.fl_photo_select_editor, R.id.iv_photo_select_back })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_photo_mobile:
        case R.id.tv_photo_user:
        case R.id.tv_photo_library:
            // each tab view carries its page index as tag
            int index = Integer.parseInt((String) view.getTag());
            // A tag of "2" selects page 2, the picture library. A missing or non-numeric tag makes
            // parseInt throw.
            mViewPager.setCurrentItem(index);
            break;
        case R.id.fl_photo_select_editor:
            // Flips the label, editMode and the fragment's select mode together so the three stay
            // in step.
            if (editMode) {
                mTvPhotoSelectEditor.setText("编辑");
                editMode = false;
                myImageFragment.setSelectMode(false);
            } else {
                mTvPhotoSelectEditor.setText("取消");
                editMode = true;
                myImageFragment.setSelectMode(true);
            }

            break;
        case R.id.iv_photo_select_back:
            onBackPressed();
            break;
        }
    }

    /**
     * Called by MyImageFragment after deletion. It leaves edit mode and re-enables pager swiping.
     */
    @Override
    public void onImagesChanged(boolean empty) {
        mTvPhotoSelectEditor.setText("编辑");
        myImageFragment.setSelectMode(false);
        mViewPager.setNoScroll(false);
        editMode = false;
    }

    /**
     * Shows the folder's photos over the pager in sub_fragment_container. The back stack entry is
     * named after the fragment class.
     */
    @Override
    public void onFolderSelected(String name, List<PhotoReader.ImageFile> files) {
        PhotoListFragment fragment = PhotoListFragment.newInstance(name, files);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.sub_fragment_container, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the price of losing it on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void handleImageUri(Uri sourceUri) {
        Logger.debug(TAG, "image uri : " + sourceUri);
        imageUri = sourceUri;
        if (EditorHelper.isHttpUri(sourceUri)) {
            loadingDialog.show(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // The task may already have been cleared, hence the null check.
                    if (downloadTask != null){
                        downloadTask.cancel(true);
                        downloadTask = null;
                    }

                }
            });

            downloadTask = ProjectFiles.download(sourceUri.toString(), new ResourceCallback<File>() {
                @Override
                public void onComplete(File file) {
                    // Reports the remote URL as the image's URI and the downloaded copy as its
                    // file.
                    finishWithImage(imageUri, file);
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(String s, int errorCode) {
                    loadingDialog.dismiss();
                    ToastUtil.show(R.string.text_image_donwload_failed);
                }
            });

        } else {
            finishWithImage(sourceUri, new File(sourceUri.getPath()));
        }

    }

    private MyImageFragment myImageFragment;

    /**
     * Same flow as onFolderSelected, but the back stack entry is unnamed.
     */
    @Override
    public void onPictureCategorySelected(PictureModel model) {
        PictureListFragment fragment = PictureListFragment.newInstance(model);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.sub_fragment_container, fragment);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commitAllowingStateLoss();
    }

    /**
     * Has two exits. With a crop intent, the editor is started and its result arrives later in
     * onActivityResult. Without one, the result is set here and the activity finishes.
     */
    public void finishWithImage(Uri uri, File imageFile){
        Intent resultIntent = (Intent) getIntent().getParcelableExtra(EXTRA_CROP_INTENT);
        if (resultIntent != null) {
            // remote_path carries the original URI string, and sourceUri is a file URI of the
            // local copy for the editor.
            resultIntent.putExtra("remote_path", uri.toString());
            if (imageFile != null) {
                resultIntent.putExtra("sourceUri", Uri.fromFile(imageFile));
            }
            ImageEditorActivity.startWithIntent(PhotoSelectActivity.this, resultIntent, REQUEST_CODE_CROP);
        } else {
            // Copying the launching intent returns the caller's own extras along with the pick.
            resultIntent = new Intent(getIntent());
            resultIntent.putExtra("sourceUri", uri);
            resultIntent.putExtra("remote_path", uri.toString());
            if (imageFile != null) {
                resultIntent.putExtra(EXTRA_FILE, imageFile.getAbsolutePath());
            }
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * A guest is sent to login only when the model has a null getmName and some thumbnail. Among
     * the remaining models, only those whose getmName is empty are turned into images.
     */
    @Override
    public void onPictureSelected(PictureModel model) {
        if (!DefaultUserRepo.getInstance().isLogin() && model.getmName() == null &&
                (model.getmThumbNail() != null || model.getmThumb() != null)) {
            LoginProvider.openLogin(this, "海报图片库");
            return;
        } else {
            if (TextUtils.isEmpty(model.getmName())) {
                // An id that is already a URL is used as is; otherwise it is appended to
                // HttpConfig.IMAGE_HOST, e.g. "p/1.jpg" becomes IMAGE_HOST + "p/1.jpg".
                String path = StringUtils.isUrl(model.getmId()) ? model
                        .getmId() : HttpConfig.IMAGE_HOST + model.getmId();
                handleImageUri(Uri.parse(path));
            }
        }
    }

    @Override
    public void onImageClick(UserImageManager.UserImage data) {
        // The stored url goes through ApiUrl.getImageUrl before download.
        String path = ApiUrl.getImageUrl(data.url, 0);
        handleImageUri(Uri.parse(path));
    }

    /**
     * Serves the prebuilt fragments list by position instead of creating pages on demand, so
     * getItem always returns the same instances.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

}
