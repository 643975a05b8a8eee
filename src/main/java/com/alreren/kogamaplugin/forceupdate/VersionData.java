package com.alreren.kogamaplugin.forceupdate;

/**
 * The versions the server reports: the newest app version and the oldest one still allowed.
 */
class VersionData {
    final int version;
    final int minAppVersion;

    VersionData(int version, int minVersion) {
        this.version = version;
        this.minAppVersion = minVersion;
    }
}
