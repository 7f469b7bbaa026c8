// The custom theme's stylesheet: module://<theme module>/nss/theme.nss.
// Values left out here take the built-in defaults (NSSDefaults).

#define face #dde4ec;
#define accent #3a6ea5;
#define ink #1a2633;

font: 12pt sansserif;
bold-font: bold 12pt sansserif;
large-font: 15pt sansserif;
large-bold-font: bold 15pt sansserif;
fixed-font: 12pt monospaced;
fixed-bold-font: bold 12pt monospaced;

color: $ink;
background-color: $face;
window-color: $ink;
window-background-color: #f4f7fa;
outline: #2b3a4a;
highlight: #fff;
shadow: #8a97a6;
auxiliary-color: #9aa6b3;
header-color: $accent;
dialog-header-color: $accent;
selection-color: #fff;
selection-background-color: $accent;
focus-color: $accent;
grid-color: #c5cfd9;
band-color: #e8edf2;

button
{
  padding: 4 12;
  toolbar-padding: 3;
  menu-width: 11;
  checkbox { padding: 2 2 2 18; size: 13; }
  radio { padding: 2 2 2 18; }
  spinner { width: 13; }
}

label { color: $ink; }
drop-down { padding: 2; }

menu { padding: 3; opacity: 1; }
menu-bar { item-padding: 2 7; bar-padding: 1; }
menu-item
{
  padding: 2 14 2 22;
  icon-indent: 2;
  accelerator { color: $accent; font: 11pt sansserif; }
}

pane
{
  border-pane { width: 2; }
  scroll-pane { padding: 0; }
  split-pane { width: 8; }
  expandable-pane { expander { width: 20; color: $accent; } }
}

scroll-bar { width: 15; }
separator { width: 2; width-menu: 8; width-toolbar: 8; }
slider
{
  track { width: 6; }
  thumb { width: 11; }
}

table
{
  font: 12pt sansserif;
  header { color: $ink; font: bold 12pt sansserif; background-color: $face; }
  tree-table { expander { color: $ink; width: 9; height: 9; } connector-color: #c5cfd9; }
}

text-field { padding: 3; }
text-editor { padding: 2; }
toolbar { padding: 1; gap: 2; scroll-speed: 35; }

tree
{
  padding: 2 4;
  expander { width: 9; height: 9; }
  property-sheet { expander { width: 9; height: 9; } }
}
