/*
 * Receives callbacks from the WeChat open SDK and turns them into app events. onCreate builds the
 * SDK handle with the app id read from manifest meta-data and passes the launching intent to it,
 * while later intents arrive through onNewIntent. The SDK then calls onResp or onReq, and both
 * close the activity with no transition animation.
 */
package uts.sdk.modules.DCloudUniWeixinCommon

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uts._uO

open class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Null until onCreate runs, so onNewIntent uses a safe call and skips handling if no handle
     * exists.
     */
    private var api: IWXAPI? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        api = WXAPIFactory.createWXAPI(this, getWXAppId());
        // An intent the SDK cannot read reaches no handler, so the activity closes here.
        if (api?.handleIntent(getIntent(), this) != true) {
            finish();
        }
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the intent just handled.
        setIntent(intent);
        api?.handleIntent(intent, this);
    }
    
    override fun onResp(resp: BaseResp) {
        // 1: auth response, 2: share (send message) response
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only SendAuth.Resp carries the auth fields, so any other response of this type emits
            // nothing but still closes the activity.
            when (resp) {
                is SendAuth.Resp ->
                    uni__emit("uni-oauth-weixin", _uO("errCode" to resp.errCode, "authResult" to resp.authResult, "code" to resp.code, "country" to resp.country, "lang" to resp.lang, "state" to resp.state, "url" to resp.url));
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Share results send only the transaction, error code and error string.
            uni__emit("uni-share-weixin", _uO("transaction" to resp.transaction, "errCode" to resp.errCode, "errStr" to resp.errStr));
        }
        finish();
        overridePendingTransition(0, 0);
    }
    
    override fun onReq(req: BaseReq) {
        finish();
        overridePendingTransition(0, 0);
    }
    
    private fun getWXAppId(): String {
        // Without GET_META_DATA the returned metaData is not filled in.
        val appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        val config = appInfo.metaData;
        return config.getString("WX_APPID", "");
    }
}
