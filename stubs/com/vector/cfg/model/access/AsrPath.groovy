// Part of the stand-in for the configuration tool, not the tool itself: an AUTOSAR path as text.
package com.vector.cfg.model.access

class AsrPath {
    final String value

    private AsrPath(String value) { this.value = value }

    static AsrPath create(String value, Class type) { new AsrPath(value) }

    String getLastShortname() { value.substring(value.lastIndexOf('/') + 1) }
}
