/*
 * Temporary upload credentials: a key pair, a session token, and expiry and current times as
 * strings.
 */
package com.dy.njyp.mvp.model.entity

class UploadAuthToken {
    var AccessKeyID: String = ""
    var SecretAccessKey: String = ""
    var ExpiredTime: String = ""
    var CurrentTime: String = ""
    var SessionToken: String = ""
}
