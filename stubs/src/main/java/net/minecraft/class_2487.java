package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Stand-in for Minecraft's NbtCompound (nbt/NbtCompound): a real map of NBT elements. */
public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override public byte method_10711() { return 10; }
    @Override public class_2487 method_10707() { class_2487 c = new class_2487(); entries.forEach((k, v) -> c.entries.put(k, v.method_10707())); return c; }
    public Set<String> method_10541() { return entries.keySet(); } // getKeys
    public class_2520 method_10580(String key) { return entries.get(key); } // get
    public boolean method_10545(String key) { return entries.containsKey(key); } // contains
    public boolean method_10573(String key, int type) { // contains
        class_2520 e = entries.get(key);
        return e != null && (e.method_10711() == type || type == 99 && e instanceof Value v && v.value() instanceof Number);
    }
    public class_2520 method_10566(String key, class_2520 e) { return entries.put(key, e); } // put
    public boolean method_33133() { return entries.isEmpty(); } // isEmpty
    private Number num(String key) { return entries.get(key) instanceof Value v && v.value() instanceof Number n ? n : 0; }
    public void method_10569(String key, int v) { entries.put(key, new Value((byte) 3, v)); } // putInt
    public void method_10544(String key, long v) { entries.put(key, new Value((byte) 4, v)); } // putLong
    public void method_10548(String key, float v) { entries.put(key, new Value((byte) 5, v)); } // putFloat
    public void method_10549(String key, double v) { entries.put(key, new Value((byte) 6, v)); } // putDouble
    public void method_10556(String key, boolean v) { entries.put(key, new Value((byte) 1, (byte) (v ? 1 : 0))); } // putBoolean
    public void method_10582(String key, String v) { entries.put(key, class_2519.method_23256(v)); } // putString
    /**
     * Int and long arrays are copied on the way in. Minecraft's NbtIntArray and NbtLongArray keep
     * the caller's array, so later writes to it would show in the compound there but not here.
     */
    public void method_10539(String key, int[] v) { entries.put(key, new Value((byte) 11, v.clone())); } // putIntArray
    public void method_10564(String key, long[] v) { entries.put(key, new Value((byte) 12, v.clone())); } // putLongArray
    public void method_25927(String key, UUID u) { // putUuid
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        method_10539(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public int method_10550(String key) { return num(key).intValue(); } // getInt
    public long method_10537(String key) { return num(key).longValue(); } // getLong
    public float method_10583(String key) { return num(key).floatValue(); } // getFloat
    public double method_10574(String key) { return num(key).doubleValue(); } // getDouble
    public boolean method_10577(String key) { return num(key).byteValue() != 0; } // getBoolean
    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.method_10714() : ""; } // getString
    public int[] method_10561(String key) { return entries.get(key) instanceof Value v && v.value() instanceof int[] a ? a : new int[0]; } // getIntArray
    public long[] method_10565(String key) { return entries.get(key) instanceof Value v && v.value() instanceof long[] a ? a : new long[0]; } // getLongArray
    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); } // getCompound
    public class_2499 method_10554(String key, int type) { // getList
        return entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.get(0).method_10711() == type) ? l : new class_2499();
    }
    public boolean method_25928(String key) { return method_10561(key).length == 4; } // containsUuid
    public UUID method_25926(String key) { // getUuid
        int[] a = method_10561(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    /**
     * Prints the map's key=value form, with numbers lacking type suffixes, rather than Minecraft's
     * SNBT text.
     */
    @Override public String toString() { return entries.toString(); }
}
