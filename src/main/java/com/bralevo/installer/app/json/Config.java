/*
 * Plain holder whose private fields Gson fills by name from the JSON keys. A renamed field no
 * longer maps to its key, and keys that are missing leave their fields null.
 */
package com.bralevo.installer.app.json;

/**
 * The installer's settings, read by Gson from assets/config.json.
 */
public class Config {
    private String packageName;
    private String baseDomain;
    private String updateURL;
    private String updateBinaryFile;
    /**
     * Nested object holding the licensee values; null when the JSON has no data key.
     */
    private Data data;

    public String getPackageName() {
        return packageName;
    }

    public String getBaseDomain() {
        return baseDomain;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public String getUpdateBinaryFile() {
        return updateBinaryFile;
    }

    public Data getData() {
        return data;
    }
}
