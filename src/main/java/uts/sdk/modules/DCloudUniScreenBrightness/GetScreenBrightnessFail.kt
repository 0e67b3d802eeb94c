/*
 * Error type for failed brightness reads, with no extra members.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uniapp.IUniError

interface GetScreenBrightnessFail : IUniError
