/*
 * Shapes that Gson fills from the API's JSON replies; AppVersion's fields are nullable, so a reply
 * may leave them out.
 */
package com.example.aldaysrp.data

data class Announcement(val title: String, val content: String)

data class AppVersion(val version: String?, val downloadUrl: String?)

data class ServerStatus(
    val online: Boolean,
    val players: Int,
    val maxPlayers: Int,
    val serverName: String
)

data class APVCategory(val title: String, val rules: List<String>)
