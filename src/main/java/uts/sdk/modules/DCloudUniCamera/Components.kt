/*
 * Registers the camera component with the Vue runtime. It pairs the component's class with a
 * factory that builds options from the component's companion members, and with a factory that
 * creates instances.
 */
package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions

val UniCameraComponentClass: CreateVueComponent = CreateVueComponent(
	UniCameraComponent::class.java,
	{
		VueComponentOptions(
			UniCameraComponent.name,
			UniCameraComponent.inheritAttrs,
			null,
			null,
			null,
			true,
			"component",
			UniCameraComponent.inject,
			UniCameraComponent.props,
			UniCameraComponent.propsNeedCastKeys,
			UniCameraComponent.emits,
			UniCameraComponent.components,
			UniCameraComponent.styles,
			fun(props: VueComponent): Any? {
				// The cast throws ClassCastException if setup receives any other component type.
				return UniCameraComponent.setup(props as UniCameraComponent)
			}
		)
	},
	fun(instance: ComponentInternalInstance, renderer): UniCameraComponent {
		return UniCameraComponent(instance)
	}
)
