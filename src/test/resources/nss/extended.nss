// A stylesheet over the custom theme's own: its macros and values
// are read after those of the sheet it extends.
#extends "module://themecustom/nss/theme.nss";

#define accent #b03a2e;

background-color: #fdf6e3;
pane { expandable-pane { expander { width: 22; } } }
