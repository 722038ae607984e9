package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The store of the engine's registration data (three ints for each dictionary id), kept in the preferences
 * ("rd": "id:a,b,c;..."), with the registered flag "r" that ClientState reads.
 */
public class RegistrationService {

    private static RegistrationService instance;

    private final SharedPreferences preferences;

    private final HashMap entries = new HashMap();

    private RegistrationService(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized RegistrationService getInstance(SharedPreferences preferences) {
        if (instance == null || instance.preferences != preferences) {
            instance = new RegistrationService(preferences);
            instance.load();
        }
        return instance;
    }

    public final synchronized void load() {
        entries.clear();
        String[] records = preferences.getString("rd", "").split(";");
        for (int i = 0; i < records.length; i++) {
            int colon = records[i].indexOf(':');
            if (colon > 0) {
                String[] values = records[i].substring(colon + 1).split(",");
                int[] data = new int[values.length];
                for (int j = 0; j < data.length; j++) {
                    data[j] = Integer.parseInt(values[j]);
                }
                entries.put(Integer.valueOf(records[i].substring(0, colon)), data);
            }
        }
    }

    /** Writes the data and the registered flag "r" (as ClientState holds it). */
    public final synchronized void save() {
        StringBuffer text = new StringBuffer();
        for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            int[] data = (int[]) entry.getValue();
            text.append(entry.getKey()).append(':');
            for (int j = 0; j < data.length; j++) {
                text.append(j == 0 ? "" : ",").append(data[j]);
            }
            text.append(';');
        }
        preferences.edit().putString("rd", text.toString()).putBoolean("r", ClientState.isRegistered()).commit();
    }

    /** Copies the data stored for the dictionary into data: false when none is stored. */
    public final synchronized boolean get(int dictId, int[] data) {
        int[] stored = (int[]) entries.get(Integer.valueOf(dictId));
        if (stored == null) {
            return false;
        }
        System.arraycopy(stored, 0, data, 0, Math.min(stored.length, data.length));
        return true;
    }

    /**
     * Stores the data of a dictionary until the next save; a revoked registration (the guard server's refusal,
     * after ClientState.setRegistered(false)) drops the dictionary's data and is written at once.
     */
    public final synchronized void put(int dictKey, int[] data, boolean revoked) {
        if (revoked) {
            entries.remove(Integer.valueOf(dictKey));
            save();
        } else {
            entries.put(Integer.valueOf(dictKey), data.clone());
        }
    }
}
