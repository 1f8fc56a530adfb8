/*
 * Copies by writing the entity with Java serialization into a byte array and reading it back, so
 * every field reachable from it must be serializable too.
 */
package cn.draritro.gamesdk.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copy of a Serializable entity; the entity itself when it can't be copied.
 */
public class EntityCloneUtil {
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T entity) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(entity);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets the same instance back, so changes to the result then
            // change the original.
            return entity;
        }
    }
}
