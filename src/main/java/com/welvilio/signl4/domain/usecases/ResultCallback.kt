/*
 * Callback that ignores both success and error, discarding every outcome.
 */
package com.welvilio.signl4.domain.usecases

object ResultCallback : UseCase.Callback<SuccessResult> {
    override fun onError() {}
    override fun onSuccess(result: SuccessResult) {}
}
