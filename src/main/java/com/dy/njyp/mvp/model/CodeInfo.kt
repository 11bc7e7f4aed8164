/*
 * Data holder pairing a type and a param, with title defaulting to empty.
 */
package com.dy.njyp.mvp.model

 data class CodeInfo (
        var type: String,
        var param: String,
        var title: String=""
)
