/*
 * Handles one single-shot location request. returnProviderUpdate registers a listener on one
 * provider and arms a timeout. When the timeout fires, the listener is removed. Unless
 * hasSuccessDone is set by then, a cached fix from another provider is returned; if there is none,
 * the request fails with code 1505600. unregisterListener cancels that pending timeout.
 */
package uts.sdk.modules.DCloudUniLocationSystem

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager

import io.dcloud.uts.clearTimeout
import io.dcloud.uts.compareTo
import io.dcloud.uts.setTimeout

import uts.sdk.modules.DCloudUniLocation.GetLocationFailImpl
import uts.sdk.modules.DCloudUniLocation.GetLocationOptions
import uts.sdk.modules.DCloudUniLocation.GetLocationSuccess

internal class LocationRequest (options: GetLocationOptions,locationManager: LocationManager) {
    lateinit var hostOption:GetLocationOptions;
    lateinit var hostLocationManager:LocationManager
    var systemListener:CustomSystemLocationListener?=null;
    var hasSuccessDone:Boolean=false;
    /**
     * A value of -1 means no timeout is scheduled, so unregisterListener skips clearTimeout.
     */
    var timeoutID:Number = -1

    init{
        hostOption=options;
        hostLocationManager=locationManager
    }

    /**
     * Accuracy fills both accuracy slots. Success runs before complete, and then the request is
     * marked done so the timeout will not answer again.
     */
    fun returnLastLocation(lastLocation:Location) {
        let({it->
            var ret:GetLocationSuccess = GetLocationSuccess(
                lastLocation.latitude,
                lastLocation.longitude,
                lastLocation.speed,
                lastLocation.accuracy,
                lastLocation.altitude,
                0,
                lastLocation.accuracy,
                null
            );
            hostOption.success?.invoke(ret);
            hostOption.complete?.invoke(ret);
            hasSuccessDone=true;
        });
    }
    // 尝试从缓存位置返回数据
    fun tryReturnCachedLocation(providerName: String,currentProviderName:String): Boolean {
        // The provider whose live request produced nothing is skipped; an empty name skips none.
        if(
            providerName== currentProviderName
        ) {
            return false;
        }
        // Only providers this device lists are asked for a last known fix.
        if(!hostLocationManager.allProviders.contains(providerName)){
            return false;
        }
        val lastLocation = hostLocationManager.getLastKnownLocation(providerName);
        if(lastLocation!=null) {
            returnLastLocation(lastLocation)
            return true;
        }
        return false;
    }

    fun tryReturnFallbackLastLocation(currentProviderName:String):Boolean {
        // Tries network, passive, then gps, stopping at the first cached fix. With
        // currentProviderName "gps", only network and passive are checked. The return inside the
        // inline let leaves this method directly.
        let({ it ->
            if(tryReturnCachedLocation(LocationManager.NETWORK_PROVIDER,currentProviderName)) {
                return true;
            }
            if(tryReturnCachedLocation(LocationManager.PASSIVE_PROVIDER,currentProviderName)) {
                return true;
            }
            if(tryReturnCachedLocation(LocationManager.GPS_PROVIDER,currentProviderName)) {
                return true;
            }
            return false
        })

    }

    fun returnProviderUpdate(providerName:String,timeoutMill:Number) {
        systemListener=CustomSystemLocationListener(this)
        // Asks for updates every 2000 ms with no minimum distance; the listener is kept so the
        // timeout can remove it.
        hostLocationManager.requestLocationUpdates(providerName, 2000, 0f,systemListener!!);
        timeoutID=setTimeout(fun (){
            // 清除监听器
            if(systemListener!=null) {
                hostLocationManager.removeUpdates(systemListener!!);
            }
            // 如果已经获取到了位置
            if(hasSuccessDone) {
                return ; // 直接返回
            }
            // Passing providerName keeps the provider that just timed out out of the fallback.
            if(tryReturnFallbackLastLocation(providerName)) {
                return
            }
            val err:GetLocationFailImpl = GetLocationFailImpl(1505600);
            hostOption.fail?.invoke(err);
            hostOption.complete?.invoke(err);
        },timeoutMill)


    }
    fun unregisterListener(){
        if(systemListener!=null) {
            systemListener=null;
        }
        if(timeoutID>=0) {
            clearTimeout(timeoutID)
        }
    }

}
