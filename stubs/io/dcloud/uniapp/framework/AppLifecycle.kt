// Stand-in for the host runtime's app lifecycle hooks of a component: onAppHide when an activity of the app stops
// (the app goes to the background), onAppShow when one starts again; both end when the component unmounts.
package io.dcloud.uniapp.framework

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.dcloud.uniapp.framework.extapi.OnShowOptions
import io.dcloud.uniapp.vue.activeInstance
import io.dcloud.uts.UTSAndroid

private fun onAppLifecycle(hide: (() -> Unit)?, show: ((OnShowOptions) -> Unit)?) {
	val app = UTSAndroid.getAppContext() as Application
	val callbacks = object : Application.ActivityLifecycleCallbacks {
		override fun onActivityStarted(activity: Activity) {
			show?.invoke(OnShowOptions())
		}

		override fun onActivityStopped(activity: Activity) {
			hide?.invoke()
		}

		override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
		override fun onActivityResumed(activity: Activity) {}
		override fun onActivityPaused(activity: Activity) {}
		override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
		override fun onActivityDestroyed(activity: Activity) {}
	}
	app.registerActivityLifecycleCallbacks(callbacks)
	activeInstance?.addHook("unmounted", { app.unregisterActivityLifecycleCallbacks(callbacks) })
}

fun onAppHide(hook: () -> Unit) = onAppLifecycle(hook, null)

fun onAppShow(hook: (options: OnShowOptions) -> Unit) = onAppLifecycle(null, hook)
