/*
 * Builds the Vue registration for the editor component. Options come from UniEditorComponent's
 * static members, setup goes to its static setup, and each instance is built from the internal
 * instance.
 */
package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.SetupContext
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions

/**
 * Registers the editor component with Vue. Its options come from the static members of
 * UniEditorComponent.
 */
val UniEditorComponentClass: CreateVueComponent = CreateVueComponent(
	UniEditorComponent::class.java,
	{
		VueComponentOptions(
			UniEditorComponent.name,
			UniEditorComponent.inheritAttrs,
			null,
			null,
			null,
			true,
			"component",
			UniEditorComponent.inject,
			UniEditorComponent.props,
			UniEditorComponent.propsNeedCastKeys,
			UniEditorComponent.emits,
			UniEditorComponent.components,
			UniEditorComponent.styles,
			fun(props: VueComponent, ctx: SetupContext): Any? {
				// Props arrive as VueComponent and are cast, so an object of any other type
				// throws.
				return UniEditorComponent.setup(props as UniEditorComponent, ctx)
			}
		)
	},
	fun(instance: ComponentInternalInstance, renderer): UniEditorComponent {
		return UniEditorComponent(instance)
	}
)
