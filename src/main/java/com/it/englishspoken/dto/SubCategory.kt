/*
 * Gson target for each entry of a category's "sub_category" array. Every field is nullable, so
 * absent keys stay null.
 */
package com.it.englishspoken.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubCategory {

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    /**
     * Typed Any?, so Gson stores whatever JSON type arrives, for example a String for a string or
     * a Double for a number.
     */
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("category_id")
    @Expose
    var categoryId: Int? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("description")
    @Expose
    var description: String? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("image")
    @Expose
    var image: String? = null

}
