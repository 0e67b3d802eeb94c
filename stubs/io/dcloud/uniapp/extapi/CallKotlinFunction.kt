// Stand-in for the host runtime's callKotlinFunction: calls a function value (an exposed member) with the arguments.
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.vue.invokeHandler
import io.dcloud.uts.UTSArray

fun callKotlinFunction(function: Any, args: UTSArray<*>): Any? = invokeHandler(function, *args.toTypedArray())
