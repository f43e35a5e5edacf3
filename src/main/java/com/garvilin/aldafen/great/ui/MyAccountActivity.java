/*
 * Shows and edits the signed-in member's profile, which lives in static UProfile fields: name,
 * sex, two phones, email, province, city, district, address and avatar. Each field dialog changes
 * only the on-screen view. A tap on ll_back runs check() against UProfile, then either finishes
 * or, if the email is valid, posts every value through saveAccount, which copies them back into
 * UProfile and persists them on success. Region pickers chain asynchronous requests that prefill
 * lower levels. The avatar goes from gallery or camera through onActivityResult and
 * PhotoPreviewActivity to getUpImage, which uploads on a background thread and reports to
 * successHandler.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.images.FormFile;
import com.android.images.HttpRequestUtil;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.Bitmaphelp;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.IProfile;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.aldafen.Constant;
import com.aldafen.CustomToast;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MyAccountActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener {

	/**
	 * ll_back saves or closes depending on check(); ll_config opens the web edit page.
	 */
	private LinearLayout ll_back, ll_config;
	/**
	 * These views hold the pending edits. saveAccount sends them and copies them into UProfile,
	 * and check() compares them against UProfile.
	 */
	private TextView et_username, et_phonenumber, et_email, et_address,
			et_phonenumber2, tv_sex, tv_province, tv_city, tv_district,
			tv_phonenumber_connect;
	private ImageView iv_header;
	private EditText tmpEditText;
	private int currentUpload = 0;
	/**
	 * Path of the picked or captured image waiting for preview. It is set to null when the camera
	 * is cancelled or the preview is rejected, and that stops the preview from opening.
	 */
	private String photoPathTemp;
	/**
	 * Path handed back by PhotoPreviewActivity when the user confirms.
	 */
	private String photoPath1;
	/**
	 * Request codes for startActivityForResult. onActivityResult branches on them, and myPhoto and
	 * myCamare receive them as arguments.
	 */
	private final static int FROMPHOTOS = 100; // 相册
	private final static int FROMCAMARE = 101; // 相机
	private static final int PREVIEW_PIC = 102;
	/**
	 * Becomes non-empty once getUpImage has run. saveAccount then returns result 102 instead of
	 * 100, and the upload thread reads and rewrites the file at this path.
	 */
	private String path = "";
	private Bitmap photo1;
	/**
	 * 1 means no field differs from UProfile. check() recomputes it on every back tap.
	 */
	private int editFlag = 1;
	/**
	 * Region lists from the latest response. showProvinces, showCities and showDistricts read
	 * them, so each fetch must store its list before it shows the list.
	 */
	private JSONArray dataProvinces, dataCities, dataDistricts;
	/**
	 * IDs picked in this session. While one is empty, the next level down is looked up by the
	 * displayed name instead of by ID.
	 */
	private String id_province = "", id_city = "", id_district = "";
	/**
	 * Drives the preselected item in setSex. Any value other than the second option preselects
	 * index 0.
	 */
	private String tmpSex = "男";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myaccount);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		ll_config = (LinearLayout) findViewById(R.id.ll_config);
		ll_config.setOnClickListener(this);

		iv_header = (ImageView) findViewById(R.id.iv_header);

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		// Server values can arrive as empty, as the word null, or as null wrapped in quotes. Only
		// other values are shown. If such a value is skipped, the view differs from UProfile, so
		// check() sees an edit and a back tap attempts a save.
		if (!UProfile.uSex.equals("") && !UProfile.uSex.equals("null")
				&& !UProfile.uSex.equals("\"null\"")) {
			tv_sex.setText(UProfile.uSex);
			tmpSex = UProfile.uSex;
		}

		et_username = (TextView) findViewById(R.id.et_username);
		et_username.setText(UProfile.uTrueName);

		et_phonenumber = (TextView) findViewById(R.id.et_phonenumber);
		if (!UProfile.uTel.equals("") && !UProfile.uTel.equals("\"null\"") && !UProfile.uTel.equals("null")) {
			et_phonenumber.setText(UProfile.uTel);
		}

		et_phonenumber2 = (TextView) findViewById(R.id.et_phonenumber2);
		// The second phone is hidden but still filled, compared in check() and sent by
		// saveAccount.
		et_phonenumber2.setVisibility(View.GONE);
		if (!UProfile.uTel1.equals("") && !UProfile.uTel1.equals("\"null\"") && !UProfile.uTel1.equals("null")) {
			et_phonenumber2.setText(UProfile.uTel1);
		}

		et_email = (TextView) findViewById(R.id.et_email);
		if (!UProfile.uEmail.equals("") && !UProfile.uEmail.equals("\"null\"") && !UProfile.uEmail.equals("null")) {
			et_email.setText(UProfile.uEmail);
		}

		tv_province = (TextView) findViewById(R.id.tv_provincename);
		if (!UProfile.uProvinceName.equals("") && !UProfile.uProvinceName.equals("\"null\"") && !UProfile.uProvinceName.equals("null")) {
			tv_province.setText(UProfile.uProvinceName);
		}

		tv_city = (TextView) findViewById(R.id.tv_cityname);
		if (!UProfile.uCityName.equals("") && !UProfile.uCityName.equals("\"null\"") && !UProfile.uCityName.equals("null")) {
			tv_city.setText(UProfile.uCityName);
		}

		tv_district = (TextView) findViewById(R.id.tv_districtname);
		if (!UProfile.uDistrictName.equals("") && !UProfile.uDistrictName.equals("\"null\"") && !UProfile.uDistrictName.equals("null")) {
			tv_district.setText(UProfile.uDistrictName);
		}

		et_address = (TextView) findViewById(R.id.et_address);
		et_address.setText(UProfile.uCommunityName);

		// The avatar is loaded only when a photo URL is known, so the default image stays
		// otherwise.
		if (!UProfile.uPhoto.equals("")) {
			OkHttpClientManager.getDisplayImageDelegate().displayImage1(
					iv_header, UProfile.uPhoto);
		}
		
		tmpEditText = new EditText(this);
	}

	// 设置头像
	private void setHeader() {
		// Fetches the member entity by ID and refreshes only uPhoto and the avatar view.
		// successHandler calls it after an upload succeeds, so the image reflects the server copy.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("ID", UProfile.uId) };
		OkHttpClientManager.postAsyn(VProfile.URL_Member_GetEntity, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						System.out.println("output..." + response);
						// json数据解析
						JSONObject dataJson = JSONObject.fromObject(response);
						JSONObject dataResult = dataJson.getJSONObject("result");
						if (dataResult.getInt("success") == 1) {
							JSONObject dataEntity = dataJson
									.getJSONObject("entity");
							// Falls back to an empty string so the display step below is skipped.
							UProfile.uPhoto = dataEntity.getString("Photo") != null ? dataEntity
									.getString("Photo") : "";
							if (!UProfile.uPhoto.equals("")) {
								OkHttpClientManager
										.getDisplayImageDelegate()
										.displayImage1(iv_header,
												UProfile.uPhoto);
							}
						} else {
							// On failure the server's errorMsg text from result is shown as a
							// toast.
							Toast.makeText(MyAccountActivity.this,
									dataResult.get("errorMsg").toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 设置用户姓名
	private void setUsername() {
		// The dialog edits a copy in its own EditText. OK writes back to the view only, not to
		// UProfile, and both buttons hide the keyboard using that editor's window token.
		final EditText et = new EditText(this);
		et.setText(et_username.getText().toString());
		// Names are capped at 15 characters.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });

		new AlertDialog.Builder(this)
				.setTitle("请输入用户名")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						et_username.setText(et.getText().toString());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				}).show();

	}

	// 设置手机号码
	private void setPhonenumber() {
		final EditText et = new EditText(this);
		et.setText(et_phonenumber.getText().toString());
		// Numeric keyboard and an 11-character cap. The same rules apply to the second phone.
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		new AlertDialog.Builder(this)
				.setTitle("请输入手机号")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						et_phonenumber.setText(et.getText().toString());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				}).show();

	}

	// 设置手机号码2
	private void setPhonenumber2() {
		final EditText et = new EditText(this);
		// Edits the hidden second-phone view. The dialog works the same way as the first phone's.
		et.setText(et_phonenumber2.getText().toString());
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		new AlertDialog.Builder(this)
				.setTitle("请输入手机号")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						et_phonenumber2.setText(et.getText().toString());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				}).show();

	}

	// 设置邮箱
	private void setEmail() {
		final EditText et = new EditText(this);
		// No length or format limit here. The email format is checked only when saving, through
		// valEmail.
		et.setText(et_email.getText().toString());

		new AlertDialog.Builder(this)
				.setTitle("请输入电子邮箱")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						et_email.setText(et.getText().toString());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				}).show();

	}

	// 设置详细地址
	private void setAddress() {
		final EditText et = new EditText(this);
		et.setText(et_address.getText().toString());
		// The detailed address is capped at 50 characters.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

		new AlertDialog.Builder(this)
				.setTitle("请输入详细地址")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						et_address.setText(et.getText().toString());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				}).show();

	}

	// 设置性别
	public void setSex() {
		final String[] sex = { "男", "女" };
		// Preselects index 1 only when the current choice equals the second option. Otherwise
		// index 0 is preselected.
		int tmp = 0;
		if (tmpSex.equals("女")) {
			tmp = 1;
		}
		new AlertDialog.Builder(this).setTitle("请选择性别")
				.setSingleChoiceItems(sex, tmp, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A choice is applied and the dialog closed immediately. There is no
						// confirm button.
						tv_sex.setText(sex[which]);
						tmpSex = sex[which];
						dialog.dismiss();
					}
				}).show();
	}

	// 相片选择初始化
	public void myPhoto(int result) {
		// Opens the gallery for images. The caller's code comes back as requestCode in
		// onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, result);
	}

	public String myCamare(int result) {
		// 拍照文件的存放目录
		File sdcardDir = new File(Constant.CAMERA_IMAGE_PATH);
		if (!sdcardDir.exists()) {
			sdcardDir.mkdirs();
		}

		// 得到文件的名称
		String filename = "sportqTemp.jpg";

		File photoFile = new File(sdcardDir, filename);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		// The call returns at once. The returned path is stored by the caller as photoPathTemp,
		// because the camera result may carry no data when EXTRA_OUTPUT is set.
		startActivityForResult(intent, result);

		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(photoFile));
		sendBroadcast(mediaScanIntent); // 发送广播进行扫描

		return photoFile.getAbsolutePath();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			// check() must run first to set editFlag. Unchanged fields close the screen. Changed
			// fields with a valid email go to saveAccount, which finishes after its response. An
			// invalid email keeps the screen open.
			check();
			if (editFlag == 1) {
				finish();
			} else if (valEmail(et_email.getText().toString())) {
				saveAccount();
			} else {
				Toast.makeText(this, "请输入正确的电子邮箱！", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ll_config: // 打开编辑页面
			// Request code 0 reaches the generic branch of onActivityResult. That branch opens a
			// preview only if resultCode is RESULT_OK and a photo path is still pending.
			Intent saveIntent = new Intent();
			saveIntent.putExtra("Flag", "1");
			saveIntent.putExtra("URL", VProfile.URL_Edit);
			startActivityForResult(saveIntent.setClass(this,
					OpenWebActivity.class), 0);
			break;
		case R.id.et_username:
			setUsername();
			break;
		case R.id.et_phonenumber:
			setPhonenumber();
			break;
		case R.id.et_email:
			setEmail();
			break;
		case R.id.et_address:
			setAddress();
			break;
		case R.id.iv_header:
			// This activity is the item listener: which 0 starts the gallery, and which 1 starts
			// the camera.
			String[] photoSources = { "相册", "相机" };
			new AlertDialog.Builder(MyAccountActivity.this).setTitle("请选择")
					.setItems(photoSources, this).show()
					.setCanceledOnTouchOutside(true);
			break;
		case R.id.tv_sex:
			setSex();
			break;
		case R.id.et_phonenumber2:
			setPhonenumber2();
			break;
		case R.id.tv_provincename:
			getProvincelist();
			break;
		case R.id.tv_cityname:
			// f = 1 means the list is shown as a picker. Without a province ID from this session,
			// cities are looked up by the displayed province name.
			if (id_province.equals("")) {
				getCityList(1, tv_province.getText().toString(),"");
			} else {
				getCityList(1,"", id_province);
			}
			break;
		case R.id.tv_districtname:
			// Districts are looked up the same way: by displayed city name until a city has been
			// picked here, then by ID.
			if (id_city.equals("")) {
				getDistrictList(1, tv_city.getText().toString(), "");
			} else {
				getDistrictList(1, "", id_city);
			}
			break;
		default:
			break;
		}
	}

	private void check() {
		// Starts at 0 and returns to 1 only when all nine displayed texts equal their UProfile
		// strings exactly. The avatar is not part of this comparison.
		editFlag = 0;
		if (et_username.getText().toString().equals(UProfile.uTrueName)
				&& tv_sex.getText().toString().equals(UProfile.uSex)
				&& et_address.getText().toString()
						.equals(UProfile.uCommunityName)
				&& et_phonenumber.getText().toString()
						.equals(UProfile.uTel)
				&& et_phonenumber2.getText().toString()
						.equals(UProfile.uTel1)
				&& et_email.getText().toString().equals(UProfile.uEmail)
				&& tv_province.getText().toString()
						.equals(UProfile.uProvinceName)
				&& tv_city.getText().toString().equals(UProfile.uCityName)
				&& tv_district.getText().toString()
						.equals(UProfile.uDistrictName))

		{
			editFlag = 1;
		}
	}

	private boolean valEmail(String email) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(email);
		System.out.println("email地址验证结果：" + matcher.matches());
		// matches() runs the whole match again and gives the same result as the logged call.
		return matcher.matches();

	}
	
	//保存基本信息
	public void saveAccount() {
		// Sends all ten values as displayed. Region fields go as names, not the stored IDs.
		OkHttpClientManager.Param[] paramsEdit = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("TrueName",et_username.getText().toString()),
				new OkHttpClientManager.Param("Sex", tv_sex.getText().toString()),
				new OkHttpClientManager.Param("CommunityName", et_address.getText().toString()),
				new OkHttpClientManager.Param("Tel", et_phonenumber.getText().toString()),
				new OkHttpClientManager.Param("Tel1", et_phonenumber2.getText().toString()),
				new OkHttpClientManager.Param("Email", et_email.getText().toString()),							
				new OkHttpClientManager.Param("ID", UProfile.uId),
				new OkHttpClientManager.Param("ProvinceName", tv_province.getText().toString()), 
				new OkHttpClientManager.Param("CityName", tv_city.getText().toString()), 
				new OkHttpClientManager.Param("DistrictName", tv_district.getText().toString())
				};	
		OkHttpClientManager.postAsyn(VProfile.URL_Member_Edit,
				paramsEdit, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(MyAccountActivity.this, UProfile.errorMessageNetFail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						System.out.println("output...Member_Edit " + response);
						// A reply that starts with an HTML tag is treated as a network failure
						// rather than parsed as JSON.
						if (response.substring(0, 6).equals("<html>")) {
							Toast.makeText(MyAccountActivity.this, UProfile.errorMessageNetFail,
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject dataJson = JSONObject.fromObject(response);
							JSONObject dataResult = dataJson.getJSONObject("result");
							if (dataResult.getInt("success") == 1) {
								 // UProfile is updated from the views only after the server
								 // reports success, so a failed save leaves the old profile in
								 // memory.
								 UProfile.uSex = tv_sex.getText()
								 .toString();
								 UProfile.uCommunityName = et_address
								 .getText().toString();
								 UProfile.uTel = et_phonenumber
								 .getText().toString();
								 UProfile.uTel1 = et_phonenumber2
								 .getText().toString();
								 UProfile.uEmail = et_email.getText()
								 .toString();
								 UProfile.uTrueName = et_username
								 .getText().toString();
								 UProfile.uProvinceName = tv_province.getText().toString();
								 UProfile.uCityName = tv_city.getText().toString();
								 UProfile.uDistrictName = tv_district.getText().toString();
								 
								Toast.makeText(MyAccountActivity.this, "修改成功！",Toast.LENGTH_SHORT).show();
								// Persists the updated UProfile through IProfile.save.
								IProfile.save(MyAccountActivity.this);	
								// 102 tells the caller that the avatar was also changed in this
								// session, and 100 means profile data only.
								if(!path.equals("")){
									System.out.println("修改用户信息与头像");
									setResult(102);
								}else{
									setResult(100);
								}
							}else{
								Toast.makeText(MyAccountActivity.this, "修改失败！",Toast.LENGTH_SHORT).show();
							}
							// The screen closes after any parsed reply, success or not. onError
							// and HTML replies leave it open so the user can retry.
							finish();
						}
					}
				});		
	}
	
	/**
	 * Reloads every member field from the server into UProfile and persists it. Errors and
	 * non-success replies are ignored without any message.
	 */
	private void refreshUserInfo() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param(
				"ID", UProfile.uId) };
		OkHttpClientManager.postAsyn(VProfile.URL_Member_GetEntity, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						System.out.println("output...URL_Member_GetEntity"
								+ response);
						if (!response.substring(0, 6).equals("<html>")) {
							JSONObject dataJson = JSONObject.fromObject(response);
							JSONObject dataResult = dataJson.getJSONObject("result");
							if (dataResult.getInt("success") == 1) {
								JSONObject dataEntity = dataJson.getJSONObject("entity");
								UProfile.uId = IProfile.outStr(dataEntity, "ID");
								UProfile.uTrueName = IProfile.outStr(dataEntity, "TrueName");
								UProfile.uBindMobile = IProfile.outStr(dataEntity, "BindMobile");
								UProfile.uSex = IProfile.outStr(dataEntity, "Sex");
								UProfile.uCommunityName = IProfile.outStr(dataEntity, "CommunityName");
								UProfile.uTel = IProfile.outStr(dataEntity, "Tel");
								UProfile.uTel1 = IProfile.outStr(dataEntity, "Tel1");
								UProfile.uEmail = IProfile.outStr(dataEntity, "Email");
								UProfile.uPhoto = IProfile.outStr(dataEntity, "Photo");
								UProfile.uPassword = IProfile.outStr(dataEntity, "PassWord");
								UProfile.uMemberLevel = IProfile.outStr(dataEntity, "MemberLevel");
								UProfile.uProvinceName = IProfile.outStr(dataEntity, "ProvinceName");
								UProfile.uCityName = IProfile.outStr(dataEntity, "CityName");
								UProfile.uDistrictName = IProfile.outStr(dataEntity, "DistrictName");
								IProfile.save(MyAccountActivity.this);
							}
						}
					}
				});
	}

	private void saveInfo() {
		// Writes nine profile strings to the private preferences file. commit() writes
		// synchronously before it returns.
		SharedPreferences sharedPreferences = this.getSharedPreferences("qinyuangreat",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("uTrueName", UProfile.uTrueName);
		editor.putString("uSex", UProfile.uSex);
		editor.putString("uCommunityName", UProfile.uCommunityName);
		editor.putString("uTel", UProfile.uTel);
		editor.putString("uTel1", UProfile.uTel1);
		editor.putString("uEmail", UProfile.uEmail);
		editor.putString("uProvinceName", UProfile.uProvinceName);
		editor.putString("uCityName", UProfile.uCityName);
		editor.putString("uDistrictName", UProfile.uDistrictName);
		editor.commit();
	}

	private void getProvincelist() {
		// Sends the displayed province name. The reply carries the province, city and district
		// arrays, which are all stored before the province list is shown.
		OkHttpClientManager.Param[] paramsProvince = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("province", tv_province
						.getText().toString()),

		};
		OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_1,
				paramsProvince, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(MyAccountActivity.this,
								UProfile.errorMessageNetFail, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response) {
						System.out.println("output--URL_City_GetEntity_Type_1..." + response);
						if (response.substring(0, 6).equals("<html>")) {
							Toast.makeText(MyAccountActivity.this,
									UProfile.errorMessageNetFail,
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject dataJson = JSONObject
									.fromObject(response);
							JSONObject dataResult = dataJson
									.getJSONObject("result");
							if (dataResult.getInt("success") == 1) {
								// 解析实体对象
								JSONObject dataEntity = dataJson
										.getJSONObject("entity");
								dataProvinces = dataEntity
										.getJSONArray("Provinces");
								dataCities = dataEntity.getJSONArray("Cities");
								dataDistricts = dataEntity
										.getJSONArray("Districts");
								showProvinces();
							}
						}
					}
				});
	}

	private void showProvinces() {
		if (dataProvinces != null && dataProvinces.size() > 0) {
			// Both arrays come from the same list in the same order, so index which picks the
			// matching name and ID.
			final String[] texts = PCD(dataProvinces, "Text").toArray(
					new String[0]);
			final String[] ids = PCD(dataProvinces, "ID").toArray(
					new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择省份");
			builder.setItems(texts, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 这个which(0,1,2,3 .。。。。。n)正好对应click（）方法传来的which
					tv_province.setText(texts[which]);
					id_province = ids[which].toString();
					// f = 0 makes the reply prefill the first city and its first district instead
					// of opening another picker.
					getCityList(0, texts[which], id_province);
				}
			});
			builder.show();
		} else {
			Toast.makeText(this, "数据加载失败，请重新加载！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Exactly one of ptext and pid is normally non-empty. f = 1 opens the city picker, and any
	 * other value silently fills the first city and district through initPCD.
	 */
	private void getCityList(final int f, String ptext, String pid) {
		OkHttpClientManager.Param[] paramsProvince = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("parentID", pid), 
				new OkHttpClientManager.Param("parentName", ptext),
				};
		OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_2,
				paramsProvince, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(MyAccountActivity.this,
								UProfile.errorMessageNetFail, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response) {
						System.out.println("output--City..." + response);
						if (response.substring(0, 6).equals("<html>")) {
							Toast.makeText(MyAccountActivity.this,
									UProfile.errorMessageNetFail,
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject dataJson = JSONObject
									.fromObject(response);
							JSONObject dataResult = dataJson
									.getJSONObject("result");
							if (dataResult.getInt("success") == 1) {
								// 解析实体对象
								JSONObject dataEntity = dataJson
										.getJSONObject("entity");
								// Districts are replaced as well, so they stay consistent with the
								// new city list.
								dataCities = dataEntity.getJSONArray("Cities");
								dataDistricts = dataEntity
										.getJSONArray("Districts");
								if (f == 1) {
									showCities();
								} else {
									initPCD(dataCities, "C");
									initPCD(dataDistricts, "D");
								}
							}
						}
					}
				});
	}

	private void showCities() {
		if (dataCities != null && dataCities.size() > 0) {
			final String[] texts = PCD(dataCities, "Text").toArray(
					new String[0]);
			final String[] ids = PCD(dataCities, "ID").toArray(
					new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择地市");
			builder.setItems(texts, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 这个which(0,1,2,3 .。。。。。n)正好对应click（）方法传来的which
					tv_city.setText(texts[which]);
					id_city = ids[which].toString();
					// Picking a city fetches its districts with f = 0. The first district is
					// prefilled, or the placeholder if the city has none.
					getDistrictList(0, texts[which], id_city);
				}
			});
			builder.show();
		} else {
			Toast.makeText(this, "数据加载失败，请重新加载！", Toast.LENGTH_SHORT).show();
		}
	}

	private void getDistrictList(final int f, String ptext, String pid) {
		// The placeholder text comes from initPCD when a city has no districts. A tap then only
		// shows a toast and sends no request.
		if(f == 1 && tv_district.getText().toString().equals("无")){
			Toast.makeText(this, "无下一级地区可选！", Toast.LENGTH_SHORT).show();
		}else{		
			OkHttpClientManager.Param[] paramsProvince = new OkHttpClientManager.Param[] {
					new OkHttpClientManager.Param("parentID", pid), 
					new OkHttpClientManager.Param("parentName", ptext),
					};
			OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_3,
					paramsProvince, new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							Toast.makeText(MyAccountActivity.this,
									UProfile.errorMessageNetFail,
									Toast.LENGTH_SHORT).show();
						}
		
						@Override
						public void onResponse(String response) {
							System.out.println("output--District..." + response);
							if (response.substring(0, 6).equals("<html>")) {
								Toast.makeText(MyAccountActivity.this,
										UProfile.errorMessageNetFail,
										Toast.LENGTH_SHORT).show();
							} else {
								JSONObject dataJson = JSONObject
										.fromObject(response);
								JSONObject dataResult = dataJson
										.getJSONObject("result");
								if (dataResult.getInt("success") == 1) {
									// 解析实体对象
									JSONObject dataEntity = dataJson
											.getJSONObject("entity");
									dataDistricts = dataEntity
											.getJSONArray("Districts");
									// f = 1 opens the picker, and otherwise initPCD fills the
									// first district or the placeholder.
									if (f == 1) {
										showDistricts();
									}else{
										initPCD(dataDistricts, "D");
									}
								}
							}
						}
					});
		}
	}

	private void showDistricts() {
		if (dataDistricts != null && dataDistricts.size() > 0) {
			System.out.println("output--地区列表："+dataDistricts);
			final String[] texts = PCD(dataDistricts, "Text").toArray(
					new String[0]);
			final String[] ids = PCD(dataDistricts, "ID").toArray(
					new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择地区");
			builder.setItems(texts, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 这个which(0,1,2,3 .。。。。。n)正好对应click（）方法传来的which
					tv_district.setText(texts[which]);
					// Districts are the last level, so only the text and ID are recorded.
					id_district = ids[which].toString();
				}
			});
			builder.show();
		} else {
			Toast.makeText(this, "数据加载失败，请重新加载！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Collects get(key).toString() for each element in array order. showProvinces, showCities and
	 * showDistricts build the name and ID arrays in step this way.
	 */
	public List<String> PCD(JSONArray ja, String key) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ja.size(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			out.add(jo.get(key).toString());
		}
		return out;
	}

	/**
	 * Uses only the first element. "P", "C" and "D" choose which view and ID to fill.
	 */
	private void initPCD(JSONArray ja, String PCD) {
		if (ja.size() > 0) {
			JSONObject jo = ja.getJSONObject(0);
					if (PCD.equals("P")) {
						tv_province.setText(jo.get("Text").toString());
						id_province = jo.get("ID").toString();					
					} else if (PCD.equals("C")) {
						tv_city.setText(jo.get("Text").toString());
						id_city = jo.get("ID").toString();
					} else if (PCD.equals("D")) {
						tv_district.setText(jo.get("Text").toString());
						id_district = jo.get("ID").toString();
					}		
		} 
		// Only an empty district list writes the placeholder and clears the ID. An empty city list
		// leaves the city view as it was.
		if (PCD.equals("D") && ja.size() == 0) {
			tv_district.setText("无");
			id_district="";
		}
	}

	//用户选择操作（相册、相机）
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which follows the item order of the source chooser built in onClick(View).
		switch (which) {
		case 0:
			myPhoto(FROMPHOTOS);
			dialog.dismiss();
			break;

		case 1:
			// The file path is kept now because the camera result may carry no data.
			photoPathTemp = myCamare(FROMCAMARE);
			dialog.dismiss();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Resolves the gallery URI to a file path through the MediaStore DATA column, with
		// getRealPath as the fallback when the query returns no cursor.
		if (requestCode == FROMPHOTOS) {
			if (data != null) {
				Uri originalUri = data.getData(); // 获得图片的uri
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					photoPathTemp = cursor.getString(column_index);
				} else {
					photoPathTemp = getRealPath(originalUri, this);
				}

			} else {
				CustomToast.makeToast(this, "没有照片");
			}
		}
		if (requestCode == FROMCAMARE) {
			// A cancelled capture clears the path, so the generic branch below does not open a
			// preview.
			if (photoPathTemp == null) {
				CustomToast.makeToast(this, "没有照片");
			}
			if (resultCode != RESULT_OK) {
				photoPathTemp = null;
			}
		}
		if (requestCode == PREVIEW_PIC) {
			if (data != null) {
				// When confirmed, the preview returns the image path and the rotation it applied.
				// A rejected preview clears the pending path.
				boolean isAffirm = data.getBooleanExtra("com.sportq.affirm", false);
				if(isAffirm){
					photoPath1 = data.getStringExtra("com.sportq.issuebitmapurl");
					int rotation = data.getIntExtra("rotation", 0);
					getUpImage(photoPath1, rotation);
				}
				else{
					photoPathTemp = null;
				}
			}
		} else {
			// For gallery and camera results, a successful result with a pending path opens the
			// preview in this same call. For example, a gallery pick sets photoPathTemp above, and
			// then this line launches PhotoPreviewActivity.
			if (resultCode == RESULT_OK && photoPathTemp != null) {
				Intent intent = new Intent(this, PhotoPreviewActivity.class);
				intent.putExtra("com.sportq.photopath", photoPathTemp);
				startActivityForResult(intent, PREVIEW_PIC);
			}
		    // super is called only outside the preview branch.
		    super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 根据Uri返回文件绝对路径
	public static String getRealPath(Uri fileUrl, Context context) {
		// Returns null for a null URI, for schemes other than content and file, or when the query
		// finds no row.
		String fileName = null;
		Uri filePathUri = fileUrl;
		if (fileUrl != null) {
			if (fileUrl.getScheme().toString().compareTo("content") == 0) // content://开头的uri
			{
				Cursor cursor = context.getContentResolver().query(fileUrl,
						null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					fileName = cursor.getString(column_index);
					// A path that is missing and not already under /mnt gets that prefix. For
					// example, /sdcard/x.jpg becomes /mnt/sdcard/x.jpg.
					if (!fileName.startsWith("/mnt") && !new File(fileName).exists()) {
						// 加上"/mnt"头
						fileName = "/mnt" + fileName;
					}
					cursor.close();
				}
			} else if (fileUrl.getScheme().compareTo("file") == 0) // file:///开头的uri
			{
				fileName = filePathUri.getPath();
			}
		}
		return fileName;
	}

	//设置头像
	// 上传头像
	private void getUpImage(String path, int rotation) {
		// Decodes at a reduced size aimed at 210 by 270. A null bitmap means the file could not be
		// read or decoded.
		Bitmap myBitmap = getBitmapBypath(path, 210, 270);
		if (myBitmap == null) {
			CustomToast.makeToast(this, "头像设置失败");
			return;
		}
		Matrix m = new Matrix();
		// Applies the rotation reported by the preview, then passes the bitmap to
		// Bitmaphelp.centerSquareScaleBitmap with 110.
		m.setRotate(rotation);
		myBitmap = Bitmaphelp.centerSquareScaleBitmap(
				Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(),
						myBitmap.getHeight(), m, true), 110);
		photo1 = myBitmap;
		// Must be set before the thread starts, because the upload reads the file from this field.
		this.path = path;
		// The rounded copy is for display only. photo1 keeps the square version.
		myBitmap = Bitmaphelp.toRoundBitmap(myBitmap);
		iv_header.setImageBitmap(myBitmap);
//获取用户选取图片后，上传图片
		Thread updatethread = new Thread(update);
		updatethread.start();
	}
//上传图片
	Thread update = new Thread(new Runnable() {
		public void run() {
			// Decodes the full file and recompresses it over itself before the upload.
			Bitmap myBitmap = BitmapFactory.decodeFile(path);
			File tmpFile = new File(path);
			compressBmpToFile(myBitmap, tmpFile);
			// ".jpg" is appended to the existing name, so a.jpg is sent as a.jpg.jpg in the Photo
			// form field.
			FormFile formFile = new FormFile(tmpFile.getName() + ".jpg",
					tmpFile, "Photo", "application/octet-stream");
			try {
				Map<String, String> paramimage = new HashMap<String, String>();
				paramimage.put("ID", UProfile.uId);
				boolean isSuccess = HttpRequestUtil
						.uploadFile(
								"http://api.example:9998/WebApi/Member/UploadPhoto",
								paramimage, formFile);
				// The outcome is posted as what 0 or 1. The Handler is created during construction
				// on the main thread, so the toasts run there.
				if (isSuccess) {
					Message message = new Message();
					message.what = 0;
					successHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 1;
					successHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during the upload is reported as a failure too.
				successHandler.sendEmptyMessage(1);
			}
		}
	});

	public Handler successHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 0 shows success and reloads the photo URL through setHeader. 1 shows failure.
			switch (msg.what) {
			case 0:
				CustomToast.makeToast(MyAccountActivity.this, "头像设置成功");
				setHeader();
				break;
			case 1:
				CustomToast.makeToast(MyAccountActivity.this, "头像设置失败");
				break;
			}
			super.handleMessage(msg);
		}

	};

	private Bitmap getBitmapBypath(String path, int imgWidth, int imgHeight) {
		// The first pass reads only the dimensions, which gives the size needed for the sample
		// factor.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		opt.inSampleSize = 1;

		Bitmap myBitmap = BitmapFactory.decodeStream(fis, null, opt);
		int bitmapSize = opt.outHeight * opt.outWidth;
		// With integer division, a 4000 by 3000 image gives 12,000,000 / 56,700 = 211, sqrt 14.5,
		// ceil 15. The decoder rounds this down to a power of two, 8. An image smaller than the
		// target gives 0, which is treated as 1.
		int sampleSize = (int) Math.ceil(Math.sqrt(bitmapSize / (imgWidth * imgHeight)));
		opt.inSampleSize = sampleSize;
		opt.inJustDecodeBounds = false;
		try {
			// A new stream is opened because the bounds pass consumed the first one.
			myBitmap = BitmapFactory.decodeStream(new FileInputStream(path),
					null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			fis = null;
			try {
				fis = new FileInputStream(path);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			opt.inSampleSize = 1;

			BitmapFactory.decodeStream(fis, null, opt);
			bitmapSize = opt.outHeight * opt.outWidth;
			sampleSize = (int) Math.ceil(Math.sqrt(bitmapSize / (imgWidth * imgHeight)));
			opt.inSampleSize = sampleSize * 2;
			opt.inJustDecodeBounds = false;
			try {
				myBitmap = null;
				myBitmap = BitmapFactory.decodeStream(new FileInputStream(path), null, opt);
			} catch (FileNotFoundException | OutOfMemoryError e1) {
			}
		}
		return myBitmap;
	}

	// 压缩上传图片的大小
	public static void compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts at quality 80 and drops by 10 until the result is at most 200 KB. Integer
		// division means 200.9 KB still passes. For example, 350 KB at 80 may pass at 60.
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 200) {
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		try {
			// Replaces the file's contents with the compressed bytes. Write errors are only
			// logged.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press sets RESULT_CANCELED before the default handling, so leaving with the
		// system back key reports cancel.
		setResult(RESULT_CANCELED);
		return super.onKeyDown(keyCode, event);

	}
}
