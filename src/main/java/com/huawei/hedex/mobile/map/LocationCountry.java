/*
 * Asks the location SDK for a single position fix and reports through a callback whether the fix
 * is in China, judged by the country name and country code in the fix's address. isInChina stores
 * the callback, stops any earlier client, builds a new LocationClient with address lookup enabled
 * and starts it. The SDK later calls the shared listener, which inspects the result and calls the
 * stored callback once. stopLocation detaches that listener and stops the client.
 */
package com.huawei.hedex.mobile.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationConfiguration;

public class LocationCountry
{

    /**
     * Replaced on every isInChina call; the previous client is stopped first so only one is
     * active.
     */
    private LocationClient locationClient;

    private MyLocationConfiguration.LocationMode locationMode;

    private Context context;

    /**
     * Set by isInChina before the client starts, so the listener always sees a non-null callback
     * when a fix arrives.
     */
    private CountryCallback callback;

    public LocationCountry(Context context)
    {
        this.context = context;
    }

    public interface CountryCallback
    {
        void countryCallback(boolean isInChina);
    }

    /**
     * 定位SDK监听函数
     */
    private BDLocationListener locationListener = new BDLocationListener()
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {

            // A null location produces no callback at all, so a caller waiting on the answer gets
            // nothing in that case.
            if (location != null)
            {
                String country = location.getCountry();
                String countryCode = location.getCountryCode();
                // Without address data (both values are needed) the answer is false rather than an
                // error.
                if (country == null || countryCode == null)
                {
                    callback.countryCallback(false);
                    return;
                }

                // Both checks must pass, each ignoring case; a matching name with any other code
                // still yields false.
                if (country.equalsIgnoreCase("中国") && countryCode.equalsIgnoreCase("0"))
                {
                    callback.countryCallback(true);
                }
                else
                {
                    callback.countryCallback(false);
                }
            }
        }
    };

    public void isInChina(CountryCallback callback)
    {
        this.callback = callback;
        // 在使用SDK各组件之前初始化context信息
        SDKInitializer.initialize(context);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Unregisters the listener from the old client, so repeated calls don't get duplicate
        // callbacks from earlier clients.
        stopLocation();
        locationClient = new LocationClient(context);
        // 注册定位SDK回调接口
        locationClient.registerLocationListener(locationListener);
        // 定位SDK参数设置
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0); // 定位只一次
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位精度
        option.setIsNeedAddress(true);// 设置是否需要地址信息
        option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
        locationClient.setLocOption(option);
        locationClient.start();
        // start() runs the client and requestLocation() asks for the one fix configured by
        // setScanSpan(0).
        locationClient.requestLocation();
    }

    /**
     * 停止locationClient
     */
    public void stopLocation()
    {
        if (locationClient != null)
        {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

}
