/*
 * Gson target for a category, with nested contents and sub_category lists.
 */
package com.it.englishspoken.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Category {

    @SerializedName("status")
    @Expose
    var status: String? = null

    var id: Int = 0
    var title: String? = null
    var description: String? = null
    var isFav: Boolean = false
    @SerializedName("contents")
    @Expose
    var contents: List<Content>? = null
    @SerializedName("sub_category")
    @Expose
    var subCategory: List<SubCategory>? = null

}
