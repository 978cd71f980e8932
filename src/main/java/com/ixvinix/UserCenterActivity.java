/*
 * Shows the logged-in user's name and avatar, and sends taps on the menu rows to personal
 * information, feedback, password change or logout. Changing the avatar is a chain of activity
 * results. Tapping the face opens a chooser. An album pick (request 2) or a camera capture
 * (request 1) goes to the system crop activity (request 0). The cropped file is then shown,
 * uploaded as multipart, and the server path it returns is saved to the user record by a second
 * request. protraitPath and protraitFile tie these steps together, and the local file path is kept
 * in per-user preferences so that loadUserPic can show it before falling back to the network
 * image.
 */
package com.ixvinix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinix.bean.Users;
import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.FileUtils;
import com.ixvinix.tool.ImageUtils;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心界面
 *
 */
public class UserCenterActivity extends BaseActivity {
    /**
     * Passed as outputX and outputY to the crop intent; with aspectX and aspectY both 1, the crop
     * result is a 200 by 200 square.
     */
    private static final int CROP = 200;// 裁剪
    /**
     * Both camera captures and crop outputs are written here; getCameraTempFile and
     * getUploadTempFile create the directory when it is missing.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lvyou/Portrait/";// 上传头像的保存地址
    /**
     * Absolute path of the most recently generated camera or crop file; onActivityResult case 0
     * reads it, and it is stored as "imgsd" after a successful update.
     */
    private String protraitPath;
    /**
     * File for protraitPath; its existence is checked after cropping, and it is sent as the
     * "photo" upload part.
     */
    private File protraitFile;
    private Bitmap protraitBitmap;

    /**
     * Capture target remembered across the camera activity, because the camera result is read from
     * this field and not from the returned Intent.
     */
    private Uri origUri;
    /**
     * The Uri most recently handed to another activity as EXTRA_OUTPUT.
     */
    private Uri cropUri;
    /**
     * Preferences file named after the user's uid, so each account keeps its own "imgsd" entry.
     */
    private SharedPreferences pref;

