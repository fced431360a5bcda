/*
 * Describes a downloadable file: its md5, size, version and site. The PythonDict constructor gives
 * every field a fallback, so missing keys yield "" or 0, never null.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.qs.utils.json.PythonDict;

public class FileInfo {
    public String md5;
    public long size;
    public String version;
    public String site;
    public FileInfo() { }

    @Override
    public String toString() {
        // Fields are joined with single spaces in the order md5, size, version, site, which
        // differs from the order in which the constructor reads them.
        return md5 + " " + size + " " + version + " " + site;
    }

    public FileInfo(PythonDict p) {
        md5  = p.getString("md5","");
        // size is a long but is read with getInteger, so values beyond the int range cannot come
        // through this path.
        size = p.getInteger("size",0);
        site = p.getString("site", "");
        version = p.getString("version", "");
    }
}
