package com.mojang.datafixers.types;

/** Stand-in for DataFixerUpper's Type (only named: block-entity types are built with a null data-fixer type). */
public abstract class Type<A> {
}
