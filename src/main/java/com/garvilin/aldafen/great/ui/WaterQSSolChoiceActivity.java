/*
 * Runs a two-row choice screen with four tiles per row, where each row keeps at most one selected
 * tile. initViews binds the tiles, then three init methods dim every tile and fill parallel
 * per-row lists, so index 0–3 reaches the same column's image, drawable id, label and background.
 * refresh1 and refresh2 move the highlight and store the chosen column in hid or rid. "Next step"
 * needs both choices; it builds an encoded URL from them plus the grade extra and opens
 * OpenWebActivity. Back returns result code 2.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class WaterQSSolChoiceActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout ll_back;

	/**
	 * The first four fields of each group form the first row and the last four form the second
	 * row, in column order; onClick maps each row's layouts to indices 0 to 3.
	 */
	private ImageView iv_cf_1, iv_ys_2, iv_kt_3, iv_qw_4, iv_dsgz_1,
			iv_ersj_2, iv_xfzj_3, iv_tlzl_4;

	private TextView tv_cf_1, tv_ys_2, tv_kt_3, tv_qw_4, tv_dsgz_1, tv_ersj_2,
			tv_xfzj_3, tv_tlzl_4;

	private LinearLayout ll_cf_1, ll_ys_2, ll_kt_3, ll_qw_4, ll_dsgz_1,
			ll_ersj_2, ll_xfzj_3, ll_tlzl_4, ll_next_step;

	/**
	 * The lists of the same row are parallel: entry i in each one belongs to the same tile column,
	 * and refresh1 and refresh2 depend on that alignment.
	 */
	private List<ImageView> imageViewList1, imageViewList2;

	private List<Integer> imageIDList1, imageIDList2;

	private List<TextView> textColorList1, textColorList2;

	private List<LinearLayout> backgroundList1, backgroundList2;

	// 记住被选中的背景
	private int hid = -1, rid = -1;

	/**
	 * Indexed by hid: tile column 0 to 3 of the first row picks the environment value sent in the
	 * URL, so its order must match the refresh1 indices used in onClick.
	 */
	private String[] applicableEnvironment = { "kitchen", "showerroom",
			"livingroom", "house" };
	/**
	 * Indexed by rid in the same way for the second row's tiles.
	 */
	private String[] applicableFamily = { "single", "couple", "three", "five" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the feature is requested after
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_waterqssolchoice);

		// 界面初始化
		initViews();
	}

	private void initViews() {
		// 第一行第一列
		iv_cf_1 = (ImageView) findViewById(R.id.iv_cf_1);
		tv_cf_1 = (TextView) findViewById(R.id.tv_cf_1);
		ll_cf_1 = (LinearLayout) findViewById(R.id.ll_cf_1);
		ll_cf_1.setOnClickListener(this);
		// 第一行第二列
		iv_ys_2 = (ImageView) findViewById(R.id.iv_ys_2);
		tv_ys_2 = (TextView) findViewById(R.id.tv_ys_2);
		ll_ys_2 = (LinearLayout) findViewById(R.id.ll_ys_2);
		ll_ys_2.setOnClickListener(this);
		// 第一行第三列
		iv_kt_3 = (ImageView) findViewById(R.id.iv_kt_3);
		tv_kt_3 = (TextView) findViewById(R.id.tv_kt_3);
		ll_kt_3 = (LinearLayout) findViewById(R.id.ll_kt_3);
		ll_kt_3.setOnClickListener(this);
		// 第一行第四列
		iv_qw_4 = (ImageView) findViewById(R.id.iv_qw_4);
		tv_qw_4 = (TextView) findViewById(R.id.tv_qw_4);
		ll_qw_4 = (LinearLayout) findViewById(R.id.ll_qw_4);
		ll_qw_4.setOnClickListener(this);

		// 第二行第一列
		iv_dsgz_1 = (ImageView) findViewById(R.id.iv_dsgz_1);
		tv_dsgz_1 = (TextView) findViewById(R.id.tv_dsgz_1);
		ll_dsgz_1 = (LinearLayout) findViewById(R.id.ll_dsgz_1);
		ll_dsgz_1.setOnClickListener(this);
		// 第二行第二列
		iv_ersj_2 = (ImageView) findViewById(R.id.iv_ersj_2);
		tv_ersj_2 = (TextView) findViewById(R.id.tv_ersj_2);
		ll_ersj_2 = (LinearLayout) findViewById(R.id.ll_ersj_2);
		ll_ersj_2.setOnClickListener(this);
		// 第二行第三列
		iv_xfzj_3 = (ImageView) findViewById(R.id.iv_xfzj_3);
		tv_xfzj_3 = (TextView) findViewById(R.id.tv_xfzj_3);
		ll_xfzj_3 = (LinearLayout) findViewById(R.id.ll_xfzj_3);
		ll_xfzj_3.setOnClickListener(this);
		// 第二行第四列
		iv_tlzl_4 = (ImageView) findViewById(R.id.iv_tlzl_4);
		tv_tlzl_4 = (TextView) findViewById(R.id.tv_tlzl_4);
		ll_tlzl_4 = (LinearLayout) findViewById(R.id.ll_tlzl_4);
		ll_tlzl_4.setOnClickListener(this);

		// 返回
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		// 下一步
		ll_next_step = (LinearLayout) findViewById(R.id.ll_next_step);
		ll_next_step.setOnClickListener(this);

		// 各图片半透明处理，参数0为完全透明，参数255为完全显示,可以设置不透明度
		initImageView();

		// 各选择区域背景初始化
		initBackground();

		// 各文字初始化
		initTextColor();
	}

	/**
	 * mutate() gives each loaded drawable its own state. Without it, the alpha of 100 could carry
	 * over to other drawables loaded from the same resource.
	 */
	private void initImageView() {
		imageViewList1 = new ArrayList<ImageView>();
		imageViewList2 = new ArrayList<ImageView>();

		imageIDList1 = new ArrayList<Integer>();
		imageIDList2 = new ArrayList<Integer>();

		// imageView第一行
		Drawable image1 = getResources().getDrawable(R.drawable.pic_cf_1);
		// 降低图片的不透明度
		image1.mutate().setAlpha(100);
		iv_cf_1.setBackgroundDrawable(image1);

		Drawable image2 = getResources().getDrawable(R.drawable.pic_ys_2);
		// 降低图片的不透明度
		image2.mutate().setAlpha(100);
		iv_ys_2.setBackgroundDrawable(image2);

		Drawable image3 = getResources().getDrawable(R.drawable.pic_kt_3);
		// 降低图片的不透明度
		image3.mutate().setAlpha(100);
		iv_kt_3.setBackgroundDrawable(image3);

		Drawable image4 = getResources().getDrawable(R.drawable.pic_qw_4);
		// 降低图片的不透明度
		image4.mutate().setAlpha(100);
		iv_qw_4.setBackgroundDrawable(image4);

		imageViewList1.add(iv_cf_1);
		imageViewList1.add(iv_ys_2);
		imageViewList1.add(iv_kt_3);
		imageViewList1.add(iv_qw_4);

		// The raw resource ids are kept so that refresh1 and refresh2 can reload either the dimmed
		// image or the full-opacity one by id.
		imageIDList1.add(R.drawable.pic_cf_1);
		imageIDList1.add(R.drawable.pic_ys_2);
		imageIDList1.add(R.drawable.pic_kt_3);
		imageIDList1.add(R.drawable.pic_qw_4);

		// imageView第二行
		Drawable image5 = getResources().getDrawable(R.drawable.pic_dsgz_1);
		// 降低图片的不透明度
		image5.mutate().setAlpha(100);
		iv_dsgz_1.setBackgroundDrawable(image5);

		Drawable image6 = getResources().getDrawable(R.drawable.pic_ersj_2);
		// 降低图片的不透明度
		image6.mutate().setAlpha(100);
		iv_ersj_2.setBackgroundDrawable(image6);

		Drawable image7 = getResources().getDrawable(R.drawable.pic_xfzj_3);
		// 降低图片的不透明度
		image7.mutate().setAlpha(100);
		iv_xfzj_3.setBackgroundDrawable(image7);

		Drawable image8 = getResources().getDrawable(R.drawable.pic_tlzl_4);
		// 降低图片的不透明度
		image8.mutate().setAlpha(100);
		iv_tlzl_4.setBackgroundDrawable(image8);

		imageViewList2.add(iv_dsgz_1);
		imageViewList2.add(iv_ersj_2);
		imageViewList2.add(iv_xfzj_3);
		imageViewList2.add(iv_tlzl_4);

		imageIDList2.add(R.drawable.pic_dsgz_1);
		imageIDList2.add(R.drawable.pic_ersj_2);
		imageIDList2.add(R.drawable.pic_xfzj_3);
		imageIDList2.add(R.drawable.pic_tlzl_4);
	}

	/**
	 * White backgrounds are the unselected state; refresh1 and refresh2 restore exactly this color
	 * when a tile loses its selection.
	 */
	private void initBackground() {
		backgroundList1 = new ArrayList<LinearLayout>();
		backgroundList2 = new ArrayList<LinearLayout>();

		// 各选择区域背景初始化
		// 第一行第一列
		ll_cf_1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// 第一行第二列
		ll_ys_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// 第一行第三列
		ll_kt_3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// 第一行第四列
		ll_qw_4.setBackgroundColor(Color.parseColor("#FFFFFF"));

		backgroundList1.add(ll_cf_1);
		backgroundList1.add(ll_ys_2);
		backgroundList1.add(ll_kt_3);
		backgroundList1.add(ll_qw_4);

		// 第二行第一列
		ll_dsgz_1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// 第二行第二列
		ll_ersj_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// 第二行第三列
		ll_xfzj_3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// 第二行第四列
		ll_tlzl_4.setBackgroundColor(Color.parseColor("#FFFFFF"));

		backgroundList2.add(ll_dsgz_1);
		backgroundList2.add(ll_ersj_2);
		backgroundList2.add(ll_xfzj_3);
		backgroundList2.add(ll_tlzl_4);
	}

	/**
	 * Grey #818181 labels are the unselected state that the refresh methods restore.
	 */
	private void initTextColor() {
		textColorList1 = new ArrayList<TextView>();
		textColorList2 = new ArrayList<TextView>();

		// 各文字初始化
		// 第一行第一列
		tv_cf_1.setTextColor(Color.parseColor("#818181"));
		// 第一行第二列
		tv_ys_2.setTextColor(Color.parseColor("#818181"));
		// 第一行第三列
		tv_kt_3.setTextColor(Color.parseColor("#818181"));
		// 第一行第四列
		tv_qw_4.setTextColor(Color.parseColor("#818181"));

		textColorList1.add(tv_cf_1);
		textColorList1.add(tv_ys_2);
		textColorList1.add(tv_kt_3);
		textColorList1.add(tv_qw_4);

		// 第二行第一列
		tv_dsgz_1.setTextColor(Color.parseColor("#818181"));
		// 第二行第二列
		tv_ersj_2.setTextColor(Color.parseColor("#818181"));
		// 第二行第三列
		tv_xfzj_3.setTextColor(Color.parseColor("#818181"));
		// 第二行第四列
		tv_tlzl_4.setTextColor(Color.parseColor("#818181"));

		textColorList2.add(tv_dsgz_1);
		textColorList2.add(tv_ersj_2);
		textColorList2.add(tv_xfzj_3);
		textColorList2.add(tv_tlzl_4);
	}

	/**
	 * Example: with hid 1, clicking column 3 calls refresh1(3). Tile 1 goes back to a white
	 * background, grey text and a dimmed image. Then hid becomes 3 and tile 3 gets the green
	 * stroke background and blue text. Clicking the selected tile again clears it and then selects
	 * it again, so it stays selected. The first call, with hid -1, skips the restore.
	 */
	private void refresh1(int i) {
		if (hid != -1) {
			backgroundList1.get(hid)
					.setBackgroundColor(Color.parseColor("#FFFFFF"));// 还原之前的背景颜色
			textColorList1.get(hid).setTextColor(Color.parseColor("#818181"));// 还原文字颜色
			Drawable image = getResources().getDrawable(
					imageIDList1.get(hid).intValue());
			// 降低图片的不透明度
			image.mutate().setAlpha(100);
			imageViewList1.get(hid).setBackgroundDrawable(image);
		}

		hid = i;
		backgroundList1.get(hid).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.angle_stroke_green));// 把该选中的区域背景变成绿色圆角带边框
		textColorList1.get(hid).setTextColor(Color.parseColor("#00ccff"));// 把选中的文字变成蓝色
		// Loading by resource id skips the alpha change, so the selected tile's image appears at
		// full opacity.
		imageViewList1.get(hid).setBackgroundResource(
				imageIDList1.get(hid).intValue());
	}

	/**
	 * Same steps as refresh1, applied to the second row with rid as the remembered index.
	 */
	private void refresh2(int i) {
		if (rid != -1) {
			backgroundList2.get(rid)
					.setBackgroundColor(Color.parseColor("#FFFFFF"));// 还原之前的背景颜色
			textColorList2.get(rid).setTextColor(Color.parseColor("#818181"));// 还原文字颜色
			Drawable image = getResources().getDrawable(
					imageIDList2.get(rid).intValue());
			// 降低图片的不透明度
			image.mutate().setAlpha(100);
			imageViewList2.get(rid).setBackgroundDrawable(image);
		}
		rid = i;
		backgroundList2.get(rid).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.angle_stroke_green));// 把该选中的区域背景变成绿色圆角带边框
		textColorList2.get(rid).setTextColor(Color.parseColor("#00ccff"));// 把选中的文字变成蓝色
		imageViewList2.get(rid).setBackgroundResource(
				imageIDList2.get(rid).intValue());
	}

	@Override
	public void onClick(View v) {
		// Back, the eight tiles and "next step" all come through this one listener, registered in
		// initViews.
		switch (v.getId()) {
		case R.id.ll_back:
			// The caller receives result code 2 only through this layout. The system back key
			// skips this path and leaves the default canceled result.
			setResult(2);
			finish();
			break;

		case R.id.ll_cf_1:
			refresh1(0);
			break;
		case R.id.ll_ys_2:
			refresh1(1);
			break;
		case R.id.ll_kt_3:
			refresh1(2);
			break;
		case R.id.ll_qw_4:
			refresh1(3);
			break;
		case R.id.ll_dsgz_1:
			refresh2(0);
			break;
		case R.id.ll_ersj_2:
			refresh2(1);
			break;
		case R.id.ll_xfzj_3:
			refresh2(2);
			break;
		case R.id.ll_tlzl_4:
			refresh2(3);
			break;
		case R.id.ll_next_step:
			// 下一步按钮
			if (hid == -1 || rid == -1) {
				Toast.makeText(
						WaterQSSolChoiceActivity.this,
						"你还没有选择安装场合或家庭人员！",
						Toast.LENGTH_SHORT).show();
			} else {
				// OpenWebActivity receives the extras Flag "0" and URL.
				Intent i = new Intent();
				i.putExtra("Flag", "0");

				// 组合网内要求的方案链接
				String url = VProfile.URL_requestUrl
						+ "requestUrl="
						+ encodeURL(VProfile.URL_M_AldafenMall
								+ getIntent().getStringExtra("grade")
								+ "&applicableEnvironment="
								+ applicableEnvironment[hid]
								+ "&applicableFamily=" + applicableFamily[rid]
								+ "&from=app&token=" + UProfile.MallToken
								+ "&username=" + UProfile.uBindMobile);
				// Example with hid 0 and rid 2: the inner string ends in the grade extra followed
				// by
				// "&applicableEnvironment=kitchen&applicableFamily=three&from=app&token=…&username=…".
				// Encoding the whole string turns its & and = into %26 and %3D, so it travels as
				// the single requestUrl value. A missing grade extra appears in it as "null".
				i.putExtra("URL", url);
				startActivity(i.setClass(this, OpenWebActivity.class));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * GET编码
	 */
	private String encodeURL(String s) {

		// URLEncoder uses form encoding, so spaces become '+'. The catch leaves ecodeStr at its
		// initial value, which is returned if the charset is rejected.
		String ecodeStr = "";

		try {

			ecodeStr = URLEncoder.encode(s, "utf-8");

		} catch (UnsupportedEncodingException e) {

		}

		return ecodeStr;

	}

	/**
	 * 访问水质等级区分查询
	 */
	private void tui() {

		// Sends the same four intent extras to the same endpoint as the product-list screen, with
		// td turned into the text "null" when it is absent.
		OkHttpClientManager.postAsyn(VProfile.URL_WaterQualityGradeAndProduct,
				new OkHttpClientManager.Param[] {
						new OkHttpClientManager.Param("td", ""
								+ getIntent().getStringExtra("td")),
						new OkHttpClientManager.Param("ch", getIntent()
								.getStringExtra("ch")),
						new OkHttpClientManager.Param("so", getIntent()
								.getStringExtra("so")),
						new OkHttpClientManager.Param("tu", getIntent()
								.getStringExtra("tu")), }, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// A transport failure shows the generic network-failure message.
						Toast.makeText(WaterQSSolChoiceActivity.this,
								UProfile.errorMessageNetFail, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String jsonStr) {
						System.out
								.println("output...URL_WaterQualityGradeAndProduct"
										+ jsonStr);
						// A body starting with "<html>" is treated as a failed request instead of
						// being parsed as JSON.
						if (jsonStr.substring(0, 6).equals("<html>")) {
							Toast.makeText(WaterQSSolChoiceActivity.this,
									UProfile.errorMessageNetFail,
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject dataJson = JSONObject
									.fromObject(jsonStr);
							JSONObject dataResult = dataJson
									.getJSONObject("result");
							if (dataResult.getInt("success") == 1) {
								// 成功
								JSONObject dataEntity = dataJson
										.getJSONObject("entity");
								dataEntity.getJSONArray("products");
							} else {
								// 失败
								System.out.println(dataResult
										.getString("errorMsg"));
								// When the flag is not 1, the server's errorMsg is both printed
								// and shown as a toast.
								Toast.makeText(
										WaterQSSolChoiceActivity.this,
										dataResult.getString("errorMsg"),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
}
