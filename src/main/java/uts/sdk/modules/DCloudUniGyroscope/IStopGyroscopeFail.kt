/*
 * Error type that StopGyroscopeOptions.fail receives; adds nothing to IUniError.
 */
package uts.sdk.modules.DCloudUniGyroscope

import io.dcloud.uniapp.IUniError

interface IStopGyroscopeFail : IUniError
