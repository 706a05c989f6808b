package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's RecipeManager (recipe/RecipeManager): the loaded recipes by id. */
public class class_1863 {
    private final Map<class_2960, class_8786<?>> recipes = new LinkedHashMap<>();

    public Collection<class_8786<?>> method_8126() { return recipes.values(); } // values
}
