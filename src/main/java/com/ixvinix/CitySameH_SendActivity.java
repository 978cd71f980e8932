/*
 * Posts a text entry with an address and an optional picture. Picking an image from the album or
 * the camera leads to onActivityResult, which builds an upload copy on a background thread, sets
 * imgFile and shows a preview. On Send, the user must be logged in and the content must be
 * non-empty. Without an image, send() runs directly. With one, uploadNewPhoto posts the file
 * first, parsingPhoto stores the returned path in pic, and only then send() posts the entry. A
 * successful post returns result code 11 and closes the screen.
 */
package com.ixvinix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.FileUtils;
import com.ixvinix.tool.ImageUtils;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城联乡：发布心语（文字、地址、可选图片）
 */
public class CitySameH_SendActivity extends BaseActivity implements View.OnClickListener {

	private ImageView tclh_send_back;
	private EditText tclh_send_edit;
	private EditText tclh_relatop_writeraddress;
	private LinearLayout tclh_send_addimglinear;
	private ImageView tclh_send_defaultimg;
	private Button tclh_send_sendbtn;

	private FinalHttp fh = null;
	/**
	 * Property key under which the upload copy's path is saved, and which is removed after a
	 * successful post.
	 */
	private String tempTweetImageKey = "temp_tweet_image";
	/**
	 * Stays null until a picture has been prepared. Its null state decides whether Send uploads
	 * first or posts directly.
	 */
	private File imgFile;
	/**
	 * Full-size source path. It is set before the camera starts, because the camera writes to that
	 * file instead of returning the image.
	 */
	private String theLarge;// 上传的图片原图
	private String theThumbnail;// 上传图片的缩略图
	private String content = "";
	private String adds = "";
	/**
	 * Stays empty when no picture is attached; send() posts it as is.
	 */
	private String pic = "";// 上传后的图片地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citysameh_send);
		initUI();
	}

	private void initUI() {
		fh = new FinalHttp();
		tclh_send_back = (ImageView) findViewById(R.id.tclh_send_back);
		tclh_send_edit = (EditText) findViewById(R.id.tclh_send_edit);
		tclh_relatop_writeraddress = (EditText) findViewById(R.id.tclh_relatop_writeraddress);
		tclh_send_addimglinear = (LinearLayout) findViewById(R.id.tclh_send_addimglinear);
		tclh_send_defaultimg = (ImageView) findViewById(R.id.tclh_send_defaultimg);
		tclh_send_sendbtn = (Button) findViewById(R.id.tclh_send_sendbtn);
		tclh_send_back.setOnClickListener(UIHelper.finish(this));
		tclh_send_addimglinear.setOnClickListener(this);
		tclh_send_sendbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tclh_send_addimglinear:
			CharSequence[] items = { getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		case R.id.tclh_send_sendbtn:
			// The text and address are captured at click time; later edits do not affect a request
			// already in flight.
			content = tclh_send_edit.getText().toString();
			adds = tclh_relatop_writeraddress.getText().toString();
			if (!session.isLogin()) {
				showToast("请登录！");
			} else if (StringUtils.isEmpty(content)) {
				showToast("请输入内容");
			} else if (imgFile == null) {
				send();
			} else {
				uploadNewPhoto();
			}
			break;
		}
	}

	/**
	 * 选择图片来源
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(R.string.ui_insert_image).setIcon(android.R.drawable.btn_star)
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					// 相册
					Intent intent;
					// Older releases use a generic content picker, newer ones pick straight from
					// the media store. Both land in onActivityResult with request code 0.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						intent = new Intent();
						intent.setAction(Intent.ACTION_GET_CONTENT);
					} else {
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					}
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
				} else if (item == 1) {
					// 拍照
					String savePath = "";
					// Without mounted external storage, savePath stays empty and the empty check
					// below stops the camera from starting.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lvyou/Camera/";
						File savedir = new File(savePath);
						if (!savedir.exists()) {
							savedir.mkdirs();
						}
					}
					if (StringUtils.isEmpty(savePath)) {
						UIHelper.ToastMessage(CitySameH_SendActivity.this, "无法保存照片，请检查SD卡是否挂载");
					} else {
						// A second-resolution timestamp gives each photo its own name, e.g.
						// lvyou_20240101120000.jpg.
						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						String fileName = "lvyou_" + timeStamp + ".jpg";
						Uri uri = Uri.fromFile(new File(savePath, fileName));
						theLarge = savePath + fileName;
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, 1);
					}
				}
			}
		}).create();
		imageDialog.show();
	}

	/**
	 * 从相册选择和拍照得到的照片处理：预览缩略图，生成上传用的压缩图
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent imageReturnIntent) {
		// Cancelled or failed picks leave the current picture and preview unchanged.
		if (resultCode != Activity.RESULT_OK) return;
		// Created here on the UI thread, so handleMessage can touch the ImageView even though the
		// bitmap is built on the worker thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1 && msg.obj != null) {
					tclh_send_defaultimg.setImageBitmap((Bitmap) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap img = null;
				// Request code 0 is the album pick and 1 is the camera, matching the codes used in
				// imageChooseItem.
				if (requestCode == 0) {
					if (imageReturnIntent == null)
						return;
					Uri selectedImageUri = imageReturnIntent.getData();
					String selectedImagePath = null;
					if (selectedImageUri != null) {
						selectedImagePath = ImageUtils.getImagePath(selectedImageUri, CitySameH_SendActivity.this);
					}
					// A resolvable file path becomes the source. Otherwise the image is loaded
					// from the returned URI and theLarge keeps its old value.
					if (selectedImagePath != null) {
						theLarge = selectedImagePath;
					} else {
						img = ImageUtils.loadPicasaImageFromGalley(selectedImageUri, CitySameH_SendActivity.this);
					}
					// The 200x200 preview is built from theLarge only when no bitmap was loaded
					// yet.
					if (img == null && !StringUtils.isEmpty(theLarge)) {
						img = ImageUtils.loadImgThumbnail(theLarge, 200, 200);
					}
				} else if (requestCode == 1) {
					if (!StringUtils.isEmpty(theLarge)) {
						img = ImageUtils.loadImgThumbnail(theLarge, 200, 200);
					}
				}
				// No work is done unless there is both a preview and a source path; otherwise
				// imgFile keeps its previous value.
				if (img != null && !StringUtils.isEmpty(theLarge)) {
					String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lvyou/Camera/";
					File savedir = new File(savePath);
					if (!savedir.exists()) {
						savedir.mkdirs();
					}
					String thumbFileName = FileUtils.getFileName(theLarge);
					String largeFilePath = savePath + thumbFileName;
					// A picked file that is already a thumb_ copy in the save folder is reused as
					// is, so it is not prefixed twice.
					if (thumbFileName.startsWith("thumb_") && new File(largeFilePath).exists()) {
						theThumbnail = largeFilePath;
						imgFile = new File(theThumbnail);
					} else {
						// 生成上传的800宽度图片
						theThumbnail = savePath + "thumb_" + thumbFileName;
						if (new File(theThumbnail).exists()) {
							imgFile = new File(theThumbnail);
						} else {
							try {
								// Writes the copy at width 800 and quality 80. If this throws,
								// imgFile is not updated.
								ImageUtils.createImageThumbnail(CitySameH_SendActivity.this, theLarge, theThumbnail, 800, 80);
								imgFile = new File(theThumbnail);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					((AppContext) getApplication()).setProperty(tempTweetImageKey, theThumbnail);
					// The message carries the preview bitmap; its what value of 1 is the only one
					// handleMessage reacts to.
					handler.sendMessage(handler.obtainMessage(1, img));
				}
			}
		}.start();
	}

	/**
	 * 上传图片，成功后发布
	 */
	private void uploadNewPhoto() {
		// The upload goes to the Upload controller as a POST with the file as a multipart part,
		// while send() uses a GET.
		String url = getString(R.string.BASEURL) + "?c=Upload&a=uploads";
		AjaxParams params = new AjaxParams();
		params.put("token", session.getUsers().getToken());
		params.put("uid", session.getUsers().getUid());
		try {
			params.put("photo", imgFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The progress dialog opens in onStart and closes in both onFailure and onSuccess, so each
		// outcome dismisses it.
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopProgressDialog();
				showToast("上传图片失败");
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
				stopProgressDialog();
				String s = t;
				// Drops a leading byte-order mark, which would otherwise make the JSON parse fail.
				if (t != null && t.startsWith("\uFEFF")) {
					s = t.substring(1);
				}
				parsingPhoto(s);
			}
		});
	}

	private void parsingPhoto(String t) {
		try {
			JSONObject object = new JSONObject(t);
			if (object.getBoolean("status")) {
				JSONArray jsonArray = object.getJSONArray("info");
				// Each entry overwrites pic, so the last entry's path wins. An empty array leaves
				// pic unchanged and still posts.
				for (int i = 0; i < jsonArray.length(); i++) {
					pic = jsonArray.getJSONObject(i).getString("pic");
				}
				// Posting only after a successful upload ensures pic holds the server path rather
				// than a stale one.
				send();
			} else {
				showToast("上传图片失败，仅支持jpg,gif,png,jpeg格式");
			}
		} catch (JSONException e) {
			showToast("数据异常");
		}
	}

	/**
	 * 发布心语
	 */
	private void send() {
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "tclh");
		params.put("a", "add");
		params.put("uid", session.getUsers().getUid());
		params.put("token", session.getUsers().getToken());
		params.put("content", content);
		params.put("adds", adds);
		params.put("pic", pic);
		// Controller, action and all fields are sent as query parameters of a GET request.
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopProgressDialog();
				showToast("请求服务器异常");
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
				stopProgressDialog();
				String s = t;
				if (t != null && t.startsWith("\uFEFF")) {
					s = t.substring(1);
				}
				parsing(s);
			}
		});
	}

	private void parsing(String t) {
		try {
			JSONObject object = new JSONObject(t);
			if (object.getBoolean("status")) {
				showToast("发布成功！");
				// Clears the remembered upload copy path once the post succeeds.
				session.removeProperty(tempTweetImageKey);
				// MyFootprintActivity以请求码11重新加载列表
				setResult(11, new Intent());
				finish();
			} else {
				// A failure shows the server's info message, or the default text when info is
				// missing.
				showToast(object.optString("info", "发布失败！"));
			}
		} catch (JSONException e) {
			showToast("数据异常");
		}
	}
}
