/*
 * Activity where the user picks a place on a map. onCreate starts one location fix; when it
 * arrives the listener centers the map, marks the position and starts a reverse geocode. Each
 * geocode result rebuilds the shared placeList, checks its first entry and enables confirm.
 * Lifting a finger from the map geocodes the center of the visible map area instead, and a place
 * returned by the search activity is shown at the top of the next result list. Confirm returns the
 * checked entity in a bundle. The last chosen coordinate is also kept in a static field readable
 * through getLatLng.
 */
package com.huawei.hedex.mobile.map.baidu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.huawei.hedex.mobile.R;
import com.huawei.hedex.mobile.common.view.CycleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class BaiduPlacePicker extends Activity implements BaiduMap.OnMapTouchListener,
        BaiduMap.OnMyLocationClickListener, OnGetGeoCoderResultListener
{

    private MapView mapView;

    private BaiduMap baiduMap;

    private MyLocationData myLocationData;

    private GeoCoder geoCoder;

    private boolean located = false;

    private List<BaiduPlaceEntity> placeList = new ArrayList<BaiduPlaceEntity>();

    private ListView listView;

    private BaiduPlaceAdapter placeAdapter;

    private LinearLayout headerLayout;

    private LinearLayout searchLayout;

    private CycleProgressBar loadingBar;

    private ImageView backButton;

    private TextView confirmButton;

    /**
     * Request code passed in openSearch and matched in onActivityResult.
     */
    private final int requestSearch = 1;

    /**
     * Returned on every exit (back button, system back and confirm); only confirm also attaches an
     * intent carrying the entity.
     */
    private final int resultPicked = 2;

    /**
     * Bundle key under which confirm stores the checked entity.
     */
    private final String extraKey = "baidu_picker_place";

    private TextView emptyView;

    /**
     * Static, so the value outlives this activity and is shared by all its instances; getLatLng
     * returns whatever was set last, possibly null.
     */
    private static LatLng selectedLatLng;

    /**
     * Screen width and the header and map heights are filled by measureLayout and stay 0 until
     * measured; onTouch uses them to find the map center.
     */
    private int screenWidth = 0;

    private int headerHeight = 0;

    private int mapHeight = 0;

    private int centerY = 0;

    private int centerX = 0;

    /**
     * Place returned by the search screen; kept so the next reverse-geocode result can list it
     * first, and cleared when the user drags the map or a new fix arrives.
     */
    private BaiduPlaceEntity searchedEntity;

    public static LatLng getLatLng()
    {
        return selectedLatLng;
    }

    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Entity that confirm returns; the confirm button is disabled whenever this is cleared.
     */
    private BaiduPlaceEntity checkedEntity;

    Button btnLocation;

    LocationClient locationClient;

    private MyLocationConfiguration.LocationMode locationMode;

    /**
     * Never changed here, so the location marker always gets direction 0.
     */
    private int direction = 0;

    private double latitude = 0.0;

    private double longitude = 0.0;

    private float radius = 0.0f;

    /**
     * 测量各占位布局高度
     */
    private void measureLayout()
    {
        // Width is read right away, but view heights are 0 until layout, so each height is
        // captured in a one-shot pre-draw listener that removes itself and returns true to let
        // drawing go on.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        screenWidth = metrics.widthPixels;

        headerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {

            @Override
            public boolean onPreDraw()
            {
                headerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                headerHeight = headerLayout.getHeight();
                return true;
            }
        });

        mapView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {

            @Override
            public boolean onPreDraw()
            {
                mapView.getViewTreeObserver().removeOnPreDrawListener(this);
                mapHeight = mapView.getHeight();
                return true;
            }
        });
    }

    private void setSelectedLatLng(LatLng latLng)
    {
        BaiduPlacePicker.selectedLatLng = latLng;
    }

    /**
     * 控制Loading菊花转
     * 
     * @param isLocating
     *            是否显示Loading
     */
    private void setLoading(boolean isLocating)
    {
        if (isLocating)
        {
            loadingBar.setVisibility(View.VISIBLE);
        }
        else
        {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否是前次搜到的POI
     * 
     * @param places
     * @return 列表首项与搜到的POI名称和地址相同时返回true
     */
    private boolean isSameAsSearched(List<BaiduPlaceEntity> places)
    {
        // The caller checks that searchedEntity is non-null before calling. Only the first entry
        // is compared, on name and address ignoring case: a search result "Cafe" against a first
        // entry "cafe" at the same address gives true, so it is not added twice.
        if (null != places && places.size() > 0 && searchedEntity.getName().equalsIgnoreCase(places.get(0).getName())
                && searchedEntity.getAddress().equalsIgnoreCase(places.get(0).getAddress()))
        {
            return true;
        }

        return false;
    }

    /**
     * 打开搜索页面
     */
    private void openSearch()
    {
        Intent intent = new Intent();
        intent.setClass(this, BaiduSearchActivity.class);
        startActivityForResult(intent, requestSearch);
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int vId = v.getId();

            // 返回
            if (vId == R.id.back)
            {
                // Leaves with no data, so the caller gets the same code as confirm but without the
                // extra.
                setResult(resultPicked);
                finish();
            }
            // 重定位
            else if (vId == R.id.btn_location)
            {
                if (locationClient != null)
                {
                    // Asks for a fresh fix; MyLocationListenner then recenters the map and
                    // geocodes again.
                    locationClient.requestLocation();
                }
            }
            // 跳转搜索页面
            else if (vId == R.id.search_layout)
            {
                openSearch();
            }
            // 点击确定，返回选中的地点
            else if (vId == R.id.confirm)
            {
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                // checkedEntity is set whenever confirm is enabled, because every path that clears
                // it also disables the button.
                bundle.putParcelable(extraKey, checkedEntity);
                intent.putExtras(bundle);

                setResult(resultPicked, intent);
                finish();
            }
        }
    };

    /**
     * 点击事件处理
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // All entries are unchecked first so exactly one stays checked after the click.
            for (int i = 0; i < placeList.size(); i++)
            {
                placeList.get(i).setChecked(false);
            }

            LatLng latLng = placeList.get(position).getLatLng();

            placeList.get(position).setChecked(true);

            MapStatus.Builder builder = new MapStatus.Builder();
            // Centers on the tapped place at zoom 18, the same level used for fixes and search
            // results.
            builder.target(latLng).zoom(18.0f);

            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            setSelectedLatLng(latLng);
            checkedEntity = placeList.get(position);

            // The list itself was changed in place, so a redraw is enough for the markers to move.
            placeAdapter.notifyDataSetChanged();

            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1f);
        }
    };

    /**
     * 监听地图移动结束事件,获取到新的经纬度，反编码
     * 
     * @param event
     */
    @Override
    public void onTouch(MotionEvent event)
    {

        // Touches do nothing until the first fix sets located. DOWN only shows the spinner; UP
        // starts a new lookup; CANCEL hides the spinner because no lookup was started.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (located)
                {
                    setLoading(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (located)
                {
                    emptyView.setVisibility(View.GONE);
                    setLoading(true);

                    // The old results and selection are dropped right away, so confirm can't
                    // return a place from before the drag.
                    placeList.clear();
                    placeAdapter.notifyDataSetChanged();
                    checkedEntity = null;
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.5f);

                    // 地图可见区域的中心点
                    centerX = screenWidth / 2;
                    // For example, width 1080, header 150 and map 900 give the point (540, 600).
                    centerY = headerHeight + mapHeight / 2;

                    Point point = new Point(centerX, centerY);

                    if (null != baiduMap && null != baiduMap.getProjection())
                    {
                        LatLng latlng = baiduMap.getProjection().fromScreenLocation(point);

                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder = builder.target(latlng);

                        // Asynchronous; the POI list arrives in onGetReverseGeoCodeResult.
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));

                        setSelectedLatLng(latlng);

                        if (null != searchedEntity)
                        {
                            // Dropped so the geocode for the new center doesn't put the old search
                            // result first.
                            searchedEntity = null;
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (located)
                {
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (located)
                {
                    setLoading(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return with extras counts; a cancelled search leaves the map and list
        // unchanged.
        if (requestCode == requestSearch && resultCode == RESULT_OK && null != data && null != data.getExtras())
        {
            searchedEntity = data.getParcelableExtra("entity");

            if (null != searchedEntity)
            {
                // The parcel doesn't carry latLng, so it is rebuilt from the parceled coordinates
                // before use.
                LatLng latLng = new LatLng(searchedEntity.getLatitude(), searchedEntity.getLongitude());

                searchedEntity.setLatLng(latLng);

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(18.0f);

                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                // Geocodes the searched spot; the result handler then puts searchedEntity at the
                // top unless the first POI already matches it.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                setSelectedLatLng(latLng);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        setResult(resultPicked);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Called before the layout holding the MapView is inflated, because SDK components need
        // initializing first.
        SDKInitializer.initialize(getApplicationContext());

        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.baidu_activity_main);

        btnLocation = (Button) findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(clickListener);

        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        // Uses the default marker icon (null) in NORMAL mode, which does not make the map follow
        // the user; the listener centers the map itself.
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(locationMode, true, null));

        // 定位
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0); // 定位只一次
        option.setOpenGps(true);
        // 设置定位精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);// 设置是否需要地址信息
        option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
        option.setProdName("enterprise");

        locationClient.setLocOption(option);
        locationClient.start();
        // Same one-shot setup as in LocationCountry; the extra product name is the only
        // difference.
        locationClient.requestLocation();

        // 逆地址编码初始化
        geoCoder = GeoCoder.newInstance();
        // This activity receives the geocode callbacks; only the reverse variant is used.
        geoCoder.setOnGetGeoCodeResultListener(this);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter shares placeList by reference, so in-place clear/add followed by a notify
        // updates the rows.
        placeAdapter = new BaiduPlaceAdapter(this, placeList, true);
        listView.setAdapter(placeAdapter);

        loadingBar = (CycleProgressBar) findViewById(R.id.cbar_loading);

        // 设置loading状态显示
        setLoading(true);

        headerLayout = (LinearLayout) findViewById(R.id.header);

        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(clickListener);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);

        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setEnabled(false);
        // Half alpha shows the disabled state until an entry is checked.
        confirmButton.setAlpha(0.5f);

        emptyView = (TextView) findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);

        baiduMap.setOnMapTouchListener(this);

        // 测量各占位模块尺寸
        measureLayout();
    }

    @Override
    protected void onDestroy()
    {
        // 退出时销毁定位
        if (locationClient != null)
        {
            // Teardown order: stop locating, turn off the location layer, destroy the map view and
            // then the geocoder; mapView is nulled so late fixes are ignored.
            locationClient.stop();
        }
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;

        geoCoder.destroy();

        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result)
    {
        // 不需要地理编码
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult)
    {

        // A null or failed result only shows the empty text; the previous list stays.
        if (null != reverseGeoCodeResult && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR)
        {
            emptyView.setVisibility(View.GONE);
            // Each POI is copied into a new entity, with coordinates only when its location is
            // present, so latitude and longitude stay 0.0 otherwise.
            List<PoiInfo> tempList = reverseGeoCodeResult.getPoiList();

            if (null != placeList)
            {
                placeList.clear();
            }

            // Wrap POIInfo with PlaceEntity
            if (null != tempList)
            {
                for (PoiInfo info : tempList)
                {
                    BaiduPlaceEntity place = new BaiduPlaceEntity();

                    place.setAddress(info.address);
                    place.setCity(info.city);
                    place.setHasCaterDetails(info.hasCaterDetails);
                    place.setLatLng(info.location);

                    if (null != info.location)
                    {
                        place.setLatitude(info.location.latitude);
                        place.setLongitude(info.location.longitude);
                    }

                    place.setName(info.name);
                    place.setPano(info.isPano);
                    place.setPhoneNum(info.phoneNum);
                    place.setPostCode(info.postCode);
                    place.setType(info.type);
                    place.setUid(info.uid);

                    placeList.add(place);
                }
            }

            // Checked before the searched entity is added; if one is added, the empty text is
            // hidden again below.
            if (placeList.size() <= 0)
            {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.nearby_no_data));
            }

            // 判断是不是搜到的POI，需要在之前显示一个数据
            if (null != searchedEntity && !isSameAsSearched(placeList))
            {
                // Inserted at position 0 so it becomes the checked default.
                placeList.add(0, searchedEntity);
            }

            if (placeList.size() > 0)
            {
                placeList.get(0).setChecked(true);
                checkedEntity = placeList.get(0);
                // May set null when the first POI had no location.
                setSelectedLatLng(checkedEntity.getLatLng());

                // 此时确定按钮可用
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1f);
                emptyView.setVisibility(View.GONE);
            }

            // 设置loading状态消失
            setLoading(false);

            // Passes the same list the adapter already holds; the call mainly triggers the redraw.
            placeAdapter.setListData(placeList);
        }
        else
        {
            // 显示无数据提示
            emptyView.setVisibility(View.VISIBLE);

            // 设置loading状态消失
            setLoading(false);

            emptyView.setText(getString(R.string.nearby_no_data));
        }
    }

    @Override
    public boolean onMyLocationClick()
    {
        // 地图图标点击
        return false;
    }

    @Override
    protected void onPause()
    {
        // MapView must receive the activity's pause and resume calls.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // mapView is null after onDestroy, so fixes that arrive later are ignored.
            if (location == null || mapView == null)
            {
                return;
            }

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            radius = location.getRadius();

            myLocationData = new MyLocationData.Builder().accuracy(radius).direction(direction).latitude(latitude)
                    .longitude(longitude).build();

            baiduMap.setMyLocationData(myLocationData);

            LatLng latLng = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // Enables touch handling and drops any pending search result, since this fix starts a
            // new lookup.
            located = true;
            searchedEntity = null;

            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

            setSelectedLatLng(latLng);
        }
    }

}
