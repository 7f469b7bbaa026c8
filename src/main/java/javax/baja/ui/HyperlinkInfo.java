package javax.baja.ui;

public class HyperlinkInfo
{
}
