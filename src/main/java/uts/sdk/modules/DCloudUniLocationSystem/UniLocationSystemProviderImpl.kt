/*
 * Serves the system location provider in two modes. In the one-shot mode, getLocation waits for
 * the fine-location permission and then hands the request to a fresh LocationRequest. In the
 * continuous mode, this object is itself the LocationListener and forwards each fix to the single
 * callback registered through onLocationChange, while provider errors go to the single error
 * callback. stopLocationUpdate clears both callbacks, unbinds the background service connection if
 * it is bound, and removes this listener. Background updates are delegated to a service bound
 * through connection, which is given the stored notification.
 */
package uts.sdk.modules.DCloudUniLocationSystem

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.json.IJsonStringify

import uts.sdk.modules.DCloudUniLocation.GetLocationFailImpl
import uts.sdk.modules.DCloudUniLocation.GetLocationOptions
import uts.sdk.modules.DCloudUniLocation.GetLocationSuccess
import uts.sdk.modules.DCloudUniLocation.IGetLocationFail
import uts.sdk.modules.DCloudUniLocation.StartLocationUpdateBackgroundOptions
import uts.sdk.modules.DCloudUniLocation.StartLocationUpdateOptions
import uts.sdk.modules.DCloudUniLocation.StartLocationUpdateSuccess
import uts.sdk.modules.DCloudUniLocation.StopLocationUpdateOptions

class UniLocationSystemProviderImpl :UniLocationSystemProvider,IJsonStringify,LocationListener{
    override var id: String = "system"

