package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Stand-in for Minecraft's NbtElement (nbt/NbtElement); the stand-in saves NBT as tagged JSON. */
public interface class_2520 {
    byte method_10711(); // getType
    class_2520 method_10707(); // copy
    default String method_10714() { return toString(); } // asString

    /** A number, or an int/long array, with its NBT type id (1 byte, 3 int, 4 long, 5 float, 6 double, 11 int[], 12 long[]). */
    record Value(byte type, Object value) implements class_2520 {
        @Override public byte method_10711() { return type; }
        @Override public class_2520 method_10707() {
            return value instanceof int[] a ? new Value(type, a.clone()) : value instanceof long[] a ? new Value(type, a.clone()) : this;
        }
        @Override public String toString() { return value instanceof int[] a ? java.util.Arrays.toString(a) : value instanceof long[] a ? java.util.Arrays.toString(a) : String.valueOf(value); }
    }

    /**
     * Writes each element as an object with its type id under t and its value under v, nesting
     * compounds and lists. Minecraft's NBT has no such JSON form and saves in a binary format.
     */
    static JsonElement toJson(class_2520 e) {
        JsonObject o = new JsonObject();
        o.addProperty("t", e.method_10711());
        if (e instanceof class_2487 c) { JsonObject m = new JsonObject(); for (String k : c.method_10541()) m.add(k, toJson(c.method_10580(k))); o.add("v", m); }
        else if (e instanceof class_2499 l) { JsonArray a = new JsonArray(); for (class_2520 x : l) a.add(toJson(x)); o.add("v", a); }
        else if (e instanceof class_2519 s) o.addProperty("v", s.method_10714());
        else if (((Value) e).value instanceof int[] ia) { JsonArray a = new JsonArray(); for (int x : ia) a.add(x); o.add("v", a); }
        else if (((Value) e).value instanceof long[] la) { JsonArray a = new JsonArray(); for (long x : la) a.add(x); o.add("v", a); }
        else o.add("v", new JsonPrimitive((Number) ((Value) e).value));
        return o;
    }

    static class_2520 fromJson(JsonElement j) {
        JsonObject o = j.getAsJsonObject();
        byte t = o.get("t").getAsByte();
        JsonElement v = o.get("v");
        switch (t) {
            case 10: { class_2487 c = new class_2487(); for (var en : v.getAsJsonObject().entrySet()) c.method_10566(en.getKey(), fromJson(en.getValue())); return c; }
            case 9: { class_2499 l = new class_2499(); for (JsonElement x : v.getAsJsonArray()) l.add(fromJson(x)); return l; }
            case 8: return class_2519.method_23256(v.getAsString());
            case 11: { JsonArray a = v.getAsJsonArray(); int[] r = new int[a.size()]; for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsInt(); return new Value(t, r); }
            case 12: { JsonArray a = v.getAsJsonArray(); long[] r = new long[a.size()]; for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsLong(); return new Value(t, r); }
            case 1: return new Value(t, v.getAsByte());
            case 3: return new Value(t, v.getAsInt());
            case 4: return new Value(t, v.getAsLong());
            case 5: return new Value(t, v.getAsFloat());
            // Any type id not matched above, such as 2 or 7, is read back as a double.
            default: return new Value(t, v.getAsDouble());
        }
    }
}
