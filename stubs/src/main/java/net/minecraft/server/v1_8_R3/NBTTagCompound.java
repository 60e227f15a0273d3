// Stand-in for the game server's NBTTagCompound: an item's named string and byte array values.
package net.minecraft.server.v1_8_R3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NBTTagCompound implements Serializable {
    private final TreeMap<String, Object> values = new TreeMap<>();

    /**
     * @return The string, or "" when there is none
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : "";
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    /**
     * @return The bytes, or an empty array when there are none
     */
    public byte[] getByteArray(String key) {
        Object value = values.get(key);
        return value instanceof byte[] ? (byte[]) value : new byte[0];
    }

    public void setByteArray(String key, byte[] value) {
        values.put(key, value);
    }

    /**
     * Byte arrays stay shared with the original, unlike the server's copy, which copies every
     * value.
     */
    public NBTTagCompound copy() {
        NBTTagCompound copy = new NBTTagCompound();
        copy.values.putAll(values);
        return copy;
    }

    private Object[] entries() {
        List<Object> entries = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            entries.add(entry.getKey());
            entries.add(entry.getValue());
        }
        return entries.toArray();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagCompound && Arrays.deepEquals(entries(), ((NBTTagCompound) other).entries());
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(entries());
    }
}
