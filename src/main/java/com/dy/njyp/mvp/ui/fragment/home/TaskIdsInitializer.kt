/*
 * Supplies a new, empty Int-to-Int HashMap on each invocation.
 */
package com.dy.njyp.mvp.ui.fragment.home

/**
 * 创建空的任务ID映射
 */
internal object TaskIdsInitializer : () -> java.util.HashMap<Int, Int> {
    override fun invoke() = java.util.HashMap<Int, Int>()
}
