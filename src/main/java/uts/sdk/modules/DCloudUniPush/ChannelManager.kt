/*
 * Contract for listing notification channels, implemented by PushChannelManager__1.
 */
package uts.sdk.modules.DCloudUniPush

import io.dcloud.uts.UTSArray

interface ChannelManager {
    // The ids of the app's notification channels.
    fun getAllChannels(): UTSArray<String>
}
