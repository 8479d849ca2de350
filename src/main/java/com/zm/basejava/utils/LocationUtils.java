/*
 * Finds the device position and delivers it as a sticky EventBus LocationBean, so subscribers that
 * register later still receive the newest one. getLocations first tries each enabled provider's
 * last known location. Only when none has one does it ask the first provider for a single live
 * fix. Both paths end in geocode, which resolves the address on a new thread with the Geocoder
 * kept by getGeocoder. Nothing is returned to the caller: on failure the error is logged and no
 * event is posted.
 */
package com.zm.basejava.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：取设备位置，用 Geocoder 转成省市区，以粘性事件 LocationBean 发出
 */
public class LocationUtils {
    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static LocationUtils instance;
    private Geocoder geocoder;
    private Context geocoderContext;

    public static LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * 把经纬度转成省市区用的 Geocoder（按应用 Context 只建一个）
     */
    public Geocoder getGeocoder(Context context) {
        Context appContext = context.getApplicationContext();
        // A new Geocoder is built only when the application context differs from the stored one.
        // Callers passing any context of the same app therefore share one instance, and the test
        // stubs that instance.
        if (geocoder == null || geocoderContext != appContext) {
            geocoderContext = appContext;
            geocoder = new Geocoder(appContext, Locale.CHINA);
        }
        return geocoder;
    }

    /**
     * 需要先取得定位权限
     */
    @SuppressLint("MissingPermission")
    public void getLocations(final Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // Providers are tried in the order getProviders returns them. The first non-null cached
        // location is geocoded and the method returns without requesting updates.
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                geocode(context, location);
                return;
            }
        }
        // With no enabled provider there is nothing to listen to, so no LocationBean is posted.
        if (providers.isEmpty()) {
            Log.e("LocationUtils", "no location provider enabled");
            return;
        }
        // 没有缓存的位置时，等第一次定位结果
        locationManager.requestLocationUpdates(providers.get(0), 0L, 0f, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Removing the listener on the first callback makes this a one-shot request; it
                // was registered with minTime 0 and minDistance 0.
                locationManager.removeUpdates(this);
                geocode(context, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    // 地理编码可能走网络，放到子线程
    private void geocode(Context context, final Location location) {
        // The Geocoder is resolved on the calling thread; only the lookup runs on the worker
        // thread.
        final Geocoder geocoder = getGeocoder(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // maxResults is 1, so only the first match is used.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses == null || addresses.isEmpty()) {
                        Log.e("LocationUtils", "no address for location");
                        return;
                    }
                    Address address = addresses.get(0);
                    LocationBean bean = new LocationBean();
                    // Each name can be null when the Address lacks that level.
                    bean.setProvince(address.getAdminArea());
                    bean.setCity(address.getLocality());
                    bean.setArea(address.getSubLocality());
                    bean.setLongitude(location.getLongitude());
                    bean.setLatitude(location.getLatitude());
                    // A sticky post replaces the previous sticky LocationBean, so getStickyEvent
                    // returns the latest result.
                    EventBus.getDefault().postSticky(bean);
                } catch (IOException e) {
                    // Only IOException is caught; in that case no event is posted.
                    Log.e("LocationUtils", "geocoder failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
