/*
 * Upload authorization as a signature string plus an integer times value.
 */
package com.dy.njyp.mvp.model.entity

class UploadAuthTokenByTx {
    var times: Int = 0
    var sign: String = ""
}
