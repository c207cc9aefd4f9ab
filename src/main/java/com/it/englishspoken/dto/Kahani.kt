/*
 * Holds one item with non-null defaults for every field except story, which starts as null.
 * viewType starts at 1, not 0.
 */
package com.it.englishspoken.dto

class Kahani {
    var id: Int = 0
    var contentId: Int = 0
    var title: String = ""
    var name: String = ""
    var audio: String = ""
    var audioKey: String = ""
    var isFav: Boolean = false
    var viewType = 1

    var isViewAnswer: Boolean = false
    var content: String = ""
    var categoryId: Int = 0
    var story: String? = null

    var mediaStatus: Boolean = false
}
