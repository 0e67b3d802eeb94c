/*
 * Forwards each pusher command from a page element to the LivePusherImpl stored as the tag of that
 * element's Android view, then reports the outcome as success or fail, followed by complete.
 * Boolean results are reported at once and promise results when they settle. Thrown errors are
 * caught only by the two zoom calls. Start and stop share a busy flag, so either one is ignored,
 * with no callback at all, while the other is still running.
 */
package uts.sdk.modules.DCloudUniLivePusher

import android.view.View
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts._uO
import kotlin.properties.Delegates

open class LivePusherContextImpl (element: UniElement) : LivePusherContext {
	private var element: UniElement by Delegates.notNull()
	private var context: LivePusherImpl? = null
	/**
	 * True from the moment start or stop begins until its result is reported; for start, that
	 * happens only when the implementation calls back.
	 */
	private var controlCtrl: Boolean = false
	init {
		this.element = element
		// The view and its tag must already exist: a missing view fails the !!, and a missing or
		// different tag fails the cast.
		val view:View = this.element.getAndroidView()!!
		this.context = view.getTag() as LivePusherImpl
	}
	
	override fun start(callback: LivePusherOptions?) {
		if(!this.controlCtrl){
			this.controlCtrl = true
			this.context!!.start(fun(res: Boolean){
				if(res){
					callback?.success?.invoke(_uO())
				}else{
					callback?.fail?.invoke(_uO())
				}
				callback?.complete?.invoke(_uO())
				// Cleared only after complete, so a start or stop issued from within these
				// callbacks is still dropped.
				this.controlCtrl = false
			})
		}
	}
	
	override fun stop(callback: LivePusherOptions?) {
		if(!this.controlCtrl){
			this.controlCtrl = true
			val res = this.context!!.stop()
			if(res){
				callback?.success?.invoke(_uO())
			}else{
				callback?.fail?.invoke(_uO())
			}
			callback?.complete?.invoke(_uO())
			this.controlCtrl = false
		}
	}
	
	override fun switchCamera(callback: LivePusherOptions?) {
		val res:Boolean = this.context!!.switchCamera()
		if(res){
			callback?.success?.invoke(_uO())
		}else{
			callback?.fail?.invoke(_uO())
		}
		callback?.complete?.invoke(_uO())
	}
	
	override fun toggleTorch(callback: LivePusherOptions?) {
		val res:Boolean = this.context!!.toggleTorch()
		if(res){
			callback?.success?.invoke(_uO())
		}else{
			callback?.fail?.invoke(_uO())
		}
		callback?.complete?.invoke(_uO())
	}
	
	override fun pause(callback: LivePusherOptions?) {
		// Callbacks run when the promise settles, possibly after pause returns; no busy flag
		// guards this call or the other promise-based calls.
		this.context!!.pause().then(fun(res: Boolean){	
			if(res){
			callback?.success?.invoke(_uO())
			}else{
			callback?.fail?.invoke(_uO())
			}
			callback?.complete?.invoke(_uO())
		})
	}
	
	override fun resume(callback: LivePusherOptions?) {
		this.context!!.resume().then(fun(res: Boolean){
			if(res){
			callback?.success?.invoke(_uO())
			}else{
			callback?.fail?.invoke(_uO())
			}
			callback?.complete?.invoke(_uO())
		})
	}
	
	override fun getMaxZoom(callback: LivePusherOptions?) {
		try {
			val maxZoom = this.context!!.getMaxZoom()
			callback?.success?.invoke(_uO("zoom" to maxZoom))
		} catch (err: Throwable) {
			callback?.fail?.invoke(_uO())
		}
		callback?.complete?.invoke(_uO())
	}		
	
	override fun setZoom(zoom:Number, callback: LivePusherOptions?) {
		try {
			this.context!!.setZoom(zoom)
			callback?.success?.invoke(_uO())
		} catch (err: Throwable){
			callback?.fail?.invoke(_uO())
		}
		callback?.complete?.invoke(_uO())		
	}
	
	override fun snapshot(callback: LivePusherOptions?) {
		this.context!!.snapshot().then(fun(info: SnapCallbackMessage){
			// A result without an image path counts as a failed capture; success gets width,
			// height and tempImagePath.
			if(info.tempImagePath==""){
				callback?.fail?.invoke(_uO())
			}else{
				callback?.success?.invoke(_uO("width" to info.width,"height" to info.height,"tempImagePath" to info.tempImagePath));
			}
			callback?.complete?.invoke(_uO())
		})
	}
	
	override fun startPreview(callback: LivePusherOptions?) {
		this.context!!.startPreview().then(fun(res: Boolean){	
			if(res){
			callback?.success?.invoke(_uO())
			}else{
			callback?.fail?.invoke(_uO())
			}
			callback?.complete?.invoke(_uO())
		})
	}
	
	override fun stopPreview(callback: LivePusherOptions?) {
		val res = this.context!!.stopPreview()			
		if(res){
		callback?.success?.invoke(_uO())
		}else{
		callback?.fail?.invoke(_uO())
		}
		callback?.complete?.invoke(_uO())		
	}
	
	override fun sendMessage(msg:String, callback: LivePusherOptions?) {
		val res = this.context!!.sendMessage(msg)
		if(res){
		callback?.success?.invoke(_uO())
		}else{
		callback?.fail?.invoke(_uO())
		}
		callback?.complete?.invoke(_uO())
	}	
}
