/*
 * Stateless singleton supplying UseCase.Values for use cases taking no input.
 */
package com.welvilio.signl4.domain.usecases

object NoValues : UseCase.Values
