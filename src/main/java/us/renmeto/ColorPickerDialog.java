package us.renmeto;

/**
 * The colour picker of the theme page: it picks from the same colours as the palette.
 */
public class ColorPickerDialog extends ColorPaletteDialog {
}
