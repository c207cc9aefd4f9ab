/*
 * Gson target for each element of the content reply's "data" array. @SerializedName maps
 * snake_case keys such as category_id to camelCase fields.
 */
package com.it.englishspoken.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Content {

    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    /**
     * categoryId and id are nullable, so a missing key leaves null rather than 0.
     */
    @SerializedName("category_id")
    @Expose
    var categoryId: Int? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("extract")
    @Expose
    var extract: String? = null
    @SerializedName("content")
    @Expose
    var content: String? = null
    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

}
