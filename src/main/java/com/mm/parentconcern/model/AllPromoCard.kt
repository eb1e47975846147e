/*
 * Serializable promo card record whose fields all start null; externalLink is the only property
 * callers can reassign.
 */
package com.mm.parentconcern.model

import java.io.Serializable

class AllPromoCard : Serializable {

    private var createdBy: User? = null
    val feedTime: String? = null
    val _id: String? = null
    val sharedByUser: User? = null
    val feedType: String? = null
    var externalLink: String? = null
}
