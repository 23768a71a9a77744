/*
 * Pins down isVersionOlder's rules: parts separated by dots compare as numbers, so 1.2 is older
 * than 1.10, even though text order would say the opposite.
 */
package com.example.aldaysrp

import com.example.aldaysrp.ui.isVersionOlder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionTest {
    @Test
    fun isVersionOlderComparesDotSeparatedNumbers() {
        assertTrue(isVersionOlder("1.2", "1.10"))
        assertFalse(isVersionOlder("1.10", "1.2"))
        assertTrue(isVersionOlder("1.9.9", "2.0"))
        // Missing and non-numeric parts count as 0.
        assertFalse(isVersionOlder("1", "1.0"))
        assertFalse(isVersionOlder("1.0", "1"))
        // The second part, 2-beta, is not numeric and counts as 0, so the version compares as 1.0
        // against 1.1.
        assertTrue(isVersionOlder("1.2-beta", "1.1"))
        // Here 1.x becomes 1.0, which equals the installed version, so the result is false.
        assertFalse(isVersionOlder("1.0", "1.x"))
        // Equal versions are not older; a longer latest version is newer.
        assertFalse(isVersionOlder("1.0", "1.0"))
        assertTrue(isVersionOlder("1.0", "1.0.1"))
    }
}
