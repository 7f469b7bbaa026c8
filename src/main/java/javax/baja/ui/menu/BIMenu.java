package javax.baja.ui.menu;

public interface BIMenu
{
}
