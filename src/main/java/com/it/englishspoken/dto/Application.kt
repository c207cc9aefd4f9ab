/*
 * Holds the title, description and version that parseAppData fills; reading a field before it is
 * set throws.
 */
package com.it.englishspoken.dto

class Application {

    lateinit var title: String
    lateinit var description: String
    lateinit var version: String


}
