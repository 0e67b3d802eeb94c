/*
 * Exposes a promise's resolve and reject outside its executor, so a caller can create the object
 * now and settle the promise later from another callback.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uts.UTSPromise

open class Deferred<T>
{
    public lateinit var promise:UTSPromise<T>
    public var resolve:(value:T) -> Unit
    public var reject:(error:Any)->Unit
    public var running:Boolean
    init{
        this.running = false
        // No-op placeholders give the fields a value until the executor replaces them.
        this.resolve = fun (value:T) {
            
        }

        this.reject = fun (error:Any){ 
        }

        // The executor copies the promise's real callbacks into the fields.
        this.promise = UTSPromise<T>(fun (resolve_, reject_) {
            this.resolve = resolve_
            this.reject = reject_
        })
    }
}
