/*
 * Collects a trip-companion posting (title, trip type, start and end dates, departure,
 * destination, party size, contact, description and an optional photo) and posts it to the server.
 * Picking a photo opens a chooser for the gallery or camera; onActivityResult resolves the image
 * on a background thread, writes a compressed "thumb_" copy into imgFile and hands a preview back
 * through a Handler. On submit, after network, login and field checks, the form goes straight to
 * submitRegister when imgFile is null. Otherwise uploadNewPhoto runs first, and its response
 * handler parsingPhoto calls submitRegister with the returned pic path. A successful post clears
 * the temporary image property, sets result code 15 and finishes.
 */
package com.ixvinix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.FileUtils;
import com.ixvinix.tool.ImageUtils;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发起驴友的
 *
 */
public class JbcyFaQiActivity extends BaseActivity {

	private ImageView mBack;     // 返回按钮
	private ImageView  mImageViewPic;  // 上传图片
	
	/**
	 * One FinalHttp instance serves both the photo upload and the form post.
	 */
	private FinalHttp fh = null;

	/**
	 * Key under which the thumbnail path is stored through AppContext.setProperty after a photo is
	 * prepared; the session removes it after a successful post.
	 */
	private String tempTweetImageKey = "temp_tweet_image";
	/**
	 * Stays null until a photo has been compressed; the submit handler uses its null-ness to
	 * decide whether the upload step runs first.
	 */
	private File imgFile;
	/**
	 * Set to the target path before the camera starts, or to the resolved gallery path, and used
	 * later as the source for the preview and the compressed copy.
	 */
	private String theLarge;// 上传的图片原图
	private String theThumbnail;// 上传图片的缩略图
	private InputMethodManager imm;
	private LinearLayout mLayoutStartTime;  // 出发时间
	private LinearLayout mLayoutEndTime;    // 结束时间
	/**
	 * These six fields are written only by the date listeners and are read only to build the date
	 * strings shown in the edit texts.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	private DatePickerDialog dpDialog;
	private DatePickerDialog endDialog;
	private TextView mTextViewSubtract;    // 减
	private TextView mTextViewAdd;         // 增
	/**
	 * Starts at 1; the subtract listener keeps it at least 1, add has no upper bound, and it is
	 * sent as the string peopleNum.
	 */
	private int nummber = 1;              // 结伴人数
	private Spinner mSpinnerType;       // 类型
	private EditText mEditTextEndAddress;   // 目的地
	private EditText mEditTextStartAddress;  // 出发地
	private TextView mTextViewNummber;   // 结伴人数
	private EditText mEditTextInfo;       // 联系方式
	private EditText mEditTextContent;   // 内容
	private EditText mEditTextStartTime;  // 出发时间
	private EditText mEditTextEndTime;  // 结束时间
	private Button mButtonSubmit;      //提交按钮
	/**
	 * Both strings are overwritten from the edit texts in getEditContent at submit time, so
	 * whatever the fields show is what gets sent.
	 */
	private String startDate = "";
	private String endDate = "";
	private EditText mEditTextTitle;
	private String title ="";//标题
	/**
	 * Stays empty unless parsingPhoto fills it from an upload response.
	 */
	private String pic="";//上传的图片地址
	/**
	 * Set only by the spinner listener, not by getEditContent; the empty check in the submit
	 * handler covers the case where no selection was reported.
	 */
	private String type ="";//类型
	private String endAddress ="";//目的地地址
	private String startAddress ="";//出发地地址
	private String info ="";
	private String content="";
	/**
	 * Spinner labels; catalogSelectedListener maps positions 0 and 1 to the same strings, so
	 * reordering this array means changing that switch too.
	 */
	private String[] mSelect = { "自助游", "自驾游" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jbcy_faqi);
		// Views and listeners are wired first; the two date dialogs are built next, before any
		// click can reach dateEditListener or endDateEditListener.
		initView();
		initDate();
		initEndDate();
	}

	
	
	
	
	private void initView() {
		fh = new FinalHttp();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 键盘管理器
		mBack = (ImageView) findViewById(R.id.jbcy_faqi_back);
		mImageViewPic = (ImageView) findViewById(R.id.jbcy_faqi_pic);
		mEditTextTitle = (EditText) findViewById(R.id.jbcy_faqi_title);
		mSpinnerType = (Spinner) findViewById(R.id.faqi_type);
		mLayoutStartTime = (LinearLayout) findViewById(R.id.faqi_start_time);
		mLayoutEndTime = (LinearLayout) findViewById(R.id.faqi_end_time);
		mEditTextStartTime = (EditText) findViewById(R.id.faqi_start_time_edit);
		mEditTextEndTime = (EditText) findViewById(R.id.faqi_end_time_edit);
		mEditTextEndAddress = (EditText) findViewById(R.id.faqi_end_address);
		mEditTextStartAddress = (EditText) findViewById(R.id.faqi_start_address);
		mTextViewSubtract = (TextView) findViewById(R.id.faqi_subtract);
		mTextViewAdd = (TextView) findViewById(R.id.faqi_add);
		mTextViewNummber = (TextView) findViewById(R.id.faqi_nummber);
		mEditTextInfo = (EditText) findViewById(R.id.faqi_info);
		mEditTextContent = (EditText) findViewById(R.id.faqi_brief);
		mButtonSubmit = (Button) findViewById(R.id.faqi_submit);
		
		mBack.setOnClickListener(UIHelper.finish(this));
		mTextViewSubtract.setOnClickListener(subtractClickListener);
		mTextViewAdd.setOnClickListener(addClickListener);
		mLayoutStartTime.setOnClickListener(dateEditListener);
		mLayoutEndTime.setOnClickListener(endDateEditListener);
		mImageViewPic.setOnClickListener(pickClickListener);
		mButtonSubmit.setOnClickListener(submitClickListener);
		// Shows the initial count of 1 before any button is pressed.
		mTextViewNummber.setText(String.valueOf(nummber));
		initTypeAndDate(); // 类型 和日期选择器
	}
	
	private View.OnClickListener subtractClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Example: at 2 a press gives 1; at 1 a press only shows the toast and the count stays
			// 1.
			if (nummber > 1) {
				nummber--;
				mTextViewNummber.setText(String.valueOf(nummber));
			} else {
				showToast("不能少于1人");
			}
		}
	};

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			nummber ++;
			mTextViewNummber.setText(String.valueOf(nummber));
		}
	};
	/*
	 * 初始化时间
	 */
	private void initDate() {
		// The dialog opens on today's date, but the start fields keep their values until the user
		// confirms a date in it.
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		Date mDate = new Date();
		mCalendar.setTime(mDate);
		int startYear = mCalendar.get(Calendar.YEAR);
		int startMonth = mCalendar.get(Calendar.MONTH);
		int startDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		dpDialog = new DatePickerDialog(this, dateSetListener, startYear,
				startMonth, startDay);
	}
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, as DatePicker reports it; updateDate adds 1 when
			// formatting.
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;
			updateDate();
		}
	};

	private void updateDate() {
		// Format is year-month-day with no zero padding: month index 0 and day 5 give the suffix
		// "-1-5".
		startDate = new StringBuilder(String.valueOf(startYear)).append("-")
				.append(startMonth + 1).append("-").append(startDay).toString();
		mEditTextStartTime.setText(startDate);
	}
	
	private View.OnClickListener dateEditListener = new View.OnClickListener() {
		public void onClick(View v) {
			dpDialog.show();
		}
	};
	/*
	 * 初始化结束时间
	 */
	private void initEndDate() {
		// Built the same way as the start dialog, so the end picker also opens on today's date.
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		Date mDate = new Date();
		mCalendar.setTime(mDate);
		int startYear = mCalendar.get(Calendar.YEAR);
		int startMonth = mCalendar.get(Calendar.MONTH);
		int startDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		endDialog = new DatePickerDialog(this, endDateSetListener, startYear,
				startMonth, startDay);
	}
	
	private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			updateEndDate();
		}
	};

	private void updateEndDate() {
		// Same unpadded year-month-day format as updateDate.
		endDate = new StringBuilder(String.valueOf(endYear)).append("-")
				.append(endMonth + 1).append("-").append(endDay).toString();
		mEditTextEndTime.setText(endDate);
	}
	
	
	private View.OnClickListener endDateEditListener = new View.OnClickListener() {
		public void onClick(View v) {
			endDialog.show();
		}
	};
	/**
	 * 获取编辑控件中的信息
	 */
	private void getEditContent() {
		// Reads the visible text rather than the picker fields, so text typed directly into a date
		// box overrides a picked date.
		startDate = mEditTextStartTime.getText().toString();
		endDate = mEditTextEndTime.getText().toString();
		title = mEditTextTitle.getText().toString();
		endAddress = mEditTextEndAddress.getText().toString();
		startAddress = mEditTextStartAddress.getText().toString();
		info = mEditTextInfo.getText().toString();
		content = mEditTextContent.getText().toString();
	}
	
	/**
	 * 下拉框
	 */
	private void initTypeAndDate() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mSelect);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerType.setAdapter(adapter);
		mSpinnerType.setPrompt("选择类型");
		mSpinnerType.setOnItemSelectedListener(catalogSelectedListener);
	}
	
	//类型选择
	private AdapterView.OnItemSelectedListener catalogSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Positions match mSelect; any other index falls back to the first type.
			switch (position) {
			case 0:
				type ="自助游"; 
			break;
			case 1:
				type ="自驾游";
			break;

			default:
				type ="自助游";
			break;
			}
			Log.d("myDebug", "类型测试："+type);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			type ="自助游";
		}
	};
	
	private View.OnClickListener submitClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// 关闭软键盘imm.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// 判断网络状态
			AppContext ac = (AppContext)getApplication();
			// Checks run in order: network, then login, then the form fields; the first failure
			// shows a toast and nothing is sent.
			if(!ac.isNetworkConnected()){
				showToast(getString(R.string.network_not_connected));			
			}else if(!session.isLogin()){ 
				// 如果用户尚未登录
				showToast("请登录后再发表评论！");
				// Opens the login screen while this form stays underneath on the back stack.
				Intent intent = new Intent(JbcyFaQiActivity.this,UserLoadActivity.class);
				startActivity(intent);				
			}else{
				// Refreshes the string fields from the edit texts so validation and submission see
				// the current input.
				getEditContent();
				// Only the first empty field in this order is reported per press.
				if(StringUtils.isEmpty(startDate)){
					showToast("请选择开始时间");
				}else if(StringUtils.isEmpty(endDate)){
					showToast("请选择结束时间");
				}else if(StringUtils.isEmpty(title)){
					showToast("请输入标题");
				}else if(StringUtils.isEmpty(type)){
					showToast("请输入类型");
				}else if(StringUtils.isEmpty(endAddress)){
					showToast("请输入目的地");
				}else if(StringUtils.isEmpty(startAddress)){
					showToast("请输入出发地");
				}else if(StringUtils.isEmpty(info)){
					showToast("请输入联系信息");
				}else if(StringUtils.isEmpty(content)){
					showToast("请输入简介");
				}else{
					// Without a prepared photo the form is posted directly with pic as it
					// currently stands, which is empty unless an earlier upload set it.
					if (imgFile== null) {
						//没有图片的就提交注册
						submitRegister(session.getUsers().getUid(), session.getUsers().getToken(), title, pic,
								type, startDate, endDate, endAddress, startAddress, String.valueOf(nummber), info, content);
					}else{
						// The form post continues later in parsingPhoto once the upload response
						// arrives.
						uploadNewPhoto();
					}
				}
			}
		}
	};
	

	/**
	 * 选择图片来源
	 */
	public void imageChooseItem(CharSequence[] items) {
		// Item indices follow the array built in pickClickListener: 0 is the album and 1 is the
		// camera.
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(R.string.ui_insert_image).setIcon(android.R.drawable.btn_star)
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// 判断单击的是拍照还是相册选择
				if (item == 0) {
					// Before KitKat a GET_CONTENT chooser is used, later an ACTION_PICK on
					// external images; both use request code 0, which onActivityResult treats as
					// the gallery path.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						// 激活系统图库，选择一张图片
						Intent intent = new Intent();
						// 开启Pictures画面Type设定为image
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
					}else {
						// 激活系统图库，选择一张图片
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// 开启Pictures画面Type设定为image
						intent.setType("image/*");
						startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
					}
				} else if (item == 1) {
					// 激活系统相机,拍照
					String savePath = "";
					// 判断sd卡是否存在
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// savePath is set only when external storage is mounted; otherwise it
						// stays empty and the toast below is shown instead of launching the
						// camera.
						savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lvyou/Camera/";
						File savedir = new File(savePath);
						if (!savedir.exists()) {
							savedir.mkdirs();
						}
					}
					if (StringUtils.isEmpty(savePath)) {
						UIHelper.ToastMessage(JbcyFaQiActivity.this, "无法保存照片，请检查SD卡是否挂载");
					}else{
						// A timestamped name keeps each capture in its own file, for example
						// lvyou_ followed by the 14 timestamp digits and .jpg.
						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						String fileName = "lvyou_" + timeStamp + ".jpg";
						File out = new File(savePath, fileName);
						Uri uri = Uri.fromFile(out);
						// Recorded before launching because the request-1 branch of
						// onActivityResult reads the photo from theLarge, not from the returned
						// intent.
						theLarge = savePath + fileName;
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// Request code 1 selects the camera branch in onActivityResult.
						startActivityForResult(intent, 1); // 启动照相
					}
					
				}
			}
		}).create();
		imageDialog.show();
	}
	
	private View.OnClickListener pickClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Array order fixes the indices that imageChooseItem tests.
			CharSequence[] items = {getString(R.string.img_from_album),
					getString(R.string.img_from_camera)};
			imageChooseItem(items); // 选择图片
		}
	};
	/**
	 * 从相册选择和拍照得到的照片处理
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent imageReturnIntent) {
		// Cancelled or failed results are ignored, leaving any earlier photo and imgFile as they
		// were.
		if (resultCode == Activity.RESULT_OK) {
			// 获取图片路径
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1 && msg.obj != null) {
						mImageViewPic.setImageBitmap((Bitmap) msg.obj);
					}
				}
			};
			// Decoding and compressing run off the main thread; only the finished preview is
			// posted back.
			new Thread() {
				private String selectedImagePath;
				@Override
				public void run() {
					Bitmap img = null;
					// Gallery branch; it returns early without a result intent.
					if (requestCode == 0) {
						if (imageReturnIntent == null)
							return;
						Uri selectedImageUri = imageReturnIntent.getData();
						if (selectedImageUri != null) {
							selectedImagePath = ImageUtils.getImagePath(
									selectedImageUri, JbcyFaQiActivity.this);
						}
						// If no file path can be resolved, the bitmap is loaded straight from the
						// URI and theLarge keeps its earlier value.
						if (selectedImagePath != null) {
							theLarge = selectedImagePath;
						} else {
							img = ImageUtils.loadPicasaImageFromGalley(selectedImageUri, JbcyFaQiActivity.this);
						}
						// Example: a resolved path yields a 200 by 200 preview loaded from that
						// file.
						if (img == null && !StringUtils.isEmpty(theLarge)) {
							img = ImageUtils.loadImgThumbnail(theLarge, 200, 200);
						}
					} else if (requestCode == 1) {
						// 拍摄图片
						if (!StringUtils.isEmpty(theLarge)) {
							img = ImageUtils.loadImgThumbnail(theLarge, 200,200);
						}
					}
					// The upload file is prepared only when a preview bitmap was obtained;
					// otherwise imgFile keeps its previous value.
					if (img != null) {
						String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lvyou/Camera/";
						File savedir = new File(savePath);
						if (!savedir.exists()) {
							savedir.mkdirs();
						}

						String thumbFileName = FileUtils.getFileName(theLarge); // 原图
						String largeFilePath = savePath + thumbFileName;
						// An image already named thumb_ inside the save folder is used as-is,
						// which avoids producing a thumb_thumb_ name.
						if (thumbFileName.startsWith("thumb_")
								&& new File(largeFilePath).exists()) {
							theThumbnail = largeFilePath;
							imgFile = new File(theThumbnail);
						} else {
							// 生成上传的800宽度图片
							thumbFileName = "thumb_" + thumbFileName; // 图片名称
							theThumbnail = savePath + thumbFileName;
							if (new File(theThumbnail).exists()) {
								imgFile = new File(theThumbnail);
							} else {
								try {
									// 压缩上传的图片
									ImageUtils.createImageThumbnail(JbcyFaQiActivity.this, theLarge, theThumbnail, 800, 80);
									imgFile = new File(theThumbnail);
								} catch (IOException e) {
									e.printStackTrace();
									return;
								}
							}
						}
						// 保存动弹的图片地址
						AppContext ac = (AppContext) getApplication();
						// Stores the compressed file path under the temporary key so it survives
						// outside this activity.
						ac.setProperty(tempTweetImageKey, theThumbnail);
						Message msg = new Message();
						// what 1 is the value the handler checks before setting the image.
						msg.what = 1;
						msg.obj = img;
						handler.sendMessage(msg);
					}

				}
			}.start();
		}
	}

	/**
	 * Scales each axis independently to exactly width by height, so the aspect ratio is not kept:
	 * 400 by 200 into 100 by 100 uses factors 0.25 and 0.5.
	 */
	protected static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap
				.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}
	
	
	
	private void uploadNewPhoto() {
		String url = getString(R.string.BASEURL) + "?c=Upload&&a=uploads";
		AjaxParams params = new AjaxParams();
		// Token and uid come from the logged-in session user, which the submit handler has already
		// checked.
		params.put("token", session.getUsers().getToken());
		params.put("uid", session.getUsers().getUid());
		try {
			// If the file cannot be opened, the exception is only printed and the request goes out
			// without the photo part.
			params.put("photo", imgFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		fh.addHeader("Connection", "Keep-Alive");
		fh.addHeader("enctype", "multipart/form-data");
		fh.post(url, params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure the dialog is closed and the event is only logged; the form
						// post does not happen.
						stopProgressDialog();
						Log.d("myDebug", "异常错误");
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onStart() {
						// The progress dialog opened here is closed in onSuccess or onFailure.
						startProgressDialog();
						super.onStart();
					}

					/**
					 * 成功获取到数据后的操作
					 */
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println("t:"+t);
						stopProgressDialog();
						String s = t;
						// Strips a leading byte order mark, which would otherwise make JSONObject
						// parsing fail.
						if (t != null && t.startsWith("\uFEFF")) {
							s = t.substring(1);
						}
						parsingPhoto(s);
					}
				});
	}
	
	public void parsingPhoto(String t) {
		try {
			JSONObject object = new JSONObject(t);
			// A missing or non-boolean status throws JSONException, which leads to the generic
			// error toast.
			boolean status = object.getBoolean("status");
			if (status) {
				JSONArray jsonArray = object.getJSONArray("info");
				  // If the info array has several entries, pic ends up as the last one's value; an
				  // empty array leaves pic unchanged.
				  for(int i = 0; i < jsonArray.length(); i++){
		                 JSONObject jsonObject = jsonArray.getJSONObject(i);
		                 pic = jsonObject.getString("pic");
		                 Log.d("myDebug", "pic:"+pic);
		            }
				  // Continues the submission with the field values captured when submit was
				  // pressed.
				  submitRegister(session.getUsers().getUid(), session.getUsers().getToken(), title, pic,
							type, startDate, endDate, endAddress, startAddress, String.valueOf(nummber), info, content);
			} else {
				showToast("上传图片失败，仅支持jpg,gif,png,jpeg格式");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("异常错误");
		}
	}



	/*******************
	 * 
	 * 提交注册信息
	 *
	 *******************/
	private void submitRegister(String uid,String token, String title, String pic, 
			String type,String startTime, String endTime, String endAddress,
			String startAddress, String nummber, String info, String content) {
		// Both requests share the BASEURL string resource and differ only in the query parameters.
		String url = getString(R.string.BASEURL) + "?c=jb&a=add";
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		params.put("token", token);
		params.put("title", title);
		params.put("pic", pic);
		// Parameter names are the server's keys and must stay spelled exactly as here.
		params.put("tyles", type);
		params.put("senddate", startTime);
		params.put("enddate", endTime);
		params.put("destination", endAddress);
		params.put("departure", startAddress);
		// Here nummber is the String parameter, already converted from the field by the caller.
		params.put("peopleNum", nummber);
		params.put("contact", info);
		params.put("contect", content);
		fh.post(url, params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						stopProgressDialog();
						Log.d("myDebug", "提交异常错误");
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onStart() {
						startProgressDialog();
						super.onStart();
					}

					/**
					 * 成功获取到数据后的操作
					 */
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println("t:"+t);
						stopProgressDialog();
						String s = t;
						// Same byte order mark handling as the upload response.
						if (t != null && t.startsWith("\uFEFF")) {
							s = t.substring(1);
						}
						parsing(s);
					}
				});
	}
	
	public void parsing(String t) {
		try {
			JSONObject object = new JSONObject(t);
			boolean status = object.getBoolean("status");
			if (status) {
				showToast("发起结伴成功！");
				// Clears the temporary image key so a later posting does not pick it up.
				session.removeProperty(tempTweetImageKey);
    				Intent intent = new Intent();
    				// Result code 15 tells the calling activity that a posting was created.
    				setResult(15, intent);
    				finish();
			} else {
				// A false status keeps the form open with its input, so the user can submit again.
				showToast("发起结伴失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("数据异常");
		}
	}
	
	
}
