/*
 * Serializable, mutable holder for one advertisement's id, name, image and URL, each nullable.
 */
package com.mm.parentconcern.model

import java.io.Serializable

class AdvertiseModel: Serializable {

    var _id: String? = null

    var advertise_name: String? = null

    var advertise_image: String? = null

    var advertise_url: String? = null

}
