/*
 * Failure type that each share provider hands to ShareOptions.fail.
 */
package uts.sdk.modules.DCloudUniShare

import io.dcloud.uniapp.IUniError

interface ShareFail : IUniError
