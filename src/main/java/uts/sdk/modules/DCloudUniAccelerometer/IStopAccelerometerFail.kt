/*
 * Error type that StopAccelerometerOptions.fail receives; adds nothing to IUniError.
 */
package uts.sdk.modules.DCloudUniAccelerometer

import io.dcloud.uniapp.IUniError

interface IStopAccelerometerFail : IUniError