    override var description: String = "系统定位"
    var locationUpdateCallback:((result:GetLocationSuccess)->Unit)?=null;
    private var locationUpdateErrorCallback:((result:IGetLocationFail)->Unit)?=null;
    var    locationManager:LocationManager?=null;
    var connection:CustomSystemLocationServiceConnect=CustomSystemLocationServiceConnect(this);
    var isAppExist:Boolean?=null;
    var notif:Notification?=null;
    override fun getLocation(options: GetLocationOptions) {
        // Only an all-granted result proceeds. The second callback reports denial with code
        // 1505004 through fail and then complete.
        UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, _uA(Manifest.permission.ACCESS_FINE_LOCATION),
            fun(allRight:Boolean, grantedList:UTSArray<String>):Unit {
                if(allRight) {
                    getLocationImpl(options)
                }
            }
            , fun(doNotAskAgain:Boolean, grantedList:UTSArray<String>){
                let({ it ->
                    val err:GetLocationFailImpl = GetLocationFailImpl(1505004);
                    options.fail?.invoke(err);
                    options.complete?.invoke(err);
                });
            });
    }

    /**
     * GPS is used when enabled, else the best enabled provider; with none, only a cached fix can
     * answer. A missing timeout waits 10000 ms for a live fix.
     */
    fun getLocationImpl(options: GetLocationOptions) {
        // Each call looks up its own manager and builds its own LocationRequest, so separate
        // getLocation calls share no request state.
        var manager = UTSAndroid.getAppContext()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var request = LocationRequest(options, manager)
        var provider:String? = LocationManager.GPS_PROVIDER
        if(!manager.isProviderEnabled(provider!!)) {
            provider = manager.getBestProvider(Criteria(), true)
        }
        if(provider == null) {
            // An empty name excludes no provider, so all three cached sources are tried before
            // failing.
            if(!request.tryReturnFallbackLastLocation("")) {
                val err:GetLocationFailImpl = GetLocationFailImpl(1505600);
                options.fail?.invoke(err);
                options.complete?.invoke(err);
            }
            return
        }
        request.returnProviderUpdate(provider, options.timeout ?: 10000)
    }

    override fun startLocationUpdate(options: StartLocationUpdateOptions) {
        startSystemLocation(options)
    }

    /**
     * Only one callback is held, and a later call replaces it. The returned id is always 0, and
     * offLocationChange ignores the id anyway.
     */
    override fun onLocationChange(locationUpdateCallback: (result: GetLocationSuccess) -> Unit): Number {
        this.locationUpdateCallback = locationUpdateCallback;
        return 0;
    }

    override fun setNotification(noti: Notification) {
        notif=noti;
    }

    override fun offLocationChange(id: Any?) {
        locationUpdateCallback=null;
    }

    override fun onLocationChangeError(result: (res: IGetLocationFail) -> Unit): Number {
        locationUpdateErrorCallback=result;
        return 0;
    }

    override fun offLocationChangeError(id: Any?) {
        locationUpdateErrorCallback=null;
    }

    /**
     * With no bound service and a null locationManager, this only clears the callbacks.
     */
    override fun stopLocationUpdate(options: StopLocationUpdateOptions) {
        locationUpdateCallback=null;
        locationUpdateErrorCallback=null;
        if(connection.isConnect) {
            UTSAndroid.getAppContext()?.unbindService(connection)
            connection.isConnect=false
            connection.service=null
        }
        locationManager?.removeUpdates(this);
        locationManager=null;
    }
    override fun startLocationUpdateBackground(options: StartLocationUpdateBackgroundOptions) {
        // connection.option is built from the background options' provider, type and callbacks.
        // connection.notification takes whatever setNotification stored, or null if it was never
        // called. The service class is then bound by name with BIND_AUTO_CREATE.
        connection.option= StartLocationUpdateOptions(options.provider,options.type,options.success,options.fail,options.complete);
        connection.notification=notif;
        var intent: Intent = Intent();
        intent.setClassName(UTSAndroid.getUniActivity()!!,"uts.sdk.modules.DcloudUniGetBackgroundLocation.UniSystemLocationService")
        UTSAndroid.getUniActivity()!!.getApplication()!!.bindService(intent,connection,Context.BIND_AUTO_CREATE);

    }
    open fun startSystemLocation( options1:Any, context: Context = UTSAndroid.getAppContext()!!){
        // The labelled let lets return@options1 end the method right after an error is reported.
        let options1@{
            val options = options1 as StartLocationUpdateOptions
            // A null type defaults to wgs84, and any other type fails with 1505601 before the
            // manager is touched.
            if(options.type ==null) {
                options.type= "wgs84";
            }
            if(options.type!="wgs84") {
                let{
                    val err:GetLocationFailImpl = GetLocationFailImpl(1505601);
                    options.fail?.invoke(err);
                    options.complete?.invoke(err);
                    return@options1 ;
                }
            }
            locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // 定位策略
            var criteria:Criteria  = Criteria();
            criteria.powerRequirement=Criteria.POWER_HIGH;
            criteria.setSpeedRequired(true)
            var provider:String? = LocationManager.GPS_PROVIDER
            // GPS is kept only when it is enabled and meets the high-power, speed-required
            // criteria. A null result from getBestProvider fails with 1505701.
            if(!locationManager!!.getProviders(criteria, true).contains(provider)) {
                // gps不可用时选择最佳定位方式
                provider=locationManager!!.getBestProvider(criteria, true)
            }
            if(provider==null) {
                let{
                    val err:GetLocationFailImpl = GetLocationFailImpl(1505701);
                    options.fail?.invoke(err);
                    options.complete?.invoke(err);
                }
                return@options1 ;
            }
            // This object receives fixes every 2000 ms with no distance threshold. Success is
            // reported right after registration, before any fix arrives, and complete gets an
            // empty object.
            locationManager?.requestLocationUpdates(provider, 2000, 0f,this);
            let{

                options.success?.invoke(StartLocationUpdateSuccess());
                options.complete?.invoke(_uO());
            }
        }
    }
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
    override fun onProviderEnabled(provider: String) {}
    /**
     * A provider being turned off is reported to the error callback with code 1505003, while
     * enabled and status changes are ignored.
     */
    override fun onProviderDisabled(provider: String) {
        let{
            locationUpdateErrorCallback?.invoke(GetLocationFailImpl(1505003))
        }
    }
    /**
     * Batched deliveries that reach this overload are not forwarded.
     */
    override fun onLocationChanged(locations: List<Location>) {}
    /**
     * The fields mirror LocationRequest.returnLastLocation, and with no callback registered the
     * fix is dropped.
     */
    override fun onLocationChanged(location: Location) {
        var res:GetLocationSuccess = GetLocationSuccess(
            location.latitude,
            location.longitude,
            location.speed,
            location.accuracy,
            location.altitude,
            0,
            location.accuracy,
            null
        );
        locationUpdateCallback?.invoke(res)
    }
    override fun onFlushComplete(requestCode: Int) {}
    /**
     * Serializes only id, description and isAppExist.
     */
    override fun toJSON(): Any? {
        var jsonRet = UTSJSONObject()
        jsonRet.set("id",id);
        jsonRet.set("description",description);
        jsonRet.set("isAppExist",isAppExist);
        return jsonRet
    }

}
