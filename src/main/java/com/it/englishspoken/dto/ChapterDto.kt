/*
 * Holds one chapter row; the one-argument constructor sets only itemViewType and leaves every
 * other field at its empty or zero default.
 */
package com.it.englishspoken.dto

class ChapterDto {

    var isChecked: Boolean = false
    var position: Int = 0
    var id: String = ""
    var classId: String = ""
    var subjectId: String = ""
    var chapterName: String = ""
    var chapterLink: String = ""
    var itemViewType: Int = 0


    constructor() {}

    constructor(itemViewType: Int) {
        this.itemViewType = itemViewType
    }
}
