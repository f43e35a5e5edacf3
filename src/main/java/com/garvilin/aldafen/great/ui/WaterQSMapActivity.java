/*
 * Shows a map screen where the user picks a community: it centers on an address passed in the
 * launching Intent and returns the chosen province, city, district and community name as the
 * result. After the first location fix, the address is sent to the server for coordinates. After
 * that, each settled map movement or tap queries the server around the current center, fills
 * listMap or listMapPlace, and redraws every marker from both lists through initOverlay. Marker
 * titles hold indexes into listMapAll, so tapping a marker looks up its row, asks the server for
 * the region of its coordinates and finishes with result code 1. Leaving by the back button or the
 * back key also returns code 1, with an empty community name.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class WaterQSMapActivity extends Activity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	private LinearLayout ll_back, ll_location;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Marker mMarkerC;
	private InfoWindow mInfoWindow;
	private Marker mMarkerD;
	/**
	 * Holds only the marker most recently added by initOverlay; markerList holds the full set.
	 */
	private Marker mMarkerX;
	private Marker mMarkerO;
	private LatLng ll_LeftUp, ll_RightDown;
	private RadarSearchManager mManager;

	/**
	 * Center used by getPOI and getPlace, set by a settled map move, a map tap or the server's
	 * geocoded point. Both must be non-null before either query runs, because they are unboxed or
	 * turned into strings there.
	 */
	private Double tmpLat, tmpLng;
	// 初始化全局 bitmap 信息
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bdC = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bdD = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);

	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Water-quality rows from getPOI, each with string values under Turbidity, RawTDS, Lng, Lat
	 * and CommunityName.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	/**
	 * Place rows from getPlace, with the same keys but placeholder text for Turbidity and RawTDS.
	 */
	private List<Map<String, Object>> listMapPlace = new ArrayList<Map<String, Object>>();
	/**
	 * Rebuilt by initOverlay as listMap followed by listMapPlace, so position n matches the marker
	 * titled n.
	 */
	private List<Map<String, Object>> listMapAll = new ArrayList<Map<String, Object>>();
	/**
	 * Community name sent back in the result; the marker click handler sets it just before
	 * latLng2Addr runs.
	 */
	private String addr = "";

	LocationClient mLocClient;

	private List<Marker> markerList;
	
	/**
	 * Region names returned to the caller. They stay empty until latLng2Addr succeeds, so an early
	 * back press returns empty strings.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String districtName = "";
	GeoCoder mSearch = null; // 搜索模块
	/**
	 * Launching Intent; addr2LatLng reads its ProvinceName, CityName, DistrictName and
	 * CommunityName extras.
	 */
	Intent intent = null;
	/**
	 * Set to 1 by the locate button so the next fix only recenters the map. When it is 0, the first
	 * fix asks the server to geocode the address passed in by the caller.
	 */
	private int flag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waterqsmap);
		intent = getIntent();

		// Registers this activity for geocoding callbacks; onDestroy destroys mSearch.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_location.setOnClickListener(this);

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mManager = RadarSearchManager.getInstance();

		// Runs once the map view is found, stripping the map's own child views before markers or
		// listeners are added.
		killChild();
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Starts locating last, after the map and its location layer exist, because the listener
		// writes to mBaiduMap on each fix.
		loc();
	}

	public void loc() {
		// 定位初始化
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, so onReceiveLocation keeps running after the first fix.
		// Only flag and isFirstLoc decide whether a fix does more than move the location dot.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {
					}

					@Override
					public void onMapStatusChangeFinish(MapStatus arg0) {
						// Each settled move wipes all overlays; getPOI then queries around the new
						// center and initOverlay redraws.
						mBaiduMap.clear();
						System.out.println("地图中心坐标，纬："
								+ arg0.target.latitude + ", 经："
								+ arg0.target.longitude);
						tmpLng = arg0.target.longitude;
						tmpLat = arg0.target.latitude;
						getPOI();
					}

					@Override
					public void onMapStatusChange(MapStatus arg0) {
						System.out.println("当前地图缩放等级为："
								+ String.valueOf(arg0.zoom));
					}
				});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// Only markers from initOverlay are given a title, which is their row index in
				// listMapAll, so the center and geocoder markers are ignored here. Returning true
				// consumes the tap.
				if (marker.getTitle() != null) {
					addr = listMapAll.get(Integer.parseInt(marker.getTitle()))
							.get("CommunityName").toString();
					LatLng laln = new LatLng(
							Double.parseDouble(listMapAll.get(
									Integer.parseInt(marker.getTitle())).get(
									"Lat").toString()),
							Double.parseDouble(listMapAll.get(
									Integer.parseInt(marker.getTitle())).get(
									"Lng").toString()));
					// The server's answer to this call finishes the activity with the tapped
					// community as the result.
					latLng2Addr(laln);
					System.out.println("小区:" + addr);
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// 把返回数据存入Intent
			Intent intent = new Intent();
			intent.putExtra("ProvinceName", provinceName);
			intent.putExtra("CityName", cityName);
			intent.putExtra("DistrictName", districtName);
			intent.putExtra("CommunityName", "");
			// Result code 1 with an empty community name; the region fields hold whatever the last
			// successful latLng2Addr stored.
			setResult(1, intent);
			finish();
			break;
		case R.id.ll_location:
			flag = 1;
			// Stops the running LocationClient and starts a new one. Its first fix then recenters
			// the map instead of geocoding.
			loc();
			break;
		default:
			break;
		}
	}

	// 隐藏缩放控件并移除地图自带的子视图
	public void killChild() {
		// Hides only the first ZoomControls child found.
		for (int i = 0; i < mMapView.getChildCount(); i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
				break;
			}
		}
		// After index 1 is removed the later children shift down, so the second call removes the
		// child that was originally at index 3.
		mMapView.removeViewAt(1);
		mMapView.removeViewAt(2);
	}

	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 100 degrees rather than read from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// A locate press is checked before isFirstLoc. If it comes before the first fix, that
			// fix only recenters, and the server geocode waits for the fix after it.
			if (flag == 1) {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Resetting the flag means later fixes only update the location data.
				flag = 0;
			} else if (isFirstLoc) {
				// Cleared before the request so the fixes that follow every second don't send the
				// address again.
				isFirstLoc = false;
				addr2LatLng();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Redraws every marker from listMap and listMapPlace. Both query callbacks call it after
	 * refilling their own list, so the other list's last results are drawn again as well.
	 */
	public void initOverlay() {
		// Reuses the list when it has entries, otherwise allocates a new one; either way it starts
		// empty.
		if (markerList != null && markerList.size() > 0)
			markerList.clear();
		else
			markerList = new ArrayList<Marker>();
		// Clearing the map also removes the blue center marker and any geocoder marker.
		mBaiduMap.clear();
		listMapAll.clear();
		for (int i = 0; i < listMap.size(); i++) {
			// Each label is a freshly inflated view turned into a bitmap, so the marker icon is
			// the text box itself, showing the name and the TDS value.
			View mPopupView = LayoutInflater.from(this).inflate(
					R.layout.pop_layout, null);
			// 设置 PopupWindow 的显示内容
			TextView popText = (TextView) mPopupView
					.findViewById(R.id.location_tips);
			popText.setText(listMap.get(i).get("CommunityName").toString()
					+ "\n水质TDS：" + listMap.get(i).get("RawTDS").toString());
			// 将布局转换为 bitmap
			BitmapDescriptor bdX = BitmapDescriptorFactory
					.fromBitmap(getBitmapFromView(mPopupView));
			LatLng llX = new LatLng(Double.parseDouble(listMap.get(i)
					.get("Lat").toString()), Double.parseDouble(listMap.get(i)
					.get("Lng").toString()));
			OverlayOptions ooX = new MarkerOptions().position(llX).icon(bdX)
					.zIndex(9).draggable(true);
			mMarkerX = (Marker) (mBaiduMap.addOverlay(ooX));
			mMarkerX.setTitle("" + i);
			markerList.add(mMarkerX);
			listMapAll.add(listMap.get(i));
		}
		for (int j = 0; j < listMapPlace.size(); j++) {
			// Place titles start after the water rows. With 3 water rows and 2 places the titles
			// run from 0 to 4, and listMapAll is filled in the same order, so title 3 finds the
			// first place.
			int tmpCount = listMap.size();
			View mPopupView = LayoutInflater.from(this).inflate(
					R.layout.pop_layout, null);
			// 设置 PopupWindow 的显示内容
			TextView popText = (TextView) mPopupView
					.findViewById(R.id.location_tips);
			popText.setText(listMapPlace.get(j).get("CommunityName").toString());
			// 将布局转换为 bitmap
			BitmapDescriptor bdX = BitmapDescriptorFactory
					.fromBitmap(getBitmapFromView(mPopupView));
			// Place coordinates were stored as strings taken from the JSON, so the cast holds;
			// water rows hold String.valueOf results instead.
			LatLng llX = new LatLng(Double.parseDouble((String) listMapPlace
					.get(j).get("Lat")), Double.parseDouble((String) listMapPlace
					.get(j).get("Lng")));
			OverlayOptions ooX = new MarkerOptions().position(llX).icon(bdX)
					.zIndex(9).draggable(true);
			mMarkerX = (Marker) (mBaiduMap.addOverlay(ooX));
			mMarkerX.setTitle("" + (tmpCount + j));
			markerList.add(mMarkerX);
			listMapAll.add(listMapPlace.get(j));
		}

		// The tap listener is set only once initOverlay has run, and it is replaced on each
		// redraw. A tap moves the query center to the tapped point and asks for nearby places,
		// leaving listMap as it is.
		BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				tmpLat = point.latitude;
				tmpLng = point.longitude;
				System.out.println("你点击了地图！" + "纬："
						+ String.valueOf(tmpLat) + "，经："
						+ String.valueOf(tmpLng));
				getPlace();
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		};
		mBaiduMap.setOnMapClickListener(listener);

		// 对地图的长按事件
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng arg0) {
			}
		});
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed or empty lookup only shows a toast and leaves the map unchanged.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(WaterQSMapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		Toast.makeText(WaterQSMapActivity.this, result.getAddress(),
				Toast.LENGTH_LONG).show();
		// Of the two geocoder callbacks, only the reverse lookup changes addr, setting it to
		// street plus street number.
		addr = result.getAddressDetail().street + result.getAddressDetail().streetNumber;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(WaterQSMapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(WaterQSMapActivity.this, strInfo, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Geocodes the caller's address through the server rather than mSearch. The address is the
	 * four extras joined with no separator, and CityName is also sent on its own.
	 */
	private void addr2LatLng() {
		OkHttpClientManager.postAsyn(
				VProfile.URL_WaterQuanlity_GetLngLat,
				new OkHttpClientManager.Param[] {
						new OkHttpClientManager.Param("address", intent.getStringExtra("ProvinceName")+intent.getStringExtra("CityName")+intent.getStringExtra("DistrictName")+intent.getStringExtra("CommunityName")),
						new OkHttpClientManager.Param("CityName", intent.getStringExtra("CityName")), },
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(WaterQSMapActivity.this,
								UProfile.errorMessageNetFail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						System.out
								.println("output...URL_WaterQuanlity_GetLngLat"
										+ response);

						// A reply shorter than six characters, or one starting with <html>, counts
						// as a network failure. The length test also keeps substring from throwing
						// on short text.
						if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
							Toast.makeText(WaterQSMapActivity.this,
									UProfile.errorMessageNetFail,
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject dataJson = JSONObject
									.fromObject(response);
							JSONObject dataResult = dataJson
									.getJSONObject("result");
							// On success the point becomes the new query center and gets a blue
							// marker; getPOI then loads the water-quality rows around it.
							if (dataResult.getInt("success") == 1) {
								JSONObject dataEntity = dataJson
										.getJSONObject("entity");
								tmpLat = dataEntity.getDouble("Lat");
								tmpLng = dataEntity.getDouble("Lng");
								LatLng ll = new LatLng(tmpLat, tmpLng);
								mBaiduMap.addOverlay(new MarkerOptions()
										.position(ll)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_gcoding_blue)));// 蓝色为中心
								mBaiduMap.setMapStatus(MapStatusUpdateFactory
										.newLatLng(ll));
								getPOI();
							} else {
								System.out.println(dataResult
										.getString("errorMsg"));
								Toast.makeText(WaterQSMapActivity.this,
										dataResult.getString("errorMsg"),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Resolves a tapped marker's coordinates to province, city and district names through the
	 * server, then ends the activity with them.
	 */
	private void latLng2Addr(final LatLng latlng) {
		OkHttpClientManager
				.postAsyn(
						VProfile.URL_WaterQuanlity_GetEntity_lnglat,
						new OkHttpClientManager.Param[] {
								new OkHttpClientManager.Param("lng", new Double(latlng.longitude)
										.toString()),
								new OkHttpClientManager.Param("lat", new Double(latlng.latitude)
										.toString()), },
						new OkHttpClientManager.ResultCallback<String>() {

							@Override
							public void onError(Request request, Exception e) {
								Toast.makeText(WaterQSMapActivity.this,
										UProfile.errorMessageNetFail,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResponse(String response) {
								System.out
										.println("output...URL_WaterQuanlity_GetEntity_lnglat"
												+ response);

								if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
									Toast.makeText(WaterQSMapActivity.this,
											UProfile.errorMessageNetFail,
											Toast.LENGTH_SHORT).show();
								} else {
									JSONObject dataJson = JSONObject
											.fromObject(response);
									JSONObject dataResult = dataJson
											.getJSONObject("result");
									if (dataResult.getInt("success") == 1) {
										JSONObject dataEntity = dataJson
												.getJSONObject("entity");
										// These fields are also what the back paths return, so
										// they keep the last resolved region.
										provinceName = dataEntity.getString("ProvinceName");
										cityName = dataEntity.getString("CityName");
										districtName = dataEntity.getString("DistrictName");
										String toastText = provinceName+cityName+districtName+"\n"+addr;
										Toast.makeText(
												WaterQSMapActivity.this,
												toastText,
												Toast.LENGTH_SHORT)
												.show();
										
										// 把返回数据存入Intent
										Intent intent = new Intent();
										// Same keys as the back paths, but CommunityName carries
										// addr from the tapped marker.
										intent.putExtra("ProvinceName", provinceName);
										intent.putExtra("CityName", cityName);
										intent.putExtra("DistrictName", districtName);
										intent.putExtra("CommunityName", addr);
										setResult(1, intent);
										//设置返回数据
										WaterQSMapActivity.this.finish();
									} else {
										System.out.println(dataResult
												.getString("errorMsg"));
										Toast.makeText(WaterQSMapActivity.this,
												dataResult
												.getString("errorMsg"), Toast.LENGTH_SHORT)
												.show();
									}
								}
							}
						});
	}
	
	private void getPlace() {
		// Requires tmpLat and tmpLng to be non-null, because toString is called on both.
		System.out.println("点击坐标"+" lat:"+tmpLat.toString() + "，lng:" + tmpLng.toString());
		if(listMapPlace == null)
			listMapPlace = new ArrayList<Map<String, Object>>();
		// Emptied before the request, so a redraw that happens while the request is pending shows
		// no places.
		listMapPlace.clear();
		OkHttpClientManager.postAsyn(
				VProfile.URL_BaiduApi_GetPlace,
				new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("lat", tmpLat.toString()),
						new OkHttpClientManager.Param("lng", tmpLng.toString()), },
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(WaterQSMapActivity.this,
								UProfile.errorMessageNetFail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						System.out.println("output...URL_BaiduApi_GetPlace"
								+ response);

						if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
							Toast.makeText(WaterQSMapActivity.this,
									UProfile.errorMessageNetFail,
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject dataJson = JSONObject
									.fromObject(response);
							JSONObject dataResult = dataJson
									.getJSONObject("result");
							if (dataResult.getInt("success") == 1) {
								 JSONArray jsonArray = dataJson.getJSONArray("rows");
								 // An overlapping reply may have filled the list already.
								 listMapPlace.clear();
								 for(int i=0;i<jsonArray.size();i++){
									 Map<String, Object> map = new HashMap<String, Object>();
									 map.put("CommunityName", jsonArray.getJSONObject(i).getString("Name"));
									 map.put("Lng", jsonArray.getJSONObject(i).getString("Lng"));
									 map.put("Lat", jsonArray.getJSONObject(i).getString("Lat"));
									 // Places have no readings, so both fields get placeholder
									 // text; their label shows only CommunityName.
									 map.put("Turbidity", "无数据");
									 map.put("RawTDS", "无数据");
									 listMapPlace.add(map);
								 }
								 initOverlay();
							} else {
								System.out.println(dataResult
										.getString("errorMsg"));
								Toast.makeText(WaterQSMapActivity.this,
										dataResult.getString("errorMsg"), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	private void getPOI() {
		// Asks for water-quality rows in a box 0.04 degrees each way around the center, with
		// lat0/lng0 the top-left corner and lat1/lng1 the bottom-right. For a center of 30.00,
		// 120.00 it sends roughly lat0 30.04, lng0 119.96, lat1 29.96, lng1 120.04.
		System.out.println("地图范围 lat0:" + String.valueOf(tmpLat + 0.04) + ",lng0:"
				+ String.valueOf(tmpLng - 0.04) + ",lat1:"
				+ String.valueOf(tmpLat - 0.04) + ",lng1:"
				+ String.valueOf(tmpLng + 0.04));
		if(listMap == null)
			listMap = new ArrayList<Map<String, Object>>();
		// Cleared before the reply arrives, so a redraw in between drops all water markers.
		listMap.clear();
		OkHttpClientManager.postAsyn(
				VProfile.URL_WaterQuanlity_GetData_lnglat,
				new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("lat0", String.valueOf(tmpLat + 0.04)),
						new OkHttpClientManager.Param("lng0", String.valueOf(tmpLng - 0.04)),
						new OkHttpClientManager.Param("lat1", String.valueOf(tmpLat - 0.04)),
						new OkHttpClientManager.Param("lng1", String.valueOf(tmpLng + 0.04)), },
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(WaterQSMapActivity.this,
								UProfile.errorMessageNetFail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						System.out
								.println("output...URL_WaterQuanlity_GetData_lnglat"
										+ response);

						if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
							Toast.makeText(WaterQSMapActivity.this,
									UProfile.errorMessageNetFail,
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject dataJson = JSONObject
									.fromObject(response);
							JSONObject dataResult = dataJson
									.getJSONObject("result");
							if (dataResult.getInt("success") == 1) {
								JSONArray dataRows = dataJson
										.getJSONArray("rows");
								// An overlapping reply may have filled the list already.
								listMap.clear();
								for (int i = 0; i < dataRows.size(); i++) {
									JSONObject info = dataRows.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									// Numbers are stored as strings so that initOverlay and the
									// marker handler can parse every row the same way.
									map.put("Turbidity", String.valueOf(info.getDouble("Turbidity")));
									map.put("RawTDS", String.valueOf(info.getDouble("RawTDS")));
									map.put("Lng", String.valueOf(info.getDouble("Lng")));
									map.put("Lat", String.valueOf(info.getDouble("Lat")));
									map.put("CommunityName", info.getString("CommunityName"));
									listMap.add(map);
								}
								initOverlay();
							} else {
								System.out.println(dataResult
										.getString("errorMsg"));
								Toast.makeText(WaterQSMapActivity.this,
										dataResult.getString("errorMsg"),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Measures the view at its natural size with no limit, lays it out at that size and returns
	 * its drawing cache. Without the measure and layout steps, a view that was never attached
	 * would have zero size.
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重新添加覆盖物
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Redraws from the lists already held, without new server queries.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mLocClient.stop();
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and returns the same result as the back button, so the default
		// handling never runs for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 把返回数据存入Intent
			Intent intent = new Intent();
			intent.putExtra("ProvinceName", provinceName);
			intent.putExtra("CityName", cityName);
			intent.putExtra("DistrictName", districtName);
			intent.putExtra("CommunityName", "");
			setResult(1, intent);
			// 设置返回数据
			this.finish();
			return true;
	    }
	 
	    return super.onKeyDown(keyCode, event);
	}

}
