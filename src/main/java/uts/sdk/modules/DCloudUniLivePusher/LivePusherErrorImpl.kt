package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uniapp.UniError

/**
 * A native error code with its name from LivePusherUniErrors; a code not listed gets an empty message.
 */
open class LivePusherErrorImpl(errCode: Number) : UniError(UniLivePusherErrorSubject, errCode, LivePusherUniErrors[errCode] ?: "")
