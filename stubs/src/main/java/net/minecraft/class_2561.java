package net.minecraft;

/** Stand-in for Minecraft's Text (text/Text): literal or translatable content with siblings; getString() gives the plain text. */
public interface class_2561 extends class_5348 {
    class_5250 method_27661(); // copy
    static class_5250 method_43470(String s) { return new class_5250(s, false); } // literal
    static class_5250 method_43471(String key) { return new class_5250(key, true); } // translatable
    static class_5250 method_43473() { return new class_5250("", false); } // empty
}
