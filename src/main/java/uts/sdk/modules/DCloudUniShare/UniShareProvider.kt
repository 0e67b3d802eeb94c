/*
 * Provider contract: an id, a description and one share call.
 */
package uts.sdk.modules.DCloudUniShare

/**
 * A share service that the host finds by its provider name.
 */
interface UniShareProvider {
    var id: String
    var description: String
    fun share(options: ShareOptions)
}