    private LinearLayout user_center_exist;
    private FinalHttp fh = null;
    private FinalBitmap finalBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);
        initView();
    }

    private ImageView mBack;// 返回按钮
    private ImageView mImageViewFace;// 头像
    private TextView mTextViewName;// 姓名

    private LinearLayout mLayoutInformation;// 个人信息
    private LinearLayout mLayoutChange;// 密码修改
    private LinearLayout mLayoutOpinion;// 意见反馈

    private void initView() {
        // The session must already hold a Users object; its uid names the preferences file, so
        // this has to run before loadUserPic reads "imgsd".
        pref = getSharedPreferences(session.getUsers().getUid(),
                Context.MODE_PRIVATE);
        fh = new FinalHttp();

        mBack = (ImageView) findViewById(R.id.user_center_back);
        mImageViewFace = (ImageView) findViewById(R.id.user_center_face);
        mTextViewName = (TextView) findViewById(R.id.user_center_name);
        mLayoutInformation = (LinearLayout) findViewById(R.id.user_center_information);
        mLayoutChange = (LinearLayout) findViewById(R.id.user_center_change);
        mLayoutOpinion = (LinearLayout) findViewById(R.id.user_center_opinion);
        user_center_exist = (LinearLayout) findViewById(R.id.user_center_exist);

        mBack.setOnClickListener(UIHelper.finish(this));
        mImageViewFace.setOnClickListener(editerClickListener);
        mLayoutInformation.setOnClickListener(viewClickListener);
        mLayoutChange.setOnClickListener(viewClickListener);
        mLayoutOpinion.setOnClickListener(viewClickListener);
        user_center_exist.setOnClickListener(viewClickListener);

        mTextViewName.setText(session.getUsers().getName());

        // Called last because it needs both pref and mImageViewFace, which are set above.
        loadUserPic();

    }

    /**
     * 用户退出
     */
    private void userExist() {
        // With no user in the session it only shows a toast; otherwise it sends a logout GET with
        // c=user, a=logout, the token and the uid.
        String url = getString(R.string.BASEURL);
        Users users = session.getUsers();
        if (users == null) {
            showToast("已经退出");
        } else {// 在线退出

            AjaxParams params = new AjaxParams();
            params.put("c", "user");
            params.put("a", "logout");
            params.put("token", users.getToken());
            params.put("uid", users.getUid());

            // The progress dialog opens in onStart and closes in both onSuccess and onFailure; on
            // failure the session data is left untouched.
            fh.get(url, params, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    stopProgressDialog();
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onStart() {
                    startProgressDialog();
                    super.onStart();
                }

                @Override
                public void onSuccess(String t) {
                    stopProgressDialog();
                    // The name is read before it is cleared, because the setters below null it.
                    showToast("账号:" + session.getUsers().getName() + "已成功退出");
                    // Clears the fields on the session's Users object, marks the session logged
                    // out, and persists "login_status" as "false".
                    session.getUsers().setIsactive(null);
                    session.getUsers().setLast_login_at(null);
                    session.getUsers().setMob(null);
                    session.getUsers().setName(null);
                    session.getUsers().setToken(null);
                    session.getUsers().setUid(null);
                    session.setLogin(false);
                    UserCenterActivity.this.finish();
                    super.onSuccess(t);
                    saveMessage("login_status", "false");
                    finish();

                }
            });
        }
    }

    /**
     * 点击监听事件
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AppContext aContext = (AppContext) getApplication();
            // Every row in this listener is behind the network check, including the password row,
            // which only shows a toast.
            if (!aContext.isNetworkConnected()) {
                Toast.makeText(UserCenterActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.user_center_information:
                        intent.setClass(UserCenterActivity.this,
                                InformationListActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.user_center_change:
                        Toast.makeText(UserCenterActivity.this, "敬请期待！", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.user_center_opinion:
                        intent.setClass(UserCenterActivity.this,
                                UserOpinionActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.user_center_exist:
                        userExist();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 点击头像事件监听
     */
    private View.OnClickListener editerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Order matters: imageChooseItem maps position 0 to the album and position 1 to the
            // camera.
            final CharSequence[] items = {
                    getString(R.string.img_from_album),
                    getString(R.string.img_from_camera)};

            imageChooseItem(items);
        }
    };

    /**
     * 获取裁剪后图片的存放地址
     *
     * @param uri 原图片地址
     * @return 裁剪图片的Uri地址
     */
    private Uri getUploadTempFile(Uri uri) {
        Uri cropUri = null;
        String IMAGE_FILE_NAME = "";
        // Returns null and shows a toast when external storage is not mounted; otherwise the save
        // directory is created if needed.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            UIHelper.ToastMessage(UserCenterActivity.this, "无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());

        // A path for the source Uri is resolved only to take its extension; the non-standard-Uri
        // helper is tried first, then ImageUtils.getAbsoluteImagePath when that returns empty.
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

        // 如果是标准Uri
        if (StringUtils.isEmpty(thePath)) {
            thePath = ImageUtils.getAbsoluteImagePath(this, uri);
        }
        String ext = FileUtils.getFileFormat(thePath);
        // A source path ending in ".png" gives "png", so the name becomes
        // "lvyou_crop_<yyyyMMddHHmmss>.png"; an empty extension falls back to "jpg".
        ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
        // 照片命名
        IMAGE_FILE_NAME = "lvyou_crop_" + timeStamp + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + IMAGE_FILE_NAME;
        // Overwrites the shared portrait fields, so from here on protraitFile points at the crop
        // output rather than the camera capture.
        protraitFile = new File(protraitPath);

        cropUri = Uri.fromFile(protraitFile);
        // Only cropUri is replaced; origUri still holds the camera capture target.
        this.cropUri = cropUri;
        return this.cropUri;
    }

    /**
     * 拍照后照片的存放地址
     *
     * @return 返回Uri地址
     */
    private Uri getCameraTempFile() {
        Uri imageFilePath = null;
        String IMAGE_FILE_NAME = "";
        // Uses the same mount check as getUploadTempFile; camera files are always named with a
        // ".jpg" extension.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            UIHelper.ToastMessage(UserCenterActivity.this, "无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
        // 用当前时间给取得的图片命名
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        IMAGE_FILE_NAME = "lvyou_camera_" + timeStamp + ".jpg";
        protraitPath = FILE_SAVEPATH + IMAGE_FILE_NAME;
        protraitFile = new File(protraitPath);

        imageFilePath = Uri.fromFile(protraitFile);
        this.cropUri = imageFilePath;
        // origUri is set to the capture target so that onActivityResult case 1 can find the photo
        // without relying on the returned Intent.
        this.origUri = this.cropUri;
        return this.cropUri;
    }

    /**
     * 图片选择
     *
     * @param items 选择选项卡
     */
    public void imageChooseItem(CharSequence[] items) {
        AlertDialog imageDialog = new AlertDialog.Builder(UserCenterActivity.this)
                .setTitle("上传头像")
                .setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // 判断条件
                        if (item == 0) {
                            startImagePick();
                        } else if (item == 1) {
                            startActionCamera();
                        }
                    }
                }).create();
        imageDialog.show();
    }

    /**
     * 选择图片裁剪
     */
    private void startImagePick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        // Request code 2; onActivityResult case 2 passes data.getData() to the crop step.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);

    }

    /**
     * 拍照裁剪
     */
    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1; when storage is not mounted, getCameraTempFile returns null and that
        // null becomes the output extra.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(intent, 1);
    }

    /**
     * 拉伸图片
     */
    private void startActionCrop(Uri data) {
        // Request code 0; the crop writes to the file named by getUploadTempFile, whose result
        // onActivityResult case 0 reads back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");// 设置数据源
        // getUploadTempFile must run before the crop starts, because it sets the protraitFile that
        // case 0 checks.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
        intent.putExtra("crop", "true");// 发送裁剪信号
        intent.putExtra("aspectX", 1);// X方向上的比例
        intent.putExtra("aspectY", 1);// Y方向上的比例
        intent.putExtra("outputX", CROP);// 裁剪区的宽
        intent.putExtra("outputY", CROP);// 裁剪区的高
        intent.putExtra("scale", true);// 是否保留比例
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results for any request are ignored, and the current avatar stays.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:// 裁剪
                // The crop result is read from the file at protraitPath, not from the Intent; it
                // is loaded as a 62 by 62 thumbnail and rounded with radius 50 before display.
                if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
                    // 使用ImageUtils工具类得到图片
                    protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,
                            62, 62);
                    // 获得圆角图片
                    Bitmap bitmap = ImageUtils.getCircleBitmap(protraitBitmap,
                            50.0f);
                    mImageViewFace.setImageBitmap(bitmap);

                } else {
                    showToast("图像不存在，上传失败!");
                    // This break skips the upload when the crop file is missing.
                    break;
                }
                uploadNewPhoto();
                break;
            case 1:// 拍照
                // The captured photo is found through origUri, which getCameraTempFile set before
                // capture.
                startActionCrop(this.origUri);
                break;
            case 2:// 选择图片
                startActionCrop(data.getData());
                break;
        }
    }

    private void uploadNewPhoto() {
        // Request routing goes in the query string; the token, uid and photo file go as body
        // parameters.
        String url = getString(R.string.BASEURL) + "?c=Upload&&a=uploads";

        AjaxParams params = new AjaxParams();
        params.put("token", session.getUsers().getToken());
        params.put("uid", session.getUsers().getUid());

        // If the file cannot be opened, the exception is printed and the post is still sent
        // without a photo part.
        try {
            params.put("photo", protraitFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        fh.addHeader("Connection", "Keep-Alive");
        fh.addHeader("enctype", "multipart/form-data");
        fh.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                stopProgressDialog();
                Log.d("myDebug", "异常错误");
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onStart() {
                startProgressDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                System.out.println("t:" + t);
                stopProgressDialog();
                // 去除首字节,否则无法转成json对象
                String s = t;
                // A leading U+FEFF byte order mark is stripped, because JSONObject would reject
                // it.
                if (t != null && t.startsWith("\ufeff")) {
                    s = t.substring(1);
                }
                parsing(s);
            }
        });
    }

    /**
     * Expects a shape like {"status":true,"info":[{"pic":...}]}. The loop keeps the last pic, so
     * with two entries the second wins, and an empty array passes "" to changePhoto. A JSON error
     * is only printed.
     */
    public void parsing(String t) {
        try {
            JSONObject object = new JSONObject(t);
            String pic = "";
            if (object.getBoolean("status")) {
                JSONArray jsonArray = object.getJSONArray("info");
                for(int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    pic = jsonObject.getString("pic");
                    Log.d("myDebug","pic:"+pic);
                }

                changePhoto(pic);

            } else {
                showToast("上传失败，仅支持jpg,gif,png,jpeg格式");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends c=user, a=update with the uploaded server path as "img"; picPath is final so the
     * callback can pass it on to parsingChange.
     */
    private void changePhoto(final String picPath) {
        String url = getString(R.string.BASEURL);

        AjaxParams params = new AjaxParams();
        params.put("c", "user");
        params.put("a", "update");
        params.put("token", session.getUsers().getToken());
        params.put("uid", session.getUsers().getUid());
        params.put("img", picPath);

        fh.get(url, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                stopProgressDialog();
                Log.d("myDebug", "异常错误");
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onStart() {
                startProgressDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                System.out.println("t:" + t);
                stopProgressDialog();
                // 去除首字节,否则无法转成json对象
                String s = t;
                if (t != null && t.startsWith("\ufeff")) {
                    s = t.substring(1);
                }
                parsingChange(s, picPath);
            }
        });
    }

    public void parsingChange(String t, String picPath) {
        try {
            JSONObject user = new JSONObject(t);
            // On a true status it updates the session image, rewrites every stored login field,
            // and records the local crop path under "imgsd" so loadUserPic can show it next time
            // without downloading.
            if (user.getBoolean("status")) {
                Users users = session.getUsers();
                session.getUsers().setImg(picPath);
                saveMessageToLocal(users, picPath);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("imgsd", protraitPath);
                editor.commit();
                showToast("更新头像成功！");

            } else {
                showToast("更新头像失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists each Users field through saveMessage and marks the session logged in;
     * Integer.parseInt throws NumberFormatException if the uid is not a decimal number.
     */
    private void saveMessageToLocal(Users users, String picPath) {
        saveMessage("login_status", "true");
        saveMessage("isactive", users.getIsactive());
        saveMessage("last_login_at", users.getLast_login_at());
        saveMessage("mob", users.getMob());
        saveMessage("name", users.getName());
        saveMessage("token", users.getToken());
        saveMessage("uid", users.getUid());
        saveMessage("img", picPath);
        session.setLogin(true);
        session.setLoginUid(Integer.parseInt(users.getUid()));
    }

    private void loadUserPic() {
        String storageStatus = Environment.getExternalStorageState();
        String imgSD = pref.getString("imgsd", "");

        File file = new File(imgSD);
        // The locally saved crop is preferred only when storage is mounted and the file still
        // exists.
        if (!StringUtils.isEmpty(imgSD) && imgSD != null
                && storageStatus.equals(Environment.MEDIA_MOUNTED) && file.exists()) {
            protraitBitmap = ImageUtils.loadImgThumbnail(imgSD, 62, 62);
            // 获得圆角图片
            Bitmap bitmap = ImageUtils.getCircleBitmap(protraitBitmap, 50.0f);
            mImageViewFace.setImageBitmap(bitmap);
            Log.d("myDebug", "加载SD卡头像");
        } else {
            String imgURL = session.getUsers().getImg();
            if (!(StringUtils.isEmpty(imgURL) || imgURL == null)) {
                // The stored image value is a path relative to the HOST string resource.
                String img = getString(R.string.HOST) + imgURL;
                finalBitmap = FinalBitmap.create(getApplicationContext());// 初始化FinalBitmap模块

                // The default face shows while loading and when loading fails; bitmaps are limited
                // to 62 by 62.
                finalBitmap.configLoadfailImage(R.drawable.user_default_face);
                finalBitmap.configLoadingImage(R.drawable.user_default_face);
                finalBitmap.configBitmapMaxWidth(62);
                finalBitmap.configBitmapMaxHeight(62);
                finalBitmap.configBitmapLoadThreadSize(5);
                finalBitmap.configMemoryCachePercent(0.5f);
                // FinalBitmap loads the image into the view asynchronously.
                finalBitmap.display(mImageViewFace, img);

                Bitmap mBitmap = null;
                if (mBitmap == null) {
                    mBitmap = ImageUtils.getCircleBitmap(
                            finalBitmap.getBitmapFromCache(img), 50.0f);
                }
                if (mBitmap == null) {
                    mBitmap = ImageUtils.getCircleBitmap(
                            finalBitmap.getBitmapFromDiskCache(img), 50.0f);
                }
                if (mBitmap == null) {
                    mBitmap = ImageUtils.getCircleBitmap(
                            finalBitmap.getBitmapFromMemoryCache(img), 50.0f);
                } else {
                    Bitmap bitmap = ImageUtils.getCircleBitmap(mBitmap, 50.0f);
                    mImageViewFace.setImageBitmap(bitmap);
                }
            }
            Log.d("myDebug", "加载网络头像");
        }
    }
}
