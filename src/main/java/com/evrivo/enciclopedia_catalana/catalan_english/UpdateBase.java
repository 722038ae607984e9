/*
 * Decides which dictionary base files (.prc) on storage are outdated and deletes them, and detects
 * app upgrades. Construction loads, from string resources, the expected version and file size of
 * six bases keyed by base name, plus the last recorded versionCode from preferences. checkBases
 * walks the primary, sound and morpho groups under their storage paths. For each existing file it
 * reads the version from its VERS resource and deletes the file if that version is older than
 * expected; when no usable version exists, it deletes the file if its size differs.
 * checkVersionUpgrade records a newer package versionCode.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.File;
import java.util.HashMap;

public class UpdateBase {

    public UpdateBase(Context context) {
        mContext = context;
        initStuff();
    }
    
    private void initStuff() {
        versions = new HashMap();
        sizes = new HashMap();
        // Defaults to -1 when nothing is stored, so on first run any non-negative versionCode
        // counts as an upgrade.
        installedBuild = Start.getPrefs(mContext).getInt(VERSIONCODE_KEY, -1);

        // The three six-element arrays line up by index, and the loop below relies on that. If two
        // name resources share a value, the later version and size win.
        int[] allBaseNames = { R.string.base_name_1, R.string.base_name_2, R.string.sound_base_name_1, R.string.sound_base_name_2, R.string.morpho_base_name_1, R.string.morpho_base_name_2 };
        primaryBaseNames = new int[] { R.string.base_name_1, R.string.base_name_2 };
        soundBaseNames = new int[] { R.string.sound_base_name_1, R.string.sound_base_name_2 };
        morphoBaseNames = new int[] { R.string.morpho_base_name_1, R.string.morpho_base_name_2 };
        int[] baseVersions = { R.string.base_version_1, R.string.base_version_2, R.string.sound_base_version_1, R.string.sound_base_version_2, R.string.morpho_base_version_1, R.string.morpho_base_version_2 };
        int[] baseSizes = { R.string.base_size_1, R.string.base_size_2, R.string.sound_base_size_1, R.string.sound_base_size_2, R.string.morpho_base_size_1, R.string.morpho_base_size_2 };

        // expected version and file size of every base, keyed by base name
        for (int i=0; i < 6; i++) {
            String name = getResourceString(allBaseNames[i]);
            versions.put(name, getResourceString(baseVersions[i]));
            sizes.put(name, getResourceString(baseSizes[i]));
        }
    }
    
    private String getResourceString(int resource) {
        return mContext.getString(resource); 
    }
    
    /**
     * Returns true when base is older than other. A missing minor part or a non-numeric part is
     * caught and rethrown as NumberFormatException, which needsUpdate does not catch.
     */
    private static boolean isVersionOlder(String base, String other) {
        try {
            // "major.minor", each a number: 1.10 is newer than 1.9
            String[] b = base.split("\\."), o = other.split("\\.");
            int major = Integer.parseInt(b[0]) - Integer.parseInt(o[0]);
            return major < 0 || major == 0 && Integer.parseInt(b[1]) < Integer.parseInt(o[1]);
        } catch (Exception e) {
            throw new NumberFormatException();
        }
    }
    
    /**
     * The unsigned short at byte 0 of VERS resource 0 gives the major number and the one at byte 2
     * gives the minor, so 1 and 2 give "1.2". Returns null when prc is null or the resource is
     * missing.
     */
    private static String readVersion(sldPRC prc) {
        String version = null;
        if (prc != null) {
            sldResource vResource = new sldResource();
            try {
                prc.getResource(vResource, "VERS", 0);
                version =   String.valueOf(HexUtils.readUnsignedShort(vResource.data, 0)) + "." +
                        String.valueOf(HexUtils.readUnsignedShort(vResource.data, 2));
            } catch (sldExceptionResource e) {
            }
        }
        return version;
    }

    /**
     * A file that cannot be opened is reported as not needing an update, so it stays on disk.
     */
    private boolean needsUpdate(String convName, String baseName) {
        sldPRCFile prc = new sldPRCFile();
        try {
            prc.open(convName, baseName);
        } catch (sldExceptionResource e) {
            return false;
        }
        String base = readVersion(prc);
        // without a usable version the file size decides
        if ((base == null) || base.equals("0.0") || versions.get(baseName).equals("0.0")) 
            return (buildBaseFile(convName, baseName).length() != Long.parseLong((String)sizes.get(baseName)));
        
        return isVersionOlder(base, (String)versions.get(baseName));
    }
    
    /**
     * Adds a slash only if one is missing: "/sd/dicts" and "b1" give "/sd/dicts/b1.prc".
     */
    private static File buildBaseFile(String convName, String baseName) {
        String dir = convName;
        if (!convName.endsWith("/"))
            dir = convName + "/";
        return new File(dir + baseName + ".prc");
    }

    /**
     * Base names that resolve to an empty string are skipped. The result becomes true once any
     * base in the group is judged outdated.
     */
    private boolean deleteOutdated(int[] baseNames, String convName) {
        boolean react = false;
        for (int i=0; i < baseNames.length; i++) {
            String id = getResourceString(baseNames[i]);
            if (!id.equals("")) {
                if (buildBaseFile(convName, id).exists() && needsUpdate(convName, id)) {
                    File file = buildBaseFile(convName, id); 
                    if (file.exists()) {
                        Log.i("UpdateBase", "Base " + file.getAbsolutePath() + " need update");
                        file.delete();
                    }
                    react = true;
                }            
            }
        }
        return react;
    }
    
    /**
     * Returns true only when the installed versionCode is greater than the stored one. commit
     * writes it at once, so the next construction sees the new value. If the package is not found,
     * it returns false.
     */
    public final boolean checkVersionUpgrade() {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
           packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
           return false;
         }
        if (packageInfo.versionCode > installedBuild) {

            installedBuild = packageInfo.versionCode;
            SharedPreferences.Editor edit = Start.getPrefs(mContext).edit();
            edit.putInt(VERSIONCODE_KEY, installedBuild);
            edit.commit();
            return true;
            
        }
        return false;
        
    }
    
    /**
     * The non-short-circuit |= makes all three groups get checked even after one returns true.
     */
    public final boolean checkBases() {
        boolean upgrade = false;
        upgrade |= deleteOutdated(primaryBaseNames, StartThread.getStoragePath(mContext, ClientState.getStorageBase()));
        upgrade |= deleteOutdated(soundBaseNames, StartThread.getStoragePath(mContext, ClientState.getStorageSound()));
        upgrade |= deleteOutdated(morphoBaseNames, StartThread.getStoragePath(mContext, ClientState.getStorageMorph()));
        return upgrade;
    }

private static final String VERSIONCODE_KEY = "versionCode";
    
private int[] primaryBaseNames;
private int[] soundBaseNames;
private int[] morphoBaseNames;
private HashMap versions;
private HashMap sizes;
private int installedBuild;
private Context mContext;
}
