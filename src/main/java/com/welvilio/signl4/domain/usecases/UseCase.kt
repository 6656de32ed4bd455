/*
 * Subclasses supply a suspending execute, and this base class offers two ways to run it.
 * executeAsync runs execute on the IO dispatcher inside GlobalScope, then calls back on the main
 * dispatcher. It calls onSuccess when isSuccess is true, and onError otherwise or when execute
 * throws.
 */
package com.welvilio.signl4.domain.usecases

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class UseCase<T : UseCase.Values, R : UseCase.Result> {

    abstract suspend fun execute(values: T): R

    open fun executeAsync(values: T, callback: Callback<R>) {
        GlobalScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    execute(values)
                }
                withContext(Dispatchers.Main) {
                    if (result.isSuccess()) callback.onSuccess(result) else callback.onError()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback.onError() }
            }
        }
    }

    /**
     * Blocks the calling thread until execute finishes, letting exceptions reach the caller.
     */
    fun executeSync(values: T) = runBlocking { execute(values) }

    interface Values

    interface Result {
        fun isSuccess(): Boolean
    }

    interface Callback<R : Result> {
        fun onSuccess(result: R)
        fun onError()
    }
}
