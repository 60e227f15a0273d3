package com.torlavan.simpledrops.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.inventory.ItemStack;

/**
 * Provides access (setting and getting) of NBT variables
 */
public class NBTHelper {
    /**
     * Reflection handles are filled in lazily on first use. A lookup that finds nothing stays null
     * and is retried on the next call.
     */
    private static Class nbtTagCompound = null;
    private static Method asNMSCopy = null;
    private static Method asBukkitCopy = null;
    private static Method getTag = null;
    private static Method setTag = null;
    private static Method getString = null;
    private static Method getByteArray = null;
    private static Method setString = null;
    private static Method setByteArray = null;

    // --- GETTERS

    /**
     * Retrieves a string from the NBTTagCompound, if present
     *
     * @param key Key to retrieve
     * @return String
     */
    public static String getString(ItemStack itm, String key) {
        // Reads from a copy, so the given stack is never changed. null means the tag or method
        // could not be reached.
        Object tag = getCompoundTag(getNMSCopy(itm));

        if (tag == null) {
            return null;
        }

        if (getString == null) {
            getString = ReflectionUtil.getMethod(nbtTagCompound, "getString", String.class);
        }

        if (getString != null) {
            try {
                return (String) getString.invoke(tag, key);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Retrieves a byte array from the NBTTagCompound, if present
     *
     * @param key Key to retrieve
     * @return byte array
     */
    public static byte[] getByteArray(ItemStack itm, String key) {
        // Returns an empty array rather than null on any failure, so callers only need to check
        // the length.
        Object tag = getCompoundTag(getNMSCopy(itm));

        if (tag == null) {
            return new byte[0];
        }

        if (getByteArray == null) {
            getByteArray = ReflectionUtil.getMethod(nbtTagCompound, "getByteArray", String.class);
        }

        if (getByteArray != null) {
            try {
                return (byte[]) getByteArray.invoke(tag, key);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return new byte[0];
    }

    // --- SETTERS

    /**
     * Adds a string to the NBTTag
     *
     * @param key   Key to set
     * @param value Value to set
     */
    public static ItemStack set(ItemStack itm, String key, String value) {
        // Writes into a copy and returns a new stack carrying the key. If the tag is unreachable,
        // the original stack comes back unchanged.
        Object nmsItemStack = getNMSCopy(itm);
        Object tag = getCompoundTag(nmsItemStack);

        if (tag == null) {
            return itm;
        }

        if (setString == null) {
            setString = ReflectionUtil.getMethod(nbtTagCompound, "setString", String.class, String.class);
        }

        if (setString != null) {
            try {
                setString.invoke(tag, key, value);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return getBukkitCopy(nmsItemStack);
    }

    /**
     * Adds a byte array to the NBTTag
     *
     * @param key   Key to set
     * @param value Value to set
     */
    public static ItemStack set(ItemStack itm, String key, byte[] value) {
        // Same copy-and-return rule as the string setter. Callers must use the returned stack.
        Object nmsItemStack = getNMSCopy(itm);
        Object tag = getCompoundTag(nmsItemStack);

        if (tag == null) {
            return itm;
        }

        if (setByteArray == null) {
            setByteArray = ReflectionUtil.getMethod(nbtTagCompound, "setByteArray", String.class, byte[].class);
        }

        if (setByteArray != null) {
            try {
                setByteArray.invoke(tag, key, value);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return getBukkitCopy(nmsItemStack);
    }

    // --- BORING STUFF

    /**
     * Invokes the NMS copy method of {@link CraftItemStack}
     *
     * @param itm The itemstack to copy
     * @return NMSItemStack
     */
    public static Object getNMSCopy(ItemStack itm) {
        // asNMSCopy is static, so it is invoked with a null target.
        if (asNMSCopy == null) {
            Class clazz = ReflectionUtil.getCraftBukkitClass("inventory.CraftItemStack");
            asNMSCopy = ReflectionUtil.getMethod(clazz, "asNMSCopy", ItemStack.class);
        }

        if (asNMSCopy != null) {
            try {
                return asNMSCopy.invoke(null, itm);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Invokes the bukkit copy method of {@link CraftItemStack}
     *
     * @param nmsItemStack The itemstack to copy
     * @return Bukkit ItemStack
     */
    public static ItemStack getBukkitCopy(Object nmsItemStack) {
        if (asBukkitCopy == null) {
            Class clazz = ReflectionUtil.getCraftBukkitClass("inventory.CraftItemStack");
            // The parameter type is taken from the argument's runtime class.
            asBukkitCopy = ReflectionUtil.getMethod(clazz, "asBukkitCopy", nmsItemStack.getClass());
        }

        if (asBukkitCopy != null) {
            try {
                return (ItemStack) asBukkitCopy.invoke(null, nmsItemStack);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Retrieves the NBTTagCompound from the ItemStack
     *
     * @param nmsItemStack NMS ItemStack object
     * @return NBTTagCompound
     */
    public static Object getCompoundTag(Object nmsItemStack) {
        // The compound class is looked up first because the setTag lookup needs it as a parameter
        // type.
        if (nbtTagCompound == null) {
            nbtTagCompound = ReflectionUtil.getCraftClass("NBTTagCompound");
        }

        if (getTag == null) {
            Class clazz = ReflectionUtil.getCraftClass("ItemStack");
            getTag = ReflectionUtil.getMethod(clazz, "getTag");
        }

        if (getTag != null) {
            try {
                Object tag = getTag.invoke(nmsItemStack);

                // An item with no tag gets a new empty compound attached. Setters then write into
                // the copy's own tag, and getters see an empty tag rather than null.
                if (tag == null) {
                    if (setTag == null) {
                        Class clazz = ReflectionUtil.getCraftClass("ItemStack");
                        setTag = ReflectionUtil.getMethod(clazz, "setTag", nbtTagCompound);
                    }

                    if (nbtTagCompound != null && setTag != null) {
                        //noinspection unchecked
                        setTag.invoke(nmsItemStack, tag = nbtTagCompound.newInstance());
                    }
                }

                return tag;
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
            }
        }

        // null is returned only when the reflection calls fail.
        return null;
    }
}
