package com.tridium.pdf;

import javax.baja.pdf.PdfOp;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BIPdfWidget is a widget made for a PDF page from a widget on
 * the screen.
 */
public interface BIPdfWidget
  extends BInterface
{
  /**
   * Take over the content of the screen widget.
   */
  void fromWidget(BWidget widget, PdfOp op);

  Type TYPE = Sys.loadType(BIPdfWidget.class);
}
