@file:JvmName("LazyKt")

package app.functional

import app.functions.Action

/**
 * 自定义实现的懒加载方法
 */
fun <T> lazy(initializer: Action<T>): ValueSupplier<T> = SynchronizedLazyImpl(initializer)
