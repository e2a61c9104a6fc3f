package com.sybenex.nc2sdk.editor;

/**
 * Empty class with no fields or methods, only the type name.
 */
public class Nc2EditorToolbar {
}
