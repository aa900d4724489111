/*
 * Stores objects as JSON strings in the app preferences under an id and reads them back into a
 * requested class.
 */
package de.obterel.wordrig.cache;

import com.badlogic.gdx.Gdx;

import de.obterel.wordrig.WordRig;

public abstract class Cache {

    public static <T> T getObject(String id, Class<T> clazz) {
        T result = null;
        try {
            result = WordRig.wr.json.fromJson(clazz, WordRig.wr.prefs.getString(id));
        } catch (Exception e) {
            // Any failure, including missing or malformed JSON, is reported and logged, and null
            // is returned.
            WordRig.wr.handleException(e);
            Gdx.app.error("Cache", "Error deserializing " + id + ": " + e.getMessage());
        }
        return result;
    }
    public static void putObject(String id, Object obj) {
        WordRig.wr.prefs.putString(id, WordRig.wr.json.toJson(obj));
        // Flushing on every put writes the entry to storage at once.
        WordRig.wr.prefs.flush();
    }
}
