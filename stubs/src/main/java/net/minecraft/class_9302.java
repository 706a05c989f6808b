package net.minecraft;

/** Stand-in for Minecraft's WrittenBookContentComponent (component/type/WrittenBookContentComponent). */
public record class_9302(class_9262<String> comp_2419, String comp_2420, int comp_2421, java.util.List<class_9262<class_2561>> comp_2422, boolean comp_2423) { // title, author, generation, pages, resolved
}
