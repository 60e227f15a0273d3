package com.torlavan.simpledrops.utils;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;

/**
 * Finds the running server's version specific classes, such as v1_8_R3
 */
public class ReflectionUtil {
    private static String getVersion() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        // Takes the last package part: "org.bukkit.craftbukkit.v1_8_R3" gives "v1_8_R3".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * @param name Class name below org.bukkit.craftbukkit.[version]
     * @return The class, or null when it is not found
     */
    public static Class<?> getCraftBukkitClass(String name) {
        return getClass("org.bukkit.craftbukkit." + getVersion() + "." + name);
    }

    /**
     * @param name Class name below net.minecraft.server.[version]
     * @return The class, or null when it is not found
     */
    public static Class<?> getCraftClass(String name) {
        return getClass("net.minecraft.server." + getVersion() + "." + name);
    }

    private static Class<?> getClass(String name) {
        try {
            // forName also initializes the class it finds.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * @return The public method, or null when the class or the method is not found
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... params) {
        // A class that was not found comes in as null, so a lookup chained from getCraftClass
        // gives null, not an exception.
        if (clazz == null) {
            return null;
        }

        try {
            // getMethod sees public methods only, inherited ones included.
            return clazz.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
