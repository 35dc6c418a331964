/*
 * Holds the version strings and update link that UpdateManager reads.
 */
package com.galvimex.update

interface ForceUpdateConfig {

    val minVersion: String?

    val updateUrl: String?

    val currentVersion: String?
}
