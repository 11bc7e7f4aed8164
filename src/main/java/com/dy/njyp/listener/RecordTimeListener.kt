/*
 * Callback pair with separate no-argument methods for a successful and a failed recording.
 */
package com.dy.njyp.listener

interface RecordTimeListener {
    //录制成功
    fun onRecordSuccess()

    //录制失败
    fun onRecordFail()
}
